/*
 * Opens a media file with FFmpeg, prints its stream lengths and rates, opens a Java Sound output
 * line matching its sample format, then grabs frames until the stream ends, showing each in a
 * window and counting video and audio frames separately. All of it runs in the constructor, which
 * ends the process on success and so never returns normally. The static helpers turn short or
 * float samples into volume-scaled 16-bit big-endian bytes.
 */
package org.briratix.javacv;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.bytedeco.javacv.CanvasFrame;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;

public class audioPlayback {
	/* 音频在主存的缓存 */
	ByteBuffer TLData;
	ByteBuffer TRData;
	byte[] tl;
	byte[] tr;
	/* 用于创建SourceDataLine对象 */
	private DataLine.Info dataLineInfo;
	/* AudioFormat对象定义了音乐数据的编码格式 */
	private AudioFormat af = null;
	byte[] combine;
	/* 音量控制 */
	float vol = 0.5f;

	private SourceDataLine sourceDataLine;
	
	private CanvasFrame window = new CanvasFrame("aa");

	/* 音乐样本的编码格式 */
	int sampleFormat;

	ShortBuffer ILData;
	ShortBuffer IRData;
	FloatBuffer leftData;
	FloatBuffer rightData;

	Buffer[] buf;

	public audioPlayback(String AfileName) throws FrameGrabber.Exception{		
		
		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(
				AfileName);
		try {
		grabber.start();

		grabber.getVideoFrameRate();
		
		System.err.println("\n ##################### getLengthInVideoFrames "
				+ grabber.getLengthInVideoFrames());
		System.err.println("\n ##################### getVideoFrameRate "
				+ grabber.getVideoFrameRate());
		System.err.println("\n ##################### getLengthInAudioFrames "
				+ grabber.getLengthInAudioFrames());
		System.err.println("\n ##################### getAudioFrameRate "
				+ grabber.getAudioFrameRate());
		System.err.println("\n ##################### getLengthInTime "
				+ grabber.getLengthInTime());
		// Reading the audio frame counts leaves the grabber past the video stream: start it again, as JFFMPEG_PLAYER does.
		grabber.restart();
		sampleFormat = grabber.getSampleFormat();

		printMusicInfo(grabber);
		initSourceDataLine(grabber);
		int i_v=1;
		int i_a=1;
		// 循环读取Frame并显示，同时统计视频帧和音频帧的数量
		for (;;) {
			// grab returns null at end of input; every returned frame, video or audio, goes to
			// showFrame before being counted.
			Frame frame = grabber.grab();
			if (frame == null) {
				break;
			}
			showFrame(frame);
			if (frame.getTypes().contains(Frame.Type.VIDEO))
			{
		         System.err.println(" #i_v "+ i_v);
				i_v++;
			}
			else if (frame.getTypes().contains(Frame.Type.AUDIO))
			{
		         System.err.println(" _i_a "+ i_a+" "+grabber.getTimestamp());
				i_a++;
			}
		}
		grabber.stop();
		} catch (FrameGrabber.Exception | RuntimeException e) {
			// The window is disposed and the grabber released; a release failure is attached as
			// suppressed, so the rethrown exception stays the first cause.
			window.dispose();
			try {
				grabber.release();
			} catch (FrameGrabber.Exception re) {
				e.addSuppressed(re);
			}
			throw e;
		}
		// Reached only after a clean end of stream.
		System.exit(0);
	}

	private void showFrame(Frame frame) 
	{
		window.showImage(frame);
		frame.getTypes().contains(Frame.Type.VIDEO);
	}

	private void printMusicInfo(FFmpegFrameGrabber grabber) {
	}

	private void initSourceDataLine(FFmpegFrameGrabber grabber) {
		// 判断是哪种编码格式
		switch (grabber.getSampleFormat()) {
		case 0:
		case 2:
		case 4:
		case 5:
		case 9:
		case 10:
		case 11:
			System.out.println("不支持的音乐格式");
			System.exit(0);
			break;
		case 1:
			// Frame size is one 2-byte sample per channel and frame rate equals sample rate: 44100
			// Hz stereo gives 4-byte frames at 44100 frames per second.
			af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
					grabber.getSampleRate(), 16, grabber.getAudioChannels(),
					grabber.getAudioChannels() * 2, grabber.getSampleRate(),
					true);
			break;
		case 3:
			af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
					grabber.getSampleRate(), 16, grabber.getAudioChannels(),
					grabber.getAudioChannels() * 2, grabber.getSampleRate(),
					true);
			break;
		case 6:
			af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
					grabber.getSampleRate(), 16, grabber.getAudioChannels(),
					grabber.getAudioChannels() * 2, grabber.getSampleRate(),
					true);
			break;
		case 7:
			// 32-bit samples, so a frame is channels times 4 bytes.
			af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
					grabber.getSampleRate(), 32, grabber.getAudioChannels(),
					grabber.getAudioChannels() * 4, grabber.getSampleRate(),
					true);
			break;
		case 8:
			af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
					grabber.getSampleRate(), 16, grabber.getAudioChannels(),
					grabber.getAudioChannels() * 2, grabber.getSampleRate(),
					true);
			break;
		default:
			System.out.println("不支持的音乐格式");
			System.exit(0);
		}

		// ==================初始化音乐播放类================
		dataLineInfo = new DataLine.Info(SourceDataLine.class, af,
				AudioSystem.NOT_SPECIFIED); // 此 class 的一个信息对象，其中包含所有必需的信息：音频格式和缓冲区大小
		try {
			// ======打开设备，为数据做好准备=============
			sourceDataLine = (SourceDataLine) AudioSystem.getLine(dataLineInfo);
			sourceDataLine.open(af);
			sourceDataLine.start();
		} catch (LineUnavailableException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将short样本按音量缩放后写入字节缓存。
	 * 
	 * @param IOData 音频样本
	 * @param volume 音量
	 * @return 缩放后的字节缓存
	 */
	public static ByteBuffer shortToByteValue(ShortBuffer IOData, float volume) {
		int size = IOData.capacity();
		
		// Absolute puts leave the result at position 0 and read IOData from index 0 to capacity,
		// whatever its position; default big-endian order matches the line format. Sample 1000 at
		// volume 0.5 becomes 500.
		ByteBuffer IData = ByteBuffer.allocate(size * 2);

		for (int i = 0; i < size; i++) {
			IData.putShort(i * 2, (short) (IOData.get(i) * volume));
		}
		return IData;
	}

	public static ByteBuffer floatToByteValue(FloatBuffer IOData, float volume) {
		int size = IOData.capacity();
		ByteBuffer IData = ByteBuffer.allocate(size * 2);// 两个字节 byte
		// Volume 0.5 gives a factor of 16384, so sample 0.25 becomes 4096 and values beyond 1.0
		// are clamped to plus or minus 16384.
		volume = (float) 2 * 16384 * volume;
		for (int i = 0; i < size; i++) {
			float pcm_val = 0;
			pcm_val = IOData.get(i) * volume;
			if (pcm_val > volume)
				pcm_val = volume;
			// At volume 1 the first clamp still allows 32768, one past the short range, so this
			// cap holds it at 32767.
			if (pcm_val > Short.MAX_VALUE)
				pcm_val = Short.MAX_VALUE;
			if (pcm_val < -volume)
				pcm_val = -volume;

			IData.putShort(i * 2, (short) pcm_val);
		}
		return IData;
	}

	/* just for trying: args[0] is the media file, /home/user/Videos/ceshi.mp4 without one */
	public static void main(String[] args){
		// Failures while opening or reading the file are printed, not rethrown.
		try {
			new audioPlayback(args.length == 0 ? "/home/user/Videos/ceshi.mp4" : args[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
