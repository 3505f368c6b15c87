/*
 * Abstract base for list controllers whose search tree offers tag groups for taggable entity
 * types. Its constructors only forward to ListController. Subclasses call addTaggableType,
 * typically while building the search tree. That method fetches the tag groups for the type and
 * adds one tag tree per group to the shared search tree model.
 */
package ish.oncourse.controller.entity;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.Taggable;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;

import java.util.List;

public abstract class TaggableListController<T extends PersistentObject>
		extends ListController<T> {

	public TaggableListController(Class<T> persistentClass, boolean enableCreate,
			boolean enableEdit, boolean enableDelete) {
		super(persistentClass, enableCreate, enableEdit, enableDelete);
	}

	public TaggableListController(Class<T> persistentClass) {
		super(persistentClass);
	}

	public TaggableListController(final Class<T> persistentClass, CayenneContext context) {
		super(persistentClass, context);
	}
	public TaggableListController(Class<T> persistentClass, SavedFind sf) {
		super(persistentClass, sf);
	}

	public TaggableListController(final Class<T> persistentClass, final CayenneContext context,
								  final boolean enableCreate, final boolean enableEdit, final boolean enableDelete, final SavedFind savedFind) {
		super(persistentClass, context, enableCreate, enableEdit, enableDelete, savedFind);
	}

	@Override
	public void preInit() {
		super.preInit();
	}

	protected final void addTaggableType(final Class<? extends Taggable> type,
			String relativeKeyPath) {
		// Same as the three-argument form, with a null prefix.
		addTaggableType(type, relativeKeyPath, null);
	}
	
	/**
	 * Every tag group from TagRequirement.getTagGroupsFor is added with the same key path,
	 * taggable class and prefix. An empty group list adds nothing.
	 */
	protected final void addTaggableType(final Class<? extends Taggable> type,
			String relativeKeyPath, String prefix) {
		List<Tag> tags = TagRequirement.getTagGroupsFor(type);
		TaggableClasses taggableClass = TagRequirement.TAGGABLE_CLASSES.get(type);
		// isAssignableFrom is true when type is Tutor, Student, or any supertype or interface of
		// either. In that case the Contact mapping replaces the type's own, so tutor and student
		// trees are tagged as contacts.
		if(type.isAssignableFrom(Tutor.class) || type.isAssignableFrom(Student.class)){
			taggableClass = TagRequirement.TAGGABLE_CLASSES.get(Contact.class);
		}
		for (Tag tag : tags) {
			getSearchTreeModel().addTagTree(tag, relativeKeyPath, taggableClass, prefix);
		}
	}

}
