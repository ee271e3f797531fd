/*
 * In-process event bus keyed by arbitrary objects. observe creates a new PublishSubject on each
 * call and files it under its key. publishTo pushes an event to every subject under a key, and
 * unsubscribe removes one subject. publish uses the event's class name string as the key, so a
 * subscriber must observe under that exact string to receive it. Each key's list is guarded by
 * synchronizing on the list itself.
 */
package com.drasavia.zhixuezhen.base;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxEventBus {

    /**
     * EventBus Object key : subject
     */
    private ConcurrentHashMap<Object, List<Subject>> subjectsByKey = new ConcurrentHashMap<>();
    private static final String TAG = "k";
    private static RxEventBus instance;


    private RxEventBus() {
    }

    public static RxEventBus getInstance() {
        synchronized (RxEventBus.class) {
            if (instance == null) {
                instance = new RxEventBus();
            }

        }
        return instance;
    }

    /**
     * eventClass only fixes the generic type and is not checked here against published events.
     * Every call adds a further subject, so observing twice under one key delivers each event
     * twice.
     */
    public <T> Observable<T> observe(@NonNull Object key, @NonNull Class<T> eventClass) {


        List<Subject> subjects = subjectsByKey.get(key);
        if (subjects == null) {
            subjects = new ArrayList<>();
            subjectsByKey.put(key, subjects);
        }
        Subject<T, T> subject = PublishSubject.create();
        synchronized (subjects) {
            subjects.add(subject);
        }
        return subject;


    }


    /**
     * Expects the Observable returned by observe, which is removed by equality with the stored
     * subject. The key is dropped once its list is empty.
     */
    public void unsubscribe(@NonNull Object key, @NonNull Observable observable) {
        List<Subject> subjects = subjectsByKey.get(key);
        if (subjects != null) {
            synchronized (subjects) {
                subjects.remove(observable);
            }
            if (subjects == null || subjects.isEmpty()) {
                subjectsByKey.remove(key);
            }
        }

    }

    /**
     * An event of class a.b.Foo is published under the key "a.b.Foo", not under the Class object.
     */
    public void publish(@NonNull Object event) {
        publishTo(event.getClass().getName(), event);
    }

    public void publishTo(@NonNull Object key, @NonNull Object event) {
        List<Subject> subjects = subjectsByKey.get(key);
        if (subjects != null && !subjects.isEmpty()) {
            synchronized (subjects) {
                // Iterates over a copy, so a subscriber that adds or removes subjects for this key
                // from inside onNext does not disturb the loop.
                for (Subject subject : new ArrayList<>(subjects)) {
                    if (subject != null)
                        subject.onNext(event);
                }
            }
        }
    }


}
