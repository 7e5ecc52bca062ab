/*
 * Mutable package-private holder for app, locale, carrier and device details.
 */
package app.ads;

import java.util.Locale;

final class AdRequestInfo {
	String appName;
	int versionCode;
	String packageName;
	Locale locale;
	String language;
	String country;
	String region;
	String carrier;
	String deviceId;
	String userAgent;
}
