/*
 * Tests the crash-report cycle. Opening the editor installs a default uncaught-exception handler,
 * and an exception thrown in a worker thread is written to the report file. The next start shows a
 * dialog: the positive button posts the report as a URL-encoded form to a local HTTP server, and
 * the negative button deletes the file without posting. setUp and tearDown save and restore the
 * JVM-wide default handler and the report.url system property, so no state leaks into other tests.
 */
package jp.co.telrotia.android.app.dskvzr;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.CrashReporter2;

/**
 * Crash reports: the installed handler writes the report of an uncaught exception; at the next
 * start the user sends it (a form posted to the report address) or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashJobTest {

    /**
     * Request bodies are filled by the server's thread and read by the test with a timeout, so a
     * blocking queue hands them across threads.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private Thread.UncaughtExceptionHandler previous;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The default handler is JVM-wide; it is saved here and restored in tearDown. Setting it
        // to null lets the editor install its handler from a clean start.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Port 0 takes any free port on loopback; the real port is read back for the URL below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report.php", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // A length of -1 sends 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The test points the report address at this local server through the report.url property.
        System.setProperty("report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report.php");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("report.url");
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    /** The editor installs the handler (and asks nothing yet); then a thread dies of an exception. */
    private CrashReporter2 crash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting the editor is what installs the handler; the report dialog must not appear
        // while no report file exists.
        Robolectric.buildActivity(DesktopVisualizerActivity.class).setup();
        assertNull(reportDialog());
        CrashReporter2 reporter = CrashReporter2.getInstalled();
        assertNotNull(reporter);
        // The worker thread has no handler of its own, so its exception goes to the installed
        // default handler.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        }, "worker");
        worker.start();
        // join() returns after the thread, and the handler running on it, have finished, so the
        // report file exists by the time it is checked.
        worker.join();
        File report = app.getFileStreamPath(app.getString(R.string.report_logfile));
        assertTrue(report.exists());
        String text = new String(Files.readAllBytes(report.toPath()), UTF_8);
        assertTrue(text, text.contains("Thread name: worker"));
        assertTrue(text, text.contains("IllegalStateException: boom in worker"));
        return reporter;
    }

    /**
     * Idles first so pending dialogs are shown, then returns the showing AlertDialog whose message
     * is the report message, or null.
     */
    private static AlertDialog reportDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        String message = RuntimeEnvironment.getApplication().getString(R.string.report_message);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The editor's next start asks whether to send the report. */
    private static AlertDialog askAtNextStart() {
        Robolectric.buildActivity(DesktopVisualizerActivity.class).setup();
        AlertDialog dialog = reportDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void sendPostsTheReportFormThenDeletesTheFile() throws Exception {
        CrashReporter2 reporter = crash();
        askAtNextStart().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Waits up to 20 seconds for the server to receive a post; null means nothing was posted.
        String form = posts.poll(20, TimeUnit.SECONDS);
        assertNotNull("no report posted", form);
        // The body is form-encoded, so it is decoded before the fields are matched.
        String decoded = URLDecoder.decode(form, "UTF-8");
        assertTrue(decoded, decoded.contains("body=Signature: "));
        assertTrue(decoded, decoded.contains("boom in worker"));
        assertTrue(decoded, decoded.contains("mode=reg"));
        String title = RuntimeEnvironment.getApplication().getString(R.string.report_mailtitle);
        assertTrue(decoded, decoded.contains("subj=[" + title + "(en)] Crash Report"));
        // Deletion may finish after the post arrives, so the file is polled up to 100 times at 50
        // ms intervals, about 5 seconds in all.
        for (int i = 0; i < 100 && reporter.logFile.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(reporter.logFile.exists());
    }

    @Test
    public void dontSendDeletesTheFileWithoutPost() throws Exception {
        CrashReporter2 reporter = crash();
        askAtNextStart().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(reporter.logFile.exists());
        // Waiting one second with no post shows that the negative button deletes the file without
        // sending anything.
        assertNull(posts.poll(1, TimeUnit.SECONDS));
    }
}
