package ish.messaging;

/**
 * The Tax record as message templates and services see it.
 */
public interface ITax {
}
