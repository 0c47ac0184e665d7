package org.briratix.tools.dingtalk;

import java.util.List;

/**
 * The "result" object of a getleavestatus answer: one page of leave rows and whether more pages
 * follow.
 */
public class Result_leave_status {
	private List leave_status;
	private boolean has_more;

	public List getLeave_status() {
		return leave_status;
	}

	public void setLeave_status(List leave_status) {
		this.leave_status = leave_status;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
}
