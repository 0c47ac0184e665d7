package org.briratix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.briratix.Http.HTTPMethod;
import org.briratix.annotations.Api;
import org.briratix.annotations.ApiImplicitParam;
import org.briratix.annotations.ApiOperation;
import org.briratix.annotations.ApiReturn;
import org.briratix.annotations.Comment;
import org.briratix.annotations.DocIgnore;
import org.briratix.annotations.EnumTab;
import org.junit.Test;

public class ApiDocTest {

    public enum Gender {
        MALE("m"), FEMALE("f");
        private final String code;

        Gender(String code) {
            this.code = code;
        }
    }

    @DocIgnore("password")
    public static class User {
        @Comment("user name")
        public String name;
        @EnumTab(Gender.class)
        public String gender;
        public String password;
        @DocIgnore
        public String salt;
        public List<Gender> history;
    }

    @Api(describe = "users")
    public static class UserApi {
        @ApiOperation(value = "find a user", url = "/users/find", httpMethod = HTTPMethod.GET)
        @ApiImplicitParam(name = "id", value = "user id", dataType = Long.class)
        @ApiImplicitParam(name = "gender", value = "gender", dataType = Gender.class)
        @ApiReturn(key = "user", name = "the user", valueType = User.class, docIgnores = @DocIgnore("history"))
        public User find(long id) {
            return null;
        }

        @ApiOperation(value = "list users", deprecated = true)
        public List<User> list() {
            return null;
        }

        public void undocumented() {
        }
    }

    public static class NotAnApi {
        @ApiOperation(value = "hidden")
        public void hidden() {
        }
    }

    @Test
    public void pageListsTheAnnotatedApiWithItsSimulator() {
        String html = new ApiDoc("shop", "2.0", "http://127.0.0.1:9000/").generateDoc(Arrays.asList(UserApi.class, NotAnApi.class));

        assertTrue(html.contains("<span class=\"c_name\">UserApi</span>"));
        assertTrue(html.contains("<span class=\"c_describe\" >users</span>"));
        assertFalse(html.contains("NotAnApi") || html.contains("\">hidden<") || html.contains("undocumented"));
        assertTrue(html.contains("<li class=\"mLI mil_GET\" ><span class=\"m_Method\">GET</span><span class=\"m_url\">/users/find</span>"));
        // Without a url, the path is the class name less its first package segment, and the method.
        assertTrue(html.contains("mil_deprecated\" ><span class=\"m_Method\">POST</span><span class=\"m_url\">/briratix.tools.ApiDocTest$UserApi/list</span>"));
        // Each method gets the form the simulator sends, aimed at baseurl + url.
        assertEquals(2, count(html, "<form class='f_request' action='http://127.0.0.1:9000/users/find'|<form class='f_request' action='http://127.0.0.1:9000/briratix"));
        assertEquals(count(html, "<form "), count(html, "</form>"));
        assertTrue(html.contains("<input type='text' name='id' >"));
        assertTrue(html.contains("<a href='http://127.0.0.1:9000/Apis/classDoc?className=org.briratix.tools.ApiDocTest$Gender' target='_blank'>org.briratix.tools.ApiDocTest$Gender</a>"));
        assertTrue(html.contains("className=org.briratix.tools.ApiDocTest$User&ignore=history'"));

        // The scripts come with the page: $, the simulator's ajax and JSONView, nothing from outside.
        assertFalse(html.contains("src="));
        assertFalse(html.contains("<link rel=\"stylesheet\""));
        assertTrue(html.contains("window.$ = window.jQuery = $;"));
        assertTrue(html.contains("Q.prototype.JSONView"));
        assertTrue(html.indexOf("window.$ = window.jQuery") < html.indexOf("$('.b_request').click"));
    }

    @Test
    public void classPageShowsFieldsAndEnumConstants() throws Exception {
        String cls = new ClassApiDoc("http://127.0.0.1:9000", User.class.getName()).generateDoc(new String[]{"gender"});
        assertTrue(cls.contains("<td>name</td><td>user name</td><td>java.lang.String </td>"));
        // Left out: the class-level @DocIgnore, the field's own @DocIgnore and the ignore argument.
        assertFalse(cls.contains("<td>password</td>") || cls.contains("<td>salt</td>") || cls.contains(">gender<"));
        assertTrue(cls.contains("<td>java.util.List &nbsp;&nbsp;<a href='http://127.0.0.1:9000/Apis/classDoc?className=org.briratix.tools.ApiDocTest$Gender'"));
        assertFalse(cls.contains("src="));

        String withLink = new ClassApiDoc("http://127.0.0.1:9000/", User.class.getName()).generateDoc(null);
        assertTrue(withLink.contains("<td><a href='http://127.0.0.1:9000/Apis/classDoc?className=org.briratix.tools.ApiDocTest$Gender' target='_blank'>gender</a></td>"));

        String en = new ClassApiDoc("http://127.0.0.1:9000", Gender.class.getName()).generateDoc(null);
        assertTrue(en.contains("<th>_key</th>       <th>code</th>"));
        assertTrue(en.contains("<tr><td>MALE</td><td>m</td></tr><tr><td>FEMALE</td><td>f</td></tr>"));
    }

    private static int count(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }
}
