/*
 * Lists the video and audio encoders a conversion can use. Each constant pairs a file extension
 * with the encoder name that FFmpegVideo passes after -vcodec or -acodec.
 */
package org.briratix.ffmpeg;

public class FFmpegCode {
    public enum vencode {
        libx264(".mp4", "libx264"), nvenc_h264(".mp4", "h264_nvenc");
        private String codeLibName = null;
        private String formatName = null;

        /**
         * Arguments come as extension then encoder name, the reverse of the field order;
         * nvenc_h264 gives ".mp4" and "h264_nvenc".
         */
        vencode(String formatName, String codeLibName) {
            this.codeLibName = codeLibName;
            this.formatName = formatName;
        }

        public String getCodeLibName() {
            return codeLibName;
        }
        public String getFormatName() {
            return formatName;
        }
    }

    public enum aencode {
        AAC(".aac", "aac");
        private String codeLibName = null;
        private String formatName = null;

        aencode(String formatName, String codeLibName) {
            this.codeLibName = codeLibName;
            this.formatName = formatName;
        }

        public String getCodeLibName() {
            return codeLibName;
        }
        public String getFormatName() {
            return formatName;
        }
    }
}
