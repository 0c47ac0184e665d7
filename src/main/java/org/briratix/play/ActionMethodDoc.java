/*
 * Builds one self-contained HTML page that documents Play action classes and their methods.
 * generateDoc joins five pieces in page order: csslib, the inline css, the body from _generateDoc,
 * the script library jslib, and the inline js that wires the show/hide clicks. The body walks the
 * ordered map of PlayActionClass values. Each class with methods becomes a collapsible list entry,
 * and its hidden box holds a table that generate_params fills one row per method. Any of the four
 * style and script pieces can be replaced through setters before generateDoc runs, and every call
 * reads the current values.
 */
package org.briratix.play;

import java.util.LinkedHashMap;
import java.util.Map;

import org.briratix.file.FileTools;
import org.briratix.log.Log;
import org.briratix.tools.Check;

/**
 * play action method 文档
 *
 *
 */
public class ActionMethodDoc {

    private final static Log log = new Log(ActionMethodDoc.class);

    /**
     * Page title shown in the header span; the constructor always overwrites this default, as it
     * does baseurl.
     */
    private String name = "项目文档构建api文档";
    /**
     * 路由url
     */
    private String baseurl = "/";
    /**
     * Placed first in the page, ahead of css, so the inline rules can override anything set here;
     * empty unless setCsslib is called.
     */
    private String csslib = "";
    /**
     * Inline stylesheet keyed to the class names _generateDoc emits: mil_blue and mil_green color
     * a method row, and m_box starts with display:none, so every detail table is collapsed until
     * clicked.
     */
    private String css = "<style>" +
            "ul{list-style: none;}" +
            "table{width: 100%; border-collapse: collapse;}" +
            "table th{ text-align: left; color:#666;}" +
            "table tr{border-bottom: 1px solid #ccc; }" +
            "table thead tr{border-bottom: 2px solid #aaa;}" +
            "table td{padding-top:5px; padding-bottom:5px;}" +
            ".apibox{width:960; margin:50px auto 0;}" +
            ".apid{padding-bottom:50px;}" +
            ".a_name{font-size:25px; padding-right:10px; font-weight:bold;}" +
            ".a_version{font-size:16px; padding-right:10px; padding-left:10px; color:#999; float:right;}" +
            ".a_baseurl{font-size:16px; padding-right:10px;  padding-left:10px; color:#999; float:right;}" +
            ".c_describe{font-size:16px; padding-left:100px; color:#999;}" +
            ".c_name{font-size:18; line-height:40px; font-weight:bold; color:#666;}" +
            ".a_List,.a_List:visited{font-size:12; line-height:40px; color:#999; float:right;}" +
            ".a_show,.a_show:visited{font-size:12; line-height:40px; color:#999; float:right; margin-right:10px;}" +
            ".a_List:hover,.a_show:hover{ color:blue}" +
            ".mLI{line-height:30px; margin-bottom:10px; background:#fff}" +
            ".m_Method{display: inline-block; width: 60px; height: 30px; color: #fff; line-height: 30px; text-align: center; margin-right:10px; cursor: pointer;}" +
            ".m_value{float:right;padding-right:10px; cursor: pointer;}" +
            ".p_k{margin-top:10px;}" +
            ".p_v{padding-left:5px; padding-right:5px;}" +
            ".mil_blue{border: 1px solid #c3d9ec; background-color: #e7f0f7;}" +
            ".mil_green{border: 1px solid #e7f6ec; background-color: #c3e8d1;}" +
            ".mil_blue .m_Method{background:#0f6ab4}" +
            ".mil_green .m_Method{background:#10a54a}" +
            ".mil_blue .m_value, .mil_blue .p_k{ color:#0f6ab4;}" +
            ".mil_green .m_value, .mil_green .p_k{color:#10a54a;}" +
            ".m_box{display:none; padding:10px; padding-top:20px;}" +
            "</style>";
    // The script library comes with the project (the API docs' apidoc.js), put into the page inline.
    private String jslib = "<script>" + FileTools.getJarFileContent(ActionMethodDoc.class, "org/briratix/tools/apidoc.js") + "</script>";
    /**
     * These handlers run on document ready and call $, so a library defining it must already be in
     * the page. Clicking a badge or description toggles the m_box inside its own li. Show/Hide
     * toggles every mUL under the enclosing .class block. List Operations opens all lists and
     * collapses every box.
     */
    private String js = "\n" +
            "<script>\n" +
            " $(function(){\n" +
            "     $('.m_Method').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n" +
            "     $('.m_value').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n" +
            "     $('.a_show').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").toggle();})\n" +
            "     $('.a_List').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").show(); $(this).parents(\".class\").eq(0).find(\".m_box\").hide();})\n" +
            " })\n" +
            "</script>";

    /**
     * Both values go into the HTML as given, and baseurl prefixes each method link with no
     * separator added, so "/api/" gives "/api/Users/list" while "/api" gives "/apiUsers/list".
     */
    public ActionMethodDoc(String name, String baseurl) {
        this.name = name;
        this.baseurl = baseurl;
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

    /**
     * 生成文档主体 HTML
     *
     * @param map action 类集合
     * @return
     */
    private StringBuilder _generateDoc(LinkedHashMap<String, PlayActionClass> map) {
        // Builds the page body: a header with name and baseurl, then one .class block with a
        // single classname bar whose Show/Hide and List Operations links act on every list below
        // it.
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"apibox\">");
        sb.append("   <div class=\"apid\"> ");
        sb.append("       <span class=\"a_name\">" + this.name + "</span>");
        sb.append("       <span class=\"a_version\">base url: " + this.baseurl + "</span>");
        sb.append("   </div>");

        sb.append("<div class=\"class\">");

        sb.append("<div class=\"classname\">");
        sb.append("   <span class=\"c_name\"></span>");
        sb.append("   <a class=\"a_List\" href=\"javascript:void(0);\">List Operations</a>");
        sb.append("   <a class=\"a_show\" href=\"javascript:void(0);\">Show/Hide</a>");
        sb.append("   <span class=\"c_describe\" ></span>");
        sb.append("</div>");
        // When Check.isValid rejects the map, only the header and the classname bar are emitted.
        if (Check.isValid(map)) {

            /* 遍历 class */
            for (Map.Entry<String, PlayActionClass> paEntry : map.entrySet()) {

                // Classes that report no methods get no list entry at all.
                if (paEntry.getValue().getMedthodSize() > 0) {
                    sb.append("<ul class=\"mUL\">");

                    // Every entry gets the blue color class.
                    sb.append("<li class=\"mLI ");
                    // 颜色
                    sb.append(" mil_blue");
                    sb.append(" \" >");

                    // 请求方式
                    sb.append("<span class=\"m_Method\">" + "&nbsp;" + "</span>");

                    // url
                    sb.append("<span class=\"m_url\">" + paEntry.getValue().getFormatName() + "</span>");

                    // 描述
                    sb.append("<span class=\"m_value\">" + paEntry.getValue().getComment() + "</span>");

                    // Stays hidden by the css until the row's badge or description is clicked.
                    sb.append("<div class=\"m_box\">");

                    // 参数

                    sb.append("<div class=\"p_v\">");
                    sb.append("<table><thead><tr><th>methodName</th><th>paraCount</th><th>comment</th></tr></thead><tbody>");

                    // Methods come out in the map's insertion order, one table row each.
                    LinkedHashMap<String, PlayActionMethod> pamLinkedHashMap = paEntry.getValue().getActionMethodList();
                    if (Check.isValid(pamLinkedHashMap)) {
                        /* 遍历 method */
                        for (Map.Entry<String, PlayActionMethod> pam : pamLinkedHashMap.entrySet()) {
                            sb.append(generate_params(paEntry.getValue(), pam.getValue()));
                        }
                    }
                    sb.append("</tbody></table>");
                    sb.append("</div>");

                    sb.append("</li>");

                    sb.append("</ul>");
                }
            }
            sb.append("</div>");
        }

        sb.append("</div>");
        return sb;
    }


    /**
     * Builds one table row: the method name linked to baseurl + class formatName + "/" + method
     * name and opened in a new tab, then its parameter count and its comment.
     */
    private StringBuilder generate_params(PlayActionClass pea, PlayActionMethod value) {
        StringBuilder sb = new StringBuilder();
        sb.append("<tr>");
        sb.append("<td><a target='_blank' href='" + this.baseurl + pea.getFormatName() + "/" + value.getName() + "' >" + value.getName() + "</a></td>");
        sb.append("<td>" + value.getParaCount() + "</td>");
        sb.append("<td>" + value.getComment() + "</td>");
        sb.append("</tr>");
        return sb;
    }

    /**
     * Joins the pieces in page order; jslib must come before js because the inline handlers call $
     * when they run.
     */
    public String generateDoc(LinkedHashMap<String, PlayActionClass> map) {

        return csslib + css + _generateDoc(map) + jslib + js;
    }
}
