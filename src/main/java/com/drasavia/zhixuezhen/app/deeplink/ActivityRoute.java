/*
 * Maps one exact path to opening a fragment-hosting activity through a Navigator. The chained
 * constructors default messageResId to -1, suppressMessage to false and the bundle provider to
 * null. dispatch turns these fields into the message and the extras that it passes to
 * Navigator.openActivity.
 */
package com.drasavia.zhixuezhen.app.deeplink;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.base.BaseFragment;

public class ActivityRoute implements PushRoute {
    public String pattern;

    /**
     * Values at or below zero mean no resource, and dispatch then passes an empty string: the
     * default -1 yields "" rather than null.
     */
    public int messageResId;

    /**
     * When true, dispatch passes a null message whatever messageResId holds.
     */
    public boolean suppressMessage;

    public Class<? extends BaseFragment> targetClass;

    public BundleExtractor bundleProvider;

    public ActivityRoute(String pattern){
        this(pattern,null);
    }

    public ActivityRoute(String pattern,Class<? extends BaseFragment> targetClass){
        this(pattern,-1,targetClass);
    }

    public ActivityRoute(String pattern,int messageResId,Class<? extends BaseFragment> targetClass){
        this(pattern,messageResId,targetClass,(BundleExtractor)null);
    }

    public ActivityRoute(String pattern,boolean suppressMessage,Class<? extends BaseFragment> targetClass){
        this(pattern,-1,suppressMessage,targetClass,(BundleExtractor)null);
    }

    public ActivityRoute(String pattern,int messageResId,Class<? extends BaseFragment> targetClass,BundleExtractor bundleProvider){
        this(pattern,messageResId,false,targetClass,bundleProvider);
    }

    public ActivityRoute(String pattern,int messageResId,boolean suppressMessage,Class<? extends BaseFragment> targetClass,BundleExtractor bundleProvider){
        this.pattern=pattern;
        this.messageResId=messageResId;
        this.suppressMessage=suppressMessage;
        this.targetClass=targetClass;
        this.bundleProvider=bundleProvider;
    }

    @Override
    public void dispatch(Uri uri,Navigator navigator){
        String message=null;
        if(!suppressMessage){
            message=messageResId>0?navigator.getContext().getString(messageResId):"";
        }
        // With no provider the activity is opened with a null bundle.
        Bundle bundle=bundleProvider!=null?bundleProvider.extractBundle(uri):null;
        navigator.openActivity(message,targetClass,bundle);
    }

    @Override
    public boolean matches(String path) {
        // This is an exact, null-tolerant comparison with no prefix or wildcard matching. A null
        // pattern matches only a null path.
        return TextUtils.equals(path,pattern);
    }
}
