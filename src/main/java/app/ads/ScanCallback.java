/*
 * Receives Wi-Fi scan results as a list, plus a separate signal when scanning completes.
 */
package app.ads;

import android.net.wifi.ScanResult;

import java.util.List;

public interface ScanCallback {
    void onScanResults(List<ScanResult> results);
    void onScanComplete();
}
