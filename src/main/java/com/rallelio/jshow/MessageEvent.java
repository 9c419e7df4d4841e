/*
 * Carries a notice sent over EventBus. It holds a fixed message string, a changeable value and a
 * string map for extra fields. MainActivity.onEvent matches the message and value against Constant
 * values and reads the request type from the map.
 */
package com.rallelio.jshow;

import java.util.HashMap;

public class MessageEvent {
    /** Arbitrary value we can check against. */
    private final String message;
    private String value;
    private HashMap<String, String> userData;
    /**
     * This constructor leaves value null; callers that read it must expect that.
     */
    public MessageEvent(String message) {
        this.message = message;
        userData = new HashMap<String, String>();
    }

    public MessageEvent(String message, String value) {
        this.message = message;
        this.value = value;
        userData = new HashMap<String, String>();
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUserData(String key) {
        return this.userData.get(key);
    }

    public void addUserData(String key, String data) {
        this.userData.put(key, data);
    }

    public void clearUserData() {
        this.userData.clear();
    }
}
