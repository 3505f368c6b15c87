package ish.oncourse.entity.services;

/**
 * Shared service for Contact records, bound as a singleton in the client's injector.
 */
public class ContactService {
}
