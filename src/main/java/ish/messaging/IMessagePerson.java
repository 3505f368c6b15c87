package ish.messaging;

/**
 * A recipient of a message as message templates and services see it.
 *
 * @param <C> the contact type
 * @param <M> the message type
 */
public interface IMessagePerson<C extends IContact, M> {

	IContact getContact();
}
