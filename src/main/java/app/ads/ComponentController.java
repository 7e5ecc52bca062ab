/*
 * Declares Context-taking operations for labels, grant checks by uid and location, listing a
 * component's enabled or disabled names, enabling or disabling components and setting a mode.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;

public interface ComponentController 
{
	String getLabel(Context ctx, int package_manager);
	boolean isGranted(Context ctx, int uid, String location);
	String[] getEnabledNames(Context ctx, ComponentName component_name);
	String[] getDisabledNames(Context ctx, ComponentName component_name);
	void enable(Context ctx, ComponentName node_name);
	void disable(Context ctx, ComponentName node_name);
	void setMode(Context ctx, int state);		
}
