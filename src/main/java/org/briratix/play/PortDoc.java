/*
 * Renders an HTML list with one item per method declared directly on a controller class. Each item
 * shows the method's CMethod description, parameters and return text when present, then its
 * generic signature.
 */
package org.briratix.play;

import java.lang.reflect.Method;

import org.briratix.annotations.CMethod;
import org.briratix.tools.Check;

import play.mvc.Controller;

/**
 * 为PlayAction自动生成接口文档
 */
public class PortDoc {
	
	/**
	 * 为PlayAction自动生成接口文档
	 * @param controllerClass Action
	 * @return
	 */
	public <T extends Controller> String getDoc(Class<T> controllerClass){
		String html = ""; 
		html += " <ul>";
		// getDeclaredMethods includes private and synthetic methods, excludes inherited ones, and
		// returns them in no guaranteed order.
		for(Method method : controllerClass.getDeclaredMethods()) {
			html += " <li>";
			CMethod CMethod = method.getAnnotation(CMethod.class);
			// Methods without CMethod still get an item that holds only the signature heading.
			if(CMethod != null) {
				html += " <div style='color:#4c6b87;padding-left:1em;'>功能: "+CMethod.describe()+"</div>";
				if(Check.isValid(CMethod.params())) {
					for(String param:CMethod.params()) {
						html += " <div style='color:#4c6b87;padding-left:1em;'>参数: "+param+"</div>";
					}
				}
				if(Check.isValid(CMethod.back())) {
					html += " <div style='color:#4c6b87;padding-left:1em;'>返回值: "+CMethod.back()+"</div>";
				}
			}
			html += " <h2 style='margin:5px 0;'>"+method.toGenericString()+"</h2>";
			html += " <br/>"; // 添加换行符
			html += " </li>";
		}
		html += " </ul>";
		return html;
	}

}
