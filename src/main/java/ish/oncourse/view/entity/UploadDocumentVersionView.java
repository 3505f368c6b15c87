package ish.oncourse.view.entity;

import ish.oncourse.controller.entity.UploadDocumentVersionController;
import ish.oncourse.util.DocumentUtil;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ImageComponent;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * After a new version of a document is uploaded: which of the classes and enrolments it is
 * attached to (past, current, future) move to the new version and which stay frozen to the old
 * one; each count opens the records it counts.
 */
public class UploadDocumentVersionView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public UploadDocumentVersionView(UploadDocumentVersionController controller) {
		super(controller);

		LabelComponent documentName = new LabelComponent();
		documentName.setPropertyKey(UploadDocumentVersionController.DOCUMENT_NAME_PROPERTY);
		documentName.setFont(StyleManager.SubHeadFont);

		LabelComponent progress = new LabelComponent();
		progress.setPropertyKey(UploadDocumentVersionController.UPLOAD_NEW_VERSION_PROPERTY);

		LabelComponent question = new LabelComponent();
		question.setLabelText("Move these records to the new version:");

		JPanel choices = new JPanel(new MigLayout("wrap 2, insets 0, hidemode 3", "[][grow, fill]", ""));
		choices.setOpaque(false);
		for (String key : new String[] { UploadDocumentVersionController.PAST_COMPLETED_TYPE_PROPERTY,
				UploadDocumentVersionController.CURRENT_IN_PROGRESS_PROPERTY, UploadDocumentVersionController.FUTURE_PROPERTY }) {
			CheckBox move = new CheckBox();
			move.setPropertyKey(key + UploadDocumentVersionController.CHECKBOX_PROPERTY);
			choices.add(move);
			choices.add(link(key));
		}

		ImageComponent preview = new ImageComponent();
		preview.setPropertyKey(DocumentUtil.IMAGE_PREVIEW);
		LabelComponent imageDescription = new LabelComponent();
		imageDescription.setPropertyKey(DocumentUtil.IMAGE_DESCRIPTION);

		setLayout(new MigLayout("wrap 2, hidemode 3", "[400::, grow, fill][200::]", "[][]20[][][]20[][]"));
		add(documentName, "span 2");
		add(progress, "span 2");
		add(question);
		add(preview, "spany 3, wmin 140, hmin 140, top");
		add(choices);
		add(imageDescription, "skip 1");
		add(link(UploadDocumentVersionController.ALL_COURSECLASSES_AND_ENROLMENTS), "span 2");
		add(link(UploadDocumentVersionController.SKIPPED_CLASSES_AND_ENROLMENTS), "span 2");
	}

	/**
	 * A count that, clicked, lists the records it counts.
	 */
	private static LabelComponent link(String key) {
		LabelComponent link = new LabelComponent();
		link.setPropertyKey(key);
		link.setUnderlineWhenMouseOver(true);
		return link;
	}
}
