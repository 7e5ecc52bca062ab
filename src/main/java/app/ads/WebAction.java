/*
 * Deferred actions against an AdSession2. The session is held only through a WeakReference, so a
 * queued action does not keep it alive. execute does nothing once the session is collected or
 * destroyed; otherwise it clears the session's pending flag and then acts on its view. cancel
 * drops the payload. ResponseContext builds the ParamsAction for a custom event from a response.
 */
package app.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

abstract class WebAction {
	String tag;
	WeakReference<AdSession2> targetRef;

	WebAction(final AdSession2 parent) {
		targetRef = new WeakReference<>(parent);
	}

	abstract void execute();

	abstract void cancel();

	static final class ParamsAction extends WebAction {
		private Map<String, String> params;

		public ParamsAction(final AdSession2 parent, final HashMap<String, String> bundle) {
			super(parent);
			params = bundle;
		}

		@Override
		final void execute() {
			final AdSession2 parent = targetRef.get();
			if (parent != null && !parent.destroyed) {
				parent.pending = false;
				// The parameters go straight to the session's view.
				parent.view.load(params);
			}
		}

		@Override
		final void cancel() {
			params = null;
		}
	}

	@Deprecated
	static final class HeaderAction extends WebAction {
		private Header data;

		public HeaderAction(final AdSession2 parent, final Header data) {
			super(parent);
			this.data = data;
		}

		@Override
		final void execute() {
			final AdSession2 parent = targetRef.get();
			// A collected or destroyed session makes execute a no-op, and pending is left
			// unchanged.
			if (parent == null || parent.destroyed) {
				return;
			}
			parent.pending = false;
			final AdView2 view = parent.view;
			final Header header = data;
			// A cancelled action or missing header reports failure to the view.
			if (header == null) {
				final AdError error = AdError.ADAPTER_NOT_FOUND;
				view.notifyFailure();
			} else {
				final String name = header.getValue();
				final Activity host = (Activity) view.host;
				try {
					// The header value names a public method, found by getMethod, that takes an
					// AdView2 on the host activity; lookup failures and any exception from the
					// call both notify failure.
					final Method method = host.getClass().getMethod(name, AdView2.class);
					method.invoke(host, view);
				} catch (final NoSuchMethodException ex) {
					final AdError error = AdError.ADAPTER_NOT_FOUND;
					view.notifyFailure();
				} catch (final Exception ex) {
					final AdError error = AdError.ADAPTER_NOT_FOUND;
					view.notifyFailure();
				}
			}
		}

		@Override
		final void cancel() {
			data = null;
		}
	}

	static final class ResponseContext {
		final HttpResponse response;
		final AdSession2 target;
		String label;
		String eventName;
		String category;

		ResponseContext(final HttpResponse resp, final AdSession2 tgt) {
			this.response = resp;
			this.target = tgt;
		}

		final ParamsAction createAction(final String content) {
			final HashMap<String, String> wrapper = new HashMap<>();
			// The event name is always put, even if null, while the data entry is added only for
			// non-null content.
			wrapper.put(AdEventKeys.CUSTOM_EVENT_NAME.key, eventName);
			if (content != null) {
				wrapper.put(AdEventKeys.CUSTOM_EVENT_DATA.key, content);
			}
			return new ParamsAction(target, wrapper);
		}
	}
}
