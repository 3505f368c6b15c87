package ish.messaging;

/**
 * The Session record as message templates and services see it.
 */
public interface ISession {
}
