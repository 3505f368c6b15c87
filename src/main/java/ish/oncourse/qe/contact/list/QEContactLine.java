/*
 * Represents one contact in the quick-enrol left list, holding the Contact and the ContactView
 * panel that displays it. Selection and highlight listeners are attached to the panel and its
 * labels, and both states feed one background rule in which selection wins. Changing selection
 * fires a property change to listeners registered by name; all validation calls are passed on to
 * the count label, so errors appear next to the count.
 */
package ish.oncourse.qe.contact.list;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.Constants;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.CountFormatter;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.LeftPaneLine;
import ish.oncourse.qe.common.components.Validatable;
import ish.oncourse.qe.common.components.highlight.Highlightable;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.SelectionListener;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.view.components.Button;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * One contact of the contact list: its name, the number of items it buys and a delete button.
 * Validation failures of the contact show on the count.
 */
public class QEContactLine extends LeftPaneLine implements Selectable, Highlightable, Validatable {

	/**
	 * Used both as the button's property key and as its Swing component name.
	 */
	public static final String DELETE_BUTTON_KEY = "buttonDelete";

	/**
	 * Only setSelected fires through this support; highlighting fires nothing.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private final ContactView contactView = new ContactView();
	private Contact value;
	private boolean selected;
	private boolean highlighted;

	public Contact getValue() {
		return value;
	}

	public void setValue(Contact value) {
		this.value = value;
	}

	public ContactView getContactView() {
		return contactView;
	}

	/**
	 * A single container: the whole ContactView stretched horizontally.
	 */
	@Override
	public List<QEComponentContainer> getComponents() {
		List<QEComponentContainer> components = new ArrayList<>();
		components.add(new QEComponentContainer(contactView, "growx"));
		return components;
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Each call adds the listener again to the panel and both labels, so a press on any of them
	 * reaches it; the delete button is not given it.
	 */
	@Override
	public void setSelectableListener(SelectionListener selectableListener) {
		contactView.addMouseListener(selectableListener);
		contactView.getLabelName().addMouseListener(selectableListener);
		contactView.getLabelCount().addMouseListener(selectableListener);
	}

	@Override
	public void setSelected(boolean selected) {
		// PropertyChangeSupport fires nothing when old and new are equal, so selecting an already
		// selected line sends no event. The background is updated first, so listeners see the new
		// colour.
		boolean old = this.selected;
		this.selected = selected;
		updateBackground();
		propertyChangeSupport.firePropertyChange(PROPERTY_selected, old, selected);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public JComponent getSelectableComponent() {
		return contactView;
	}

	@Override
	public void setHighlighterListener(MouseListener highlighterListener) {
		// Unlike the selection listener, this one is not added to the count label.
		contactView.addMouseListener(highlighterListener);
		contactView.getLabelName().addMouseListener(highlighterListener);
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		updateBackground();
	}

	/**
	 * Selection wins over highlight.
	 */
	private void updateBackground() {
		// For example, a line that is both selected and highlighted gets the selected colour, and
		// clearing selection falls back to the highlight colour.
		if (selected) {
			contactView.setBackground(Constants.SELECTED_BACKGROUND_COLOR);
		} else if (highlighted) {
			contactView.setBackground(Constants.HIGHLIGHTED_BACKGROUND_COLOR);
		} else {
			contactView.setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		}
	}

	@Override
	public void clearValidation() {
		contactView.getLabelCount().clearValidation();
	}

	@Override
	public void setFailure(QEValidationFailure failure) {
		contactView.getLabelCount().setFailure(failure);
	}

	@Override
	public void setValidationKey(Object key) {
		contactView.getLabelCount().setValidationKey(key);
	}

	@Override
	public Object getValidationKey() {
		return contactView.getLabelCount().getValidationKey();
	}

	/**
	 * Name label: the name given to it is the text it shows.
	 */
	public static class NameLabel extends LabelledText {
		public NameLabel() {
			super(LabelContainer.Alignment.right);
		}

		@Override
		public void setName(String name) {
			// Also setting the value keeps the component name and the shown text the same.
			super.setName(name);
			setValue(name);
		}
	}

	/**
	 * The panel that draws the line.
	 */
	public static class ContactView extends JPanel {
		private final NameLabel labelName = new NameLabel();
		private final LabelledText labelCount = new LabelledText(LabelContainer.Alignment.right);
		private final Button delete = new Button();

		public ContactView() {
			// Opaque, so the colours set by updateBackground are actually painted.
			setOpaque(true);
			setFocusable(false);
			setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);

			labelName.setFocusable(false);
			labelName.getComponent().setOpaque(false);
			StylingUtils.stylingDefaultLabel(labelName);

			labelCount.setFocusable(false);
			labelCount.getComponent().setOpaque(false);
			// The count is shown through CountFormatter, and the error icon appears when a failure
			// is set.
			labelCount.setTextFormatter(new CountFormatter());
			labelCount.setErrorIcon(Constants.WRONG_INPUT_ICON);
			StylingUtils.stylingDefaultLabel(labelCount);

			delete.setIcon(Constants.TRASH);
			delete.setRolloverIcon(Constants.TRASH_HOVER);
			delete.setPressedIcon(Constants.TRASH_PRESSED);
			// Null label text leaves the button showing its icons only.
			delete.setLabelText(null);
			delete.setPropertyKey(DELETE_BUTTON_KEY);
			// With border and content area off, only the trash icons are drawn.
			delete.setBorderPainted(false);
			delete.setContentAreaFilled(false);
			delete.setName(DELETE_BUTTON_KEY);
			delete.setFocusable(false);

			// Name grows, the count keeps its size and the delete button is 26 px wide.
			setLayout(new MigLayout("", "0[grow,fill,shp 120]0[35::,fill]0[]0", "0[25::]0"));
			// Zero gaps between cells; the name column shrinks first (shrink priority 120 against
			// the default 100), the count column is at least 35 px wide and the row at least 25 px
			// high.
			add(labelName.getComponent(), "grow");
			add(labelCount.getComponent(), "al right");
			add(delete, "wmin 26,wmax 26,al right");
		}

		public NameLabel getLabelName() {
			return labelName;
		}

		public LabelledText getLabelCount() {
			return labelCount;
		}

		public Button getDelete() {
			return delete;
		}
	}
}
