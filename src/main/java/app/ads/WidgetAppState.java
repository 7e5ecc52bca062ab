/*
 * The default widget session keeps each widget's config in an app-private file named
 * "conf_<id>.dat". It reports support level 0 and an invalid widget id, and does nothing on
 * provider or deletion events. getConfigFile, deleteConfig, parseWidgetId and the filter all rely
 * on that naming. cleanupOrphanConfigs deletes every such file whose id is not bound to an enabled
 * provider.
 */
package app.ads;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

public class WidgetAppState implements WidgetSession {
  
  WidgetAppState() {
  }
  
  @Override
  public int getSupportLevel(Context context) {
    return 0;
  }
  
  @Override
  public int getWidgetId(Context originalContext, Intent intentHint) {
    return AppWidgetManager.INVALID_APPWIDGET_ID;
  }
  
  @Override
  public String getConfigFileName(Context context, int widgetId) {
    return "conf_" +
        Integer.toString(widgetId) +
        ".dat";
  }
  
  @Override
  public File getConfigFile(Context context, int widgetId) {
    // Builds the same name as getConfigFileName. It returns null instead of a file that does not
    // exist yet, so it cannot be used to create a config.
    final String name = "conf_" + Integer.toString(widgetId) + ".dat";
    final File file = context.getFileStreamPath(name);
    if (file == null || !file.exists()) {
      return null;
    }
    return file;
  }
  
  @Override
  public FilenameFilter getConfigFilter() {
    return new ConfigFileFilter();
  }
  
  // Accepts the per-widget config files "conf_<id>.dat"
  final class ConfigFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
      // Also accepts names whose middle part is not a number, such as "conf_x.dat", for which
      // parseWidgetId returns -1.
      return filename.startsWith("conf_") &&
          filename.endsWith(".dat");
    }
  }
  
  @Override
  public boolean deleteConfig(Context context, int widgetId) {
    final File file = getConfigFile(context, widgetId);
    if (file != null && file.exists()) {
      return file.delete();
    }
    return false;
  }
  
  @Override
  public int parseWidgetId(String filename) {
    // The shortest well-formed name, "conf_1.dat", has 10 characters. The number is cut from
    // between the 5-character prefix and the 4-character suffix, so "conf_42.dat" gives 42. The
    // prefix and suffix themselves are not checked.
    if (filename == null || filename.length() < 10) {
      return -1;
    }
    try {
      final String numbers = filename
          .substring(5, filename.length() - 4);
      final int id = Integer.parseInt(numbers);
      return id;
    } catch (final NumberFormatException e) {
      // nop
    }
    return -1;
  }
  
  @Override
  public void onProviderEnabled(Context context, ComponentName widgetProvider) {
  }
  
  @Override
  public void onProviderDisabled(Context context, ComponentName widgetProvider) {
  }
  
  @Override
  public void onWidgetDeleted(Context context, int appWidgetId) {
  }
  
  @Override
  public void cleanupOrphanConfigs(Context context) {
    // First collects the file names for every widget id of each enabled provider. Then it deletes
    // each filtered file in the files directory that is not in that set. A null directory listing
    // counts as no files.
    final AppWidgetManager awm = AppWidgetManager.getInstance(context);
    final ComponentName[] cns = WidgetProviders.getEnabledProviders(context);
    
    final Set<String> fileNames = new HashSet<String>();
    for (final ComponentName cn : cns) {
      final int[] ids = awm.getAppWidgetIds(cn);
      for (final int id : ids) {
        fileNames.add("conf_" + Integer.toString(id) + ".dat");
      }
    }
    
    // Cleanup
    
    final String[] files = context.getFilesDir().list(new ConfigFileFilter());
    final int count = (files == null) ? 0 : files.length;
    for (int i = 0; i < count; i++) {
      final String fileName = files[i];
      
      final boolean live = fileNames.contains(fileName);
      if (!live) {
        // Orphaned
        final File file = context.getFileStreamPath(fileName);
        if (file != null && file.exists()) {
          file.delete();
        }
      }
    }
  }
  
}
