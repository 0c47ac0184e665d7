/*
 * Holds a Jetbrick engine, one template and a variable map, and renders the template to a string.
 * Every constructor ends in setInit, which picks the template from name and source. With reuse set
 * and the engine already knowing the name, it takes the engine's template; otherwise it compiles
 * source under that name. Values added with putData feed each later render. The setters replace
 * fields directly and do not recompile, so changing name or source alone leaves render unchanged.
 */
package org.briratix.Http.templateEngine.simplify;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jetbrick.template.JetEngine;
import jetbrick.template.JetTemplate;

import org.briratix.log.Log;

/**
 *   <dt>Jetbrick 模板操作 有模板文件 无模板文件</dt>
 *   <dd>无模版 新建string型模板 有 设置文件夹下模板</dd>
 */
public class Jetbrick {
    private static final Log log = new Log(Jetbrick.class);


    private Properties config = null;

    private JetTemplate jetTemplate = null;

    private JetEngine jetEngine = null;

    private Map<String, Object> context = new HashMap<>();

    private String name;

    private String source;

    public Jetbrick(String name, String source) {
        this.name = name;
        this.source = source;
        this.jetEngine = JetEngine.create();
        this.jetTemplate = jetEngine.createTemplate(name, source);
        this.setInit(false);
    }

    public Jetbrick(String name, String source, boolean reuse) {
        this.name = name;
        this.source = source;
        this.jetEngine = JetEngine.create();
        this.jetTemplate = jetEngine.createTemplate(name, source);
        this.setInit(reuse);
    }

    /**
     * The engine is built from the given properties; the template is created only inside setInit.
     */
    public Jetbrick(Properties properties, String name, String source) {
        this.name = name;
        this.source = source;
        this.jetEngine = JetEngine.create(properties);
        this.setInit(false);
    }

    public Jetbrick(Properties properties, String name, String source, boolean reuse) {
        this.name = name;
        this.source = source;
        this.jetEngine = JetEngine.create(properties);
        this.setInit(reuse);
    }

    /**
     * Reuse has effect only when checkTemplate(name) also reports the name as known to the engine;
     * in every other case source is compiled afresh under name.
     */
    private void setInit(boolean reuse) {
        if (jetEngine.checkTemplate(name) && reuse) {
            this.jetTemplate = jetEngine.getTemplate(name);
        } else
            this.jetTemplate = jetEngine.createTemplate(name, source);
    }


    public void putData(String name, Object value) {
        this.context.put(name, value);
    }

    /**
     * Renders with whatever context map is current, so a map swapped in via setContext is used
     * from then on.
     */
    public String render() {
        StringWriter writer = new StringWriter(2048);
        this.jetTemplate.render(this.context, writer);
        return writer.toString();
    }

    public Properties getConfig() {
        return config;
    }

    public void setConfig(Properties config) {
        this.config = config;
    }

    public JetTemplate getJetTemplate() {
        return jetTemplate;
    }

    public void setJetTemplate(JetTemplate jetTemplate) {
        this.jetTemplate = jetTemplate;
    }

    public JetEngine getJetEngine() {
        return jetEngine;
    }

    public void setJetEngine(JetEngine jetEngine) {
        this.jetEngine = jetEngine;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
