/*
 * Converts one decoded audio Frame into 16-bit byte arrays for a sound line, and keeps its
 * timestamp, frame number and sample format. The constructor chooses the conversion by format: 8
 * and 3 read float buffers, while 6 and 1 read short buffers. Formats 8 and 6 also convert a
 * second channel and interleave both channels into combine. consumeAudio later writes tl or
 * combine according to the same codes.
 */
package org.briratix.javacv;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.bytedeco.javacv.Frame;

public class AudioFrame {

    private long timeStamp;
    private int frameNumber;
    private int sampleFormat;
    private Buffer[] buf;
    private Frame frame;
    //音频数据
    private FloatBuffer leftData;
    private FloatBuffer rightData;
    private ShortBuffer ILData;
    private ShortBuffer IRData;
    private ByteBuffer TLData;
    private ByteBuffer TRData;
    private byte[] tl;
    private byte[] tr;
    private byte[] combine;
    /**
     * vol is always 1.0 during conversion, because field initializers run before the constructor
     * body and nothing else assigns it.
     */
    private float  vol =1.0f ;

    public AudioFrame(Frame frame, int frameNumber, int sampleFormat) {
        this.frame = frame;
        this.timeStamp =frame.timestamp;
        this.frameNumber = frameNumber;
        this.sampleFormat = sampleFormat;
        this.buf = frame.samples;
        // With no samples, every byte array stays null; consumeAudio checks getBuf before writing.
        if(buf!=null)
        switch (sampleFormat) {
            case 8:
                leftData = (FloatBuffer) buf[0];
                TLData  = floatToByteValue(leftData,vol);
                rightData = (FloatBuffer) buf[1];
                TRData  = floatToByteValue(rightData,vol);
                tl = TLData.array();
                tr = TRData.array();
                // Interleaves two-byte samples. For example, tl = L0a L0b L1a L1b and tr = R0a R0b
                // R1a R1b give L0a L0b R0a R0b L1a L1b R1a R1b.
                combine=new byte[tl.length+tr.length];
                int k = 0;
                for(int i =0;i<tl.length;i+=2) {
                    for(int j =0 ;j<2;j++) {
                        combine[j+k*4] = tl[i+j];
                        combine[j+2+k*4] = tr[i+j];
                    }
                    k++;
                }
                break;
            case 6:
                ILData = (ShortBuffer) buf[0];
                IRData = (ShortBuffer) buf[1];
                TLData  = shortToByteValue(ILData,vol);
                TRData  = shortToByteValue(IRData,vol);
                tl = TLData.array();
                tr = TRData.array();
                combine=new byte[tl.length+tr.length];
               k = 0;
                for(int i =0;i<tl.length;i+=2) {
                    for(int j =0 ;j<2;j++) {
                        combine[j+k*4] = tl[i+j];
                        combine[j+2+k*4] = tr[i+j];
                    }
                    k++;
                }
                break;
            case 3:
                leftData = (FloatBuffer) buf[0];
                TLData  = floatToByteValue(leftData,vol);
                tl  = TLData.array();
                break;
            case 1:
                ILData = (ShortBuffer) buf[0];
                TLData  = shortToByteValue(ILData,vol);
                tl  = TLData.array();
                break;
            default:
                break;
        }
    }
    /**
     * Reads samples up to capacity by absolute index, ignoring position and limit, and puts
     * big-endian shorts by absolute index, so array() holds all samples*2 bytes. With volume 1, a
     * = 32768: a sample of 1.0 gives 32768, clamped to 32767. A sample of -1.0 stays -32768, and
     * 2.0 clamps to 32767.
     */
    public static ByteBuffer floatToByteValue(FloatBuffer fb,float volume ) {
        int samples =( fb.capacity());
        ByteBuffer bb = ByteBuffer.allocate(samples*2);
        float a = 32768*volume  ;
        for (int i = 0; i < samples; i++) {
            float v =fb.get(i)*a;
            if(v>a)
                v=a;
            if(v>Short.MAX_VALUE)
                v=Short.MAX_VALUE;
            if(v<-a)
                v=-a;
            bb.putShort(i*2, (short)v);
        }
        return bb;
    }
    /**
     * Uses the same layout without clamping; each sample is scaled by volume and cast back to
     * short.
     */
    public static ByteBuffer  shortToByteValue(ShortBuffer sb, float volume) {
           int len = sb.capacity();
        ByteBuffer bb = ByteBuffer.allocate(len*2);
        for (int i = 0; i < len; i++) {
            short v = (short) (sb.get(i)*volume);
            bb.putShort(i * 2, v);
        }
        return bb;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getFrameNumber() {
        return frameNumber;
    }

    public Buffer[] getBuf() {
        return buf;
    }

    public int getSampleFormat() {
        return sampleFormat;
    }

    public FloatBuffer getLeftData() {
        return leftData;
    }

    public FloatBuffer getRightData() {
        return rightData;
    }

    public ShortBuffer getILData() {
        return ILData;
    }

    public ShortBuffer getIRData() {
        return IRData;
    }

    public ByteBuffer getTLData() {
        return TLData;
    }

    public ByteBuffer getTRData() {
        return TRData;
    }

    public byte[] getTl() {
        return tl;
    }

    public byte[] getTr() {
        return tr;
    }

    public byte[] getCombine() {
        return combine;
    }
    public Frame getFrame() {
        return frame;
    }
    /**
     * consumeAudio passes null after writing, so this object drops the decoded Frame but keeps its
     * byte arrays.
     */
    public void setFrame(Frame frame) {
        this.frame = frame;
    }
}
