/*
 * Startup screen that shows the subclass layout, then decides whether the user must first accept
 * the current EULA version before the main activity starts. checkEULA reads the three EULA hooks
 * and the stored agreement version. If a hook result is rejected by PlacementResult.isInvalid, or
 * the stored version is already current, it calls dispatchMain at once. Otherwise it shows a
 * consent dialog that stores the version when accepted. dispatchMain calls beforeLaunch, starts
 * the main activity either immediately or after the splash delay, calls postLaunch and finishes
 * this activity.
 */
package jp.co.telrotia.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import app.ads.PlacementResult;

/**
 * スタートアップ画面
 */
public abstract class AbstractStartupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentView());
		// Runs only after the layout is set, so the splash content is already in place when the
		// check launches the main activity or shows the dialog.
		checkEULA();
	}

	protected abstract int getContentView();
	
	/**
	 * EULA画面の内容を取得します
	 * 
	 * 表示させるには、このメソッドをオーバライドしEULAの内容を返すようにします
	 * 
	 * @return first=title, second=message
	 */
	protected PlacementResult<String, String> getEULAContents() {
		return null;
	}

	/**
	 * EULA画面に表示するボタンの文字列を取得します
	 * 
	 * @return first=positive, second=negative
	 */
	protected PlacementResult<String, String> getEULAButtonTexts() {
		return null;
	}

	/**
	 * EULA 同意識別子の取得
	 * 
	 * @return first=PREFKEY, second=最新のVERSION
	 */
	protected PlacementResult<String, Integer> getEULAgreementMeta() {
		return null;
	}
	
	/**
	 * 開始直前に実行されます
	 */
	protected void beforeLaunch() {
		
	}
	
	/**
	 * 開始処理の後に実行されます
	 */
	protected void postLaunch() {
	}
	
	protected abstract Class<?> getMainActivityClass();
	
	/**
	 * スタートアップ画面を表示する時間(ミリ秒)を返します
	 * 
	 * 0の場合には表示しない
	 * 
	 * デフォルトでは0
	 */
	protected long getSplashDurationMillis() {
		return 0;
	}
	
	void dispatchMain() {
		final Intent intent = new Intent(getApplicationContext(), getMainActivityClass());
		beforeLaunch();
		long delayMillis = getSplashDurationMillis();
		// With a positive delay, postLaunch runs straight away while the main activity starts
		// later. finish() sits inside the delayed runnable so the splash stays up for delayMillis.
		// Zero or a negative value takes the immediate branch.
		if (delayMillis > 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
					finish();
				}
			}, delayMillis);
			postLaunch();
		} else {
			startActivity(intent);
			postLaunch();
			finish();
		}
	}
	
	protected void checkEULA() {
		PlacementResult<String, String> agreement = getEULAContents();
		PlacementResult<String, String> button = getEULAButtonTexts();
		PlacementResult<String, Integer> version = getEULAgreementMeta();
		if (PlacementResult.isInvalid(agreement) || PlacementResult.isInvalid(button) || PlacementResult.isInvalid(version)) {
			dispatchMain();
			return;
		}
		
		final String key = version.first;
		int required = version.second;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default of required - 1 makes a missing key count as not yet agreed. For example,
		// with required 3 and nothing stored, 2 < 3 and the dialog is shown; a stored 3 or higher
		// skips it.
		int oldValue = prefs.getInt(key, required - 1);
		if (oldValue >= required) { // 同意済みならメイン画面を起動
			dispatchMain();
			return;
		}
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		// A non-cancelable dialog forces an explicit choice, because the back key cannot close it
		// without one.
		b.setCancelable(false);
		b.setTitle(agreement.first);
		
		final int value = required;
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					finish();
					break;
				// Every button other than the negative one, which here is the positive button,
				// records the required version. commit() writes it before dispatchMain runs, so
				// the dialog is not shown again until the version is raised.
				default: {
					Editor e = prefs.edit();
					e.putInt(key, value);
					e.commit();
					dispatchMain();
				}
				}
			}
		};
		
		b.setNegativeButton(button.second, l);
		b.setPositiveButton(button.first, l);
		b.setMessage(agreement.second);
		b.create().show();
	}

}
