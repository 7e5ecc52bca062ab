/*
 * List fragment that shows backup files, in full or single-file mode, and reports the chosen file
 * to a listener. reloadAdapter builds a new adapter, carries over the previous adapter's sort
 * order or reads the saved one, restores state, selects an item and defers a popup. onDestroy
 * saves the adapter's next sort order to the same preference key reloadAdapter reads. Item clicks
 * and popup selections both go through dispatchFileSelected, while expanding in the popup opens an
 * external viewer.
 */
package app.ads;

import android.app.Activity;
import android.app.ListFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.ScaleImageProvider;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ImpExpConstants;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.SingleBackupFileListAdapter;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.SingleBackupModel;

public class BackupListFragment extends ListFragment implements
        ImagePopup.PopupSelectionListener {

    public interface FileSelectionListener {
        void onFileSelected(BackupFileListAdapter.FileItem item, boolean single);
    }

    /**
     * Default shared preferences, set in onCreate; onDestroy and reloadAdapter read it, so
     * reloadAdapter must not run before onCreate.
     */
    public SharedPreferences preferences;

    /**
     * Receives file selections; when it is null, selections are ignored.
     */
    public FileSelectionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onDestroy() {
        // A sort order of 0, including when the adapter is missing, writes nothing, so the next
        // reloadAdapter reads 0 from the preference and falls back to 2.
        try {
            int sortOrder = 0;
            ListAdapter listAdapter = getListAdapter();
            BackupFileListAdapter adapter = listAdapter instanceof BackupFileListAdapter
                    ? (BackupFileListAdapter) listAdapter : null;
            if (adapter != null)
                sortOrder = adapter.getNextSortOrder();
            if (sortOrder != 0) {
                SharedPreferences.Editor ed;
                ed = preferences.edit();
                ed.putInt(getString(R.string.pkey_bkup_sorestore), sortOrder);
                ed.commit();
            }
        } catch (Exception e) {
            // Ignored
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Returns true once the new adapter is installed and the previous one is cleaned, and false if
     * installing it throws. Mode 1 picks the single-file adapter, and any other mode picks the
     * full list.
     */
    public final boolean reloadAdapter(int mode, Bundle savedInstanceState, long updatedId) {
        // Get the previous sort order
        BadgeFlags initialSortOrder = null;
        BadgeFlags currentSortOrder = null;
        ListAdapter listAdapter = getListAdapter();
        BackupFileListAdapter prev = listAdapter instanceof BackupFileListAdapter
                ? (BackupFileListAdapter) listAdapter : null;
        // When an adapter already exists, both its initial and current sort orders are kept so a
        // reload keeps the user's sorting.
        if (prev != null) {
            initialSortOrder = new BadgeFlags(prev.getInitialSortOrder());
            currentSortOrder = new BadgeFlags(prev.getCurrentSortOrder());
        }

        // Create a new adapter
        BackupFileListAdapter adapter;
        Activity activity = getActivity();
        switch (mode) {
            case 1:
                // Single file mode
                adapter = new SingleBackupFileListAdapter(activity,
                        SingleBackupModel.getBackupDirectory(), 0);
                break;
            default:
                // Full collection mode
                adapter = new BackupFileListAdapter(activity, null,
                        ImpExpConstants.getBackupDirectory(), 0);
        }

        // Set sort order by current value of the preference or previous value
        if (initialSortOrder == null) {
            int sortOrder = preferences.getInt(
                    getString(R.string.pkey_bkup_sorestore), 0);
            // A missing or zero preference becomes 2. For example, on a first run with no saved
            // value, getInt returns 0 and the adapter starts with sort order 2.
            if (sortOrder == 0)
                sortOrder = 2;
            initialSortOrder = new BadgeFlags(sortOrder);
        }
        adapter.setInitialSortOrder(initialSortOrder.bits);

        // Move to the previous sort order
        if (currentSortOrder != null) {
            adapter.setCurrentSortOrder(currentSortOrder.bits);
        }

        // Gather all the contents
        adapter.initialize();
        if (savedInstanceState != null)
            adapter.restoreFromBundle(savedInstanceState);

        try {
            // Update the adapter
            setListAdapter(adapter);

            // Move to the specified position
            ListView listView = getListView();
            if (listView != null) {
                // Only a positive id is selected; 0 or a negative value leaves the position
                // unchanged.
                if (updatedId > 0) {
                    ArrayUtil.selectItemId(listView, updatedId);
                }

                // Deferred-open the popup if necessary
                SingleBackupFileListAdapter single = adapter instanceof SingleBackupFileListAdapter
                        ? (SingleBackupFileListAdapter) adapter : null;
                // The popup is posted so it opens after the list has laid out; adapters other than
                // the single-file one pass position 0.
                listView.post(new ImagePopup.DeferredPopupShow(this, listView,
                        (single != null) ? single.getOpenPopupPosition() : 0));
            }

            // Clean the previous contents
            if (prev != null)
                prev.clean();

            return true;
        } catch (Exception e) {
            // Ignored
        }
        return false;
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // Clicks on image rows open the popup instead of selecting the file.
        if (v instanceof ImageView) {
            // Show popup when the image is selected
            ImagePopup.show(this, parent, position);
            return;
        }

        dispatchFileSelected(parent.getAdapter(), position);
    }

    @Override
    public void selectedInPopup(int position, long id) {
        // Passing null makes dispatchFileSelected fall back to the fragment's current adapter.
        dispatchFileSelected(null, position);
    }

    @Override
    public void expandedInPopup(int position, long id, String mimeType) {
        ListAdapter listAdapter = getListAdapter();
        BackupFileListAdapter adapter = listAdapter instanceof BackupFileListAdapter
                ? (BackupFileListAdapter) listAdapter : null;
        if (adapter == null)
            return;

        Object obj = adapter.getItem(position);
        BackupFileListAdapter.FileItem item = obj instanceof BackupFileListAdapter.FileItem
                ? (BackupFileListAdapter.FileItem) obj : null;
        if (item == null)
            return;

        // Launch a viewer for the file, through the app's provider since a file URI may not
        // leave the app
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ScaleImageProvider.buildFileUri(item.path),
                mimeType != null ? mimeType : "image/*");
        Activity activity = getActivity();
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the intent directly, a chooser for the same intent is tried.
            Intent chooser = Intent.createChooser(intent, null);
            if (chooser != null) {
                activity.startActivity(chooser);
            }
        }
    }

    /**
     * Quietly does nothing when the adapter is not a backup list, no listener is set, or the item
     * at the position is not a FileItem.
     */
    private void dispatchFileSelected(ListAdapter _adapter, int position) {
        if (_adapter == null)
            _adapter = getListAdapter();

        BackupFileListAdapter adapter = _adapter instanceof BackupFileListAdapter
                ? (BackupFileListAdapter) _adapter : null;
        if (adapter == null)
            return;
        if (listener == null)
            return;

        Object obj = adapter.getItem(position);
        BackupFileListAdapter.FileItem item = obj instanceof BackupFileListAdapter.FileItem
                ? (BackupFileListAdapter.FileItem) obj : null;
        if (item == null)
            return;

        // The flag is true when the adapter is the single-file variant.
        listener.onFileSelected(item,
                SingleBackupFileListAdapter.class.isInstance(adapter));
    }
}
