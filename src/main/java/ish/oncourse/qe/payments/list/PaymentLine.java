/*
 * A Swing row for one payment-list entry. It shows a right-aligned name label, a money-formatted
 * amount label and a trash button. It carries an arbitrary value object and a validation key. It
 * takes part in the shared selection, highlighting and validation setup by taking mouse listeners
 * and failures from outside. Its background shows its state: selected wins over highlighted, which
 * wins over the default pane colour.
 */
package ish.oncourse.qe.payments.list;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.Validatable;
import ish.oncourse.qe.common.components.highlight.Highlightable;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.SelectionListener;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.util.MoneyFormatter;
import ish.view.components.Button;

import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class PaymentLine<V> extends JPanel implements Highlightable, Validatable, Selectable {

	/**
	 * Property key given to the delete button, which other code can use to look the button up.
	 */
	public static final String DELETE_BUTTON_KEY = "buttonDelete";

	private LabelledText labelName;
	private LabelledText labelAmount;

	private Button buttonDelete = new Button();
	/**
	 * Model object behind this row; the row only stores it and never reads it.
	 */
	private V value;
	private Object validationKey;
	private boolean selected;

	private boolean highlighted;

	public PaymentLine() {
		init();
	}

	/**
	 * Initialize all components of payment.
	 */
	private void init() {
		setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		setFocusable(false);

		this.labelName = new LabelledText();
		// Validation errors are shown only on the name label, which is also why the error icon is
		// set here and nowhere else.
		getLabelName().setAlignment(LabelContainer.Alignment.right);
		getLabelName().setFocusable(false);
		getLabelName().getComponent().setOpaque(false);
		getLabelName().setErrorIcon(Constants.WRONG_INPUT_ICON);

		this.labelAmount = new LabelledText();
		getLabelAmount().setFocusable(false);
		// The amount label formats money values for display through the shared money formatter.
		getLabelAmount().setTextFormatter(MoneyFormatter.getInstance(true));
		getLabelAmount().getComponent().setOpaque(false);
		StylingUtils.stylingDefaultLabel(getLabelAmount());
		getLabelAmount().setHorizontalAlignment(SwingConstants.RIGHT);

		StylingUtils.stylingDefaultLabel(labelName);

		getButtonDelete().setOpaque(false);
		getButtonDelete().setContentAreaFilled(true);
		getButtonDelete().setIcon(Constants.TRASH);
		getButtonDelete().setRolloverIcon(Constants.TRASH_HOVER);
		getButtonDelete().setPressedIcon(Constants.TRASH_PRESSED);
		getButtonDelete().setLabelText(null);
		getButtonDelete().setPropertyKey(DELETE_BUTTON_KEY);
		getButtonDelete().setBorderPainted(false);
		getButtonDelete().setContentAreaFilled(false);
		getButtonDelete().setName("buttonDelete");
		getButtonDelete().setFocusable(false);

		setFocusable(false);
		setOpaque(true);
		// Three columns with zero gaps between them: the name column fills and grows, the amount
		// column is at least 35 pixels wide, and the button column grows with lower priority. The
		// single row is fixed at 25 pixels.
		setLayout(new MigLayout("", "0[grow,fill,shp 120]0[35::,fill]0[growprio 50]0", "0[25::25]0"));

		add(getLabelName().getComponent(), "grow");
		add(getLabelAmount().getComponent(), "al right");
		// The width is held at exactly 26 pixels so the trash icon keeps the same size on every
		// row.
		add(getButtonDelete(), "wmin 26,wmax 26,al right");
	}

	public Button getButtonDelete() {
		return buttonDelete;
	}

	public LabelledText getLabelAmount() {
		return labelAmount;
	}

	public LabelledText getLabelName() {
		return labelName;
	}
	
	
	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

	/**
	 * The listener goes on the name label's wrapper and its inner component, but only on the
	 * amount label's wrapper, so clicks on the row background or the delete button do not trigger
	 * it.
	 */
	public void addSelectListener(MouseListener mouseListener) {
		this.getLabelName().addMouseListener(mouseListener);
		this.getLabelName().getComponent().addMouseListener(mouseListener);
		this.getLabelAmount().addMouseListener(mouseListener);
	}

	/**
	 * Removes the listener from the same three places `addSelectListener` added it.
	 */
	public void removeSelectListener(MouseListener mouseListener) {
		this.getLabelName().removeMouseListener(mouseListener);
		this.getLabelName().getComponent().removeMouseListener(mouseListener);
		this.getLabelAmount().removeMouseListener(mouseListener);
	}

	@Override
	public void setHighlighterListener(MouseListener highlighterListener) {
		this.addMouseListener(highlighterListener);
		this.getLabelName().addMouseListener(highlighterListener);
		this.getLabelAmount().addMouseListener(highlighterListener);

	}

	@Override
	public void clearValidation() {
		this.getLabelName().clearValidation();
	}

	@Override
	public void setFailure(QEValidationFailure failure) {
		// `failure` must not be null, because its description becomes the tooltip.
		this.getLabelName().setFailure(failure);
		this.getLabelName().setToolTipText(failure.getDescription());
	}

	@Override
	public void setValidationKey(Object key) {
		validationKey = key;
	}

	@Override
	public Object getValidationKey() {
		return validationKey;
	}

	/**
	 * Unlike `addSelectListener`, this also listens on the panel itself and on the delete button,
	 * so a click anywhere in the row reaches the selection listener.
	 */
	@Override
	public void setSelectableListener(SelectionListener selectableListener) {
			this.addMouseListener(selectableListener);
		this.getLabelAmount().addMouseListener(selectableListener);
		this.getLabelName().addMouseListener(selectableListener);
		this.getButtonDelete().addMouseListener(selectableListener);
	}

	@Override
	public void setSelected(boolean selected) {
		boolean old = this.selected;
		this.selected = selected;
		if (selected) {
			this.setBackground(StylingUtils.SELECTED_BACKGROUND_COLOR);
		} else {
			// On deselect, the background falls back to the highlighted or default colour rather
			// than always to the default.
			updateBackground();
		}
		// Swing fires a boolean property change only when the value actually changes, so setting
		// the same state again notifies no one.
		firePropertyChange("selected", old, this.selected);
	}

	@Override
	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public void setHighlighted(boolean value) {
		this.highlighted = value;
		updateBackground();
	}

	private void updateBackground() {
		if (isSelected()) {
			setBackground(Constants.SELECTED_BACKGROUND_COLOR);
		} else if (isHighlighted()) {
			setBackground(Constants.HIGHLIGHTED_BACKGROUND_COLOR);
		} else {
			setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public JComponent getSelectableComponent() {
		return this;
	}
}
