/*
 * Loads one FreeMarker template by name from a directory and renders it against a data map filled
 * through putData. Both constructors point the configuration at the directory and fetch the
 * template at once. Any IOException becomes an IllegalStateException naming the key, so a
 * constructed object holds a loaded template. The data map lives as long as the object, so values
 * put before one render stay for later renders.
 */
package org.briratix.Http.templateEngine.simplify;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.briratix.log.Log;
import org.briratix.tools.Check;

public class Freemarker
{
    private static final Log log = new Log(Freemarker.class);

    private String dir;

    private Template template = null;

    private Map root = new HashMap<>();

    private Configuration conf;

    private String key;

    /**
     * The passed configuration is changed in place: its template directory is reset to directory,
     * which affects any other holder of the same object.
     */
    public Freemarker(String directory, Configuration conf, String key)
    {
        this.conf = conf;
        this.key = key;
        this.dir = directory;
        try
        {
            this.conf.setDirectoryForTemplateLoading(new File(directory));
            this.template = conf.getTemplate(key);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Template loading failed: " + key, e);
        }
    }

    /**
     * setInit runs first because conf is null here and the directory call below needs a
     * configuration.
     */
    public Freemarker(String directory, String key)
    {
        this.setInit();
        this.key = key;
        this.dir = directory;
        try
        {
            this.conf.setDirectoryForTemplateLoading(new File(directory));
            this.template = conf.getTemplate(key);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Template loading failed: " + key, e);
        }
    }

    private void setInit()
    {
        if (!Check.isValid(this.conf))
            this.conf = new Configuration();
    }

    /**
     * Processes the template against root into a StringWriter with 2048 chars of initial room;
     * both checked FreeMarker failures are rethrown unchecked with the key in the message.
     */
    public String render()
    {
        StringWriter writer = new StringWriter(2048);
        try
        {
            this.template.process(root, writer);
        }
        catch (TemplateException e)
        {
            throw new IllegalStateException("Template rendering failed: " + key, e);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Template rendering failed: " + key, e);
        }

        return writer.toString();
    }

    /*****************  get set ************************/
    public String getKey()
    {
        return key;
    }

    public Configuration getConf()
    {
        return conf;
    }

    public String getDir()
    {
        return dir;
    }

    public Template getTemplate()
    {
        return template;
    }

    public Map getRoot()
    {
        return root;
    }

    public void putData(String name, Object value)
    {
        this.root.put(name, value);
    }
}
