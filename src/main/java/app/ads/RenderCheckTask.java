/*
 * Polls a WebView until it shows visible content, then tells a load listener. Each run draws the
 * view into a bitmap on the main thread through PixelCheckTask and samples that bitmap in the
 * background. On a blank result, run reposts itself through the main-looper handler after
 * retryDelay. The stopped flag, retry counter and contentFound are shared between this runner and
 * its inner task. The listener is called when content is found, when retries run out or after
 * stop.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.internal.cz;

public final class RenderCheckTask implements Runnable
{

	public RenderCheckTask(AdLoader2 loader, AdWebView webview, int width, int height)
	{
		this(loader, webview, width, height, 200L, 50L);
	}

	private RenderCheckTask(AdLoader2 loader, AdWebView webview, int width, int height, long retryDelay, long retries)
	{
		// With a 200 ms delay and 50 checks, polling gives up after roughly ten seconds.
		this.retryDelay = 200L;
		retriesLeft = 50L;
		handler = new Handler(Looper.getMainLooper());
		webView = webview;
		listener = loader;
		stopped = false;
		contentFound = false;
		this.height = height;
		this.width = width;
	}

	public final void run()
	{
		// With no view, or after stop, the listener is told at once and no drawing is done.
		if (webView == null || isStopped())
			listener.onLoaded(webView);
		else
			(new PixelCheckTask(webView)).execute(new Void[0]);
	}

	public final synchronized void stop()
	{
		stopped = true;
	}

	public final void loadAd(cz ad)
	{
		// The client receives this task so page events can drive it. The base URL is resolved only
		// when ad.ˋ is non-empty and is null otherwise.
		AdWebViewClient adwebviewclient = new AdWebViewClient(this, webView, ad.ˑ);
		webView.setWebViewClient(adwebviewclient);
		String s = TextUtils.isEmpty(ad.ˋ) ? null : UrlUtils.resolve(ad.ˋ);
		webView.loadDataWithBaseURL(s, ad.ˎ, "text/html", "UTF-8", null);
	}

	public final synchronized boolean isStopped()
	{
		return stopped;
	}

	public final boolean hasContent()
	{
		return contentFound;
	}

	final long retryDelay;
	final Handler handler;
	protected final AdWebView webView;
	WebViewEvents.LoadListener listener;
	protected boolean stopped;
	protected boolean contentFound;
	long retriesLeft;
	final int width;
	final int height;

	public final class PixelCheckTask extends AsyncTask
	{

		// Samples every 10th pixel in both directions and counts the non-transparent ones.
		private synchronized Boolean hasVisiblePixels()
		{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width == 0 || height == 0)
				return Boolean.valueOf(false);
			int visibleCount = 0;
			int i = 0;
			do
			{
				// Counts visible samples as a percentage of all pixels. For a 100x100 bitmap, 100
				// points are sampled and more than 10 of them must be non-transparent.
				if (i >= width)
					return Boolean.valueOf((double)visibleCount / ((double)(width * height) / 100D) > 0.10000000000000001D);
				int j = 0;
				while (j < height)
				{
					if (bitmap.getPixel(i, j) != 0)
						visibleCount++;
					j += 10;
				}
				i += 10;
			} while (true);
		}

		protected final Object doInBackground(Object objects[])
		{
			return hasVisiblePixels();
		}

		protected final void onPostExecute(Object obj)
		{
			Boolean boolean1 = (Boolean)obj;
			// The counter drops before the test, so the 50th blank result ends polling and reports
			// contentFound as false.
			retriesLeft = retriesLeft - 1L;
			if (!boolean1.booleanValue() && !isStopped() && retriesLeft > 0L)
			{
				if (retriesLeft > 0L)
					handler.postDelayed(RenderCheckTask.this, retryDelay);
			} else
			{
				contentFound = boolean1.booleanValue();
				listener.onLoaded(webView);
			}
		}

		protected final synchronized void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, laying out the view at the requested
			// size and drawing it into the bitmap that the sampling reads.
			bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
			view.setVisibility(View.VISIBLE);
			view.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, 0), android.view.View.MeasureSpec.makeMeasureSpec(height, 0));
			view.layout(0, 0, width, height);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			view.invalidate();
		}

		private Bitmap bitmap;
		private final WebView view;

		public PixelCheckTask(AdWebView webview)
		{
			view = webview;
		}
	}

}
