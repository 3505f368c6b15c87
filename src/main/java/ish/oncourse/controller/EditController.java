/*
 * Binds one persistent record to an editing view and keeps the record, the view's controls and the
 * parent controller in step. The constructor sets the record without refreshing, runs init and
 * validation, tells the parent and only then sets initialisationComplete, which commitChanges and
 * cancelEditRecord require. Values entered in the view reach the record through setValueForKey,
 * which converts numbers to the attribute's type. Events from subrecord lists and tag components
 * open child editors, remove related records or show tag menus. Save, next and previous buttons
 * are driven by AccessRightsChangeEvents filtered against the current user's access key for
 * keyCode, and next/previous swap in neighbouring records from a parent ListController through
 * setRecord.
 */
package ish.oncourse.controller;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.AuthorizationQueue;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.AngelApp;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.actions.SaveRecordAction;
import ish.oncourse.cayenne.ACLAccessKey;
import ish.oncourse.cayenne.CalendarEnabled;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.view.cell.NodeMenu;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.StyleManager;
import ish.view.components.CustomComponent;
import ish.view.components.ProgressComponent;
import ish.view.components.ScrollablePopupWrapper;
import ish.view.components.SubrecordList;
import ish.view.components.TagsComponent;
import ish.view.frame.IshFrame;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.EventListener;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.FaultFailureException;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generic over the edited entity type; subclasses supply getEntityName and getRecordDescription,
 * which feed the frame title, the save action label and the preference identifier.
 */
public abstract class EditController<T extends PersistentObjectI> extends ViewController implements PersistentObjectController {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Assigned only in setRecord, from localObject, so it belongs to this controller's context.
	 */
	private T record;

	/**
	 * Access key used by canSaveRecord, the save action and the mask filtering in fireEvent; a
	 * null value is only logged by setupSaveAction.
	 */
	protected KeyCode keyCode = null;

	/**
	 * Recreated by setupSaveAction whenever the record changes; the previous instance is
	 * unsubscribed from AuthorizationQueue first, and dispose unsubscribes the current one.
	 */
	PermissibleAction saveRecordAction;

	/**
	 * Set only as the constructor's last step; until then commitChanges and cancelEditRecord
	 * return false, so events fired during init cannot save or cancel.
	 */
	private boolean initialisationComplete = false;

	/**
	 * Set by commitChanges when the record was new or modified, then handed to the parent's
	 * childControllerDisposed in dispose.
	 */
	private boolean updateParentListOnDispose = false;

	public EditController(ViewController parent, CayenneContext context, T record, boolean isModal) throws IllegalStateException,
			NullPointerException {
		super(parent, isModal, context);
		logger.debug("creating new edit controller");
		// Passes refresh false, so custom components are not refreshed here and validation is left
		// to the processValidation call that follows init.
		setRecord(record, false);
		init();
		processValidation();
		// The parent is notified only after the record is set and validated.
		if (getParentController() != null) {
			getParentController().childControllerInitialised(this, false);
		}
		initialisationComplete = true;
	}

	/**
	 * Subclasses return true to silence the debug-mode warning in setRecord about a record that is
	 * already modified when loaded.
	 */
	protected boolean allowsLoadingModifiedRecords() {
		return false;
	}

	/**
	 * Localises the given record in the current controller context.
	 */
	public <R extends PersistentObjectI> R localObject(R po) {
		// Null and objects already in this context are returned unchanged.
		if (po == null || po.getObjectContext() == getContext()) {
			return po;
		}
		// A new object has no row to fetch by id, so it cannot be brought in from another context.
		if (po.isNewRecord() && po.getObjectContext() != getContext()) {
			throw new IllegalStateException("Cannot localise new objects from a different context");
		}
		/*
		 * existing records are fetched again so that this controller's prefetches are applied.
		 */
		if (!po.isNewRecord() && po.getValueForKey("id") != null) {
			// Refetching by the id primary key lets getPrefetches apply; if no row matches,
			// selectOne yields null, which setRecord turns into a FaultFailureException.
			SelectQuery<? extends PersistentObjectI> query = SelectQuery.query(po.getClass(), ExpressionFactory.matchDbExp(
					"id", po.getValueForKey("id")));
			for (String prefetch : getPrefetches()) {
				query.addPrefetch(prefetch);
			}
			return (R) getContext().selectOne(query);
		}
		// Reached for existing objects with no id value, which are localised directly without
		// prefetches.
		return (R) getContext().localObject(po);

	}

	protected void setupSaveAction() {
		// A missing keyCode is only logged; the save action is still built with it.
		if (keyCode == null) {
			logger.debug("no keycode provided in {}", new Object[] { getClass().getSimpleName() });
		}
		if (saveRecordAction != null) {
			AuthorizationQueue.unsubscribe(saveRecordAction);
		}
		// Masks 2 and 4 below are the same values canSaveRecord checks for new and existing
		// records.
		saveRecordAction = new SaveRecordAction("Save " + getEntityName(), keyCode, this);
		if (isNewRecord()) {
			saveRecordAction.setMask(2);
		} else {
			saveRecordAction.setMask(4);
		}
		// Publishes the new action under CONTROL_PANEL_SAVE_PROPERTY; if the current user cannot
		// run it, the whole edit view is disabled.
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "action_changed", saveRecordAction));
		if (saveRecordAction != null && !saveRecordAction.isEnabled()) {
			getEditView().disableAll();
		}
	}

	@Override
	public void setDefaultButton() {
		// The save action is rebuilt first so the enabled check reflects the current record; Save
		// becomes the default button only when enabled, otherwise Cancel does.
		setupSaveAction();
		if (saveRecordAction != null && saveRecordAction.isEnabled()) {
			fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "default_button_changed", getFrame()));
		} else {
			fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_CANCEL_PROPERTY", "default_button_changed", getFrame()));
		}
	}

	public boolean hasRecord() {
		return getRecord() != null;
	}

	public boolean isValidRecord() {
		return hasRecord() ? getRecord().isValidRecord() : false;
	}

	/**
	 * Calls super.init() and sets up the control panel buttons, showing a wait cursor meanwhile.
	 */
	@Override
	protected void init() {
		// Any Throwable is logged and swallowed, so the constructor still completes; after a
		// failure the cursor reset at the end is skipped.
		try {
			if (hasFrame()) {
				getFrame().setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
			}
			super.init();
			enableNextPreviousButtons();
			enableSave();
			// Modal editors relabel the save button Ok.
			if (isModal()) {
				fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Ok"));
			}
			if (hasFrame()) {
				getFrame().setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			}
		} catch (Throwable th) {
			logger.error("Unsuccessfull record load attempt", th);
		}

	}

	@Override
	public Expression getExpressionForKey(String key) {
		if (hasRecord()) {
			return getRecord().getExpressionForKey(key);
		}
		return super.getExpressionForKey(key);
	}

	@Override
	public Object getValueForKey(String key) {
		// A non-null value from the base controller wins; the record is consulted only when super
		// returns null.
		if (super.getValueForKey(key) != null) {
			return super.getValueForKey(key);
		} else if (hasRecord()) {
			return getRecord().getValueForKey(key);
		}
		return null;
	}

	@Override
	public void setValueForKey(String key, Object value) {
		logger.entry(key, value);
		if (key == null) {
			return;
		}
		String subKey = key;
		int index;
		// For a path such as contact.name, index is 7 and subKey is contact, so only the first
		// segment is checked against the record's property keys; a key starting with a dot keeps
		// the whole key.
		if ((index = key.indexOf(".")) > 0) {
			subKey = key.substring(0, index);
		}

		// Keys starting with custom_field_ go to the record even when the property check fails;
		// with no record the resulting exception is caught and logged below.
		if ((hasRecord() && PersistentObject.getAllPropertyKeys(getRecord().getClass()).contains(subKey)) || key.startsWith("custom_field_")) {
			try {

				// A write happens only when the value differs by equals or goes from null to
				// non-null, so passing an equal value causes no write.
				if ((getRecord().getValueForKey(key) != null && !getRecord().getValueForKey(key).equals(value))
						|| (getRecord().getValueForKey(key) == null && value != null)) {

					// Relationship targets are localised into the record's context before
					// assignment, and the record must share the controller's context.
					if (value instanceof PersistentObject) {
						if (getRecord().getContext() != getContext()) {
							throw new IllegalStateException("Controller record is not in the same context as the controller!");
						} else {
							T localObject = (T) getRecord().getContext().localObject((PersistentObjectI) value);
							if (getRecord().getContext() != localObject.getContext()) {
								throw new IllegalStateException("Failed to localise relationship record prior to calling setValueForKey on the source entity!");
							}
							getRecord().setValueForKey(key, localObject);
						}
					} else {
						/*
						 * This section takes care of value data type conversions: a java.lang.Number value is converted to the
						 * attribute's numeric data type, for example Integer to BigDecimal.
						 */
						Class<?> dataType = PersistentObject.getDataTypeForKey(this.getRecord().getClass(), key);
						// Null clears the attribute without any conversion.
						if (value == null) {
							getRecord().setValueForKey(key, null);
						} else if (dataType != null && !dataType.isInstance(value) && Number.class.isInstance(value)) {
							if (Long.class == dataType) {
								getRecord().setValueForKey(key, ((Number) value).longValue());
							} else if (Integer.class == dataType) {
								getRecord().setValueForKey(key, ((Number) value).intValue());
							} else if (Short.class == dataType) {
								getRecord().setValueForKey(key, ((Number) value).shortValue());
							} else if (Float.class == dataType) {
								getRecord().setValueForKey(key, ((Number) value).floatValue());
							} else if (Double.class == dataType) {
								getRecord().setValueForKey(key, ((Number) value).doubleValue());
							} else if (BigDecimal.class == dataType) {
								// Goes through the double's string form: Integer 3 becomes the
								// string 3.0 and so a BigDecimal of 3.0 with scale 1.
								getRecord().setValueForKey(key, new BigDecimal(((Number) value).doubleValue() + ""));
							} else {
								// Other numeric target types are rejected; the RuntimeException is
								// caught by the outer catch and only logged, so the attribute
								// keeps its old value.
								logger.error("Cannot convert data type for key:{} dataType:{} class:{}", new Object[] {key, dataType, this.getRecord().getClass()});
								throw new RuntimeException("Cannot convert data type for key:" + key + " dataType:" + dataType + " class:"
										+ this.getRecord().getClass());
							}
						} else {
							getRecord().setValueForKey(key, value);
						}
					}
				}
			} catch (Exception ex) {
				// Every failure in this branch, including the IllegalStateExceptions above, is
				// logged rather than passed to the caller.
				logger.catching(ex);
			}
		} else {
			// Keys that are not record properties are handed to the base controller.
			try {
				super.setValueForKey(key, value);
			} catch (Exception ex) {
				logger.catching(ex);
			}
		}
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// No formatter is available without a record.
		if (getRecord() == null) {
			return null;
		}
		return PersistentObject.getDefaultFormatterForKey(getRecord().getClass(), key);
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		logger.entry(key);
		// Returns an empty map rather than null when the record or the key is missing, so callers
		// always receive a map.
		if (!hasRecord()) {
			logger.debug("getChoicesForKey called prior to record being set");
			return Collections.emptyMap();
		}
		if (key == null) {
			logger.debug("getChoicesForKey(NULL) called");
			return Collections.emptyMap();
		}
		return PersistentObject.getChoicesForKey(getRecord().getClass(), key);
	}

	@Override
	public T getRecord() {
		return record;
	}

	@Override
	public void setRecord(PersistentObjectI record) {
		// The single-argument form refreshes custom components and revalidates.
		setRecord(record, true);
	}

	/**
	 * Swap a different record for the one currently being edited
	 * 
	 * @param newRecord
	 */
	public void setRecord(PersistentObjectI newRecord, boolean refresh) {
		PersistentObjectI oldRecord = getRecord();
		// if an identical record is already set for this controller, then we are being asked to do the same thing again, so we can return immediately.
		if(oldRecord == newRecord) {
			return;
		}		
		// Same rule as localObject, checked before any localising happens.
		if (newRecord != null && newRecord.isNewRecord() && newRecord.getObjectContext() != getContext()) {
			throw new IllegalStateException("Cannot set a new record from a different editing context");
		}
		// Existing records are refetched with prefetches, so record may be a different instance
		// from newRecord.
		record = (T) localObject(newRecord);
		// A null result for a non-null record means it could not be loaded into this context; the
		// exception is logged and rethrown before the old record is released.
		if (newRecord != null && getRecord() == null) {
			FaultFailureException e = new FaultFailureException("could not localise object " + newRecord + " into " + getContext(),
					new Object[0]);
			logger.error("This edit window could not be created.", e);
			throw e;
		}
		// Runs after the assignment, so deleteOldRecord compares the old record against the new
		// one.
		deleteOldRecord(oldRecord);
		if (refresh) {
			refreshCustomComponents();
			this.processValidation();
		}
		// Subclasses react in recordChanged, then navigation buttons and the save action are
		// recomputed for the new record.
		recordChanged();
		enableNextPreviousButtons();
		setupSaveAction();
		// Only in debug mode; the extra Exception argument carries the stack of the caller that
		// loaded the record.
		if (AngelApp.DEBUG_MODE && !allowsLoadingModifiedRecords() && getRecord() != null && getRecord().isModifiedRecord()) {
			logger.warn(
					"the record with state[{}] was just loaded into {}, but it is modified already without user input, this is not a good behaviour.",
					new Object[] { getRecord(), this.getClass().getSimpleName(), new Exception() });
		}
		// Calendar-capable records are broadcast under timetabledObject.
		if (getRecord() instanceof CalendarEnabled) {
			fireEvent(new CustomValueChangeEvent(this, "timetabledObject", getRecord()), true);
		}
	}

	/**
	 * A never-saved old record is deleted from the context; an existing one is only unregistered
	 * from the graph manager, so the context stops tracking it.
	 */
	protected void deleteOldRecord(PersistentObjectI oldRecord) {
		if (oldRecord != record) {
			if (oldRecord != null) {
				if (oldRecord.getPersistenceState() == PersistenceState.NEW) {
					getContext().deleteObjects(oldRecord);
				} else {
					getContext().getGraphManager().unregisterNode(oldRecord);
				}
			}
		}
	}

	/**
	 * Empty hook called by setRecord once the new record is in place.
	 */
	public void recordChanged() {
	}

	/**
	 * Handle component actions if necessary
	 * 
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		logger.debug("actionPerformed executed event: {}", new Object[] { e });
		// Only CustomComponent sources are handled; actions from any other source are ignored and
		// not passed to super.
		if (e.getSource() instanceof CustomComponent) {
			CustomComponent c = (CustomComponent) e.getSource();
			if ("CONTROL_PANEL_CANCEL_PROPERTY".equals(c.getPropertyKey())) {
				cancelEditRecord(true);
			} else if ("CONTROL_PANEL_NEXT_PROPERTY".equals(c.getPropertyKey())) {
				nextRecord();
			} else if ("CONTROL_PANEL_PREV_PROPERTY".equals(c.getPropertyKey())) {
				previousRecord();
			} else {
				super.actionPerformed(e);
			}
		}
	}

	@Override
	protected void setControlPanel(String controlType) {
		super.setControlPanel(controlType);
	}

	@Override
	public boolean dispose() {
		logger.debug("dispose : {}", new Object[] { getClass() });
		// With a standalone frame and no sheet, the parent frame is moved to this frame's location
		// before this one is hidden.
		if (hasFrame() && !getFrame().hasSheet() && getParentController() != null) {
			logger.debug("dispose: set frame invisible");
			getParentController().getFrame().setLocation(getFrame().getLocation());
			getFrame().setVisible(false);
		}
		if (getParentController() != null) {
			// Passes the flag set by commitChanges.
			getParentController().childControllerDisposed(this, updateParentListOnDispose);
		}
		/**
		 * remove the save action from the authorisation queue
		 */
		if (saveRecordAction != null) {
			AuthorizationQueue.unsubscribe(saveRecordAction);
		}
		logger.debug("dispose: super.dispose() : {}", new Object[] { getClass() });
		return super.dispose();
	}

	/**
	 * Registers this controller as an AWT key event listener again if it is no longer registered.
	 */
	@Override
	public void childControllerDisposed(ViewController childController, boolean update) {
		// Scans the toolkit listeners, unwrapping AWTEventListenerProxy entries, for this
		// controller; if absent it registers again for key events so Escape handling in
		// eventDispatched resumes after LOAD_RECORD_ACTION removed it.
		if (this.hasFrame()) {
			boolean registeredAsAWTListener = false;
			for (int i = 0; i < Toolkit.getDefaultToolkit().getAWTEventListeners().length; i++) {
				AWTEventListener l = Toolkit.getDefaultToolkit().getAWTEventListeners()[i];
				if (l instanceof AWTEventListenerProxy) {
					EventListener o = ((AWTEventListenerProxy) l).getListener();
					if (o instanceof AWTEventListener) {
						l = (AWTEventListener) o;
					}

				}
				if (this == l) {
					registeredAsAWTListener = true;
				}

			}
			if (!registeredAsAWTListener) {
				Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
			}
		}
		super.childControllerDisposed(childController, update);
	}

	@Override
	public boolean saveFramePosition() {
		// Edit windows do not save their frame position.
		return false;
	}

	@Override
	public void windowClosing(WindowEvent ev) {
		// Closing the window takes the same path as Cancel, including the unsaved-changes dialog.
		this.cancelEditRecord(true);
	}

	/**
	 * Enable the save toolbar button if necessary
	 * 
	 */
	@Override
	protected void enableSave() {
		// Without an enabled save action, an access-rights event with mask 1 is fired for the save
		// button instead of the base behaviour.
		if (saveRecordAction != null && saveRecordAction.isEnabled()) {
			super.enableSave();
		} else {
			fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", 1));
		}
	}

	@Override
	public EditController<T> thisController() {
		return (EditController<T>) super.thisController();
	}

	/**
	 * Rollback edits
	 * 
	 * @param closeFrame
	 */
	@Override
	public void rollbackChanges(boolean closeFrame) {
		super.rollbackChanges(closeFrame);
	}

	/**
	 * Handle property change events fired by nested controllers
	 * 
	 * @param evt
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// True when there is no record or the record already exists; false while the edited record
		// is still new.
		final boolean createChildContext = getRecord() == null ? true : !getRecord().isNewRecord();
		if (evt.getSource() instanceof SubrecordList) {
			final SubrecordList<? extends PersistentObject> sourceList = (SubrecordList<? extends PersistentObject>) evt.getSource();
			if ("ADD_RECORD_ACTION".equals(evt.getPropertyName())) {
				logger.debug("Creating an edit controller...{}", new Object[] { sourceList.getObjectClass() });
				// Creates an editor for a new record of the list's object class and registers it
				// with the controller manager.
				EditController<?> newController = ControllerFactory.createEditController(sourceList.getObjectClass(), this, true,
						getContext(), createChildContext);
				controllerManager().addController(newController);
			} else if ("REMOVE_RECORDS_ACTION".equals(evt.getPropertyName())) {
				final String propertyKey = sourceList.getPropertyKey();
				boolean deleteFromDb = false;
				PersistentObject recordToBeDeleted = (PersistentObject) evt.getNewValue();
				// A null value ends handling with no refresh.
				if (recordToBeDeleted == null) {
					return;
				}
				// validate the deletion here so that the user does not have to wait until save
				if (recordToBeDeleted.getPersistenceState() != PersistenceState.DELETED) {
					deleteFromDb = sourceList.getRemoveButtonDeletesFromDb();
					// Delete validation applies when the list deletes from the database or the
					// edited record is still new; only the first failure's message is shown.
					if (deleteFromDb || record.isNewRecord()) {
						ValidationResult result = new ValidationResult();
						recordToBeDeleted.validateForDelete(result);
						if (result.hasFailures(recordToBeDeleted)) {
							getFrame().createModalDialog(
									"You cannot delete this record<br>" + result.getFailures().get(0).getError());
						} else {
							getContext().deleteObjects(recordToBeDeleted);
						}
					} else {
						// otherwise handle a simple relationship removal
						getRecord().removeValueForKey(propertyKey, recordToBeDeleted);
						fireEvent(new CustomValueChangeEvent(this, sourceList.getPropertyKey(), null, true));
						return;
					}
				}
				// Queued on the Swing event thread so the refresh and revalidation run after the
				// current event has been handled.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						fireEvent(new CustomValueChangeEvent(EditController.this, sourceList.getPropertyKey(), null, true));
						refreshCustomComponents(sourceList);
						processValidation();
					}
				});
			} else if ("LOAD_RECORD_ACTION".equals(evt.getPropertyName())) {
				// The key listener is removed while the child editor is open;
				// childControllerDisposed adds it back.
				Toolkit.getDefaultToolkit().removeAWTEventListener(this);
				PersistentObject object = (PersistentObject) evt.getNewValue();
				EditController<?> anEditController = ControllerFactory.createEditController(object, this, true, getContext(), createChildContext);
				controllerManager().addController(anEditController);
			} else if ("SELECT_RECORD_ACTION".equals(evt.getPropertyName())) {
				// nothing to do when a record is selected
			} else if ("remove_node_action".equals(evt.getPropertyName())) {
				if (getRecord() instanceof TaggablePersistentObject) {
					((TaggablePersistentObject) getRecord()).removeFromTags(((TagRelation) evt.getNewValue()).getTag());
					fireEvent(new CustomValueChangeEvent(this, "taggingRelations"));
				}
			}
		} else if (evt.getSource() instanceof TagsComponent) {
			if ("term_add_action".equals(evt.getPropertyName())) {
				if (getRecord() instanceof TaggablePersistentObject) {
					Set<Tag> tagGroups = ((TaggablePersistentObject) getRecord()).getTagGroups();
					// With no tag groups a message is shown instead of an empty menu.
					if (tagGroups.size() == 0) {
						getFrame().createModalDialog("There are no defined tag groups for " + getEntityName());
						return;
					}
					// Builds one NodeMenu per tag group, wraps each submenu and the top menu for
					// scrolling, and shows it under the source component.
					JPopupMenu navMenu = new JPopupMenu();
					navMenu.setFont(StyleManager.PopupMenuFont);
					navMenu.setLightWeightPopupEnabled(true);
					for (Tag tagGroup : tagGroups) {
						JMenu menu = new NodeMenu(tagGroup, this, navMenu);
						ScrollablePopupWrapper.wrap(menu.getPopupMenu());
						navMenu.add(menu);
					}
					JComponent b = (JComponent) evt.getNewValue();
					ScrollablePopupWrapper.wrap(navMenu);
					navMenu.show(b, 0, b.getHeight());
				}
			}
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public ProgressComponent getCommitProgressComponent(IshFrame frame) {
		return ProgressComponent.createProgressOverlay(frame, true);
	}

	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		// Nothing is committed before construction finishes.
		if (!initialisationComplete) {
			return false;
		}
		if (isNewRecord()) {
			// New records are flagged as edited before the commit.
			getRecord().setIsNewAndEdited(true);
		}

		if (isModifiedRecord() || isNewRecord()) {
			// Read by dispose for the parent notification.
			updateParentListOnDispose = true;
		}

		return super.commitChanges(disposeFrameAfterCommit, progress);

	}

	@Override
	public void processValidationExceptionThrownOnServer(ValidationException ve) {
		super.processValidationExceptionThrownOnServer(ve);
	}

	public void unregisterRecord() {
		// New records are deleted from the context and their relationships cleared; existing ones
		// are set HOLLOW so their values are fetched again on next access.
		if (isNewRecord()) {
			getContext().deleteObjects(getRecord());
			getRecord().nullifyRelationships();
		} else {
			getRecord().setPersistenceState(PersistenceState.HOLLOW);
		}
	}

	/**
	 * Will attempt to ask the user if they wish to save the current record. Ingores any changes and rolls back changes if the record is to be
	 * cancelled.
	 * 
	 * @param showDialog
	 *            true if a dialog box is to appear warning user about unsaved changes
	 * @return true if record was given the chance to be edited, false otherwise
	 */
	public boolean cancelEditRecord(boolean showDialog) {
		if (!initialisationComplete) {
			return false;
		}
		logger.debug("cancelEditRecord showDialog:{}", new Object[] { showDialog });
		// The dialog is only offered when the user could save the record.
		showDialog = showDialog && canSaveRecord();
		boolean wasModal = isModal();
		// Modal editors never prompt; they discard directly further down.
		if (wasModal) {
			showDialog = false;
		}
		// A sheet blocking disposal on a non-modal frame aborts the cancel.
		if (!wasModal && getFrame().isSheetBlockingFrameDisposal()) {
			return false;
		}
		if (showDialog && (isModifiedRecord() || isNewRecord())) {
			int choice;
			if (isNewRecord()) {
				choice = getFrame().createModalDialog("This record has not been saved.", 2, new String[] { "Save", "Cancel", "Discard" });
			} else {
				choice = getFrame().createModalDialog("This record has been changed.", 2,
						new String[] { "Save", "Cancel", "Discard changes" });
			}
			// Choices are 1-based in button order, so 3 is Discard; any other value falls through
			// to the rollback below.
			switch (choice) {
			case 1:
				logger.debug("\"Save\" pressed...");
				commitChanges(true);
				return true;
			case 2:
				logger.debug("\"Cancel\" pressed...");
				return false;
			case 3:
				logger.debug("\"Discard changes\" pressed...");
				rollbackChanges(true);
				return true;
			default:
			}
		}
		// Modal: a new record is deleted or local changes rolled back, then the controller
		// disposes; non-modal: rollbackChanges with the frame closed.
		if (wasModal) {
			if (getRecord() != null && getRecord().isNewRecord()) {
				getContext().deleteObjects(record);
			} else {
				getContext().rollbackChangesLocally();
			}
			dispose();
		} else {
			logger.debug("cancelEditRecord rollingBack changes:true");
			rollbackChanges(true);
		}
		return true;
	}

	public boolean canSaveRecord() {
		if (isNewRecord()) {
			// Mask 2 for new records and 4 for existing ones, the same masks setupSaveAction uses.
			return LoginController.getCurrentUser().can(keyCode, 2);
		} else {
			return LoginController.getCurrentUser().can(keyCode, 4);
		}
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult validationResult = super.performLocalValidation();
		if (getRecord() != null) {
			// Unchanged or deleted records are not validated for save.
			if ((getRecord().isNewRecord() || getRecord().isModifiedRecord()) && !(getRecord().getPersistenceState() == PersistenceState.DELETED)) {
				getRecord().validateForSave(validationResult);
			}
		} else if (!allowNullRecord()) {
			// A null record fails validation unless allowNullRecord is overridden to return true.
			validationResult.addFailure(ValidationFailure.validationFailure(this, "id", "The record cannot be null"));
		}
		return validationResult;
	}

	public boolean allowNullRecord() {
		return false;
	}

	public void addValidationFailure(ValidationFailure f) {
		getValidationResult().addFailure(f);
	}

	public boolean isNewRecord() {
		return getRecord() != null && getRecord().isNewRecord();
	}

	public boolean isNewAndEdited() {
		return isNewRecord() && getRecord().isNewAndEdited();
	}

	public boolean isModifiedRecord() {
		return getRecord() != null && getRecord().isModifiedRecord();
	}

	public abstract String getEntityName();

	public abstract String getRecordDescription();

	@Override
	public void setFrameTitle(ViewController controller) {
		// Modal child editors put the title on the parent's frame.
		if (hasFrame() || getParentController() == null) {
			String title = "";
			if (isNewRecord()) {
				title += getEntityName() + " (new)";
			} else {
				title += getEntityName() + ": " + getRecordDescription() + " (edit)";
			}
			if (getParentController() != null && isModal()) {
				getParentController().getFrame().setTitle(title);
			} else {
				getFrame().setTitle(title);
			}
		}
	}

	/**
	 * returns an identifier for preference management, based on the entity name. Override this method if you wish for an edit controller
	 * to be laid out differently to the norm.
	 */
	@Override
	public String getPreferenceIdentifier() {
		// If getEntityName returns Invoice, the identifier is Invoice.edit.
		return getEntityName() + ".edit";
	}

	public void enableNextPreviousButtons() {
		// Navigation is enabled only for an existing record under a ListController parent; every
		// other case disables both buttons.
		if (getParentController() != null && !isNewRecord()) {
			if (getParentController() instanceof ListController) {
				enablePrevious(!((ListController<?>) getParentController()).isFirstRecordInCurrentList());
				enableNext(!((ListController<?>) getParentController()).isLastRecordInCurrentList());
				return;
			}
			if (getParentController() instanceof EditController) {
			}
		}
		enablePrevious(false);
		enableNext(false);
	}

	public void nextRecord() {
		traverseRecords(true);
	}

	public void previousRecord() {
		traverseRecords(false);
	}

	private void traverseRecords(boolean next) {
		// Guard for a new record, whose buttons are disabled.
		if (isNewRecord()) {
			logger.error("Previous record button pressed, but should be disabled since this is a new record.", new Exception());
			return;
		}
		if (!(getParentController() instanceof ListController)) {
			return;
		}
		String direction = next ? "next" : "before";
		// Only a modified record the user may save prompts; otherwise the context is rolled back
		// and the record set HOLLOW before moving.
		if (isModifiedRecord() && canSaveRecord()) {

			String message = "";
			// With validation failures Save is not offered: 1 is Cancel and 2 is Discard; any
			// other choice moves on without rollback.
			if (getValidationResult().hasFailures()) {
				message = "The current record has been changed, but cannot be saved, and you have chosen to view the " + direction + " record.";
				int choice = getFrame().createModalDialog(message, 2, new String[] { "Cancel", "Discard changes" });
				switch (choice) {
				case 1:
					return;
				case 2:
					getContext().rollbackChanges();
				}
			} else {
				message = "The current record has been changed, and you have chosen to view the " + direction + " record.";
				int choice = getFrame().createModalDialog(message, 2, new String[] { "Save", "Cancel", "Discard changes" });
				switch (choice) {
				case 1:
					// Save commits and then continues to the neighbouring record.
					this.commitChanges(false, false);
					break;
				case 2:
					return;
				case 3:
					getContext().rollbackChanges();
					break;

				default:
					break;

				}
			}
		} else {
			getContext().rollbackChanges();
			getRecord().setPersistenceState(PersistenceState.HOLLOW);
		}
		T targetRecord;
		if (next) {
			targetRecord = (T) ((ListController<T>) getParentController()).nextRecord();
		} else {
			targetRecord = (T) ((ListController<T>) getParentController()).previousRecord();
		}
		// A null neighbour from the list leaves the current record in place.
		if (targetRecord != null) {
			setRecord(targetRecord);
			enableNextPreviousButtons();
		}
	}

	private void enableNext(boolean enable) {
		if (getControlPanel() != null) {
			// 4 enables the button and 0 disables it; fireEvent passes a 0 mask through
			// unfiltered.
			int accessRight = enable ? 4 : 0;
			super.fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", accessRight));
		}
	}

	private void enablePrevious(boolean enable) {
		if (getControlPanel() != null) {
			int accessRight = enable ? 4 : 0;
			super.fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", accessRight));
		}
	}

	protected String defaultCacheKeyForEntity() {
		// Null when there is no record.
		if (getRecord() != null) {
			return getRecord().defaultCacheKeyForEntity();
		}
		return null;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		if (event instanceof KeyEvent) {
			KeyEvent kEvent = (KeyEvent) event;
			// Escape on the active, visible frame without a sheet cancels with the dialog and
			// consumes the event; a frameless modal editor cancels without a dialog.
			if (kEvent.getID() == KeyEvent.KEY_PRESSED && kEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (hasFrame() && getFrame().isActive() && getFrame().isVisible() && !getFrame().hasSheet()) {
					this.cancelEditRecord(true);
					super.eventDispatched(event);
					((KeyEvent) event).consume();
				} else if (getFrame() == null && isModal()) {
					cancelEditRecord(false);
				}
			} else if (kEvent.getID() == KeyEvent.KEY_PRESSED && kEvent.getKeyCode() == KeyEvent.VK_ENTER
					&& kEvent.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD && kEvent.getModifiers() == java.awt.Event.ALT_MASK) {
			}
		}
	}

	public void fireEvent(AccessRightsChangeEvent event) {
		// Zero masks and admins pass unchanged. Otherwise the user's key mask is intersected: key
		// 6 with event 4 gives 4 and the event fires as is; key 2 with event 4 gives 0 and nothing
		// fires; key 2 with event 6 fires a reduced event with mask 2. A missing key suppresses
		// the event.
		if (event.maskValue() == 0 || LoginController.getCurrentUser().getIsAdmin()) {
			super.fireEvent(event);
			return;
		}
		ACLAccessKey key = (ACLAccessKey) LoginController.getCurrentUser().getAccessKeys().get(keyCode);
		if (key == null) {
			return;
		}
		int allowableEventKey = key.getMask() & event.maskValue();
		if (allowableEventKey == event.maskValue()) {
			super.fireEvent(event);
		} else if (allowableEventKey != 0) {
			super.fireEvent(new AccessRightsChangeEvent(event.getSource(), event.getPropertyKey(), allowableEventKey));
		}
	}

	@Override
	public KeyCode getKeyCode() {
		return keyCode;
	}

	/**
	 * Empty by default; subclasses list relationship paths prefetched when localObject refetches a
	 * record.
	 */
	public String[] getPrefetches() {
		return new String[] {};
	}
}
