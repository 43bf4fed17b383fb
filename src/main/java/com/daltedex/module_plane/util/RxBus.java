/*
 * A process-wide event bus. post sends any object to the current subscribers, and toObservable
 * narrows the stream to one class.
 */
package com.daltedex.module_plane.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static final RxBus sIns = new RxBus();

    /**
     * PublishSubject replays nothing to late subscribers, and SerializedSubject serializes posts
     * from several threads.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getIns() {
        return sIns;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
