/*
 * Response holder with a code, an Integer status, a message and an untyped data object. The static
 * factories set status to 1 for success or 0 for failure, checkStatusOk tests for 1, and get
 * converts data to a requested type through JsonUtil.fromObject.
 */
package com.evdevel.beebox.dto;

import com.google.gson.reflect.TypeToken;

public class Result {
	public String code;

    public Integer status;


    public String message;

    public Object data;

    public static Result sucess(String code) {
        Result result = new Result();
        result.status = 1;
        result.code = code;
        return result;
    }

    public static Result sucess(String code, Object data, String remark) {
        Result result = new Result();
        result.status = 1;
        result.message = remark;
        result.data = data;
        result.code = code;
        return result;
    }

    public static Result fail(String code) {
        Result result = new Result();
        result.status = 0;
        result.code = code;
        return result;
    }

    public static Result fail(String code, String remark) {
        Result result = new Result();
        result.status = 0;
        result.code = code;
        result.message = remark;
        return result;
    }

    public boolean checkStatusOk() {
        // Comparing unboxes status, so it must be non-null, as it is for every factory-built
        // Result.
        return status == 1;
    }
    
    public <T>T get(Class<T> classOfT){
    	return JsonUtil.fromObject(data, classOfT);
    }

    public <T> T get(TypeToken<T> token) {
        return JsonUtil.fromObject(data, token);
    }

}
