/*
 * Deprecated success response using the short JSON names msg and rs directly.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;

/**
 * 成功时响应结果
 *
 */
@Deprecated
public class ResponseBean4Suc<T> implements Serializable {
	public int code;
	public boolean success;
	public String msg;
	public T rs;
}
