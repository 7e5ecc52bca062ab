package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdSetup;
import app.ads.BackgroundWorker;
import app.ads.WebViewCacheCleaner;
import app.ads.WidgetAppState;
import app.ads.WidgetProviders;
import app.ads.WidgetSession;
import app.ads.WidgetStore;

/**
 * Asks for confirmation, then on a worker thread clears ad and WebView caches, removes orphan
 * configs, and deletes widget ids.
 */
public class CleanupActivity
extends Activity
implements
DialogInterface.OnClickListener
{
	//  確認ダイアログ (一度だけ表示する)
	private AlertDialog	confirmDialog = null;
	
	/*
	 * ----------------------------------------------------------------
	 *  Overrides
	 * ----------------------------------------------------------------
	 */
	
	//  onCreate()
	//--------------------------------------------------------------------------
	
	@Override
	protected void onCreate(
		Bundle	savedInstanceState
		)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i014_empty);
	}
	
	//  onResume()
	//--------------------------------------------------------------------------
	
	@Override
	protected void onResume(
		)
	{
		super.onResume();
		
		if (confirmDialog != null)
			return;
		
		//  確認ダイアログを表示
		final AlertDialog.Builder	b
			= new AlertDialog.Builder(this);
		
		// The same listener handles both buttons and tells them apart by the which value in
		// onClick.
		b.setPositiveButton(getString(android.R.string.ok), this);
		b.setNegativeButton(getString(android.R.string.cancel), this);
		b.setIcon(android.R.drawable.ic_dialog_alert);
		b.setCancelable(false);
		b.setTitle(R.string.zaa0004_mng_title);
		b.setMessage(R.string.zaa0004_mng_mesg);
		
		//  全削除チェックボックスをセット
		final LayoutInflater	inflater
			= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View				footer
			= inflater.inflate(R.layout.i015_clean_footer, null);
		
		b.setView(footer);
		
		//  チェックボックスのクリックリスナー
		final CheckBox						all
			= (CheckBox)footer.findViewById(R.id.i014_all_check);
		// Filled only after create(), so a checkbox change that comes earlier does not update the
		// message.
		final AtomicReference<AlertDialog>	dialogRef
			= new AtomicReference<AlertDialog>(null);
		
		if (all != null)
			all.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public final void onCheckedChanged(
						CompoundButton	buttonView,
						boolean			isChecked
						)
					{
						final AlertDialog	dialog = dialogRef.get();
						
						if (dialog != null)
							dialog.setMessage(
								getString((isChecked ? R.string.zaa0004_deleteall_mesg
													 : R.string.zaa0004_mng_mesg)));
					}
			});
		
		final AlertDialog	dialog = b.create();
		
		dialogRef.set(dialog);
		confirmDialog = dialog;
		dialog.show();
	}
	
	//  onClick()
	//--------------------------------------------------------------------------
	
	@Override
	public void onClick(
		DialogInterface	dialog,
		int				which
		)
	{
		if (dialog != null)
			try { dialog.dismiss(); } catch (Exception e) { e = null; }
		
		//  全削除チェック
		boolean	deleteAll = false;
		
		// The checkbox is read from the dialog before any work starts, and the captured value is
		// what the worker thread uses.
		if (dialog instanceof Dialog)
		{
			final Dialog	_dialog = (Dialog)dialog;
			final CheckBox	all = (CheckBox)_dialog.findViewById(R.id.i014_all_check);
			
			if (all != null && all.isChecked())
				deleteAll = true;
		}
		
		//  OKの場合
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			final ProgressDialog	progress = new ProgressDialog(this);
			final WidgetAppState	config   =
				WidgetStore.createConfigManager(getApplicationContext());
			final boolean			removeAll = deleteAll;
			
			//  実行開始のメッセージを出力
			progress.setCancelable(false);
			progress.setTitle(R.string.zaa0004_mng_title);
			progress.setMessage(getString(R.string.zaa0004_mng_wait));
			progress.show();
			
			//  実際の作業を行うスレッドを起動
			(new Thread(new Runnable()
			{
				
				@Override
				public final void run(
					)
				{
					// Runs off the UI thread. Dismissing the progress dialog and calling finish()
					// are done from this thread.
					AdSetup.clearAdTrackingFiles(CleanupActivity.this);
					AdSetup.clearAdCaches(CleanupActivity.this);
					
					config.cleanupOrphanConfigs(
						CleanupActivity.this.getApplicationContext());
					
					final AtomicInteger	total   = new AtomicInteger();
					final AtomicInteger	deleted = new AtomicInteger();
					
					//  不要なウィジェットを削除
					deleteWidgets(total, deleted, config, removeAll);
					
					WebViewCacheCleaner.clearWebViewCache(CleanupActivity.this);
					
					//  プログレスを削除
					if (progress != null)
						try { progress.dismiss(); } catch (Exception e) { e = null; }
					
					//  完了
					finish();
				}
			})).start();
		}
		//  キャンセルの場合
		else
		{
			finish();
		}
	}
	
	/*
	 * ----------------------------------------------------------------
	 *  Task runners
	 * ----------------------------------------------------------------
	 */
	
	//  deleteWidgets()
	//--------------------------------------------------------------------------
	
	//  現在のウィジェットの状態を受け取り不要な物を削除する
	
	final void deleteWidgets(
		AtomicInteger	total,
		AtomicInteger	deleted,
		WidgetSession	session,
		boolean			deleteAll
		)
	{
		total.set(0);
		deleted.set(0);
		
		//  現在のウィジェット群全てを列挙
		final Context			app = getApplicationContext();
		final AppWidgetManager	wman = AppWidgetManager.getInstance(app);
		// The host id 1024 must match the host that allocated these widget ids, or
		// deleteAppWidgetId will not reach them.
		final AppWidgetHost		host = new AppWidgetHost(app, 1024);
		final ComponentName[]	providers =
			WidgetProviders.getEnabledProviders(app);
		
		for (ComponentName name: providers)
		{
			//  ID列を取得
			final int[]	wids = wman.getAppWidgetIds(name);
			
			for (int wid: wids)
			{
				//  設定ファイルが無い物を削除する
				total.incrementAndGet();
				
				// With deleteAll every id is deleted; otherwise only ids that have no config file
				// are deleted.
				if (deleteAll ||
					WidgetConfigStore.getConfigFileIfExists(app,
						session, wid) == null)
				{
					host.deleteAppWidgetId(wid);
					deleted.incrementAndGet();
				}
			}
		}
		
		//  結果メッセージを組み立てる
		final String	content = 
			getString(R.string.zaa0004_delete_result_detail,
				Integer.valueOf(deleted.get()), Integer.valueOf(total.get()));
		
		//  トーストで表示する
		if (CleanupActivity.this != null)
			CleanupActivity.this.runOnUiThread(
				new BackgroundWorker.ToastRunnable(CleanupActivity.this,
					content, Toast.LENGTH_SHORT));
	}
}
