package ish.oncourse.entity.services;

import ish.oncourse.cayenne.Course;

/**
 * Shared service for Course records.
 */
public class CourseService {

	/**
	 * @return the number of the course's classes that are not cancelled and have not ended before today
	 */
	public Integer getCurrentClassesCount(Course course) {
		if (course.isNewRecord()) {
			return 0;
		}
		return course.getCurrentClasses().size();
	}
}
