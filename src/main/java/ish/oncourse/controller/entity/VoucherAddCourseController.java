/*
 * Adds redemption courses to the voucher product being edited by a VoucherProductEditController.
 * The user picks one mode: a single course, every course under a tag, or all currently offered
 * courses. valueChanged enables only the selector that mode needs, performLocalValidation requires
 * that selector's value and toggles the add action, and actionPerformed resolves the courses and
 * links each one to the product through a new VoucherProductCourse. The links are created in the
 * voucher product's own context and are saved only when the parent commits. After adding, the
 * parent's course list is refreshed and the dialog closes.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.cayenne.VoucherProductCourse;
import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.VoucherAddCourseView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class VoucherAddCourseController extends ViewController {

	public static final String ADD_COURSES = "add_courses";
	public static final String ACTION_ADD_COURSE = "action_add_course";
	public static final String ACTION_CANCEL = "action_add_course_cancel";
	public static final String ADD_COURSES_COURSE = "add_courses_course";
	public static final String ADD_COURSES_TAG = "add_courses_tag";
	public static final String ADD_COURSES_ALL = "add_courses_all";
	public static final String COURSE_TAG = "course_tag";
	public static final String COURSE = "course_selected";

	/**
	 * Supplies the voucher product being edited and is notified after each add.
	 */
	private VoucherProductEditController parentController;

	public VoucherAddCourseController(VoucherProductEditController parent, CayenneContext context) {
		// Null is passed as the base parent, so the edit controller is reachable only through
		// parentController.
		super(null, false, context);
		this.parentController = parent;
		init();
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (COURSE_TAG.equals(key)) {
			// Insertion order is kept. If two tag groups return the same key, the later group's
			// tag replaces the earlier entry but keeps its original position.
			Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
			List<Tag> tagGroups = TagRequirement.getTagGroupsFor(Course.class);
			for (Tag tagGroup : tagGroups) {
				tags.putAll(tagGroup.getAllChildren());
			}
			return tags;
		}
		return super.getChoicesForKey(key);
	}

	@Override
	public void init() {
		// The mode defaults to all courses before the view is built; the events below give both
		// selectors the same rights that valueChanged uses for that mode.
		setValueForKey(ADD_COURSES, ADD_COURSES_ALL);

		setViewPanel(new VoucherAddCourseView(this), "CONTROL_PANEL_NONE");
		super.init();

		fireEvent(new AccessRightsChangeEvent(this, COURSE_TAG, 1));
		fireEvent(new AccessRightsChangeEvent(this, COURSE, 1));
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		;
	}

	@Override
	public String getPreferenceIdentifier() {
		return "addCourse";
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);

		if (ADD_COURSES.equals(source.getPropertyKey())) {
			// Each mode gives right 4 to the selector it needs and 1 to the other; all-courses
			// gives 1 to both.
			if (ADD_COURSES_COURSE.equals(value)) {
				fireEvent(new AccessRightsChangeEvent(this, COURSE_TAG, 1));
				fireEvent(new AccessRightsChangeEvent(this, COURSE, 4));
			} else if (ADD_COURSES_TAG.equals(value)) {
				fireEvent(new AccessRightsChangeEvent(this, COURSE_TAG, 4));
				fireEvent(new AccessRightsChangeEvent(this, COURSE, 1));
			} else if (ADD_COURSES_ALL.equals(value)) {
				fireEvent(new AccessRightsChangeEvent(this, COURSE_TAG, 1));
				fireEvent(new AccessRightsChangeEvent(this, COURSE, 1));
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (ACTION_ADD_COURSE.equals(e.getActionCommand())) {
			if (ADD_COURSES_COURSE.equals(getValueForKey(ADD_COURSES))) {
				// The course is cast without a null check here; validation sets the add action's
				// rights from whether a course has been chosen.
				addCourse((Course) getValueForKey(COURSE));
				performParentValidation();

			} else if (ADD_COURSES_TAG.equals(getValueForKey(ADD_COURSES))) {

				Set<Course> courses = new HashSet<Course>();
				List<Tag> tags;
				Tag t = (Tag) getValueForKey(COURSE_TAG);
				// Collects the chosen tag and all its descendants. The HashSet means a course
				// tagged at several levels, for example on both a parent and a child tag, is added
				// once.
				tags = new ArrayList<Tag>(t.getAllChildren().values());
				tags.add(t);
				for (Tag tag : tags) {

					List<? extends TaggablePersistentObject> objects = tag.getRelatedObjects(Course.class);
					for (TaggablePersistentObject o : objects) {
						courses.add((Course) o);
					}
				}
				addCourses(courses);
				performParentValidation();
			} else if (ADD_COURSES_ALL.equals(getValueForKey(ADD_COURSES))) {
				// Only courses flagged as currently offered are selected, and the query runs in
				// this controller's context.
				Expression exp = Course.CURRENTLY_OFFERED.eq(true);
				@SuppressWarnings("unchecked")
				List<Course> courses = getContext().select(SelectQuery.query(Course.class, exp));

				for (Course c : courses) {
					addCourse(c);
				}
				performParentValidation();
			}
			// The dialog is disposed after any add action, including when none of the three modes
			// matches.
			this.dispose();
		} else if (ACTION_CANCEL.equals(e.getActionCommand())) {
			this.dispose();
		} else {
			super.actionPerformed(e);
		}
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult result = super.performLocalValidation();

		if (ADD_COURSES_COURSE.equals(getValueForKey(ADD_COURSES))) {
			if (getValueForKey(COURSE) == null) {
				result.addFailure(ValidationFailure.validationFailure(this, COURSE, "Course is not specified."));
			}
		} else if (ADD_COURSES_TAG.equals(getValueForKey(ADD_COURSES))) {
			if (getValueForKey(COURSE_TAG) == null) {
				result.addFailure(ValidationFailure.validationFailure(this, COURSE_TAG, "Tag is not specified."));
			}
		}

		// The add action follows validation: right 1 while there are failures, 4 once the required
		// selector has a value.
		if (result.hasFailures()) {
			fireEvent(new AccessRightsChangeEvent(this, ACTION_ADD_COURSE, 1));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, ACTION_ADD_COURSE, 4));
		}

		return result;
	}

	/**
	 * Perform adding course to dialogs object graph. Could be called many times but will be committed only on parent controlls save.
	 * 
	 * @param course
	 */
	private void addCourse(Course course) {

		// The course is localized into this controller's context, while the link object below is
		// created in the voucher product's context.
		course = getContext().localObject(course);

		VoucherProduct voucherProduct = getVoucherProduct();
		// Checking if current voucher product is not related with selected course
		if (!voucherProduct.getRedemptionCourses().contains(course)) {
			VoucherProductCourse voucherProductCourse = (VoucherProductCourse) voucherProduct.getObjectContext().newObject(
					VoucherProductCourse.class);
			voucherProductCourse.setVoucherProduct(voucherProduct);
			voucherProductCourse.setCourse(course);
		}
	}

	private void addCourses(Collection<Course> courses) {
		for (Course course : courses) {
			addCourse(course);
		}
	}

	/**
	 * Revalidates parent
	 */
	private void performParentValidation() {
		// Refreshes the parent's course list so the newly linked courses show up there.
		parentController.updateCourseList();
	}

	private VoucherProduct getVoucherProduct() {
		return (VoucherProduct) this.parentController.getRecord();
	}
}
