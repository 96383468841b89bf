/*
 * Carries one string posted through EventBus; the text is fixed at construction.
 */
package com.galmeto.base.bean.event;

/**
 * EventBus 上的简单消息
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
