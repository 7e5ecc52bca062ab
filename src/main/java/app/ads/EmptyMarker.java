/*
 * A package-private class with no members.
 */
package app.ads;

final class EmptyMarker {
}
