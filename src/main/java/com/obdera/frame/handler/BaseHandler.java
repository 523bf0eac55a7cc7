package com.obdera.frame.handler;

/**
 * 事件处理器基类
 */
public abstract class BaseHandler {
}
