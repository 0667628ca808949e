package com.galronix.app.crm.commlib.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the work the app has in flight: idle when every increment has been matched by a
 * decrement. Thread-safe. It has no test-library types, so the app does not need espresso.
 */
public final class SimpleCountingIdlingResource {

    private final String resourceName;

    private final AtomicInteger counter = new AtomicInteger(0);

    public SimpleCountingIdlingResource(String resourceName) {
        this.resourceName = Preconditions.checkNotNull(resourceName);
    }

    public boolean isIdleNow() {
        return counter.get() == 0;
    }

    public void increment() {
        counter.getAndIncrement();
    }

    /**
     * Throws IllegalArgumentException when the count would go below zero.
     */
    public void decrement() {
        int counterVal = counter.decrementAndGet();
        if (counterVal < 0) {
            counter.incrementAndGet();
            throw new IllegalArgumentException("Counter " + resourceName + " has been corrupted!");
        }
    }
}
