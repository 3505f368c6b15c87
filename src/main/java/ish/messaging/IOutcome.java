package ish.messaging;

/**
 * The Outcome record as message templates and services see it.
 */
public interface IOutcome {
}
