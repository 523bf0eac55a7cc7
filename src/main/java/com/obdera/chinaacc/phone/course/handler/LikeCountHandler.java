package com.obdera.chinaacc.phone.course.handler;

import com.obdera.frame.handler.BaseHandler;

public class LikeCountHandler extends BaseHandler {
}
