/*
 * Source provider that returns a new ObjectFactory2 on every call.
 */
package app.ads;

final class Store implements SourceProvider {
    @Override
    public final ObjectFactory2 getSource() {
        return new ObjectFactory2();
    }
}
