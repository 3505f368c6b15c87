/*
 * Serializable holder for an export's file bytes, which keeps the array it is given without
 * copying or checking it.
 */
package ish.export;

import java.io.Serializable;

/**
 * The exported file's content.
 */
public class ExportResult implements Serializable {

	private byte[] result;

	public ExportResult(byte[] result) {
		this.result = result;
	}

	public byte[] getResult() {
		return result;
	}
}
