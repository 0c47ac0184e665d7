/*
 * Page-forwarding header for password change, with no fields of its own. Each constructor lets
 * MH_VNP set the request id and then selects the MMXG next page.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP_MMXG
 * @描述:渤海银行专属报文头|密码修改 <br>
 */
@SuppressWarnings("serial")
public class MH_VNP_MMXG extends MH_VNP {
	
	public MH_VNP_MMXG() {
        super();
    	this.setNextPage(Pay_bohai_parameter.NextPage.MMXG); 
	}

	public MH_VNP_MMXG(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setNextPage(Pay_bohai_parameter.NextPage.MMXG);
    }
}
