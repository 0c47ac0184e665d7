/*
 * Holds one reflected method's name, Comment text and parameter types, together with the
 * formatName of the class it came from, as passed in by PlayActionClass.
 */
package org.briratix.play;

import java.lang.reflect.Method;

import org.briratix.annotations.Comment;
import org.briratix.tools.Check;

public class PlayActionMethod {

    private String formatClassName;
    private String name;//方法名称
    private String comment = "";//方法注释
    private int paraCount = 0;
    private Class<?> paraTypes[] = null;
    
    public PlayActionMethod(String formatClassName,Method method){
        this.name = method.getName();
        this.formatClassName = formatClassName;
        Comment commentannotation =method.getAnnotation(Comment.class);  
        if(commentannotation!=null&&Check.isValid(commentannotation.value())){
            comment = commentannotation.value();
        }
        //获取参数类型
      Class<?> c[] = method.getParameterTypes();
      // paraCount and paraTypes stay 0 and null unless Check.isValid accepts the parameter array,
      // so getParaTypes can return null.
      if(Check.isValid(c)){
          paraCount = c.length;
          paraTypes = c;
      }
    }
    
    public String getName(){
        return name;
    }
    
    public int getParaCount(){
    	return paraCount;
    }
    
    public String getComment(){
        return comment;
    }
    
    public String getFormatClassName(){
    	return formatClassName;
    }

	public Class<?>[] getParaTypes() {
		return paraTypes;
	}
}
