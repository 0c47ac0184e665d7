/*
 * Wraps a Beetl GroupTemplate built from a resource loader and one template key, so callers can
 * fetch that template, bind variables and render it to a string. Two factories choose the loader.
 * BeetlString makes Beetl read the key as the template text itself. BeetlFile loads from a
 * classpath root, or else from a file-system directory read as UTF-8. Each getGroupTemplate call
 * looks the key up again, while shared variables set here reach every template of the group.
 */
package org.briratix.Http.templateEngine.simplify;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.ResourceLoader;
import org.beetl.core.Template;
import org.beetl.core.resource.ClasspathResourceLoader;
import org.beetl.core.resource.FileResourceLoader;
import org.beetl.core.resource.StringTemplateResourceLoader;
import org.briratix.log.Log;
import org.briratix.tools.Check;

/**
 * <DT>Beetl 模板操作 无模板文件 有模板文件</DT> <DD>无模版 新建string型模板 有 设置文件夹下模板</DD>
 */
public class Beetl
{
    private static final Log log = new Log(Beetl.class);

    private ResourceLoader loader = null;

    private Configuration conf = null;

    private GroupTemplate groupTemplate = null;

    private String key;

    /**
     * Here conf is still null, so setInit must run before the GroupTemplate is built; it supplies
     * Beetl's default configuration.
     */
    public Beetl(ResourceLoader loader, String key)
    {
        this.loader = loader;
        this.setInit();
        this.groupTemplate = new GroupTemplate(loader, this.conf);
        this.key = key;
    }

    /**
     * Uses the given configuration as is, without the default fallback of the two-argument
     * constructor.
     */
    public Beetl(ResourceLoader loader, Configuration conf, String key)
    {
        this.loader = loader;
        this.conf = conf;
        this.groupTemplate = new GroupTemplate(loader, this.conf);
        this.key = key;
    }

    /**
     * With a string loader Beetl treats the key as the template source, so render() evaluates the
     * key text directly.
     */
    public static org.briratix.Http.templateEngine.simplify.Beetl BeetlString(final String key)
    {
        StringTemplateResourceLoader loader = new StringTemplateResourceLoader();
        return new org.briratix.Http.templateEngine.simplify.Beetl(loader, key);
    }

    public static org.briratix.Http.templateEngine.simplify.Beetl BeetlFile(final String root, final String key)
    {
        try
        {
            Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources(root);

            // fails when root is not on the classpath, falling back to the file system
            URL url = resources.nextElement();

            ClasspathResourceLoader loader = new ClasspathResourceLoader(root);
            return new org.briratix.Http.templateEngine.simplify.Beetl(loader, key);
        }
        catch (Exception e)
        {
            // Any exception in the try block lands here, not only a missing resource, so the same
            // root string is read as a file-system directory of UTF-8 templates.
            FileResourceLoader loader = new FileResourceLoader(root, "utf-8");
            return new org.briratix.Http.templateEngine.simplify.Beetl(loader, key);
        }

    }

    /**
     * Fills conf only when Check.isValid rejects it; if Beetl's default configuration cannot be
     * read, the IOException is logged and conf stays null for the GroupTemplate constructor.
     */
    private void setInit()
    {
        if (!Check.isValid(this.conf))
            try
            {
                this.conf = Configuration.defaultConfiguration();
            }
            catch (IOException e)
            {
                log.error("setInit", e);
            }
    }

    public ResourceLoader getLoader()
    {
        return loader;
    }

    public Configuration getConf()
    {
        return conf;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Shared variables belong to the group, so every template later fetched through
     * getGroupTemplate sees them alongside its own bindings.
     */
    public void setSharedVars(Map<String, Object> map)
    {
        this.groupTemplate.setSharedVars(map);
    }

    /**
     * Builds a new holder on every call, each with its own Template from the group, so bindings
     * made on one holder do not carry into the next.
     */
    public org.briratix.Http.templateEngine.simplify.Beetl.BeetlGroupTemplate getGroupTemplate()
    {
        return new org.briratix.Http.templateEngine.simplify.Beetl.BeetlGroupTemplate(this.groupTemplate, this.key);
    }

    /**
     * Fluent holder for one Template: chain binding calls, then call render.
     */
    public static class BeetlGroupTemplate
    {
        private String key;

        private Template t;

        public BeetlGroupTemplate(GroupTemplate template, String key)
        {
            this.key = key;
            t = template.getTemplate(key);
        }

        public org.briratix.Http.templateEngine.simplify.Beetl.BeetlGroupTemplate binding(String name, Object value)
        {
            t.binding(name, value);
            return this;
        }

        public org.briratix.Http.templateEngine.simplify.Beetl.BeetlGroupTemplate binding(Map map)
        {
            t.binding(map);
            return this;
        }

        public String render()
        {
            return t.render();
        }

        public Template getT()
        {
            return t;
        }
    }

}
