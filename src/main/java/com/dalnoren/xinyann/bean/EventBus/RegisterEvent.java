/*
 * Carries one int tag set at construction. As its own class, it is delivered only to RegisterEvent
 * subscribers, not MessageEvent ones.
 */
package com.dalnoren.xinyann.bean.EventBus;

/**
 * EventBus注册消息：105 注册完成（关闭登录页）
 */
public class RegisterEvent {

    private int eventTag;

    public RegisterEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }
}
