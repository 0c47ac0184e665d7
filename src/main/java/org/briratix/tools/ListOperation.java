package org.briratix.tools;

import java.util.List;

public class ListOperation {
	public static Operation Operation(List<Long> list) {
		Operation operation = null;
		if (Check.isValid(list)) {
			operation = new Operation();
			long totalSum_Long = 0;
			long maxSum_Long = 0;
			long minSum_Long = 0;
			int index = 0;
			for (long a_number : list) {
				if (index == 0) {
					totalSum_Long = a_number;
					maxSum_Long = totalSum_Long;
					minSum_Long = maxSum_Long;
				} else {
					totalSum_Long += a_number;
					if (a_number < minSum_Long) {
						minSum_Long = a_number;
					}
					if (a_number > maxSum_Long) {
						maxSum_Long = a_number;
					}
				}
				index++;
			}
			operation.setAvg(totalSum_Long / list.size());
			operation.setMax(maxSum_Long);
			operation.setMin(minSum_Long);
			operation.setSum(totalSum_Long);
		}
		return operation;
	}
}
