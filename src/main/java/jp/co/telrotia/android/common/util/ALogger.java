/*
 * Page-view tracker that loads a generated HTML page carrying an analytics script into a WebView
 * created here, one URL per job, on a background worker. The script calls back into
 * JsExecuteListener through the _jschrome_tracker bridge, so each job waits for the page to
 * finish, with a time limit. In development mode no job is queued. destroy queues a teardown job
 * that marks disposal, clears and destroys the view, pauses, then disposes the worker.
 */
package jp.co.telrotia.android.common.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class ALogger {
	
	/**
	 * The page is split at the tracker id. CONTENTS_PRE ends inside the _getTracker(" string
	 * literal and CONTENTS_SUF begins by closing it, so the constructor places its code exactly
	 * inside that literal.
	 */
	static final String CONTENTS_PRE;
	static final String CONTENTS_SUF;

	static {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n");
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
		sb.append("<head>\n<meta http-equiv=\"Pragma\" content=\"no-cache\">\n");
		sb.append("<meta http-equiv=\"Cache-Control\" content=\"no-cache\">\n");
		sb.append("<meta http-equiv=\"Expires\" content=\"0\">\n");
		sb.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n");
		sb.append("<title>CPL</title>");
		sb.append("</head>\n<body>\n");
		sb.append("<script src='http://www.google-analytics.com/ga.js' type='text/javascript'></script>\n");
		sb.append("<script type=\"text/javascript\">\n");
		sb.append("try {\n");
		// このあと tracking code
		sb.append("var pageTracker = _gat._getTracker(\"");
		String pre = sb.toString();
		sb.setLength(0);
		sb.append("\");\n");
		sb.append("pageTracker._trackPageview();\n");
		// The script reports either success or a caught error to the Java bridge; both end the
		// wait in waitForEnd.
		sb.append("_jschrome_tracker.onComplete()} catch(err) {_jschrome_tracker.onError();}");
		sb.append("</script>\n");
		sb.append("\n</body>\n</html>\n");
		CONTENTS_PRE = pre;
		CONTENTS_SUF = sb.toString();

	}
	
	final String contents;
	final boolean developmode;
	final WorkerImpl worker = new WorkerImpl();
	final JsExecuteListener listener = new JsExecuteListener();
	final AtomicBoolean disposing = new AtomicBoolean(false);
	
	WebView webView;
	
	private final Context context;

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param developMode デべロップモードならtrue
	 * @param code トラッキングコード
	 */
	public ALogger(Context context, boolean developMode, String code) {
		this.context = context;
		StringBuilder sb = new StringBuilder();
		sb.append(ALogger.CONTENTS_PRE).append(code).append(ALogger.CONTENTS_SUF);
		contents = sb.toString();
		// Also true when Logger.isDevelopmentMode returns true for this context; in that case post
		// requests are dropped.
		developmode = developMode || Logger.isDevelopmentMode(context);
	}

	/**
	 * Creates the view lazily and reuses it afterwards, and returns null once disposal has
	 * started. If a settings call throws, the partly configured view is still cached; if
	 * construction itself throws, null is cached and creation is tried again next time.
	 */
	synchronized WebView setupView() {
		if (disposing.get()) {
			return null;
		}
		WebView target = webView;
		if (target == null) {
			try {
				target = new WebViewWrapper(context);
				WebSettings settings = target.getSettings();
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				settings.setAllowFileAccess(false);
				settings.setJavaScriptCanOpenWindowsAutomatically(false);
				settings.setJavaScriptEnabled(true);
				settings.setNavDump(false);
				target.addJavascriptInterface(listener, "_jschrome_tracker");
			} catch (Exception e) {
				
			}
			webView = target;
		}
		return target;
	}
	
	public synchronized void destroy() {
		Runnable job = new Runnable() {
			@Override
			public void run() {
				// The flag is set first, so any later job that calls setupView gets null and skips
				// loading.
				disposing.set(true);
				WebView target = webView;
				webView = null;
				clearAll(target);
				if (target != null) {
					try {
						target.destroy();
					} finally {
						webView = null;
					}
				}
				// 少しウェイト
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
				}			
				worker.dispose();
			}
		};
		// Teardown is queued on the same worker instead of running on the caller's thread.
		worker.post(job, 0, false);
	}
	
	final class WorkerImpl extends AsyncWorker {

		WorkerImpl() {
			super("ALThread");
		}
		
		void post(String url, boolean atFirst) {
			final String target = url;
			// Null URLs and development mode drop the request. The URL becomes the page's base
			// URL, so the tracker reports that location.
			if (target == null || developmode) {
				return;
			}
			Runnable job = new Runnable() {
				@Override
				public void run() {
					WebView v = setupView();
					if (v != null) {
						// markStart is called before loading so that a callback arriving quickly
						// is not missed. waitForEnd then holds this worker job for up to about ten
						// seconds.
						listener.markStart();
						v.loadDataWithBaseURL(target, contents, "text/html", "utf-8", null);
						listener.waitForEnd();
					}
				}
			};
			super.post(job, 0, atFirst);
		}
		
	}
	
	public void postAtFrontOfQueue(String url) {
		worker.post(url, true);
	}
	
	public void post(String url) {
		worker.post(url, false);
	}
	
	/**
	 * Each step has its own try block, so one failing call does not skip the remaining clears.
	 */
	public static void clearAll(WebView target) {
		if (target != null) {
			try {
				target.stopLoading();
			} catch (Exception e) {
				
			}
			try {
				target.clearView();
			} catch (Exception e) {
				
			}
			try {
				target.setWillNotDraw(true);
			} catch (Exception e) {
				
			}
			try {
				target.clearCache(true);
			} catch (Exception e) {
				
			}
			try {
				target.clearFormData();
			} catch (Exception e) {
				
			}
			try {
				// back/forward の情報をクリア
				target.clearHistory();
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Swallows exceptions from destroy so that teardown carries on to dispose the worker.
	 */
	static final class WebViewWrapper extends WebView {

		WebViewWrapper(Context context) {
			super(context);
		}
		@Override
		public void destroy() {
			try {
				super.destroy();
			} catch (Exception e) {
				
			}
		}
		
	}
	
	static final class JsExecuteListener {
		boolean running;
		
		synchronized void markStart() {
			running = true;
		}
		
		synchronized void markEnd() {
			running = false;
			notifyAll();
		}
		
		/**
		 * Waits at most five rounds of 2000 ms, ten seconds in total, and leaves early once
		 * markEnd clears running. If the script never calls back, the job simply continues after
		 * the last round.
		 */
		synchronized void waitForEnd() {
			for (int i = 0; i < 5; ++i) {
				if (!running) {
					break;
				}
				try {
					wait(2000);
				} catch (Exception e) {
					
				}
			}
		}

		public void onError() {
			markEnd();
		}
		
		public void onComplete() {
			markEnd();
		}
		
	}

}
