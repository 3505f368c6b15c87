package ish.oncourse.entity.services;

/**
 * Shared service for InvoiceLine records, bound as a singleton in the client's injector.
 */
public class InvoiceLineService {
}
