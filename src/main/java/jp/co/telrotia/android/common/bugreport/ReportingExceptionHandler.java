/*
 * Crash recorder that chains onto the previous default uncaught exception handler. It writes the
 * thread name, the package and version, the build fields and the stack trace to a single file,
 * then passes the exception on to the previous handler. On a later run, showBugReportDialogIfExist
 * offers to send that file. Choosing yes posts the file's text as a form on a daemon thread and
 * deletes the file afterwards; choosing no deletes it at once. Package and device details are
 * captured once in the constructor, so the crash path makes no package lookups.
 */
package jp.co.telrotia.android.common.bugreport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ReportingExceptionHandler implements UncaughtExceptionHandler {

	/**
	 * Installs the handler at most once: if the default handler is already one of these, that
	 * instance is returned and the arguments are ignored. A failure inside
	 * setDefaultUncaughtExceptionHandler still returns the new, uninstalled handler, and any other
	 * failure returns null.
	 */
	public static ReportingExceptionHandler setHandler(Context context, String appName, boolean external, String fname, MessageMetaData meta) {
		try {
			UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
			if (current instanceof ReportingExceptionHandler) {
				return (ReportingExceptionHandler) current;
			}
			ReportingExceptionHandler handler = new ReportingExceptionHandler(current, context, appName, external, fname, meta);
			try {			
				Thread.setDefaultUncaughtExceptionHandler(handler);
			} catch (Throwable e) {
				// ignore
			}
			return handler;
		} catch (Throwable e) {
			return null;
		}
	}
	
	public static ReportingExceptionHandler getCurrentHandler() {
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof ReportingExceptionHandler) {
			return (ReportingExceptionHandler) current;
		}
		return null;
	}
	
	/**
	 * Holds the previous default handler, which may be null. After the log is written it receives
	 * every exception, so the platform's usual crash behaviour still happens.
	 */
	private final UncaughtExceptionHandler origin;
	
	private final String fname;
	private final boolean useExternal;
	/**
	 * Resolved once in the constructor. Each save opens it without append and overwrites it, so
	 * only the latest exception is kept.
	 */
	private final File outFile;
	
	private final MessageMetaData meta;
	private final String app;
	private final String version;
	private final String packageName;
	private final String device;
	private final String model;
	private final String sdkVersion;
	private final String display;
	
	private ReportingExceptionHandler(UncaughtExceptionHandler previous, Context context, String appName, boolean external, String filename, MessageMetaData meta) {
		this.fname = filename;
		this.origin = previous;
		this.meta = meta;
		// Both stay null if the package lookup fails, in which case the log shows "Version: null"
		// and "Application: null".
		String vname = null;
		String pname = null;
		try {
			PackageManager pm = context.getPackageManager();
			pname = context.getPackageName();
			PackageInfo info = pm.getPackageInfo(pname, 0);
			vname = info.versionName;
		} catch (Exception e) {
			
		}
		app = appName;
		version = vname;
		packageName = pname;
		device = Build.DEVICE;
		model = Build.MODEL;
		sdkVersion = Build.VERSION.SDK;
		display = Build.DISPLAY;
		useExternal = external;
		// Assigned last because getFile reads useExternal and fname, so both must be set first.
		outFile = getFile(context);
	}
	
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String tname = thread.getName();
        try {
            // Failures while logging are swallowed so that the chained handler below is still
            // reached.
            saveExceptionLog(tname, ex);
        } catch (Exception e) {
            // ignore
        }
        if (origin != null) {
        	origin.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存用のファイルを取得
     * 
     * @param context
     * @return ファイル
     */
    private File getFile(Context context) {
    	File ret;
        // The external choice puts fname at the root of external storage; otherwise the file goes
        // in the app's private files directory.
        if (useExternal) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            String path = sdcard + File.separator + fname;
            ret = new File(path);            
        } else {
            ret = context.getFileStreamPath(fname);
        }
        return ret;
    }
    
    /**
     * Synchronized so that a crash and a writeExceptionLog call on different threads cannot
     * interleave their output in the shared file.
     */
    private synchronized void saveExceptionLog(String tname, Throwable ex) throws IOException {
        PrintWriter w = null;
        try {
            w = new PrintWriter(new FileOutputStream(outFile));
            w.println("Thread name: " + tname);
            w.println("Application: " + packageName);
            w.println("Version: " + version);
            w.println("Device: " + device);
            w.println("Model: " + model);
            w.println("SDK: " + sdkVersion);
            w.println("Display: " + display);
            w.println();
            ex.printStackTrace(w);
        } catch (Exception e) {
            // ignore
        } finally {
            if (w != null) {
                try {
                	w.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Records a caught exception in the same file without crashing, tagged with the calling
     * thread's name, so the next launch offers it as a report.
     */
    public void writeExceptionLog(Throwable ex) {
        String tname = Thread.currentThread().getName();
        try {
            saveExceptionLog(tname, ex);
        } catch (Exception e) {
            // ignore
        }    	
    }
    
    public void showBugReportDialogIfExist(Context context) {
    	File file = outFile;
    	// The dialog appears only when a log file exists. meta holds string resource ids, so it
    	// must be non-null for this path.
    	if (file != null && file.exists()) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	builder.setTitle(context.getString(meta.title));
	    	builder.setMessage(context.getString(meta.message));
	    	builder.setNegativeButton(context.getString(meta.no), new ReportListenerImpl(false, file));
	    	builder.setPositiveButton(context.getString(meta.yes), new ReportListenerImpl(true, file));
	    	builder.setCancelable(false);
	    	AlertDialog dialog = builder.create();
	    	dialog.show();
    	}
    }
    /**
     * One instance is created per button. doSend chooses between sending (the worker deletes the
     * file after posting) and deleting the file now. The dialog is dismissed either way.
     */
    final class ReportListenerImpl implements DialogInterface.OnClickListener {
		private final boolean doSend;
		private final File target;
		ReportListenerImpl(boolean doSend, File target) {
			this.doSend = doSend;
			this.target = target;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				if (doSend) {
					postBugReportInBackground(target);
				} else {
					if (target != null && target.exists()) {
						target.delete();
					}
				}
			} finally {
				dialog.dismiss();
			}
		}
    }
    

    /**
     * Deletes the file if it is present, and always dismisses the dialog, even if the deletion
     * throws.
     */
    protected void finish(DialogInterface dialog, File file) {
		try {
			if (file != null && file.exists()) {
				file.delete();
			}
		} finally {
	    	dialog.dismiss();
		}
    }
    
    /**
     * Rejoins the file's lines with CRLF, so the lines "a" and "b" give "a\r\nb\r\n". Any read
     * failure returns null, which makes postBugReport send nothing.
     */
    protected String getFileBody(File file) {
    	StringBuilder sb = new StringBuilder();
    	String s = null;
    	try {
	    	BufferedReader br = new BufferedReader(new FileReader(file));
	    	for (String line; ((line = br.readLine()) != null); ) {
	    		sb.append(line).append("\r\n");
	    	}
	    	s = sb.toString();
    	} catch (Exception e) {
    		// ignore
    	}
		return s;
    }
    
    /**
     * The post runs on a daemon thread named CrashLogSender, so it does not keep the process
     * alive. The finally block deletes the file whether or not the post succeeded.
     */
    void postBugReportInBackground(final File file) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					postBugReport(file);
				} finally {
					file.delete();
				}
			}
		}, "CrashLogSender");
		worker.setDaemon(true);
		worker.start();
    }

    
    /**
     * Sends the body, mode and subject fields URL-encoded as UTF-8. The endpoint comes from the
     * system property report.url, with a fixed default. The response is not read, and an
     * IOException is dropped silently.
     */
    public void postBugReport(File file) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String bug = getFileBody(file);
		if (bug != null) {
			nvps.add(new BasicNameValuePair("body", bug));
			nvps.add(new BasicNameValuePair("mode", "reg"));
			nvps.add(new BasicNameValuePair("subj", "[" + app + "] Crash Report"));
			try {
				HttpPost httpPost = new HttpPost(System.getProperty("report.url", "https://www.crashreports.example/report.php"));
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.execute(httpPost);
			} catch (IOException e) {
				// ignore
			}
		}
    }

    /**
     * Holds string resource ids for the report dialog's title, message and yes and no buttons;
     * each is resolved through context.getString when the dialog is built.
     */
    public static final class MessageMetaData {
    	final int title;
    	final int message;
    	final int yes;
    	final int no;
		public MessageMetaData(int title, int message, int yes, int no) {
			this.title = title;
			this.message = message;
			this.yes = yes;
			this.no = no;
		}
    }
    
}
