/*
 * Edits a mailing list stored as a Tag record. The name is a text field, the description is a
 * textile-enabled area bound to the tag's contents, and web visibility is a check box. A label
 * shows the value the controller supplies under USER_COUNT.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Tag;
import ish.oncourse.controller.entity.MailingListEditController;
import ish.view.components.CheckBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A mailing list: name, description, web visibility and how many contacts are subscribed.
 */
public class MailingListEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public MailingListEditView(MailingListEditController controller) {
		super(controller);

		TextFieldWithLabel name = new TextFieldWithLabel("Name", Tag.NAME.getName());

		TextAreaWithLabel description = new TextAreaWithLabel();
		description.setLabelText("Description");
		description.setPropertyKey(Tag.CONTENTS.getName());
		description.setTextileEnabled(true);

		CheckBox webVisible = new CheckBox();
		webVisible.setLabelText("Visible on the website");
		webVisible.setPropertyKey(Tag.IS_WEB_VISIBLE.getName());

		LabelComponent userCount = new LabelComponent();
		// No label text is set on this component; only the property key is bound.
		userCount.setPropertyKey(MailingListEditController.USER_COUNT);

		// Only the description row has a minimum height (150) and grows.
		setLayout(new MigLayout("wrap 1", "[400::, grow, fill]", "[][150::, grow, fill][][]"));
		add(name);
		add(description);
		add(webVisible);
		add(userCount);
	}
}
