/*
 * Holds one grabbed frame with its sequence number, converting it to a BufferedImage and copying
 * its timestamp once, in the constructor.
 */
package org.briratix.javacv;

import java.awt.image.BufferedImage;

import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;

public class VideoFrame {
	
	
	private volatile Frame frame;
	private volatile long timeStamp;
	private volatile BufferedImage bi;
	private volatile int frameNumber;
	
	public VideoFrame(Frame frame,int frameNumber) 
	{
		this.frame = frame;
		BufferedImage bi = new Java2DFrameConverter().getBufferedImage(this.frame);
		this.timeStamp  = this.frame.timestamp;
		this.bi = bi;
		this.frameNumber = frameNumber;
	}
	
	public BufferedImage getBi()
	{
		return bi;
	}
	
	public long getTimeStamp(){
		return timeStamp;
	}
	
	public long getFrameNumber(){
		return frameNumber;
	}

	public Frame getFrame() {
		return frame;
	}

	/**
	 * Replaces only the frame; the image and timestamp keep the values taken from the frame given
	 * to the constructor.
	 */
	public void setFrame(Frame frame) {
		this.frame = frame;
	}
}
