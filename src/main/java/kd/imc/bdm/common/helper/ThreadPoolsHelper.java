// The application's shared thread pools.
package kd.imc.bdm.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolsHelper {

    /**
     * The pool has four worker threads, all named redConfirmUpdate. They are daemon threads, so
     * they do not keep the JVM running once the other threads end.
     */
    public static final ExecutorService redConfirmUpdateThreadPool = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "redConfirmUpdate");
        thread.setDaemon(true);
        return thread;
    });
}
