package com.syrano.eshop;

import com.elrebex.activity.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way Android would, under Robolectric, and prints each screen that opens; then
 * delivers the given meia:// links to the current screen's page in turn ("tap:ID" taps the view
 * with that id instead; "data:JSON" is the page handing data to hook.setData, as it does when a link
 * names a datajs function). Not a test: run it with
 * mvn -q test -Dtest=Start [-Dflavour=meia] [-Dlinks="tap:start_btn meia://function=..."]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		AppRunner runner = new AppRunner(System.out)
				.launch(Constants.AppFlag.valueOf(System.getProperty("flavour", "syrano")));
		// An unset or blank property splits into one empty string, which is skipped below.
		for (String link : System.getProperty("links", "").trim().split("\\s+")) {
			if (link.startsWith("tap:")) {
				runner.tap(link.substring(4));
			} else if (link.startsWith("data:")) {
				System.out.println("page data " + link.substring(5));
				// This plays the page calling back with data, as when a link names a datajs
				// function. The settle then lets the app act on it.
				runner.hook().setData(link.substring(5));
				runner.settle();
			} else if (!link.isEmpty()) {
				runner.link(link);
			}
		}
	}
}
