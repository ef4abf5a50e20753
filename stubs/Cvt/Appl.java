package Cvt;

/**
 * Stand-in for the host application's Cvt.Appl: the running application and its refresh counter.
 */
public class Appl {

	private static final Appl __appl = new Appl();

	private int codeRefresh = 0;

	public static Appl getAppl() {
		return __appl;
	}

	public int getCodeRefresh() {
		return codeRefresh;
	}

	/**
	 * A box built at another refresh code than the current one must be rebuilt.
	 */
	public boolean needRefresh(final Object box, final int code) {
		return code != codeRefresh;
	}
}
