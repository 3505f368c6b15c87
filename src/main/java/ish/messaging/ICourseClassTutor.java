package ish.messaging;

/**
 * The CourseClassTutor record as message templates and services see it.
 */
public interface ICourseClassTutor {
}
