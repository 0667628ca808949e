package com.galronix.app.crm.commlib.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus. Subscribers get only the events posted after they register.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serialized, so events may be posted from any thread.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * The posted events that are instances of eventType.
     */
    public <T> Observable<T> register(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
