/*
 * Sends a signed WeChat Pay request as XML to one server URL and turns the XML reply into a map.
 * The request's get_Map supplies the parameters. Unless a sign is passed in, the request's sign
 * text is signed with its own sign type and key.
 */
package org.briratix.ThirdPartyPay.channel.wechat.obj;

import java.util.Map;

import org.dom4j.Document;
import org.briratix.Http.HttpConnetcionEX;
import org.briratix.Http.ParamType;
import org.briratix.Http.ResutlType;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.Xml4jTools;

public class WXResponse 
{
	private String serverUrl;
	
	private static final Log log =new Log(WXResponse.class);
	
	public WXResponse(String serverUrl)
	{
		this.serverUrl=serverUrl;
	}
	
	public String getSignValue(WXRequest wxRequest)
	{

		return WXTools.sign(wxRequest.get_SignString(), wxRequest.getSign_type(), wxRequest.get_key());
	}
	
	public Map execute(WXRequest wxRequest)
	{
		return execute(wxRequest,null);
	}
	
	public Map execute(WXRequest wxRequest,String signValue)
	{
		// A new connection is made for each call, with 20-second timeouts and a retry count of 2.
		HttpConnetcionEX http=new HttpConnetcionEX(serverUrl);
		http.setResutlType(ResutlType.Xml);
		http.setParamType(ParamType.Xml);
		http.setConnectTimeout(20000);
		http.setReadTimeout(20000);
		http.setRetry_time(2);
		// A null or blank signValue means the sign is computed here; a given value is sent as it
		// is.
		if(!Check.isValid(signValue))
		{
			signValue=this.getSignValue(wxRequest);
		}
		Map<String,Object> dataMap=wxRequest.get_Map();
		// get_Map returns a fresh copy, so adding the sign here leaves the request's cached
		// parameters unchanged.
		dataMap.put("sign",signValue);
		HttpConnetcionEX.ResponseX responseX= http.request(dataMap);
		log.info("responseX.getResponseResult() "+responseX);
		// The result is cast to a dom4j Document, which matches the Xml result type set above.
		return new Xml4jTools((Document)responseX.getResponseResult()).toMap();
	}
}
