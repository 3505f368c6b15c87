package ish.oncourse.entity.services;

/**
 * Shared service for CourseClass records, bound as a singleton in the client's injector.
 */
public class CourseClassService {
}
