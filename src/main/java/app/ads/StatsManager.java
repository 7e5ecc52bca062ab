/*
 * Keeps named long counters in a map guarded by its own lock and stores them all as one JSON
 * string in shared preferences. increment and removeCounter change the map under the lock, then
 * call save after releasing it; save takes the lock again inside toJson to build a consistent
 * snapshot.
 */
package app.ads;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsManager
{
	StatsManager(SdkInitializer sdk)
	{
		if(sdk == null)
			throw new IllegalArgumentException("No sdk specified");
		this.sdk = sdk;
	}

	final long getCounter(String s)
	{
		synchronized(counters)
		{
			Long value = (Long)counters.get(s);
			// A counter that was never set reads as zero.
			return value == null ? 0L : value.longValue();
		}
	}

	final JSONObject toJson()
		throws JSONException
	{
		synchronized(counters)
		{
			JSONObject jsonobject = new JSONObject();
			for(Map.Entry entry : (Set<Map.Entry>)counters.entrySet())
			{
				jsonobject.put((String)entry.getKey(), entry.getValue());
			}
			return jsonobject;
		}
	}

	public final void increment(String s, long l)
	{
		synchronized(counters)
		{
			Long long1 = (Long)counters.get(s);
			// Adds to the current value, treating a missing one as zero; existing 5 plus 3 stores
			// 8.
			l += long1 != null ? long1.longValue() : 0L;
			counters.put(s, Long.valueOf(l));
		}
		save();
	}

	final void save()
	{
		try
		{
			ContextHolder holder = sdk.contextHolder;
			// This exception is not caught by the JSONException handler, so it reaches the caller.
			if(holder.context == null)
				throw new IllegalArgumentException("No context specified");
			SharedPreferences.Editor editor = holder.context.getSharedPreferences("com.applovin.sdk.1", 0).edit();
			editor.putString("stats", toJson().toString());
			editor.commit();
		}
		catch(JSONException jsonexception)
		{
			sdk.logger.logError(jsonexception);
		}
	}

	final void removeCounter(String s)
	{
		synchronized(counters)
		{
			counters.remove(s);
		}
		save();
	}

	final SdkInitializer sdk;
	final Map counters = new HashMap<>();
}
