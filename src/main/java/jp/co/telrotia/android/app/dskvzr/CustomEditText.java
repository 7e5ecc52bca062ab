/*
 * An EditText that stays non-editable until its first touch or key press, when it installs the
 * KeyListener held in pendingKeyListener, becomes focusable, shows the cursor and moves it to the
 * end of the text.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

/**
 * タッチまたはキー入力の最初に保留中のKeyListenerを設定して編集可能にするテキストボックス
 *
 */
public class CustomEditText
extends EditText {

    /**
     * Callers store the listener here. getAndSet(null) hands it over exactly once, so later events
     * skip the setup.
     */
    AtomicReference<KeyListener> pendingKeyListener = new AtomicReference<KeyListener>();

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch after a listener is stored takes it; every event still reaches the
        // default handling.
        KeyListener listener = pendingKeyListener.getAndSet(null);
        if (listener != null) {
            this.setKeyListener(listener);
            this.setFocusable(true);
            this.setCursorVisible(true);
            this.setSelection(this.getText().length());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // The listener is installed before super.onKeyDown, so this key press is already handled
        // with it.
        KeyListener listener = pendingKeyListener.getAndSet(null);
        if (listener != null) {
            this.setKeyListener(listener);
            this.setFocusable(true);
            this.setCursorVisible(true);
            this.setSelection(this.getText().length());
        }
        return super.onKeyDown(key, event);
    }

}
