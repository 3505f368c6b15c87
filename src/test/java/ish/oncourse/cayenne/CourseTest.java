/*
 * Checks that getFirstAvailableClassAfter picks the class that starts first after the given date,
 * among open classes timed in days from now.
 */
package ish.oncourse.cayenne;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;

import org.junit.jupiter.api.Test;

class CourseTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Adds an active, uncancelled class with ten places that starts the given number of days from
	 * now (negative is in the past) and lasts one day.
	 */
	private static CourseClass openClass(Course course, long startsInDays) {
		CourseClass courseClass = new CourseClass();
		courseClass.setStartDateTime(new Date(System.currentTimeMillis() + startsInDays * DAY));
		courseClass.setEndDateTime(new Date(System.currentTimeMillis() + (startsInDays + 1) * DAY));
		courseClass.setMaximumPlaces(10);
		courseClass.setIsActive(true);
		courseClass.setIsCancelled(false);
		course.addToCourseClasses(courseClass);
		return courseClass;
	}

	@Test
	void firstAvailableClassAfterADateIsTheFirstStartingAfterThatDate() {
		Course course = new Course();
		CourseClass lastMonth = openClass(course, -30);
		openClass(course, 10);
		// The cut-off is sixty days ago, so the class thirty days ago, not the one in ten days, is
		// the first after it.
		assertSame(lastMonth, course.getFirstAvailableClassAfter(new Date(System.currentTimeMillis() - 60 * DAY)));
	}
}
