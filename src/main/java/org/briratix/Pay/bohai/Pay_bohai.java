/*
 * Signs a request header, sends it as a URL query over HTTP and parses the XML reply, reporting
 * each stage to hooks that a subclass implements. getJumpURL and getData both run _getTokenResult,
 * which flattens the header into sorted parameters, signs them, builds the URL, calls doBefore,
 * performs the request and, on a non-HTML reply, calls doAfter with the parsed header. Each caller
 * then parses the same reply again for its own result. Each call overwrites the messageHeader and
 * mHResult fields, so one instance holds only the latest exchange.
 */
package org.briratix.Pay.bohai;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import org.briratix.Http.HttpConnetcion;
import org.briratix.Pay.bohai.MessageHeader.MessageHeader;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.scode.Gparams;
import org.briratix.tools.Check;
import org.briratix.tools.General;
import org.briratix.tools.InputStreamUtils;
import org.briratix.tools.Signatures.CSignatures;
import org.briratix.tools.XmlTools;
import org.w3c.dom.Element;

public abstract class Pay_bohai {

	private static final Log log = new Log(Pay_bohai.class);

	// xml节点名称
	private final String XML_HEAD = "Head";
	private final String XML_REQJNLNO = "ReqJnlNo";
	private final String XML_RESJNLNO = "ResJnlNo";
	private final String XML_RESTIME = "ResTime";
	private final String XML_RESCODE = "ResCode";
	private final String XML_RESMSG = "ResMsg";
	private final String XML_BODY = "Body";
	private final String XML_NEXTPAGEURL = "NextPageUrl";
	private final String XML_ACCESSTOKEN = "AccessToken";

	/**
	 * header参数
	 */
	private MessageHeader messageHeader = null;

	/**
	 * 获取 _TokenResultAnalytic MessageHeaderResult数据格式
	 */
	private MessageHeaderResult mHResult = null;

	/**
	 * 获取接口返回加签后的跳转url
	 * 
	 * @param messageHeader
	 *            header数据
	 * @param csignatures
	 *            签名对象
	 * @param baseUrl
	 *            访问地址
	 * @return 跳转URL
	 */
	public String getJumpURL(MessageHeader messageHeader, CSignatures csignatures, String baseUrl) {
		return _getJumpURL(messageHeader, _getTokenResult(messageHeader, csignatures, baseUrl));
	}

	/**
	 * 获取xml数据
	 * 
	 * @param messageHeader
	 *            header数据
	 * @param csignatures
	 *            签名对象
	 * @param baseUrl
	 *            访问地址
	 * @return xml数据 MessageHeaderResult
	 */
	public MessageHeaderResult getData(MessageHeader messageHeader, CSignatures csignatures, String baseUrl) {
		// On success the reply is parsed twice: once inside _getTokenResult for doAfter and again
		// here. The second parse replaces mHResult with a new object.
		return _TokenResultAnalytic(messageHeader, _getTokenResult(messageHeader, csignatures, baseUrl));
	}

	/**
	 * 获取this.messageHeader
	 * 
	 * @return this.messageHeader
	 */
	public MessageHeader getMessageHeader() {
		return this.messageHeader;
	}

	public abstract void doError(String groupId, String errorInfo);

	public abstract void doAfter(String groupId, MessageHeaderResult mHResult);

	public abstract void doBefore(MessageHeader messageHeader, String params, String content);

	/**
	 * 获取接口返回数据
	 * 
	 * @param messageHeader
	 *            header数据
	 * @param csignatures
	 *            签名对象
	 * @param baseUrl
	 *            访问地址
	 * @return xml数据
	 */
	private String _getTokenResult(MessageHeader messageHeader, CSignatures csignatures, String baseUrl) {
		// This keeps a reference to the caller's object rather than a copy. The hooks and
		// getMessageHeader therefore see this call's header, and setSign below writes into the
		// caller's own header.
		this.messageHeader = messageHeader;
		// The TreeMap puts parameters in key order. The sign is made over this plain params string;
		// the URL query carries the same pairs with their values URL-encoded.
		TreeMap<String, String> mapParams = General.objectToTreeMap(messageHeader);
		String params = new Gparams().encode(mapParams);
		String sign = null;
		String re = null;
		String result = null;
		StringBuilder urlQuery = new StringBuilder();
		try {
			// The signature covers the bytes of the raw params string and is URL-encoded only
			// afterwards. If signing throws, re keeps the stack trace and sign becomes an empty
			// string for the Check.isValid test after doBefore.
			sign = csignatures.generateSignatureString(InputStreamUtils.StringTOByte(params));
			sign = URLEncoder.encode(sign);
		} catch (Exception e) {
			log.error("_getTokenResult " + RException.getStackTraceInfo(e));
			re = RException.getStackTraceInfo(e);
			sign = "";
		}

		urlQuery.append(baseUrl);
		// Only the URL copy gets encoded values, and params was built and signed from the raw ones
		// before this step. For example, a value "a b" is signed as "a b" but sent as "a+b".
		mapParams.replaceAll((k, v) -> URLEncoder.encode(v, StandardCharsets.UTF_8));
		urlQuery.append(new Gparams().encode(mapParams));
		urlQuery.append("&Sign=");
		urlQuery.append(sign);

		// 设置签名
		this.messageHeader.setSign(sign);

		// 在访问请求之前
		doBefore(this.messageHeader, params, urlQuery.toString());
		
		// doBefore has already seen the header, the raw params and the full URL, even when signing
		// failed. Only at this point does a bad sign stop the request.
		if (!Check.isValid(sign)) {
			doError(this.messageHeader.getReqJnlNo(), "sign error " + re);
			return null;
		}

		try {
			HttpConnetcion connection = new HttpConnetcion(urlQuery.toString());
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			connection.setRetry_time(2);
			// If the request throws, re is set and doError runs, so the re == null test below
			// fails and the method returns null.
			result = connection.request(null);
		} catch (Exception e) {
			log.error("_getTokenResult " + RException.getStackTraceInfo(e));
			re = e.getMessage();
			// 执行回调错误
			doError(this.messageHeader.getReqJnlNo(), re);
		}
		if (re == null && Check.isValid(result)) {
			// This is a case-sensitive substring search for "<html" anywhere in the reply.
			if (result.indexOf("<html") >= 0) {
				// 检测到非数据返回，而是html
				doError(this.messageHeader.getReqJnlNo(), "html");
				return null;
			}
			// 在访问请求之后
			doAfter(this.messageHeader.getReqJnlNo(), _TokenResultAnalytic(messageHeader, result));
			return result;
		}
		return null;
	}

	/**
	 * xml数据解析
	 * 
	 * @param messageHeader
	 *            header数据
	 * @param xml
	 *            xml文档
	 * @return MessageHeaderResult
	 */
	private MessageHeaderResult _TokenResultAnalytic(MessageHeader messageHeader, String xml) {
		// Reads five Head values into a new MessageHeaderResult held in mHResult, with the raw XML
		// in its result field. A parse exception goes to doError, and null is returned.
		if (Check.isValid(xml)) {
			try {
				XmlTools xmlTools = new XmlTools(xml);
				if (Check.isValid(xmlTools)) {
					Element el_head = XmlTools.getElement(xmlTools.getRootElement(), XML_HEAD);
					this.mHResult = new MessageHeaderResult();
					this.mHResult.setResult(xml);
					this.mHResult.setReqJnlNo(XmlTools.getNodeValue(el_head, XML_REQJNLNO));
					this.mHResult.setResJnlNo(XmlTools.getNodeValue(el_head, XML_RESJNLNO));
					this.mHResult.setResTime(XmlTools.getNodeValue(el_head, XML_RESTIME));
					this.mHResult.setResCode(XmlTools.getNodeValue(el_head, XML_RESCODE));
					this.mHResult.setResMsg(XmlTools.getNodeValue(el_head, XML_RESMSG));
					return this.mHResult;
				}
			} catch (Exception e) {
				// 获取数据后，xml解析错误
				doError(messageHeader.getReqJnlNo(), " _TokenResultAnalytic xml error " + RException.getStackTraceInfo(e));
			}
		}
		return null;
	}

	/**
	 * 获取跳转URL
	 * 
	 * @param messageHeader
	 *            header数据
	 * @param xml
	 *            xml数据
	 * @return 跳转URL
	 */
	private String _getJumpURL(MessageHeader messageHeader, String xml) {
		// Takes NextPageUrl from the Body and adds the AccessToken value as a query parameter. For
		// example, "/pay" becomes "/pay?AccessToken=t1" and "/pay?x=1" becomes
		// "/pay?x=1&AccessToken=t1". The token is appended as read, without URL encoding.
		if (Check.isValid(xml)) {
			try {
				XmlTools xmlTools = new XmlTools(xml);
				Element el_body = XmlTools.getElement(xmlTools.getRootElement(), XML_BODY);
				try {
					if (Check.isValid(XmlTools.getNodeValue(el_body, XML_NEXTPAGEURL))) {
						String url = XmlTools.getNodeValue(el_body, XML_NEXTPAGEURL);
						int index = url.indexOf("?");
						if(index>=0){
							url+="&"+XML_ACCESSTOKEN+"="+XmlTools.getNodeValue(el_body, XML_ACCESSTOKEN);
						}else{
							url+="?"+XML_ACCESSTOKEN+"="+XmlTools.getNodeValue(el_body, XML_ACCESSTOKEN);
						}
						return url;
					}
				} catch (Exception e) {
					// Errors while reading the Body values are only logged, not passed to doError,
					// and null is returned.
					log.error("_getJumpURL " + RException.getStackTraceInfo(e));
				}
			} catch (Exception e) {
				// 获取数据后，xml解析错误
				doError(messageHeader.getReqJnlNo(), " _getJumpURL xml error " + RException.getStackTraceInfo(e));
			}
		}
		return null;
	}
}
