/*
 * Checks that a name was entered, then creates a SavedFind in this controller's context with the
 * name, the expression string and the list's entity name. It assigns the current user unless the
 * shared flag is true. The find is added as a custom filter node to the list's search tree only
 * after the parent commit succeeds, so a failed save adds nothing. Closing disposes this sheet and
 * reopens the find sheet when that was the parent.
 */
package ish.oncourse.controller.find;

import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.oncourse.view.find.SaveFindView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sheet that saves the current advanced find of a list under a name, for the current user only or
 * shared with every user. The saved find is added to the list's filter tree.
 */
public class SaveFindController extends ViewController {
	private static final Logger logger = LogManager.getLogger();

	public static final String NAME = "name";
	public static final String SHARED = "shared";

	private final String expression;

	/**
	 * @param parent
	 *            the find sheet or the list itself
	 * @param expression
	 *            the find in its saved form
	 */
	public SaveFindController(ViewController parent, String expression) {
		super(parent, true);
		this.expression = expression;
		// A find is private unless the flag is set to true.
		setValueForKey(SHARED, Boolean.FALSE);
		init();
	}

	@Override
	protected void init() {
		setViewPanel(new SaveFindView(this), CONTROL_PANEL_EDIT);
		super.init();
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_PREV_PROPERTY, 0));
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_NEXT_PROPERTY, 0));
	}

	private ListController<?> getListController() {
		// The parent is either a FindController, whose parent is the list, or the list itself. Any
		// other parent makes these casts throw ClassCastException.
		if (getParentController() instanceof FindController) {
			return (ListController<?>) getParentController().getParentController();
		}
		return (ListController<?>) getParentController();
	}

	@Override
	protected ValidationResult performLocalValidation() {
		ValidationResult result = super.performLocalValidation();
		// Whitespace-only names fail here. Valid names are trimmed before saving, so " Term 1 " is
		// stored as "Term 1".
		if (StringUtils.isBlank((String) getValueForKey(NAME))) {
			result.addFailure(ValidationFailure.validationFailure(this, NAME, "Please enter a name for this find."));
		}
		return result;
	}

	@Override
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress, boolean disposeProgressOnSuccess) {
		processValidation();
		if (getValidationResult().hasFailures()) {
			// On failure the progress is disposed and false is returned before any object is
			// created.
			if (progress != null) {
				progress.dispose();
			}
			return false;
		}
		ListController<?> list = getListController();
		String name = StringUtils.trim((String) getValueForKey(NAME));
		SavedFind savedFind = getContext().newObject(SavedFind.class);
		savedFind.setName(name);
		savedFind.setExpressionString(expression);
		savedFind.setTableName(list.getEntityName());
		// Any value other than Boolean.TRUE, including null, ties the find to the current user.
		// That user is brought into this context with localObject, because Cayenne cannot relate
		// objects from different contexts.
		if (!Boolean.TRUE.equals(getValueForKey(SHARED))) {
			savedFind.setSystemUser((SystemUser) getContext().localObject(LoginController.getCurrentUser()));
		}
		// False is passed for closeFrame so that closing goes through close() below, which also
		// restores the find sheet.
		if (!super.commitChanges(false, progress, disposeProgressOnSuccess)) {
			return false;
		}
		list.getSearchTreeModel().addCustomFilter(new SearchTreeNode(name, savedFind.getExpression(list.getObjectClass())));
		if (closeFrame) {
			close();
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String key = e.getActionCommand();
		// Cancel goes through close() so the find sheet comes back. Other commands go to the
		// superclass.
		if (CONTROL_PANEL_CANCEL_PROPERTY.equals(key)) {
			close();
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Closes this sheet and brings the find sheet back when it was open.
	 */
	private void close() {
		dispose();
		if (getParentController() instanceof FindController) {
			getParentController().getFrame().createSheet(getParentController().getEditView());
		}
	}

	@Override
	public String getPreferenceIdentifier() {
		return "find_save";
	}

	@Override
	public void setFrameTitle(ViewController controller) {
	}
}
