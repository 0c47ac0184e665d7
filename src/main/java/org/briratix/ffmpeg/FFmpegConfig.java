package org.briratix.ffmpeg;

import java.util.HashMap;
import java.util.Map;

/**
 * FFmpegVideo 的配置: ffmpeg 可执行文件的路径, 以及交给 FFmpegListenEvent 回调的参数
 */
public class FFmpegConfig {
    private String ffmpegurl;
    private Map<String, Object> params = new HashMap<>();

    /**
     * @param ffmpegurl ffmpeg 可执行文件, 如 "/usr/bin/ffmpeg" 或 PATH 里的 "ffmpeg"
     */
    public FFmpegConfig(String ffmpegurl) {
        this.ffmpegurl = ffmpegurl;
    }

    public String getFfmpegurl() {
        return ffmpegurl;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
