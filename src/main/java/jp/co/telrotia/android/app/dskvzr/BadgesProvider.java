package jp.co.telrotia.android.app.dskvzr;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.ads.BadgeProvider;

/**
 * Content provider that forwards badge storage to BadgeProvider; selection arguments and sort
 * order are ignored and update is not supported.
 */
public class BadgesProvider
extends ContentProvider
{
	/*
	 * ----------------------------------------------------------------
	 *  Fields
	 * ----------------------------------------------------------------
	 */
	
	private BadgeProvider	store;
	
	/*
	 * ----------------------------------------------------------------
	 *  Overrides
	 * ----------------------------------------------------------------
	 */
	
	//  delete()
	//--------------------------------------------------------------------------
	
	@Override
	public int delete(
		Uri		uri,
		String	selection,
		String[]	selargs
		)
	{
		return store.delete(uri);
	}

	//  getType()
	//--------------------------------------------------------------------------
	
	@Override
	public String getType(
		Uri	uri
		)
	{
		// getType returns null until the provider's context is available.
		final Context				ctx = store.contextRef.get();
		
		if (ctx == null)
			return null;
		
		final int	match
			= store.getMatcher().match(uri);
		
		// Match codes 1 and 2 both report the directory MIME type built from the package name.
		if (match == 1 ||
			match == 2)
			return (ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ctx.getPackageName() + ".badge");
		else
			return null;
	}

	//  insert()
	//--------------------------------------------------------------------------
	
	@Override
	public Uri insert(
		Uri				uri,
		ContentValues	values
		)
	{
		//  内部URIを生成して返却
		return
			Uri.parse(
				"content://jp.co.telrotia.android.app.dskvzr.badgesprovider/id/" +
				store.insert(values));
	}

	//  onCreate()
	//--------------------------------------------------------------------------
	
	@Override
	public boolean onCreate(
		)
	{
		store = new BadgeProvider(getContext(), "jp.co.telrotia.android.app.dskvzr.badgesprovider");
		// Creation fails when no context could be kept.
		return (store.contextRef.get() != null);
	}

	//  query()
	//--------------------------------------------------------------------------
	
	@Override
	public Cursor query(
		Uri			uri,
		String[]	cols,
		String		sel,
		String[]	selargs,
		String		sortOrder
		)
	{
		return store.query(uri, cols);
	}
	
	//  update()
	//--------------------------------------------------------------------------
	
	@Override
	public int update(
		Uri				uri,
		ContentValues	values,
		String			sel,
		String[]		selargs
		)
	{
		//  サポート外
		return 0;
	}
}
