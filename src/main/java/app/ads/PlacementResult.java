package app.ads;

/**
 * Two values kept together, such as a result with its request code or a label with its icon.
 */
public final class PlacementResult<F, S> {
	public final F first;
	public final S second;

	public PlacementResult(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public static <F, S> PlacementResult<F, S> create(F first, S second) {
		return new PlacementResult<F, S>(first, second);
	}

	/**
	 * Same as create; both build a new pair.
	 */
	public static <F, S> PlacementResult<F, S> of(F first, S second) {
		return new PlacementResult<F, S>(first, second);
	}

	/** True when the pair or either of its values is missing. */
	public static boolean isInvalid(PlacementResult<?, ?> pair) {
		// Null values are allowed in a pair; this tells callers when one is missing.
		return pair == null || pair.first == null || pair.second == null;
	}
}
