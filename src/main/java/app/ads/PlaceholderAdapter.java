/*
 * Empty class whose only role is implementing MarkerInterface.
 */
package app.ads;

public final class PlaceholderAdapter implements MarkerInterface { }
