package ish.messaging;

/**
 * The SessionModule record as message templates and services see it.
 */
public interface ISessionModule {
}
