/*
 * Robolectric tests for the shake hooks on the two red-packet pages. A fake accelerometer is added
 * to the shadow SensorManager before each test, shake() pushes readings to whatever listeners are
 * registered, and advancing the looper clock shows whether the page's callback was loaded. The
 * tests cover a registration refused before the page exists, a threshold between a gentle and a
 * strong move, silence without window focus or while paused, unregistering, and sounds played by
 * type. sounds() reads the activity's private sp field to check which raw resource played.
 */
package com.elrebex.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.base.hook.HookURLAction;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.hook.LaiseeActivity;
import com.elrebex.activity.hook.SyraNoHongBaoActivity;
import com.syrano.eshop.AppRunner;
import com.syrano.eshop.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	/**
	 * The same Sensor object is added to the manager and set on every event, so listeners
	 * registered for it receive the readings.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private SensorManager sensors;

	@Before
	public void phoneWithAnAccelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
	}

	private void shake(float strength) {
		// Strength goes on the x axis while z keeps a constant 9.8, the pull of gravity at rest;
		// every event uses timestamp 1.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { strength, 0f, 9.8f }).setTimestamp(1).build());
	}

	private static SoundPool sounds(Activity screen) throws Exception {
		// getDeclaredField looks only at the activity's own class, so sp must be declared there
		// and not on a superclass.
		Field field = screen.getClass().getDeclaredField("sp");
		field.setAccessible(true);
		return (SoundPool) field.get(screen);
	}

	@Test
	public void shakingTheMeiaRedPacketPage() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		// Before the red-packet page is open, registering fails and returns the hook's standard
		// fail script.
		assertEquals(HookURLAction.gethookAPIFailCallScript(), runner.link("meia://function=RegisterShakeListener&callbackjs=shaken"));
		runner.link("meia://function=GoToNextPage&webTitle=红包&weburl=meili_hongbao&datajs=LaiseeActivity");
		Activity laisee = runner.current();
		assertTrue(laisee instanceof LaiseeActivity);
		assertTrue(runner.lastLoaded().endsWith("/download/www/meili_hongbao.html"));
		String page = runner.lastLoaded();
		runner.link("meia://function=RegisterShakeListener&callbackjs=shaken");
		// A strength of 3 must leave the page's URL unchanged, while 30 below triggers the
		// callback.
		shake(3f);
		// Advancing 200 ms lets any callback posted after the reading run.
		runner.advance(200);
		assertEquals("a gentle move is no shake", page, runner.lastLoaded());
		shake(30f);
		runner.advance(200);
		assertEquals("javascript:shaken()", runner.lastLoaded());
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// A counted shake also vibrates for 500 ms and plays the male shake sound.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertTrue(shadowOf(sounds(laisee)).wasResourcePlayed(R.raw.shake_sound_male));

		// Registering under a new callback name makes a later javascript:again() show that this
		// registration answered.
		runner.link("meia://function=RegisterShakeListener&callbackjs=again");
		laisee.onWindowFocusChanged(false);
		shake(30f);
		// Advances 1200 ms, longer than the 200 ms used elsewhere, so any delayed callback would
		// have loaded by now.
		runner.advance(1200);
		assertEquals("no shake without focus", "javascript:shaken()", runner.lastLoaded());
		laisee.onWindowFocusChanged(true);
		// Pausing and resuming must restore shake detection once focus is back.
		runner.pause();
		runner.resume();
		shake(30f);
		runner.advance(200);
		assertEquals("shakes count again after a pause", "javascript:again()", runner.lastLoaded());
		runner.link("meia://function=RegisterShakeListener&callbackjs=again");
		// Unregistering returns code 0000 and must leave the sensor manager with no listeners.
		assertEquals("javascript:done({\"code\":\"0000\"})",
				runner.link("meia://function=UnregisterShakeListener&callbackjs=done"));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());

		assertEquals("javascript:played()", runner.link("meia://function=PlaySoundByType&type=shake_match&callbackjs=played"));
		assertTrue(shadowOf(sounds(laisee)).wasResourcePlayed(R.raw.shake_match));
		// A sound type the hook does not know returns the fail script.
		assertEquals(HookURLAction.gethookAPIFailCallScript(),
				runner.link("meia://function=PlaySoundByType&type=drum&callbackjs=played"));
	}

	@Test
	public void shakingTheSyranoRedPacketPageButNotWhilePaused() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		runner.tap("start_btn");
		// This hook opens the syrano red-packet page directly, with no GoToNextPage link.
		runner.link("meia://function=gotomeihouhongbao");
		Activity hongbao = runner.current();
		assertTrue(hongbao instanceof SyraNoHongBaoActivity);
		runner.link("meia://function=RegisterShakeListener&callbackjs=shaken");
		shake(30f);
		runner.advance(200);
		assertEquals("javascript:shaken()", runner.lastLoaded());
		runner.link("meia://function=RegisterShakeListener&callbackjs=again");
		// While paused a strong shake must not load the again callback, even after 1200 ms.
		runner.pause();
		shake(30f);
		runner.advance(1200);
		assertEquals("no shake while paused", "javascript:shaken()", runner.lastLoaded());
		runner.resume();
		shake(30f);
		runner.advance(200);
		assertEquals("javascript:again()", runner.lastLoaded());
		runner.link("meia://function=RegisterShakeListener&callbackjs=again");
		assertEquals("javascript:done({\"code\":\"0000\"})",
				runner.link("meia://function=UnregisterShakeListener&callbackjs=done"));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
