/*
 * Request header for the QR statement query, carrying a file type id and a clearing date, both
 * stored as text. Each constructor sets the DZCX request id once MessageHeader is built.
 */
package org.briratix.Pay.bohai.MessageHeader;

import java.util.Date;

import org.briratix.Pay.bohai.Pay_bohai_parameter;
import org.briratix.tools.DateTools;

/**
 * @包: org.briratix.Pay.bohai.MessageHeader
 * @全名: org.briratix.Pay.bohai.MessageHeader.MH_DZCX
 * @描述:渤海银行专属报文头|对账单QR查询 <br>
 */
@SuppressWarnings("serial")
public class MH_DZCX extends MessageHeader {

	private String	FileType;	//文件类型
    private String  ClearDate;  //清算日期
    
    public MH_DZCX() {
        super();
    	this.setReqId(Pay_bohai_parameter.ReqId.DZCX); 
	}

	public MH_DZCX(String SystemCode,String privateKey,String secretKey){
		super(SystemCode, privateKey, secretKey);
    	this.setReqId(Pay_bohai_parameter.ReqId.DZCX);
    }

	public String getFileType() {
		return FileType;
	}

	public String getClearDate() {
		return ClearDate;
	}

	public void setFileType(Pay_bohai_parameter.FileType fileType) {
		FileType = fileType.getId();
	}

	public void setClearDate(Date clearDate) {
		// Only the text that DateTools.format returns for the pattern yyyy-MM-dd is kept; the Date
		// itself is not stored.
		ClearDate = DateTools.format(clearDate, "yyyy-MM-dd");
	}

}
