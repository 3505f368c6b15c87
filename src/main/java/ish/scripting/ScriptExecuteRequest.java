package ish.scripting;

import java.io.Serializable;

/**
 * Asks the server to run a script.
 */
public class ScriptExecuteRequest implements Serializable {

	private Long scriptId;

	public Long getScriptId() {
		return scriptId;
	}

	public void setScriptId(Long scriptId) {
		this.scriptId = scriptId;
	}
}
