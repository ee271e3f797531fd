/*
 * Base response entity carrying a numeric code and a message, with a fixed serialVersionUID.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;

/**
 * 基类响应实体类
 *
 */
public class BaseResponseBean implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;

    public int code;
    public String message;
}
