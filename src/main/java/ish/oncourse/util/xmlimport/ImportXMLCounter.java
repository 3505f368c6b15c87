package ish.oncourse.util.xmlimport;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A first pass over the import file: counts the records, in the same way as
 * {@link ImportXMLHandler} counts them while importing, so that progress can be shown.
 */
final class ImportXMLCounter extends DefaultHandler {

	/**
	 * Record and list elements, as counted by the import (student and tutor lists excluded).
	 */
	protected int expectedRecordCount = 0;
	protected int expectedStudentCount = 0;

	@Override
	public void startElement(String namespace, String localname, String elementName, Attributes attributes) {
		if (elementName == null) {
			return;
		}
		switch (elementName) {
		case "student":
			expectedStudentCount++;
			expectedRecordCount++;
			break;
		case "contact":
		case "tutor":
		case "class":
		case "course":
		case "enrolment":
		case "room":
		case "session":
		case "site":
		case "courseList":
		case "siteList":
		case "mailingList":
			expectedRecordCount++;
			break;
		default:
			break;
		}
	}
}
