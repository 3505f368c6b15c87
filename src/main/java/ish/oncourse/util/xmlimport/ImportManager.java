package ish.oncourse.util.xmlimport;

import ish.oncourse.PreferenceController;
import ish.util.SwingUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Imports an XML file of sites, rooms, courses, classes, students and tutors: the user picks the
 * file, the records are counted, then {@link ImportXMLHandler} creates them. Problems are written
 * to a log file beside the imported file.
 */
public final class ImportManager {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Tags of the import file that are not fields of the record they appear in.
	 */
	public static final Set<String> COURSE_IGNORED_TAGS = tags("id");
	public static final Set<String> COURSE_CLASS_IGNORED_TAGS = tags("id", "courseId");
	public static final Set<String> STUDENT_IGNORED_TAGS = tags("id");
	public static final Set<String> CONTACT_IGNORED_TAGS = tags("id");

	/**
	 * Tags of the import file whose field has another name: tag to property key.
	 */
	public static final Map<String, String> COURSE_CUSTOM_TAGS = Collections.unmodifiableMap(new HashMap<String, String>());
	public static final Map<String, String> COURSE_CLASS_CUSTOM_TAGS = Collections.unmodifiableMap(new HashMap<String, String>());
	public static final Map<String, String> STUDENT_CUSTOM_TAGS = Collections.unmodifiableMap(new HashMap<String, String>());
	public static final Map<String, String> CONTACT_CUSTOM_TAGS = Collections.unmodifiableMap(new HashMap<String, String>());

	private ImportManager() {
	}

	private static Set<String> tags(String... tags) {
		Set<String> set = new HashSet<>();
		Collections.addAll(set, tags);
		return Collections.unmodifiableSet(set);
	}

	/**
	 * Asks for the file and imports it.
	 */
	public static void run() {
		File file = SwingUtil.selectFileDialog(PreferenceController.getController().getDocumentImportPath(), "Select the XML file to import",
				new String[] { "xml" });
		if (file == null) {
			return;
		}
		File logFile = new File(file.getParentFile(), file.getName() + ".log");
		try {
			boolean hasErrors = importFile(file, logFile);
			JOptionPane.showMessageDialog(null, hasErrors ? "The import finished, but some records or fields were not imported. See " + logFile.getAbsolutePath()
					+ " for the details." : "The import finished.", "XML import", hasErrors ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			logger.error("XML import of {} failed", file, e);
			JOptionPane.showMessageDialog(null, "The file could not be imported: " + e.getMessage(), "XML import", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Counts the records of the file, then imports them.
	 *
	 * @return true when some records or fields were not imported (see the log file)
	 */
	static boolean importFile(File file, File logFile) throws Exception {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		ImportXMLCounter counter = new ImportXMLCounter();
		parser.parse(file, counter);
		if (counter.expectedRecordCount == 0) {
			throw new IllegalArgumentException("the file holds no records to import");
		}
		ImportXMLHandler handler = new ImportXMLHandler();
		handler.setCounter(counter);
		handler.setLogFile(logFile);
		try {
			parser.reset();
			parser.parse(file, handler);
			// a class is committed with the record after it: the last one of the file here
			try {
				handler.getContext().commitChanges();
			} catch (Exception e) {
				handler.writeErrorLog("Records at the end of the file not imported. (" + e.getMessage() + ")");
				handler.getContext().rollbackChangesLocally();
			}
		} finally {
			handler.closeLogFile();
		}
		return handler.getHasErrors();
	}
}
