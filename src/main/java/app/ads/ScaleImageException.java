/*
 * Runtime exception that carries a message about failed image scaling.
 */
package app.ads;

import android.util.AndroidRuntimeException;

final class ScaleImageException extends AndroidRuntimeException {
	public ScaleImageException(String s) {
		super(s);
	}
}
