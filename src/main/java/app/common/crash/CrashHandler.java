/*
 * Installs a process-wide uncaught exception handler that saves a crash log through CrashSaver and
 * then hands the exception to the handler installed before it.
 */
package app.common.crash;

import android.content.Context;

public class CrashHandler {

    public Context appContext;

    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler instance;

    public CrashHandler(Context context) {
        // Keeps the application context so the handler, which lives as long as the process, holds
        // no shorter-lived context.
        appContext = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                recordCrash(e, true);
                defaultHandler.uncaughtException(t, e);
            }
        });
    }

    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    public final void recordCrash(Throwable throwable, boolean isFatal) {
        CrashSaver.saveCrashLog(appContext, throwable, isFatal);
    }
}
