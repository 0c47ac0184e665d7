/*
 * Abstract base for the page-forwarding headers. Both constructors set the VafsNextPage request id
 * after MessageHeader is set up, and each subclass then sets its own NextPage value, so the
 * subclasses share this request id and differ by page. It adds a virtual account type, a client
 * IP, a device type and an order number.
 */
package org.briratix.Pay.bohai.MessageHeader;

import org.briratix.Pay.bohai.Pay_bohai_parameter;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_VNP
 * @描述:渤海银行专属报文头|供上级明细文件打包使用 <br>
 */
@SuppressWarnings("serial")
public abstract class MH_VNP extends MessageHeader {
	private String  VirlAcctType; //虚户类型
    /**
     * Declared transient, so Java's default serialization leaves the order number out.
     */
    private  transient  String OrderNo; //商户订单号
    private  transient String NextPage_3;//供上级明细文件打包使用
    private String	ClientIp;	//客户端IP
    private String	DeviceType;	//设备类型
    
    public MH_VNP(){
    	super();
    	this.setReqId(Pay_bohai_parameter.ReqId.VafsNextPage); 
	}
	
	public MH_VNP(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.VafsNextPage);
    }

	public String getVirlAcctType() {
		return VirlAcctType;
	}

	/**
	 * Replaces the inherited getOrderNo, so callers read this class's own OrderNo, which
	 * setOrderNo fills.
	 */
	@Override
	public String getOrderNo() {
		return OrderNo;
	}

	public String getClientIp() {
		return ClientIp;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setVirlAcctType(Pay_bohai_parameter.VirlAcctType virlAcctType) {
		VirlAcctType = virlAcctType.getId();
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public void setClientIp(String clientIp) {
		ClientIp = clientIp;
	}

	public void setDeviceType(Pay_bohai_parameter.DeviceType deviceType) {
		DeviceType = deviceType.getId();
	}

}
