/*
 * Finds views by resource id inside whatever object the holder wraps, which may be an Activity, a
 * View or a Dialog. findView tries those three kinds in that order and returns the view only if it
 * is an instance of the requested class. setVisibility and setOnClickListeners apply one value to
 * several ids, skipping any id of 0 and any id that finds nothing.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

public final class ViewFinder {
    private final ContextHolderBase<Object> holder;

    public ViewFinder(View view) {
        this.holder = new ContextHolderBase<>(view);
    }

    public ViewFinder(DesktopVisualizerActivity activity) {
        this.holder = new ContextHolderBase<>(activity);
    }

    public <T extends View> T findView(int resId, Class<T> viewCls) {
        T typedView;
        View view;
        Object context = this.holder.get();
        // holder.get() may return null; each branch checks the type before casting, so a null or
        // unrecognised object leaves view null.
        Activity activity = context != null && Activity.class.isInstance(context) ? Activity.class.cast(context) : null;
        if (activity != null) {
            view = activity.findViewById(resId);
        } else {
            context = this.holder.get();
            View parentView = context != null && View.class.isInstance(context) ? View.class.cast(context) : null;
            if (parentView != null) {
                view = parentView.findViewById(resId);
            } else {
                context = this.holder.get();
                Dialog dialog = context != null && Dialog.class.isInstance(context) ? Dialog.class.cast(context) : null;
                if (dialog != null) {
                    view = dialog.findViewById(resId);
                } else {
                    view = null;
                }
            }
        }
        // A view of the wrong class yields null rather than a ClassCastException; for example,
        // asking for a TextView where the id names an ImageView returns null.
        if (view == null || !viewCls.isInstance(view)) {
            return null;
        }
        try {
            typedView = viewCls.cast(view);
        } catch (Exception e) {
            typedView = null;
        }
        return typedView;
    }

    public void setVisibility(int visibility, int... resIds) {
        View view;
        for (int resId : resIds) {
            // Passing View.class accepts any view, so only id 0 or an id that matches nothing is
            // skipped.
            if (resId != 0 && (view = findView(resId, View.class)) != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void setOnClickListeners(View.OnClickListener listener, int... resIds) {
        View v;
        for (int id : resIds) {
            if (id != 0 && (v = findView(id, View.class)) != null) {
                v.setOnClickListener(listener);
            }
        }
    }
}
