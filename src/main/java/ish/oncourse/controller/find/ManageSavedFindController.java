/*
 * Shows a sheet listing the saved finds for the parent list's entity that are either shared (no
 * system user) or owned by the logged-in user, and lets the user delete them one at a time. The
 * constructor runs init(), which installs the view and opens it as a sheet on the frame. The view
 * reads the list through getValueForKey(LIST). A REMOVE_RECORDS_ACTION property change validates
 * the record, then deletes and commits it and fires a LIST event so the view reads the list again.
 * The OK action removes this sheet and, when opened from a FindController, restores that
 * controller's sheet.
 */
package ish.oncourse.controller.find;

import foxtrot.AsyncTask;
import foxtrot.AsyncWorker;

import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.find.ManageSavedFindView;
import ish.view.components.CustomComponent;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationFailure;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ManageSavedFindController extends ViewController {

	private static final Logger logger = LogManager.getLogger();
	public static final String LIST = "list";
	public static final String ACTION_OK = "ok_action";
	public static final String MESSAGE = "message";

	public ManageSavedFindController(ViewController controller) {
		super(controller);
		logger.debug("instantiating ManageSavedFindController");
		init();
	}
	
	@Override
    public void init() {
		// The view panel is installed before super.init() and before getEditView() is sized, shown
		// and attached as a sheet below. The message is cleared last so the sheet opens with no
		// text.
		setViewPanel(new ManageSavedFindView(this),"CONTROL_PANEL_NONE");
		super.init();
		getEditView().setMinimumSize(new Dimension(300,300));
		getEditView().setVisible(true);
        getFrame().createSheet(getEditView());
		setValueForKey(MESSAGE, "");
	}
	
		@Override
		public Object getValueForKey(String key) {
			if (LIST.equals(key)) {
				String entityname;
				// When opened from a FindController, the list controller is the grandparent;
				// otherwise the parent itself must be a ListController or the cast throws.
				if (getParentController() instanceof FindController) {
					entityname = ((ListController)getParentController().getParentController()).getEntityName();
				} else {
					entityname = ((ListController)getParentController()).getEntityName();
				}

				// Builds (SYSTEM_USER is null OR system user id = current user id) AND TABLE_NAME
				// = entity name. The "+" in the path makes that join an outer join, so shared
				// finds with no user still match the OR.
				Expression expression = SavedFind.SYSTEM_USER.isNull();
				expression = expression.orExp(ExpressionFactory.matchExp(SavedFind.SYSTEM_USER.getName() + "+."
						+ SystemUser.ID.getName(), LoginController.getCurrentUser().getId()));
				expression = expression.andExp(SavedFind.TABLE_NAME.eq(entityname));
				
				List<SavedFind> results = getContext().select(SelectQuery.query(SavedFind.class, expression));
				Iterator<SavedFind> it = results.iterator();
				// only committed or modified records are kept in the list
				List listForDelete = new ArrayList();
				// Objects in any other state, such as NEW or DELETED ones still held in the
				// context, are collected here and removed from the results below.
				while (it.hasNext()) {
					Object obj = it.next();
					if (obj instanceof PersistentObject
							&& ((PersistentObject)obj).getPersistenceState() != PersistenceState.COMMITTED 
							&& ((PersistentObject)obj).getPersistenceState() != PersistenceState.MODIFIED) {
						listForDelete.add(obj);
					}
				}
				
				results.removeAll(listForDelete);

				return results;
			} else {
				return super.getValueForKey(key);
			}

		}

    
    
	/**
	 * Leaves the frame's title unchanged.
	 * 
	 * @param controller
	 */
	@Override
	public void setFrameTitle(ViewController controller) {
		return;
	}

    @Override
	public String getPreferenceIdentifier() {
		// Key under which this sheet's preferences are stored.
		return "find_manage";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof CustomComponent) {
			CustomComponent c = (CustomComponent) e.getSource();

			if (ACTION_OK.equals(c.getPropertyKey())) {
				// run() swaps the sheets; the success and failure callbacks do nothing.
				AsyncWorker.post( new AsyncTask(){

					public Object run() {
						getFrame().removeSheet();
						// Only a FindController parent gets its own edit view reopened as a sheet
						// on its frame; for any other parent the sheet is only removed.
						if (getParentController() instanceof FindController) {
			                getParentController().getFrame().createSheet(getParentController().getEditView());
						}
						return null;
					}
					public void success(Object arg0) {
					} 
					
					public void failure(Throwable arg0) {
					} 

				});
			}
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("REMOVE_RECORDS_ACTION".equals(evt.getPropertyName())) {
			// The old message is cleared first so an earlier validation error does not stay on
			// screen after this attempt.
			setValueForKey(MESSAGE, "");
			PersistentObject recordToBeDeleted = (PersistentObject) evt.getNewValue();
			ValidationResult vr = new ValidationResult();
			recordToBeDeleted.validateForDelete(vr);
			// Only the first failure's error is shown, and nothing is deleted; the MESSAGE event
			// tells the view to redisplay it.
			if (vr.hasFailures()) {
				setValueForKey(MESSAGE, ((ValidationFailure)vr.getFailures().get(0)).getError());
                fireEvent(new CustomValueChangeEvent(ManageSavedFindController.this, MESSAGE));
			} else {
				// The delete is committed at once, and the LIST event makes the view call
				// getValueForKey(LIST) again, which re-runs the query.
				getContext().deleteObjects(recordToBeDeleted);
				getContext().commitChanges();
                fireEvent(new CustomValueChangeEvent(ManageSavedFindController.this, LIST));
			}
		} else {
			super.propertyChange(evt);
		}
	}
}
