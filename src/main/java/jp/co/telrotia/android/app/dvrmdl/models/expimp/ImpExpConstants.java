/*
 * Names the backup entry and MIME type, and builds backup paths under external storage.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImpExpConstants {

	public static final String CONFIG = "widgets.json";
	public static final String CONFIG_MIME = "application/zip";
	
	private static final String WIDGETS_PREFIX = "widgets_";
	private static final String WIDGETS_SUFFIX = ".zip";
	private static final String BACKUP_DIRECTORY = "dvr" + File.separator + "backups";
	
	private ImpExpConstants() {}
	
	public static File getDefaultOutput() {
		// Uses second resolution in the local time zone, giving names like widgets_ followed by
		// twelve digits and ".zip".
		CharSequence timestamp = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
		String filename = ImpExpConstants.WIDGETS_PREFIX + timestamp + ImpExpConstants.WIDGETS_SUFFIX;
    	return new File(ImpExpConstants.getBackupDirectory(), filename); 
	}
	
	/**
	 * Resolves to the external storage path plus dvr/backups, using the platform separator.
	 */
	public static File getBackupDirectory() {
		StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
			.append(File.separator)
			.append(BACKUP_DIRECTORY);
		
		return new File(builder.toString());
	}
	
}
