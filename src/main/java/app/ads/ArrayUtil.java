package app.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * Helpers for arrays, array resources and list positions.
 */
public final class ArrayUtil {
	private ArrayUtil() {
	}

	public static Intent[] concat(Intent[] first, Intent[] second) {
		// copyOf keeps first's items and pads with nulls that arraycopy then fills. Neither
		// argument may be null.
		final Intent[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * The up arrow turned clockwise by degrees, in its white or its red variant.
	 */
	public static Drawable createArrow(Context context, int degrees, boolean white, boolean red) {
		// white wins over red when both are set.
		final int resId = white ? R.drawable.zaa0021_arrowup_w : red ? R.drawable.zaa0021_arrowup_r : R.drawable.zaa0021_arrowup;
		final Bitmap arrow = BitmapFactory.decodeResource(context.getResources(), resId);
		final Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		// Filtering smooths the turned edges. For angles that are not a multiple of 90, the bitmap
		// grows to hold the turned image.
		return new BitmapDrawable(context.getResources(),
				Bitmap.createBitmap(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), matrix, true));
	}

	/**
	 * Index of value in the string array resource, or def when it is not there.
	 */
	public static int indexOf(Context context, int arrayRes, String value, int def) {
		// Compared with equals, so value null returns def.
		final int index = Arrays.asList(context.getResources().getStringArray(arrayRes)).indexOf(value);
		return index < 0 ? def : index;
	}

	/**
	 * Id of the first visible item, to find the place again after the list changed.
	 */
	public static long positionOf(AdapterView<?> list) {
		// Keeps an id rather than a position, so the place survives items being added above it.
		return list.getItemIdAtPosition(list.getFirstVisiblePosition());
	}

	/**
	 * Scrolls the list to the item with this id, if the list holds it.
	 */
	public static void selectItemId(ListView list, long id) {
		// The adapter is re-read on each pass, so with no adapter nothing is selected. The first
		// matching id wins.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getItemIdAtPosition(i) == id) {
				list.setSelection(i);
				return;
			}
		}
	}
}
