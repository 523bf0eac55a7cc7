/*
 * Keeps one shared registry that maps names to loader objects and, in a separate map, names to
 * saver objects.
 */
package com.obdera.cdel.datamanager;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据加载器、保存器的注册表
 */
public class DataManager {

	/**
	 * Created lazily on the first getInstance call; the synchronized getInstance keeps two threads
	 * from building two registries.
	 */
	private static DataManager instance;
	private final Map<String, Object> loaders = new HashMap<String, Object>();
	private final Map<String, Object> savers = new HashMap<String, Object>();

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public void registerLoader(String name, Object loader) {
		// Registering a name that is already present replaces the earlier loader, because
		// HashMap.put overwrites.
		loaders.put(name, loader);
	}

	public void registerSaver(String name, Object saver) {
		// The saver map works the same way: the last registration for a name wins.
		savers.put(name, saver);
	}
}
