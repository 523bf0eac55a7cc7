/*
 * Checks startup: SD card directories, log file, screen size and usage report, then the splash
 * screen leading to TabMainActivity; and that without an SD card no directory is made.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.content.Intent;
import android.os.Environment;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.frame.config.GlobalConfig;
import com.obdera.frame.property.PropertyLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

	@Test
	public void startUpRunsEachStepToTheMainScreen() throws Exception {
		// Counted before startApp, because creating the app is what sends the report.
		int reports = received("/analysis/report");
		startApp();
		File root = new File(Environment.getExternalStorageDirectory(), "chinaacc");
		assertTrue(new File(root, "download/.nomedia").isDirectory());
		assertTrue(new File(root, "log.txt").length() > 0);
		assertNotNull(GlobalConfig.screenResolution);
		assertTrue(await(() -> received("/analysis/report") > reports));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noDirectoryWithoutSdCard() throws Exception {
		ModelApplication app = startApp();
		// A fresh root name, so directories startApp already made cannot affect the check.
		PropertyLoader.getInstance().getProperties().setProperty("rootpath", "fresh");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, initDirectories must not create the new root.
		app.initDirectories();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "fresh").exists());
	}

}
