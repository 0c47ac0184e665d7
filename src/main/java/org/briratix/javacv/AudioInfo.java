package org.briratix.javacv;

/**
 * 音频流信息, 由 JFFMPEG_PLAYER 从抓取器读出
 */
public class AudioInfo {
    private int bitrate;
    private double frameRate;
    private int frameLength;
    private FfmpegCodecAudio codec;
    private int audioChannels;
    private int sampleRate;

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

    public FfmpegCodecAudio getCodec() {
        return codec;
    }

    public void setCodec(FfmpegCodecAudio codec) {
        this.codec = codec;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
