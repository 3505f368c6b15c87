package ish.oncourse.qe.item.enrolment;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.ShowRelatedItem;
import ish.oncourse.qe.common.components.InlineButton;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.core.QEValidationFailure;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * A course or product related to the selected course: an "Add" button that adds it to the sale and
 * its name with a link that opens it. Validation failures show on the name.
 */
public abstract class QERelatedItemLine<T> implements QELine {

	public static final String ADD_BUTTON_TEXT = "Add";

	private final T relatedObject;
	private final InlineButton addButton = new InlineButton();
	private final ShowRelatedItem relatedItem = new ShowRelatedItem(true, LabelContainer.Alignment.right);
	private final JLabel filler = new JLabel();
	private MouseListener buttonAddListener;

	public QERelatedItemLine(T relatedObject) {
		this.relatedObject = relatedObject;
		addButton.setText(ADD_BUTTON_TEXT);
		addButton.setFont(addButton.getFont().deriveFont(Font.BOLD, 11f));
		addButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		addButton.setFocusable(false);
	}

	/**
	 * Shows the related object's current name and details.
	 */
	public abstract void update();

	public T getRelatedObject() {
		return relatedObject;
	}

	public LabelledText getRelatedItemName() {
		return relatedItem.getRelatedItemName();
	}

	/**
	 * Only one listener is kept; a new one replaces the old.
	 */
	public void addButtonAddListener(MouseListener listener) {
		if (buttonAddListener != null) {
			addButton.removeMouseListener(buttonAddListener);
		}
		buttonAddListener = listener;
		addButton.addMouseListener(listener);
	}

	public void addShowItemListener(MouseListener listener) {
		relatedItem.addShowItemListener(listener);
	}

	public void removeButtonListeners() {
		if (buttonAddListener != null) {
			addButton.removeMouseListener(buttonAddListener);
			buttonAddListener = null;
		}
		relatedItem.removeShowItemListener();
	}

	public void setFailure(QEValidationFailure failure) {
		relatedItem.setFailure(failure);
	}

	public void clearValidation() {
		relatedItem.clearValidation();
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<>();
		components.add(new QEComponentContainer(addButton, "wmin 40"));
		components.add(new QEComponentContainer(relatedItem));
		components.add(new QEComponentContainer(filler));
		return components;
	}
}
