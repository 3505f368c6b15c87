package ish.export;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files of an AVETMISS export by file name, or the error that stopped it.
 */
public class AvetmissExportResult implements Serializable {

	private Map<String, byte[]> files = new LinkedHashMap<>();
	private String error;

	public void addFile(String fileName, byte[] content) {
		files.put(fileName, content);
	}

	public Map<String, byte[]> getFiles() {
		return files;
	}

	/**
	 * @return why the export failed, or null
	 */
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
