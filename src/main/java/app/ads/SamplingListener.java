/*
 * Callback that receives the list of sampling results when sampling ends.
 */
package app.ads;

import java.util.List;

public interface SamplingListener {
    void onSamplingTerminated(List<SamplingResult> results);
}
