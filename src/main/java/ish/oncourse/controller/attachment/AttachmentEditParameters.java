/*
 * Bundles an existing document with the attachment special type chosen for it, so both can be
 * passed as one argument when an attachment is edited; both values are set once in the constructor
 * and only read afterwards.
 */
package ish.oncourse.controller.attachment;

import ish.common.types.AttachmentSpecialType;
import ish.oncourse.cayenne.Document;

public class AttachmentEditParameters {
	
	private Document document;
	private AttachmentSpecialType specialType;

	public AttachmentEditParameters(Document document, AttachmentSpecialType specialType) {
		super();
		this.document = document;
		this.specialType = specialType;
	}

	public Document getDocument() {
		return document;
	}

	public AttachmentSpecialType getSpecialType() {
		return specialType;
	}	
}
