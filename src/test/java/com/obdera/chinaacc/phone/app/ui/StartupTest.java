package com.obdera.chinaacc.phone.app.ui;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.GlobalConfig;
import com.obdera.frame.property.PropertyLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

	@Test
	public void startUpRunsEachStepAndASecondStartLoadsSavedTags() throws Exception {
		int reports = received("/analysis/report");
		ModelApplication app = startApp();
		File root = new File(Environment.getExternalStorageDirectory(), "chinaacc");
		assertTrue(new File(root, "download/.nomedia").isDirectory());
		assertTrue(new File(root, "log.txt").length() > 0);
		assertNotNull(GlobalConfig.screenResolution);
		assertEquals(0, DatabaseUtils.queryNumEntries(StartupHelper.getDatabase(), "clock"));
		assertTrue(await(() -> received("/analysis/report") > reports));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());

		// empty entries in the middle stay, trailing ones are dropped
		pref("tag_string", "kuaiji##VersionCode_44#");
		app.onCreate();
		assertEquals(Arrays.asList("kuaiji", "", "VersionCode_44"), BaseApplication.tags);
	}

	@Test
	public void noDirectoryWithoutSdCardAndNoKeysFromAMissingAsset() throws Exception {
		ModelApplication app = startApp();
		PropertyLoader.getInstance().getProperties().setProperty("rootpath", "fresh");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		app.initDirectories();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "fresh").exists());

		assertEquals("http://127.0.0.1:18080", PropertyLoader.getInstance().getProperties().getProperty("courseapi"));
		PropertyLoader.getInstance().load(app, "@school-x.example.properties");
		assertTrue(PropertyLoader.getInstance().getProperties().isEmpty());
		app.initDomain();
	}

}
