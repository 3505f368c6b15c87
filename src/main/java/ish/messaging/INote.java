package ish.messaging;

/**
 * The Note record as message templates and services see it.
 */
public interface INote {
}
