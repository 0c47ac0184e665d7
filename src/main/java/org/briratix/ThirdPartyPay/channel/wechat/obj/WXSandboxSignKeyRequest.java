/*
 * Builds the smallest request: app id, merchant id, nonce and an optional sign type, cached in a
 * sorted map on first use. Its sign text is that map passed through Gparams.encode, not the
 * encodeNotNull used by WXTools.getSignString, followed by the key.
 */
package org.briratix.ThirdPartyPay.channel.wechat.obj;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.briratix.scode.Gparams;
import org.briratix.tools.Check;

/** 获取签名验签秘钥
 */ 
public class WXSandboxSignKeyRequest extends WXRequest 
{
	public WXSandboxSignKeyRequest(String appid,String mch_id,String key) 
	{
		super(appid, mch_id, key);
	}
	private TreeMap<String,String> treeMap=null;
	
	/** 获取签名字符串 **/
    @Override 
	public String get_SignString() 
    {
    	if(treeMap==null)this.get_Map();
    	// The key is appended after encoding, so it takes part in the sign but is never a sent
    	// parameter.
    	return new Gparams().encode(treeMap)+"&key="+this.key;
	}




	@Override
	public synchronized Map<String, Object> get_Map() 
	{
		Map<String,Object> temp_Map=new HashMap<String,Object>();
		// Built only once, so the nonce and sign type fixed here stay the same for every later
		// call.
		if(this.treeMap==null)
		{
			this.treeMap=new TreeMap<String,String>();
			
			this.treeMap.put("appid",this.getAppid());
			this.treeMap.put("mch_id", this.getMch_id());
			this.treeMap.put("nonce_str",this.getNonce_str());	
			if(Check.isValid(this.getSign_type()))
			{
				this.treeMap.put("sign_type",this.getSign_type());	
			}
		}		
		for(Map.Entry<String,String> en:this.treeMap.entrySet())
		{
			temp_Map.put(en.getKey(), en.getValue());
		}
		return temp_Map;
	}

}
