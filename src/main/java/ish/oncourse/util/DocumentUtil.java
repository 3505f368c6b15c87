package ish.oncourse.util;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.AttachmentSpecialType;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Attachable;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.entity.AddAttachmentController;
import ish.oncourse.controller.entity.AttachmentRelationshipController;
import ish.oncourse.controller.entity.UploadNewAttachmentController;
import ish.s3.S3Service;
import ish.util.ImageHelper;
import ish.util.SwingUtil;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class that provides document tab specific methods
 */
public final class DocumentUtil {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Names longer than this get an extra abbreviated entry in getImageName.
	 */
	private static final Integer MAX_SIZE_OF_FILE_NAME = 36;

	public static final String FULL_IMAGE_NAME = "full_image_name";
	public static final String ABBREVIATED_IMAGE_NAME = "abbreviated_image_name";

	// supported file formats
	// image
	public static final String MIME_TYPE_HEADING_IMAGE = "image/";
	public static final String MIME_TYPE_JPEG = MIME_TYPE_HEADING_IMAGE + "jpeg";
	public static final String MIME_TYPE_GIF = MIME_TYPE_HEADING_IMAGE + "gif";
	public static final String MIME_TYPE_PNG = MIME_TYPE_HEADING_IMAGE + "png";
	public static final String MIME_TYPE_BMP = MIME_TYPE_HEADING_IMAGE + "bmp";
	public static final String MIME_TYPE_TIFF = MIME_TYPE_HEADING_IMAGE + "tiff";

	// application
	public static final String MIME_TYPE_HEADING_APPLICATION = "application/";
	public static final String MIME_TYPE_PDF = MIME_TYPE_HEADING_APPLICATION + "pdf";
	public static final String MIME_TYPE_DOC = MIME_TYPE_HEADING_APPLICATION + "msword";
	public static final String MIME_TYPE_XLS = MIME_TYPE_HEADING_APPLICATION + "vnd.ms-excel";
	public static final String MIME_TYPE_PPS = MIME_TYPE_HEADING_APPLICATION + "vnd.ms-powerpoint";
	public static final String MIME_TYPE_ZIP = MIME_TYPE_HEADING_APPLICATION + "zip";
	public static final String MIME_TYPE_GZIP = MIME_TYPE_HEADING_APPLICATION + "x-gzip";
	
	// txt
	public static final String MIME_TYPE_TXT = MIME_TYPE_HEADING_APPLICATION + "txt";


	public static final List<String> SUPPORTED_IMAGE_TYPES = Arrays.asList(MIME_TYPE_JPEG, MIME_TYPE_GIF, MIME_TYPE_PNG, MIME_TYPE_BMP);

	public static final String IMAGE_PREVIEW = "image_preview_of_current_doc_version";
	public static final String IMAGE_NAME = "image_name_of_current_doc_version";
	public static final String IMAGE_DESCRIPTION = "image_description_of_current_doc_version";
	public static final String ATTACHMENT_VERSIONS = "attachment_versions_of_document";

	public static final String ADD_ATTACHMENT_ACTION = "add_attachment_action";
	public static final String OPEN_DOCUMENT_ACTION = "open_document_action";

	public static final String FILE_TO_UPLOAD_PROPERTY = "file_to_upload_property";
	public static final String OPEN_DOCUMENT_PROPERTY = "open_document_property";

	/**
	 * @return String containing file size and measure units.
	 */
	public static String getByteSizeToString(Long size) {
		if (size < 1024) {
			return size + " b";
		} else if (size < 1024 * 1024) {
			return size / 1024 + " kb";
		} else if (size < 1024 * 1024 * 1024) {
			return size / (1024 * 1024) + " Mb";
		} else {
			return size / (1024 * 1024 * 1024) + " Gb";
		}
	}

	/**
	 * @return Image from the given document version that is used as preview
	 *         at document's tab.<BR>
	 *         If document's MIME-type is not supported image returns default
	 *         image.
	 */
	public static byte[] getImagePreview(DocumentVersion documentVersion) {
		// for node store data in the version
		if (ImageHelper.isImage(documentVersion.getMimeType()) && documentVersion.getThumbnail() == null
				&& documentVersion.getDocument().getFileUUID() == null && documentVersion.getAttachmentData() != null) {

			// The raw content serves as the preview only for an image that has no thumbnail and no
			// file UUID and has data held in the version. Otherwise a stored thumbnail wins. If
			// neither applies, the bundled default image is used.
			return documentVersion.getAttachmentData().getContent();
		} else if (documentVersion.getThumbnail() != null) {
			return documentVersion.getThumbnail();
		}

		try (InputStream in = DocumentUtil.class.getClassLoader().getResourceAsStream(
					"resources/images/entity/document/document_default.png")) {
			return IOUtils.toByteArray(in);
		} catch (IOException e) {
			// If the default image cannot be read, the caller gets null rather than an exception.
			logger.catching(e);
			return null;
		}
	}

	/**
	 * Lets the user choose a location and writes the document version's content there.
	 * 
	 * @return true if a file was chosen and the content was written to it.
	 */
	public static boolean saveFileToDisk(DocumentVersion documentVersion) {
		File file = SwingUtil.saveFileDialog(null, "Choose location", documentVersion.getFileName(), "");
		if (file != null) {
			try {
				file.createNewFile();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(documentVersion.getAttachmentData().getContent());
				} catch (FileNotFoundException e) {
					// Other write errors propagate to the outer catch and are logged there.
					logger.error("Error saving file.", e);
					return false;
				} finally {
					if (fos != null) {
						fos.close();
					}
				}
			} catch (IOException e) {
				logger.error("Can't create file.", e);
				return false;
			}
		}
		return file != null && file.exists();
	}

	/**
	 * @return Image icon depending on document's MIME-type.<BR>
	 *         If document's MIME-type is not PDF returns null.
	 */
	public static Image getImageComponent(DocumentVersion documentVersion) {

		Image img = null;

		// get image depending on document's MIME-type
		if (documentVersion.getMimeType() != null && documentVersion.getMimeType().equals(MIME_TYPE_PDF)) {
			// Only PDF gets a big icon. Every other type, images included, yields null.
			img = ResourcesUtil.imageIcon("/resources/images/entity/document/pdf_icon_big.png").getImage();
		}

		return img;
	}

	/**
	 * Builds a right-aligned HTML label: the MIME type, then the pixel size for images, then the
	 * byte size when known. Example: "image/png<br/>640x480<br/>12 kb". A null dimension prints as
	 * "null" through %d.
	 */
	public static String getImageDescription(DocumentVersion documentVersion) {
		StringBuilder result = new StringBuilder();

		result.append("<html><p align='right'>");

		result.append(documentVersion.getMimeType() == null ? "Format not recognised" : documentVersion.getMimeType());
		if (ImageHelper.isImage(documentVersion.getMimeType())) {
			result.append("<br/>");
			result.append(String.format("%dx%d", documentVersion.getPixelWidth(), documentVersion.getPixelHeight()));
		}
		if (documentVersion.getByteSize() != null) {
			result.append("<br/>");
			result.append(DocumentUtil.getByteSizeToString(documentVersion.getByteSize()));
		}
		result.append("</p></html>");

		return result.toString();
	}

	/**
	 * @return Map of strings containing full file name, and modified if full name isn't fit name of the element
	 */
	public static Map<String, String> getImageName(DocumentVersion documentVersion) {
		Map<String, String> imageName = new HashMap<String, String>();
		String begin = "<html><p align='right'>";
		String end = "</p></html>";
		if (documentVersion.getFileName() != null) {
			String fileName = documentVersion.getFileName();
			imageName.put(FULL_IMAGE_NAME, begin + fileName + end);

			// The abbreviation is always exactly 36 characters. For a 50-character name with
			// extension "pdf", it keeps the first 28 characters, then "...", then the last 5
			// characters: the 4-character ".pdf" plus the character before it.
			if (fileName.length() > MAX_SIZE_OF_FILE_NAME) {
				String extension = FilenameUtils.getExtension(fileName);

				if (extension == null) {
					fileName = fileName.substring(0, MAX_SIZE_OF_FILE_NAME - 3) + "...";
				} else {
					fileName = fileName.substring(0, MAX_SIZE_OF_FILE_NAME - extension.length() - 5) + "..."
							+ fileName.substring(fileName.length() - extension.length() - 2);
				}
				// ABBREVIATED_IMAGE_NAME is present only for names over the limit, so callers must
				// handle its absence. A null file name yields an empty FULL_IMAGE_NAME.
				imageName.put(ABBREVIATED_IMAGE_NAME, begin + fileName + end);

			}
		} else {
			imageName.put(FULL_IMAGE_NAME, begin + end);
		}

		return imageName;
	}

	/**
	 * Creates and shows dialog for adding new attachment, unless the parent's record is not saved yet
	 * 
	 * @param parent
	 *            where dialog is initiated
	 */
	public static void createAddAttachmentDialog(final ViewController parent) {
		// An EditController whose record is still NEW cannot take attachments. In every other case
		// the dialog opens with no special type and no MIME restriction.
		if (parent != null && parent instanceof EditController && PersistenceState.NEW == ((EditController) parent).getRecord().getPersistenceState()) {
			parent.getFrame().createModalDialog("Please save this record before adding attachments.");
		} else {
			createAddAttachmentDialog(parent, null);
		}
	}

	/**
	 * Creates and shows dialog for adding new attachment with type of new attachment passed
	 * 
	 * @param parent
	 *            where dialog is initiated
	 */
	public static void createAddAttachmentDialog(final ViewController parent, final AttachmentSpecialType specialType, final String... acceptedMimeTypes) {
		// Foxtrot's Worker.post runs the job off the event thread and blocks this call until the
		// job finishes, while Swing events keep being dispatched.
		Worker.post(new Job() {

			@Override
			public Object run() {

				AddAttachmentController controller = new AddAttachmentController(parent, specialType, acceptedMimeTypes);
				parent.controllerManager().addController(controller);
				controller.processValidation();

				return null;
			}
		});
	}

	/**
	 * Creates and shows dialog for uploading file to resources.
	 * 
	 * @param parent
	 *            where dialog is initiated
	 */
	public static void createUploadFileDialog(final ViewController parent, CayenneContext context, final boolean isModal,
			AttachmentUploadParameters uploadParameters) {
		createUploadFileDialog(parent, context, isModal, uploadParameters, null, null);
	}

	/**
	 * A fresh Document is created in the given context first. The controller is registered and
	 * given the file, then validated and refreshed, and only after that does the upload run with
	 * the given relations.
	 */
	public static <T extends AttachmentRelation> void createUploadFileDialog(final ViewController parent, CayenneContext context,
			final boolean isModal, AttachmentUploadParameters uploadParameters, Class<? extends AttachmentRelation> relationClass, List<T> relations) {

		Document document = (Document) context.newObject(Document.class);
		UploadNewAttachmentController uploadNewAttachmentController = new UploadNewAttachmentController(parent, context, document, isModal, relationClass,
				uploadParameters.getSpecialType());

		parent.controllerManager().addController(uploadNewAttachmentController);

		uploadNewAttachmentController.setFileToUpload(uploadParameters.getFile());
		uploadNewAttachmentController.processValidation();
		uploadNewAttachmentController.refreshCustomComponents();

		uploadNewAttachmentController.runUpload(relations);
	}

	/**
	 * Created and shows dialog to edit relationship to node.
	 * 
	 * @param parent
	 *            where dialog is initiated
	 * @param context
	 *            cayenne context to get child context
	 * @param relation
	 *            Attachment relation to edit
	 */
	public static void createEditRelationshipDialog(ViewController parent, CayenneContext context, AttachmentRelation relation, Boolean isModal) {
		AttachmentRelationshipController attachmentRelationshipController = new AttachmentRelationshipController(parent, context, relation, isModal);
		parent.controllerManager().addController(attachmentRelationshipController);
		attachmentRelationshipController.processValidation();
		attachmentRelationshipController.refreshCustomComponents();
	}

	public static <K extends Attachable, T extends AttachmentRelation> T createAttachmentRelation(CayenneContext context, Document document,
			K attachableObject, Class<T> relationClass) {
		return createAttachmentRelation(context, document, attachableObject, relationClass, null);
	}

	public static <K extends Attachable, T extends AttachmentRelation> T createAttachmentRelation(CayenneContext context, Document document,
			K attachableObject, Class<T> relationClass, AttachmentSpecialType specialType) {
		return createAttachmentRelation(context, document, attachableObject, relationClass, specialType, null);
	}

	/**
	 * create relation between document and attachable object
	 */
	public static <K extends Attachable, T extends AttachmentRelation> T createAttachmentRelation(CayenneContext context, Document document,
			K attachableObject, Class<T> relationClass, AttachmentSpecialType specialType, DocumentVersion documentVersion) {
		T relation = relationClass.cast(context.newObject(relationClass));
		// The relation class must target the same entity as the attachable, otherwise
		// IllegalArgumentException is thrown. The relation is created before this check, so on
		// mismatch it is already registered in the context.
		if (!relation.getEntityIdentifier().equals(attachableObject.getEntityName())) {
			throw new IllegalArgumentException(String.format("cannot set attached relation of %s to %s", attachableObject, relationClass));
		}
		relation.setDocument(document);
		// Without a version, the relation's document version is left as created. A null special
		// type is stored as is.
		if (documentVersion != null)
			relation.setDocumentVersion(documentVersion);

		relation.setAttachedRelation(attachableObject);

		relation.setSpecialType(specialType);

		return relation;
	}

	/**
	 * get attachment relation for attachable and document
	 */
	public static <A extends Attachable> AttachmentRelation getAttachmentRelation(A attachable, Document document) {
		// Returns the first relation attached to this object, or null if there is none.
		for (AttachmentRelation relation : document.getAttachmentRelations()) {
			if (attachable.equals(relation.getAttachedRelation())) {
				return relation;
			}
		}
		return null;
	}

	public static <A extends Attachable> AttachmentRelation getSpecialTypeRelation(ObjectContext context, AttachmentSpecialType specialType, A attachable) {
		SelectQuery<AttachmentRelation> query = SelectQuery.query(AttachmentRelation.class);
		query.andQualifier(AttachmentRelation.SPECIAL_TYPE.eq(specialType).andExp(AttachmentRelation.ENTITY_IDENTIFIER.eq(attachable.getEntityName())).andExp(
				AttachmentRelation.ENTITY_RECORD_ID.eq(attachable.getId())));

		// Returns null when nothing matches. Cayenne's objectForQuery throws if more than one row
		// matches, so at most one relation per special type and record is expected.
		return (AttachmentRelation) Cayenne.objectForQuery(context, query);
	}

	/**
	 * creates a new S3Service when external storage is used, otherwise returns null
	 */
	public static S3Service getS3ServiceInstance() {
		// Null whenever external storage is off, so callers must check before use.
		S3Service s3Service = null;
		if (PreferenceController.getController().isUsingExternalStorage() ) {
			s3Service = new S3Service(PreferenceController.getController().getStorageAccessId(), 
					PreferenceController.getController().getStorageAccessKey(), PreferenceController.getController().getStorageBucketName());
		}

		return s3Service;
	}
	
    /**
	 * Opens "Attachment" dialog with specific relationships (depends on AttachmentRelation) between Document and current record.
	 * It creates new attachment relation if there is no known earlier attachment relation.
	 * @param controller Controller that calls method.
	 * @param record Current record of the parent window (it can be Student etc.).
	 * @param editParameters Edit parameters of the AttachmentInformationBlock.
	 * @param relationClass Class that shows type of relation between Document and current opened record.
	 */
	public static <T extends AttachmentRelation> void openDocumentDialog(ViewController controller, Attachable record, AttachmentEditParameters editParameters, Class<T> relationClass) {

		// A PROFILE_PICTURE edit is refused before any relation is looked up or created.
		if (AttachmentSpecialType.PROFILE_PICTURE.equals(editParameters.getSpecialType())) {
			controller.getFrame().createModalDialog("This file is already attached to an existing record. Please select " + "another file.");
			return;
		}

		// Check if Attachment is already attached to an existing record (for attached document)
		Document document = editParameters.getDocument();
		List<AttachmentRelation> relations = document.getAttachmentRelations();
		// Only a document with exactly one relation is checked for being a profile picture.
		// Documents with several relations pass.
		if (relations.size() == 1) {
			if (AttachmentSpecialType.PROFILE_PICTURE.equals(relations.get(0).getSpecialType())) {
				controller.getFrame().createModalDialog("This file is already attached to an existing record. Please select " + "another file.");
				return;
			}
		}
		
		// get parent document in current cayenne context
		Document parentDocument = (Document) controller.getContext().localObject(editParameters.getDocument());
		// get binding relation between document and parent
		AttachmentRelation relation = getAttachmentRelation(record, parentDocument);
		// create relation if it does not exist
		if (relation == null) {
			// The lookup above uses the document local to the controller's context, so relations
			// already in that context are found and not duplicated.
			relation = DocumentUtil.createAttachmentRelation(controller.getContext(), parentDocument, record, relationClass);
		}

		// The dialog edits a child context, so its changes reach the controller's context only
		// when committed there. The relation must be localized into it.
		CayenneContext childContext = controller.getContext().createChildContext();

		// create dialog to edit relationship information
		DocumentUtil.createEditRelationshipDialog(controller, childContext, (AttachmentRelation) childContext.localObject(relation), true);
	}
}
