/*
 * Contract for a unit of work that runs with a Context supplied by its caller.
 */
package jp.co.telrotia.android.common;

import android.content.Context;

public interface PendingJob {

	void run(Context context);

}
