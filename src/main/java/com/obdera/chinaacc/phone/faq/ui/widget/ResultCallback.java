/*
 * Callback that passes a typed result on success and no details on failure.
 */
package com.obdera.chinaacc.phone.faq.ui.widget;

public interface ResultCallback<T> {

	void onSuccess(T result);

	void onFailure();
}
