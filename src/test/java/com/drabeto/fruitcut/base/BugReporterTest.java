/*
 * Checks that BugReporter.start installs a default uncaught-exception handler which writes a
 * report file in the activity's files directory and then passes the exception to the handler that
 * was in place before. A recording handler is set first so that hand-off can be seen, and the
 * finally block puts the original handler back so other tests keep it.
 */
package com.drabeto.fruitcut.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BugReporterTest {

    @Test
    public void uncaughtExceptionLeavesReportAndHandsCrashOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            BugReporter.start(activity, "Fruit Cut Bug Report");
            final RuntimeException crash = new IllegalStateException("boom");
            // The exception is thrown on a separate thread; join waits until that thread ends, and
            // the handler runs before it ends, so the file exists when it is read.
            Thread thread = new Thread(() -> { throw crash; });
            thread.start();
            thread.join();
            String report = new String(Files.readAllBytes(new File(activity.getFilesDir(), BugReporter.FILE_NAME).toPath()));
            // The report starts with the title given to start and contains the exception's class
            // name and message.
            assertTrue(report, report.startsWith("Fruit Cut Bug Report"));
            assertTrue(report, report.contains("IllegalStateException: boom"));
            assertSame(crash, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
