package ish.oncourse.entity.services;

import ish.messaging.ITutorAttendance;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.TutorAttendance;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shared service for Session records.
 */
public class SessionService {

	/**
	 * @return the length of the session in milliseconds, or null when its start or end is not set
	 */
	public Long getDuration(Session session) {
		if (session.getStartDatetime() == null || session.getEndDatetime() == null) {
			return null;
		}
		return session.getEndDatetime().getTime() - session.getStartDatetime().getTime();
	}

	/**
	 * @return the length of the session in hours, to two decimal places; zero when its start or end is not set
	 */
	public BigDecimal getDurationInHours(Session session) {
		Long duration = getDuration(session);
		if (duration == null) {
			return BigDecimal.ZERO;
		}
		return BigDecimal.valueOf(duration).divide(BigDecimal.valueOf(60L * 60 * 1000), 2, RoundingMode.HALF_UP);
	}

	/**
	 * @return the session's tutor attendance for the tutor role, or null if there is none
	 */
	public ITutorAttendance getTutorAttendanceForRole(Session session, CourseClassTutor tutorRole) {
		for (TutorAttendance attendance : session.getSessionTutors()) {
			if (tutorRole != null && tutorRole.equals(attendance.getCourseClassTutor())) {
				return attendance;
			}
		}
		return null;
	}
}
