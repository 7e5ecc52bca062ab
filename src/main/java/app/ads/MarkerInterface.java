package app.ads;

/**
 * Marks a type; it has no members.
 */
interface MarkerInterface {
}
