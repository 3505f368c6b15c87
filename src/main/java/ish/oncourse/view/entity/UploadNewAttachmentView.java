/*
 * Lays out the form for a new document: name, description and access bind to Document properties;
 * the shared box, two radio buttons and upload label bind to controller keys. The constructor
 * seeds the shared key from the new record's getIsShared. The radio buttons are fields with
 * getters so code outside this view can reach them.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Document;
import ish.oncourse.controller.entity.UploadNewAttachmentController;
import ish.oncourse.util.DocumentUtil;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.ImageComponent;
import ish.view.components.LabelComponent;
import ish.view.components.RadioButton;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A new document being uploaded: name, description, who may see it, whether other records may
 * use it, and for a course whether it goes on the course or on its current and future classes.
 */
public class UploadNewAttachmentView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as fields so the getters below can return the same instances that were added to the
	 * layout.
	 */
	private final RadioButton courseRButton = new RadioButton();
	private final RadioButton classRButton = new RadioButton();

	public UploadNewAttachmentView(UploadNewAttachmentController controller) {
		super(controller);

		TextFieldWithLabel name = new TextFieldWithLabel("Name", Document.NAME.getName());

		TextAreaWithLabel description = new TextAreaWithLabel();
		description.setLabelText("Description");
		description.setPropertyKey(Document.DESCRIPTION.getName());

		ComboBox access = new ComboBox();
		access.setLabelText("Access");
		access.setPropertyKey(Document.WEB_VISIBILITY.getName());

		CheckBox shared = new CheckBox();
		shared.setLabelText("Shared (can be attached to other records)");
		shared.setPropertyKey(UploadNewAttachmentController.ATTACHMENT_SETTINGS);
		// the box starts as the new document is: shared unless made otherwise
		controller.setValueForKey(UploadNewAttachmentController.ATTACHMENT_SETTINGS, controller.getRecord().getIsShared());

		// Both radio buttons use one key and differ only in the value each stands for:
		// ATTACH_TO_COURSE or ATTACH_TO_CURRENT_FUTURE.
		courseRButton.setPropertyKey(UploadNewAttachmentController.ATTACHMENT_RELATIONSHIP);
		courseRButton.setSelectedValue(UploadNewAttachmentController.ATTACH_TO_COURSE);
		classRButton.setPropertyKey(UploadNewAttachmentController.ATTACHMENT_RELATIONSHIP);
		classRButton.setSelectedValue(UploadNewAttachmentController.ATTACH_TO_CURRENT_FUTURE);

		LabelComponent upload = new LabelComponent();
		upload.setPropertyKey(UploadNewAttachmentController.UPLOAD_LABEL_PROPERTY);

		ImageComponent preview = new ImageComponent();
		preview.setPropertyKey(DocumentUtil.IMAGE_PREVIEW);
		LabelComponent imageDescription = new LabelComponent();
		imageDescription.setPropertyKey(DocumentUtil.IMAGE_DESCRIPTION);

		// Column one is at least 350 pixels and grows, then a 20 pixel gap and a second column of
		// at least 200. The preview spans three rows beside name, description and access, so
		// shared and image description share the fourth row; the description row is at least 120
		// pixels high and grows.
		setLayout(new MigLayout("wrap 2, hidemode 3", "[350::, grow, fill]20[200::]", "[][120::, grow, fill][][][][]"));
		add(name);
		add(preview, "spany 3, wmin 140, hmin 140, top");
		add(description);
		add(access);
		add(shared);
		add(imageDescription);
		add(courseRButton, "span 2");
		add(classRButton, "span 2");
		add(upload, "span 2");
	}

	/**
	 * Returns the field instance, bound to ATTACHMENT_RELATIONSHIP with ATTACH_TO_COURSE.
	 */
	public RadioButton getCourseRButton() {
		return courseRButton;
	}

	/**
	 * Returns the field instance, bound to ATTACHMENT_RELATIONSHIP with ATTACH_TO_CURRENT_FUTURE.
	 */
	public RadioButton getClassRButton() {
		return classRButton;
	}
}
