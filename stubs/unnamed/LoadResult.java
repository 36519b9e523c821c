// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * Outcome of loading a resource.
 */
public final class LoadResult {

	public static final LoadResult OK = new LoadResult(false);
	public static final LoadResult ERROR = new LoadResult(true);

	private final boolean error;

	private LoadResult(boolean error) {
		this.error = error;
	}

	public boolean isError() {
		return error;
	}
}
