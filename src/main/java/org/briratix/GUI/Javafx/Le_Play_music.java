package org.briratix.GUI.Javafx;

import javafx.application.Platform;
import javafx.scene.control.ProgressBar;

import org.briratix.GUI.App.MusicPlayer;

public class Le_Play_music extends Play_music {

	public Le_Play_music(String musicURL) {
		super(musicURL);
	}

	@Override
	void setOnProgress() {
		 // Progress is played time over buffered time, e.g. 30 s played of 120 s buffered gives
		 // 0.25.
		 double progress = getPlayer().getCurrentTime().toSeconds()/getPlayer().getBufferProgressTime().toSeconds();
		 // This runs on the poller thread, so the bar is set on the JavaFX application thread.
		 Platform.runLater(() -> {
			 ProgressBar bar = (ProgressBar) MusicPlayer.stage.getScene().lookup("#progress");
			 bar.setProgress(progress);
		 });
	}

	@Override
	void setOnEndOfMedia() {
	}

	@Override
	void setOnPaused() {
		
	}

	@Override
	void setOnPlaying() {
		
	}

	@Override
	void setOnReady() {
		
	}

	@Override
	void setOnStopped() {
	
	}

}
