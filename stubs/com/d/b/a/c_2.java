// Stand-in for the shortened HTTP client library's rx adapter: runs the call when subscribed and
// emits its body, or its error.
package com.d.b.a;

import rx.Observable;
import rx.Subscriber;

public class c_2<T> implements com.d.a.a.b<T, Observable<T>> {

    @Override
    public Observable<T> a(final com.d.a.a.a<T> call) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                com.d.a.j.f<T> response = call.a();
                if (response.f() != null) {
                    subscriber.onError(response.f());
                    return;
                }
                subscriber.onNext(response.e());
                subscriber.onCompleted();
            }
        });
    }
}
