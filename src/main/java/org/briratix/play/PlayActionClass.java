/*
 * Describes a controller class by reflection: names derived from its fully qualified name, the
 * text of its Comment annotation and one PlayActionMethod per qualifying declared method. All the
 * work happens in the constructor; the getters only return what it stored.
 */
package org.briratix.play;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.briratix.annotations.Comment;
import org.briratix.annotations.DocIgnore;
import org.briratix.tools.Check;
import org.briratix.tools.General;

public class PlayActionClass {
    private String className; //类的全路径名
    private String packageName;
    private String simpleName;
    private String formatName; 
    private int medthodSize = 0;      
    private String comment = "";//组注释
    /**
     * Keyed by method name in the order of the sorted list.
     */
    private LinkedHashMap<String,PlayActionMethod> actionMethodList = new LinkedHashMap<String,PlayActionMethod>();
    
    private List<PlayActionMethod> t_list = new ArrayList<PlayActionMethod>();
    
    public PlayActionClass(Class clazz){
        this.className = clazz.getName();
        // For a.b.Foo this gives packageName a.b, simpleName Foo and formatName b.Foo, the part
        // after the first dot, which is also given to each PlayActionMethod.
        this.packageName = className.substring(0,className.lastIndexOf("."));
        this.simpleName = className.substring(className.lastIndexOf(".")+1);
        this.formatName = className.substring(className.indexOf(".")+1);
        Comment commentannotation =(Comment) clazz.getAnnotation(Comment.class);  
        if(commentannotation!=null&&Check.isValid(commentannotation.value())){
            comment = commentannotation.value();
        }
        
        Method[] methods = clazz.getDeclaredMethods();
        
        if(Check.isValid(methods)){
            for(Method method:methods){
                //只收集public static且未标注DocIgnore的方法
                if((method.getModifiers()==9)&&method.getAnnotation(DocIgnore.class)==null){
                    // Modifiers must equal 9 exactly, public plus static, so a public static final
                    // or synchronized method is also left out.
                    t_list.add(new PlayActionMethod(formatName,method));
                }
            }
            // Counts every method collected, including overloads that later share one map entry.
            medthodSize = t_list.size();
            if(Check.isValid(t_list)){
                General.listObjectSort(t_list, "name");
                for(PlayActionMethod T_method:t_list){
                    // Keyed by name, so overloads share one entry and the last one put wins, while
                    // medthodSize still counts them all.
                    this.actionMethodList.put(T_method.getName(), T_method);
                }
            }
        }
    }    
    
    public String getClassName(){
        return className;
    }
    
    public String getPackageName(){
        return packageName;
    }
    
    public String getSimpleName(){
        return simpleName;
    }
    
    public String getFormatName(){
        return formatName;
    }
    
    public int getMedthodSize(){
        return medthodSize;
    }

    public String getComment(){
        return comment;
    }

    public LinkedHashMap<String, PlayActionMethod> getActionMethodList() {
        return actionMethodList;
    }
}
