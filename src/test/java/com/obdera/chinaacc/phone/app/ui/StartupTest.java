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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartupTest extends AppTestBase {

	@Test
	public void startUpRunsEachStepAndASecondStartLoadsSavedTags() throws Exception {
		int reports = received("/analysis/report");
		ModelApplication app = startApp();
		File root = new File(Environment.getExternalStorageDirectory(), "chinaacc");
		assertTrue(new File(root, "download/.nomedia").isDirectory());
		assertTrue(new File(root, "download").isDirectory());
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
	public void withoutSdCardNoDirectoryIsCreated() throws Exception {
		ModelApplication app = startApp();
		File root = new File(Environment.getExternalStorageDirectory(), "chinaacc");
		deleteAll(root);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		app.initDirectories();
		assertFalse(root.exists());
	}

	@Test
	public void aMissingPropertiesAssetLeavesNoKeys() throws Exception {
		ModelApplication app = startApp();
		assertEquals("http://127.0.0.1:18080", PropertyLoader.getInstance().getProperties().getProperty("courseapi"));
		PropertyLoader.getInstance().load(app, "@school-x.example.properties");
		assertTrue(PropertyLoader.getInstance().getProperties().isEmpty());
		app.initDomain();
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
