/*
 * Turns a local file into a filled-in document version and stores its bytes either in the database
 * or through an upload handler, reporting handler progress as a text message. Callers set the file
 * with setFileToUpload, then call fillDocumentDetails. That method derives MIME type, image size,
 * thumbnail, byte size, name, hash and timestamp, and finishes with saveContent. With no S3
 * service set, saveContent puts the bytes into a new AttachmentData object in the same context.
 * Otherwise it records the total size and hands the file to the handler, whose progress later
 * reaches progressChanged. findExistingDocumentVersion lets callers look up a stored version with
 * the same content hash before creating another.
 */
package ish.oncourse.controller.attachment;

import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.AttachmentData;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.UploadFileHandler;
import ish.oncourse.util.DocumentUtil;
import ish.s3.S3Service;
import ish.util.ImageHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class FileUploadController<T extends PersistentObjectI> extends EditController<T> {

	private static final Logger logger = LogManager.getLogger();

    private File fileToUpload;

	private S3Service s3Service;

	private UploadFileHandler handler;

	/**
	 * Byte size of the file sent through the handler. It is set only in saveContent's S3 branch
	 * and is the divisor in progressChanged, so it must be set and non-zero before any progress is
	 * reported.
	 */
	private Long fileTotalSize;

	/**
	 * Bytes of the current upload sent so far, as last reported through progressChanged.
	 */
	private Long fileUploadedBytes = 0l;

	/**
	 * Constructor.
	 * @param parent - parent controller
	 * @param context - cayenne context
	 * @param record - an instance of record
	 * @param isModal - whether the controller is modal
	 */
	public FileUploadController(ViewController parent, CayenneContext context, T record, boolean isModal) {
		super(parent, context, record, isModal);
	}

	/**
	 * Action on upload progress of the file
	 * @param bytesTransferred count of bytes of the current upload transferred so far
	 */
	public void progressChanged(final Long bytesTransferred) {
		fileUploadedBytes = bytesTransferred;
		// Multiplying before dividing keeps whole-percent precision. For example, 512 of 2048
		// bytes gives 51200 / 2048 = 25, shown as "Uploading to the cloud ... 25%". Integer
		// division truncates, and 100 or more is shown as "Done".
		Long percentage = (fileUploadedBytes * 100l / fileTotalSize);
		String value;
		if (percentage >= 100) {
			value = "Done";
		} else {
			value = String.format("Uploading to the cloud ... %d%%", percentage);
		}
		// The message is stored under the subclass's key before the event is fired, so listeners
		// on that key read the new text.
		setValueForKey(getUploadMessagePropertyKey(), value);
		fireEvent(new CustomValueChangeEvent(this, getUploadMessagePropertyKey()));
	}

	public DocumentVersion findExistingDocumentVersion(String hash) {
		// Matches versions by content hash, but only those whose document is not marked removed,
		// so content of removed documents is not offered for reuse.
		SelectQuery<DocumentVersion> sq = SelectQuery.query(DocumentVersion.class,
				DocumentVersion.HASH.eq(hash).andExp(DocumentVersion.DOCUMENT.dot(Document.IS_REMOVED).eq(false)));
		List<DocumentVersion> list = getContext().select(sq);

		// Returns null when nothing matches. With several matches, the first row returned is used;
		// the query sets no ordering.
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	public void fillDocumentDetails(final DocumentVersion documentVersion, final String hash) {

		// The MIME type comes from the file name's extension, not from the bytes, and the image
		// checks below depend on it.
		String mimeType = ResourcesUtil.getMimeType(getFileToUpload().getName());
		documentVersion.setMimeType(mimeType);

		byte[] content;
		// The whole file is read into memory. A read failure is logged and rethrown unchecked,
		// leaving the version with only its MIME type set.
		try {
			content = ResourcesUtil.fileToByteArray(getFileToUpload());
		} catch (IOException e) {
			logger.catching(e);
			throw new IllegalStateException("Error reading file.", e);
		}

		// store image width/height
		if (ImageHelper.isImage(documentVersion.getMimeType())) {
			documentVersion.setPixelWidth(ImageHelper.imageWidth(content));
			documentVersion.setPixelHeight(ImageHelper.imageHeight(content));
			// A failed thumbnail is only logged. The width and height already set are kept, and
			// the remaining fields are still filled.
			try {
				documentVersion.setThumbnail(ImageHelper.generateThumbnail(content, documentVersion.getMimeType()));
			} catch (IOException e) {
				logger.warn("Attempted to process document with name {} as an image, but it wasn't.",
						documentVersion.getFileName());
				logger.catching(e);
			}
		}
		// Byte size must be set before saveContent, because the S3 branch reads it back as the
		// total for progress percentages.
		documentVersion.setByteSize((long) content.length);
		documentVersion.setFileName(getFileToUpload().getName());
		documentVersion.setHash(hash);
		documentVersion.setTimestamp(new Date());
		// Storage happens last, after all metadata is on the version.
		saveContent(documentVersion, content);
	}

	private void saveContent(final DocumentVersion documentVersion, byte[] content) {
		// Without an S3 service the content lives in the database, as an AttachmentData object
		// linked to this version in the same context.
		if (getS3Service() == null) {
			final AttachmentData attachmentData = getContext().newObject(AttachmentData.class);
			attachmentData.setContent(content);
			documentVersion.setAttachmentData(attachmentData);
		} else {
			fileTotalSize = documentVersion.getByteSize();
			// The handler is given the file itself, not the byte array already read. Completion is
			// reported only through progressChanged.
			getHandler().put(getFileToUpload());
		}
	}

	public void updateView(final DocumentVersion documentVersion) {
		fireEvent(new CustomValueChangeEvent(this, "image_preview_of_current_doc_version"));
		fireEvent(new CustomValueChangeEvent(this, "image_name_of_current_doc_version"));
		fireEvent(new CustomValueChangeEvent(this, "image_description_of_current_doc_version"));
		fireEvent(new CustomPropertyChangeEvent(this, "image_preview_of_current_doc_version", "replacement_image",
				DocumentUtil.getImageComponent(documentVersion)));
		processValidation();
	}

	public abstract String getUploadMessagePropertyKey();

	public S3Service getS3Service() {
		return s3Service;
	}

	public void setS3Service(S3Service s3Service) {
		this.s3Service = s3Service;
	}

	public UploadFileHandler getHandler() {
		return handler;
	}

	public void setHandler(UploadFileHandler handler) {
		this.handler = handler;
	}

	/**
	 * Returns file to upload.
	 * @return file to upload
	 */
	public File getFileToUpload() {
		return fileToUpload;
	}

	/**
	 * Sets a new file to upload.
	 * @param file - file to upload
	 */
	public void setFileToUpload(File file) {
		this.fileToUpload = file;
	}
}
