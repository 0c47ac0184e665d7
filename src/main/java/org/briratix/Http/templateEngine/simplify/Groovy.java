/*
 * Runs a small demonstration of Groovy's markup template engine: it compiles an inline template
 * that emits a paragraph, makes it with an empty model, writes the output to a string and prints
 * it to standard error.
 */
package org.briratix.Http.templateEngine.simplify;

import groovy.lang.Writable;
import groovy.text.Template;
import groovy.text.markup.MarkupTemplateEngine;
import groovy.text.markup.TemplateConfiguration;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.briratix.log.Log;

public class Groovy {
    private static final Log log = new Log(Groovy.class);


    public static void main(String[] args) {
        TemplateConfiguration configuration = new TemplateConfiguration();

        MarkupTemplateEngine engine = new MarkupTemplateEngine(configuration);
        Template template = null;
        try {
            // The source is Groovy markup builder code, not plain text; p('test template')
            // produces a p element containing that text.
            template = engine.createTemplate("p('test template')");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Map map = new HashMap();
        Writable writable = template.make(map);
        StringWriter writer = new StringWriter(2048);
        try {
            writable.writeTo(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.err.println("xx " + writer.toString());
    }

}
