package ish.messaging;

/**
 * The Course record as message templates and services see it.
 */
public interface ICourse {
}
