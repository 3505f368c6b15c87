/*
 * Checks how a Contact is named for a person and for a company, how a typed name splits into first
 * and last parts, and the save validation that needs a last name for a person or a company name
 * for a company. Each test builds contacts in memory and needs no server.
 */
package ish.oncourse.cayenne;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ish.validation.ValidationResult;

import org.junit.jupiter.api.Test;

class ContactTest {

	@Test
	void personNames() {
		Contact contact = new Contact();
		contact.setIsCompany(false);
		contact.setFirstName("Jane");
		contact.setMiddleName("Mary");
		contact.setLastName("Citizen");
		// getName(true) gives first then last, and getName(false) gives "last, first"; the middle
		// name appears only in getFullName.
		assertEquals("Jane Citizen", contact.getName(true));
		assertEquals("Citizen, Jane", contact.getName(false));
		assertEquals("Jane Mary Citizen", contact.getFullName());
	}

	@Test
	void companyIsItsName() {
		Contact company = new Contact();
		company.setIsCompany(true);
		// A company shows only its last name, so this first name must not appear in any of the
		// three forms.
		company.setFirstName("ignored");
		company.setLastName("Acme Pty Ltd");
		assertEquals("Acme Pty Ltd", company.getName(true));
		assertEquals("Acme Pty Ltd", company.getName(false));
		assertEquals("Acme Pty Ltd", company.getFullName());
	}

	@Test
	void splitNameGivesFirstThenLast() {
		// splitName returns the first name then the last name, from "last, first" or from words
		// split by a space with outer spaces trimmed; a single word becomes the last name with an
		// empty first name.
		assertArrayEquals(new String[] { "Jane", "Citizen" }, Contact.splitName("Citizen, Jane"));
		assertArrayEquals(new String[] { "Jane", "Citizen" }, Contact.splitName(" Jane Citizen "));
		assertArrayEquals(new String[] { "", "Citizen" }, Contact.splitName("Citizen"));
	}

	@Test
	void savedOnlyWithALastNameOrACompanyName() {
		Contact person = new Contact();
		person.setFirstName("Jane");
		ValidationResult result = new ValidationResult();
		person.validateForSave(result);
		// Only the first failure is checked.
		assertEquals("You must enter a last name.", result.getFailures().get(0).getDescription());

		Contact company = new Contact();
		company.setIsCompany(true);
		result = new ValidationResult();
		company.validateForSave(result);
		assertEquals("You must enter a company name.", result.getFailures().get(0).getDescription());

		// Once the company has a last name, validation gives no failures at all.
		company.setLastName("Acme Pty Ltd");
		result = new ValidationResult();
		company.validateForSave(result);
		assertFalse(result.hasFailures());
	}
}
