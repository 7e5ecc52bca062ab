/*
 * Copies a file or content Uri into a target directory without storing the same bytes twice. An
 * existing name is reused when its length and SHA-1 digest match the source; otherwise
 * findUniqueFile probes numbered names. It stops at a free name or at a numbered file whose bytes
 * already match. The AtomicInteger argument then reports 1 for a reused file and 2 for a fresh
 * copy. Content Uris get a file name from the provider's display name, with an extension added
 * from the MIME type when the name lacks a usable one.
 */
package app.ads;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import jp.co.telrotia.android.app.dskvzr.CopyTargetActivity;

public final class FileUtils
{
	/**
	 * Returns null on any read or digest failure; callers treat null as not identical, so a failed
	 * hash leads to a new copy.
	 */
	private static byte[] computeSha1( File file )
	{
		BufferedInputStream bis = null;
		try	{
			bis = new BufferedInputStream( new FileInputStream( file ), 8192 );
			MessageDigest md = MessageDigest.getInstance( "SHA-1" );
			byte[] buff = new byte[ 1024 ];
			int len;
			while( ( len = bis.read( buff ) ) >= 0 ) {
				if( len > 0 ) md.update( buff, 0, len );
			}
			return md.digest();
		}
		catch( Exception e ){
			return null;
		}
		finally {
			try{ bis.close(); }
			catch( Exception e ){}
		}
	}

	/**
	 * Hashes a stream and reports the number of bytes read through length, which lets the caller
	 * compare sizes without a second pass.
	 */
	private static byte[] sha1Stream( AtomicLong length, InputStream is )
	{
		BufferedInputStream bis = null;
		// Reset first, so a failed read leaves length at 0.
		length.set( 0 );
		try	{
			bis = new BufferedInputStream( is, 8192 );
			MessageDigest md = MessageDigest.getInstance( "SHA-1" );
			byte[] buff = new byte[ 1024 ];
			int len;
			long l = 0;
			while( ( len = bis.read( buff ) ) >= 0 ) {
				if( len > 0 ) md.update( buff, 0, len );
				l += len;
			}
			length.set( l );
			return md.digest();
		}
		catch( Exception e ){
			return null;
		}
		finally {
			try{ bis.close(); }
			catch( Exception e ){}
		}
	}

	public static void	ensureNoMedia( File targetdir )
	{
		// Directory already exists: nothing to do
		if( targetdir.exists() )
			return;

		// Create targetdir (if failed, returned)
		if( !targetdir.mkdirs() )
			return;

		// Create an empty .nomedia file
		FileOutputStream fos = null;
		// Opening the stream creates the empty file; a failure only leaves the directory without
		// it.
		try{
			File nomedia = new File( targetdir, ".nomedia" );
			fos = new FileOutputStream( nomedia );
		}
		catch( Exception e ){
			/* do nothing */
		}
		finally {
			if( fos != null ){
				try{ fos.close(); }
				catch( Exception e ){}
			}
		}
	}

	/**
	 * Looks for an identical file at the source name first, then among numbered names, and writes
	 * a new copy only when neither matches.
	 */
	private static File copyIfChanged( File targetdir, File src, AtomicInteger dst )
		throws IOException
	{
		// Create a dst File
		File dest = new File( targetdir, src.getName() );
		if( dest.exists() == true ){
			byte[] dSrcData	= null;
			if( src.length() == dest.length() ) {
				dSrcData = computeSha1( src );
				byte[] dDestData	= computeSha1( dest );
				if( dSrcData!= null && dDestData != null ) {
					if( Arrays.equals( dSrcData, dDestData ) == true ) {
						// 1: an identical file already exists, 2: a new copy is written
						if( dst != null ) {
							dst.set( 1 );
						}

						return dest;
					}
				}
			}

			// The source digest is computed here only if the size check skipped it above.
			dest = findUniqueFile( targetdir, src.getName(), ( dSrcData == null ) ? computeSha1( src ) : dSrcData, src.length() );
		}

		// After the search, an existing dest can only be a numbered file with matching size and
		// digest.
		if( dest.exists() == true ) {
			if( dst != null ) {
				dst.set( 1 );
			}

			return dest;
		}

		if( dst != null ) {
			dst.set( 2 );
		}

		BufferedInputStream bis_input	= null;
		BufferedOutputStream bos_output	= null;
		try {
			bis_input = new BufferedInputStream( new FileInputStream( src ), 8192 );
			bos_output = new BufferedOutputStream( new FileOutputStream( dest ), 8192 );

			byte[] buff = new byte[ 8192 ];
			int len;
			while( ( len = bis_input.read( buff ) ) >= 0 )
				bos_output.write( buff, 0, len );

			return dest;
		}
		finally	{
			if( bis_input  != null ) try{ bis_input.close	(); }catch( Exception e ){}
			if( bos_output != null ) try{ bos_output.close	(); }catch( Exception e ){}
		}
	}

	/**
	 * A file scheme Uri is copied straight from its path; any other scheme goes through the
	 * content resolver. A null return means no usable display name was found.
	 */
	public static File copyUriToDir( CopyTargetActivity ctx, File targetdir, Uri uri, AtomicInteger dst )
		throws IOException
	{
		// if uri used "file://"
		if( "file".equals( uri.getScheme() ) ) {
			return copyIfChanged( targetdir, new File( uri.getPath() ), dst );
		}

		// Prepare file info
		Map optInfo	= queryMetadata( ctx, uri );
		// The display name is taken from the provider's first row; without one nothing is copied.
		String name = (String)optInfo.get( OpenableColumns.DISPLAY_NAME );
		if( name == null )
			return null;

		// Directory parts are dropped, e.g. "a/b/c.png" becomes "c.png".
		name = lastPathSegment( name );
		if( name == null )
			return null;

		ContentResolver resolver = ctx.getContentResolver();
		File dest = new File( targetdir, name );
		String mime = resolveMimeType( ctx, uri, optInfo );
		String ext = MimeTypeMap.getFileExtensionFromUrl( Uri.fromFile( dest ).toString() );
		String mtype = (String)optInfo.get( MediaStore.Video.Media.MIME_TYPE );

		if( ext == null ) ext = "";
		else ext = ext.toLowerCase( Locale.getDefault() );

		// The name's extension counts only if it is non-empty and, when the provider lists a MIME
		// type, the extension maps to a known type.
		boolean bUseExt = !TextUtils.isEmpty( ext );
		if( mtype != null && TextUtils.isEmpty( MimeTypeMap.getSingleton().getMimeTypeFromExtension( ext ) ) )
			bUseExt = false;

		// Example: name "clip" and MIME type image/jpeg; if the map yields "jpeg" it becomes
		// "jpg", giving "clip.jpg".
		if( bUseExt == false ) {
			if( !TextUtils.isEmpty( mime ) ) {
				ext = MimeTypeMap.getSingleton().getExtensionFromMimeType( mime );
				if( "jpeg".equals( ext ) ) ext = "jpg";
				if( !TextUtils.isEmpty( ext ) ) {
					name = name + "." + ext;
					dest = new File( targetdir, name );
				}
			}
		}

		// The Uri is read once to hash it and again below to copy it, since the stream cannot be
		// rewound.
		if( dest.exists() == true ) {
			AtomicLong lDstSrcSize = new AtomicLong();

			// Compute source-sha1
			byte[] dSrcData		= sha1Stream( lDstSrcSize, resolver.openInputStream( uri ) );

			// Each break leaves the block to search numbered names instead of reusing dest.
			ebody:
			{
				if( lDstSrcSize.get() != dest.length() ) {
					break ebody;
				}

				byte[] dDestData = computeSha1( dest );
				if( dSrcData == null || dDestData == null ) {
					break ebody;
				}

				if( Arrays.equals( dSrcData, dDestData ) == true ) {
					dst.set( 1 );
					return dest;
				}
			}

			dest = findUniqueFile( targetdir, name, dSrcData, lDstSrcSize.get() );
		}

		// As in copyIfChanged, an existing dest here is a numbered file that matches the source.
		if( dest.exists() == true ) {
			dst.set( 1 );
			return dest;
		}

		dst.set( 2 );

		// create dest file
		BufferedInputStream bis_input	= null;
		BufferedOutputStream bos_output	= null;
		try {
			bis_input = new BufferedInputStream( resolver.openInputStream( uri ), 8192 );
			bos_output = new BufferedOutputStream( new FileOutputStream( dest ), 8192 );

			byte[] buff = new byte[ 8192 ];
			int len;
			while( ( len = bis_input.read( buff ) ) >= 0 )
				bos_output.write( buff, 0, len );

			return dest;
		}
		finally	{
			if( bis_input  != null ) try{ bis_input.close	(); }catch( Exception e ){}
			if( bos_output != null ) try{ bos_output.close	(); }catch( Exception e ){}
		}
	}

	/**
	 * Rejects names whose last segment is empty, "." or "..", returning null.
	 */
	private static String lastPathSegment( String name )
	{
		String base = new File( name ).getName();
		if( TextUtils.isEmpty( base ) || ".".equals( base ) || "..".equals( base ) )
			return null;
		return base;
	}

	/**
	 * Uses the provider's mime_type value when present; otherwise guesses from the stream's
	 * leading bytes and stores the guess in the map.
	 */
	private static String resolveMimeType( CopyTargetActivity ctx, Uri uri, Map optMetaInfo )
	{
		String mtype = (String)optMetaInfo.get( "mime_type" );
		if( mtype != null )
			return mtype;

		InputStream is = null;
		try {
			is = ctx.getContentResolver().openInputStream( uri );
			is = new BufferedInputStream( is, 8192 );
			mtype = URLConnection.guessContentTypeFromStream( is );
			optMetaInfo.put( "mime_type", mtype );
			return mtype;
		}
		catch( Exception e ){
			return mtype;
		}
		finally {
			if( is != null ) {
				try{ is.close(); }
				catch( Exception e ){}
			}
		}
	}

	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private static Map queryMetadata( CopyTargetActivity ctx, Uri uri )
	{
		// An empty map is returned for null arguments, an empty or missing result, or any query
		// failure, so callers can always call get.
		Map result = Collections.emptyMap();

		if( uri == null || ctx == null )
			return result;

		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query( uri, null, null, null, null );
			if( cursor == null || !cursor.moveToNext() )
				return Collections.emptyMap();

			Map tmp = new HashMap();
			// Only the first row is read; every column is stored as a string under its column
			// name.
			for( int i = 0, iLen = cursor.getColumnCount(); i < iLen; i++ )
				tmp.put( cursor.getColumnName( i ), cursor.getString( i ) );

			return result = tmp;
		}
		catch( Exception e ){
			return result;
		}
		finally	{
			if( cursor != null ) try{ cursor.close(); }catch( Exception e ){}
		}
	}

	/**
	 * Returns the first free numbered name, or an earlier numbered file with the same size and
	 * SHA-1 as the source.
	 */
	@SuppressWarnings( { "unchecked" } )
	private static File findUniqueFile( File targetdir, String strName, byte[] dSrcSha1, long lSize )
	{
		// Compute name parts
		PlacementResult<String, String> opResult = null;
		{
			// A dot at index 0 is not an extension: ".bashrc" stays whole and gives ".bashrc-1".
			int iDpos = strName.lastIndexOf( '.' );
			if( iDpos <= 0 ) {
				opResult = PlacementResult.create( strName, "" );
			} else {
				opResult = PlacementResult.create( strName.substring( 0, iDpos ), strName.substring( iDpos ) );
			}
		}

		// Create Unique file
		File dest = null;
		int uidx = 1;
		while( dest == null ) {
			// Example: "photo.jpg" splits into "photo" and ".jpg", trying "photo-1.jpg", then
			// "photo-2.jpg", and so on.
			String tryname	= opResult.first + "-" + Integer.toString( uidx ) + opResult.second;
			File trydest	= new File( targetdir, tryname );

			if( trydest.exists() == false ) {
				dest	= trydest;
				break;
			}

			// A size mismatch skips hashing; with no source digest, a taken name can never match
			// and the loop moves on.
			if( lSize == trydest.length() ) {
				if( dSrcSha1 != null ) {
					byte[] dDestData = computeSha1( trydest );
					if( dDestData != null && Arrays.equals( dDestData, dSrcSha1 ) ) {
						dest = trydest;
					}
				}
			}

			uidx++;
		}

		return dest;
	}
}
