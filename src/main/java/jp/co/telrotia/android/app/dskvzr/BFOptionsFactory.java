package jp.co.telrotia.android.app.dskvzr;

import android.graphics.BitmapFactory;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Shares a single {@link BitmapFactory.Options#inTempStorage} buffer between decodes
 * instead of allocating a new one each time.
 */
public class BFOptionsFactory {
	/** Minimum buffer size */
	private final static int MINIMUM = 16;
	private final static boolean LOG = false;
	
	/** Buffer size for {@link BitmapFactory.Options#inTempStorage} */
	private final int sizeInKilos;
	/**
	 * Holds at most one spare buffer; getAndSet/compareAndSet hand it to a single caller at a
	 * time, so two concurrent decodes never share one array.
	 */
	public final AtomicReference<byte[]> buffer = new AtomicReference<byte[]>();
	
	/**
	 * Null-safe access method.
	 * @param f
	 * @return f.{@link #newOptions()} if f is not null. Otherwise new Options instance.
	 */
	public static BitmapFactory.Options newOptions(BFOptionsFactory f) {
		if (f == null) {
			return new BitmapFactory.Options();
		}
		return f.newOptions();
	}
	
	/**
	 * Null-safe access method.
	 * @param f
	 * @param target
	 */
	public static void recycle(BFOptionsFactory f, BitmapFactory.Options target) {
		if (f != null) {
			f.recycle(target);
		}
	}
	
	public BFOptionsFactory() {
		this(MINIMUM);
	}
	
	public BFOptionsFactory(int size) {
		// Sizes below 16 are raised to 16, so the buffer is at least 16 * 1024 = 16384 bytes.
		sizeInKilos = size < MINIMUM ? MINIMUM : size;
	}
	
	/**
	 * Create new options.
	 * @return
	 */
	public BitmapFactory.Options newOptions() {
		BitmapFactory.Options ret = new BitmapFactory.Options();
		// Takes the pooled buffer and leaves null behind; a second caller before recycle allocates
		// its own array.
		byte[] buff = buffer.getAndSet(null);
		if (buff == null) {
			buff = new byte[sizeInKilos * 1024];
		}
		ret.inTempStorage = buff;
		return ret;
	}
	
	/**
	 * Recycle options. This method make-available the options for re-use.
	 * This method does not recycle bitmaps.
	 * @param options
	 */
	public void recycle(BitmapFactory.Options options) {
		if (options != null) {
			byte[] buff = options.inTempStorage;
			options.inTempStorage = null;
			// Only fills an empty pool; if a buffer is already pooled, this one is dropped. A null
			// inTempStorage stores nothing.
			buffer.compareAndSet(null, buff);
		}
	}
	
	/**
	 * Reset the buffer. All fields will be back to default.
	 * All data held by this instance, e.g. buffer will be in non-retain status.
	 */
	public void reset() {
		// Drops the pooled buffer; buffers still out in Options objects can still be recycled
		// later.
		buffer.set(null);
	}
}
