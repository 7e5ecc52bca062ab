/*
 * Accepts names that start with "tmst_" and end with ".dat", plus any name the optional delegate
 * filter accepts; with a null delegate only those tmst names pass.
 */
package app.ads;

import java.io.File;
import java.io.FilenameFilter;

final class BackupFileFilter implements FilenameFilter {

	BackupFileFilter (BackupManager mgr, FilenameFilter mask)
	{
		super ();
		manager = mgr;
		delegate = mask;
	}

	@Override
	final public boolean accept (File dir, String name)
	{
		return (name.startsWith ("tmst_") && name.endsWith (".dat"))
			|| (delegate != null && delegate.accept (dir, name));
	}

	final BackupManager manager;
	private final FilenameFilter delegate;
}
