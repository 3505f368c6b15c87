/*
 * Picker sheet that relates the controller's course to another course or to a product. Two lookup
 * fields search courses, by code and by name, and a third searches products. refusal rejects the
 * course itself and anything already related. addPicked creates either a CourseCourseRelation or a
 * CourseProductRelation in the picker's context, then fires a change event on the related-items
 * key.
 */
package ish.oncourse.view.entity;

import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseCourseRelation;
import ish.oncourse.cayenne.CourseProductRelation;
import ish.oncourse.cayenne.CourseRelation;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.entity.CourseEditController;

import net.miginfocom.swing.MigLayout;

/**
 * Sheet picking a course (by code or name) or a product (by name) related to the course edited.
 */
public class CourseRelationDialog extends RecordPickerDialog {
	private static final long serialVersionUID = 1L;

	public CourseRelationDialog(CourseEditController controller) {
		super(controller);
		setLayout(new MigLayout("wrap 2", "[grow, fill, 40%][grow, fill, 60%]", "[][]20:push[]"));
		add(addField(Course.class, "Course code", Course.CODE.getName()));
		add(addField(Course.class, "Course name", Course.NAME.getName()));
		add(addField(Product.class, "or product", Product.NAME.getName()), "span 2");
		add(cancelButton, "skip 1, split 2, growx 0, align right");
		add(okayButton, "growx 0");
	}

	@Override
	protected String refusal(PersistentObject record) {
		if (record.equals(course())) {
			return "A course cannot be related to itself";
		}
		@SuppressWarnings("unchecked")
		Iterable<CourseRelation> relations = (Iterable<CourseRelation>) course().getValueForKey(Course.RELATED_COURSES_PRODUCTS_PROP);
		for (CourseRelation relation : relations) {
			// A course counts as related whether it sits on the from side or the to side of an
			// existing relation. So if A is already linked to B, picking B for A is refused, and
			// so is picking A for B.
			if (relation instanceof CourseCourseRelation && (record.equals(((CourseCourseRelation) relation).getFromCourse())
					|| record.equals(((CourseCourseRelation) relation).getToCourse()))) {
				return "This course is related already";
			}
			if (relation instanceof CourseProductRelation && record.equals(((CourseProductRelation) relation).getProduct())) {
				return "This product is related already";
			}
		}
		return null;
	}

	@Override
	protected void addPicked(PersistentObject record) {
		// Any record that is not a Course is cast to Product, which matches the two entity classes
		// the lookup fields offer.
		if (record instanceof Course) {
			CourseCourseRelation relation = getContext().newObject(CourseCourseRelation.class);
			relation.setFromCourse(course());
			relation.setToCourse((Course) record);
		} else {
			CourseProductRelation relation = getContext().newObject(CourseProductRelation.class);
			relation.setCourse(course());
			relation.setProduct((Product) record);
		}
		controller.fireEvent(new CustomValueChangeEvent(controller, Course.RELATED_COURSES_PRODUCTS_PROP));
	}

	private Course course() {
		return (Course) controller.getRecord();
	}
}
