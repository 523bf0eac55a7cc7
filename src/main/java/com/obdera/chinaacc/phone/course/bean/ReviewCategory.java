/*
 * Immutable id and name of one review-experience category, as read from the review_category table.
 */
package com.obdera.chinaacc.phone.course.bean;

/**
 * 复习经验分类
 */
public class ReviewCategory {

	private final String id;
	private final String name;

	public ReviewCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
