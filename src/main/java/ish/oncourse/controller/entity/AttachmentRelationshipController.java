/*
 * Edits one AttachmentRelation, which links a document to a record and may be frozen to one of
 * that document's versions. The view binds to virtual keys answered in getValueForKey and
 * setValueForKey: a freezing flag, an access label and image fields read from the frozen version
 * or else the current one. Any change of version goes through versionChanged, which refreshes
 * every dependent key and resends the access rights of the versions list. When this editor shares
 * its parent's context, saving only validates and cancelling restores the version captured in
 * init.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.view.entity.AttachmentRelationshipView;
import ish.view.components.ProgressComponent;

import java.beans.PropertyChangeEvent;

/**
 * Shows a document attached to a record and lets the attachment be frozen to one version of the
 * document instead of following its most recent version. Every kind of attachment relation uses
 * this controller.
 */
public class AttachmentRelationshipController extends EditController<AttachmentRelation> {

	/**
	 * These keys have no matching attributes on AttachmentRelation and are handled only by this
	 * controller's key methods.
	 */
	public static final String FREEZING_PROPERTY = "freezing_property";
	public static final String ACCESS_PROPERTY = "access_property";
	public static final String DOCUMENT_NAME_ACTION = "documentNameAction";

	/**
	 * The path document.versions, used as the key for the access rights of the versions list.
	 */
	private static final String VERSIONS_KEY = AttachmentRelation.DOCUMENT.dot(Document.VERSIONS).getName();

	/**
	 * The version the attachment was frozen to when opened, restored on cancel.
	 */
	private DocumentVersion initialVersion;

	public AttachmentRelationshipController(ViewController parent, CayenneContext context, AttachmentRelation record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		keyCode = KeyCode.ATTACHMENT_INFO;
		// Captured before the view can change anything, so cancelEditRecord can put it back.
		initialVersion = getRecord().getDocumentVersion();
		// The link to the document is shown only to users holding ATTACHMENT_INFO with mask 1.
		boolean showLink = LoginController.getCurrentUser().can(KeyCode.ATTACHMENT_INFO, 1);
		setViewPanel(new AttachmentRelationshipView(this, showLink), "CONTROL_PANEL_EDIT");
		super.init();
		// Runs after super.init, so the versions list gets its first access state only once the
		// view and base setup exist.
		updateVersionsAccess();
	}

	@Override
	public Object getValueForKey(String key) {
		// A switch on a null String throws NullPointerException, so null keys are answered here
		// first.
		if (key == null) {
			return null;
		}
		switch (key) {
		case FREEZING_PROPERTY:
			// Frozen means a specific version is set, so the flag is just whether documentVersion
			// is non-null.
			return getRecord().getDocumentVersion() != null;
		case ACCESS_PROPERTY:
			Document document = getRecord().getDocument();
			// Null when there is no document or no web visibility, otherwise for example "Access:
			// " followed by that visibility's display name.
			return document == null || document.getWebVisibility() == null ? null : "Access: " + document.getWebVisibility().getDisplayName();
		case "taggingRelations":
			return getRecord().getDocument() == null ? null : getRecord().getDocument().getTaggingRelations();
		case DocumentUtil.IMAGE_NAME:
			// The image keys follow shownVersion, so a frozen attachment previews its frozen
			// version, not the newest.
			return DocumentUtil.getImageName(shownVersion());
		case DocumentUtil.IMAGE_DESCRIPTION:
			return DocumentUtil.getImageDescription(shownVersion());
		case DocumentUtil.IMAGE_PREVIEW:
			return DocumentUtil.getImagePreview(shownVersion());
		default:
			return super.getValueForKey(key);
		}
	}

	/**
	 * The version the attachment is frozen to, else the document's most recent one.
	 */
	private DocumentVersion shownVersion() {
		if (getRecord().getDocumentVersion() != null) {
			return getRecord().getDocumentVersion();
		}
		// Null when no document is attached, which the image helpers then receive.
		return getRecord().getDocument() == null ? null : getRecord().getDocument().getCurrentVersion();
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (FREEZING_PROPERTY.equals(key)) {
			// Any value other than Boolean.TRUE, including null, counts as unfreezing.
			if (Boolean.TRUE.equals(value)) {
				// An already frozen attachment keeps its version instead of jumping to the current
				// one; with no document nothing is set.
				if (getRecord().getDocumentVersion() == null && getRecord().getDocument() != null) {
					getRecord().setDocumentVersion(getRecord().getDocument().getCurrentVersion());
				}
			} else {
				getRecord().setDocumentVersion(null);
			}
			// Refresh is sent even when the toggle changed nothing, and the key is not passed on
			// to the base class.
			versionChanged();
			return;
		}
		super.setValueForKey(key, value);
		// Picking a version directly also changes the frozen state, so the same refresh follows
		// the base update.
		if (AttachmentRelation.DOCUMENT_VERSION.getName().equals(key)) {
			versionChanged();
		}
	}

	private void versionChanged() {
		// The freezing flag, the version and all three image keys depend on documentVersion, so
		// each is refreshed together.
		fireEvent(new CustomValueChangeEvent(this, FREEZING_PROPERTY));
		fireEvent(new CustomValueChangeEvent(this, AttachmentRelation.DOCUMENT_VERSION.getName()));
		fireEvent(new CustomValueChangeEvent(this, DocumentUtil.IMAGE_NAME));
		fireEvent(new CustomValueChangeEvent(this, DocumentUtil.IMAGE_DESCRIPTION));
		fireEvent(new CustomValueChangeEvent(this, DocumentUtil.IMAGE_PREVIEW));
		updateVersionsAccess();
	}

	/**
	 * The versions to freeze to are offered only while the attachment is frozen.
	 */
	private void updateVersionsAccess() {
		// Access is 0 when not frozen; once frozen it is 5 if the record can be saved, else 1.
		int access = getRecord().getDocumentVersion() == null ? 0 : (canSaveRecord() ? 5 : 1);
		fireEvent(new AccessRightsChangeEvent(this, VERSIONS_KEY, access));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (DOCUMENT_NAME_ACTION.equals(evt.getPropertyName())) {
			Document document = getRecord().getDocument();
			// Only a document that already exists is opened in its own editor, with this
			// controller as parent.
			if (document != null && !document.isNewRecord()) {
				controllerManager().addController(ControllerFactory.createEditController(document, this, false));
			}
		} else {
			super.propertyChange(evt);
		}
	}

	/**
	 * Opened in the context of the record the document is attached to, the change stays there and
	 * is saved with that record.
	 */
	@Override
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress, boolean disposeProgressOnSuccess) {
		// In its own context the attachment is saved the normal way.
		if (!sharesParentContext()) {
			return super.commitChanges(closeFrame, progress, disposeProgressOnSuccess);
		}
		// No save runs in the shared-context case, so any progress component is closed at once.
		if (progress != null) {
			progress.dispose();
		}
		processValidation();
		if (getValidationResult().hasFailures()) {
			// Only the first validation failure is shown.
			getFrame().createModalDialog("The record cannot be saved:<br>" + getValidationResult().getFailures().get(0).getDescription());
			return false;
		}
		if (closeFrame) {
			// Nothing is committed here: the change stays in the shared context until the parent
			// record is saved, and true reports success.
			dispose();
		}
		return true;
	}

	@Override
	public boolean cancelEditRecord(boolean showDialog) {
		if (!sharesParentContext()) {
			return super.cancelEditRecord(showDialog);
		}
		// Only the version is restored; the editor then closes without a dialog.
		getRecord().setDocumentVersion(initialVersion);
		dispose();
		return true;
	}

	private boolean sharesParentContext() {
		// Identity comparison: the contexts must be the same object, not just equal.
		return getParentController() != null && getParentController().getContext() == getContext();
	}

	@Override
	public String getEntityName() {
		return "Attachment";
	}

	@Override
	public String getRecordDescription() {
		// Empty when no document is attached.
		return getRecord().getDocument() == null ? "" : getRecord().getDocument().getName();
	}
}
