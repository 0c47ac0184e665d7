/*
 * Reads and caches the parameters of the current request body, parsing it with ParamArray using
 * the multipart boundary taken from the content-type header. current() makes a new instance on
 * each call and stores it in the thread-local, so the caches last only as long as the caller keeps
 * that instance. Each parse rewinds the request body before and after, so the body can be read
 * again. The structured map and the simple map are cached separately, and getParameter,
 * getParameterValues and get all read through the structured one.
 */
package org.briratix.play;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.briratix.log.Log;
import org.briratix.scode.ParamArray;
import org.briratix.tools.Binder;
import org.briratix.tools.Check;

public class ParamsX {
    private static final Log log = new Log(ParamsX.class);
    /**
     * Replaced on each call to current(); reading current.get() directly gives the instance most
     * recently made on this thread.
     */
    public static final ThreadLocal<ParamsX> current = new ThreadLocal<ParamsX>();
    private String boundary;
    private Map<String, String[]> parms = null;
    /**
     * Shared by the simple, XML and JSON readers: whichever runs first fills it, and the other two
     * then return that same map without parsing again.
     */
    private Map simpleParms = null;
    
       
    public synchronized String getBoundary() {
        String contentType = "";
        if (boundary == null) {
            if(Check.isValid(CommonController.getRequest().headers.get("content-type"))){
                contentType = CommonController.getRequest().headers.get("content-type").value();
            }
            if(Check.isValid(contentType)){
                // Everything after boundary= up to the end of the header is taken, so
                // multipart/form-data; boundary=abc gives abc; with no header or no boundary= it
                // stays null and is looked up again next call.
                int idx = contentType.indexOf("boundary=");
                if (idx >= 0) {
                    idx = idx + "boundary=".length();
                    boundary = contentType.substring(idx, contentType.length());
                }
            }
        }
        return boundary;
    }
    
    public static synchronized ParamsX current(){
        current.set(new ParamsX());
        return current.get();
    }

    public synchronized Map<String, String[]> getParameterMap(){
        try {
             if(parms == null){
                 // Set first so that an IOException from encode leaves an empty map, which is
                 // returned and, being non-null, stops later calls from retrying.
                 parms = new HashMap<String, String[]>();
                 // Rewound so parsing starts at the first byte even if the body was already read;
                 // the second reset leaves it rewound for later readers.
                 CommonController.getRequest().body.reset();
                 parms = new ParamArray(getBoundary()).encode(CommonController.getRequest().body);             
                 CommonController.getRequest().body.reset();
             }
             return parms;
        } catch (IOException e) {
            e.printStackTrace();
            return parms;
        }
    }
    
    public synchronized Map getSimpleParameterXMLMap(){
        try {
            if(simpleParms == null){
                simpleParms = new HashMap();
                CommonController.getRequest().body.reset();
                simpleParms = new ParamArray(getBoundary()).encodeXMLSimple(CommonController.getRequest().body);             
                CommonController.getRequest().body.reset();
            }
            return simpleParms;
       } catch (IOException e) {
           e.printStackTrace();
           return simpleParms;
       }
   }
    
    public synchronized Map getSimpleParameterJSONMap(){
        try {
            if(simpleParms == null){
                simpleParms = new HashMap();
                CommonController.getRequest().body.reset();
                simpleParms = new ParamArray(getBoundary()).encodeJSONSimple(CommonController.getRequest().body);             
                CommonController.getRequest().body.reset();
            }
            return simpleParms;
       } catch (IOException e) {
           e.printStackTrace();
           return simpleParms;
       }
   }
    
   /*请求的body就是一段String*/
    public synchronized String getString(){
    	try {
    		// Reads the body request parameter rather than the raw stream; any exception gives
    		// null.
    		return CommonController.getRequest().params.get("body");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    
    public synchronized Map getSimpleParameterMap(){
         try {
             if(simpleParms == null){
                 simpleParms = new HashMap();
                 CommonController.getRequest().body.reset();
                 simpleParms = new ParamArray(getBoundary()).encodeSimple(CommonController.getRequest().body);             
                 CommonController.getRequest().body.reset();
             }
             return simpleParms;
        } catch (IOException e) {
            e.printStackTrace();
            return simpleParms;
        }
    }
    
        
    public String[] getParameterValues(String key) {
        return (String[]) getParameterMap().get(key);
    }
    
    public String getParameter(String key) {
        String val[] = (String[]) getParameterMap().get(key);
        // Only the first value of a repeated key is returned; a missing key gives null.
        return (val == null ? null : val[0]);
    }

    public<T> T get(String key, Class<T> clazz) {
        // All values of the key go to Binder.bind, with clazz passed as both type arguments.
        return (T) Binder.bind(getParameterValues(key), clazz, clazz);
    }
}
