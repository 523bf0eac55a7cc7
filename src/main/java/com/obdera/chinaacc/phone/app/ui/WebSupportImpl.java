package com.obdera.chinaacc.phone.app.ui;

/**
 * 网页的cookie与JS支持
 */
public class WebSupportImpl {
}
