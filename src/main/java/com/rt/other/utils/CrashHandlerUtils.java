/*
 * Installs a process-wide uncaught exception handler. getInstance gives a lazily made singleton,
 * and init records the log folder and puts the singleton in front of whatever default handler was
 * there. After that, each uncaught exception writes a timestamped file and is then passed to the
 * earlier handler.
 */
package com.rt.other.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the trace of an uncaught exception to a file under the log folder, then hands the
 * exception on to the handler that was there before.
 */
public class CrashHandlerUtils implements Thread.UncaughtExceptionHandler {
    /**
     * Made on the first getInstance call; the synchronized method keeps two threads from making
     * two instances.
     */
    private static CrashHandlerUtils instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String logPath;

    public static synchronized CrashHandlerUtils getInstance() {
        if (instance == null) {
            instance = new CrashHandlerUtils();
        }
        return instance;
    }

    public void init(Context context, String logPath) {
        this.logPath = logPath;
        // Without this check, a second init would record this object as the previous handler, and
        // uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(logPath);
        // The result of mkdirs is not checked. If the folder cannot be made, the FileWriter below
        // throws and the catch logs it.
        dir.mkdirs();
        // The name carries the time to the millisecond, so two crashes in the same second still
        // get separate files.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".log";
        // try-with-resources closes and flushes the writer even when printStackTrace throws.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("test", "crash log not written", e);
        }
        // The earlier handler, if any, still runs after the log is written. When there was none,
        // the method simply returns.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
