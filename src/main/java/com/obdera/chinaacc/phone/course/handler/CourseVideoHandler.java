package com.obdera.chinaacc.phone.course.handler;

import com.obdera.frame.handler.BaseHandler;

public class CourseVideoHandler extends BaseHandler {
}
