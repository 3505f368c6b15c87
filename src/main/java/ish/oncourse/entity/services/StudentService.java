package ish.oncourse.entity.services;

/**
 * Shared service for Student records, bound as a singleton in the client's injector.
 */
public class StudentService {
}
