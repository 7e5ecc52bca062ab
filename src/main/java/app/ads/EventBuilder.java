/*
 * Builds a PurchaseRecord from stored ad preferences on each getContent call, returning null when
 * no currency is stored. Building a record clears those preferences and sends the record for
 * analytics.
 */
package app.ads;

import android.content.Context;

import java.util.Map;

public final class EventBuilder extends BaseSection {
	private Context context;
	private Map<String, String> extras;

	public EventBuilder(final Context context, final Map<String, String> map) {
		this.context = context;
		this.extras = null;
	}

	private PurchaseRecord buildEvent() {
		PurchaseRecord event = null;
		final String currency = AdPrefs.getCurrency(context);
		if (currency != null) {
			// Currency is read a second time here, and lastUpdated is the current time in whole
			// seconds.
			event = new PurchaseRecord("es");
			event.currency = AdPrefs.getCurrency(context);
			event.validUntil = AdPrefs.getValidUntil(context);
			event.lastUpdated = System.currentTimeMillis() / 1000L;
			// The stored values are cleared right after being copied into the record.
			AdPrefs.clearPrefs(context);
			if (extras != null) {
				event.region = AppInfo.fromExtras(extras);
			}
			// A failed send is ignored, and the record is still returned.
			try {
				final AnalyticsSender sender = AnalyticsSender.getInstance();
				sender.send(event);
			} catch (final Exception ignored) { }
		}
		return event;
	}

	@Override
	public final PurchaseRecord getContent() {
		return buildEvent();
	}
}
