package ish.imports;

import java.io.Serializable;

/**
 * The outcome of an import: the error that stopped it, or null.
 */
public class ImportResult implements Serializable {

	private String error;

	public ImportResult(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}

	public boolean isSuccessful() {
		return error == null;
	}
}
