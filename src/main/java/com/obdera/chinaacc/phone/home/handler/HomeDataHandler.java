package com.obdera.chinaacc.phone.home.handler;

import com.obdera.frame.handler.BaseHandler;

public class HomeDataHandler extends BaseHandler {
}
