package org.briratix.javacv;

/**
 * 视频流信息, 由 JFFMPEG_PLAYER 从抓取器读出
 */
public class VideoInfo {
    private int bitrate;
    private double frameRate;
    private int frameLength;
    private FfmpegCodecVideo codec;
    private int width;
    private int height;

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameLength() {
        return frameLength;
    }

    public void setFrameLength(int frameLength) {
        this.frameLength = frameLength;
    }

    public FfmpegCodecVideo getCodec() {
        return codec;
    }

    public void setCodec(FfmpegCodecVideo codec) {
        this.codec = codec;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 宽高比, 高为 0 时为 0
     */
    public double getAspectRatio() {
        return height == 0 ? 0 : (double) width / height;
    }
}
