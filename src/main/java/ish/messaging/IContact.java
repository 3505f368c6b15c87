package ish.messaging;

/**
 * The Contact record as message templates and services see it.
 */
public interface IContact {
}
