/*
 * Edits a tag group record and its tree of child tags through string keys the view binds to.
 * selectedTag, starting at the group itself, decides which tag the "selected_node-" keys read and
 * write. The tree model is built lazily from the record and rebuilt whenever tags are added or
 * removed from the popup menu. The "vocab-" keys create or delete the TagRequirement linking the
 * group to a taggable class, the "-isRequired" and "-manyTermsAllowed" keys edit that requirement,
 * and updateAccess pushes new access levels after each such change.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.NodeType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Message;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.Taggable;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.TagGroupsEditView;
import ish.view.components.ProgressComponent;
import ish.view.components.TreeComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Editor of a tag group: its name, the kinds of record its tags apply to (with whether a tag is
 * mandatory and whether only one may be given), and the tree of its tags. A tag picked in the
 * tree is edited under the "selected_node-" keys; the tree's popup menu adds and removes tags.
 */
public class TagGroupsEditController extends EditController<Tag> {

	/**
	 * The kinds of record a tag group can apply to, with the names the view shows, in view order.
	 */
	public static final Map<Class<? extends Taggable>, String> TaggableEntities;

	static {
		// LinkedHashMap keeps this insertion order, and the wrap makes the public map read only.
		Map<Class<? extends Taggable>, String> entities = new LinkedHashMap<>();
		entities.put(Contact.class, "Contacts");
		entities.put(Student.class, "Students");
		entities.put(Tutor.class, "Tutors");
		entities.put(Course.class, "Courses");
		entities.put(CourseClass.class, "Classes");
		entities.put(Enrolment.class, "Enrolments");
		entities.put(Application.class, "Applications");
		entities.put(Site.class, "Sites");
		entities.put(Room.class, "Rooms");
		entities.put(Document.class, "Documents");
		entities.put(Report.class, "Reports");
		entities.put(Message.class, "Messages");
		TaggableEntities = Collections.unmodifiableMap(entities);
	}

	public static final String THIS_OBJECT = "this_object";
	/**
	 * Keys are built from these parts: "selected_node-name" reads the selected tag's name,
	 * "vocab-Course" says whether the group applies to courses, and "Course-isRequired" reads that
	 * requirement's flag.
	 */
	public static final String SELECTED_NODE_PREFIX = "selected_node-";
	public static final String VOCAB_PREFIX = "vocab-";
	public static final String IS_REQUIRED_SUFFIX = "-isRequired";
	public static final String MANY_TERMS_ALLOWED_SUFFIX = "-manyTermsAllowed";
	public static final String TAG_GROUP_SHORT_NAME_VISIBLE = "tag_group_short_name_field_visible";
	public static final String TAG_SHORT_NAME_VISIBLE = "tag_short_name_field_visible";

	/**
	 * The tag the selected_node- keys act on; it is the group record itself until another node is
	 * picked.
	 */
	private Tag selectedTag;
	private DefaultTreeModel treeModel;
	private boolean groupShortNameVisible;
	private boolean tagShortNameVisible;

	public TagGroupsEditController(ViewController parent, CayenneContext context, Tag record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		keyCode = KeyCode.TAG;
		selectedTag = getRecord();
		// Both short name fields start shown only if the group already has a short name.
		groupShortNameVisible = getRecord().getShortName() != null;
		tagShortNameVisible = groupShortNameVisible;
		setViewPanel(new TagGroupsEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
		// The tree popup and the first access levels are set only after super.init() has run on
		// the attached view.
		addTreePopup(getEditView());
		updateAccess();
	}

	@Override
	public String getEntityName() {
		return "Tag group";
	}

	@Override
	public String getRecordDescription() {
		return getRecord().getName();
	}

	/**
	 * Records offer their tag groups from the shared context's cached requirements, so a save drops that cache.
	 */
	@Override
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress, boolean disposeProgressOnSuccess) {
		// The cache is cleared whether or not the save succeeded.
		boolean result = super.commitChanges(closeFrame, progress, disposeProgressOnSuccess);
		ContextManager.getSharedContext().invalidateQueryCacheWithIdentifier(PersistentObject.defaultCacheKeyForEntity(TagRequirement.class));
		return result;
	}

	@Override
	public TreeModel getTreeModelForKey(String key) {
		if (THIS_OBJECT.equals(key)) {
			// One model is kept and reused, so the view and the nodeChanged calls work on the same
			// nodes.
			if (treeModel == null) {
				treeModel = new DefaultTreeModel(treeNode(getRecord()));
			}
			return treeModel;
		}
		return super.getTreeModelForKey(key);
	}

	private DefaultMutableTreeNode treeNode(final Tag tag) {
		// The node's label is read from the tag each time toString is called, giving an empty
		// string for a nameless tag.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(tag) {
			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				return tag.getName() == null ? "" : tag.getName();
			}
		};
		// Recursion copies the whole subtree beneath the tag, in getChildTags order.
		for (Tag child : tag.getChildTags()) {
			node.add(treeNode(child));
		}
		return node;
	}

	private void rebuildTree() {
		treeModel = new DefaultTreeModel(treeNode(getRecord()));
		fireEvent(new CustomValueChangeEvent(this, THIS_OBJECT));
	}

	@Override
	public Object getValueForKey(String key) {
		if (key == null) {
			return null;
		}
		if (THIS_OBJECT.equals(key)) {
			return selectedTag;
		} else if (TAG_GROUP_SHORT_NAME_VISIBLE.equals(key)) {
			return groupShortNameVisible;
		} else if (TAG_SHORT_NAME_VISIBLE.equals(key)) {
			return tagShortNameVisible;
		} else if (key.startsWith(SELECTED_NODE_PREFIX)) {
			// The rest of the key is a Tag property: "selected_node-name" returns the selected
			// tag's name.
			return selectedTag == null ? null : selectedTag.getValueForKey(key.substring(SELECTED_NODE_PREFIX.length()));
		} else if (key.startsWith(VOCAB_PREFIX)) {
			// True when a requirement exists for the class of that simple name, so "vocab-Course"
			// tells whether the group applies to courses.
			return requirementFor(key.substring(VOCAB_PREFIX.length())) != null;
		} else if (key.endsWith(IS_REQUIRED_SUFFIX)) {
			// The class name is the key with the suffix cut off, so "Room-isRequired" looks up
			// "Room" and gives null when the group does not apply to rooms.
			TagRequirement requirement = requirementFor(key.substring(0, key.length() - IS_REQUIRED_SUFFIX.length()));
			return requirement == null ? null : requirement.getIsRequired();
		} else if (key.endsWith(MANY_TERMS_ALLOWED_SUFFIX)) {
			TagRequirement requirement = requirementFor(key.substring(0, key.length() - MANY_TERMS_ALLOWED_SUFFIX.length()));
			return requirement == null ? null : requirement.getManyTermsAllowed();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		if (THIS_OBJECT.equals(key)) {
			// Any value that is not a Tag, such as null when nothing is picked, falls back to the
			// group record.
			selectedTag = value instanceof Tag ? (Tag) value : getRecord();
			fireSelectedTagChanged();
		} else if (TAG_GROUP_SHORT_NAME_VISIBLE.equals(key)) {
			groupShortNameVisible = Boolean.TRUE.equals(value);
			updateAccess();
		} else if (TAG_SHORT_NAME_VISIBLE.equals(key)) {
			tagShortNameVisible = Boolean.TRUE.equals(value);
			updateAccess();
		} else if (key.startsWith(SELECTED_NODE_PREFIX)) {
			// With no tag selected the value is dropped.
			if (selectedTag != null) {
				String property = key.substring(SELECTED_NODE_PREFIX.length());
				selectedTag.setValueForKey(property, value);
				if (Tag.NAME.getName().equals(property)) {
					// A name change redraws that tag's tree node; findNode falls back to the root
					// if the tag is not in the tree.
					treeModel.nodeChanged(findNode(selectedTag));
					if (selectedTag == getRecord()) {
						// When the selected tag is the group itself, the group's own name field is
						// told as well, since both keys show the same value.
						fireEvent(new CustomValueChangeEvent(this, Tag.NAME.getName()));
					}
				}
			}
		} else if (key.startsWith(VOCAB_PREFIX)) {
			setApplies(key.substring(VOCAB_PREFIX.length()), Boolean.TRUE.equals(value));
		} else if (key.endsWith(IS_REQUIRED_SUFFIX)) {
			TagRequirement requirement = requirementFor(key.substring(0, key.length() - IS_REQUIRED_SUFFIX.length()));
			if (requirement != null) {
				// Nothing changes when the group does not apply to that class, since there is no
				// requirement to hold the flag.
				requirement.setIsRequired(Boolean.TRUE.equals(value));
			}
		} else if (key.endsWith(MANY_TERMS_ALLOWED_SUFFIX)) {
			TagRequirement requirement = requirementFor(key.substring(0, key.length() - MANY_TERMS_ALLOWED_SUFFIX.length()));
			if (requirement != null) {
				requirement.setManyTermsAllowed(Boolean.TRUE.equals(value));
			}
		} else {
			super.setValueForKey(key, value);
			// The group's name is also the root node's label, so the root is redrawn and, when the
			// group is the selection, the selected-node name field is refreshed.
			if (Tag.NAME.getName().equals(key) && treeModel != null) {
				treeModel.nodeChanged((DefaultMutableTreeNode) treeModel.getRoot());
				if (selectedTag == getRecord()) {
					fireEvent(new CustomValueChangeEvent(this, SELECTED_NODE_PREFIX + Tag.NAME.getName()));
				}
			}
		}
	}

	/**
	 * Refreshes the four selected-node fields after selectedTag changes.
	 */
	private void fireSelectedTagChanged() {
		fireEvent(new CustomValueChangeEvent(this, SELECTED_NODE_PREFIX + Tag.NAME.getName()));
		fireEvent(new CustomValueChangeEvent(this, SELECTED_NODE_PREFIX + Tag.SHORT_NAME.getName()));
		fireEvent(new CustomValueChangeEvent(this, SELECTED_NODE_PREFIX + Tag.CONTENTS.getName()));
		fireEvent(new CustomValueChangeEvent(this, SELECTED_NODE_PREFIX + Tag.IS_WEB_VISIBLE.getName()));
	}

	/**
	 * The requirement making this group apply to the taggable class of the given simple name.
	 */
	private TagRequirement requirementFor(String simpleName) {
		// A name matching no entry in TAGGABLE_CLASSES gives null, and requirements with a null
		// identifier are skipped, so the lookup then returns null.
		TaggableClasses taggableClass = taggableClassFor(simpleName);
		for (TagRequirement requirement : getRecord().getTagRequirements()) {
			if (requirement.getEntityIdentifier() != null && requirement.getEntityIdentifier().equals(taggableClass)) {
				return requirement;
			}
		}
		return null;
	}

	private static TaggableClasses taggableClassFor(String simpleName) {
		for (Map.Entry<Class<?>, TaggableClasses> entry : TagRequirement.TAGGABLE_CLASSES.entrySet()) {
			// Matching is by simple name only, and the first entry in the map's iteration order
			// wins.
			if (entry.getKey().getSimpleName().equals(simpleName)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private void setApplies(String simpleName, boolean applies) {
		TagRequirement requirement = requirementFor(simpleName);
		// A new requirement defaults to optional and to allowing many tags, and is tied to the
		// group.
		if (applies && requirement == null) {
			requirement = getContext().newObject(TagRequirement.class);
			requirement.setEntityIdentifier(taggableClassFor(simpleName));
			requirement.setIsRequired(Boolean.FALSE);
			requirement.setManyTermsAllowed(Boolean.TRUE);
			requirement.setTag(getRecord());
		} else if (!applies && requirement != null) {
			// Unticking deletes the requirement in the context; it leaves the database only when
			// the context is saved.
			getContext().deleteObjects(requirement);
		}
		// Both option fields are refreshed and access recomputed, since they depend on whether a
		// requirement now exists.
		fireEvent(new CustomValueChangeEvent(this, simpleName + IS_REQUIRED_SUFFIX));
		fireEvent(new CustomValueChangeEvent(this, simpleName + MANY_TERMS_ALLOWED_SUFFIX));
		updateAccess();
	}

	/**
	 * The requirement options can be changed only for kinds of record the group applies to; the
	 * abbreviated name fields show when their checkbox is ticked.
	 */
	private void updateAccess() {
		// For a group that can be saved and applies to Courses, the Course option fields get 5
		// while Rooms, with no requirement, get 1; a hidden short name field gets 0.
		int editable = canSaveRecord() ? 5 : 1;
		for (Class<? extends Taggable> clazz : TaggableEntities.keySet()) {
			int access = requirementFor(clazz.getSimpleName()) != null ? editable : 1;
			fireEvent(new AccessRightsChangeEvent(this, clazz.getSimpleName() + IS_REQUIRED_SUFFIX, access));
			fireEvent(new AccessRightsChangeEvent(this, clazz.getSimpleName() + MANY_TERMS_ALLOWED_SUFFIX, access));
		}
		fireEvent(new AccessRightsChangeEvent(this, Tag.SHORT_NAME.getName(), groupShortNameVisible ? editable : 0));
		fireEvent(new AccessRightsChangeEvent(this, SELECTED_NODE_PREFIX + Tag.SHORT_NAME.getName(), tagShortNameVisible ? editable : 0));
	}

	private DefaultMutableTreeNode findNode(Tag tag) {
		// Nodes are searched depth first by identity, since each node's user object is the very
		// Tag instance.
		java.util.Enumeration<?> nodes = ((DefaultMutableTreeNode) treeModel.getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == tag) {
				return node;
			}
		}
		return (DefaultMutableTreeNode) treeModel.getRoot();
	}

	/**
	 * Tags are added below the selected tag and removed (with the tags below them) from the tree's
	 * popup menu.
	 */
	private void addTreePopup(Container container) {
		// Walks the nested containers recursively to attach the listener to every TreeComponent
		// found.
		for (Component component : container.getComponents()) {
			if (component instanceof TreeComponent) {
				((TreeComponent) component).getTree().addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						// Both press and release are checked because Swing platforms differ in
						// which of the two is the popup trigger.
						showTreePopup(e);
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						showTreePopup(e);
					}
				});
			} else if (component instanceof Container) {
				addTreePopup((Container) component);
			}
		}
	}

	private void showTreePopup(MouseEvent e) {
		if (!e.isPopupTrigger() || !canSaveRecord()) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		JMenuItem add = new JMenuItem("Add tag");
		add.addActionListener(event -> addChildTag());
		popup.add(add);
		// The group itself is never offered for removal from its own tree.
		if (selectedTag != null && selectedTag != getRecord()) {
			JMenuItem remove = new JMenuItem("Remove tag " + selectedTag.getName());
			remove.addActionListener(event -> removeSelectedTag());
			popup.add(remove);
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	private void addChildTag() {
		// New tags go under the selected tag, or under the group when nothing is selected.
		Tag parent = selectedTag == null ? getRecord() : selectedTag;
		Tag tag = getContext().newObject(Tag.class);
		tag.setName("New tag");
		tag.setNodeType(NodeType.TAG);
		tag.setIsVocabulary(Boolean.FALSE);
		tag.setIsWebVisible(Boolean.TRUE);
		tag.setParentTag(parent);
		// The new tag becomes the selection, so its fields are the ones shown for editing.
		selectedTag = tag;
		rebuildTree();
		fireSelectedTagChanged();
		processValidation();
	}

	private void removeSelectedTag() {
		Tag tag = selectedTag;
		// The tag returned by getParentTag_2 becomes the selection before the subtree is deleted.
		selectedTag = tag.getParentTag_2();
		deleteWithChildren(tag);
		rebuildTree();
		fireSelectedTagChanged();
		processValidation();
	}

	private void deleteWithChildren(Tag tag) {
		// Children are copied first because detaching them changes the collection being looped
		// over; deletion works from the leaves up, each tag detached from its parent before it
		// goes.
		for (Tag child : new java.util.ArrayList<>(tag.getChildTags())) {
			deleteWithChildren(child);
		}
		tag.setParentTag(null);
		getContext().deleteObjects(tag);
	}
}
