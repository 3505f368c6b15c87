/*
 * Adds or removes one Tag on each record in a list, reusing MassEditAction's progress and
 * background-job flow. confirmationDialog asks the user, naming the tag path and the highlighted
 * record count. performMassEdit applies the change in a fresh context, validates each record and
 * collects the distinct tagging failures. When any failures exist, it shows them, discards the
 * local changes and returns false, so no completion dialog follows.
 */
package ish.oncourse.actions;

import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.controller.ListController;
import ish.validation.ValidationResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.cayenne.validation.ValidationFailure;

public class MassTagAction<T extends PersistentObjectI> extends MassEditAction<T> {
	private static final long serialVersionUID = 1L;

	private Tag node;
	/**
	 * True adds the tag and false removes it; it also sets the wording of both dialogs.
	 */
	private boolean set;

	public MassTagAction(String text, KeyCode keyCode, Tag node,
			List<T> list, boolean set,ListController<T> controller) {
		// The two-argument super constructor leaves the mask at 0 for the permission check.
		super(text, keyCode);
		this.recordsList = list;
		this.node = node;
		this.setController(controller);
		this.set = set;
	}
	
	@Override
	public ListController<T> getController(){
	 return (ListController<T>)super.getController();
	}

	/**
	 * Builds the path from node up to, but not including, the root tag, with the root side first:
	 * for C under B under root A it yields "B->C", wrapped in quotes.
	 */
	private String getTagPath() {
		String result = null;
		for (Tag n = node; n.getParentTag_2() != null; n = n.getParentTag_2()) {
			result = n.getName() + (result == null ? "" : "->" + result);
		}
		return "\"" + result + "\"";
	}

	@Override
	public boolean confirmationDialog() {
		// Only a result of 1 counts as confirmation; any other choice cancels the action.
		return (1 == getController().getFrame().createModalDialog(
				"You are about to "
						+ (set ? "add" : "remove")
						+ " the tag "
						+ getTagPath()
						+ (set ? " to " : " from ")
						+ getController().highlightedRecordsCount() + " "
						+ getController().getPluralEntityName().toLowerCase()
						+ ".", "Continue", "Cancel"));
	}

	@Override
	public boolean performMassEdit() {
		CayenneContext cc = ContextManager.getNewDedicatedContext();
		Tag nodeCopy = (Tag) cc.localObject(node);
		StringBuilder validationMessage = new StringBuilder();
		Set<String> validationErrors = new HashSet<String>();
		for (PersistentObjectI o : recordsList) {
			ValidationResult resultTemp = new ValidationResult();
			TaggablePersistentObject copy = (TaggablePersistentObject) cc
					.localObject(o);
			if (set) {
				copy.addToTags(nodeCopy);
			} else {
				copy.removeFromTags(nodeCopy);
			}
			// The finally block collects failures even when validateForSave throws, before the
			// exception leaves the method.
			try {
				copy.validateForSave(resultTemp);
			} finally {
				if (resultTemp.hasFailures()) {
					for (ValidationFailure vf : resultTemp.getFailures()) {
						if (vf instanceof ish.validation.ValidationFailure) {
							// Only failures on the taggingRelations property are reported; the set
							// keeps each description once, and repeats are joined with <br>.
							if (((ish.validation.ValidationFailure) vf).getProperty().equals(
									"taggingRelations")) {
								if (validationErrors.add(vf.getDescription())) {
									// add message if there's no such message
									// still
									if (validationMessage.length() > 0) {
										validationMessage.append("<br>");
									}
									validationMessage.append(vf.getDescription());
								}
							}
						}
					}
					// we don't break to allow to update other tagRelations
				}
			}
		}
		if (validationMessage.length() > 0) {
			// this runs in the background job, so the dialog is handed to the event thread
			SwingUtilities.invokeLater(() -> getController().getFrame().createModalDialog(
					"Can't " + (set ? "add tag to" : "remove tag from")
							+ " all these objects:<br>"
							+ validationMessage.toString(), "Ok"));
			// revert local changes
			cc.rollbackChangesLocally();
		}
		// save changes
		cc.commitChanges();
		getController().updateList();
		// Returning false makes MassEditAction skip its completion dialog.
		if (validationMessage.length() > 0) {
			return false;
		}
		return true;
	}
}
