package com.syrano.eshop;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.hook.Hook;
import com.elrebex.activity.Constants;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.activity.main.WebViewFragment;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.clientpack.ClientPackUpdater;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays Android's part for the app under Robolectric: starts the manifest's launcher activity,
 * puts each activity the app starts on top of the last, closes finished ones and hands their
 * results back, and delivers meia:// links to the current screen's WebView as a page following
 * them would. Each screen that opens is printed to the log, if one is given.
 */
public class AppRunner {

	/**
	 * Bottom to top. requestCodes holds, at the same index, the code each activity was started
	 * with (-1 for none), so both lists must always change together.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/** Intents for other apps (dialer, gallery, camera...), which do not run here. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private final PrintStream log;
	/**
	 * Only this activity's started intents are read in handleStarts. It is set in push alone,
	 * before setup.
	 */
	private Activity last;

	public AppRunner(PrintStream log) {
		this.log = log;
	}

	/** Starts the app in the flavour as after a process start, and waits for the splash to hand over. */
	public AppRunner launch(Constants.AppFlag flavour) throws Exception {
		start(flavour);
		// At most 20 × 500 ms of simulated time; after that it returns even if the splash still
		// shows.
		for (int i = 0; i < 20 && current() instanceof Welcome; i++) {
			advance(500);
		}
		return this;
	}

	/** Starts the app's launcher activity in the flavour, with the statics of a new process. */
	public AppRunner start(Constants.AppFlag flavour) throws Exception {
		Constants.APP_FLAG = flavour;
		// The singleton is cleared by reflection so getInstance builds a fresh updater, as in a
		// new process. Otherwise one from an earlier run in the same JVM carries over.
		Field instance = ClientPackUpdater.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Welcome.CLIENT_PACK_BASE_PATH = "";
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// resolveActivity gives null when the manifest has no launcher activity, and this line
		// then throws NullPointerException.
		main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		// -1 because the first activity is not started for a result.
		push(main, -1);
		settle();
		return this;
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The current screen's page: a tab's page on the main screen, else the view R.id.webView. */
	public WebView webView() {
		Activity a = current();
		if (a instanceof MainActivity) {
			// The current tab's fragment must be a WebViewFragment; any other type throws
			// ClassCastException.
			return ((WebViewFragment) ((MainActivity) a).mTabHost.getCurrentFragment()).webview;
		}
		// With an empty stack, a is null and this throws NullPointerException.
		return (WebView) a.findViewById(R.id.webView);
	}

	/** The current page's "hook" object, through which a test plays the page calling back. */
	public Hook hook() {
		return (Hook) shadowOf(webView()).getJavascriptInterface("hook");
	}

	/** The last URL or script the current page was told to load. */
	public String lastLoaded() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** The page follows a link; returns what it then loaded (its callback script, say). */
	public String link(String url) {
		WebView web = webView();
		// The URL is kept so that only a load that changed is logged.
		String before = shadowOf(web).getLastLoadedUrl();
		if (log != null) {
			log.println("link " + url);
		}
		// The link goes straight to the client, as a navigation would. Its boolean result is
		// ignored.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		settle();
		String loaded = shadowOf(web).getLastLoadedUrl();
		if (log != null && loaded != null && !loaded.equals(before)) {
			log.println("  page loaded " + loaded);
		}
		return loaded;
	}

	/** Taps the current screen's view with that id, e.g. "backBtn". */
	public void tap(String idName) {
		Activity a = current();
		// getIdentifier gives 0 for an unknown name, findViewById then gives null, and
		// performClick throws NullPointerException.
		View view = a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
		if (log != null) {
			log.println("tap " + idName);
		}
		view.performClick();
		settle();
	}

	/** The current screen goes to the background (another window in front), and comes back. */
	public void pause() {
		// Unlike leaveAndReturn, neither pause nor resume settles; the caller settles if needed.
		stack.get(stack.size() - 1).pause();
	}

	public void resume() {
		stack.get(stack.size() - 1).resume();
	}

	/** The user leaves the app (home key) and comes back to the current screen. */
	public void leaveAndReturn() {
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		// Order on leaving is pause then stop. On return it is restart then resume.
		top.pause().stop();
		top.restart().resume();
		settle();
	}

	/** Moves the clock on and lets what came due run. */
	public void advance(long millis) {
		shadowMainLooper().idleFor(Duration.ofMillis(millis));
		settle();
	}

	/**
	 * Runs the main thread until the app is quiet: no client pack task running, and nothing new for
	 * a while from its other background threads.
	 */
	public void settle() {
		// This is a wall-clock cap of 15 s. Background threads run in real time while the main
		// looper only moves when idled.
		long deadline = System.currentTimeMillis() + 15000;
		ClientPackUpdater updater = ClientPackUpdater.getInstance(RuntimeEnvironment.getApplication());
		// Quiet means 8 passes in a row with no start, finish or running client pack task. With 25
		// ms sleeps, that is at least about 200 ms of calm.
		for (int quiet = 0; quiet < 8 && System.currentTimeMillis() < deadline;) {
			shadowMainLooper().idle();
			// The non-short-circuit | runs handleFinished even in a pass where starts were found.
			if (handleStarts() | handleFinished()) {
				quiet = 0;
				continue;
			}
			quiet = updater.isTaskExecuting() ? 0 : quiet + 1;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private boolean handleStarts() {
		boolean changed = false;
		ShadowActivity.IntentForResult started;
		while (last != null && (started = shadowOf(last).getNextStartedActivityForResult()) != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			changed = true;
			Intent intent = started.intent;
			// Implicit intents and intents for another package go to outside. They never become
			// activities here.
			if (intent.getComponent() == null
					|| !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				outside.add(intent);
				if (log != null) {
					log.println("outside app: " + intent);
				}
				continue;
			}
			int existing = indexOf(intent.getComponent().getClassName());
			// For CLEAR_TOP with the class already stacked, everything above it closes without
			// handing back results. The existing instance then gets the intent instead of a new
			// one being pushed.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && existing >= 0) {
				while (stack.size() > existing + 1) {
					pop(false);
				}
				stack.get(existing).newIntent(intent).restart().resume();
				print(current());
			} else {
				push(intent, started.requestCode);
			}
		}
		return changed;
	}

	private boolean handleFinished() {
		boolean changed = false;
		// Finishing activities below the top go first, without results. The loop walks downward so
		// the lower indexes stay valid after each remove; then finishing tops are popped with
		// results.
		for (int i = stack.size() - 2; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				stack.remove(i).destroy();
				// remove(int) removes by index here, keeping the two lists aligned.
				requestCodes.remove(i);
				changed = true;
			}
		}
		while (!stack.isEmpty() && current().isFinishing()) {
			pop(true);
			changed = true;
		}
		return changed;
	}

	private int indexOf(String className) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass().getName().equals(className)) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, int requestCode) {
		// The one below is paused before the new one is set up, and stopped only after it.
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(controller);
			requestCodes.add(requestCode);
			// This is set before setup so that starts made in onCreate are read from the new
			// activity.
			last = controller.get();
			controller.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (below != null) {
			below.stop();
		}
		print(current());
	}

	/** Closes the top activity; its result, if it was started for one, goes to the one below. */
	private void pop(boolean deliverResult) {
		ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
		// This is removed together with the controller so both lists stay aligned.
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		Activity finished = top.get();
		top.pause();
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			below.restart();
			// A negative code means the activity was not started for a result, so nothing is
			// delivered.
			if (deliverResult && requestCode >= 0) {
				shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
						shadowOf(finished).getResultIntent());
			}
			below.resume();
			if (log != null) {
				log.println("back to " + below.get().getClass().getSimpleName());
			}
		}
		// The closed activity is stopped and destroyed only after the one below has resumed.
		top.stop().destroy();
	}

	private void print(Activity a) {
		if (log == null || a == null) {
			return;
		}
		View title = a.findViewById(R.id.headTitle);
		WebView web = null;
		// Any RuntimeException from webView, such as a tab fragment of another type, just leaves
		// the URL out of the line.
		try {
			web = webView();
		} catch (RuntimeException e) {
		}
		log.println("screen " + a.getClass().getSimpleName()
				+ (title instanceof TextView ? " \"" + ((TextView) title).getText() + "\"" : "")
				+ (web != null ? " " + shadowOf(web).getLastLoadedUrl() : ""));
	}
}
