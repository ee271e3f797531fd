/*
 * Adapts an RxJava Observer into two callbacks: each emitted item goes to onSuccess, an error goes
 * to onFailure, and completion is ignored.
 */
package com.drasavia.zhixuezhen.org.net;

import rx.Observer;

public abstract class ResponseObserver<T> implements Observer<T> {
    @Override
    public void onCompleted() {
    }


    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }
    protected abstract void onSuccess(T t);

    protected abstract void onFailure(Throwable throwable);
}
