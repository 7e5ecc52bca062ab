/*
 * Holds a path, a last-modified time, a title and a MIME type as plain package-private fields.
 */
package app.ads;

final class RecordInfo {
	String path;
	long lastModified;
	String title;
	String mimeType;
}
