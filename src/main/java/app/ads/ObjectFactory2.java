/*
 * InfoProvider that returns a new Info on each getInfo call, with nothing cached between calls.
 */
package app.ads;

final class ObjectFactory2 implements InfoProvider {
	ObjectFactory2() {}
	
    @Override
    public final Info getInfo() {
		return new Info();
	}
}
