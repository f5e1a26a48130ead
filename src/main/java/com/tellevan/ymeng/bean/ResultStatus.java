/*
 * Immutable pair of an integer code and a message, fixed at construction since the class has no
 * setters.
 */
package com.tellevan.ymeng.bean;

/**
 * 返回参数等
 */
public class ResultStatus {
    private int code;
    private String message;

    public ResultStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
