/*
 * Carries an ad placement size and slot name through a custom-event mediation request. The
 * constructor converts the newer SDK size into the legacy AdSize and snaps it with
 * AdSizeConverter. toExtras packs both values into a Bundle under "DFP", and the static helpers
 * read typed values back out of such a Bundle.
 */
package app.ads;

import android.os.Bundle;

import com.google.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;

/**
 * Placement size and slot name passed along with an ad request.
 */
public final class AdRequestExtras {

	final AdSize size;
	private final String slot;

	public AdRequestExtras(final com.google.android.gms.ads.AdSize dst, final String slot) {
		final AdSize src = new AdSize(dst.getWidth(), dst.getHeight());
		this.size = AdSizeConverter.findStandardSize(src);
		this.slot = slot;
	}

	/**
	 * Builds CustomEventExtras holding the placement size and slot under "DFP".
	 */
	public final CustomEventExtras toExtras() {
		final Bundle bundle = new Bundle();
		// A null size or slot is left out of the Bundle rather than stored.
		if (this.size != null) {
			bundle.putIntArray("placement", new int[] { this.size.getWidth(), this.size.getHeight() } );
		}
		if (this.slot != null) {
			bundle.putString("slot", this.slot);
		}
		final CustomEventExtras extras = new CustomEventExtras();
		extras.setExtra("DFP", bundle);
		return extras;
	}

	public static <T> T getBundleValue(final Object extras, final String key, final Class<T> cls) {
		// Returns null unless extras is a Bundle holding an instance of cls under key.
		final Bundle bundle = extras == null || !(Bundle.class.isInstance(extras)) ? null : Bundle.class
				.cast(extras);
		if (bundle == null) {
			return null;
		}
		final Object value = bundle.get(key);
		return value == null || !cls.isInstance(value) ? null : cls.cast(value);
	}

	public static AdSize sizeFromExtras(final Object extras, final AdSize defaultSize) {
		final int[] placement = getBundleValue(extras, "placement", int[].class);
		// The array is read as [width, height], the order toExtras writes it.
		return placement != null ? AdSizeConverter.findStandardSize(new AdSize(placement[0],
				placement[1])) : defaultSize;
	}
}
