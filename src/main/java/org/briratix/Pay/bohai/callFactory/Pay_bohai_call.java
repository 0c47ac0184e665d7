/*
 * Abstract base for one call: the constructor stores a nextPage value, a group id and a message
 * callback, which subclasses read when callEvent is invoked.
 */
package org.briratix.Pay.bohai.callFactory;

import org.briratix.Pay.bohai.MessageCallbak;
import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * <p>Description: 渤海银行接口 接口抽象类</p>
 */
public abstract class Pay_bohai_call {
	
	protected Pay_bohai_parameter.NextPage nextPage;
	protected String groupId;

	protected MessageCallbak mc;
	
	
	public Pay_bohai_call(Pay_bohai_parameter.NextPage nextPage, String groupId, MessageCallbak mc){
		this.nextPage = nextPage;
		this.groupId = groupId;
		this.mc = mc;
	}

	public abstract void callEvent();

}
