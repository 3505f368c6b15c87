/*
 * Drives a dialog that collects course classes and hands each one to an AddClassDelegate. The user
 * picks one of four modes (tagged classes, all current classes, a course's classes, or one class);
 * updateGui then enables only the pickers that mode uses, and valueChanged keeps the dependent
 * pickers, the info label and validation in step. getClassList builds the class set for the info
 * count, the course-mode validation and the Add action, and every path through it drops classes
 * the delegate reports as already added. On Add each class is rebound to this controller's context
 * before the delegate receives it, and the dialog is disposed.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.AddClassView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class AddClassController extends ViewController {

	/**
	 * Key holding the selected mode; its value is one of the ADD_CLASSES_* strings below, which
	 * every mode check in this class compares against.
	 */
	public static final String ADD_CLASSES = "add_classes";
	public static final String ADD_CLASSES_TAG = "add_classes_cat";
	public static final String ADD_CLASSES_COURSE = "add_classes_course";
	public static final String ADD_CLASSES_CLASS = "add_classes_class";
	public static final String ADD_CLASSES_ALL = "add_classes_all";
	/**
	 * TAGS, COURSE and COURSE_CLASS_CODE hold a Tag, a Course and a CourseClass object
	 * respectively, as the casts in getClassList show, not code strings.
	 */
	public static final String TAGS = "tags";
	public static final String COURSE = "course_code";
	public static final String COURSE_CLASS_CODE = "cclass_code";
	/**
	 * Computed key: its text is built in getValueForKey rather than stored.
	 */
	public static final String INFO_LABEL = "info_label";
	public static final String ACTION_ADD_CLASS_ADD = "add_class_add";
	public static final String ACTION_ADD_CLASS_CANCEL = "add_class_cancel";
	/**
	 * Keeps classes that are not cancelled and either have no end time or end at or after the time
	 * of the call. The OR is grouped before the AND.
	 */
	private static Expression currentClassFilter() {
		return CourseClass.END_DATE_TIME.isNull().orExp(CourseClass.END_DATE_TIME.gte(Calendar.getInstance().getTime())).andExp(
				CourseClass.IS_CANCELLED.ne(true));
	}
	/**
	 * Set once in the constructor; used both to add classes and, through filterAddedClasses, to
	 * exclude classes already added.
	 */
	private AddClassDelegate delegate;

	public AddClassController(ViewController parent, CayenneContext context, AddClassDelegate delegate) {
		super(parent, true, context);
		this.delegate = delegate;
		// delegate is assigned before init so any class list built during init can consult it.
		init();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		Map<String, Tag> nodes;
		switch (key) {
		case TAGS:
			nodes = new LinkedHashMap<String, Tag>();

			// Course tag groups come first and class tag groups after them. Because putAll
			// overwrites, a child key found in both keeps the later entry, and LinkedHashMap keeps
			// group order for display.
			List<Tag> tagGroups = TagRequirement.getTagGroupsFor(Course.class);
			tagGroups.addAll(TagRequirement.getTagGroupsFor(CourseClass.class));

			for (Tag tagGroup : tagGroups) {
				nodes.putAll((Map<String, Tag>) tagGroup.getAllChildren());
			}

			return nodes;

		case COURSE_CLASS_CODE:

			LinkedHashMap<String, CourseClass> map = new LinkedHashMap<String, CourseClass>();
			// Empty until a course is chosen. After that, the course's classes are keyed by class
			// code, so of two classes sharing a code only the later one stays.
			if (getValueForKey(COURSE) != null) {
				Course course = (Course) getValueForKey(COURSE);
				for (int i = 0; i < course.getCourseClasses().size(); i++) {
					CourseClass cc = (CourseClass) course.getCourseClasses().get(i);
					map.put(cc.getCode(), cc);
				}

			}
			return map;

		case ADD_CLASSES:

			// The insertion order is the order the options are offered; each label maps to its
			// mode string.
			LinkedHashMap<String, String> map2 = new LinkedHashMap<String, String>();
			map2.put("classes tagged with", ADD_CLASSES_TAG);
			map2.put("all current and pending classes", ADD_CLASSES_ALL);
			map2.put("classes from a course", ADD_CLASSES_COURSE);
			map2.put("a class", ADD_CLASSES_CLASS);
			return map2;

		default:
			return super.getChoicesForKey(key);
		}
	}

	@Override
	protected void init() {
		// Tag mode is the default, and every picker starts empty; these values are seeded before
		// the view is built.
		setValueForKey(ADD_CLASSES, ADD_CLASSES_TAG);
		setValueForKey(COURSE_CLASS_CODE, null);
		setValueForKey(COURSE, null);
		setValueForKey(TAGS, null);
		setViewPanel(new AddClassView(this), "CONTROL_PANEL_NONE");

		// super.init runs after the view panel is set, and updateGui runs last, so the mode's
		// field states and validation apply to an initialised view.
		super.init();
		updateGui();
	}

	@Override
	public void setDefaultButton() {
		// Marks the Add action as the frame's default button.
		fireEvent(new CustomPropertyChangeEvent(this, ACTION_ADD_CLASS_ADD, "default_button_changed", getFrame()));
	}

	@Override
	public void setFrameTitle(ViewController controller) {
	}

	@Override
	public String getPreferenceIdentifier() {
		return "addClass";
	}

	private void addClasses(List<CourseClass> classes) {
		for (CourseClass c : classes) {
			addClass(c);
		}
	}

	private void addClass(CourseClass c) {
        // localObject gives the copy of the class registered in this controller's context; that
        // copy, not the argument, reaches the delegate.
        c = (CourseClass) getContext().localObject(c);
		delegate.addClass(c);
	}

	@Override
	public Object getValueForKey(String key) {
		// In class mode the label is "Starting " plus the class's displayable start date, or empty
		// if no class or start date is set. Other modes show the count: 12 addable classes give
		// "12 classes will be added", and none gives "0 classes will be added".
		if (INFO_LABEL.equals(key)) {
			if (null == getClassList()) {
				return "";
			}
			StringBuilder buff = new StringBuilder();
			if (ADD_CLASSES_CLASS.equals(getValueForKey(ADD_CLASSES))) {
				if (getValueForKey(COURSE_CLASS_CODE) != null && ((CourseClass) getValueForKey(COURSE_CLASS_CODE)).getStartDateTime() != null) {
					buff.append("Starting ");
					buff.append(((CourseClass) getValueForKey(COURSE_CLASS_CODE)).getDisplayableStartDate());
				}

			} else {
				buff.append(getClassList().size());
				buff.append(" classes will be added");
			}
			return buff.toString();
		}
		return super.getValueForKey(key);
	}

	/**
	 * Returns a new list in source order, minus the classes the delegate reports as added; an
	 * empty source gives an empty list.
	 */
	private List<CourseClass> filterAddedClasses(List<CourseClass> source) {
		ArrayList<CourseClass> result = new ArrayList<>();
		for (CourseClass courseClass : source) {
			if (!delegate.isAdded(courseClass)) {
				result.add(courseClass);
			}
		}
		return result;
	}

	private List<CourseClass> getClassList() {
		List<CourseClass> result = Collections.emptyList();
		// instanceof also rejects null, so a mode whose picker is empty falls through and yields
		// an empty list.
		if (ADD_CLASSES_COURSE.equals(getValueForKey(ADD_CLASSES)) && getValueForKey(COURSE) instanceof Course) {

			Course course = (Course) getValueForKey(COURSE);
			// Course mode keeps only the course's classes that pass currentClassFilter, which is
			// rebuilt on each call and so uses the current time.
			result = currentClassFilter().filterObjects(course.getCourseClasses());

		} else if (ADD_CLASSES_CLASS.equals(getValueForKey(ADD_CLASSES)) && getValueForKey(COURSE_CLASS_CODE) instanceof CourseClass) {

			// Single-class mode does not apply currentClassFilter().
			result = Collections.singletonList((CourseClass) getValueForKey(COURSE_CLASS_CODE));

		} else if (ADD_CLASSES_ALL.equals(getValueForKey(ADD_CLASSES))) {

			// Queries every class in the context that passes currentClassFilter, with no course or
			// tag restriction.
			result = getContext().select(SelectQuery.query(CourseClass.class, currentClassFilter()));

		} else if (ADD_CLASSES_TAG.equals(getValueForKey(ADD_CLASSES))) {

			Tag node = (Tag) getValueForKey(TAGS);
			// A fresh mutable list is needed for the adds below. With no tag chosen, the empty
			// list still passes through the filter.
			result = new ArrayList<>();
			if (node != null) {

				// Takes the classes of tagged courses plus directly tagged classes, then applies
				// currentClassFilter().
				List<? extends TaggablePersistentObject> objects = node.getRelatedObjects(Course.class, CourseClass.class);
				// A Course contributes all of its classes and a CourseClass contributes itself;
				// other object types are ignored.
				for (TaggablePersistentObject o : objects) {
					if (o instanceof Course) {
						result.addAll(((Course) o).getCourseClasses());
					} else if (o instanceof CourseClass) {
						result.add((CourseClass) o);
					}
				}

			}
			result = currentClassFilter().filterObjects(result);

		}
		// Every mode, including an unmatched one that keeps the empty list, ends in this filter.
		return filterAddedClasses(result);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (ACTION_ADD_CLASS_ADD.equals(e.getActionCommand())) {
			// The list is rebuilt at click time, so it reflects the current selections and the
			// delegate's current added set.
			addClasses(getClassList());

			this.dispose();

		} else if (ACTION_ADD_CLASS_CANCEL.equals(e.getActionCommand())) {
			this.dispose();
		} else {
			super.actionPerformed(e);
		}

	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);

		if (ADD_CLASSES.equals(source.getPropertyKey())) {
			updateGui();
		} else if (COURSE.equals(source.getPropertyKey())) {

			// A new course preselects the first class in the code map. If the course has no
			// classes or the course was cleared, the class is set to null; both the class picker
			// and the label are then refreshed.
			if (getChoicesForKey(COURSE_CLASS_CODE).size() == 0) {
				setValueForKey(COURSE_CLASS_CODE, null);
			} else {
				setValueForKey(COURSE_CLASS_CODE, (getChoicesForKey(COURSE_CLASS_CODE)).values().iterator().next());
			}
			fireEvent(new CustomValueChangeEvent(this, COURSE_CLASS_CODE));
			fireEvent(new CustomValueChangeEvent(this, INFO_LABEL));

		} else if (COURSE_CLASS_CODE.equals(source.getPropertyKey())) {
			fireEvent(new CustomValueChangeEvent(this, INFO_LABEL));
		} else if (TAGS.equals(source.getPropertyKey())) {
			fireEvent(new CustomValueChangeEvent(this, INFO_LABEL));
		}
		// Validation reruns after every change, including changes to keys not matched above.
		processValidation();
	}

	private void updateGui() {

		// Each mode switch clears the chosen class, so a class picked in single-class mode is
		// never carried into another mode.
		setValueForKey(COURSE_CLASS_CODE, null);
		// Access level 4 goes to the pickers the mode uses and 0 to the rest: all mode uses none,
		// course mode uses COURSE, class mode uses COURSE and COURSE_CLASS_CODE, and tag mode uses
		// TAGS.
		if (ADD_CLASSES_ALL.equals(getValueForKey(ADD_CLASSES))) {
			fireEvent(new AccessRightsChangeEvent(this, COURSE, 0));
			fireEvent(new AccessRightsChangeEvent(this, COURSE_CLASS_CODE, 0));
			fireEvent(new AccessRightsChangeEvent(this, TAGS, 0));

		} else if (ADD_CLASSES_COURSE.equals(getValueForKey(ADD_CLASSES))) {
			fireEvent(new AccessRightsChangeEvent(this, COURSE, 4));
			fireEvent(new AccessRightsChangeEvent(this, COURSE_CLASS_CODE, 0));
			fireEvent(new AccessRightsChangeEvent(this, TAGS, 0));

		} else if (ADD_CLASSES_CLASS.equals(getValueForKey(ADD_CLASSES))) {

			fireEvent(new AccessRightsChangeEvent(this, COURSE, 4));
			fireEvent(new AccessRightsChangeEvent(this, COURSE_CLASS_CODE, 4));
			fireEvent(new AccessRightsChangeEvent(this, TAGS, 0));

		} else if (ADD_CLASSES_TAG.equals(getValueForKey(ADD_CLASSES))) {

			fireEvent(new AccessRightsChangeEvent(this, COURSE, 0));
			fireEvent(new AccessRightsChangeEvent(this, COURSE_CLASS_CODE, 0));
			fireEvent(new AccessRightsChangeEvent(this, TAGS, 4));

		}

		// Every picker and the label are refreshed after the access changes, then validation runs.
		fireEvent(new CustomValueChangeEvent(this, COURSE));
		fireEvent(new CustomValueChangeEvent(this, COURSE_CLASS_CODE));
		fireEvent(new CustomValueChangeEvent(this, TAGS));
		fireEvent(new CustomValueChangeEvent(this, INFO_LABEL));
		processValidation();

	}

	@Override
	public ValidationResult performLocalValidation() {
		// Class validation
		ValidationResult vr = super.performLocalValidation();
		if (ADD_CLASSES_ALL.equals(getValueForKey(ADD_CLASSES))) {
			// All mode enables Add without building the class list.
			enableAddButton(true);
		} else if (ADD_CLASSES_COURSE.equals(getValueForKey(ADD_CLASSES))) {
			if (getValueForKey(COURSE) != null) {

				// A course with no current, not-yet-added classes disables Add and records a
				// failure on COURSE.
				if (getClassList().size() == 0) {
					enableAddButton(false);
					vr.addFailure(ValidationFailure.validationFailure(this, COURSE, "No classes from selected course can be added"));
				} else {
					enableAddButton(true);
				}

			} else {
				vr.addFailure(ValidationFailure.validationFailure(this, COURSE, "Please enter a course code"));
				enableAddButton(false);
			}
		} else if (ADD_CLASSES_CLASS.equals(getValueForKey(ADD_CLASSES))) {
			if (getValueForKey(COURSE_CLASS_CODE) != null) {
				enableAddButton(true);

			} else {
				// In class mode, the failure for a missing class is recorded against the COURSE
				// key.
				vr.addFailure(ValidationFailure.validationFailure(this, COURSE, "Please enter a course code"));
				enableAddButton(false);
			}
		} else if (ADD_CLASSES_TAG.equals(getValueForKey(ADD_CLASSES))) {
			if (getValueForKey(TAGS) != null) {
				enableAddButton(true);
			} else {
				vr.addFailure(ValidationFailure.validationFailure(this, TAGS, "Please enter a tag"));
				enableAddButton(false);
			}
		}
		return vr;
	}

	private void enableAddButton(boolean enable) {
		if (enable) {
			// The Add action gets level 4 when enabled and 1 when disabled.
			fireEvent(new AccessRightsChangeEvent(this, ACTION_ADD_CLASS_ADD, 4));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, ACTION_ADD_CLASS_ADD, 1));
		}
	}

	/**
	 * Implemented by the dialog's owner: addClass receives each chosen class, and isAdded lets
	 * filterAddedClasses keep present classes out of both the count and the add.
	 */
	interface AddClassDelegate {
		void addClass(CourseClass courseClass);

		boolean isAdded(CourseClass courseClass);
	}
}
