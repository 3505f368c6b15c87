package ish.messaging;

/**
 * The MessageTemplate record as message templates and services see it.
 */
public interface IMessageTemplate {
}
