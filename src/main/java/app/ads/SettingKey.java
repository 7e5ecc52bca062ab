/*
 * Named setting with a non-null serializable default, numbered in creation order.
 */
package app.ads;

import java.io.Serializable;

public final class SettingKey 
{
	final int id;
	final String name;
	final Object defaultValue;
	private static int nextId;

	SettingKey(String name, Serializable defaultValue)
	{
		if (name == null)
			throw new IllegalArgumentException("No name specified");
		if (defaultValue == null)
			throw new IllegalArgumentException("No default value specified");
		
		this.name = name;
		this.defaultValue = defaultValue;
		// The static counter gives the first key created id 0, the next one 1, and so on.
		this.id = nextId++;
	}		
}
