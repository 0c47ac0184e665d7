/*
 * Static helpers that build WeChat Pay sign text, sign it and check a returned sign. The sign type
 * "HMAC-SHA256" selects HMAC with the key as the secret. Any other value, including null or a
 * lowercase spelling, uses MD5 of the text. In both modes the sign text ends with "&key=" and the
 * key.
 */
package org.briratix.ThirdPartyPay.channel.wechat.obj;

import java.util.Map;
import java.util.TreeMap;

import org.briratix.log.Log;
import org.briratix.scode.Gparams;
import org.briratix.tools.General;
import org.briratix.tools.MD5Tools;
import org.briratix.tools.Signatures.HMAC;
import org.briratix.tools.StreamTool;

public class WXTools 
{

	private static final Log log=new Log(WXTools.class);
	
	public static boolean verifySign(Map<String,String> responseMap,String singType,String key) 
	{
		// A map without "sign" makes this throw NullPointerException. The entry is then removed
		// from the caller's own map, so that map is changed by the call.
		String temp_ResponseSign=responseMap.get("sign").toString();
		responseMap.remove("sign");
		String sourceText=new Gparams().encodeNotNull(General.MapToTreeMap(responseMap))+"&key="+key;
		String computedSign="";
		if("HMAC-SHA256".equals(singType))
		{
			HMAC  temp=new HMAC(HMAC.EAlgorithm.HmacSHA256);
			try {
				// The key serves as both the HMAC secret and the tail of the text.
				computedSign=temp.encode(sourceText, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			computedSign=MD5Tools.getMD5String(sourceText);
		}
		// The comparison is exact and case-sensitive, so a sign written in a different letter case
		// fails.
		if(computedSign.equals(temp_ResponseSign))
		{
			return true;
		}
		else return false;
	}
	/**
	 * Same check as the map version, but for text the caller has already built, with the received
	 * sign passed separately.
	 */
	public static boolean verifySign(String signText,String singType,String key,String temp_ResponseSign) 
	{
		
		String computedSign="";
		if("HMAC-SHA256".equals(singType))
		{
			HMAC  temp=new HMAC(HMAC.EAlgorithm.HmacSHA256);
			try {
				computedSign=temp.encode(signText, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			computedSign=MD5Tools.getMD5String(signText);
		}
		if(computedSign.equals(temp_ResponseSign))
		{
			return true;
		}
		else return false;
	}

	public static String getSignString(TreeMap<String,String> treeMap,String key)
	{
		// The key comes after the encoded parameters and is not one of them.
		return new Gparams().encodeNotNull(treeMap)+"&key="+key;
	}
	
	public static String sign(String signText,String signType,String key)
	{
		// Both hashing paths work on the text after this UTF-8 conversion.
		String utf8SignText=StringToUTF_8(signText);
		String signValue="";
		// a missing sign type falls back to MD5
		if("HMAC-SHA256".equals(signType))
		{
			HMAC  temp=new HMAC(HMAC.EAlgorithm.HmacSHA256);
			try {
				signValue=temp.encode(utf8SignText, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			signValue=MD5Tools.getMD5String(utf8SignText);
		}
		return signValue;

	}
	
	public static String  StringToUTF_8(String source)
	{
		return new String(StreamTool.StringToCharsetName(source,"UTF-8"));
	}
}
