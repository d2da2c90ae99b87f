/*
 * Creates a SurfaceView as its whole view and a VLC player bound to it, and starts the URL
 * argument stored under OpenPreviewVideoAction.JSON_VIDEO_URL at once if there is one. playByUrl
 * switches to another address later.
 */
package com.elrebex.meiavideo.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.hook.action.OpenPreviewVideoAction;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

/** Plays the videos Android's MediaPlayer can't (anything but mp4 and 3gp) with VLC. */
public class VlcVideoFragment extends Fragment {

	private MediaPlayer player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SurfaceView surface = new SurfaceView(getActivity());
		player = new MediaPlayer(new LibVLC(getActivity()));
		player.setVideoView(surface);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.getString(OpenPreviewVideoAction.JSON_VIDEO_URL) != null) {
			playByUrl(bundle.getString(OpenPreviewVideoAction.JSON_VIDEO_URL));
		}
		return surface;
	}

	/**
	 * Valid only after onCreateView has created player; stopping first lets the new URL replace
	 * the one playing.
	 */
	public void playByUrl(String url) {
		player.stop();
		player.play(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// player is still null if the view was never created.
		if (player != null) {
			player.release();
		}
	}
}
