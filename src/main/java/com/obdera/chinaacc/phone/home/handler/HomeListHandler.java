package com.obdera.chinaacc.phone.home.handler;

import com.obdera.frame.handler.BaseHandler;

public class HomeListHandler extends BaseHandler {
}
