/*
 * Lazily created singleton that collects registered handlers in one list; each register call
 * appends in order and keeps duplicates.
 */
package com.obdera.frame.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件处理器管理
 */
public class HandlerManager {

	private static HandlerManager instance;
	private final List<BaseHandler> handlers = new ArrayList<BaseHandler>();

	public static synchronized HandlerManager getInstance() {
		if (instance == null) {
			instance = new HandlerManager();
		}
		return instance;
	}

	public void register(List<BaseHandler> list) {
		handlers.addAll(list);
	}
}
