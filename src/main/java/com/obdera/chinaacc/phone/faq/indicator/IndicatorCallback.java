/*
 * Plain holder for one tab's display name and the id its list queries by.
 */
package com.obdera.chinaacc.phone.faq.indicator;

/**
 * 一个标签页: 名称和id
 */
public class IndicatorCallback {

	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
