/*
 * Supplies an ObjectFactory2 source on demand.
 */
package app.ads;

interface SourceProvider {
    ObjectFactory2 getSource();
}
