/*
 * An autocompleting entry field bound to one related record of type T. Typed characters, pastes
 * and deletions call updateList, which stops the previous list model's search, builds a new
 * ClairvoyanceListModel and runs it on its own thread; the field listens for that search's start
 * and end to toggle a progress indicator. Matches appear in a popup ClairvoyanceDisplayList.
 * Return, a list click, a drop or clearing the text commits the choice through saveData, and
 * loadData writes the stored value back as text. setDisplayFieldPropertyKey must be called before
 * setCustomComponentListener, which installs the list renderer that loadData and setCurrentValue
 * cast to ClairvoyanceListRenderer.
 */
package ish.view.components.clairvoyance;

import ish.event.CustomComponentListener;
import ish.event.CustomPropertyChangeEvent;
import ish.event.ValidationChangeEvent;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ControllerFactory;
import ish.util.RuntimeUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.IshWindowsDisabledTextfieldBorder;
import ish.view.StyleManager;
import ish.view.ThreadedSearchEvent;
import ish.view.ThreadedSearchListener;
import ish.view.components.CustomComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicTextFieldUI;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.Expression;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a component for displaying the contents of a related
 * persistent entity, including a text field for editing and a label
 * for errors and textual representation
 * <p>
 * key properties:
 * <ul>
 * <li>displayFieldPropertyKey: the key which is used both to display text
 * in the text field, as well as in searching for continuation text.
 * </li>
 * </ul>
 */
public class ClairvoyanceField<T extends PersistentObject> extends CustomComponent
        implements MouseListener, KeyListener, DropTargetListener, ThreadedSearchListener {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LogManager.getLogger();

	/**
	 * Property name that followLink fires, with the current record as the new value and null as
	 * the old one.
	 */
	public static final String LINK_ACTION = "link_action";

	/**
	 * Event ids that dispatchEvent handles for this field's own property key. ADD and REMOVE carry
	 * one record, SET carries a List that replaces the whole set, and RESET empties it.
	 */
	public static final String EXCLUDE_LIST_ADD = "exclude_list_add";
	public static final String EXCLUDE_LIST_REMOVE = "exclude_list_remove";
	public static final String EXCLUDE_LIST_RESET = "exclude_list_reset";
	public static final String EXCLUDE_LIST_SET = "exclude_list_set";

	/**
	 * These codes are compared with getKeyChar in keyTyped and with getKeyCode in keyPressed. 8
	 * and 127 equal KeyEvent.VK_BACK_SPACE and VK_DELETE, so the same constants serve both
	 * methods.
	 */
	private static final int CHAR_RETURN = 10;
	private static final int CHAR_BACKSPACE = 8;
	private static final int CHAR_DELETE = 127;

	/**
	 * A dropped object is accepted directly only when its runtime class is exactly this class.
	 * Drop results are cast to it, and updateLinkIcon uses it as the key for looking up an edit
	 * controller.
	 */
	protected Class<T> recordClass;

	/**
	 * The property key which is used to display the text from
	 */
	private String displayFieldPropertyKey;

	/**
	 * If this is set to true, then we can create a new object (if no object was
	 * found to match the entered text) and set it in the clairvoyance field
	 */
	private boolean allowsRecordCreation = false;
	/**
	 * The number of characters needed to be entered into the ClairvoyanceField
	 * until the list is shown
	 */
	private int charsBeforeListShown = 2;

	/**
	 * Created as a field initialiser so that it already exists when the constructor body and
	 * initComponents configure and add it.
	 */
	protected final ClairvoyanceTextField entryTextField = new ClairvoyanceTextField(this);
	private boolean showLinkIcon = true;

	private String[] prefetches;
	private boolean searchForNewObjects;

	private Border border;
	private Border disabledWindowsBorder = new IshWindowsDisabledTextfieldBorder();
	private Color bgcolor;
	private DropTarget dropTarget;
	private boolean allowDrop = true;
	/**
	 * Maps a class of dragged object, other than recordClass, to the property key whose value on
	 * that object is the record to link.
	 */
	private Map<Class<? extends PersistentObject>, String> additionalDropClasses = new HashMap<Class<? extends PersistentObject>, String>();

	protected ClairvoyanceDisplayList<T> displayList;
	protected JScrollPane scrollPane;

	/**
	 * Records named by exclusion events. Within this class it is changed only by dispatchEvent.
	 */
	private final Set<T> exclusionList = new HashSet<T>();

	private Expression expression;
	/**
	 * The list model of the most recent search. Each new search and each clearing of the text
	 * stops its running search first.
	 */
	private ClairvoyanceListModel<T> previousModel;

	/**
	 * The last failure passed to setValidation, kept so that a repeated equal failure causes no
	 * restyling.
	 */
	private ValidationFailure currentValidationFailure;

	private Class<? extends ClairvoyanceListModel<T>> listModelClass;
	private Class<? extends ClairvoyanceListRenderer<T>> listRendererClass;

	/**
	 * Set through its setter and reset to null in keyTyped when the remaining text no longer
	 * qualifies for a search.
	 */
	private String lastSuccessfulSearchText;

	public ClairvoyanceField(Class<T> recordClass) {
		this.recordClass = recordClass;

		if (RuntimeUtil.isRunningOnMac()) {
			entryTextField.setUI(new BasicTextFieldUI());
		}

		initComponents();

		// Captured after initComponents so that updateLookState can restore the enabled border and
		// background after drag highlighting or disabling.
		border = entryTextField.getBorder();
		bgcolor = entryTextField.getBackground();

		entryTextField.addMouseListener(this);
		entryTextField.addKeyListener(this);
		// The maximum height is pinned to the preferred height so the field only grows sideways.
		// setColumns(1) keeps the preferred width minimal, which leaves the width to the layout.
		entryTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, entryTextField.getPreferredSize().height));
		entryTextField.setColumns(1);

		entryTextField.setDocument(new LimitedSizeDocument(1000));

		displayList = new ClairvoyanceDisplayList<T>(this);
		displayList.setName("clairvoyance.list");
		// The list receives the same mouse and key listener as the text field, so mouseClicked can
		// tell the two sources apart.
		displayList.addMouseListener(this);
		displayList.addKeyListener(this);

		// Set the display characteristics.
		displayList.setFont(entryTextField.getFont());
		displayList.setForeground(entryTextField.getForeground());
		displayList.setBackground(entryTextField.getBackground());
		displayList.setSelectionForeground(UIManager.getColor("ComboBox.selectionForeground"));
		displayList.setSelectionBackground(UIManager.getColor("ComboBox.selectionBackground"));
		displayList.setBorder(null);
		displayList.setFocusable(false);

		// Set editable and selection modes.
		displayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		entryTextField.addComponentListener(displayList);

		scrollPane = new JScrollPane(displayList);
		scrollPane.setHorizontalScrollBar(null);
		scrollPane.setOpaque(true);
		scrollPane.setFocusable(false);
		scrollPane.getVerticalScrollBar().setFocusable(false);
		scrollPane.setBorder(null);

		displayList.setVisible(false);

		// allowDrop still holds its initial true here, so a drop target is always created. Later
		// changes through setAllowDrop take effect through the checks in the drag handlers.
		if (allowDrop) {
			dropTarget = new DropTarget(entryTextField, this);
		}

		setComponent(entryTextField);
	}

	public boolean eventEnabled() {
		return true;
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary) {
		// Focus requests go to the text field, because this panel reports itself as not focusable.
		return entryTextField.requestFocus(temporary);
	}

	@Override
	public void addFocusListener(FocusListener focusListener) {
		// Registered on the text field, the popup list and the panel, so a listener sees focus
		// changes on any of them.
		entryTextField.addFocusListener(focusListener);
		displayList.addFocusListener(focusListener);
		super.addFocusListener(focusListener);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
		if (dropTarget != null && allowDrop) {
			logger.debug("{} dropTarget action changed", getPropertyLoggerKey());
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dragEvent) {
		// The drag is accepted and highlighted in dark green only if a record can be extracted
		// from it and that record differs, by object id, from the current value. For example,
		// dragging the record that is already shown is rejected.
		if (!isEnabled()) {
			return;
		}
		if (getEnabled() && allowDrop) {
			try {
				PersistentObject dragObject = extractDragObject((PersistentObject) dragEvent.getTransferable()
						.getTransferData(PersistentObject.DATA_FLAVOUR));
				logger.debug("{} dropTarget has object: {}", getPropertyLoggerKey(), (dragObject != null));
				if (dragObject != null && (getCurrentValue() == null ||
						!dragObject.getObjectId().equals(((PersistentObject) getCurrentValue()).getObjectId()))) {
					entryTextField.setForeground(new Color(0, 80, 0));
					entryTextField.setBorder(new LineBorder(new Color(0, 80, 0), 1));
					return;
				}
			} catch (Exception e) {
			}
		}
		// Reached when the field is disabled, drops are off, no record can be extracted, the
		// record is already set, or reading the transfer data throws.
		logger.debug("{} reject drag", getPropertyLoggerKey());
		dragEvent.rejectDrag();
	}

	private PersistentObject extractDragObject(PersistentObject dragObject) {
		// The class is compared with ==, so a subclass of recordClass counts as a match only
		// through additionalDropClasses. A mapped class yields the related record read through its
		// key. Any other class yields null.
		if (getRecordClass() == dragObject.getClass()) {
			return dragObject;
		} else if (additionalDropClasses != null &&
				additionalDropClasses.get(dragObject.getClass()) != null) {
			return (PersistentObject) dragObject.getValueForKey(additionalDropClasses.get(dragObject.getClass()));
		} else {
			return null;
		}
	}

	@Override
	public void dragExit(DropTargetEvent dropTargetEvent) {
		if (!isEnabled()) {
			return;
		}
		// Removes the green drag highlight by restoring the normal or disabled look.
		updateLookState();
	}

	@Override
	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
		if (!isEnabled()) {
			return;
		}
		// Called repeatedly while the pointer moves, so a drag that began while the field was
		// usable is rejected once drops are turned off.
		if (!getEnabled() || !allowDrop) {
			dropTargetDragEvent.rejectDrag();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent dropEvent) {
		if (!isEnabled()) {
			return;
		}
		if (getEnabled() && allowDrop) {
			T dropObject = null;

			logger.debug("{} clairvoyance drop started ", getPropertyLoggerKey());
			try {
				// If the extracted object is not a T, the cast throws and the drop is rejected in
				// the catch block.
				dropObject = recordClass.cast(extractDragObject((PersistentObject) dropEvent.getTransferable()
						.getTransferData(PersistentObject.DATA_FLAVOUR)));
			} catch (Exception e) {
				logger.debug("{} clairvoyance drop failed", getPropertyLoggerKey(), e);
				dropEvent.rejectDrop();
				return;
			}
			logger.debug("{} drop object is: {}", getPropertyLoggerKey(), dropObject);
			// A drop is linked only when a listener is present, because saveData and forceLoadData
			// need it to store and reload the value.
			if (dropObject != null && (getCurrentValue() == null ||
					!((PersistentObject) getCurrentValue()).getObjectId().equals(dropObject.getObjectId())) &&
					getCustomComponentListener() != null) {
				try {
					// Sets the value, saves it and then reloads, so the text shows the stored
					// record. The finally block completes the drop and clears the highlight even
					// if saving throws.
					dropEvent.acceptDrop(DnDConstants.ACTION_LINK);
					setCurrentValue(dropObject);
					saveData();
					forceLoadData();
				} finally {
					dropEvent.dropComplete(true);
					updateLookState();
				}
				return;
			}
		}
		dropEvent.rejectDrop();
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
		super.focusLost(focusEvent);
		logger.debug("{} focus lost, param {}", getPropertyLoggerKey(), focusEvent.paramString());
		// Temporary focus loss, such as to a popup, leaves the list and the text untouched.
		if (focusEvent.isTemporary()) {
			return;
		}

		Component focusGainedBy = focusEvent.getOppositeComponent();
		// Focus moving into the list keeps it open. Moving elsewhere hides it, and the highlighted
		// choice is saved unless focus has returned to the text field.
		if (focusGainedBy != displayList && displayList.isVisible()) {
			displayList.setVisible(false);
			if (focusGainedBy != entryTextField) {
				saveData();
			}
		}
		// Reloading the stored value replaces any typed text that was not committed.
		loadData();
	}

	protected void followLink() {
		if (getCurrentValue() != null) {
			// Does nothing when no record is set.
			firePropertyChange(LINK_ACTION, null, getCurrentValue());
		}
	}

	protected String getPropertyLoggerKey() {
		return "( " + getPropertyKey() + " / " + getDisplayFieldPropertyKey() + ") ";
	}

	@Override
	public void keyPressed(KeyEvent e) {
		super.keyPressed(e);
		if (!getEnabled()) {
			return;
		}
		// updateList defers its work with invokeLater, so the search reads the text after the
		// paste has been inserted.
		if ((e.isControlDown() || e.isMetaDown()) && e.getKeyCode() == KeyEvent.VK_V) {
			updateList();
		} else {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
				if (displayList.isVisible()) {
					logger.debug("{} KeyPressed esc. Turn list off.", getPropertyLoggerKey());
					displayList.setVisible(false);
					e.consume();
				} else {
					logger.debug("{} KeyPressed esc.", getPropertyLoggerKey());
				}
				break;

			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_LEFT:
				// Swing is probably moving the caret without us touching it.
				displayList.setVisible(false);
				break;

			// Arrow, page, Home and End keys are consumed even when the list is hidden, so they
			// never move the caret.
			case KeyEvent.VK_UP:
				if (displayList.isVisible()) {
					displayList.setSelectedIndex(displayList.getSelectedIndex() - 1);
				}
				e.consume();
				break;

			case KeyEvent.VK_DOWN:
				if (displayList.isVisible()) {
					displayList.setSelectedIndex(displayList.getSelectedIndex() + 1);
				}
				e.consume();
				break;

			case KeyEvent.VK_PAGE_UP:
				if (displayList.isVisible()) {
					displayList.moveSelectionPageUp();
				}
				e.consume();
				break;

			case KeyEvent.VK_PAGE_DOWN:
				if (displayList.isVisible()) {
					displayList.moveSelectionPageDown();
				}
				e.consume();
				break;

			case KeyEvent.VK_HOME:
				if (displayList.isVisible()) {
					displayList.setSelectedIndex(0);
				}
				e.consume();
				break;

			case KeyEvent.VK_END:
				if (displayList.isVisible()) {
					// Selects the last entry, size minus one.
					displayList.setSelectedIndex(displayList.getModel().getSize() - 1);
				}
				e.consume();
				break;

			// neutralize backspace and delete keys to prevent the default
			// editing textfield behavior in those cases
			case CHAR_BACKSPACE:
			case CHAR_DELETE:
				// step 1: consume showing the standard editing textfield
				// behavior/movement of the textfield caret
				e.consume();
				break;
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (!getEnabled()) {
			return;
		}
		int keyAscii = e.getKeyChar();
		switch (keyAscii) {
		case CHAR_BACKSPACE:
		case CHAR_DELETE:
			// Worked case: text "Smith" shows "Smi" typed, with "th" selected from index 3. Delete
			// selects from 3 to the end. Backspace decrements to 2 and selects from 2 to the end.
			// select clamps 9999 to the text length.
			int startIndex = entryTextField.getSelectionStart();
			logger.debug("{} backspace/delete typed. Selection start: {}", getPropertyLoggerKey(), startIndex);
			// step 2: remove the selected characters
			if (keyAscii == CHAR_DELETE) { // DELETE
				entryTextField.select(startIndex, 9999);
			} else { // BACKSPACE
				entryTextField.select(--startIndex, 9999);
			}

			// For example, backspace with the selection starting at 1, or delete at 0, clears the
			// value, stops the search and saves null at once.
			if (startIndex < 1) { // selected whole text -> delete currentvalue & save field
				logger.debug("{} clear field", getPropertyLoggerKey());
				setCurrentValue(null);

				entryTextField.setText("");
				// stop any running search
				if (previousModel != null) {
					previousModel.stopSearchExecution();
				}
				e.consume();
				saveData();
			} else {
				// When the remaining text no longer qualifies for a search, the list is closed and
				// the event is not consumed. Otherwise the event is consumed and a new search is
				// started.
				if (previousModel != null && !previousModel.isTextValidForClairvoyance(entryTextField.getSearchableText())) {
					previousModel.stopSearchExecution();
					displayList.setVisible(false);
					lastSuccessfulSearchText = null;
				} else {
					e.consume();
					updateList();
				}
			}
			break;
		case CHAR_RETURN:
			logger.debug("{} ENTER keyTyped enter/return listShowing: {}", getPropertyLoggerKey(),
					displayList.isShowing());

			// Return always commits, whether or not the list is open.
			if (displayList.isShowing()) {
				displayList.setVisible(false);
			}

			e.consume();
			saveData();
			break;
		default:
			// Every other typed character starts a new search. The event is not consumed, so the
			// character is still inserted, and the deferred search sees it.
			logger.debug("{} key typed: {}, updating list now...", getPropertyLoggerKey(), (int) e.getKeyChar());
			updateList();
		}
	}

	@Override
	protected boolean loadData() {
		// Only when the base class reports a load is the value formatted by the installed renderer
		// and written into the text field.
		if (super.loadData()) {
			T newValue = (T) getCurrentValue();
			String newText = ((ClairvoyanceListRenderer) displayList.getCellRenderer()).formatString(newValue);
			logger.debug("{} loadData() - set text:{}", getPropertyLoggerKey(), newText);
			entryTextField.setText(newText);

			updateLinkIcon();
			return true;
		}
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		if (getEnabled()) {
			if (mouseEvent.getSource() == entryTextField) {

				logger.debug("{} mouseClicked on text field", getPropertyLoggerKey());

				// selecting the contents
				if (isVisible()) {
					displayList.setVisible(false);
				}

				// Selects from the click point to the end of the text.
				entryTextField.select(entryTextField.getCaretPosition(), 99999);
			} else if (mouseEvent.getSource() == displayList) {
				logger.debug("mouseClicked on list", getPropertyLoggerKey());

				// The item under the click point is selected first, so saveData commits the
				// clicked entry.
				int index = displayList.locationToIndex(mouseEvent.getPoint());
				displayList.setSelectedIndex(index);

				// Close the list.
				displayList.setVisible(false);

				saveData();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent) {
	}

	@Override
	public void mouseReleased(MouseEvent mouseEvent) {
	}

	@Override
	public boolean requestFocusInWindow() {
		// Always returns false without moving focus. requestFocusNow is the method that focuses
		// the text field.
		logger.debug("requestFocusInWindow", getPropertyLoggerKey());
		return false;
	}

	public boolean requestFocusNow() {
		logger.debug("requestFocusNow", getPropertyLoggerKey());
		// Delegates to the text field and returns the text field's result.
		return entryTextField.requestFocusInWindow();
	}

	@Override
	protected void saveData(Object value) {
		logger.debug("{} saving: {}", getPropertyLoggerKey(), value);
		super.saveData(value);
	}

	@Override
	public void setCustomComponentListener(CustomComponentListener componentListener) {
		logger.debug("{} setCustomComponentListener {}", getPropertyLoggerKey(), componentListener);
		// The base class must store the listener first, because the following lines read it back
		// through getCustomComponentListener. An expression set earlier is kept.
		super.setCustomComponentListener(componentListener);

		if (getExpression() == null) {
			setExpression(getCustomComponentListener().getExpressionForKey(getPropertyKey()));
		}

		// Now check that we have those variables set or trouble shall be had
		if (getRecordClass() == null) {
			throw new IllegalStateException("the clairvoyance (property " + getPropertyKey()
					+ ") has to be initialised with the object class (see setObject_class())");
		} else if (getDisplayFieldPropertyKey() == null) {
			throw new IllegalStateException("the clairvoyance (property " + getPropertyKey()
					+ ") has to be initialised with the object property key (see getObject_cayennePropertyKey())");
		}

		// The listener may supply per-key model and renderer classes. A null model class makes
		// updateList use ClairvoyanceListModel itself.
		setListModelClass((Class) componentListener.getClairvoyanceListModelForKey(getPropertyKey(), getRecordClass()));
		setListRendererClass((Class) componentListener.getClairvoyanceListRendererForKey(getPropertyKey(), getRecordClass()));

		if (listRendererClass != null) {
			try {
				// A custom renderer needs a public constructor taking this field and the display
				// property key. On failure only a warning is logged.
				Constructor<? extends ClairvoyanceListRenderer<T>> constructor = listRendererClass.getConstructor(ClairvoyanceField.class, String.class);

				displayList.setCellRenderer(constructor.newInstance(this, getDisplayFieldPropertyKey()));
			} catch (Exception e) {
				logger.warn("setting list renderer for clairvoyance failed", e);
			}
		} else {
			displayList.setCellRenderer(new ClairvoyanceListRenderer<T>(this, getDisplayFieldPropertyKey()));
		}
	}

	public void setPrefetches(String[] prefetches) {
		this.prefetches = prefetches;
	}

	public String[] getPrefetches() {
		return prefetches;
	}

	@Override
	public void setValidation(ValidationFailure aValidation) {
		// nothing to change
		if (aValidation == null && currentValidationFailure == null) {
			return;
		}

		// a different validation than the one we already have
		if (aValidation == null || !aValidation.equals(currentValidationFailure)) {
			// remove the old validation
			updateLookState();

			// The look is reset before the new failure is stored, so the old warning or error
			// styling does not linger.
			currentValidationFailure = aValidation;

			getLabel().setValidation(aValidation);
			// A failure with a blank description still reaches the label, but the text field is
			// styled as valid. Disabled fields are styled as valid too.
			if (getEnabled() &&
					aValidation != null && !aValidation.getDescription().trim().isEmpty()) {
				entryTextField.setToolTipText(aValidation.getDescription().trim());
				if (aValidation instanceof ValidationWarning) { // warning
					// Validation states: 1 for a warning, 2 for an error, 0 for none.
					entryTextField.setValidationState(1);
				} else { // error
					entryTextField.setValidationState(2);
				}
				entryTextField.setBackground(aValidation instanceof ValidationWarning ? StyleManager.VALIDATION_WARNING_COLOR
						: StyleManager.VALIDATION_ERROR_COLOR);
			} else {
				entryTextField.setValidationState(0);
				entryTextField.setToolTipText(null);
				entryTextField.setBackground(Color.WHITE);
			}
			repaint();
		}
	}

	@Override
	protected void setCurrentValue(Object aValue) {
		// The check is by identity, so setting the same instance again leaves the text and the
		// selection unchanged.
		if (aValue != getCurrentValue()) {
			if (aValue == null) {
				entryTextField.setText("");
			} else if (aValue instanceof ClairvoyanceNewObjectPlaceholder) {
				// A new-object placeholder gets only the typed prefix. For example, with text
				// "Smithers" and the selection starting at 3, the entered value becomes "Smi".
				String text = entryTextField.getText();
				if (text != null && text.length() > 0 && entryTextField.getSelectionStart() > 0) {
					text = text.substring(0, entryTextField.getSelectionStart());
				}
				((ClairvoyanceNewObjectPlaceholder) aValue).setEnteredValue(text);
			} else {
				// After setText the caret is at the end. Restoring the selection start keeps the
				// typed part and selects the completed remainder: typing "Smi" and picking "Smith"
				// selects "th".
				int selectionStart = entryTextField.getSelectionStart();
				ClairvoyanceListRenderer<T> currentRenderer = (ClairvoyanceListRenderer<T>) displayList.getCellRenderer();
				entryTextField.setText(currentRenderer.formatString(aValue));
				entryTextField.setSelectionStart(selectionStart);
			}

			// The text is updated before the base class stores the value.
			super.setCurrentValue(aValue);
		}
	}

	protected void updateList() {
		// Captured so the Runnable can pass the field itself to the model's constructor.
		final ClairvoyanceField<T> thisClairvoyance = this;

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// we need to modify the name
				// otherwise instances of this class will use the same thread
				// to run and search, and therefore prevent the running search
				// to be stopped
				String orgName = Thread.currentThread().getName();
				Thread.currentThread().setName(orgName + "-" + hashCode());
				try {

					logger.debug("{} updatelist. Search string: {}", getPropertyLoggerKey(), entryTextField.getText());
					String searchText = entryTextField.getSearchableText();

					// The previous search is stopped in both branches. When the new text does not
					// qualify, no new model is built.
					if (previousModel != null) {
						if (!previousModel.isTextValidForClairvoyance(searchText)) {
							previousModel.stopSearchExecution();
							return;
						} else {
							previousModel.stopSearchExecution();
						}
					}

					if (listModelClass != null) {
						try {
							// A custom model class needs a public constructor taking the search
							// text and this field.
							Constructor<? extends ClairvoyanceListModel<T>> constructor = listModelClass.getConstructor(String.class, ClairvoyanceField.class);

							previousModel = constructor.newInstance(searchText, thisClairvoyance);
						} catch (Exception e) {
							logger.warn("creating a clairvoyance list modelfailed", e);
						}
					} else {
						// create a new list model
						previousModel = new ClairvoyanceListModel<T>(searchText, thisClairvoyance);
					}

					// Validity is checked again on the new model, because a custom model may apply
					// its own rule.
					if (!previousModel.isTextValidForClairvoyance(searchText)) {
						return;
					}

					// add ourselves as a threaded search listener
					previousModel.addThreadedSearchListener((ClairvoyanceField<T>) thisComponent());
					// When enabled, the listener's context is added for the search, along with the
					// default source.
					if (searchForNewObjects) {
						previousModel.addContextToSearchIn(getCustomComponentListener().getContext());
					}

					// Each call starts a fresh thread. Stopping an older search relies on
					// stopSearchExecution above.
					Thread searchThread = new Thread(previousModel, "clairvoyance");
					searchThread.start();
				} finally {
					Thread.currentThread().setName(orgName);
				}
			}
		});
	}

	@Override
	public void dispatchEvent(CustomPropertyChangeEvent e) {
		// Events for this field's own key are never passed to the base class, even when the id
		// matches none of the four exclusion commands.
		if (e.getPropertyKey().equals(getPropertyKey())) {
			if (EXCLUDE_LIST_RESET.equals(e.getId())) {
				exclusionList.clear();
			} else if (EXCLUDE_LIST_ADD.equals(e.getId())) {
				exclusionList.add((T) e.getValue());
			} else if (EXCLUDE_LIST_REMOVE.equals(e.getId())) {
				exclusionList.remove(e.getValue());
			} else if (EXCLUDE_LIST_SET.equals(e.getId())) {
				exclusionList.clear();
				exclusionList.addAll((List<T>) e.getValue());
			}
		} else {
			super.dispatchEvent(e);
		}
	}

	@Override
	public void dispatchEvent(ValidationChangeEvent e) {
		// A failure recorded under the display property key takes precedence over one recorded
		// under the relationship key. When neither is found, null clears the styling.
		if (e.getValue() instanceof ValidationResult && getDisplayFieldPropertyKey() != null) {
			ValidationResult vr = (ValidationResult) e.getValue();

			ValidationFailure failure = vr.getIshFailureForKey(getDisplayFieldPropertyKey());
			if (failure == null) {
				failure = vr.getIshFailureForKey(getPropertyKey());
			}

			setValidation(failure);
		}
	}

	// This method is called from within the constructor to
	// initialize the form.
	private void initComponents() {

		// One column, with the text field and then the label below it. hidemode 3 lets a hidden
		// label take no space.
		setLayout(new MigLayout("wrap 1, hidemode 3", StyleManager.componentInsets.left + "[grow, fill]" + StyleManager.componentInsets.right,
				StyleManager.componentInsets.top + "[fill]0[grow, fill]" + StyleManager.componentInsets.bottom));
		setFocusable(false);
		setDoubleBuffered(true);

		entryTextField.setText("");
		entryTextField.setFont(StyleManager.EntryFieldFont);
		add(entryTextField);

		// initialize the label and add it to the panel
		add(getLabel());
	}

	public boolean isShowLinkIcon() {
		return showLinkIcon;
	}

	public void setShowLinkIcon(boolean showLinkIcon) {
		this.showLinkIcon = showLinkIcon;
	}

	public boolean isAllowDrop() {
		return allowDrop;
	}

	public void setAllowDrop(boolean allowDrop) {
		this.allowDrop = allowDrop;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	@Override
	protected void updateLookState() {
		// Disabled fields get the disabled background, the Windows disabled border on Windows, and
		// lose focusability. Enabled fields regain the colours captured in the constructor.
		boolean focusable = true;
		if (getEnabled()) {
			entryTextField.setBackground(bgcolor);
			if (RuntimeUtil.isRunningOnWindows()) {
				entryTextField.setBorder(border);
			}
		} else {
			entryTextField.setBackground(StyleManager.DISABLED_BG_COLOR);
			if (RuntimeUtil.isRunningOnWindows()) {
				entryTextField.setBorder(disabledWindowsBorder);
			}
			focusable = false;
		}

		updateLinkIcon();
		setFocusable(focusable);
	}

	public void updateLinkIcon() {
		// The link icon needs a current value, showLinkIcon set, and a registered edit controller
		// for recordClass.
		entryTextField.setShowLink(getCurrentValue() != null &&
				showLinkIcon &&
				ControllerFactory.EDIT_CONTROLLERS.get(recordClass) != null);
	}

	public int getCharsBeforeListShown() {
		return charsBeforeListShown;
	}

	public void setCharsBeforeListShown(int charsBeforeListShown) {
		this.charsBeforeListShown = charsBeforeListShown;
	}

	public Class<T> getRecordClass() {
		return recordClass;
	}

	public String getDisplayFieldPropertyKey() {
		return displayFieldPropertyKey;
	}

	public void setDisplayFieldPropertyKey(String displayFieldPropertyKey) {
		this.displayFieldPropertyKey = displayFieldPropertyKey;
	}

	public String getLabelText() {
		return getLabel().getText();
	}

	@Override
	public void setToolTipText(String message) {
		if (entryTextField != null) {
			entryTextField.setToolTipText(message);
		}
	}

	public void addAdditionalDropClass(Class<? extends PersistentObject> aClass, String relationshipPropertyKey) {
		additionalDropClasses.put(aClass, relationshipPropertyKey);
	}

	public Map<Class<? extends PersistentObject>, String> getAdditionalDropClasses() {
		return additionalDropClasses;
	}

	public boolean isAllowsRecordCreation() {
		return allowsRecordCreation;
	}

	public void setAllowsRecordCreation(boolean allowNewValue) {
		this.allowsRecordCreation = allowNewValue;
	}

	/**
	 * The panel itself never takes focus. Focus is always directed to the text field.
	 */
	@Override
	public boolean isFocusable() {
		return false;
	}

	public void oneRecordFound() {
		// Selects the single match and closes the list. The save is deferred with invokeLater, so
		// it runs after the current event has finished.
		displayList.setSelectedIndex(0);
		displayList.setVisible(false);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				saveData();
			}
		});
	}

	public void setProgressIndicatorVisible(boolean showAnimatedProgress) {
		entryTextField.setShowAnimatedProgress(showAnimatedProgress);
	}

	public ClairvoyanceDisplayList<T> getDisplayList() {
		return displayList;
	}

	@Override
	public void searchStarted(ThreadedSearchEvent event) {
		// The search start and end callbacks toggle only the progress indicator. Completion and
		// termination both hide it.
		setProgressIndicatorVisible(true);
	}

	@Override
	public void searchCompleted(ThreadedSearchEvent event) {
		setProgressIndicatorVisible(false);
	}

	@Override
	public void searchTerminated(ThreadedSearchEvent event) {
		setProgressIndicatorVisible(false);
	}

	public void setLastSuccessfulSearchText(String lastSuccessfulSearchText) {
		this.lastSuccessfulSearchText = lastSuccessfulSearchText;
	}

	public String getLastSuccessfulSearchText() {
		return lastSuccessfulSearchText;
	}

	public void setSearchForNewObjects(boolean searchForNewObjects) {
		this.searchForNewObjects = searchForNewObjects;
	}

	public boolean getSearchForNewObjects() {
		return searchForNewObjects;
	}

	public void setListModelClass(Class<? extends ClairvoyanceListModel<T>> aClass) {
		listModelClass = aClass;
	}

	public void setListRendererClass(Class<? extends ClairvoyanceListRenderer<T>> listRendererClass) {
		this.listRendererClass = listRendererClass;
	}
}
