/*
 * Holds a numeric status and a JSON string payload; get, getList and getDecrypt hand data to
 * JsonUtil.fromJson to build typed objects, and checkStatusOk treats only status 1 as success.
 */
package com.evdevel.beebox.dto;

import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.utils.StringUtil;

import java.lang.reflect.Type;

public class JsonResult {

    public JsonResult(int status, String data) {
        this.status = status;
        this.data = data;
    }

    public JsonResult(String status, String data) {
        this.status = StringUtil.toInt(status);
        this.data = data;
    }

    public int status;

    public String data;

    public <T> T get(Class<T> classOfT) {
        return JsonUtil.fromJson(data, classOfT);
    }

    public <T> T get(TypeToken<T> token) {
        return JsonUtil.fromJson(data, token);
    }

    public <T> T getList(Type token) {
        return JsonUtil.fromJson(data, token);
    }

    /**
     * Returns null for a null payload instead of parsing; otherwise the same as get.
     */
    public <T> T getDecrypt(Class<T> classOfT) {
        if (data == null) {
            return null;
        }
        return get(classOfT);
    }

    public <T> T getDecrypt(TypeToken<T> token) {
        if (data == null) {
            return null;
        }
        return get(token);
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

    /**
     * A null string yields null rather than a result object.
     */
    public static JsonResult fromString(String s) {
        if (s == null) {
            return null;
        }
        return JsonUtil.fromJson(s, JsonResult.class);
    }

    /**
     * Its status is not 1, so checkStatusOk reports false for it.
     */
    public static JsonResult fail() {
        return new JsonResult(5000000, null);
    }

    public boolean checkStatusOk() {
        return status == 1;
    }
}
