/*
 * Supplies RxJava schedulers for computation, I/O and UI work through one interface.
 */
package com.galronix.app.crm.commlib.utils.schedulers;

import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {

    Scheduler computation();

    Scheduler io();

    Scheduler ui();

}
