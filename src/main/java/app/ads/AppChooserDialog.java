/*
 * Presents a chooser of launchable apps for a fixed list of components and reports the pick to one
 * listener. The constructor turns each component into a launcher intent for the base dialog.
 * Picking an entry calls onComponentSelected with that intent's component. The positive button
 * reports the inherited defaultIntent through onSelected. When nothing matches, an info alert is
 * shown instead. If its context is gone, onSelected receives null. filterDuplicate keeps only the
 * first entry of each package, and setTitleColor with onFinish decides whether configureBuilder
 * colours the title.
 */
package app.ads;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.ThrdIconPicker;

public final class AppChooserDialog extends BadgeConfigDialog
{
	/**
	 * Adds a component callback to the base broadcast listener; the same cb object is handed to
	 * the base dialog and kept here, so both report to one receiver.
	 */
	public interface OnAppSelectedListener extends BadgeConfigDialog.BroadcastListener
	{
		void onComponentSelected( ComponentName component );
	}

	/**
	 * Package names already offered; filled from the past entries on the first filterDuplicate
	 * call and grown afterwards for the life of this dialog.
	 */
	private Set<String> knownPackages;
	private final OnAppSelectedListener	listener;
	private final AppContextHolder	mContextHolder;
	private Integer titleColor;
	/**
	 * Title recorded by onFinish; colouring in configureBuilder needs both this and titleColor to
	 * be non-null.
	 */
	private String title;

	public AppChooserDialog( ThrdIconPicker context, ThrdIconPicker.IconResultCallback cb, ArrayList originalTarget )
	{
		// The components are converted to launch intents before the base constructor runs, because
		// it receives intents, not components.
		super(
			context, 
			cb, 
			0, 
			buildLaunchIntents( originalTarget ) 
		);
		
		this.listener		= cb;
		this.mContextHolder	= new AppContextHolder( context );
	}

	@Override
	protected final boolean onIntentSelected( DialogInterface dialog, Intent targetIntent )
	{
		// A null intent or one without a component reports nothing, yet true is returned in every
		// case.
		ComponentName cmpName	= ( targetIntent == null ) ? null : targetIntent.getComponent();
		if( cmpName != null && listener != null ) {
			listener.onComponentSelected( cmpName );
		}
		
		return true;
	}

	@Override
	protected final void showNoMatchMessage( Intent intent, String strAction ) 
	{
		Builder builder	= null;
		// With no live context no alert can be built, so the listener is told directly that
		// nothing was selected.
		Context ctx		= mContextHolder.get();
		if( ctx == null ) {
			if( listener != null ) {
				listener.onSelected( null );
			}
		}
		else {		
			builder = new AlertDialog.Builder( ctx );
			builder.setIcon( android.R.drawable.ic_dialog_info );
			builder.setNegativeButton( android.R.string.cancel, null );
			// OK is routed to this dialog's onClick, which forwards defaultIntent to the listener.
			builder.setPositiveButton( android.R.string.ok, this );
			builder.setTitle	( R.string.a0017_title_no_corr );
			builder.setIcon		( android.R.drawable.ic_dialog_info );
			builder.setMessage	( R.string.a0017_message_no_corr );
			builder.show();
		}
	}

	/** Colours the title of the chooser; null keeps the theme's colour. */
	public final void setTitleColor( Integer color )
	{
		this.titleColor = color;
	}

	@Override
	public final void onFinish( String title )
	{
		this.title = title;
		super.onFinish( title );
	}

	@Override
	protected final void configureBuilder( Builder b ) 
	{
		// use Info icon
		super.configureBuilder( b );
		// The span covers the whole title, from index 0 to its length, so every character takes
		// titleColor.
		if( titleColor != null && title != null ) {
			SpannableString colored = new SpannableString( title );
			colored.setSpan( new ForegroundColorSpan( titleColor ), 0, colored.length(), 0 );
			b.setTitle( colored );
		}
		b.setIcon( android.R.drawable.ic_dialog_info );
		// This positive button also goes through onClick, so choosing it reports defaultIntent
		// rather than a component.
		b.setPositiveButton( R.string.none, this );
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		// Only the positive button reports defaultIntent; every button, this one included, still
		// reaches the base handler.
		if( which == DialogInterface.BUTTON_POSITIVE ) {			
			if( listener != null ) {
				listener.onSelected( defaultIntent );
			}			
		}
		
		super.onClick( dialog, which );
	}

	private static String packageNameOf(BadgeConfigDialog.ResolveEntry entry) {
		// Entries without activity info are read as services, so the package comes from whichever
		// component type the entry resolved to.
		ApplicationInfo ai = ( entry.resolveInfo.activityInfo == null  ) ? entry.resolveInfo.serviceInfo.applicationInfo : entry.resolveInfo.activityInfo.applicationInfo;

		return ai == null ? null : ai.packageName;
	}

	/**
	 * Treats an entry as a duplicate when its package was already seen,
	 * otherwise defers to the base check.
	 */
	@Override
	protected final boolean filterDuplicate( BadgeConfigDialog.ResolveEntry entry, Set<BadgeConfigDialog.ResolveEntry> pastEntries )
	{
		// A null entry is always filtered out.
		if( entry == null )
			return true;

		try {
			// The past entries are scanned only once; after that the set changes only through the
			// additions below.
			if( knownPackages == null && knownPackages == null ){					
				Set<String> set = new HashSet<>();

				for(Iterator<BadgeConfigDialog.ResolveEntry> it = pastEntries.iterator(); it.hasNext();) {
					BadgeConfigDialog.ResolveEntry e = it.next();
					String pastPackage = packageNameOf( e );
					if( pastPackage != null ) set.add( pastPackage );
				}

				knownPackages = set;
			}

			// Example: two entries from package pkg.one; the first adds pkg.one and goes on to the
			// base check, the second finds it and returns true. An entry with no package is kept
			// without the base check.
			String packageName = packageNameOf( entry );
			
			if( packageName == null )
				return false;
			if( knownPackages.contains( packageName ) )
				return true;
			knownPackages.add( packageName );

		} catch( Exception e ) { /* do nothing */ }

		// Reached for new packages and after any exception in the package check.
		return super.filterDuplicate( entry, pastEntries );
	}
	
	private static Intent[] buildLaunchIntents( ArrayList<ComponentName> originalTarget )
	{
		// A null list yields an empty array, so the base dialog always gets a non-null array.
		if( originalTarget == null ){
			return new Intent[] {};
		}

		ArrayList<Intent> intents = new ArrayList<>();
		
		for( Iterator<ComponentName> it = originalTarget.iterator(); it.hasNext(); )
		{
			ComponentName component = it.next();
			// Null components are skipped; for example [A, null, B] yields two intents, each a
			// MAIN/LAUNCHER intent aimed at its component.
			if( component != null ) {
				Intent launchIntent = new Intent( Intent.ACTION_MAIN );
				launchIntent.addCategory( Intent.CATEGORY_LAUNCHER );
				launchIntent.setComponent( component );
				
				intents.add( launchIntent );
			}
		}

		return ( intents.size() <= 0 ) ? 
			new Intent[] {} : intents.toArray( new Intent[ intents.size() ] );
	}
}
