/*
 * Reports how a script run ended; the two static factories set the type, and only failure() sets
 * the error.
 */
package ish.scripting;

import java.io.Serializable;

/**
 * How a script run ended, with the error when it failed.
 */
public class ScriptResult implements Serializable {

	public enum ResultType {
		SUCCESS,
		FAILURE
	}

	/**
	 * Both fields stay null on a bare new ScriptResult(), and the error stays null after
	 * success().
	 */
	private ResultType type;
	private String error;

	public static ScriptResult success() {
		ScriptResult result = new ScriptResult();
		result.type = ResultType.SUCCESS;
		return result;
	}

	public static ScriptResult failure(String error) {
		ScriptResult result = new ScriptResult();
		result.type = ResultType.FAILURE;
		result.error = error;
		return result;
	}

	public ResultType getType() {
		return type;
	}

	public String getError() {
		return error;
	}
}
