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
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.cayenne.query.ObjectSelect;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Creates students from an AVETMISS client file (NAT00080): fixed width lines, one a client,
 * read up to the suburb, unique student identifier and state where the line has them.
 */
public final class ImportAvetmissStudents {
	private static final Logger logger = LogManager.getLogger();

	private ImportAvetmissStudents() {
	}

	/**
	 * Asks for the NAT00080 file, imports its clients as students and tells the user the outcome.
	 */
	public static void start(JFrame parent) {
		File file = SwingUtil.selectFileDialog(PreferenceController.getController().getDocumentImportPath(),
				"Select the AVETMISS client file (NAT00080)", new String[] { "txt" });
		if (file == null) {
			return;
		}
		try {
			List<String> lines = FileUtils.readLines(file, StandardCharsets.ISO_8859_1);
			List<String> problems = new ArrayList<>();
			int imported = importLines(ContextManager.getNewDedicatedContext(), lines, problems);
			StringBuilder message = new StringBuilder().append(imported).append(" students were imported.");
			for (int i = 0; i < problems.size() && i < 20; i++) {
				message.append("\n").append(problems.get(i));
			}
			if (problems.size() > 20) {
				message.append("\n... and ").append(problems.size() - 20).append(" more.");
			}
			JOptionPane.showMessageDialog(parent, message.toString(), "AVETMISS student import",
					problems.isEmpty() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
		} catch (IOException e) {
			logger.error("Could not read {}", file, e);
			JOptionPane.showMessageDialog(parent, "The file could not be read: " + e.getMessage(), "AVETMISS student import", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Creates a student for each line and commits each one on its own, so that a bad line does
	 * not stop the others.
	 *
	 * @return the number of students created
	 */
	static int importLines(CayenneContext context, List<String> lines, List<String> problems) {
		int imported = 0;
		int lineNumber = 0;
		for (String line : lines) {
			lineNumber++;
			if (line.trim().isEmpty()) {
				continue;
			}
			try {
				createStudent(context, line, problems, lineNumber);
				context.commitChanges();
				imported++;
			} catch (RuntimeException e) {
				context.rollbackChangesLocally();
				problems.add("Line " + lineNumber + " was not imported: " + e.getMessage());
			}
		}
		return imported;
	}

	private static String field(String line, int start, int end) {
		if (line.length() <= start) {
			return "";
		}
		return line.substring(start, Math.min(end, line.length())).trim();
	}

	/**
	 * @return null for a field left blank or marked not stated ("@")
	 */
	private static String stated(String value) {
		return value.isEmpty() || value.startsWith("@") ? null : value;
	}

	static Contact createStudent(CayenneContext context, String line, List<String> problems, int lineNumber) {
		String name = field(line, 10, 70);
		if (name.isEmpty()) {
			throw new IllegalArgumentException("the client has no name");
		}
		Contact contact = context.newObject(Contact.class);
		int comma = name.indexOf(',');
		if (comma >= 0) {
			contact.setLastName(name.substring(0, comma).trim());
			contact.setFirstName(name.substring(comma + 1).trim());
		} else {
			contact.setLastName(name);
		}
		contact.setIsStudent(true);
		Student student = contact.getStudent();

		String sex = field(line, 76, 77);
		contact.setIsMale("M".equals(sex) ? Boolean.TRUE : "F".equals(sex) ? Boolean.FALSE : null);
		String birth = stated(field(line, 77, 85));
		if (birth != null) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
				format.setLenient(false);
				contact.setBirthDate(format.parse(birth));
			} catch (ParseException e) {
				problems.add("Line " + lineNumber + ": the date of birth " + birth + " was not understood.");
			}
		}
		String postcode = stated(field(line, 85, 89));
		if (postcode != null) {
			contact.setPostcode(postcode);
		}
		String suburb = stated(field(line, 104, 154));
		if (suburb != null) {
			contact.setSuburb(suburb);
		}
		String state = stated(field(line, 164, 166));
		if (state != null) {
			for (Map.Entry<String, String> entry : CommonPreferenceController.AddressStates.entrySet()) {
				if (entry.getValue().equals(state)) {
					contact.setState(entry.getKey());
				}
			}
		}
		String usi = stated(field(line, 154, 164));
		if (usi != null) {
			student.setUsi(usi);
		}

		student.setHighestSchoolLevel(code(field(line, 70, 72), AvetmissStudentSchoolLevel.class, "highest school level", problems, lineNumber));
		String year = stated(field(line, 72, 76));
		if (year != null && year.matches("\\d{4}")) {
			student.setYearSchoolCompleted(Integer.valueOf(year));
		}
		student.setIndigenousStatus(code(field(line, 89, 90), AvetmissStudentIndigenousStatus.class, "indigenous status", problems, lineNumber));
		student.setLabourForceStatus(code(field(line, 94, 96), AvetmissStudentLabourStatus.class, "labour force status", problems, lineNumber));
		student.setEnglishProficiency(code(field(line, 103, 104), AvetmissStudentEnglishProficiency.class, "English proficiency", problems, lineNumber));
		String atSchool = field(line, 102, 103);
		student.setIsStillAtSchool("Y".equals(atSchool) ? Boolean.TRUE : "N".equals(atSchool) ? Boolean.FALSE : null);

		String language = stated(field(line, 90, 94));
		if (language != null) {
			Language found = ObjectSelect.query(Language.class).where(Language.ABS_CODE.eq(language)).selectFirst(context);
			if (found != null) {
				student.setLanguage(found);
			} else {
				problems.add("Line " + lineNumber + ": no language has the code " + language + ".");
			}
		}
		String country = stated(field(line, 96, 100));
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
