/*
 * Shows a related course as one line of text: the course name followed by its current class count
 * in parentheses, for example "Pottery (2 classes)".
 */
package ish.oncourse.qe.item.enrolment;

import ish.oncourse.cayenne.Course;

public class QERelatedCourseLine extends QERelatedItemLine<Course> {

	public static final String COURSE_LINE_TEXT_FORMAT = "%s (%s)";
	
	private static final String NO_CLASSES_MESSAGE = "no classes";
	private static final String ONE_CLASS_MESSAGE = "1 class";
	private static final String CLASSES_MESSAGE = " classes";
	
	public QERelatedCourseLine(Course relatedObject) {
		super(relatedObject);
	}

	@Override
	public void update() {
		getRelatedItemName().setValue(String.format(COURSE_LINE_TEXT_FORMAT,
				getRelatedObject().getName(),
				getClassesCount()));
	}
	
	/**
	 * A count of 0 gives "no classes" and 1 gives "1 class". Any other value, including a negative
	 * one, gives the number plus " classes", so 5 gives "5 classes".
	 */
	private String getClassesCount() {
		int classesCount = getRelatedObject().getCurrentClassesCount();
		
		return classesCount == 0
				? NO_CLASSES_MESSAGE
				: classesCount == 1
					? ONE_CLASS_MESSAGE
					: classesCount + CLASSES_MESSAGE;		
	}
}
