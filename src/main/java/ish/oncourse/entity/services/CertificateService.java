package ish.oncourse.entity.services;

/**
 * Shared service for Certificate records, bound as a singleton in the client's injector.
 */
public class CertificateService {
}
