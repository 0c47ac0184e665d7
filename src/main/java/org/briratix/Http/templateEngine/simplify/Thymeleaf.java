package org.briratix.Http.templateEngine.simplify;

import org.briratix.log.Log;
import org.thymeleaf.TemplateEngine;

public class Thymeleaf {
    private static final Log log = new Log(Thymeleaf.class);

    public static void main(String[] args) {
        TemplateEngine engine = new TemplateEngine();
    }
}
