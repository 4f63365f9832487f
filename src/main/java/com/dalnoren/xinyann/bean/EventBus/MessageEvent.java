/*
 * EventBus message holding one int tag, fixed at construction and read through getEventTag.
 */
package com.dalnoren.xinyann.bean.EventBus;

/**
 * EventBus消息：4 登录成功，5 注册成功，6 清除登录信息
 */
public class MessageEvent {

    private int eventTag;

    public MessageEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }
}
