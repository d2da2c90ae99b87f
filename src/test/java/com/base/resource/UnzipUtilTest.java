/*
 * Tests UnzipUtil.unZipFolder against archives built during the test in a per-test temporary
 * folder. One archive has a nested entry, which checks that missing folders are created and
 * contents are kept. The other has an entry whose name climbs out of the target, which must be
 * refused with an IOException and leave no file behind.
 */
package com.base.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Entries alternate name then UTF-8 text. An odd count makes namesAndTexts[i + 1] overrun on
	 * the last name.
	 */
	private File zip(String... namesAndTexts) throws IOException {
		File zip = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return zip;
	}

	@Test
	public void extractsEntriesIntoNewFolders() throws Exception {
		// "www" does not exist yet, so extraction has to create it along with authentication/
		// beneath it.
		File target = new File(tmp.getRoot(), "www");
		new UnzipUtil().unZipFolder(zip("index.html", "<p>home</p>", "authentication/new_logon.html", "<p>logon</p>")
				.getPath(), target.getPath());
		assertEquals("<p>logon</p>", new String(Files.readAllBytes(
				new File(target, "authentication/new_logon.html").toPath()), StandardCharsets.UTF_8));
		assertEquals("<p>home</p>", new String(Files.readAllBytes(new File(target, "index.html").toPath()),
				StandardCharsets.UTF_8));
	}

	@Test
	public void refusesEntryThatEscapesTheTarget() throws Exception {
		File target = new File(tmp.getRoot(), "www");
		try {
			new UnzipUtil().unZipFolder(zip("../evil.html", "x").getPath(), target.getPath());
			fail("an entry outside the target was extracted");
		} catch (IOException expected) {
			// "../evil.html" resolved against www lands in the temporary root, so a leaked file
			// would appear there.
			assertFalse(new File(tmp.getRoot(), "evil.html").exists());
		}
	}
}
