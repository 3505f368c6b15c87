package ish.oncourse.util.xmlimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

class ImportManagerTest {

	@Test
	void aClassThatEndsTheFileIsImported() throws Exception {
		StandInSession.start();
		File dir = Files.createTempDirectory("xml-import").toFile();
		File file = new File(dir, "import.xml");
		Files.write(file.toPath(), ("<import><courseList><course id=\"1\"><code>XLAST</code><name>Last class course</name></course></courseList>"
				+ "<class id=\"1\"><code>9</code><maximumPlaces>5</maximumPlaces></class></import>").getBytes(StandardCharsets.UTF_8));
		boolean[] errors = new boolean[1];
		StandInSession.onEdt(() -> {
			try {
				errors[0] = ImportManager.importFile(file, new File(dir, "import.xml.log"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertFalse(errors[0]);
		CourseClass imported = ObjectSelect.query(CourseClass.class).where(CourseClass.COURSE.dot(Course.CODE).eq("XLAST"))
				.selectOne(ContextManager.getNewDedicatedContext());
		assertEquals("9", imported.getCode());
	}
}
