/*
 * Factory that hands out a new Store or Token on each call, so no instance is shared between
 * callers. The two store methods build identical objects, as do the four token methods. Token is a
 * non-static inner class, so each one holds a reference to the factory that made it.
 */
package app.ads;

final class ComponentFactory implements ComponentSource {

	@Override
	public final Store createStore() {
		return new Store();
	}

	public final class Token {
		public Token() {}
	}

	@Override
	public final Token createToken() {
		return new Token();
	}

	@Override
	public final Store createStore2() {
		return new Store();
	}
	
	@Override
	public final Token createToken2() {
		return new Token();
	}
	
	@Override
	public final Token createToken3() {
		return new Token();
	}
	
	@Override
	public final Token createToken4() {
		return new Token();
	}
}
