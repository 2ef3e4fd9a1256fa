/*
 * Serializable generic carrier that pairs a tag string and a message string with a payload of type
 * T. All three are null after the no-argument constructor and are filled by the setters or by the
 * three-argument constructor.
 */
package com.base.bean;

import java.io.Serializable;

public class EventBusBean<T> implements Serializable {
    private String message;
    /**
     * Serializing the whole bean works only when the runtime value held here is itself
     * serializable.
     */
    private T data;
    private String tag;

    public EventBusBean() {
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public EventBusBean(String tag, String message, T data) {
        this.tag = tag;
        this.message = message;
        this.data = data;
    }
}
