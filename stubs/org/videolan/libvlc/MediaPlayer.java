/* Stand-in for libVLC's player (see LibVLC): it renders nothing and keeps its state. */
package org.videolan.libvlc;

import android.view.SurfaceView;

public class MediaPlayer {

	private SurfaceView videoView;
	private String url;
	private boolean playing;

	public MediaPlayer(LibVLC libVLC) {
	}

	public void setVideoView(SurfaceView view) {
		videoView = view;
	}

	public void play(String mediaUrl) {
		if (videoView == null) {
			throw new IllegalStateException("no video view");
		}
		url = mediaUrl;
		playing = true;
		LibVLC.PLAYED.add(mediaUrl);
	}

	public void stop() {
		playing = false;
	}

	public void release() {
		playing = false;
		videoView = null;
	}

	public boolean isPlaying() {
		return playing;
	}

	public String getUrl() {
		return url;
	}
}
