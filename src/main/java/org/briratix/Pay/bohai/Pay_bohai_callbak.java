/*
 * Checks an incoming payment callback. callbak drops routing keys, blanks null values, copies the
 * known fields into a MessageCallbak and verifies the Sign parameter over the remaining parameters
 * with SHA1withRSA, using the key it is given. The constructor's groupId and ip are passed to the
 * subclass hooks: doBefore runs first, doAfter at the end of the try block, and doError with the
 * stack trace of any exception that reaches the outer catch.
 */
package org.briratix.Pay.bohai;

import java.util.Map;
import java.util.TreeMap;

import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.scode.Gparams;
import org.briratix.tools.Check;
import org.briratix.tools.InputStreamUtils;
import org.briratix.tools.RSAUtils;

public abstract class Pay_bohai_callbak {

	private static final Log log = new Log(Pay_bohai_callbak.class);

	private final String ATTR_MERCHANTSEQNO = "MerchantSeqNo";

	private String groupId = "";
	private String ip = "";
	// 验签公钥
	public static String PublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCUCxlTX8WmMzrwyjsAnfTv1xJ/2UHIZOmNP6CPljKHsHsnSVB/lafhTIuREtSuw2d1hHOGW0pwal+VHTUqaFFlTsNfsIq+fMeaG6q85M4myiM25e97OXtwfrvkhN6+1/jhnpl1L76hAMDje4cyllj3hM5B+kDyAplYRwvKleO5TQIDAQAB";

	/**
	 * 回调实现类
	 */
	public Pay_bohai_callbak(String groupId, String ip) {
		this.ip = ip;
		this.groupId = groupId;
	}

	public abstract void doAfter(String groupId, MessageCallbak messageCallbak);

	public abstract void doError(String groupId, MessageCallbak messageCallbak, String errorInfo);

	public abstract void doBefore(String groupId,String MerchantSeqNo, Map<String, String> params, String ip);

	public void callbak(Map<String, String> params, String publickey) {
		// This value is read before the filtering below, so a value of "null" is kept as it is
		// rather than blanked.
		String MerchantSeqNo=params.get(ATTR_MERCHANTSEQNO);
		// It stays null if an exception occurs before it is built, in which case doError receives
		// null.
		MessageCallbak messageCallbak = null;
		// 回调请求之前
		doBefore(groupId,params.get(ATTR_MERCHANTSEQNO), params,ip);
		try {

			params.remove("controller");
			params.remove("action");
			params.remove("body");
			log.debug("callbak params " + params);
			// 参数过滤
			for (Map.Entry<String, String> entry : params.entrySet()) 
			{
				// Values that are null or equal "null" in any letter case, such as "NULL", become
				// empty strings and are verified as empty values.
				if (entry.getValue() != null
						&& !entry.getValue().equalsIgnoreCase("null")) {
					continue;
				}
				entry.setValue("");
			}
			messageCallbak = new MessageCallbak();
			messageCallbak.setNextPage(params.get("NextPage"));
			messageCallbak.setTransDate(params.get("TransDate"));
			messageCallbak.setTransTime(params.get("TransTime"));
			messageCallbak.setMerchantSeqNo(MerchantSeqNo);
			messageCallbak.setMerchantDate(params.get("MerchantDate"));
			messageCallbak.setResCode(params.get("ResCode"));
			messageCallbak.setResMsg(params.get("ResMsg"));
			messageCallbak.setOrderNoList(params.get("OrderNoList"));
			messageCallbak.setOrderNo(params.get("OrderNo"));
			messageCallbak.setFrzenCode(params.get("FrzenCode"));
			messageCallbak.setMerUserId(params.get("MerUserId"));
			messageCallbak.setVirlAcctNo(params.get("VirlAcctNo"));
			messageCallbak.setSign(params.get("Sign"));
			messageCallbak.setParams(String.valueOf(params));
			if (!Check.isValid(messageCallbak.getMerchantSeqNo())) {
				RException.run("callbak", "MerchantSeqNo is null");
			}
			// 生成回调验签
			TreeMap<String, String> tree = new TreeMap<String, String>();
			tree.putAll(params);
			tree.remove("Sign");
			String content = new Gparams().encode(tree);
			try {
				boolean flag=RSAUtils.verify(InputStreamUtils.StringTOByte(content),
						publickey,
						messageCallbak.getSign(), RSAUtils.SIGNATURE_ALGORITHM_SHA1WithRSA);
				if(!flag)
				{
					RException.run("callbak", "SAUtils verify");
				}
			}
			catch (Exception e) {
				if(Check.isValid(e.toString())&&e.toString().equals("SAUtils verify"))
				{
					RException.run("callbak", "SAUtils verify ");
				}
				else{
					RException.run("callbak", "SAUtils verify wrong ");
				}
				
			}
			// 回调完成之后
			doAfter(groupId, messageCallbak);
		} catch (Exception e) {
			String re = RException.getStackTraceInfo(e);
			// 回调处理错误
			doError(groupId, messageCallbak, re);
		}
	}
}
