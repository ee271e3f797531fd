/*
 * Carries one status code set through its setter; the code stays 0 until it is set.
 */
package com.drasavia.zhixuezhen.module.h5;

/**
 * Status reply to the page, for example 400 when an upload could not be done.
 */
public class JsCallBack {

    private int statuscode;

    public void setStatuscode(int statuscode) {
        this.statuscode = statuscode;
    }
}
