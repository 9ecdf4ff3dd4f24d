// Stand-in for the EasyThread library (com.lzh.easythread), which no registry serves: a named
// thread pool built through EasyThread.Builder, on java.util.concurrent.
package com.lzh.easythread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class EasyThread {

    private final ExecutorService pool;

    private EasyThread(int size, final int priority, final String name) {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setPriority(priority);
                // the pools must not keep the process alive on their own
                thread.setDaemon(true);
                return thread;
            }
        };
        pool = size == 1 ? Executors.newSingleThreadExecutor(factory) : Executors.newFixedThreadPool(size, factory);
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public static final class Builder {
        private final int size;
        private int priority = Thread.NORM_PRIORITY;
        private String name;

        private Builder(int size, String name) {
            this.size = Math.max(1, size);
            this.name = name;
        }

        /** One thread: tasks run one after another in the order they were given. */
        public static Builder createSingle() {
            return new Builder(1, "SINGLE");
        }

        public static Builder createFixed(int size) {
            return new Builder(size, "FIXED");
        }

        public Builder setName(String name) {
            if (name != null && name.length() > 0) this.name = name;
            return this;
        }

        /** Thread priority, kept within 1..10. */
        public Builder setPriority(int priority) {
            this.priority = Math.min(Thread.MAX_PRIORITY, Math.max(Thread.MIN_PRIORITY, priority));
            return this;
        }

        public EasyThread build() {
            return new EasyThread(size, priority, name);
        }
    }
}
