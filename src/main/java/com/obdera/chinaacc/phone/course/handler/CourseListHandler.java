package com.obdera.chinaacc.phone.course.handler;

import com.obdera.frame.handler.BaseHandler;

public class CourseListHandler extends BaseHandler {
}
