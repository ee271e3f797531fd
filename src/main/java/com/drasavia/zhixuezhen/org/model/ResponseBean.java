/*
 * Generic response entity. Through Gson's alternate names, parsing accepts either "message" or
 * "msg" and either "result" or "rs", and writing uses the first name of each pair.
 */
package com.drasavia.zhixuezhen.org.model;

import com.google.gson.annotations.SerializedName;

/**
 * 响应结果实体
 */

public class ResponseBean<T> {
	public int code;
	public boolean success;

	@SerializedName(value = "message", alternate = "msg")
	public String message;

	@SerializedName(value = "result", alternate = "rs")
	public T result;
}
