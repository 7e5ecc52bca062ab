/*
 * Unchecked exception for a failed value conversion, naming the value, its class and the target
 * class.
 */
package app.ads;

public final class TypeMismatchException extends RuntimeException
{

	public TypeMismatchException(Exception e, Class c, Object fromValue)
	{
		// Adds a second line naming the cause's simple class name. A null fromValue prints as null
		// for both its value and its class.
		super(String.format(
				"ERROR: Type mismatch: fromValue='%s' fromClass='%s' toClass='%s'\n" + 
				"       Root cause: %s", 
				(fromValue == null) ? "null" : fromValue.toString(), (fromValue == null) ? "null" : fromValue.getClass().getSimpleName(), c.getSimpleName(), e.getClass().getSimpleName()));
	}

	public <U> TypeMismatchException(Class<U> type, Object fromValue) {
		super(String.format("ERROR: Type mismatch: fromValue='%s' fromClass='%s' toClass='%s'", (fromValue == null) ? "null" : fromValue.toString(), (fromValue == null) ? "null" : fromValue.getClass().getSimpleName(), type.getSimpleName()));
	}
}
