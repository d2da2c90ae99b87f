/*
 * Robolectric tests for the video preview screen that the OpenPreviewVideo hook opens over a web
 * page. The tests show which player fragment the video URL selects: mp4 and 3gp play in the
 * embedded MediaPlayer fragment, while rtmp, flv and m3u8 go to the VLC fragment, whose last
 * played URL is read from LibVLC.PLAYED. PreviewOtherVideo keeps the fragment when the new URL
 * suits it and swaps it otherwise. The embedded player is only set up once surfaceCreated fires,
 * so the tests fire the surface callbacks by hand. They then check that a recreated surface gets a
 * new player that resumes where the old one was, and that finishing the screen releases the
 * player.
 */
package com.elrebex.meiavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.meiavideo.view.EmbedVideoFragment;
import com.elrebex.meiavideo.view.VideoWebviewFragment;
import com.elrebex.meiavideo.view.VlcVideoFragment;
import com.syrano.eshop.AppRunner;
import com.syrano.eshop.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.videolan.libvlc.LibVLC;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private AppRunner runner;

	@Before
	public void mainScreen() throws Exception {
		// Every data source reports a 60000 ms duration and a zero preparation delay, so playback
		// can run the five seconds advanced below.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
	}

	private VideoPreview open(String videoUrl) {
		runner.link("meia://function=OpenPreviewVideo&datajs=video");
		// The preview image is left empty, and weburl points at a page in the client pack, which
		// loads in the web view fragment under the player.
		runner.hook().setData("{\"videoUrl\":\"" + videoUrl + "\",\"videoPreImgUrl\":\"\",\"weburl\":\""
				+ Welcome.CLIENT_PACK_BASE_PATH + "meigou-home.html\"}");
		runner.settle();
		// settle lets the hook start the preview activity before it is read as the current one.
		return (VideoPreview) runner.current();
	}

	private Fragment player(VideoPreview preview) {
		return preview.getSupportFragmentManager().findFragmentById(R.id.video_fragment);
	}

	/** The embedded player's MediaPlayer, once its surface is there. */
	private static MediaPlayer mediaPlayer(Fragment embed) throws Exception {
		// The player is read from the field on every call, because a new surface replaces the
		// MediaPlayer.
		Field field = EmbedVideoFragment.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(embed);
	}

	private void otherVideo(String url) {
		runner.link("meia://function=PreviewOtherVideo&datajs=other");
		runner.hook().setData("{\"url\":\"" + url + "\"}");
		runner.settle();
	}

	@Test
	public void anMp4PlaysInTheEmbeddedPlayerAboveItsPage() throws Exception {
		VideoPreview preview = open("http://localhost:8089/files/intro.mp4");
		Fragment embed = player(preview);
		assertTrue(embed instanceof EmbedVideoFragment);
		assertTrue(preview.getSupportFragmentManager().findFragmentById(R.id.webview_fragment) instanceof VideoWebviewFragment);
		assertTrue(runner.lastLoaded().endsWith("/download/www/meigou-home.html"));
		SurfaceView surface = (SurfaceView) embed.getView().findViewById(R.id.sv);
		// Fires surfaceCreated on every registered callback, which is what makes the fragment
		// create its player and set the data source.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		runner.settle();
		assertEquals(DataSource.toDataSource("http://localhost:8089/files/intro.mp4"), shadowOf(mediaPlayer(embed)).getDataSource());
		// Tapping the ready button starts playback.
		embed.getView().findViewById(R.id.btn_ready).performClick();
		assertTrue(mediaPlayer(embed).isPlaying());

		otherVideo("http://localhost:8089/files/second.3gp");
		// A 3gp URL keeps the same embedded fragment and only changes its data source.
		assertTrue(player(preview) == embed);
		assertEquals(DataSource.toDataSource("http://localhost:8089/files/second.3gp"), shadowOf(mediaPlayer(embed)).getDataSource());

		// An rtmp URL replaces the embedded fragment with the VLC one.
		otherVideo("rtmp://localhost/live/shop");
		assertTrue(player(preview) instanceof VlcVideoFragment);
		assertEquals("rtmp://localhost/live/shop", LibVLC.PLAYED.get(LibVLC.PLAYED.size() - 1));
	}

	@Test
	public void aNewSurfaceGoesOnWhereThePlayingVideoWas() throws Exception {
		VideoPreview preview = open("http://localhost:8089/files/intro.mp4");
		Fragment embed = player(preview);
		SurfaceView surface = (SurfaceView) embed.getView().findViewById(R.id.sv);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		runner.settle();
		embed.getView().findViewById(R.id.btn_ready).performClick();
		// Plays for five seconds so the position carried over to the next player can be checked.
		runner.advance(5000);
		MediaPlayer first = mediaPlayer(embed);
		// Destroying and recreating the surface must end the first player and start a second one
		// at the first one's position, at least 5000 ms.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(surface.getHolder());
			callback.surfaceCreated(surface.getHolder());
		}
		runner.settle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer second = mediaPlayer(embed);
		assertTrue(second.isPlaying());
		assertTrue(String.valueOf(second.getCurrentPosition()), second.getCurrentPosition() >= 5000);

		// Finishing the preview must release the player in use at that point.
		preview.finish();
		runner.settle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
		// Closing a preview whose surface never appeared must still return to the main activity.
		open("http://localhost:8089/files/intro.mp4").finish();
		runner.settle();
		assertTrue("closed before its surface was there", runner.current() instanceof com.elrebex.activity.main.MainActivity);
	}

	@Test
	public void otherVideosPlayWithVlc() throws Exception {
		// flv goes straight to VLC, and a following m3u8 keeps the same VLC fragment.
		VideoPreview preview = open("http://localhost:8089/files/intro.flv");
		Fragment vlc = player(preview);
		assertTrue(vlc instanceof VlcVideoFragment);
		assertEquals("http://localhost:8089/files/intro.flv", LibVLC.PLAYED.get(LibVLC.PLAYED.size() - 1));
		otherVideo("http://localhost:8089/files/next.m3u8");
		assertTrue(player(preview) == vlc);
		assertEquals("http://localhost:8089/files/next.m3u8", LibVLC.PLAYED.get(LibVLC.PLAYED.size() - 1));
	}
}
