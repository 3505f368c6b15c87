/*
 * Export template entity that keeps its template text in the script property. The export-template
 * getter and setter delegate to getScript and setScript, and its short description is its name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ExportTemplate;

import java.util.Set;

public class ExportTemplate extends _ExportTemplate {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * @return the text of the template, kept as its script
	 */
	public String getExportTemplate() {
		return getScript();
	}

	public void setExportTemplate(String template) {
		setScript(template);
	}

	@Override
	public String getShortRecordDescription() {
		return getName();
	}
}
