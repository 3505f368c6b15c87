package ish.imports;

import java.io.Serializable;

/**
 * Asks the server to import a file through an import (keyed by its key code).
 */
public class ImportParameter implements Serializable {

	private String keyCode;
	private byte[] data;

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
