/*
 * Lists readable image files from the media store's external and internal image collections. Each
 * item is tagged with its content URI, so deleteItem can remove it through the ContentResolver.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.SimpleFilePicker;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.SingleBackupFileListAdapter;

public final class MediaFileListAdapter extends SingleBackupFileListAdapter {

	private final ContentResolver resolver;

	public MediaFileListAdapter(final SimpleFilePicker context,
			final BackgroundWorker filter, final File baseDir, int state) {
		super(context, filter, baseDir, 0);
		this.resolver = context.getContentResolver();
	}

	@Override
	public List<FileItem> createListContents(final Context context, final File baseDir) {
		final ArrayList<FileItem> items = new ArrayList<FileItem>();
		// External entries are added before internal ones.
		scanMediaStore(items, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		scanMediaStore(items, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		return items;
	}

	private void scanMediaStore(final ArrayList<FileItem> items, final Uri collection) {
		{
			Cursor cursor = null;
			try {
				final String[] projection = new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA , };
				cursor = this.resolver.query(collection, projection, null, null, null);
				int indexPath = -1, indexId = -1;
				while (cursor != null && cursor.moveToNext()) {
					// Column indexes are looked up once, on the first row.
					if (indexPath < 0) {
						indexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					}
					// A failing row is skipped on its own; a failing query or cursor ends this
					// collection's scan, and the cursor is still closed below.
					try {
						final String path = cursor.getString(indexPath);
						final File file = path == null ? null : new File(path);
						// Rows with no path, or whose file is missing or unreadable, are skipped.
						if (file == null
								|| !file.exists()
								|| !file.canRead()) {
							continue;
						}
						final long id = cursor.getLong(indexId);
						// E.g. id 42 gives the collection URI with /42 appended; it becomes the
						// item's tag.
						final Uri thumbUri = ContentUris.withAppendedId(
								collection, id);
						items.add(new FileItem(file.getName(), file, thumbUri.toString()));
					} catch (Exception ignored) {
					}
				}
			} catch (Throwable ignored) {
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignored) {
				}
				cursor = null;
			}
		}
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.a0018_list_media);
	}

	@Override
	public int deleteItem(final FileItem item) {
		// Returns the number of rows the resolver deleted, or 0 when the item has no tag or the
		// delete throws.
		if (item.tag == null) {
			return 0;
		}
		try {
			final Uri uri = Uri.parse(item.tag);
			final int result = this.resolver.delete(uri, null, null);
			return result;
		} catch (Exception e) {
		}
		return 0;
	}
}
