package ish.messaging;

/**
 * The CorporatePass record as message templates and services see it.
 */
public interface ICorporatePass {

	IContact getContact();
}
