/*
 * Sets itself as the process-wide default uncaught-exception handler, writes a crash report file
 * when a thread dies, and offers to send that file on a later start. install and installWithTitles
 * create one instance that wraps the previous default handler, or return the one already
 * installed; getInstalled finds it again. uncaughtException calls writeReport and then passes the
 * crash on to the wrapped handler. showReportDialog looks for the file and, through
 * DeleteOrSendListener, either starts a CrashReportSender thread or deletes the file. Both
 * isSignatureValid and the first line of each report hash bytes taken from the package signature
 * with MD5.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public final class CrashReporter2 implements Thread.UncaughtExceptionHandler {

	private static int seed = 238;

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final boolean useExternalStorage;
    private final String logFileName;
    private final String packageName;
    private final String appVersion;
    private final String device;
    private final String model;
    private final String sdk;
    private final String display;
    final String appName;

    /**
     * Holds the resource ids of the report dialog's title, message and buttons, plus a text that
     * is handed once to a reporter's constructor.
     */
    public static final class ReportDialogConfig {
        public ReportDialogConfig(
            final int titleId, final int messageId,
            final int positiveId, final int negativeId) {
            title = R.string.report_title;
            message = R.string.report_message;
            yesLabel = android.R.string.yes;
            noLabel = android.R.string.no;
        }

        public final int title;
        public final int message;
        public final int yesLabel;
        public final int noLabel;

        /**
         * setPendingText and takePendingText are both synchronized on the config, so a text set on
         * one thread is seen whole by the reporter's constructor on another.
         */
        public final synchronized void setPendingText(final String text) {
            pendingText = text;
        }
        String pendingText;

        /**
         * Clears the stored text while returning it, so only the first reporter built from this
         * config receives it. A second call returns null.
         */
        final synchronized String takePendingText() {
            final String text = pendingText;
            pendingText = null;
            return text;
        }
    }

	/**
	 * Caches the answer of isSignatureValid. Null means not yet checked; otherwise the stored
	 * Boolean is returned without hashing again.
	 */
	private final AtomicReference<Boolean> signatureVerified;

	/**
	 * The report is written to this path and later read, sent or deleted. It lies in the app's
	 * private files directory because useExternalStorage is set to false.
	 */
	public final File logFile;

	/**
	 * Extra text taken from the config at construction and printed in every report, between the
	 * device lines and the stack trace.
	 */
	private final String pendingText;

	/**
	 * Hex MD5 of the first package signature, or null when it could not be computed. It is printed
	 * as the first line of each report.
	 */
	private final String signature;

	public final ReportDialogConfig config;

	

    public static CrashReporter2 install(
        final Context ctx,
        final String baseTitle,
        final String logFileName,
        final ReportDialogConfig config) {
        CrashReporter2 instance = null;

        try {
            // 言語コードを付与
            final Locale loc = Locale.getDefault();
            // The default locale's language is appended in parentheses, so baseTitle "Crash" under
            // a Japanese locale becomes "Crash(ja)". An empty language leaves the title unchanged.
            String title = baseTitle;

            if (loc != null) {
                final String lang = loc.getLanguage(); 
                if (!TextUtils.isEmpty(lang)) {
                    title += "(" + lang + ")";
                }
            }

            final Thread.UncaughtExceptionHandler handler;
            // If a CrashReporter2 is already the default handler it is reused as it is, and the
            // title, file name and config given here are not applied to it.
            if ((handler = Thread
                    .getDefaultUncaughtExceptionHandler()) instanceof CrashReporter2) {
	                instance = (CrashReporter2)handler;
	            } else {
	                // Otherwise the current default handler, which may be null, is kept inside the
	                // new instance so that crashes are still passed on to it.
	                instance = new CrashReporter2(
	                    handler, ctx,
	                     title, false, logFileName, config);
	                Thread.setDefaultUncaughtExceptionHandler(instance);
	            }
        } catch (final Throwable t) {
        }

        // Null when anything above threw, so callers must check the result before using it.
        return instance;
    }

    public static CrashReporter2 installWithTitles(final Context ctx,
            final String defaultTitle, final String defaultLogFileName,
            final ReportDialogConfig config) {
        // Resource strings, when they can be read, take the place of the passed defaults for both
        // the title and the log file name.
        final String title = getStringOrDefault(ctx, R.string.report_mailtitle,
                defaultTitle);
        final String logFileName = getStringOrDefault(ctx, R.string.report_logfile,
                defaultLogFileName);
        return install(ctx, title, logFileName, config);
    }

    private static String getStringOrDefault(final Context ctx, final int id,
            final String defaultString) {
        // Zero is not a valid resource id, so it goes straight to the default. A lookup that
        // throws, for example for a missing resource, also falls back to the default.
        if (id == 0) {
            return defaultString;
        }
        try {
            return ctx.getString(id);
        } catch (final Exception e) {
            return defaultString;
        }
    }

    /**
     * Finds the reporter only while it is still the default handler. If other code has since
     * replaced that handler, null is returned even though an instance exists.
     */
    public static CrashReporter2 getInstalled() {
        final Thread.UncaughtExceptionHandler handler;
        final CrashReporter2 installedHandler;
        if ((handler = Thread
                .getDefaultUncaughtExceptionHandler()) instanceof CrashReporter2) {
            installedHandler = (CrashReporter2) handler;
        } else {
            installedHandler = null;
        }

        return installedHandler;
    }

    private CrashReporter2(final Thread.UncaughtExceptionHandler defaultHandler,
            final Context ctx, final String title, final boolean useExternalStorage,
            final String logFileName, final ReportDialogConfig config) {
        signatureVerified = new AtomicReference<Boolean>();
        this.logFileName = logFileName;
        this.defaultHandler = defaultHandler;
        this.config = config;

        // コンテキストからアプリ情報を得る
        String appVersion = null;
        String packageName = null;
        // If getPackageInfo throws, packageName keeps the value already read and appVersion stays
        // null, which the report prints as "null".
        try {
            PackageManager packageManager = ctx.getPackageManager();
            packageName = ctx.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;
        } catch (final Exception e) {
        }

        appName = title;
        this.appVersion = appVersion;
        this.packageName = packageName;
        device = android.os.Build.DEVICE;
        model = android.os.Build.MODEL;
        sdk = android.os.Build.VERSION.SDK;

        display = android.os.Build.DISPLAY;
        this.useExternalStorage = false;

        // ログファイル
        if (this.useExternalStorage) {
            final String path = Environment.getExternalStorageDirectory().getPath();
            this.logFile = new File(path + File.separator + this.logFileName);
        } else {
            // getFileStreamPath gives a path inside the app's private files directory. The file
            // itself is only created by writeReport.
            this.logFile = ctx.getFileStreamPath(this.logFileName);
        }

		signature = getSignatureHash(ctx);

        // Taking the pending text also clears it in the config.
        pendingText = config.takePendingText();
    }

	private static String getSignatureHash(final Context ctx) {
		try {
			final PackageInfo myPackageInfo
				= ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			// Reads PackageInfo.signatures by reflection. An empty array skips the hashing and the
			// method returns null.
			final Field signaturesField = Class.forName(
					"android.content.pm.PackageInfo").getField("signatures");
			final Object[] signatures
				= (Object[])signaturesField.get(myPackageInfo);
			if (signatures.length != 0) {
				// Only the first signature is hashed. The bytes to hash come from a method, named
				// by ps, that is invoked reflectively on that signature object.
				final Object signature = signatures[0];
				final MessageDigest hash = MessageDigest.getInstance("MD5");
				if (hash == null) {
					return null;
				}
				final byte[] digest;
				try {
					digest = (byte[])Class.forName(ps(
						stringTable[0], stringTable[0], stringTable[34]))
							.getMethod(ps(stringTable[34],
							stringTable[34], stringTable[0]), (Class[])null)
							.invoke(signature, (Object[])null);
				} catch (final Throwable t) {
					// Reflection wraps an exception from the invoked method in an
					// InvocationTargetException. Rethrowing its cause sends that failure to the
					// outer catch, which leads to null.
					throw t.getCause();
				}
				// MD5 yields 16 bytes, which HexUtils.toHex turns into the returned string.
				return HexUtils.toHex(hash.digest(digest));
			}
		} catch (Throwable t) {
		}
		return null;
	}

    @Override
    public final void uncaughtException(final Thread t, final Throwable e) {
        final String name = t.getName();

        try {
           // Errors while writing are swallowed, so the crash always reaches the wrapped handler
           // below.
           writeReport(name, e);
        } catch (final Exception ex) {
        }

        // Passing the crash on keeps the platform's normal crash handling after the report is
        // saved. With no previous handler the method simply returns.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Synchronized so that two threads crashing at once do not write the file together.
     * FileOutputStream truncates the file, so only the latest crash is kept.
     */
    public final synchronized void writeReport(final String threadname, final Throwable e) {
        PrintWriter out = null;

        try {
            out = new PrintWriter(new FileOutputStream(logFile));

            // Layout: one line each for signature, thread, package, version, device, model, SDK
            // and display, then the pending text if present, a blank line and the stack trace.
            out.println("Signature: " + signature);
            out.println("Thread name: " + threadname);
            out.println("Application: " + this.packageName);
            out.println("Version: " + this.appVersion);
            out.println("Device: " + this.device);
            out.println("Model: " + this.model);
            out.println("SDK: " + this.sdk);
            out.println("Display: " + this.display);

            if (this.pendingText != null) {
                out.println(this.pendingText);
            }

            out.println();
            e.printStackTrace(out);
        } catch (final Exception ex) {
        } finally {
            // Closing flushes the PrintWriter. It also runs after a failure part way through, so
            // the stream opened above is not left open.
            if (out != null) {
                try { out.close(); } catch (final Exception ex) {}
            }
        }
    }

    /**
     * Reads the file line by line and joins the lines with CRLF, so "a\nb" comes back as
     * "a\r\nb\r\n". An empty file gives an empty string; a missing or unreadable file gives null.
     */
    static String readFile(final File logFile) {
        final StringBuilder sb = new StringBuilder();
        BufferedReader busr = null;

        try {
            busr = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = busr.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
        } catch (final Exception ex) {
            return null;
        } finally {
            if (busr != null) {
                try { busr.close(); } catch (final Exception ex) {}
            }
        }

        return sb.toString();
    }

    public interface CompletionCallback {
        void run();
    }

    /**
     * A null callback is allowed and ignored.
     */
    public static void invokeCallback(final CompletionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.run();
    }

    /**
     * Marker type with no methods, passed through to CrashReportSender.
     */
    public interface SendTag {
    }

    /**
     * At the next start, asks whether to send the report file if there is one: yes posts it, no
     * deletes it.
     */
    public final void showReportDialog(final Context context, final CompletionCallback finishCallback) {
        // Without a report file no dialog appears and finishCallback is not invoked.
        if (logFile != null && logFile.exists()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(config.title);
            builder.setMessage(config.message);
            builder.setPositiveButton(config.yesLabel, new DeleteOrSendListener(true, logFile, finishCallback, null));
            builder.setNegativeButton(config.noLabel, new DeleteOrSendListener(false, logFile, finishCallback, null));
            // The dialog is not cancelable, so it closes only through one of its two buttons,
            // which then run the callback.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * An inner class, so the sender it starts can be given the enclosing reporter as
     * CrashReporter2.this. Each button gets its own instance, fixed to either send or delete.
     */
    public final class DeleteOrSendListener implements DialogInterface.OnClickListener {

	        public DeleteOrSendListener(final boolean sendReport,
	                final File reportFile, final CompletionCallback finishCallback,
	                final SendTag listener) {
	            this.sendReport = sendReport;
	            this.reportFile = reportFile;
	            this.finishCallback = finishCallback;
				this.listener = null;
	        }

	        private final boolean sendReport;
	        private final File reportFile;
	        private final CompletionCallback finishCallback;
			private final SendTag listener;

	        @Override
	        public final void onClick(final DialogInterface dialog, final int which) {
	            try {
	                // ログファイルの参照を保持する
	                final File targetFile = reportFile;

	                // The upload runs on its own thread so the click handler does not wait for the
	                // network. The sender deletes the file when it is done.
	                if (sendReport) {
	                    // サーバーに投げる
						final Thread thread = new Thread(
							new CrashReportSender(CrashReporter2.this, targetFile, listener),
	                        "CrashLogSender");
	                    // A daemon thread does not keep the JVM alive by itself, so the upload can
	                    // be cut off if the process ends first.
	                    thread.setDaemon(true);
	                    thread.start();
	                } else {
	                    // サーバーに投げない場合はログファイルを削除
	                    if (targetFile != null && targetFile.exists()) {
	                        targetFile.delete();
	                    }
	                }
	            } finally {
	                // This is in finally so the dialog closes and the callback runs even if
	                // starting the thread throws.
	                dialog.dismiss();
	                invokeCallback(finishCallback);
	            }
	        }
	 }
		/**
		 * 難読化された名前を復号するためのデータ
		 */
		private static final byte[] stringTable = {
			1, -0x78, 0x1D, 0x59, -0x03, -0x2B, 0x39, -0x03, -0x0D, -0x22,
			0x33, 0x02, -0x0F, 0x1A, 0x0F, -0x08, 0x10, -0x01, -0x04, -0x03,
			-0x34, 0x37, 0x0E, 0x01, 0x08, -0x0D, 0x0B, 0x08, -0x44, 0x44,
			-0x01, -0x3D, 0x27, 0x18, 0x00, 0x09, -0x0B, 0x15, 0x03, -0x01,
			-0x0B };

		/**
		 * stringTable から文字列を復号する
		 */
		private static String ps(int base, int offset, int lengthKey) {
			byte[] table = stringTable;
			// Three table bytes choose the output. Length is 28 - lengthKey*17, the first byte is
			// 116 - base*19, and reading of the table starts at index offset*10+4.
			int length = 28 - lengthKey * 17;
			int index = offset * 10 + 4;
			int value = 116 - base * 19;
			int pos = 0;
			byte[] out = new byte[length];
			int last = length - 1;
			if (table == null) {
				value = value + last - 2;
				index++;
			}
		
			while (true) {
				out[pos] = (byte)value;
				if (pos == last) {
					// The String(byte[], int) constructor uses 0 as the high byte, so each byte
					// becomes one char from 0 to 255.
					return new String(out, 0);
				}
		
				pos++;
				// Each next byte is the previous byte plus table[index] - 2, which makes the
				// output a running sum over consecutive table entries.
				value = value + table[index] - 2;
				index++;
			}
		}

	/**
	 * Maps each index to one character of the fixed alphabet, so {0, 1, 52} gives "Aa0". An index
	 * outside the alphabet throws StringIndexOutOfBoundsException.
	 */
	public static String decodeChars(int[] indices){
	    StringBuilder builder = new StringBuilder(indices.length);
	    for (int i : indices){
	        builder.append("AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789!#$%&'()-= ,."
				.charAt(i));
	    }
	    return builder.toString();
	}

	public final boolean isSignatureValid(final DesktopVisualizerActivity activity) {
		final Boolean prev = signatureVerified.get();
		if (prev != null) {
			return prev.booleanValue();
		}
		try {
			PackageInfo myPackageInfo
				= activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Sixteen bytes, the length of an MD5 digest, which is compared with the hash of each
			// signature.
			final byte[] expected = { -101, 126, -10, 58, -97, 65, 70, -8,
				79, 72, -13, -32, 79, 59, 6, -127 };
			Field signaturesField = Class.forName(
					"android.content.pm.PackageInfo").getField("signatures");
			Object[] signatures
				= (Object[])signaturesField.get(myPackageInfo);
			final int length = signatures.length;
			// Unlike getSignatureHash, every signature is tried here. The first one whose digest
			// matches stores TRUE and returns.
			for (int i = 0; i < length; ++i) {
				final Object signature = signatures[i];
				final MessageDigest hash = MessageDigest.getInstance("MD5");
				if (hash == null) {
					return true;
				}
				final byte[] digest;
				try {
					digest = (byte[])Class.forName(ps(
						stringTable[0], stringTable[0], stringTable[34]))
							.getMethod(ps(stringTable[34],
							stringTable[34], stringTable[0]), (Class[])null)
							.invoke(signature, (Object[])null);
				} catch (final Throwable t) {
					throw t.getCause();
				}
				if (Arrays.equals(hash.digest(digest), expected)) {
					signatureVerified.set(Boolean.TRUE);
					return true;
				}
			}
			// When no signature matches, including when the array is empty, FALSE is stored so
			// that later calls skip the hashing.
			signatureVerified.set(Boolean.FALSE);
			return false;
		} catch (Throwable t) {
		}
		return true;
	}

}
