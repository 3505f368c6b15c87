/*
 * Represents one item in the left item list as four cells that the list panel lays out: a count, a
 * name panel holding the name over an optional description, the amount and a delete button.
 * Selection and highlight state repaint all four cells, with selection winning, and a change of
 * selection is announced as a property change. Clicks for selection and highlighting come from the
 * count, name and amount cells, not from the delete button, whose single action listener is
 * managed separately. Validation failures show on the name label.
 */
package ish.oncourse.qe.item.list;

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
import ish.util.MoneyFormatter;
import ish.view.components.Button;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * One item of the item list: the number of contacts buying it, its name (with an optional
 * description under it), the total amount and a delete button. The four parts fill the four
 * columns of the item list panel. Validation failures show on the name.
 */
public class ItemLine<V> extends LeftPaneLine implements Selectable, Highlightable, Validatable {

	/**
	 * Used as both the delete button's property key and its component name.
	 */
	public static final String DELETE_BUTTON_KEY = "buttonDelete";

	/**
	 * Fires PROPERTY_selected changes, with this line as the source.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private final LabelledText labelCount = new LabelledText(LabelContainer.Alignment.right);
	private final LabelledText labelName = new LabelledText(LabelContainer.Alignment.right);
	private final LabelledText descriptionLabel = new LabelledText(LabelContainer.Alignment.right);
	private final LabelledText labelAmount = new LabelledText(LabelContainer.Alignment.right);
	private final Button buttonDelete = new Button();
	private final JPanel namePanel = new JPanel();

	/**
	 * Kept so the one delete listener can be removed before another is added.
	 */
	private ActionListener deleteActionListener;
	/**
	 * Kept so the listener can be taken off every mouse component when it is replaced.
	 */
	private SelectionListener selectionListener;

	/**
	 * The item this line stands for; the line only stores it for callers.
	 */
	private V value;
	private boolean selected;
	private boolean highlighted;

	public ItemLine() {
		init();
	}

	private void init() {
		labelCount.setFocusable(false);
		labelCount.setTextFormatter(new CountFormatter());
		// Opaque, so the background colour from updateBackground is painted.
		labelCount.getComponent().setOpaque(true);

		labelName.setFocusable(false);
		labelName.setErrorIcon(Constants.WRONG_INPUT_ICON);
		// Not opaque: the opaque name panel behind it paints the row colour.
		labelName.getComponent().setOpaque(false);

		descriptionLabel.setFocusable(false);
		descriptionLabel.getComponent().setOpaque(false);
		StylingUtils.stylingDescriptionLabel(descriptionLabel);
		// Hidden until setShowDescription(true) is called.
		descriptionLabel.getComponent().setVisible(false);

		labelAmount.setFocusable(false);
		labelAmount.setTextFormatter(MoneyFormatter.getInstance(true));
		labelAmount.setHorizontalAlignment(SwingConstants.RIGHT);
		labelAmount.getComponent().setOpaque(true);

		buttonDelete.setOpaque(true);
		buttonDelete.setIcon(Constants.TRASH);
		buttonDelete.setRolloverIcon(Constants.TRASH_HOVER);
		buttonDelete.setPressedIcon(Constants.TRASH_PRESSED);
		buttonDelete.setLabelText(null);
		buttonDelete.setPropertyKey(DELETE_BUTTON_KEY);
		buttonDelete.setBorderPainted(false);
		buttonDelete.setContentAreaFilled(false);
		buttonDelete.setName(DELETE_BUTTON_KEY);
		buttonDelete.setFocusable(false);
		// Starts hidden; callers reach it through getButtonDelete.
		buttonDelete.setVisible(false);

		namePanel.setOpaque(true);
		namePanel.setFocusable(false);
		// With "hidemode 3" a hidden description takes no room.
		namePanel.setLayout(new MigLayout("wrap 1, hidemode 3", "0[grow,fill]0", "0[]0[]0"));
		// wrap 1 gives each label its own row, so the description sits under the name, and the
		// zero insets keep both flush with the cell.
		namePanel.add(labelName.getComponent());
		namePanel.add(descriptionLabel.getComponent());
	}

	@Override
	public List<QEComponentContainer> getComponents() {
		List<QEComponentContainer> components = new ArrayList<>();
		components.add(new QEComponentContainer(labelCount));
		components.add(new QEComponentContainer(namePanel));
		components.add(new QEComponentContainer(labelAmount, "al right"));
		components.add(new QEComponentContainer(buttonDelete, "wmin 26,wmax 26,al right"));
		return components;
	}

	/**
	 * The cells whose background shows the row colour; the name and description labels are left
	 * out because the name panel paints behind them.
	 */
	private List<Component> getBackgroundComponents() {
		List<Component> components = new ArrayList<>();
		components.add(labelCount.getComponent());
		components.add(namePanel);
		components.add(labelAmount.getComponent());
		components.add(buttonDelete);
		return components;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

	public void setShowDescription(boolean showDescription) {
		// With hidemode 3, the name panel shrinks back to one row when the description is hidden.
		descriptionLabel.getComponent().setVisible(showDescription);
	}

	public LabelledText getLabelName() {
		return labelName;
	}

	public LabelledText getDescriptionLabel() {
		return descriptionLabel;
	}

	public LabelledText getLabelAmount() {
		return labelAmount;
	}

	public LabelledText getLabelCount() {
		return labelCount;
	}

	public Button getButtonDelete() {
		return buttonDelete;
	}

	/**
	 * Only one delete listener is kept; a new one replaces the old.
	 */
	public void addButtonDeleteActionListener(ActionListener listener) {
		// Removing first means that repeated calls never leave two listeners on the button.
		removeButtonDeleteActionListener();
		deleteActionListener = listener;
		buttonDelete.addActionListener(listener);
	}

	public void removeButtonDeleteActionListener() {
		if (deleteActionListener != null) {
			buttonDelete.removeActionListener(deleteActionListener);
			deleteActionListener = null;
		}
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Replaces the listener that selects this line on a click; null only removes the old one.
	 */
	public void setSelectionListener(SelectionListener listener) {
		// The old listener comes off and the new one goes on, component by component; the field
		// changes after the loop, so the removal still sees the old listener.
		for (Component component : getMouseComponents()) {
			if (selectionListener != null) {
				component.removeMouseListener(selectionListener);
			}
			if (listener != null) {
				component.addMouseListener(listener);
			}
		}
		selectionListener = listener;
	}

	private List<Component> getMouseComponents() {
		// The delete button is not in this list, so clicking it neither selects nor highlights the
		// line.
		List<Component> components = new ArrayList<>();
		components.add(labelCount.getComponent());
		components.add(namePanel);
		components.add(labelName);
		components.add(descriptionLabel);
		components.add(labelAmount.getComponent());
		return components;
	}

	@Override
	public void setSelectableListener(SelectionListener selectableListener) {
		setSelectionListener(selectableListener);
	}

	@Override
	public void setSelected(boolean selected) {
		boolean old = this.selected;
		// The background is repainted before the event; PropertyChangeSupport sends nothing when
		// the old and new values are equal, so setting the same value twice notifies only once.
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
		return namePanel;
	}

	@Override
	public void setHighlighterListener(MouseListener highlighterListener) {
		for (Component component : getMouseComponents()) {
			// Added to the same cells that select the line; unlike the selection listener, it is
			// not stored or removed.
			component.addMouseListener(highlighterListener);
		}
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		// A selected line keeps the selected colour whatever the highlight.
		updateBackground();
	}

	/**
	 * Selection wins over highlight.
	 */
	private void updateBackground() {
		// Selected and highlighted gives the selected colour; only highlighted gives the highlight
		// colour; neither gives the plain left-pane colour.
		Color color = selected ? Constants.SELECTED_BACKGROUND_COLOR
				: highlighted ? Constants.HIGHLIGHTED_BACKGROUND_COLOR : Constants.LEFT_PANE_BACKGROUND_COLOR;
		for (Component component : getBackgroundComponents()) {
			component.setBackground(color);
		}
	}

	@Override
	public void clearValidation() {
		// Validation lives on the name label, where init set the error icon.
		labelName.clearValidation();
	}

	@Override
	public void setFailure(QEValidationFailure failure) {
		labelName.setFailure(failure);
	}

	@Override
	public void setValidationKey(Object key) {
		// The key is stored on the name label and read back from there.
		labelName.setValidationKey(key);
	}

	@Override
	public Object getValidationKey() {
		return labelName.getValidationKey();
	}
}
