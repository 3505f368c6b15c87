package ish.messaging;

/**
 * The Module record as message templates and services see it.
 */
public interface IModule {
}
