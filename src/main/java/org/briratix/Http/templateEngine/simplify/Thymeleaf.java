package org.briratix.Http.templateEngine.simplify;

import org.briratix.log.Log;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

public class Thymeleaf {
    private static final Log log = new Log(Thymeleaf.class);

    public static void main(String[] args) {
        TemplateEngine engine = new TemplateEngine();
        // with no resolver set, the engine reads the template from the string itself
        Context context = new Context();
        context.setVariable("text", "test template");
        System.err.println("xx " + engine.process("<p th:text=\"${text}\">x</p>", context));
    }
}
