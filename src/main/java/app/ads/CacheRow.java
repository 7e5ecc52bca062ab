/*
 * Holds a key and a sample size, and formats them as text such as "CacheRow[id=k, ss=4, ]".
 */
package app.ads;

public final class CacheRow {
	public int sampleSize;
	public String key;
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName()).append("[");
		sb.append("id=").append(key).append(", ");
		sb.append("ss=").append(sampleSize).append(", ");
		sb.append("]");
		return sb.toString();
	}
}
