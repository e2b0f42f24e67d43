package com.drabeto.fruitcut.base;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Keeps a report of an uncaught exception, under the given title, in the file bug_report.txt of the
 * app's files folder, then hands the crash on to the handler it replaced.
 */
public class BugReporter implements Thread.UncaughtExceptionHandler {
    public static final String FILE_NAME = "bug_report.txt";

    private final Context context;
    private final String title;
    private final Thread.UncaughtExceptionHandler previous;

    private BugReporter(Context context, String title, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.title = title;
        this.previous = previous;
    }

    public static void start(Activity activity, String title) {
        Thread.setDefaultUncaughtExceptionHandler(new BugReporter(activity.getApplicationContext(), title, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), FILE_NAME)));
            out.println(title);
            out.println("Thread: " + thread.getName());
            ex.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
