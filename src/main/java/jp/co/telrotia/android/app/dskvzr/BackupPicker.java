package jp.co.telrotia.android.app.dskvzr;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.ArrayUtil;
import app.ads.BackupListFragment;
import app.ads.BadgeFlags;
import app.ads.BaseAdActivity;
import app.ads.PlatformFactory;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;

/**
 * Pick a backup file from a list, either returning it straight to the caller or passing it on to
 * widget selection first; the action bar list switches between single and multiple choice.
 */
public class BackupPicker
extends BaseAdActivity
implements
ActionBar.OnNavigationListener,
AdapterView.OnItemLongClickListener,
BackupFileListAdapter.OnFileDeletedListener,
BackupListFragment.FileSelectionListener
{
	/*
	 * ----------------------------------------------------------------
	 *  Field / Constant value definitions
	 * ----------------------------------------------------------------
	 */
	
	//  アダプターの再構築時に一時的に保持する状態
	private AtomicReference<Bundle>	pendingState = new AtomicReference<Bundle>();
	
	/*
	 * ----------------------------------------------------------------
	 *  Activity callback methods
	 * ----------------------------------------------------------------
	 */
	
	//  onCreate()
	//--------------------------------------------------------------------------
	
	@Override
	protected void onCreate(
		Bundle	savedInstance
		)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.i044_picker);
		
		//  戻り値を設定
		setResult(RESULT_CANCELED);
		
		//  フラグメントの取得とリスナーの登録
		final ArrayAdapter<CharSequence>	navigation =
			ArrayAdapter.createFromResource(
				this, R.array.a0018_picker_selection,
				android.R.layout.simple_spinner_dropdown_item);
		final BackupListFragment	listp;
		final Fragment				frag =
			getFragmentManager().findFragmentById(R.id.mainFragment);
		
		// The list setup is skipped when the fragment is missing or is another type; the rest of
		// onCreate still runs.
		if ((listp
			= (frag != null && BackupListFragment.class.isInstance(frag)) ? BackupListFragment.class.cast(frag) : null
			) != null)
		{
			listp.setEmptyText(getString(R.string.a0018_list_empty));
			listp.listener = this;
			
			//  リストにリスナーを登録
			final ListView	list = listp.getListView();
			
			if (list != null)
				list.setOnItemLongClickListener(this);
		}
		
		//  アクションバー
		final ActionBar	actionBar = getActionBar();
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(navigation, this);
		
		//  保存された状態がある場合
		if (savedInstance != null)
		{
			//  選択を復元
			final int	sel = savedInstance.getInt("ni", -1);
			
			// A stored index of -1 means nothing was saved, so the default navigation item is left
			// as it is.
			if (sel >= 0)
				actionBar.setSelectedNavigationItem(sel);
			
			//  アダプタの状態をキープ
			final Bundle	state = new Bundle();
			
			// The saved adapter state and list position are held until onNavigationItemSelected
			// rebuilds the adapter, which then consumes them once.
			state.putBundle("a", savedInstance.getBundle("a"));
			state.putLong("lt", savedInstance.getLong("lt", 0));
			
			pendingState.set(state);
		}
		
		//  表示オプション
		actionBar.setDisplayShowTitleEnabled(false); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setupAd();
	}
	
	/**
	 * Returns null when the main fragment is missing or not a BackupListFragment.
	 */
	private BackupListFragment getListFragment()
	{
		final Fragment	frag =
			getFragmentManager().findFragmentById(R.id.mainFragment);
		
		return (frag != null && BackupListFragment.class.isInstance(frag)) ? BackupListFragment.class.cast(frag) : null;
	}
	
	@Override
	protected final String getSlotId()
	{
		return "BackupPicker";
	}
	
	//  onCreateOptionsMenu()
	//--------------------------------------------------------------------------
	
	@Override
	public boolean onCreateOptionsMenu(
		Menu	menu
		)
	{
		getMenuInflater().inflate(R.menu.blist_menu, menu);
		return true;
	}
	
	//  onOptionsItemSelected()
	//--------------------------------------------------------------------------
	
	@Override
	public boolean onOptionsItemSelected(
		MenuItem	item
		)
	{
		if (item == null)
			return super.onOptionsItemSelected(item);
		
		final int					id = item.getItemId();
		
		//  戻るボタンの場合
		if (id == android.R.id.home)
		{
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		
		//  リストのフラグメントを取得
		final BackupListFragment	listp = getListFragment();
		
		if (listp == null)
			return super.onOptionsItemSelected(item);
		
		//  [時刻] の場合
		if (id == R.id.bmenu_time)
		{
			final BackupFileListAdapter	adapter
				= (listp.getListAdapter() != null && BackupFileListAdapter.class.isInstance(listp.getListAdapter())) ? BackupFileListAdapter.class.cast(listp.getListAdapter()) : null;
			
			if (adapter != null)
				adapter.setSortType(BackupFileListAdapter.SORT_TIMESTAMP);
			
			// Refresh so the menu icons are rebuilt to show the new sort order.
			PlatformFactory.getPlatform().refresh(this);
			return true;
		}
		
		//  [名前] の場合
		if (id == R.id.bmenu_name)
		{
			final BackupFileListAdapter	adapter
				= (listp.getListAdapter() != null && BackupFileListAdapter.class.isInstance(listp.getListAdapter())) ? BackupFileListAdapter.class.cast(listp.getListAdapter()) : null;
			
			if (adapter != null)
				adapter.setSortType(BackupFileListAdapter.SORT_NAME);
			
			PlatformFactory.getPlatform().refresh(this);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	//  onPrepareOptionsMenu()
	//--------------------------------------------------------------------------
	
	@Override
	public boolean onPrepareOptionsMenu(
		Menu	menu
		)
	{
		if (menu != null)
		{
			//  リストのフラグメントを取得
			final BackupListFragment	listp = getListFragment();
			
			if (listp != null)
			{
				//  アダプターを取得
				final BackupFileListAdapter	adapter
					= (listp.getListAdapter() != null && BackupFileListAdapter.class.isInstance(listp.getListAdapter())) ? BackupFileListAdapter.class.cast(listp.getListAdapter()) : null;
				
				//  ソート順を取得
				int	order;
				
				if (adapter != null)
				{
					order = adapter.getCurrentSortOrder();
				}
				else
				{
					// Without an adapter the stored preference is used, and 0 means no value was
					// stored.
					order = listp.preferences.getInt(
								getString(R.string.pkey_bkup_sorestore), 0);
					
					//  保存値が無い場合は時刻順
					if (order == 0)
						order = BackupFileListAdapter.SORT_TIMESTAMP;
				}
				
				// In name order the name icon carries the direction arrow; otherwise the time icon does.
				final BadgeFlags	stype
					= new BadgeFlags(order);
				
				final Resources	rs = getResources();
				Drawable		ud = rs.getDrawable(
										(BackupFileListAdapter.isAscending(stype) ?
											R.drawable.zaa0023_04_sort_up
											: R.drawable.zaa0023_03_sort_down));
				Drawable		td = rs.getDrawable(
										R.drawable.zaa0023_01_sort_time);
				Drawable		nd = rs.getDrawable(
										R.drawable.zaa0023_02_sort_name);
				
				//  名前の場合
				final boolean	sname = (stype.bits & BackupFileListAdapter.SORT_NAME) != 0;
				
				//  アイコンを差し替え
				if (sname)
				{
					// The up or down arrow is layered on top of whichever sort icon is active, so
					// only one icon shows the direction.
					nd = new LayerDrawable(new Drawable[] { nd, ud });
				}
				else
				{
					td = new LayerDrawable(new Drawable[] { td, ud });
				}
				
				//  オプションメニューのアイコンを設定
				MenuItem	item;
				
				if (menu != null)
				{
					item = menu.findItem(R.id.bmenu_time);
					
					if (item != null)
						item.setIcon(td);
				}
				
				if (menu != null)
				{
					item = menu.findItem(R.id.bmenu_name);
					
					if (item != null)
						item.setIcon(nd);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	/*
	 * ----------------------------------------------------------------
	 *  UI event handlers
	 * ----------------------------------------------------------------
	 */
	
	//  onItemLongClick()
	//--------------------------------------------------------------------------
	
	@Override
	public boolean onItemLongClick(
		AdapterView<?>	parent,
		View			view,
		int				position,
		long			id
		)
	{
		//  アダプターを取得
		final BackupFileListAdapter	adapter
			= (parent.getAdapter() != null && BackupFileListAdapter.class.isInstance(parent.getAdapter())) ? BackupFileListAdapter.class.cast(parent.getAdapter()) : null;
		
		// Returning true even when nothing is done consumes the long click, so no normal click
		// follows it.
		if (adapter == null)
			return true;
		
		final BackupFileListAdapter.FileItem	item
			= (adapter.getItem(position) != null && BackupFileListAdapter.FileItem.class.isInstance(adapter.getItem(position))) ? BackupFileListAdapter.FileItem.class.cast(adapter.getItem(position)) : null;
		
		if (item == null)
			return true;
		
		//  削除
		adapter.requestDelete(
			position, Uri.fromFile(item.path),
			ArrayUtil.positionOf(parent), this);
		
		return true;
	}
	
	//  onFileDeleted()
	//--------------------------------------------------------------------------
	
	@Override
	public void onFileDeleted(
		BackupFileListAdapter	adapter,
		File					fileDeleted,
		long					position
		)
	{
		//  選択を変更
		ArrayUtil.selectItemId(getListFragment().getListView(), position);
	}
	
	//  onFileSelected()
	//--------------------------------------------------------------------------
	
	@Override
	public final void onFileSelected(
		BackupFileListAdapter.FileItem	file,
		boolean							picking
		)
	{
		final Uri	uri = Uri.fromFile(file.path);
		
		// When picking, the file URI goes back to the caller; otherwise a widget is chosen next
		// and the result comes back through onActivityResult under request code 100.
		if (picking)
		{
			//  戻り値を設定
			final Intent	result = new Intent();
			
			result.setData(uri);
			setResult(RESULT_OK, result);
			finish();
		}
		else
		{
			//  ウィジェットを選択する
			final Intent	launch = new Intent();
			
			launch.setData(uri);
			launch.setClass(this, WidgetListActivity.class);
			
			//  現時点での広告表示状態を伝達
			if (adView != null && adView.isEnabled())
				launch.putExtra("ad-enabled", true);
			
			startActivityForResult(launch, 100);
		}
	}
	
	//  onActivityResult()
	//--------------------------------------------------------------------------
	
	@Override
	protected void onActivityResult(
		int		requestCode,
		int		resultCode,
		Intent	data
		)
	{
		// Only a successful widget choice with data ends this picker; anything else leaves it open
		// for another choice.
		if (requestCode == 100 &&
			resultCode == RESULT_OK && data != null)
		{
			//  戻り値を設定
			setResult(RESULT_OK, data);
			finish();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//  onNavigationItemSelected()
	//--------------------------------------------------------------------------
	
	@Override
	public boolean onNavigationItemSelected(
		int		position,
		long	id
		)
	{
		//  フラグメントを取得
		final BackupListFragment	listp = getListFragment();
		
		//  選択されたモードを設定
		final int	mode
			= (position == 0) ? ListView.CHOICE_MODE_SINGLE
							  : ListView.CHOICE_MODE_MULTIPLE;
		
		//  リストの状態を復元
		final Bundle	state = pendingState.getAndSet(null);
		final Bundle	snap;
		final long		ltime;
		
		if (state != null)
		{
			snap  = state.getBundle("a");
			ltime = state.getLong("lt", 0);
		}
		else
		{
			snap  = null;
			ltime = 0;
		}
		
		listp.reloadAdapter(mode, snap, ltime);
		
		return true;
	}
	
	//  onSaveInstanceState()
	//--------------------------------------------------------------------------
	
	@Override
	protected void onSaveInstanceState(
		Bundle	state
		)
	{
		//  ナビゲーションの選択状態を保存
		final ActionBar	actionBar = getActionBar();
		
		state.putInt("ni", actionBar.getSelectedNavigationIndex());
		
		//  アダプターの状態を保存
		final BackupFileListAdapter	adapter
			= (getListFragment().getListAdapter() != null && BackupFileListAdapter.class.isInstance(getListFragment().getListAdapter())) ? BackupFileListAdapter.class.cast(getListFragment().getListAdapter()) : null;
		
		try
		{
			// A position of 0 or less is not stored, so on restore it reads as the default 0. Any
			// failure here is ignored so the rest of the state is still saved.
			final long	lt = ArrayUtil.positionOf(getListFragment().getListView());
			
			if (lt > 0)
				state.putLong("lt", lt);
		}
		catch (Exception e) { }
		
		//  アダプタ本体
		if (adapter != null)
			state.putBundle("a", adapter.saveToBundle());
		
		super.onSaveInstanceState(state);
	}
}
