/*
 * Renders a course relation row as the related course's code and name, or as a product's SKU and
 * name. The relation comes from the cell value, or from the row of a Table when the value is
 * something else. The course being edited comes from the controller of the enclosing view, so a
 * course relation is shown from that course's side.
 */
package ish.oncourse.view.cell;

import ish.event.CustomComponentListener;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseCourseRelation;
import ish.oncourse.cayenne.CourseProductRelation;
import ish.oncourse.cayenne.CourseRelation;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.EditController;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders a course relation by the related course (code and name), or the related product,
 * seen from the course being edited.
 */
public class TableCellRendererCourseRelation extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A value that is not a CourseRelation falls back to the row's record; for a plain JTable
		// this gives null and so an empty text.
		PersistentObjectI record = value instanceof CourseRelation ? (PersistentObjectI) value : rowRecord(table, row);
		Object edited = null;
		// Walks up the table's parents; if none has a listener, edited stays null and the
		// to-course is always shown.
		CustomComponentListener controller = controllerOf(table);
		if (controller instanceof EditController) {
			edited = ((EditController<?>) controller).getRecord();
		}
		// Runs before setText so font, colours and alignment come from the base renderer; only its
		// text is then replaced.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setText(describe(record, edited));
		return this;
	}

	static String describe(PersistentObjectI record, Object editedCourse) {
		if (record instanceof CourseCourseRelation) {
			CourseCourseRelation relation = (CourseCourseRelation) record;
			Course other = relation.getToCourse();
			// E.g. a relation from A to B viewed while editing B: the to-course B equals the
			// edited course, so A is shown instead.
			if (other != null && other.equals(editedCourse)) {
				other = relation.getFromCourse();
			}
			return other == null ? "" : other.getCode() + " " + other.getName();
		}
		if (record instanceof CourseProductRelation) {
			CourseProductRelation relation = (CourseProductRelation) record;
			return relation.getProduct() == null ? "" : relation.getProduct().getSku() + " " + relation.getProduct().getName();
		}
		return record == null ? "" : record.toString();
	}
}
