/*
 * Computes the sum, average, minimum and maximum of a list of longs in one pass, and returns null
 * when Check.isValid rejects the list.
 */
package org.briratix.tools;

import java.util.List;

public class ListOperation {
	public static Operation Operation(List<Long> list) {
		Operation operation = null;
		if (Check.isValid(list)) {
			operation = new Operation();
			long sum = 0;
			long max = 0;
			long min = 0;
			int index = 0;
			for (long a_number : list) {
				if (index == 0) {
					sum = a_number;
					max = sum;
					min = max;
				} else {
					sum += a_number;
					if (a_number < min) {
						min = a_number;
					}
					if (a_number > max) {
						max = a_number;
					}
				}
				index++;
			}
			// Integer division truncates: [3, 4] gives sum 7 and avg 3.
			operation.setAvg(sum / list.size());
			operation.setMax(max);
			operation.setMin(min);
			operation.setSum(sum);
		}
		return operation;
	}
}
