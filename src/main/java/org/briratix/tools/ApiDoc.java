/*
 * Renders one HTML page that documents web endpoints, using annotations read by reflection.
 * generateDoc writes the head and body, and _generateDoc walks each class carrying Api and each of
 * its declared methods carrying ApiOperation. For each such method it emits a colour-coded entry
 * with notes, a parameter table wrapped in a form, and a return table; generate_params and
 * generate_returnParams each build one table row. The emitted script lets a reader expand entries
 * and send each form to baseurl plus the endpoint url by ajax, then shows the response under that
 * entry. baseurl, the class-doc action and its query keys are shared by every link the builders
 * make, so setters must run before generateDoc for their values to appear.
 */
package org.briratix.tools;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.briratix.Http.HTTPMethod;
import org.briratix.annotations.Api;
import org.briratix.annotations.ApiImplicitParam;
import org.briratix.annotations.ApiOperation;
import org.briratix.annotations.ApiReturn;
import org.briratix.annotations.DocIgnore;
import org.briratix.annotations.NULL;
import org.briratix.compatible.AnnotationTools;
import org.briratix.log.Log;

/**
 * An instance holds all page settings, and the builders only read fields, so one instance can
 * render several pages, each reflecting the settings at the time of that call.
 */
public class ApiDoc {

    private static final Log log = new Log(ApiDoc.class);

    private String classApi_action = "/Apis/classDoc";
    /**
     * Query key that carries the fully qualified class name in every class-doc link.
     */
    private String classApi_param_className = "className";
    /**
     * Query key repeated once per DocIgnore in return-type links, giving for example
     * &ignore=password&ignore=salt.
     */
    private String classApi_param_ignore = "ignore";
    private String favicon = "/favicon.png";
    private String title = "Api文档";

    //项目名称
    private String name  = "项目文档构建api文档";
    //项目版本
    private String version = "1.0.0";
    //请求基础路径
    private String baseurl = "http://127.0.0.1/";

    /**
     * Read from this class's package at construction, because field initialisers run before the
     * constructor body; a read failure surfaces from the constructor as UncheckedIOException.
     * generateDoc emits it before css, so a rule in css wins over a rule here with the same
     * selector specificity.
     */
    private String csslib = "<style>" + resource("apidoc.css") + "</style>";

    /**
     * The selectors here match the class names _generateDoc emits. mil_GET, mil_POST, mil_PUT,
     * mil_DELETE and mil_deprecated colour an entry, and m_box and formInput start hidden with
     * display:none until the script shows them. Replacing this string through setCss drops that
     * hiding unless the new rules repeat it.
     */
    private String css = "<style>" +
            "ul{" +
            "list-style: none;" +
            "} " +
            "form{" +
            "margin:0;" +
            "} " +
            ".formInput{" +
            "text-align: center;  " +
            "display:none;" +
            "} " +
            ".formInput input{ " +
            "width:80%; " +
            "} " +
            //button  样式
            ".button{ " +
            "line-height: 1; " +
            "cursor: pointer; " +
            "font-size: 14px;" +
            "font-weight: 700;" +
            "padding: 5px 23px;" +
            "-webkit-transition: all .3s;" +
            "transition: all .3s;" +
            "border: 2px solid gray;" +
            "border-radius: 4px;" +
            "background: transparent; " +
            "-webkit-box-shadow: 0 1px 2px rgba(0,0,0,.1);" +
            "box-shadow: 0 1px 2px rgba(0,0,0,.1);" +
            "font-family: sans-serif;" +
            "color: #3b4151;" +
            "} " +
            " .button:hover { " +
            "-webkit-box-shadow: 0 0 5px rgba(0,0,0,.3);" +
            "box-shadow: 0 0 5px rgba(0,0,0,.3);" +
            "} " +
            //请求结果样式
            ".result_request{" +
            "text-align: left; " +
            "background-color: rgba(0,0,0,0.2); " +
            "margin-top: 15px; " +
            "} " +
            ".addbox{" +
            "    float: right; " +
            "width: 50%;" +
            "} " +
            ".addbox input{" +
            "width:50%; " +
            "font-size: 14px; " +
            "padding: 5px 10px;  " +
            "} " +
            ".addbox select{ " +
            "font-size: 14px;  " +
            "padding: 5px 10px;    " +
            "} " +
            ".additionalParameter input{ " +
            "width:40%;    " +
            "}" +
            //表格样式
            "table{" +
            "width: 100%; " +
            "border-collapse: collapse;" +
            "}" +
            "table th{ " +
            "text-align: left; " +
            "color:#666;" +
            "}" +
            "table tr{" +
            "border-bottom: 1px solid #ccc; " +
            "}" +
            "table thead tr{" +
            "border-bottom: 2px solid #aaa;" +
            "}" +
            "table td{" +
            "padding-top:5px; " +
            "padding-bottom:5px;" +
            "}" +
            //api标题
            ".apibox{" +
            "width:100%; " +
            "max-width: 1460px; " +
            "margin:50px auto 0;" +
            "}" +
            ".apid{" +
            "padding-bottom:50px;" +
            "}" +
            ".a_name{" +
            "font-size:25px; " +
            "padding-right:10px; " +
            "font-weight:bold;" +
            "}" +
            ".a_version{" +
            "font-size:16px; " +
            "padding-right:10px; " +
            "padding-left:10px; " +
            "color:#999; " +
            "float:right;" +
            "}" +
            ".a_baseurl{" +
            "font-size:16px; " +
            "padding-right:10px;  " +
            "padding-left:10px; " +
            "color:#999; " +
            "float:right;" +
            "}" +
            ".c_describe{" +
            "font-size:16px; " +
            "padding-left:100px; " +
            "color:#999;" +
            "}" +
            //controller标题
            ".c_name{" +
            "font-size:18; " +
            "line-height:40px; " +
            "font-weight:bold; " +
            "color:#666;" +
            "}" +
            ".a_List,.a_List:visited{" +
            "font-size:12; " +
            "line-height:40px; " +
            "color:#999; " +
            "float:right;" +
            "}" +
            ".a_show,.a_show:visited{" +
            "font-size:12; " +
            "line-height:40px; " +
            "color:#999; " +
            "float:right; " +
            "margin-right:10px;" +
            "}" +
            ".a_List:hover,.a_show:hover{ " +
            "color:blue" +
            "}" +
            //method样式
            ".mLI{" +
            "line-height:30px; " +
            "margin-bottom:10px; " +
            "background:#fff; " +
            "border-radius: 5px; " +
            "padding:5px;" +
            "}" +
            ".m_Method{" +
            "display: inline-block; " +
            "width: 60px; " +
            "height: 30px; " +
            "color: #fff; " +
            "line-height: 30px; " +
            "text-align: center; " +
            "margin-right:10px; " +
            "cursor: pointer; " +
            "border-radius: 3px" +
            "}" +
            ".m_value{" +
            "float:right;" +
            "padding-right:10px; " +
            "cursor: pointer;" +
            "}" +
            ".p_k{" +
            "margin-top:10px; " +
            "position: relative;" +
            "}" +
            ".p_v{" +
            "padding-left:5px; " +
            "padding-right:5px;" +
            "}" +
            //已过时
            ".mil_deprecated{" +
            "border: 1px solid #ebebeb; " +
            "background-color: hsla(0,0%,92%,.1); " +
            "color:#aaa" +
            "}" +
            ".mil_deprecated .m_Method{" +
            "background:#ebebeb" +
            "}" +
            ".mil_deprecated .m_value, .mil_deprecated .p_k{ " +
            "color:#ebebeb;" +
            "}" +
            ".mil_deprecated .m_url{ " +
            "text-decoration: line-through;" +
            "}" +
            //GET
            ".mil_GET{" +
            "border: 1px solid #61affe; " +
            "background-color: rgba(97,175,254,.1);" +
            "}" +
            ".mil_GET .m_Method{" +
            "background:#61affe" +
            "}" +
            ".mil_GET .m_value, .mil_GET .p_k{ " +
            "color:#61affe;" +
            "}" +
            //POST
            ".mil_POST{" +
            "border: 1px solid #49cc90; " +
            "background-color: rgba(73,204,144,.1);" +
            "}" +
            ".mil_POST .m_Method{" +
            "background:#49cc90" +
            "}" +
            ".mil_POST .m_value, .mil_POST .p_k{" +
            "color:#49cc90;" +
            "}" +
            //PUT
            ".mil_PUT{" +
            "border: 1px solid #fca130; " +
            "background-color: rgba(252,161,48,.1);" +
            "}" +
            ".mil_PUT .m_Method{" +
            "background:#fca130" +
            "}" +
            ".mil_PUT .m_value, .mil_PUT .p_k{" +
            "color:#fca130;" +
            "}" +
            //DELETE
            ".mil_DELETE{" +
            "border: 1px solid #f93e3e; " +
            "background-color: rgba(249,62,62,.1);" +
            "}" +
            ".mil_DELETE .m_Method{" +
            "background:#f93e3e" +
            "}" +
            ".mil_DELETE .m_value, .mil_DELETE .p_k{" +
            "color:#f93e3e;" +
            "}" +
            ".m_box{" +
            "display:none; " +
            "padding:10px; " +
            "padding-top:20px;" +
            "}" +
            "</style>";

    /**
     * Emitted in the body just before js. The handlers in js call $ and .JSONView, which js itself
     * does not define.
     */
    private String jslib = "<script>" + resource("apidoc.js") + "</script>";

    /**
     * Double backslashes in this Java literal reach the browser as single ones, so "\\s" becomes
     * the regex \s and '\\n' becomes a newline escape in the script. The handlers bind to markup
     * from _generateDoc. Clicking m_Method or m_value toggles that entry's m_box, a_show toggles a
     * class's mUL, and b_simulate shows every formInput in the entry, including the parameter
     * inputs inside the form's table cells. formatXml indents four spaces per open element, using
     * a stack of element names.
     */
    private String js = "\n<script>\n" +
            " function xmlToString(xmlObject) {" +
            " if (window.ActiveXObject) {" +
            "     return xmlObject.xml;" +
            " } else {" +
            "     return (new XMLSerializer()).serializeToString(xmlObject);" +
            " }" +
            "}\n" +
            " function getPrefix(prefixIndex) {" +
            " var span = '    ';" +
            " var output = [];" +
            " for (var i = 0; i < prefixIndex; ++i) {" +
            "    output.push(span);" +
            " }" +
            " return output.join('');" +
            "}\n" +
            " function formatXml(text) {" +
            "        text = '\\n' + text.replace(/(<\\w+)(\\s.*?>)/g, function ($0, name, props) {" +
            "            return name + ' ' + props.replace(/\\s+(\\w+=)/g, \" $1\");" +
            "        }).replace(/>\\s*?</g, \">\\n<\");" +
            "        text = text.replace(/\\n/g, '\\r').replace(" +
            " /<!--(.+?)-->/g," +
            " function ($0, text) {" +
            "        var ret = '<!--' + escape(text) + '-->';" +
            "        return ret;" +
            "    }" +
            "    ).replace(/\\r/g, '\\n');" +
            "    var rgx = /\\n(<(([^\\?]).+?)(?:\\s|\\s*?>|\\s*?(\\/)>)(?:.*?(?:(?:(\\/)>)|(?:<(\\/)\\2>)))?)/mg;" +
            "    var nodeStack = [];" +
            "    var output = text.replace(rgx, function ($0, all, name, isBegin, isCloseFull1, isCloseFull2, isFull1, isFull2) {" +
            "        var isClosed = (isCloseFull1 == '/') || (isCloseFull2 == '/') || (isFull1 == '/') || (isFull2 == '/');" +
            "        var prefix = '';" +
            "        if (isBegin == '!') {" +
            "            prefix = getPrefix(nodeStack.length);" +
            "        } else {" +
            "            if (isBegin != '/') {" +
            "                prefix = getPrefix(nodeStack.length);" +
            "                if (!isClosed) {" +
            "                    nodeStack.push(name);" +
            "                }" +
            "            } else {" +
            "                nodeStack.pop();" +
            "                prefix = getPrefix(nodeStack.length);" +
            "            }" +
            "        }" +
            "        var ret = '\\n' + prefix + all;" +
            "        return ret;" +
            "    });" +
            "    var prefixSpace = -1;" +
            "    var outputText = output.substring(1);" +
            "    outputText = outputText.replace(/\\n/g, '\\r').replace(" +
            "/(\\s*)<!--(.+?)-->/g," +
            " function ($0, prefix, text) {" +
            "    if (prefix.charAt(0) == '\\r')" +
            "        prefix = prefix.substring(1);" +
            "    text = unescape(text).replace(/\\r/g, '\\n');" +
            "    var ret = '\\n' + prefix + '<!--' + text.replace(/^\\s*/mg, prefix) + '-->';" +
            "    return ret;" +
            "    });" +
            "    return outputText.replace(/\\s+$/g, '').replace(/\\r/g, '\\r\\n');" +
            "    }\n" +
            " $(function(){\n" +
            "     $('.m_Method').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n" +
            "     $('.m_value').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n" +
            "     $('.a_show').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").toggle();})\n" +
            "     $('.a_List').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").show(); $(this).parents(\".class\").eq(0).find(\".m_box\").hide();})\n" +
            "     $('.b_cancel').click(function(){ $(this).parents('li.mLI').eq(0).find('.formInput').hide(); $(this).parents('li.mLI').eq(0).find('.result_request').html(''); $(this).parents('li.mLI').eq(0).find('.additionalParameter').remove();})\n" +
            "     $('.b_simulate').click(function(){ $(this).parents('li.mLI').eq(0).find('.formInput').show(); $(this).parents('li.mLI').eq(0).find('.result_request').html(''); $(this).parents('li.mLI').eq(0).find('.additionalParameter').remove(); })\n" +
            "     $('.b_add').click(function(){ if($(this).parents('.addbox').find('input').val() != ''){ " +
            "            var $addbox = $(this).parents('.addbox').eq(0);" +
            "            var $li = $(this).parents('li.mLI').eq(0);" +
            "            var $form = $li.find('form.f_request');" +
            "            var data =\"<div class='additionalParameter'><input name='\"+ $addbox.find('input').val() +\"' type='\"+$addbox.find('select[name=\"inputType\"]').val()+\"'>&nbsp;&nbsp;name=&nbsp;\"+ $addbox.find('input').val() +\"</div>\";" +
            "            $form.append(data)" +
            "        } })\n" +
            "     $('.b_request').click(function(){" +
            "       var $li = $(this).parents('li.mLI').eq(0);" +
            "       var $form = $li.find('form.f_request');" +
            "       var type = $li.find('.m_Method').text();" +
            "       var produces = $li.find('.produces').text().trim();" +
            "       if(produces.toLowerCase() == \"file\"){" +
            "             produces = \"text\";" +
            "       }else if(produces.toLowerCase() == \"map\"){" +
            "             produces = \"json\";" +
            "       }" +
            "       var isGet = (type == 'GET')?true:false;" +
            "       var formData = null;" +
            "       var url = $form.attr('action');" +
            "       if(isGet){ url+='?'+$form.serialize()}" +
            "       else{ formData = new FormData($form[0])}" +
            "       $.ajax({" +
            "               url: url ," +
            "               type: type," +
            "               dataType: produces," +
            "               data: formData," +
            "               async: false," +
            "               cache: false," +
            "               traditional: true," +
            "               contentType: false," +
            "               processData: false," +
            "               success: function (returndata) {" +
            "                 if(produces.toLowerCase() == \"json\"){" +
            "                     $li.find('.result_request').JSONView(returndata);" +
            "                 }else if(produces.toLowerCase() == \"xml\"){" +
            "                     $li.find('.result_request').append(\"<pre>\");" +
            "                     $li.find('.result_request').find(\"pre\").text(formatXml(xmlToString(returndata)));" +
            "                 }" +
            "                 else{" +
            "                     $li.find('.result_request').text(returndata);" +
            "                 }" +
            "               }," +
            "               error: function (XMLHttpRequest, textStatus, errorThrown) {" +
            "                   $li.find('.result_request').append(\"<div>status: \"+ XMLHttpRequest.status +\"</div>\");" +
            "                   $li.find('.result_request').append(\"<div>readyState: \"+ XMLHttpRequest.readyState +\"</div>\");" +
            "                   $li.find('.result_request').append(\"<div>textStatus: \"+ textStatus +\"</div>\");" +
            "                   $li.find('.result_request').append(\"<div>statusText: \"+ XMLHttpRequest.statusText +\"</div>\");" +
            "                }" +
            "           })" +
            "     })\n" +
            " })\n" +
            "</script>";

    /**
     * A text file shipped beside this class (apidoc.js, apidoc.css): the page carries it inline,
     * so it loads nothing from another address.
     */
    static String resource(String name) {
        // A name without a leading slash is resolved relative to this class's package,
        // org/briratix/tools. try-with-resources closes the stream after the read.
        try (java.io.InputStream in = ApiDoc.class.getResourceAsStream(name)) {
            // readAllBytes reads to the end of the stream, and the bytes are decoded as UTF-8
            // whatever the platform default charset is.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Rethrown unchecked so the csslib and jslib initialisers can call this without the
            // constructor declaring IOException.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * This is the only constructor, so the defaults for name, version and baseurl given at their
     * declarations are always replaced.
     */
    public ApiDoc(String name,String version,String baseurl){
        this.name = name;
        this.version = version;
        if(baseurl.lastIndexOf("/") >= baseurl.length()-1){
            this.baseurl = baseurl.substring(0,baseurl.length()-1);
        }else {
            this.baseurl = baseurl;
        }
    }

    public String getCsslib() {
        return csslib;
    }

    /**
     * Replaces the inline block built from apidoc.css. generateDoc reads the field on each call,
     * so the change shows on the next page built.
     */
    public void setCsslib(String csslib) {
        this.csslib = csslib;
    }

    public String getCss() {
        return css;
    }

    /**
     * Replaces the built-in rules as a whole; the new string is not merged with them.
     */
    public void setCss(String css) {
        this.css = css;
    }

    public String getJslib() {
        return jslib;
    }

    /**
     * The string is written verbatim into the body before js, with no wrapping added; the default
     * carries its own script tags.
     */
    public void setJslib(String jslib) {
        this.jslib = jslib;
    }

    public String getJs() {
        return js;
    }

    /**
     * Written verbatim after jslib, so anything it calls from jslib is already loaded by the time
     * it runs.
     */
    public void setJs(String js) {
        this.js = js;
    }

    public String getClassApi_action() {
        return classApi_action;
    }

    /**
     * Read only by generate_params and generate_returnParams, which join it after baseurl.
     */
    public void setClassApi_action(String classApi_action) {
        this.classApi_action = classApi_action;
    }

    public String getClassApi_param_className() {
        return classApi_param_className;
    }

    public void setClassApi_param_className(String classApi_param_className) {
        this.classApi_param_className = classApi_param_className;
    }

    public String getClassApi_param_ignore() {
        return classApi_param_ignore;
    }

    public void setClassApi_param_ignore(String classApi_param_ignore) {
        this.classApi_param_ignore = classApi_param_ignore;
    }

    public String getFavicon() {
        return favicon;
    }

    /**
     * Joined after baseurl with no separator, in both icon links.
     */
    public void setFavicon(String favicon) {
        this.favicon = favicon;
    }

    /**
     * There is no setter: baseurl is fixed by the constructor once its trailing slash is removed.
     */
    public String getBaseurl() {
        return baseurl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Written into the title element as given.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Builds the body content: a header with name, version and baseurl, then one block per class
     * in list that carries Api, in list order. Classes without Api are skipped without any output.
     * Each block lists that class's own methods carrying ApiOperation, sorted by name, each with
     * its parameter form and return table.
     */
    private StringBuilder _generateDoc(List<Class> list){
        StringBuilder sb = new StringBuilder();
        // The outer apibox div stays open through all the classes and is closed just before the
        // return.
        sb.append("<div class=\"apibox\">");
        sb.append("   <div class=\"apid\"> ");
        //<!--apid-->
        sb.append("       <span class=\"a_name\">"+name+"</span>");
        sb.append("       <span class=\"a_version\">base url: "+baseurl+"</span>");
        sb.append("       <span class=\"a_baseurl\">api version: "+version+"</span>");
        sb.append("   </div>");

        // When Check.isValid rejects the list, the page has only the header.
        if(Check.isValid(list)){
            for(Class c : list){
                // With the raw Class type, getAnnotation returns Annotation, which is why the cast
                // is needed.
                Api api = (Api)c.getAnnotation(Api.class);
                if(api != null){
                    // Each Api class becomes a div.class. The a_List and a_show links act only on
                    // the mUL inside their own div, which the script finds through
                    // parents('.class').
                    sb.append("<div class=\"class\">");
                    sb.append("<div class=\"classname\">");
                    sb.append("   <span class=\"c_name\">"+c.getSimpleName()+"</span>");
                    sb.append("   <a class=\"a_List\" href=\"javascript:void(0);\">List Operations</a>");
                    sb.append("   <a class=\"a_show\" href=\"javascript:void(0);\">Show/Hide</a>");
                    sb.append("   <span class=\"c_describe\" >"+api.describe()+"</span>");
                    sb.append("</div>");


                    // mUL holds one li.mLI per documented method, and the script finds each part
                    // of an entry from that li.
                    sb.append("<ul class=\"mUL\">");
                    // getDeclaredMethods covers public and non-public methods declared by this
                    // class, but not inherited ones, so operations on a superclass do not appear.
                    // The order it returns is unspecified.
                    Method[] methods = c.getDeclaredMethods();

                    //把具有相同get/is/set字段开头的放到一起
                    Arrays.sort(methods,new Comparator<Method>(){
                        @Override
                        public int compare(Method m1, Method m2) {
                            return m1.getName().compareTo(m2.getName());
                        }
                    });

                    for(Method m : methods){
                        //遍历Methods
                        ApiOperation ao = m.getAnnotation(ApiOperation.class);//获取操作
                        // A method without ApiOperation produces nothing, not even an empty li.
                        if(ao != null){
                            // The class attribute is left open here and closed by the "\" >"
                            // appended after the colour class is chosen.
                            sb.append("<li class=\"mLI ");
                            // deprecated wins over the http method, so a deprecated POST gets
                            // mil_deprecated, which is grey with a struck-through url, instead of
                            // mil_POST. Any method other than the four listed, or one
                            // Check.isValid rejects, is styled as GET.
                            if(ao.deprecated()){
                                sb.append("mil_deprecated");
                            }else if(Check.isValid(ao.httpMethod())){
                                if(ao.httpMethod().equals(HTTPMethod.GET)){
                                    sb.append("mil_GET");
                                }else if(ao.httpMethod().equals(HTTPMethod.POST)){
                                    sb.append("mil_POST");
                                }else if(ao.httpMethod().equals(HTTPMethod.PUT)){
                                    sb.append("mil_PUT");
                                }else if(ao.httpMethod().equals(HTTPMethod.DELETE)){
                                    sb.append("mil_DELETE");
                                }else{
                                    sb.append("mil_GET");
                                }
                            }else{
                                sb.append("mil_GET");
                            }
                            // When no url is given, the first package segment is dropped and the
                            // remaining dots are kept. For example, org.briratix.web.User with
                            // method list gives "/briratix.web.User/list". A class with no package
                            // keeps its whole name.
                            String url = Check.isValid(ao.url())?ao.url():("/"+c.getName().substring(c.getName().indexOf(".")>0?(c.getName().indexOf(".")+1):0)+"/"+m.getName());
                            sb.append("\" >");
                            //<!-- mLI-->

                            sb.append("<span class=\"m_Method\">"+ao.httpMethod()+"</span>");
                            sb.append("<span class=\"m_url\">"+url+"</span>");
                            sb.append("<span class=\"m_value\">"+ao.value()+"</span>");
                            sb.append("<div class=\"m_box\">");
                            //<!--m_box-->
                            sb.append("<div class=\"p_k\">Implementation Notes</div>");
                            // When Check.isValid rejects notes, the short value text is shown
                            // again here.
                            sb.append("<div class=\"p_v\">"+ (Check.isValid(ao.notes())? ao.notes() : ao.value()) +"</div>");

                            sb.append("<div class=\"p_k\">Response Content Type</div>");
                            // The script trims this text and uses it as the ajax dataType. "file"
                            // is sent as text and "map" as json; trim also removes the &nbsp;,
                            // which only keeps the cell from being empty.
                            sb.append("<div class=\"p_v produces\">"+ ao.produces() +"&nbsp;</div>");

                            // simulate is placed absolutely against this p_k, which the css makes
                            // position: relative.
                            sb.append("<div class=\"p_k\">Parameters <a href='javascript:void(0);' class=\"button b_simulate\" style='position: absolute;right:0'>simulate</a>" +
                                    "</div>");
                            //<!--api入参-->
                            sb.append("<div class=\"p_v\">");
                            // The form is opened for every method, as it is always closed below: the
                            // simulator sends it, with or without parameters.
                            sb.append("<form class='f_request' action='"+baseurl +url+"' enctype='multipart/form-data'>");
                            // Records whether the method-level block has already opened a table
                            // and tbody, so the parameter-annotation block adds its rows to that
                            // table instead of opening a second one.
                            boolean hasB = false;
                            // ApiImplicitParam entries attached to the method are read through
                            // AnnotationTools.branch_Method(m), and they are listed before those
                            // found on the parameters.
                            ApiImplicitParam[] params = AnnotationTools.branch_Method(m).getAnnotationsByType(ApiImplicitParam.class);
                            if(Check.isValid(params)){
                                hasB = true;
                                //构建表头
                                sb.append("<table>");
                                sb.append("<thead>");
                                sb.append("<tr>");
                                sb.append("<th>Parameter</th>");
                                sb.append("<th>Description</th>");
                                sb.append("<th>Data Type</th>");
                                sb.append("<th>required</th>");
                                sb.append("</tr>");
                                sb.append("</thead>");

                                sb.append("<tbody>");
                                // Each row comes from generate_params. Its input cell names the
                                // form field after param.name(), so these names are the keys the
                                // simulator sends.
                                for(ApiImplicitParam param : params){
                                    sb.append(generate_params(param));
                                }
                            }

                            //方法参数上用@ApiImplicitParam 描述的参数
                            Annotation[][] as_p = m.getParameterAnnotations();
                            // Collects ApiImplicitParam placed on the method's parameters, in
                            // parameter order. A parameter may contribute several entries, and one
                            // without any contributes nothing.
                            List<ApiImplicitParam> list_param = new ArrayList<ApiImplicitParam>();
                            if (Check.isValid(as_p)) {
                                        for (Annotation[] as : as_p) {
                                            for (Annotation a_p : as) {
                                                if (a_p instanceof ApiImplicitParam) {
                                                    list_param.add((ApiImplicitParam)a_p);
                                                }
                                            }
                                        }
                                    }

                            //构建表格
                            if(Check.isValid(list_param)){
                                    // Opens the table only when hasB is false; otherwise these
                                    // rows follow the method-level rows in the same tbody. For
                                    // example, two method-level entries and one parameter entry
                                    // give a single table of three rows, method-level rows first.
                                    if(hasB != true && hasB != true){
                                        //构建表头
                                        sb.append("<table>");
                                        sb.append("<thead>");
                                        sb.append("<tr>");
                                        sb.append("<th>Parameter</th>");
                                        sb.append("<th>Description</th>");
                                        sb.append("<th>Data Type</th>");
                                        sb.append("<th>required</th>");
                                        sb.append("</tr>");
                                        sb.append("</thead>");
                                        sb.append("<tbody>");
                                    }
                                    for(ApiImplicitParam param : list_param){
                                        sb.append(generate_params(param));
                                    }
                            }
                            sb.append("</tbody>");
                            sb.append("</table>");
                            // The formInput block below sits outside the form, so its request and
                            // cancel links are not submitted; b_request finds the form through the
                            // enclosing li.
                            sb.append("</form>");
                            sb.append("<div class=\"formInput\" style='padding: 15px;'>" +
                                    "<a href='javascript:void(0);' class=\"button b_request\">request</a>" +
                                    "<a href='javascript:void(0);' class=\"button b_cancel\">cancel</a>");
                            // b_add appends to this entry's form an input named by the text typed
                            // here, of type text or file as chosen in the select. The script
                            // ignores the click when the name is empty, and simulate and cancel
                            // remove the added inputs.
                            sb.append("<div class=\"addbox\">" +
                                    "<input placeholder = 'param name'>" +
                                    "<select name='inputType'>" +
                                    "<option value='text'>text</option>" +
                                    "<option value='file'>file</option>" +
                                    "</select>" +
                                    "<a href='javascript:void(0);' class=\"button b_add\">add</a>" +
                                    "</div>");
                            sb.append("</div>");
                            // The response is shown here: JSON through JSONView, xml reformatted
                            // by formatXml, and anything else as plain text. On error the script
                            // lists status, readyState, textStatus and statusText. simulate and
                            // cancel clear this box.
                            sb.append("<div class='result_request'></div>");

                            sb.append("</div>");
                            //<!--返回参数-->
                            ApiReturn[] returns = AnnotationTools.branch_Method(m).getAnnotationsByType(ApiReturn.class);
                            if(Check.isValid(returns)){
                                sb.append("<div class=\"p_k\">returnParams</div>");
                                sb.append("<div class=\"p_v\">");

                                //构建表头
                                sb.append("<table>");
                                sb.append("<thead>");
                                sb.append("<tr>");
                                sb.append("<th>key</th>");
                                sb.append("<th>name</th>");
                                sb.append("<th>value type</th>");
                                sb.append("<th>actual Type</th>");
                                sb.append("<th>required</th>");
                                sb.append("</tr>");
                                sb.append("</thead>");

                                sb.append("<tbody>");
                                for(ApiReturn returnz : returns){
                                    sb.append(generate_returnParams(returnz));
                                }
                                sb.append("</tbody>");
                                sb.append("</table>");

                                sb.append("</div>");
                            }

                            // Closes m_box, so notes, parameters and returns toggle together as
                            // one block.
                            sb.append("</div>");
                            sb.append("</li>");
                        }
                    }

                    sb.append("</ul>");

                    sb.append("</div>");
                }
            }
        }
        sb.append("</div>");
        return sb;
    }

    private StringBuilder generate_params(ApiImplicitParam param){
        StringBuilder sb = new StringBuilder();
        sb.append("<tr>");
        if(param.Enum().equals(NULL.class)){
            sb.append("<td>"+param.name()+"</td>");
        }else{
            sb.append("<td><a href='"+baseurl+classApi_action+"?"+classApi_param_className+"="+param.Enum().getName()+"' target='_blank'>"+param.name()+"</a></td>");
        }
        //输入框
        sb.append("<td>");
        sb.append(param.value());
        // The hidden input submits under param.name(). A dataType of exactly File.class gives a
        // file picker and every other type a text box, so File[] or a subclass of File still gets
        // text.
        sb.append("<div class='formInput'><input type='"+(param.dataType().equals(File.class) ? "file" : "text")+"' name='"+param.name()+"' ></div>");
        sb.append("</td>");

        // Only enum data types link to the class-doc page; other types show their fully qualified
        // name, such as java.lang.String.
        if(param.dataType().isEnum()){
            sb.append("<td><a href='"+baseurl+classApi_action+"?"+classApi_param_className+"="+param.dataType().getName()+"' target='_blank'>"+param.dataType().getName()+"</a></td>");
        }else {
            sb.append("<td>" + param.dataType().getName() + "</td>");
        }
        // Printed through string concatenation, so the cell shows the String.valueOf form of
        // required().
        sb.append("<td>"+param.required()+"</td>");
        sb.append("</tr>");
        return sb;
    }

    /**
     * Builds one row of the return table with five cells: key, name, value type, actual type and
     * required. Links follow the same pattern as in generate_params, with one ignore pair added
     * per DocIgnore.
     */
    private StringBuilder generate_returnParams(ApiReturn returnz){
        StringBuilder sb = new StringBuilder();
        sb.append("<tr>");
        // A NULL.class in Enum() again means there is no link for the key.
        if(returnz.Enum().equals(NULL.class)){
            sb.append("<td>"+returnz.key()+"</td>");
        }else{
            sb.append("<td><a href='"+baseurl+classApi_action+"?"+classApi_param_className+"="+returnz.Enum().getName()+"' target='_blank'>"+returnz.key()+"</a></td>");
        }

        sb.append("<td>"+returnz.name()+"</td>");
        sb.append("<td>");

        // Types that Classes.isBaseTypeX accepts are printed as plain names. Any other valueType
        // links to its class-doc page with the ignore list appended.
        if(Classes.isBaseTypeX(returnz.valueType())){
            sb.append(returnz.valueType().getName());
        }else{
            // Each DocIgnore adds "&" + classApi_param_ignore + "=" + value. With the defaults and
            // the values password and salt, the link ends
            // ?className=com.x.User&ignore=password&ignore=salt; with no ignores it is the plain
            // className link.
            StringBuilder ignoreQuery = new StringBuilder("");
            DocIgnore [] docIgnores = returnz.docIgnores();
            if(Check.isValid(docIgnores)){
                for(DocIgnore doc : docIgnores){
                    ignoreQuery.append("&");
                    ignoreQuery.append(classApi_param_ignore);
                    ignoreQuery.append("=");
                    ignoreQuery.append(doc.value());
                }
            }
            sb.append("<a href='"+baseurl+classApi_action+"?"+classApi_param_className+"="+returnz.valueType().getName()+ignoreQuery.toString()+"' target='_blank'>"+returnz.valueType().getName()+"</a>");
        }
        sb.append("</td>");

        sb.append("<td>");
        // An actualType equal to NULL.class leaves this cell empty. Otherwise it is handled like
        // valueType, and the same docIgnores list is appended, so both links carry identical
        // ignore pairs.
        if(!returnz.actualType().equals(NULL.class)){

            if(Classes.isBaseTypeX(returnz.actualType())){
                sb.append(returnz.actualType().getName());

            }else{
                StringBuilder ignoreQuery = new StringBuilder("");
                DocIgnore [] docIgnores = returnz.docIgnores();
                if(Check.isValid(docIgnores)){
                    for(DocIgnore doc : docIgnores){
                        ignoreQuery.append("&");
                        ignoreQuery.append(classApi_param_ignore);
                        ignoreQuery.append("=");
                        ignoreQuery.append(doc.value());
                    }
                }

                sb.append("<a href='"+baseurl+classApi_action+"?"+classApi_param_className+"="+returnz.actualType().getName() + ignoreQuery.toString() +"' target='_blank'>"+returnz.actualType().getName()+"</a>");
            }

        }
        sb.append("</td>");

        sb.append("<td>"+returnz.required()+"</td>");
        sb.append("</tr>");
        return sb;
    }

    /**
     * Assembles the full page. The head holds the title, csslib then css, and the favicon links;
     * the body holds the content from _generateDoc followed by jslib and js, so the scripts come
     * after the markup they bind to. Each call rebuilds everything from the current fields, and
     * the list goes to _generateDoc unchanged.
     */
    public String generateDoc(List<Class> list){
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<title>"+this.title+"</title>");
        sb.append(this.csslib);
        sb.append(this.css);
        sb.append("<link rel=\"shortcut icon\" href=\""+baseurl+favicon+"\" type=\"image/x-icon\">");
        sb.append("<link rel=\"icon\" href=\""+ baseurl + favicon +"\" type=\"image/x-icon\">");
        sb.append("</head>");

        sb.append("<body>");
        sb.append(_generateDoc(list));
        sb.append(this.jslib);
        sb.append(this.js);
        sb.append("</body>");

        sb.append("</html>");
        return sb.toString();
    }

}
