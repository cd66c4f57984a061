/*
 * Process-wide holders shared by the printer code: the application context and two executors. One
 * executor is pooled for background queries and the other posts to the main thread.
 */
package net.posprinter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class POSConnect {
    /** The application context; set by the app before a call that needs files. */
    public static Context appCtx;

    /** Runs the printer queries off the main thread. */
    public static Executor backgroundThreadExecutor = Executors.newCachedThreadPool();

    /** Delivers results on the main thread. */
    public static Executor mainThreadExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posts to the main looper's queue, so the command runs later on the main thread even
            // when called from it.
            handler.post(command);
        }
    };
}
