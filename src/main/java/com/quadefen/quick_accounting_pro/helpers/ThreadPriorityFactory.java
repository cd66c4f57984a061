/*
 * A thread factory for executors whose threads all have the given priority and the same name.
 */
package com.quadefen.quick_accounting_pro.helpers;

import java.util.concurrent.ThreadFactory;

/** Daemon threads at the given priority. */
public class ThreadPriorityFactory implements ThreadFactory {
    private final int priority;

    public ThreadPriorityFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "XD-worker");
        t.setPriority(priority);
        // As daemon threads, they do not keep the process alive on their own.
        t.setDaemon(true);
        return t;
    }
}
