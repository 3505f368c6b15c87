package ish.messaging;

/**
 * The TutorAttendance record as message templates and services see it.
 */
public interface ITutorAttendance {
}
