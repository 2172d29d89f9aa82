/*
 * One cached thread pool shared by the whole process and created when the class loads. It adds
 * threads as tasks need them and reuses idle ones.
 */
package app.base.core.tools.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络等耗时任务的共享线程池。
 */
public class ThreadExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
