/*
 * Declares a BaseHandler subclass that adds no fields or methods of its own.
 */
package com.obdera.chinaacc.phone.app.handler;

import com.obdera.frame.handler.BaseHandler;

public class VersionHandler extends BaseHandler {
}
