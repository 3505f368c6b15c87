/*
 * Checks ImportAvetmissStudents.importLines, which takes lines of a client file and of a postal
 * details file, returns the number of students imported and collects problems in the given list.
 * Both sample lines share one client id, and the imported contact carries fields from both: the
 * name from the client line, and the address, phones and email from the postal line. Passing the
 * files the other way round throws.
 */
package ish.oncourse.util.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

class ImportAvetmissStudentsTest {

	/**
	 * A fixed width line: each field padded to the width before it.
	 */
	private static String line(Object... widthsAndValues) {
		// The arguments alternate width and value. "%-Ns" left-aligns and pads with spaces to N
		// characters, so a width of 4 with "2000" gives exactly four characters; a longer value is
		// not cut.
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < widthsAndValues.length; i += 2) {
			line.append(String.format("%-" + widthsAndValues[i] + "s", widthsAndValues[i + 1]));
		}
		return line.toString();
	}

	// client id, name, school level and year, sex, date of birth, postcode
	private static final String NAT00080 = line(10, "AV00000001", 60, "Pair, Penny", 6, "", 1, "F", 8, "01021990", 4, "2000");
	// client id, title, names, building, flat, street number and name, box, suburb, postcode,
	// state, phones (home, work, mobile), email
	private static final String NAT00085 = line(10, "AV00000001", 84, "", 50, "", 30, "Unit 2", 15, "5", 70, "Pair Street", 22, "", 50, "Newtown",
			4, "2042", 2, "01", 20, "02 9000 0000", 20, "", 20, "0400 000 000", 80, "penny@example.com");

	@Test
	void aClientFileWithItsPostalDetailsFileImportsStudentsWithAddressPhonesAndEmail() throws Exception {
		StandInSession.start();
		List<String> problems = new ArrayList<>();
		assertEquals(1, ImportAvetmissStudents.importLines(ContextManager.getNewDedicatedContext(), Arrays.asList(NAT00080),
				Arrays.asList(NAT00085), problems));

		// The email from the postal line is unique to this sample, so selectOne finds the one
		// imported contact.
		Contact contact = ObjectSelect.query(Contact.class).where(Contact.EMAIL.eq("penny@example.com")).selectOne(ContextManager.getNewDedicatedContext());
		assertEquals("Pair", contact.getLastName());
		// The building, flat, and street number and name fields are joined into one street line.
		assertEquals("Unit 2, 5 Pair Street", contact.getStreet());
		assertEquals("Newtown", contact.getSuburb());
		// The two-character state field of the postal line is stored as the state name asserted
		// here.
		assertEquals("NSW", contact.getState());
		assertEquals("02 9000 0000", contact.getHomePhone());
		assertEquals("0400 000 000", contact.getMobilePhone());
	}

	@Test
	void aPostalDetailsFileChosenAsTheClientFileIsRefused() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// With the lists swapped, the client-file argument holds a postal details line, and
		// importLines refuses it with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> ImportAvetmissStudents.importLines(context, Arrays.asList(NAT00085), Arrays.asList(NAT00080), new ArrayList<>()));
	}
}
