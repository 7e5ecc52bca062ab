/*
 * Declares the operations a widget config store offers: finding a widget's id, naming, filtering,
 * parsing and deleting per-widget config files, and handling provider enabling and disabling and
 * widget deletion. getConfigFilter and parseWidgetId go together for reading widget ids back from
 * file names.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Where and how widget configs are kept; WidgetStore.createConfigManager gives the implementation.
 */
public interface WidgetSession {
  int getSupportLevel(Context context);
  
  int getWidgetId(Context originalContext, Intent intentHint);
  
  String getConfigFileName(Context context, int widgetId);
  
  File getConfigFile(Context context, int widgetId);
  
  FilenameFilter getConfigFilter();
  
  boolean deleteConfig(Context context, int widgetId);
  
  int parseWidgetId(String filename);
  
  void onProviderEnabled(Context context, ComponentName widgetProvider);
  
  void onProviderDisabled(Context context, ComponentName widgetProvider);
  
  void onWidgetDeleted(Context context, int appWidgetId);
  
  void cleanupOrphanConfigs(Context context);
}
