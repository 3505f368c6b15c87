/*
 * Runs XML documents through ImportManager.importFile and reads the stored records back with
 * Cayenne queries on a new dedicated context. Each test calls StandInSession.start() first, then
 * imports through importXml. importXml writes the text to a temporary file and runs the import
 * inside StandInSession.onEdt, with the log file next to it. The boolean importFile returns says
 * whether problems were logged, and each test asserts it as well as the records.
 */
package ish.oncourse.util.xmlimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Site;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

class ImportManagerTest {

	@Test
	void aClassThatEndsTheFileIsImported() throws Exception {
		StandInSession.start();
		// No problems are expected even though the class element comes last, after the course
		// list. The query below finds that class through its course's code XLAST.
		assertFalse(importXml("<import><courseList><course id=\"1\"><code>XLAST</code><name>Last class course</name></course></courseList>"
				+ "<class id=\"1\"><code>9</code><maximumPlaces>5</maximumPlaces></class></import>"));
		CourseClass imported = ObjectSelect.query(CourseClass.class).where(CourseClass.COURSE.dot(Course.CODE).eq("XLAST"))
				.selectOne(ContextManager.getNewDedicatedContext());
		assertEquals("9", imported.getCode());
	}

	@Test
	void aRoomWithoutANameIsLeftOutAndItsSiteAndOtherRoomAreImported() throws Exception {
		StandInSession.start();
		// True means problems were logged, here for the second room, which has a seated capacity
		// but no name. The site and the named room must still be stored.
		assertTrue(importXml("<import><siteList><site id=\"1\"><name>Riverside campus</name>"
				+ "<room id=\"1\"><name>Riverside hall</name></room><room id=\"2\"><seatedCapacity>20</seatedCapacity></room></site></siteList></import>"));
		Site site = ObjectSelect.query(Site.class).where(Site.NAME.eq("Riverside campus")).selectOne(ContextManager.getNewDedicatedContext());
		assertEquals(1, site.getRooms().size());
		assertEquals("Riverside hall", site.getRooms().get(0).getName());
	}

	/**
	 * Imports the document as the XML import does, and tells whether it logged problems.
	 */
	private static boolean importXml(String xml) throws Exception {
		File dir = Files.createTempDirectory("xml-import").toFile();
		File file = new File(dir, "import.xml");
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// A one-element array, because the lambda can only capture effectively final locals. The
		// value set inside the runnable is read back after onEdt.
		boolean[] errors = new boolean[1];
		StandInSession.onEdt(() -> {
			try {
				errors[0] = ImportManager.importFile(file, new File(dir, "import.xml.log"));
			} catch (Exception e) {
				// A Runnable body cannot throw checked exceptions, so any failure of the import is
				// wrapped in an unchecked one.
				throw new IllegalStateException(e);
			}
		});
		return errors[0];
	}
}
