/*
 * Removes one tag from every record of the controller's entity class that carries it, once the
 * user confirms. The confirmation text names the tag by its path and the plural entity name. The
 * edit works on copies in a dedicated context, commits, and then asks the controller to refresh
 * its list.
 */
package ish.oncourse.actions;

import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.controller.ListController;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UntagAllAction<T extends PersistentObjectI> extends MassEditAction<T> {
	private static final Logger logger = LogManager.getLogger();

	private static final long serialVersionUID = 1L;

	private Tag node;
	private ListController<T> controller;

	/**
	 * @param name
	 * @param keyCode
	 * @param node
	 * @param controller
	 */
	public UntagAllAction(String name, KeyCode keyCode, Tag node, ListController<T> controller) {
		super(name, keyCode);
		this.node = node;
		this.controller = controller;
	}

	@Override
	public boolean confirmationDialog() {
		return 1 == controller.getFrame().createModalDialog("You are about to remove the tag " + getTagPath() +
				" from all " + controller.getPluralEntityName().toLowerCase() + ".", "Continue", "Cancel");
	}

	// builds the path of tag names up to, but excluding, the root tag
	private String getTagPath() {
		String result = null;
		// Walks from the tag toward the root and stops at the tag with no parent, so the root's
		// name is never added. For Root->Subjects->Art the path is "Subjects->Art". If the tag is
		// itself the root, result stays null and is quoted as "null".
		for (Tag n = node; n.getParentTag_2() != null; n = n.getParentTag_2()) {
			result = n.getName() + (result == null ? "" : "->" + result);
		}

		return "\"" + result + "\"";
	}

	@Override
	public boolean performMassEdit() {
		CayenneContext cc = ContextManager.getNewDedicatedContext();
		Tag nodeCopy = (Tag) cc.localObject(node);
		// The related objects are copied into a separate list, so the loop does not iterate a
		// collection that removeFromTags may change.
		List<TaggablePersistentObject> copyOfList = new ArrayList<TaggablePersistentObject>(
				nodeCopy.getRelatedObjects(controller.getObjectClass()));
		
		for(TaggablePersistentObject o: copyOfList){
			o.removeFromTags(nodeCopy);
		}

		cc.commitChanges();
		controller.updateList();
		return true;
	}
}
