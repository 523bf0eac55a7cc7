/*
 * Lazily created singleton holding one Properties set read from an asset file.
 */
package com.obdera.frame.property;

import android.content.Context;

import com.obdera.frame.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets下的配置文件
 */
public class PropertyLoader {

	private static PropertyLoader instance;
	/**
	 * Empty until load runs, so getProperty returns null for every key before then.
	 */
	private Properties properties = new Properties();

	public static synchronized PropertyLoader getInstance() {
		if (instance == null) {
			instance = new PropertyLoader();
		}
		return instance;
	}

	public void load(Context context, String assetName) {
		Properties loaded = new Properties();
		try {
			InputStream in = context.getAssets().open(assetName);
			loaded.load(in);
			in.close();
		} catch (IOException e) {
			Logger.error("PropertyLoader", "读取配置失败: " + assetName);
		}
		// The new set replaces the old one instead of merging, even when reading failed part way.
		properties = loaded;
	}

	public Properties getProperties() {
		return properties;
	}
}
