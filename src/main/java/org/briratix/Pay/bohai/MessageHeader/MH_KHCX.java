/*
 * Request header for the customer information query, with no fields of its own. Each constructor
 * runs the matching MessageHeader constructor and then sets the KHCX request id.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_KHCX
 * @描述:渤海银行专属报文头|客户信息查询 <br>
 */
@SuppressWarnings("serial")
public class MH_KHCX extends MessageHeader {
    public MH_KHCX() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.KHCX); 
	}
	public MH_KHCX(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.KHCX);
    }

}
