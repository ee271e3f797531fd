/*
 * Adds a single text result to the fields it inherits from BaseResponseBean.
 */
package com.drasavia.zhixuezhen.org.model;

/**
 * Response whose result is plain text, for example the bind key of an account that is not bound
 * yet.
 */
public class Response4StrResultBean extends BaseResponseBean {

    private String result;

    public String getResult() {
        return result;
    }
}
