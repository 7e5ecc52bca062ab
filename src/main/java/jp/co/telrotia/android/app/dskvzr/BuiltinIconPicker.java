package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public final class BuiltinIconPicker
extends Activity
{
	/*
	 * ----------------------------------------------------------------
	 *  Overrides
	 * ----------------------------------------------------------------
	 */
	
	//  onCreate()
	//--------------------------------------------------------------------------
	
	@Override
	protected final void onCreate(
		Bundle	savedInstanceState
		)
	{
		super.onCreate(savedInstanceState);
		
		//  透明なビットマップを生成
		final Bitmap	transparent
			= Bitmap.createBitmap(new int[4], 2, 2, Bitmap.Config.ARGB_4444);
		
		//  Intentを設定
		final Intent	result = new Intent(getIntent());
		
		result.putExtra("icon", transparent);
		result.putExtra("thr_pkgname", getPackageName());
		result.putExtra("thr_icnname",
			"transparent");
		
		setResult(RESULT_OK, result);
		
		finish();
	}
}
