/*
 * Empty BaseHandler subclass that adds no fields or methods of its own.
 */
package com.obdera.chinaacc.phone.personal.handler;

import com.obdera.frame.handler.BaseHandler;

public class UserInfoUpdateHandler extends BaseHandler {
}
