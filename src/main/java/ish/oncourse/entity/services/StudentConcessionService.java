package ish.oncourse.entity.services;

/**
 * Shared service for StudentConcession records, bound as a singleton in the client's injector.
 */
public class StudentConcessionService {
}
