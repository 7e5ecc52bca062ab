/*
 * Lists the .zip files found directly inside a root directory for a ListView, sorted by
 * modification time or by name, and offers delete and restore entries from a long-press context
 * menu. makeList builds FileItem objects through createListContents and makeFileItem, sorts them
 * in postMakeList with the comparator chosen from the sort bits, and only then publishes the list
 * through itemsRef. refresh repeats that build and notifies the view, and getCount and
 * getItemInternal read the same reference. A long-click binds a TagItem to the row view, and
 * onCreateContextMenuDelegate reads it back to build the menu; requestDelete confirms with a
 * dialog, deletes the file and refreshes. clean drops the list and quits the background worker
 * only when the adapter created it.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.R;

import app.ads.ActivityHelper;
import app.ads.BackgroundWorker;
import app.ads.BadgeFlags;
import app.ads.PlatformFactory;

@SuppressWarnings({"deprecation" })
public class BackupFileListAdapter extends BaseAdapter {

	// Sort state is a bit set: one type bit (SORT_TIMESTAMP or SORT_NAME) plus SORT_ASCENDING. For
	// example, 0x05 means name ascending, 0x02 means timestamp descending, and 0 falls back to
	// newest first.
	public static final int SORT_TIMESTAMP = 0x02;
	public static final int SORT_NAME = 0x04;
	public static final int DEFAULT_SORT_ORDER = SORT_TIMESTAMP;

	protected static final int SORT_ASCENDING = 0x01;

    
	private final static int CONTEXT_DELETE = 256;
	private final static int CONTEXT_RESTORE = 257;
	
	
	protected final Context context;
	public final File root;
	protected final int tagId;
	protected final ActivityHelper compat;
	protected final BadgeFlags sortOrder;
	protected final LayoutInflater inflater;
	
	// Null until the first build and again after clean; getCount treats null as 0 and
	// refreshIfEmpty uses it to detect an unbuilt list. clean swaps it out with getAndSet in one
	// step.
	final AtomicReference<List<FileItem>> itemsRef = new AtomicReference<List<FileItem>>();
	
	private final DateFormat dateFormat;
	private final DateFormat timeFormat;
	
	private final BackgroundWorker worker;
	// True only when the constructor created its own worker, so clean never quits a worker the
	// caller passed in.
	private final boolean exclusiveWorker;
	
	// Kept apart from the live bits so getNextSortOrder can tell whether the user changed the
	// order.
	private int initialSortOrder;
	
	OnFileSelectedListener listener;
	
	public BackupFileListAdapter(Context context, BackgroundWorker worker, File root, int tagId) {
		this.context = context;
		this.root = root;
		this.tagId = tagId;
		this.compat = PlatformFactory.getPlatform();
		this.sortOrder = new BadgeFlags(0);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
		this.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		
		this.worker = (worker != null) ? worker : new BackgroundWorker();
		this.exclusiveWorker = (worker == null);
	}

	// With bits 0 this returns newest first. Otherwise the type bit picks the comparator and bit
	// 0x01 picks the direction: 0x04 gives name descending, 0x05 name ascending, and 0x03
	// timestamp ascending.
	protected Comparator<FileItem> getDefaultComparator() {
		if (sortOrder.bits == 0) {
			return new TimestampComparator(false);
		}
		
		boolean ascending = ((sortOrder.bits & SORT_ASCENDING) != 0);
		boolean isSortByName = ((sortOrder.bits & SORT_NAME) != 0);
		
		if (isSortByName) {
			return new NameComparator(ascending);
		} else {
			return new TimestampComparator(ascending);
		}
	}
	
	public File getRoot() {
		return root;
	}
	
	public String getTitle(Context context) {
		return getDirName(context, getRoot());
	}
	
	// Falls back to the list-top string when the name is empty, as with a root path of "/", whose
	// getName is "".
	public static String getDirName(Context context, File root) {
		String ret = null;
		if (TextUtils.isEmpty(ret = root.getName())) {
			ret = context.getString(R.string.a0018_list_top);
		}
		return ret;
	}
	
	public boolean isAscending() {
		return ((sortOrder.bits & SORT_ASCENDING) != 0); 
	}
	
	// Null-safe form: a null set of flags counts as descending.
	public static boolean isAscending(BadgeFlags sortOrder) {
		return (sortOrder != null) && ((sortOrder.bits & SORT_ASCENDING) != 0); 
	}
	
	public void setInitialSortOrder(int sortOrder) {
		this.initialSortOrder = sortOrder;
		this.sortOrder.bits = sortOrder;
	}
	
	public int getInitialSortOrder() {
		return this.initialSortOrder;
	}
	
	public int getCurrentSortOrder() {
		return this.sortOrder.bits;
	}
	
	public void setCurrentSortOrder(int sortOrder) {
		this.sortOrder.bits = sortOrder;
	}
	
	// Selecting the active type flips only its direction, for example 0x02 becomes 0x03. Selecting
	// the other type clears both type bits and applies that type's default direction: name
	// ascending, timestamp descending, so 0x03 becomes 0x05. Any other value returns false without
	// refreshing; a valid type always rebuilds the list.
	public boolean setSortType(int sortType) {
		if (sortType != SORT_NAME && sortType != SORT_TIMESTAMP) return false;
		
		boolean isTypeEnabled = ((sortOrder.bits & sortType) != 0);
		if (isTypeEnabled) {
			boolean isAscending = ((sortOrder.bits & SORT_ASCENDING) != 0);
			if (!isAscending) {
				sortOrder.bits |= SORT_ASCENDING;
			} else {
				sortOrder.bits &= ~SORT_ASCENDING;
			}
		} else {
			sortOrder.bits &= ~SORT_NAME;
			sortOrder.bits &= ~SORT_TIMESTAMP;
			sortOrder.bits |= sortType;
			
			boolean sortAscending = ((sortType == SORT_NAME));
			if (sortAscending) {
				sortOrder.bits |= SORT_ASCENDING; 
			} else {
				sortOrder.bits &= ~SORT_ASCENDING;
			}
		}
		
		refresh();
		return true;
	}
	
	// Returns 0 when the order is unset or still equals the initial order, for example initial
	// 0x02 and current 0x02 gives 0. Otherwise it returns the current bits, for example 0x05.
	public int getNextSortOrder() {
		if (sortOrder.bits == 0 || sortOrder.bits == initialSortOrder) {
			return 0;
		} else {
			return sortOrder.bits;
		}
	}
	
	// Builds the list without notifying observers; use refresh once a view is attached.
	public void initialize() {
		makeList(context, root);
	}
	
	public void setOnFileSelectedListener(OnFileSelectedListener listener) {
		this.listener = listener;
	}
	
	protected void fireOnFileSelected(int pos, File file) {
		OnFileSelectedListener listener = this.listener;
		if (listener != null) {
			listener.onFileSelected(pos, file);
		}
	}
	
	public static interface OnFileSelectedListener {
		void onFileSelected(int position, File pathname);
	}
	
	public static interface OnFileDeletedListener {
		void onFileDeleted(BackupFileListAdapter adapter, File pathname, long firstVisiblePosition);
	}

	// Matches case-insensitively with a fixed locale, so both "a.zip" and "A.ZIP" pass.
	public FilenameFilter getFilenameFilter() {
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return (filename != null && filename.toLowerCase(Locale.US).endsWith(".zip"));
			}
		};
	}
	
	// Sorting happens before itemsRef.set, so readers never see an unsorted list.
	private void makeList(Context context, File root) {
		List<FileItem> items = createListContents(context, root);
		// Substituting an empty list keeps itemsRef non-null after any build, so refreshIfEmpty
		// will not rebuild again.
		if (items == null) items = Collections.emptyList();
		postMakeList(context, root, items);
		itemsRef.set(items);
	}
	
	public List<FileItem> createListContents(Context context, File root) {
		FilenameFilter filter = getFilenameFilter();
		String[] lst = (filter == null) ? root.list() : root.list(filter);
		// File.list returns null when root is not a readable directory; an empty array turns that
		// into an empty list.
		if (lst == null) lst = new String[0];
		
		List<FileItem> items = new ArrayList<FileItem>(lst.length);
		
		for (int i = 0, l = lst.length; i < l; i++) {
			File path = new File(root, lst[i]);
			
			FileItem item = makeFileItem(lst[i], path);
			// Null results are skipped, so an overriding makeFileItem can filter entries.
			if (item != null) items.add(item);
		}
		return items;
	}
	
	// One directory entry. Its timestamp is read once at construction, so sorting and display use
	// that value even if the file later changes; lastModified gives 0 for a missing file.
	public class FileItem {
		public final String name;
		public final File path;
		public final String tag;
		public final long timestamp;
		
		public FileItem(String name, File path) {
			this(name, path, null);
		}

		public FileItem(String name, File path, String tag) {
			this.path = path;
			this.name = name;
			this.tag = tag;
			this.timestamp = path.lastModified();
		}
	}
	
	public FileItem makeFileItem(String name, File path) {
		return new FileItem(name, path);
	}
	
	// Rebuilds only when no list exists (never built or cleaned); an existing empty list does not
	// trigger a rebuild.
	public boolean refreshIfEmpty() {
		if (itemsRef.get() == null) {
			refresh();
			return true;
		} else {
			return false;
		}
	}
	
	public void refresh() {
		makeList(context, root);
		notifyDataSetChanged();
	}
	
	// Returns false when the view carries no TagItem from requestLongClick, leaving the menu to
	// other handlers. Both items share one Intent carrying the file Uri as "target" and the row as
	// "pos". getItem(0) and getItem(1) refer to the items just added when the menu starts empty.
	public boolean onCreateContextMenuDelegate(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Object tag = compat.getTag(v, tagId);
		if (!(tag instanceof TagItem)) {
			return false;
		} else {
			TagItem taggedItem = (TagItem)tag;
			Uri target = Uri.fromFile(taggedItem.item.path); 
			
			Intent intent = new Intent();
			intent.putExtra("target", target);
			intent.putExtra("pos", taggedItem.position);
			
			Resources res = context.getResources();
			menu.add(Menu.NONE, CONTEXT_DELETE, 0, res.getString(R.string.a0018_delete));
			menu.add(Menu.NONE, CONTEXT_RESTORE, 1, res.getString(R.string.a0018_restore));
			menu.getItem(0).setIntent(intent);
			menu.getItem(1).setIntent(intent);
			return true;
		}
	}
	
	// Out-of-range positions are ignored, and the menu opens only when the adapter's context is an
	// Activity.
	public void requestLongClick(int position, View view) {
		final FileItem item;
		if ((item = getItemInternal(position)) == null) {
			return;
		}
		
		if (this.context instanceof Activity) {
			TagItem tag = new TagItem(position, item);
			compat.bindTagItem(view, tagId, tag);
			((Activity)context).openContextMenu(view);
		}
	}
	
	// The Uri check ensures the position still holds the file the menu was opened for, since the
	// list may have been rebuilt in between; on a mismatch nothing happens. After OK, the refresh
	// and the listener run only if deletion succeeded, and firstVisiblePosition is passed through
	// unchanged.
	public void requestDelete(final int position, Uri path, final long firstVisiblePosition, final OnFileDeletedListener listener) {
		final FileItem item = getItemInternal(position);
		if (item == null || item.path == null) {
			return;
		}
		
		Uri itemPath = Uri.fromFile(item.path);
		if (!itemPath.equals(path)) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.conf_title);
		builder.setMessage(getDeleteMessageId());
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int cnt = deleteItem(item);
				if (cnt > 0) {
					postDelete(position);
					if (listener != null) {
						listener.onFileDeleted(BackupFileListAdapter.this, item.path, firstVisiblePosition);
					}
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}
	
	// Returns the number of files removed, 1 or 0; File.delete also returns false for a non-empty
	// directory.
	public int deleteItem(FileItem item) {
		if (item.path.delete()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public int getDeleteMessageId() {
		return R.string.a0018_delete_mesg;
	}
	
	protected void postDelete(int deletedPosition) {
		refresh();
	}
	
	// Sorts in place, so the list passed in must be mutable unless it is empty.
	public void postMakeList(Context context, File root, List<FileItem> list) {
		Collections.sort(list, getDefaultComparator());
	}

	@Override
	public int getCount() {
		List<FileItem> list = itemsRef.get();
		return (list == null) ? 0 : list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getItemInternal(position);
	}
	
	// Returns null for a missing list or an out-of-range position; any exception from the list
	// read also becomes null.
	final protected FileItem getItemInternal(int position) {
		try {
			List<FileItem> list = itemsRef.get();
			return (list != null && position >= 0 && position < list.size()) 
					? list.get(position) : null;  
		} catch (Exception e)  {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever a refresh reorders the list.
		return position;
	}

	// New rows are inflated non-clickable and lose the action title view if the layout has one;
	// recycled rows are reused as they are.
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewGroup ret;
		
		if (convertView == null) {
			ret = (ViewGroup)inflater.inflate(R.layout.i040_brfile_list_item, parent, false);
			ret.setClickable(false);
			
			final View action;
			if ((action = ret.findViewById(R.id.i037_actiontitle)) != null) {
				ret.removeView(action);
			}
		} else {
			ret = (ViewGroup)convertView;
		}
		
		ListView listView = (parent != null && ListView.class.isInstance(parent)) 
				? ListView.class.cast(parent) : null;
		
		bindView(listView, ret, getItemInternal(position), position);
		return ret;
	}
	
	// Shows the file name and the timestamp as date and time in the device's user formats, joined
	// by one space.
	protected void bindView(ListView listView, ViewGroup view, FileItem item, int position) {
		if (item == null) return;
		
		TextView text;
		
		text = (TextView)view.findViewById(R.id.i040_fname);
		text.setText(item.name);
		
		Date time = new Date(item.timestamp);
		
		String path = new StringBuilder(dateFormat.format(time)).append(" ")
				.append(timeFormat.format(time)).toString(); 
				
		text = (TextView)view.findViewById(R.id.i040_fdesc);
		text.setText(path);
	}
	
	public BackgroundWorker getAsyncWorker() {
		return worker;
	}

	// Order: quit the owned worker, detach and clear the list, then invalidate observers;
	// exceptions from the notification are ignored. Afterwards getCount is 0 and refreshIfEmpty
	// will rebuild.
	public void clean() {
		if (exclusiveWorker) {
			worker.quit2();
		}
		
		List<FileItem> list = itemsRef.getAndSet(null);
		if (list != null) {
			list.clear();
		}
		try {
			notifyDataSetInvalidated();
		} catch (Exception e) {}
	}
	
	// Null items compare equal; a null path sorts first; directories come before files, and
	// between two directories the shorter parent path comes first. Then timestamps decide: lhs 100
	// and rhs 200 in descending mode give -1 × -1 = 1, so the newer item sorts first. Only the
	// sign of the long difference is used, so it is never cast to int.
	static final class TimestampComparator implements Comparator<FileItem> {
		private final boolean ascending;
		
		TimestampComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		@Override
		public final int compare(FileItem lhs, FileItem rhs) {
			
			if (lhs == null || rhs == null) {
				return 0;
			}
			
			if (lhs.path == null && rhs.path != null) {
				return -1;
			} else if (rhs.path == null && lhs.path != null) {
				return 1;
			} else if (lhs.path != null && rhs.path != null) {
				if (lhs.path.isDirectory() && !rhs.path.isDirectory()) {
					return -1;
				} else if (!lhs.path.isDirectory() && rhs.path.isDirectory()) {
					return 1;
				} else if (lhs.path.isDirectory() && rhs.path.isDirectory()) {
					int dif = lhs.path.getParent().length() - rhs.path.getParent().length(); 
					if (dif != 0) return dif;
				}
			}
			
			final long ret = lhs.timestamp - rhs.timestamp;
			if (ret == 0) {
				return 0;
			} else {
				return ((ret < 0) ? -1 : 1) * (this.ascending ? 1 : -1); 
			}
		}
	}
	
	// Same null-path, directory and parent-length ordering as the timestamp comparator, with null
	// parents counted as length 0. Names are then compared ignoring case, and a null lhs name is
	// treated as "".
	static final class NameComparator implements Comparator<FileItem> {
		private final boolean ascending;
		
		NameComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		@Override
		public final int compare(FileItem lhs, FileItem rhs) {
			
			if (lhs == null || rhs == null) {
				return 0;
			}
			
			if (lhs.path == null && rhs.path != null) {
				return -1;
			} else if (rhs.path == null && lhs.path != null) {
				return 1;
			} else if (lhs.path != null && rhs.path != null) {
				if (lhs.path.isDirectory() && !rhs.path.isDirectory()) {
					return -1;
				} else if (!lhs.path.isDirectory() && rhs.path.isDirectory()) {
					return 1;
				} else if (lhs.path.isDirectory() && rhs.path.isDirectory()) {
					int dif = ((lhs.path.getParent() == null) ? 0 : lhs.path.getParent().length()) - 
							  ((rhs.path.getParent() == null) ? 0 : rhs.path.getParent().length()); 
					if (dif != 0) return dif;
				}
			}
			
			return ((lhs.name == null) ? "" : lhs.name)
				.compareToIgnoreCase(rhs.name) * (this.ascending ? 1 : -1);
		}
	}

	// Pairs a row position with the item shown there at long-press time; set on the view as a tag
	// and read back when the context menu is built.
	public static final class TagItem {
		final int position;
		final FileItem item;
		
		TagItem(int position, FileItem item) {
			this.position = position;
			this.item = item;
		}
	}
	
	public Bundle saveToBundle() {
		 return null;
	}
	
	public void restoreFromBundle(Bundle bundle) {
	}
}
