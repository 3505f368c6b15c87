package ish.servlet;

/**
 * Paths under the server address at which the servlets are served.
 */
public enum ServletPath {
	/**
	 * The Hessian service: Cayenne remote messages and the secure calls.
	 */
	SECURE("/hessian/secure");

	private final String path;

	ServletPath(String path) {
		this.path = path;
	}

	public String path() {
		return path;
	}
}
