/*
 * Holds watermark style settings as string key and value pairs, with constants naming four margin
 * keys; values are stored unparsed.
 */
package org.briratix.image;

import java.util.HashMap;
import java.util.Map;

/**
 * 水印样式定义
 */
public class PressCSS
{
    /**
     * 上边缘距离
     */
    public static final String KEY_MARGIN_TOP    = "margin-top";

    public static final String KEY_MARGIN_left   = "margin-left";

    public static final String KEY_MARGIN_right  = "margin-right";

    public static final String KEY_MARGIN_bottom = "margin-bottom";

    private Map<String, String> css              = new HashMap<String, String>();

    public void setCss(String key, String value)
    {
        this.css.put(key, value);
    }

    public Map<String, String> getCss()
    {
        // Returns the live map, so edits through it change this object.
        return this.css;
    }
}
