/*
 * A one-row panel showing a contact's name as a clickable label, or the name followed by how it
 * relates to another contact. Validation calls are passed to the label.
 */
package ish.oncourse.qe.contact.purchaselist;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.common.components.ClickableLabel;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.Validatable;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.util.DefaultFormatter;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class RelatedLine extends JPanel implements Validatable{
	
	
	private ClickableLabel nameLabel;
	private Contact value;
	
	public RelatedLine() {
		init();
	}

	private void init() {
		nameLabel = new ClickableLabel();
		nameLabel.setFocusable(false);
		nameLabel.setTextFormatter(new DefaultFormatter());
		nameLabel.setAlignment(LabelContainer.Alignment.left);
		
		// There is a single filling column and one row with a 3 px top gap and a height of 16.
		setLayout(new MigLayout("wrap 1","0[grow, fill]0", "3[16]0"));
		add(nameLabel.getComponent());
	}

	/**
	 * @return the nameLabel
	 */
	public ClickableLabel getNameLabel() {
		return nameLabel;
	}
	
	public Contact getValue() {
		return value;
	}

	public void setValue(Contact value) {
		// The contact must not be null; the label text is set before the field is stored.
		getNameLabel().setValue(value.getName(true));
		this.value = value;
	}

	/**
	 * The stored value is the related contact, not the contact it relates to. setValue sets its
	 * plain name first, and the next line then replaces the text. For example, names X and Y with
	 * relation "Parent" give "X (Parent of Y)".
	 */
	public void setValueWithRelation(Contact relatedContact, String relationTypeName, Contact contact) {
		setValue(relatedContact);
		getNameLabel().setValue(String.format("%s (%s of %s)", relatedContact.getName(true), relationTypeName, contact.getName(true)));
	}
	
	@Override
	public void clearValidation() {
		getNameLabel().clearValidation();
	}

	@Override
	public void setFailure(QEValidationFailure failure) {
		nameLabel.setFailure(failure);
	}

	@Override
	public void setValidationKey(Object key) {
		nameLabel.setValidationKey(key);
	}

	@Override
	public Object getValidationKey() {
		return nameLabel.getValidationKey();
	}

	
}
