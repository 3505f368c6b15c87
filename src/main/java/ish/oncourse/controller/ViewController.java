package ish.oncourse.controller;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomComponentListener;
import ish.event.CustomEvent;
import ish.event.CustomEventDispatcher;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.event.CustomValueChangeListener;
import ish.event.ValidationChangeEvent;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.ControllerManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.view.frame.CommonFrame;
import ish.util.SwingUtil;
import ish.validation.ValidationResult;
import ish.view.ViewUtils;
import ish.view.components.Button;
import ish.view.components.HelpIcon;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceListModel;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;
import ish.view.frame.IshFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.tree.TreeModel;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.validation.ValidationException;
import org.apache.cayenne.validation.ValidationFailure;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base of every controller. A controller owns a view panel (with an optional control panel of
 * Cancel/Save/Previous/Next buttons), a map of values bound to the view's components by property
 * key, an event dispatcher to those components, the validation result of its data and a link to
 * its parent and children.
 * <p>
 * A controller without a parent, or a non-modal child with a control panel, shows its view in a
 * frame of its own. A modal child shows its view as a sheet of its parent's frame. Any other child
 * works inside its parent's frame.
 */
public abstract class ViewController implements CustomComponentListener, AWTEventListener, WindowListener {
	private static final Logger logger = LogManager.getLogger();

	public static final String CONTROL_PANEL_NONE = "CONTROL_PANEL_NONE";
	public static final String CONTROL_PANEL_EDIT = "CONTROL_PANEL_EDIT";

	public static final String CONTROL_PANEL_SAVE_PROPERTY = "CONTROL_PANEL_SAVE_PROPERTY";
	public static final String CONTROL_PANEL_CANCEL_PROPERTY = "CONTROL_PANEL_CANCEL_PROPERTY";
	public static final String CONTROL_PANEL_NEXT_PROPERTY = "CONTROL_PANEL_NEXT_PROPERTY";
	public static final String CONTROL_PANEL_PREV_PROPERTY = "CONTROL_PANEL_PREV_PROPERTY";

	/** local store of frame bounds, by preference identifier */
	private static final String FRAME_BOUNDS_NODE = "ish/oncourse/frames";

	private ViewController parentController;
	private final List<ViewController> childControllers = new ArrayList<>();
	private ViewController blockerController;

	private final boolean isModal;
	private CayenneContext context;

	private IshFrame frame;
	private ViewPanel viewPanel;
	private JPanel controlPanel;
	private String controlType = CONTROL_PANEL_NONE;
	private String supportLinkPath;
	private JPanel contentPanel;
	private boolean shownAsSheet = false;
	private volatile boolean disposed = false;
	private boolean closesWithWindow = true;

	private final Map<String, Object> values = new HashMap<>();
	private CustomEventDispatcher customEventDispatcher;
	private ValidationResult validationResult = new ValidationResult();

	public ViewController() {
		this(null, false);
	}

	public ViewController(ViewController parent) {
		this(parent, false);
	}

	/**
	 * A child works in its parent's context.
	 */
	public ViewController(ViewController parent, boolean isModal) {
		this(parent, isModal, parent != null ? parent.getContext() : null);
	}

	public ViewController(ViewController parent, boolean isModal, CayenneContext context) {
		this.parentController = parent;
		this.isModal = isModal;
		this.context = context;
		if (parent != null && !parent.childControllers.contains(this)) {
			parent.childControllers.add(this);
		}
	}

	// ------------------------------------------------------------------ setup

	/**
	 * Binds the view's components to this controller, places the view (own frame, sheet of the
	 * parent frame, or nothing for views embedded by the parent), loads the components and runs
	 * validation. Subclasses set the view panel first and then call this.
	 */
	protected void init() {
		if (viewPanel == null) {
			logger.debug("{} initialised without a view", getClass().getSimpleName());
			return;
		}
		JComponent content = getViewContent();
		ViewUtils.registerCustomListeners(content, this);

		if (isModal && parentController != null && parentController.getFrame() != null && frame == null) {
			parentController.getFrame().createSheet(content);
			shownAsSheet = true;
		} else if (frame == null && needsOwnFrame()) {
			createFrame(content);
		}

		refreshCustomComponents();
		processValidation();
		if (controlPanel != null) {
			setDefaultButton();
		}

		if (hasFrame() && !frame.isVisible()) {
			setFrameTitle(this);
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
			frame.setVisible(true);
		}
	}

	/**
	 * A top-level controller, or a record editor opened from another window without blocking it,
	 * gets a window of its own; the print and export dialogs place themselves in a sheet.
	 */
	private boolean needsOwnFrame() {
		return parentController == null
				|| (!isModal && this instanceof EditController && !CONTROL_PANEL_NONE.equals(controlType));
	}

	/**
	 * The view with its control panel below it.
	 */
	private JComponent getViewContent() {
		if (controlPanel == null) {
			return viewPanel;
		}
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
		}
		contentPanel.removeAll();
		contentPanel.add(viewPanel, BorderLayout.CENTER);
		contentPanel.add(controlPanel, BorderLayout.SOUTH);
		return contentPanel;
	}

	private void createFrame(JComponent content) {
		Rectangle bounds = getPreferredFrameRectangle();
		CommonFrame newFrame = new CommonFrame("", bounds);
		newFrame.setContentPane(content);
		this.frame = newFrame;
		if (bounds == null) {
			// sized with the messages its first validation shows
			processValidation();
			// made displayable, as pack() would, so that its size counts the frame's borders
			newFrame.addNotify();
			Dimension preferred = newFrame.getPreferredSize();
			Dimension minimum = newFrame.getMinimumSize();
			// at least its view's minimum size, but no bigger than the screen, so that the control panel stays in reach;
			// set once, as the window could keep the first of two sizes given before it shows
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			newFrame.setSize(Math.min(Math.max(preferred.width, minimum.width), screen.width),
					Math.min(Math.max(preferred.height, minimum.height), screen.height));
		}
		// a child window takes the place of its parent's window, as far as the screen allows
		if (parentController != null && parentController.getFrame() != null) {
			newFrame.setLocation(SwingUtil.keepOnScreen(parentController.getFrame().getLocation(), newFrame.getSize()));
		} else if (bounds == null) {
			newFrame.setLocationRelativeTo(null);
		}
		newFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		configureFrame(newFrame);
		// a subclass that ignores the close button says so in configureFrame; otherwise closing
		// the window closes the controller, which decides whether the window goes
		closesWithWindow = newFrame.getDefaultCloseOperation() != WindowConstants.DO_NOTHING_ON_CLOSE;
		newFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		newFrame.addWindowListener(this);
	}

	/**
	 * Lets a subclass adjust its frame before it is first shown.
	 */
	protected void configureFrame(JFrame frame) {
	}

	public void setViewPanel(ViewPanel viewPanel) {
		setViewPanel(viewPanel, CONTROL_PANEL_NONE);
	}

	public void setViewPanel(ViewPanel viewPanel, String controlType) {
		this.viewPanel = viewPanel;
		setControlPanel(controlType);
	}

	/**
	 * Builds the control panel for the given type: CONTROL_PANEL_EDIT gives Previous and Next on
	 * the left and Cancel and Save on the right; CONTROL_PANEL_NONE gives none.
	 */
	protected void setControlPanel(String controlType) {
		this.controlType = controlType == null ? CONTROL_PANEL_NONE : controlType;
		if (CONTROL_PANEL_EDIT.equals(this.controlType)) {
			JPanel panel = new JPanel(new MigLayout("insets 5 10 5 10", "[][]push[][]"));
			panel.add(createControlButton("Previous", CONTROL_PANEL_PREV_PROPERTY));
			panel.add(createControlButton("Next", CONTROL_PANEL_NEXT_PROPERTY));
			panel.add(createControlButton("Cancel", CONTROL_PANEL_CANCEL_PROPERTY));
			panel.add(createControlButton("Save", CONTROL_PANEL_SAVE_PROPERTY));
			controlPanel = panel;
			addHelpIcon();
		} else {
			controlPanel = null;
		}
	}

	/**
	 * Sets the page of the online help that the help icon of the control panel opens.
	 */
	public void setSupportLinkPath(String supportLinkPath) {
		this.supportLinkPath = supportLinkPath;
		addHelpIcon();
	}

	private void addHelpIcon() {
		if (controlPanel != null && supportLinkPath != null) {
			controlPanel.add(new HelpIcon(supportLinkPath), 2);
		}
	}

	private Button createControlButton(String label, String propertyKey) {
		Button button = new Button();
		button.setLabelText(label);
		button.setPropertyKey(propertyKey);
		return button;
	}

	public JPanel getControlPanel() {
		return controlPanel;
	}

	public ViewPanel getEditView() {
		return viewPanel;
	}

	// ------------------------------------------------------------------ frame

	/**
	 * @return this controller's own frame, or else the frame of the nearest ancestor that has one
	 */
	public IshFrame getFrame() {
		if (frame != null) {
			return frame;
		}
		if (parentController != null) {
			return parentController.getFrame();
		}
		return null;
	}

	public void setFrame(IshFrame frame) {
		this.frame = frame;
	}

	public boolean hasFrame() {
		return frame != null;
	}

	/**
	 * @return the bounds last saved for this kind of window, or null
	 */
	public Rectangle getPreferredFrameRectangle() {
		try {
			String stored = Preferences.userRoot().node(FRAME_BOUNDS_NODE).get(getPreferenceIdentifier(), null);
			if (stored != null) {
				String[] parts = stored.split(",");
				if (parts.length == 4) {
					return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
							Integer.parseInt(parts[3]));
				}
			}
		} catch (Exception e) {
			logger.debug("No stored bounds for {}", getPreferenceIdentifier(), e);
		}
		return null;
	}

	/**
	 * @return true when the bounds of this controller's frame are remembered when it closes
	 */
	public boolean saveFramePosition() {
		return true;
	}

	private void storeFramePosition() {
		if (frame == null || !saveFramePosition() || !frame.isVisible() || getPreferenceIdentifier() == null) {
			return;
		}
		try {
			Rectangle r = frame.getBounds();
			Preferences.userRoot().node(FRAME_BOUNDS_NODE).put(getPreferenceIdentifier(), r.x + "," + r.y + "," + r.width + "," + r.height);
		} catch (Exception e) {
			logger.debug("Could not store frame bounds for {}", getPreferenceIdentifier(), e);
		}
	}

	public void setFrameTitle(ViewController controller) {
	}

	/**
	 * @return the key under which this controller's layout preferences are kept
	 */
	public String getPreferenceIdentifier() {
		return getClass().getSimpleName();
	}

	public boolean isSingleton() {
		return false;
	}

	/**
	 * A singleton whose frame is hidden on dispose stays registered and is shown again later; by
	 * default a singleton's frame is disposed and it leaves the registry.
	 */
	public boolean hidesFrameOnDispose() {
		return false;
	}

	public void showFrameWithParams(Map<String, ? extends Object> params) {
		if (getFrame() != null) {
			getFrame().setVisible(true);
			getFrame().toFront();
		}
	}

	public void hideFrame() {
		if (frame != null) {
			storeFramePosition();
			frame.setVisible(false);
		}
	}

	public void disposeFrame() {
		if (frame != null) {
			storeFramePosition();
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			frame.removeWindowListener(this);
			frame.dispose();
			frame = null;
		}
	}

	/**
	 * Closes this controller and the controllers it opened (such as the record windows of a list):
	 * its sheet or frame goes away and it leaves its parent and the controller registry.
	 * 
	 * @return true when the controller closed
	 */
	public boolean dispose() {
		disposed = true;
		for (ViewController child : new ArrayList<>(childControllers)) {
			child.dispose();
		}
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		if (shownAsSheet && parentController != null && parentController.getFrame() != null) {
			shownAsSheet = false;
			parentController.getFrame().removeSheet();
			// a record editor redraws when any sheet of its own closes; its record sheets tell it
			// themselves
			if (parentController instanceof EditController && !(this instanceof EditController)) {
				parentController.childControllerDisposed(this, true);
			}
		}
		if (parentController != null) {
			parentController.childControllers.remove(this);
		}
		if (isSingleton()) {
			controllerManager().removeController(this);
		} else {
			disposeFrame();
			controllerManager().removeController(this);
		}
		return true;
	}

	protected boolean isDisposed() {
		return disposed;
	}

	// ------------------------------------------------------------------ controller tree

	public ViewController getParentController() {
		return parentController;
	}

	public void setParentController(ViewController parent) {
		if (this.parentController != null) {
			this.parentController.childControllers.remove(this);
		}
		this.parentController = parent;
		if (parent != null && !parent.childControllers.contains(this)) {
			parent.childControllers.add(this);
		}
	}

	public void addChild(ViewController child) {
		if (child != null && !childControllers.contains(child)) {
			childControllers.add(child);
		}
	}

	public void removeChild(ViewController child) {
		childControllers.remove(child);
	}

	/**
	 * @return a copy, so callers may remove children while they walk it
	 */
	public List<ViewController> getChildControllers() {
		return new ArrayList<>(childControllers);
	}

	/**
	 * Lets a parent choose the edit controller of a record opened from it.
	 *
	 * @return null for the default controller of the record's class
	 */
	public Class<? extends EditController<?>> overrideDefaultEditControllerClassFor(PersistentObjectI record) {
		return null;
	}

	/**
	 * @return the top controller of this controller's tree
	 */
	public ViewController getRootController() {
		ViewController root = this;
		while (root.getParentController() != null) {
			root = root.getParentController();
		}
		return root;
	}

	/**
	 * Called by a child once it is built.
	 */
	public void childControllerInitialised(ViewController childController, boolean visible) {
		if (!childControllers.contains(childController)) {
			childControllers.add(childController);
		}
	}

	/**
	 * Called by a child when it closes; update tells whether it saved anything.
	 */
	public void childControllerDisposed(ViewController childController, boolean update) {
		childControllers.remove(childController);
		if (blockerController == childController) {
			blockerController = null;
		}
		if (update && !disposed) {
			refreshCustomComponents();
			processValidation();
		}
	}

	/**
	 * The child that keeps this controller from opening another one, if any.
	 */
	public ViewController getBlockerController() {
		return blockerController;
	}

	public void setBlockerController(ViewController blockerController) {
		this.blockerController = blockerController;
	}

	public ViewController thisController() {
		return this;
	}

	public ControllerManager controllerManager() {
		return AngelApp.application().controllerManager();
	}

	protected AngelApp application() {
		return AngelApp.application();
	}

	// ------------------------------------------------------------------ data

	/**
	 * The context is created on first use: a child uses its parent's, a top controller gets a
	 * dedicated one.
	 */
	@Override
	public CayenneContext getContext() {
		if (context == null) {
			if (parentController != null) {
				context = parentController.getContext();
			} else {
				context = ContextManager.getNewDedicatedContext();
			}
		}
		return context;
	}

	@Override
	public boolean isModal() {
		return isModal;
	}

	public KeyCode getKeyCode() {
		return null;
	}

	@Override
	public Object getValueForKey(String key) {
		return values.get(key);
	}

	public void setValueForKey(String key, Object value) {
		values.put(key, value);
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		return null;
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		return null;
	}

	@Override
	public Expression getExpressionForKey(String key) {
		return null;
	}

	@Override
	public TreeModel getTreeModelForKey(String key) {
		return null;
	}

	@Override
	public Class<? extends ClairvoyanceListModel> getClairvoyanceListModelForKey(String key, Class<? extends PersistentObjectI> entityClass) {
		return PersistentObject.getDefaultClairvoyanceListModelForKey(entityClass, key);
	}

	@Override
	public Class<? extends ClairvoyanceListRenderer> getClairvoyanceListRendererForKey(String key, Class<? extends PersistentObjectI> entityClass) {
		return PersistentObject.getDefaultClairvoyanceListRendererForKey(entityClass, key);
	}

	@Override
	public TableCellEditor getEditorForKey(Class<? extends PersistentObjectI> entityClass, String key) {
		return PersistentObject.getDefaultEditorForKey(entityClass, key);
	}

	@Override
	public TableCellRenderer getRendererForKey(Class<? extends PersistentObjectI> entityClass, String key) {
		return PersistentObject.getDefaultRendererForKey(entityClass, key);
	}

	/**
	 * A component reports a value the user entered: it is stored under the component's key, the
	 * other components showing that key reload, and the data is validated again.
	 */
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		String key = source.getPropertyKey();
		if (key == null) {
			return;
		}
		setValueForKey(key, value);
		fireEvent(new CustomValueChangeEvent(source, key, value));
		processValidation();
	}

	/**
	 * A table cell editor reports a value for a property of one of its rows.
	 */
	@Override
	public void valueChanged(PersistentObjectI object, String property, Object value) {
		if (object == null || property == null) {
			return;
		}
		object.setValueForKey(property, value);
		fireEvent(new CustomValueChangeEvent(this, property, value));
		processValidation();
	}

	@Override
	public void handlePopupRequest(MouseEvent evt, List<? extends PersistentObjectI> selectedRows) {
	}

	@Override
	public boolean can(int mask) {
		return can(getKeyCode(), mask);
	}

	/**
	 * Without a key code there is nothing to restrict.
	 */
	@Override
	public boolean can(KeyCode keyCode, int mask) {
		if (keyCode == null) {
			return true;
		}
		SystemUser user = LoginController.getCurrentUser();
		return user != null && user.can(keyCode, mask);
	}

	/**
	 * @return the reports that can be printed from this controller; none unless a subclass offers
	 *         them
	 */
	public Report[] getReportList() {
		return new Report[0];
	}

	/**
	 * @return the export templates that can be used from this controller; none unless a subclass
	 *         offers them
	 */
	public ExportTemplate[] getExportTemplateList() {
		return new ExportTemplate[0];
	}

	// ------------------------------------------------------------------ events

	@Override
	public CustomEventDispatcher getCustomEventDispatcher() {
		if (customEventDispatcher == null) {
			customEventDispatcher = new CustomEventDispatcher();
		}
		return customEventDispatcher;
	}

	public void fireEvent(CustomEvent event) {
		getCustomEventDispatcher().fireEvent(event);
	}

	/**
	 * @param recursive
	 *            also send the event to every descendant controller
	 */
	public void fireEvent(CustomEvent event, boolean recursive) {
		fireEvent(event);
		if (recursive) {
			for (ViewController child : new ArrayList<>(childControllers)) {
				child.fireEvent(event, true);
			}
		}
	}

	/**
	 * Makes every bound component load its value again.
	 */
	public void refreshCustomComponents() {
		for (String key : getCustomEventDispatcher().getListenerKeys()) {
			if (key != null) {
				fireEvent(new CustomValueChangeEvent(this, key, null, true));
			}
		}
	}

	/**
	 * Makes one component load its value again.
	 */
	public void refreshCustomComponents(Component component) {
		if (component instanceof CustomComponentInterface && component instanceof CustomValueChangeListener) {
			String key = ((CustomComponentInterface) component).getPropertyKey();
			((CustomValueChangeListener) component).dispatchEvent(new CustomValueChangeEvent(this, key, null, true));
		}
	}

	protected void enableSave() {
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_SAVE_PROPERTY, 4));
	}

	/**
	 * Makes Save the default button of the frame.
	 */
	public void setDefaultButton() {
		if (getFrame() != null) {
			fireEvent(new CustomPropertyChangeEvent(this, CONTROL_PANEL_SAVE_PROPERTY, "default_button_changed", getFrame()));
		}
	}

	/**
	 * Save commits, Cancel rolls back and closes; any other action of the view (a path chosen, ...)
	 * may have changed what is validated, so the data is validated again.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String key = e.getActionCommand();
		if (e.getSource() instanceof CustomComponentInterface && ((CustomComponentInterface) e.getSource()).getPropertyKey() != null) {
			key = ((CustomComponentInterface) e.getSource()).getPropertyKey();
		}
		if (CONTROL_PANEL_SAVE_PROPERTY.equals(key)) {
			// a Save button given an action ("action_changed") saves through that action
			if (!(e.getSource() instanceof Button && ((Button) e.getSource()).getButton().getAction() != null)) {
				commitChanges(true);
			}
		} else if (CONTROL_PANEL_CANCEL_PROPERTY.equals(key)) {
			rollbackChanges(true);
		} else if (!disposed) {
			processValidation();
		}
	}

	/**
	 * A click on a bound label reaches the controller as an action whose command is the label's
	 * key.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof CustomComponentInterface
				&& (CustomComponent.CLICKED_VALUE.equals(evt.getNewValue()) || CustomComponent.RIGHT_CLICKED_VALUE.equals(evt.getNewValue()))) {
			actionPerformed(new ActionEvent(evt.getSource(), ActionEvent.ACTION_PERFORMED, evt.getPropertyName()));
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void eventDispatched(AWTEvent event) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Closing the window closes the controller, unless its frame ignores the close button.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		if (closesWithWindow) {
			dispose();
		}
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	// ------------------------------------------------------------------ validation

	/**
	 * @return the failures of this controller's data and of the children working inside its view;
	 *         subclasses add theirs to the result of super
	 */
	protected ValidationResult performLocalValidation() {
		ValidationResult result = new ValidationResult();
		for (ViewController child : new ArrayList<>(childControllers)) {
			if (!child.isModal && child.frame == null) {
				ValidationResult childResult = child.performLocalValidation();
				if (childResult != null) {
					result.addAll(childResult);
				}
			}
		}
		return result;
	}

	/**
	 * Validates the data, shows the result on the components and lets subclasses react. A child
	 * working inside its parent's view has the parent validate again, as its failures are the
	 * parent's.
	 */
	public void processValidation() {
		ValidationResult result = performLocalValidation();
		validationResult = result != null ? result : new ValidationResult();
		fireEvent(new ValidationChangeEvent(this, validationResult));
		postValidationDelegate();
		if (parentController != null && !isModal && frame == null) {
			parentController.processValidation();
		}
	}

	/**
	 * Runs after each validation: Save is offered only for valid data.
	 */
	public void postValidationDelegate() {
		if (controlPanel != null) {
			if (validationResult.hasFailures()) {
				fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_SAVE_PROPERTY, 1));
			} else {
				enableSave();
			}
		}
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}

	/**
	 * Shows the failures the server found when it refused a commit.
	 */
	public void processValidationExceptionThrownOnServer(ValidationException ve) {
		StringBuilder message = new StringBuilder("The record could not be saved.");
		if (ve.getValidationResult() != null) {
			for (ValidationFailure failure : ve.getValidationResult().getFailures()) {
				message.append("<br>").append(failure.getDescription());
			}
		}
		if (getFrame() != null) {
			getFrame().createModalDialog(message.toString());
		}
	}

	// ------------------------------------------------------------------ commit

	public ProgressComponent getCommitProgressComponent(IshFrame frame) {
		return null;
	}

	public boolean commitChanges(boolean closeFrame) {
		return commitChanges(closeFrame, true);
	}

	/**
	 * The bound field that holds the window's focus first hands over what was typed into it, as
	 * on leaving it: that focus-lost comes only after a Save pressed by a key, or by a click whose
	 * press and release were queued together.
	 */
	public boolean commitChanges(boolean closeFrame, boolean showProgress) {
		commitFocusedEdit();
		return commitChanges(closeFrame, showProgress ? getCommitProgressComponent(getFrame()) : null);
	}

	/**
	 * The bound field that holds the window's focus hands over what was typed into it, as on leaving it.
	 */
	public void commitFocusedEdit() {
		Component owner = getFrame() == null ? null : getFrame().getMostRecentFocusOwner();
		for (FocusListener listener : owner == null ? new FocusListener[0] : owner.getFocusListeners()) {
			if (listener instanceof CustomComponent) {
				listener.focusLost(new FocusEvent(owner, FocusEvent.FOCUS_LOST));
			}
		}
	}

	public boolean commitChanges(boolean closeFrame, ProgressComponent progress) {
		return commitChanges(closeFrame, progress, true);
	}

	/**
	 * Validates and commits this controller's context. Invalid data is not sent; a refusal by the
	 * server is shown to the user. A child of a record editor hands its changes to that editor,
	 * whose Save stores them: nothing to do in the editor's own context, a commit into it from a
	 * child context.
	 * 
	 * @return true when the changes were saved
	 */
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress, boolean disposeProgressOnSuccess) {
		if (disposed) {
			if (progress != null) {
				progress.dispose();
			}
			return false;
		}
		processValidation();
		if (validationResult.hasFailures()) {
			if (progress != null) {
				progress.dispose();
			}
			if (getFrame() != null) {
				getFrame().createModalDialog("The record cannot be saved:<br>" + validationResult.getFailures().get(0).getDescription());
			}
			return false;
		}
		try {
			boolean toEditor = parentController instanceof EditController;
			if (toEditor && getContext().getChannel() == parentController.getContext()) {
				getContext().commitChangesToParent();
			} else if (!toEditor || getContext() != parentController.getContext()) {
				getContext().commitChanges();
			}
		} catch (ValidationException ve) {
			logger.info("Commit refused by the server", ve);
			if (progress != null) {
				progress.dispose();
			}
			processValidationExceptionThrownOnServer(ve);
			return false;
		} catch (RuntimeException e) {
			logger.error("Commit failed", e);
			if (progress != null) {
				progress.dispose();
			}
			if (getFrame() != null) {
				getFrame().createModalDialog("The record could not be saved.<br>" + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage()));
			}
			return false;
		}
		if (progress != null && disposeProgressOnSuccess) {
			progress.dispose();
		}
		if (closeFrame) {
			dispose();
		} else {
			refreshCustomComponents();
			processValidation();
		}
		return true;
	}

	/**
	 * Throws away the uncommitted changes of this controller's context. A child of a record editor
	 * leaves the editor's changes alone, as its commit does: a child context is rolled back on its
	 * own, the editor's own context not at all.
	 */
	public void rollbackChanges(boolean closeFrame) {
		boolean toEditor = parentController instanceof EditController;
		if (toEditor && getContext().getChannel() == parentController.getContext()) {
			getContext().rollbackChangesLocally();
		} else if (!toEditor || getContext() != parentController.getContext()) {
			getContext().rollbackChanges();
		}
		if (closeFrame) {
			dispose();
		} else {
			refreshCustomComponents();
			processValidation();
		}
	}
}
