/*
 * Remembers one intent and request code for a key, and enables or disables a view depending on
 * whether that intent still resolves. The pair sits in an atomic reference. launch stores a new
 * pair and raises the changed flag, and handleActivityResult lets result processors replace the
 * intent. resolveResult hands a copy of the stored intent to the preprocessors and checks it
 * against the package manager. State is kept in two ways: a Bundle through saveState and
 * restoreInstanceState, and a JSON string in SharedPreferences through saveToPreferences and
 * restoreState. The changed flag decides whether saveToPreferences serializes afresh or rewrites
 * the last saved string.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

import org.json.JSONObject;

public final class ActivityResultTracker implements ActivityLauncher2 {
    /**
     * Serves as the SharedPreferences key, and launch does nothing when it is null.
     */
    private final String key;
    /**
     * first is the intent and second the request code; the pair is replaced whole rather than
     * mutated.
     */
    public final AtomicReference<PlacementResult<Intent, Integer>> result;
    /**
     * Raised by launch, by a changed activity result and by a restored bundle; only
     * saveToPreferences clears it, and it uses the flag to decide whether to re-serialize.
     */
    private final AtomicBoolean changed;
    /**
     * Set to false by restoreState and to true when restoreInstanceState restores an intent.
     */
    public boolean dirty;
    /**
     * The last JSON string read from or written to preferences; it is written back when nothing
     * has changed.
     */
    public String savedState;
    /**
     * When null, updateView does nothing.
     */
    public View view;
    /**
     * When set, the view's enabled state is applied by a Runnable posted to this handler instead
     * of directly.
     */
    public Handler handler;
    public List<Preprocessor> preprocessors;
    public List<ResultProcessor> resultProcessors;
    /**
     * Passed with settings to every preprocessor through a fresh ProcessingContext on each
     * resolution.
     */
    public ShareData pendingOutput;
    public ShortcutTarget settings;

    public ActivityResultTracker(String key) {
        this.key = key;
        this.result = new AtomicReference<>();
        this.changed = new AtomicBoolean(false);
    }

    /**
     * Reads the saved string for exactly the first two trackers and puts its intent and request
     * code back as the result; any failure, such as fewer than two trackers, is ignored and stops
     * the loop.
     */
    public static void restoreState(SharedPreferences prefs, ActivityResultTracker... trackers) {
        if (prefs == null) return;

        try {
            for (int i = 0; i < 2; i++) {
                ActivityResultTracker tracker = trackers[i];
                // A missing key yields null and leaves the current result untouched.
                tracker.savedState = prefs.getString(tracker.key, null);
                tracker.dirty = false;
                if (tracker.savedState != null) {
                    JSONObject saved = new JSONObject(tracker.savedState);
                    // "i" holds the intent encoded by IntentFactory with the platform settings and
                    // "r" holds the request code; a malformed string throws and ends the loop, so
                    // a failure on the first tracker also skips the second.
                    tracker.result.set(PlacementResult.of(IntentFactory.create(
                            PlatformFactory.getPlatform().getSettings(), saved.getString("i")), saved.getInt("r")));
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Null is ignored; the list is created on first use and runs in insertion order.
     */
    public final void addPreprocessor(Preprocessor preprocessor) {
        if (preprocessor == null) return;

        if (preprocessors == null) preprocessors = new ArrayList<>();

        preprocessors.add(preprocessor);
    }

    /**
     * Acts only when a stored pair exists, its request code equals requestCode and result
     * processors are registered. Each processor gets the current intent and the returned data, and
     * a non-null return becomes the input for the next processor. Example: with stored code 7, a
     * result for 7 whose one processor returns a new intent stores that intent with code 7; a
     * result for code 8 changes nothing.
     */
    public final void handleActivityResult(DesktopVisualizerActivity activity, int requestCode, Intent data) {
        PlacementResult<Intent, Integer> stored = this.result.get();
        if (stored != null && stored.second != null) {
            if (stored.second == requestCode && resultProcessors != null) {
                if (stored.first == null) return;

                Intent current = stored.first;
                for (ResultProcessor processor : resultProcessors) {
                    Intent processed = processor.process(activity, current, data);
                    if (processed != null) {
                        current = processed;
                    }
                }

                // This is a reference comparison, so processors that return the same instance or
                // null count as no change. The compare-and-set skips the write if the pair was
                // replaced meanwhile, yet the changed flag is raised either way.
                if (current != stored.first) {
                    PlacementResult updated = PlacementResult.of(current, stored.second);
                    this.result.compareAndSet(stored, updated);
                    this.changed.set(true);
                }
            }
        }
    }

    /**
     * "u" is always written; "i" and "r" are written only when both parts of the pair are present,
     * so such a bundle restores just the flag.
     */
    public final Bundle saveState() {
        Bundle bundle;
        (bundle = new Bundle()).putBoolean("u", this.changed.get());
        PlacementResult stored;
        if ((stored = this.result.get()) != null) {
            if (stored.first != null) {
                if (stored.second != null) {
                    bundle.putParcelable("i", (Parcelable) stored.first);
                    bundle.putInt("r", (Integer) stored.second);
                }
            }
        }

        return bundle;
    }

    public final void restoreInstanceState(Bundle bundle) {
        if (bundle == null) return;

        // A missing "u" keeps the current flag.
        this.changed.set(bundle.getBoolean("u", this.changed.get()));
        Intent intent = bundle.getParcelable("i");
        // "r" reads as 0 when absent.
        int code = bundle.getInt("r");
        // Without an intent, the stored pair stays as it was.
        if (intent == null) return;

        PlacementResult<Intent, Integer> restored = PlacementResult.of(intent, code);
        this.result.set(restored);
        this.dirty = true;
    }

    /**
     * The view is enabled exactly when resolveResult yields a pair. Resolution runs on the
     * caller's thread; only setEnabled moves to the handler when one is set.
     */
    public final void updateView(final Activity activity) {
        final View target;
        if ((target = this.view) == null) return;

        final PlacementResult resolved = this.resolveResult(activity);
        final boolean available;

        synchronized (this) {
            available = resolved != null;
            if (this.handler == null) {
                target.setEnabled(available);
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        target.setEnabled(available);
                    }
                });
            }
        }
    }

    @Override
    public final void launch(Activity activity, Intent intent, int requestCode) {
        // A null intent or key leaves all state untouched.
        if (intent == null || key == null) return;

        try {
            PlacementResult<Intent, Integer> stored = PlacementResult.of(intent, requestCode);
            result.set(stored);
            // Marks the pair for re-serialization on the next saveToPreferences call.
            changed.set(true);
            updateView(activity);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds JSON with "i" (the intent encoded with the platform settings) and "r" (the request
     * code), the format restoreState reads. Any failure, including unboxing a null request code,
     * yields null.
     */
    private String serializeResult() {
        try {
            PlacementResult<Intent, Integer> stored = result.get();
            if (stored != null) {
                Intent intent = stored.first;
                int requestCode = stored.second;
                String serialized = IntentFactory.encode(PlatformFactory.getPlatform().getSettings(), intent);
                JSONObject wrapper = new JSONObject();
                wrapper.put("i", serialized);
                wrapper.put("r", requestCode);
                return wrapper.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The changed flag is cleared whether or not serialization succeeds, and a null serialization
     * falls back to savedState. An editor is created from prefs only when a string is to be
     * written and none was passed in. The editor is returned without commit or apply, so nothing
     * reaches storage until the caller finishes it.
     */
    public final SharedPreferences.Editor saveToPreferences(SharedPreferences prefs, SharedPreferences.Editor editor) {
        String serialized = changed.getAndSet(false) ? serializeResult() : null;

        if (serialized == null) {
            serialized = savedState;
        } else {
            savedState = serialized;
        }

        if (serialized != null) {
            try {
                if (editor == null) {
                    editor = prefs.edit();
                }

                editor.putString(key, serialized);
                return editor;
            } catch (Exception ignored) {
            }
        }

        return editor;
    }

    /**
     * Lets preprocessors modify the intent without touching the stored pair; a null intent or a
     * failed copy yields null.
     */
    private static PlacementResult<Intent, Integer> copyResult(PlacementResult<Intent, Integer> result) {
        if (result == null) return result;

        try {
            Intent source = result.first;
            if (source != null) source = new Intent(source);

            return source != null ? PlacementResult.of(source, result.second) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Feeds the intent through each preprocessor in order, each getting the previous output; an
     * exception or a final null rejects the pair. With an activity, the package manager must find
     * at least one activity for the intent as it was before preprocessing, or null is returned.
     * The input pair is returned when the intent instance is unchanged; otherwise a new pair holds
     * the rewritten intent and the same request code. Without an activity, no resolution check is
     * made.
     */
    private PlacementResult applyPreprocessors(PlacementResult source, Activity activity) {
        if (source == null) return null;

        Intent intent = source == null ? null : (Intent) source.first;
        if (intent == null) return null;

        List preprocessors = this.preprocessors;
        PackageManager pm = null;

        ProcessingContext context = new ProcessingContext(this.pendingOutput, this.settings);

        int size;
        if (preprocessors != null) {
            int i = 0;
            for (size = preprocessors.size(); i < size; ++i) {
                Preprocessor preprocessor = (Preprocessor) preprocessors.get(i);

                try {
                    intent = preprocessor.process(activity, intent, context);
                } catch (Exception e) {
                    return null;
                }
            }
        }

        if (intent == null) return null;

        if (activity == null) {
            pm = null;
        } else {
            pm = activity.getPackageManager();
        }

        if (pm != null && source != null && source.first != null) {
            List<ResolveInfo> matches;
            size = (matches = pm.queryIntentActivities((Intent) source.first, 0)) == null ? 0 : matches.size();
            if (size <= 0) return null;
            else return intent == source.first ? source : PlacementResult.of(intent, (Integer) source.second);
        } else {
            return source;
        }
    }

    /**
     * Any failure yields null, and so does an empty tracker; updateView treats null as
     * unavailable.
     */
    public final PlacementResult resolveResult(Activity activity) {
        try {
            PlacementResult<Intent, Integer> stored = this.result.get();
            if (stored != null) {
                PlacementResult<Intent, Integer> copy = copyResult(stored);
                return applyPreprocessors(copy, activity);
            }
        } catch (Exception ignored) {
        }

        if (key == null) {
            return null;
        }

        return null;
    }

    /**
     * Called in registration order by handleActivityResult; returning null keeps the current
     * intent.
     */
    public interface ResultProcessor {
        Intent process(DesktopVisualizerActivity activity, Intent original, Intent replacement);
    }

    /**
     * May return the same intent, a rewritten one, or null to reject it; a thrown exception also
     * rejects it.
     */
    public interface Preprocessor {
        Intent process(Activity activity, Intent intent, ProcessingContext context);
    }

    /**
     * Built anew for each resolution pass from the tracker's pending output and settings.
     */
    public final class ProcessingContext {
        final ShareData output;
        public final ShortcutTarget settings;

        ProcessingContext(ShareData output, ShortcutTarget settings) {
            this.output = output;
            this.settings = settings;
        }
    }
}
