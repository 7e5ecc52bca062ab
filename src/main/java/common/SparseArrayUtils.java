package common;

import android.util.SparseIntArray;

/**
 * Helpers for the sparse arrays that map widget ids.
 */
public final class SparseArrayUtils {
	private SparseArrayUtils() {
	}

	/** The keys of the array, or null for no array. */
	public static int[] toIdArray(SparseIntArray ids) {
		if (ids == null) {
			return null;
		}
		final int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.keyAt(i);
		}
		return result;
	}
}
