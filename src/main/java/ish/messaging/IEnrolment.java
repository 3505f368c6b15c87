package ish.messaging;

/**
 * The Enrolment record as message templates and services see it.
 */
public interface IEnrolment {
}
