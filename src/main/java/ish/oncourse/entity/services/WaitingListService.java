package ish.oncourse.entity.services;

/**
 * Shared service for WaitingList records, bound as a singleton in the client's injector.
 */
public class WaitingListService {
}
