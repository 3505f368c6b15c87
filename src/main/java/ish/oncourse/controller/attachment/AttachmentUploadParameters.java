/*
 * Pairs a local file with the attachment special type it should be stored under for a new upload;
 * both values are fixed at construction and only read through the getters.
 */
package ish.oncourse.controller.attachment;

import ish.common.types.AttachmentSpecialType;

import java.io.File;

public class AttachmentUploadParameters {
	
	private File file;
	private AttachmentSpecialType specialType;

	public AttachmentUploadParameters(File file, AttachmentSpecialType specialType) {
		super();
		this.file = file;
		this.specialType = specialType;
	}

	public File getFile() {
		return file;
	}

	public AttachmentSpecialType getSpecialType() {
		return specialType;
	}	
}
