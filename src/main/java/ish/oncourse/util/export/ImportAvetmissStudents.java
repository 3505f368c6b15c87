/*
 * Imports students from a pair of fixed-width AVETMISS files that the user picks. start reads both
 * files and hands their lines to importLines, which checks each file's layout, indexes the postal
 * lines by their first ten characters, and then builds and commits one contact for each client
 * line, rolling back that line alone when it fails. Every column is read through field, which
 * takes zero-based, end-exclusive ranges, trims them and tolerates short lines. Values that are
 * blank or begin with "@" count as not stated and are skipped. Problems that do not stop a line
 * collect in a shared list, which start shows.
 */
package ish.oncourse.util.export;

import ish.common.types.AvetmissStudentEnglishProficiency;
import ish.common.types.AvetmissStudentIndigenousStatus;
import ish.common.types.AvetmissStudentLabourStatus;
import ish.common.types.AvetmissStudentSchoolLevel;
import ish.common.types.TypesUtil;
import ish.common.util.DisplayableExtendedEnumeration;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.Language;
import ish.oncourse.cayenne.Student;
import ish.persistence.CommonPreferenceController;
import ish.util.SwingUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.cayenne.query.ObjectSelect;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Creates students from an AVETMISS client file (NAT00080) and its client postal details file
 * (NAT00085): fixed width lines, one a client, joined by the client identifier (the first ten
 * characters). A NAT00080 line is read up to the suburb, unique student identifier and state
 * where the line has them; the NAT00085 line gives the postal address, phones and email.
 */
public final class ImportAvetmissStudents {
	/**
	 * Logs read failures of the chosen files with their paths.
	 */
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Only static methods; no instances.
	 */
	private ImportAvetmissStudents() {
	}

	/**
	 * Asks for the NAT00080 and the NAT00085 file, imports the clients as students and tells the
	 * user the outcome.
	 */
	public static void start(JFrame parent) {
		// The second dialog opens in the folder the client file came from, so both files can be
		// picked from one place.
		File file = SwingUtil.selectFileDialog(PreferenceController.getController().getDocumentImportPath(),
				"Select the AVETMISS client file (NAT00080)", new String[] { "txt" });
		// Cancelling either dialog ends the import before any file is read.
		if (file == null) {
			return;
		}
		File postalFile = SwingUtil.selectFileDialog(file.getParentFile(), "Select the AVETMISS client postal details file (NAT00085)",
				new String[] { "txt" });
		if (postalFile == null) {
			return;
		}
		try {
			// ISO-8859-1 maps each byte to one character, so the column offsets below stay byte
			// positions whatever the text holds.
			List<String> lines = FileUtils.readLines(file, StandardCharsets.ISO_8859_1);
			List<String> postalLines = FileUtils.readLines(postalFile, StandardCharsets.ISO_8859_1);
			List<String> problems = new ArrayList<>();
			// A fresh context is used, so rolling back a failed line discards only that line's
			// objects, not other open edits.
			int imported = importLines(ContextManager.getNewDedicatedContext(), lines, postalLines, problems);
			StringBuilder message = new StringBuilder().append(imported).append(" students were imported.");
			// At most twenty problems are listed: with 23 problems, the first 20 are shown,
			// followed by "... and 3 more."
			for (int i = 0; i < problems.size() && i < 20; i++) {
				message.append("\n").append(problems.get(i));
			}
			if (problems.size() > 20) {
				message.append("\n... and ").append(problems.size() - 20).append(" more.");
			}
			JOptionPane.showMessageDialog(parent, message.toString(), "AVETMISS student import",
					problems.isEmpty() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
		} catch (IOException e) {
			logger.error("Could not read {} or {}", file, postalFile, e);
			JOptionPane.showMessageDialog(parent, "The file could not be read: " + e.getMessage(), "AVETMISS student import", JOptionPane.ERROR_MESSAGE);
		} catch (IllegalArgumentException e) {
			// The layout checks run before any line is imported, and importLines catches the
			// per-line failures itself, so this message can say nothing was imported.
			JOptionPane.showMessageDialog(parent, e.getMessage() + " Nothing was imported.", "AVETMISS student import", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Creates a student for each line of the NAT00080 file, with the postal details of its
	 * client in the NAT00085 file, and commits each one on its own, so that a bad line does not
	 * stop the others.
	 *
	 * @return the number of students created
	 * @throws IllegalArgumentException when a file is not of its kind: a NAT00080 line has its
	 *             date of birth (8 digits or "@") at 78-85, a NAT00085 line its postcode (4
	 *             digits, "@@@@" or "OSPC") at 332-335
	 */
	static int importLines(CayenneContext context, List<String> lines, List<String> postalLines, List<String> problems) {
		// 77-85 and 331-335 are the zero-based, end-exclusive forms of the ranges 78-85 and
		// 332-335; a single non-blank line that does not match rejects the whole file.
		checkLayout(lines, 77, 85, "\\d{8}|@{8}", "client file (NAT00080)");
		checkLayout(postalLines, 331, 335, "\\d{4}|@{4}|OSPC", "client postal details file (NAT00085)");
		// If two postal lines share an identifier, the later one wins.
		Map<String, String> postal = new HashMap<>();
		for (String line : postalLines) {
			postal.put(field(line, 0, 10), line);
		}
		int imported = 0;
		int lineNumber = 0;
		for (String line : lines) {
			// lineNumber also counts blank lines, so messages match the client file's line numbers
			// as a text editor shows them.
			lineNumber++;
			if (line.trim().isEmpty()) {
				continue;
			}
			// Any runtime failure while building or committing a student, including the no-name
			// exception, is caught here, per line.
			try {
				Contact contact = createStudent(context, line, problems, lineNumber);
				String postalLine = postal.get(field(line, 0, 10));
				if (postalLine != null) {
					setPostalDetails(contact, postalLine);
				}
				// Committing inside the loop keeps earlier students saved when a later line fails.
				context.commitChanges();
				imported++;
			} catch (RuntimeException e) {
				// Rolling back drops the half-built contact and student so they are not committed
				// with the next line.
				context.rollbackChangesLocally();
				problems.add("Line " + lineNumber + " was not imported: " + e.getMessage());
			}
		}
		return imported;
	}

	private static void checkLayout(List<String> lines, int start, int end, String pattern, String kind) {
		for (int i = 0; i < lines.size(); i++) {
			// Blank lines are skipped, so a trailing empty line does not fail an otherwise valid
			// file.
			if (!lines.get(i).trim().isEmpty() && !field(lines.get(i), start, end).matches(pattern)) {
				throw new IllegalArgumentException("The file chosen is not a " + kind + ": its line " + (i + 1) + " does not have that layout.");
			}
		}
	}

	/**
	 * The postal address, phones and email of a NAT00085 line, where stated.
	 */
	private static void setPostalDetails(Contact contact, String line) {
		// Unstated parts are left out and the rest are joined with ", "; the third part joins two
		// adjacent fields with a space and is trimmed, so a blank one leaves no stray space.
		List<String> street = new ArrayList<>();
		for (String part : new String[] { field(line, 94, 144), field(line, 144, 174), (field(line, 174, 189) + " " + field(line, 189, 259)).trim(),
				field(line, 259, 281) }) {
			if (stated(part) != null) {
				street.add(part);
			}
		}
		// The street is written only when at least one part is stated.
		if (!street.isEmpty()) {
			contact.setStreet(String.join(", ", street));
		}
		// These postal values overwrite the suburb, postcode and state taken from the client line,
		// but only where the postal line states them.
		setStated(contact::setSuburb, field(line, 281, 331));
		setStated(contact::setPostcode, field(line, 331, 335));
		setState(contact, stated(field(line, 335, 337)));
		setStated(contact::setHomePhone, field(line, 337, 357));
		setStated(contact::setWorkPhone, field(line, 357, 377));
		setStated(contact::setMobilePhone, field(line, 377, 397));
		setStated(contact::setEmail, field(line, 397, 477));
	}

	private static void setState(Contact contact, String state) {
		if (state != null) {
			// The state is stored as the key whose value equals the two-character code; with no
			// match the state stays as it is, and with several matches the last one wins.
			for (Map.Entry<String, String> entry : CommonPreferenceController.AddressStates.entrySet()) {
				if (entry.getValue().equals(state)) {
					contact.setState(entry.getKey());
				}
			}
		}
	}

	private static String field(String line, int start, int end) {
		// A line that is too short gives a shortened or empty field instead of throwing: on a
		// 100-character line, field(line, 94, 144) gives characters 94-99 and field(line, 104,
		// 154) gives "".
		if (line.length() <= start) {
			return "";
		}
		return line.substring(start, Math.min(end, line.length())).trim();
	}

	/**
	 * @return null for a field left blank or marked not stated ("@")
	 */
	private static String stated(String value) {
		// Only the first character is tested, so "@" and "@@@@" both count as not stated.
		return value.isEmpty() || value.startsWith("@") ? null : value;
	}

	/**
	 * Hands a stated value to the setter; a value not stated leaves the field as it is.
	 */
	private static void setStated(Consumer<String> setter, String value) {
		if (stated(value) != null) {
			setter.accept(value);
		}
	}

	/**
	 * Builds an uncommitted contact flagged as a student from one NAT00080 line; only a missing
	 * name throws, while a bad date or an unknown code is recorded in problems and leaves that
	 * field empty.
	 */
	static Contact createStudent(CayenneContext context, String line, List<String> problems, int lineNumber) {
		String name = field(line, 10, 70);
		if (name.isEmpty()) {
			throw new IllegalArgumentException("the client has no name");
		}
		Contact contact = context.newObject(Contact.class);
		// The name splits at its first comma: "CITIZEN, Jo Ann" gives last name "CITIZEN" and
		// first name "Jo Ann"; with no comma, the whole name becomes the last name.
		int comma = name.indexOf(',');
		if (comma >= 0) {
			contact.setLastName(name.substring(0, comma).trim());
			contact.setFirstName(name.substring(comma + 1).trim());
		} else {
			contact.setLastName(name);
		}
		contact.setIsStudent(true);
		// The student fields below are written through this record, taken after the student flag
		// is set.
		Student student = contact.getStudent();

		String sex = field(line, 76, 77);
		// Only "M" and "F" set the sex; any other code, such as "X" or "@", leaves it null.
		contact.setIsMale("M".equals(sex) ? Boolean.TRUE : "F".equals(sex) ? Boolean.FALSE : null);
		String birth = stated(field(line, 77, 85));
		if (birth != null) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
				// Non-lenient parsing rejects "31022001" instead of rolling it into March; the
				// student is still imported, without a birth date.
				format.setLenient(false);
				contact.setBirthDate(format.parse(birth));
			} catch (ParseException e) {
				problems.add("Line " + lineNumber + ": the date of birth " + birth + " was not understood.");
			}
		}
		setStated(contact::setPostcode, field(line, 85, 89));
		setStated(contact::setSuburb, field(line, 104, 154));
		setState(contact, stated(field(line, 164, 166)));
		setStated(student::setUsi, field(line, 154, 164));

		// Each coded field goes through code, which gives null for a code that is unstated, not
		// numeric or not known.
		student.setHighestSchoolLevel(code(field(line, 70, 72), AvetmissStudentSchoolLevel.class, "highest school level", problems, lineNumber));
		String year = stated(field(line, 72, 76));
		// A year is kept only when it is four digits.
		if (year != null && year.matches("\\d{4}")) {
			student.setYearSchoolCompleted(Integer.valueOf(year));
		}
		student.setIndigenousStatus(code(field(line, 89, 90), AvetmissStudentIndigenousStatus.class, "indigenous status", problems, lineNumber));
		student.setLabourForceStatus(code(field(line, 94, 96), AvetmissStudentLabourStatus.class, "labour force status", problems, lineNumber));
		student.setEnglishProficiency(code(field(line, 103, 104), AvetmissStudentEnglishProficiency.class, "English proficiency", problems, lineNumber));
		String atSchool = field(line, 102, 103);
		// Only "Y" and "N" set this flag; anything else leaves it null.
		student.setIsStillAtSchool("Y".equals(atSchool) ? Boolean.TRUE : "N".equals(atSchool) ? Boolean.FALSE : null);

		String language = stated(field(line, 90, 94));
		if (language != null) {
			// An unknown language code is reported but does not stop the line.
			Language found = ObjectSelect.query(Language.class).where(Language.ABS_CODE.eq(language)).selectFirst(context);
			if (found != null) {
				student.setLanguage(found);
			} else {
				problems.add("Line " + lineNumber + ": no language has the code " + language + ".");
			}
		}
		String country = stated(field(line, 96, 100));
		// A code that is not numeric is skipped with no report; a numeric code that matches no
		// country is reported.
		if (country != null && country.matches("\\d+")) {
			Country found = ObjectSelect.query(Country.class).where(Country.SACC_CODE.eq(Integer.valueOf(country))).selectFirst(context);
			if (found != null) {
				student.setCountryOfBirth(found);
			} else {
				problems.add("Line " + lineNumber + ": no country has the code " + country + ".");
			}
		}
		return contact;
	}

	/**
	 * Turns a numeric field into the enumeration entry with that database value. A blank, "@" or
	 * non-numeric field gives null with no problem recorded, for example "@@" in the labour force
	 * column, whereas a number the enumeration lacks is reported and also gives null.
	 */
	private static <T extends DisplayableExtendedEnumeration<?>> T code(String value, Class<T> type, String what, List<String> problems, int lineNumber) {
		if (stated(value) == null || !value.matches("\\d+")) {
			return null;
		}
		try {
			return TypesUtil.getEnumForDatabaseValue(Integer.valueOf(value), type);
		} catch (IllegalArgumentException e) {
			problems.add("Line " + lineNumber + ": the " + what + " code " + value + " is not known.");
			return null;
		}
	}
}
