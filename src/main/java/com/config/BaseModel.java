package com.config;

/**
 * A backend reply: every JSON answer carries code (0 = success) and message; subclasses add the
 * datainfo of their own type.
 */
public class BaseModel {

    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
