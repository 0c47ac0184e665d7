/*
 * Wraps one JavaFX MediaPlayer that is static and so shared by every instance: constructing a new
 * instance interrupts the last poller thread, disposes the old player, then loads the given file
 * path as Media with autoplay on. The player's ready, end, stop, pause and playing callbacks
 * forward to the abstract hooks a subclass fills in. The playing callback starts a background
 * thread that calls setOnProgress every 200 ms while the status is PLAYING, until the current time
 * reaches the buffered time, then closes the player. Volume is static and clamped to 0..1, and the
 * instance's count becomes the cycle count on play.
 */
package org.briratix.GUI.Javafx;

import java.io.File;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

public abstract class Play_music {
	private String url ="";

	private static MediaPlayer player;
	private static double volumn = 1.0;
	/**
	 * Holds the most recent polling thread so the next constructor, even on another instance, can
	 * interrupt it.
	 */
	private static Thread poller;

	private int count = 1;
	
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			// The loop ends once the status is anything but PLAYING or the player is nulled by
			// close.
			while (player != null && player.getStatus().toString().equalsIgnoreCase("PLAYING")) {
				try {
					setOnProgress();
					// 尚未播放到緩衝結尾時繼續更新進度，否則關閉播放器
					if (player != null && !(player.getCurrentTime().toSeconds() >= player.getBufferProgressTime().toSeconds())) {
						Thread.sleep(200);
						continue;
					}
					close();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	};
	private Thread playing = new Thread(poll);

	
	abstract void setOnReady();
	abstract void setOnEndOfMedia();
	abstract void setOnStopped();
	abstract void setOnPaused();
	abstract void setOnPlaying();
	abstract void setOnProgress();

	
	
	
	public Play_music(String url) {
		
        if (poller != null) {
        	poller.interrupt();
        }
        if (player != null) {
        	player.dispose();
        	player.stop();
        	player = null;
		}
 
        this.url = url;
        File file = new File(this.url);
        if(file.isFile()){
        	player = new MediaPlayer( new Media(file.toURI().toString()) );
        	player.setAutoPlay(true);
        }
    	player.setOnReady(new Runnable() {
			public void run() {
				setOnReady();
			}
		});
    	player.setOnEndOfMedia(new Runnable() {
			public void run() {
				setOnEndOfMedia();
			}
		});
    	player.setOnStopped(new Runnable() {
			public void run() {
				setOnStopped();
			}
		});
    	player.setOnPaused(new Runnable() {
			public void run() {
				setOnPaused();
			}
		});
    	player.setOnPlaying(new Runnable() {
			public void run() {
				setOnPlaying();
				// onPlaying fires again after a pause, so a new thread is made only if the last
				// one has finished; a finished Thread cannot be restarted.
				if (!playing.isAlive()) {
					playing = new Thread(poll);
					playing.start();
				}
				poller = playing;
			}
		});
	}
	
	public String getUrl() {
		return url;
	}
	public int getCount() {
		return count;
	}
	public double getVolumn() {
		return volumn;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public void play() {
		if (player != null) {
			player.play();
			// Volume and cycle count are re-applied on every play call, so changes made while
			// stopped take effect here.
			player.setVolume(volumn);
			player.setCycleCount(this.count);
		}
	}
	public void pluse() {
		if (player != null) {
			player.pause();
		}
		playing.interrupt();
	}
	public void stop() {
		if (player != null) {
			player.stop();
		}
		playing.interrupt();
	}
	public static MediaPlayer getPlayer() {
		if (player != null) {
			return player;
		}
		return null;
	}
	
	public void close() {
		if (player != null) {
        	player.dispose();
        	player.stop();
        	player = null;
		}
		playing.interrupt();
	}
	
	// 當聲音大小有改變時呼叫
	public static void setOnVolume() {
	}
	
	/**
	 * Clamps to 0..1, e.g. 1.5 becomes 1, -0.2 becomes 0, 0.4 stays; the value is static, so later
	 * tracks keep it.
	 */
	public void setVolumn(double volumn) {
		if(volumn <=0){
			Play_music.volumn = 0;
		}else if(volumn >=1){
			Play_music.volumn = 1;
		}else{
			Play_music.volumn = volumn;
		}
		if (player != null) {
			setOnVolume();
			player.setVolume(Play_music.volumn);
		}
	}
}
