/*
 * A Swing row that pairs a checkbox with a name label, and puts a start-date label under the name.
 * It holds one item whose validation failure decides the row's state. Setting a value re-applies
 * validation: the checkbox is enabled again, and if the item carries a failure the checkbox is
 * disabled and the failure is shown on the name label. Every Validatable call is passed straight
 * to the name label.
 */
package ish.oncourse.qe.contact.purchaselist;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.Validatable;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEAbstractItem;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PurchaseLine<V extends QEAbstractItem> extends JPanel implements Validatable {


	private JCheckBox checkBox;
	private LabelledText nameLabel;
	private JLabel startDateLabel;
	private V value;

	public PurchaseLine() {
		init();
	}

	private void init() {
		checkBox = new JCheckBox();
		nameLabel = new LabelledText(LabelContainer.Alignment.right);
		nameLabel.setFocusable(false);
		((MigLayout) nameLabel.getComponent().getLayout()).setColumnConstraints("0[fill][10]0");
		startDateLabel = new JLabel();

		StylingUtils.stylingDefaultLabel(nameLabel);
		StylingUtils.stylingDefaultLabel(startDateLabel);

		// With two columns and wrapping, the checkbox and the name fill the first row. "skip 1"
		// leaves the cell under the checkbox empty, so the start date sits under the name in the
		// second, growing column.
		setLayout(new MigLayout("wrap 2","0[]5[grow,fill]0","0[]0"));
		add(getCheckBox());
		add(getNameLabel().getComponent());
		add(getStartDateLabel(),"skip 1");
	}


	/**
	 * @return the checkBox
	 */
	public JCheckBox getCheckBox() {
		return checkBox;
	}

	/**
	 * @return the nameLabel
	 */
	public LabelledText getNameLabel() {
		return nameLabel;
	}	

	public JLabel getStartDateLabel() {
		return startDateLabel;
	}

	
	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
		// The value must not be null, because restoreValidation reads its failure straight away.
		restoreValidation();
	}

	private void restoreValidation() {
		// Clearing first stops a failure from the previous value from staying on screen when the
		// new value is valid.
		clearValidation();
		getCheckBox().setEnabled(true);
		if (getValue().getValidationFailure() != null) {
			getCheckBox().setEnabled(false);
			this.setFailure(getValue().getValidationFailure());			
		}
	}
	
	@Override
	public void clearValidation() {
		nameLabel.clearValidation(); 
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
