/*
 * Declares an empty, package-private abstract class with no members.
 */
package app.ads;

abstract class BaseHelper {
}
