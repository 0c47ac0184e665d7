/*
 * Builds an HTML page that documents the fields of one class, loaded by name in the constructor.
 * generateDoc joins csslib, css, a table from _generateDoc, jslib and js, in that order. For an
 * enum, the table has one row per constant and one column per instance field. For any other class,
 * it has one row per visible field, showing name, comment and type. Fields marked EnumTab, and
 * non-base generic type arguments, become links built from baseurl, classApi_action and
 * classApi_param_className, so setters must run before generateDoc to affect them.
 */
package org.briratix.tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.briratix.annotations.Comment;
import org.briratix.annotations.DocIgnore;
import org.briratix.annotations.EnumTab;
import org.briratix.compatible.AnnotationTools;
import org.briratix.log.Log;

public class ClassApiDoc {
    private static final Log log = new Log(ClassApiDoc.class);
    /**
     * Names to hide, compared ignoring case; it is replaced by the argument on each generateDoc
     * call.
     */
    private String[] ignore;// 属性 忽略
    private String baseurl = "http://127.0.0.1/";// 根路径
    private String classApi_action = "/Apis/classDoc";// 子类 路径
    private String classApi_param_className = "className";// 子类 路径参数
    private String csslib = "";// 类文件
    private String css = "<style> ul{list-style: none;} table{width: 100%; border-collapse: collapse; border: 1px solid #eee;} .apibox{width:100%; max-width: 1460px; margin:50px auto 0;} thead{background-color: rgba(97,175,254,.1);} th{padding:8px; font-size:20px;} td{padding:8px; } table tbody tr:nth-child(odd){background: #fff;} table tbody tr:nth-child(even){background: #eee;}</style>";// 内嵌文件
    /**
     * Script text from the "apidoc.js" resource, read once when the instance is built; it is
     * emitted before js, whose handlers call $.
     */
    private String jslib = "<script>" + ApiDoc.resource("apidoc.js") + "</script>";
    private String js = "\n" + "<script>\n"
            + " $(function(){\n"
            + "     $('.m_Method').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n"
            + "     $('.m_value').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n"
            + "     $('.a_show').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").toggle();})\n"
            + "     $('.a_List').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").show(); $(this).parents(\".class\").eq(0).find(\".m_box\").hide();})\n"
            + " })\n" + "</script>";
    private String classname;
    private Class<?> cla;

    /**
     * baseurl must be non-empty; with an empty string, the check below is true and substring(0,
     * -1) throws.
     */
    public ClassApiDoc(String baseurl, String classname) throws ClassNotFoundException {
        this.classname = classname;
        cla = Class.forName(classname);
        if (baseurl.lastIndexOf("/") >= baseurl.length() - 1) {
            this.baseurl = baseurl.substring(0, baseurl.length() - 1);
        } else {
            this.baseurl = baseurl;
        }
    }

    public String getCsslib() {
        return csslib;
    }

    public void setCsslib(String csslib) {
        this.csslib = csslib;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public String getJslib() {
        return jslib;
    }

    public void setJslib(String jslib) {
        this.jslib = jslib;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getClassApi_action() {
        return classApi_action;
    }

    public void setClassApi_action(String classApi_action) {
        this.classApi_action = classApi_action;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public String getClassApi_param_className() {
        return classApi_param_className;
    }

    public void setClassApi_param_className(String classApi_param_className) {
        this.classApi_param_className = classApi_param_className;
    }

    /**
     * Returns only the apibox div; generateDoc wraps it with the styles and scripts.
     */
    private StringBuilder _generateDoc(String[] ignore) {
        this.ignore = ignore;

        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"apibox\">");
        
        sb.append("   <span class=\"c_name\">" + classname + "</span>");
        sb.append("<ul class=\"mUL\">");
        sb.append("   <li class=\"mLI mil_blue\">");
        if (cla.isEnum()) {
            sb.append("       <table><thead><tr><th>_key</th>");

            // 1.取出字段 生成首部
            Field[] fields = cla.getDeclaredFields();
            List<Field> fno = new ArrayList<Field>();
            for (Field fls : fields) {
                // Skips the constants themselves, whose type is the enum, and the synthetic
                // $VALUES array, so the remaining declared fields become columns.
                if (fls.getType().equals(cla) || fls.getName().indexOf("$VALUES") >= 0) {
                    continue;
                }
                fno.add(fls);
                sb.append("       <th>");
                sb.append(fls.getName());
                sb.append("</th>");
            }

            // 2.生成 TBODY
            sb.append("       </tr></thead><tbody>");
            // 输出静态数据
            Object[] arr = cla.getEnumConstants();
            // Each row starts with the constant's toString, then one cell per kept field, in the
            // same order as the header cells.
            for (Object e : arr) {
                sb.append("<tr>");
                sb.append("<td>" + e.toString() + "</td>");
                for (Field f : fno) {
                    sb.append(generate_enumField(e, f));
                }
                sb.append("</tr>");
            }
        } else {
            sb.append("       <table><thead><tr><th>name</th><th>comment</th><th>type</th></tr></thead><tbody>");
            List<Field> ls = Classes.getAllField(cla);
            if (Check.isValid(ls)) {
                // Class-level DocIgnore values name fields to hide, matched by name ignoring case.
                DocIgnore[] dis = AnnotationTools.branch_Class(cla).getAnnotationsByType(DocIgnore.class);
                for (Field f : ls) {
                    DocIgnore di = f.getAnnotation(DocIgnore.class);
                    // A field is shown only if it has no DocIgnore of its own, matches no
                    // class-level DocIgnore value and matches no ignore entry; for example, ignore
                    // {"ID"} hides a field named id.
                    boolean visible = !Check.isValid(di);
                    if (Check.isValid(dis)) {
                        for (DocIgnore d : dis) {
                            if (d.value().equalsIgnoreCase(f.getName())) {
                                visible = false;
                                break;
                            }
                        }
                    }
                    if (Check.isValid(this.ignore)) {
                        for (String ig : this.ignore) {
                            if (ig.equalsIgnoreCase(f.getName())) {
                                visible = false;
                                break;
                            }
                        }
                    }
                    if (visible) {
                        sb.append(generate_Field(f));
                    }
                }
            }
        }

        sb.append("       </tbody></table>");

        sb.append("   </li>");
        sb.append("</ul>");
        sb.append("</div>");
        return sb;
    }

    // 字段生成
    private StringBuilder generate_Field(Field f) {
        Comment fc = f.getAnnotation(Comment.class);
        StringBuilder sb = new StringBuilder();
        sb.append("<tr>");
        EnumTab ft = f.getAnnotation(EnumTab.class);
        // An EnumTab field's name links to the doc page of the class given in the annotation,
        // opened in a new tab.
        if (ft != null) {
            sb.append("<td><a href='" + baseurl + classApi_action + "?" + classApi_param_className + "="
                    + ft.value().getName() + "' target='_blank'" + ">" + f.getName() + "</a></td>");
        } else {
            sb.append("<td>" + f.getName() + "</td>");
        }
        sb.append("<td>");
        // The comment cell stays empty when there is no Comment annotation or its value fails
        // Check.isValid.
        if (Check.isValid(fc) && Check.isValid(fc.value())) {
            sb.append(fc.value());
        }
        sb.append("</td>");
        sb.append("<td>" + f.getType().getName());

        // After the raw type name, each generic type argument that Classes.isBaseTypeX rejects
        // gets its own doc link; for example, a List<User> field shows java.util.List followed by
        // a link to User.
        List gls = Classes.getGenericity(f);
        if (Check.isValid(gls)) {
            for (Class c : (List<Class>) gls) {
                if (!Classes.isBaseTypeX(c)) {
                    sb.append(" &nbsp;&nbsp;<a href='" + baseurl + classApi_action + "?" + classApi_param_className
                            + "=" + c.getName() + "' target='_blank'" + ">" + c.getName() + "</a>");
                }
            }
        }

        sb.append(" </td>");
        sb.append("</tr>");
        return sb;
    }

    // 字段生成
    private StringBuilder generate_enumField(Object e, Field fno) {
        StringBuilder sb = new StringBuilder();
        sb.append("<td>").append(Classes.getFieldwrap(e, fno.getName()).getValue()).append("</td>");
        return sb;
    }

    public String generateDoc(String[] ignore) {
        StringBuilder sb = new StringBuilder();
        sb.append(csslib);
        sb.append(css);
        // The order matters: csslib and css come first, and jslib precedes js so the inline
        // handlers come after the library script.
        sb.append(_generateDoc(ignore)).append(jslib).append(js);
        return sb.toString();
    }
}
