/*
 * Process-wide event bus built on a single PublishSubject. post pushes an event to whoever is
 * subscribed at that moment, and subscribers pick events by class through toObservable. Events
 * posted before a subscription are not replayed.
 */
package com.cyvabex.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class RxBus {
    private static class SingletonHolder {
        private static final RxBus instance = new RxBus();
    }

    public static RxBus getInstance() {
        return SingletonHolder.instance;
    }

    private PublishSubject<Object> bus = PublishSubject.create();

    private RxBus() {
    }

    /**
     * Observers without their own scheduler receive the event on the caller's thread.
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * zip waits for the timer, so the event is emitted on the main thread after timeInMillis; the
     * returned Disposable is discarded.
     */
    public void postDelay(Object event, long timeInMillis) {
        Observable.zip(
                Observable.just(event),
                Observable.timer(timeInMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                (o, aLong) -> {
                    bus.onNext(o);
                    return true;
                }).subscribe();
    }

    /**
     * ofType also passes instances of subclasses of tClass.
     */
    public <T> Observable<T> toObservable(Class<T> tClass) {
        return bus.ofType(tClass);
    }
}
