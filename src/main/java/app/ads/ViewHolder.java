/*
 * Keeps at most one connectivity receiver registered on the stored context. set swaps in the new
 * receiver atomically, unregisters the one it replaced, and registers the new one for
 * connectivity-change broadcasts. Failures in either step are ignored, and passing null only
 * unregisters.
 */
package app.ads;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.atomic.AtomicReference;

public final class ViewHolder {
  
  final AtomicReference<RetryTask> receiverRef;
  AppContextHolder contextRef;
  
  public ViewHolder(Context context) {
    this.receiverRef = new AtomicReference<RetryTask>();
    this.contextRef = new AppContextHolder(context);
  }
  
  public final void set(RetryTask receiver) {
    // getAndSet means each previous receiver is handed to exactly one caller for unregistering.
    final RetryTask current = this.receiverRef.getAndSet(receiver);
    final Context context = this.contextRef.get();
    if (current != null) {
      try {
        context.unregisterReceiver(current);
      } catch (Exception e) {
        // nop
      }
    }
    if (receiver != null) {
      try {
        final IntentFilter filter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
      } catch (Exception e) { /* nop */ }
    }
  }
}
