package ish.oncourse.controller;

import static ish.oncourse.StandInSession.onEdt;
import static ish.oncourse.StandInSession.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.Site;
import ish.oncourse.controller.entity.RecordWindowsTest;
import ish.oncourse.controller.entity.SiteListController;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

class ExportAllRecordsTest {

	@Test
	void allRecordsExportWritesEveryRecordOfTheEntity() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		for (String name : new String[] { "Export campus A", "Export campus B" }) {
			context.newObject(Site.class).setName(name);
		}
		ExportTemplate template = context.newObject(ExportTemplate.class);
		template.setName("Sites as text");
		template.setKeyCode("siteExport");
		template.setEntity("Site");
		template.setScript("sites");
		context.commitChanges();

		SiteListController sites = RecordWindowsTest.openList(SiteListController.class);
		AtomicReference<ExportController> export = new AtomicReference<>();
		onEdt(() -> {
			export.set(new ExportController(sites));
			export.get().setValueForKey(ExportController.XSL_TRANSFORM, sites.getContext().localObject(template));
			export.get().setValueForKey(ExportController.XSLT_RECORDS, ExportController.XSLT_ALL_RECORDS);
		});
		File file = Files.createTempDirectory("export").resolve("sites.txt").toFile();
		SwingUtilities.invokeLater(export.get()::export);
		AtomicReference<JFileChooser> chooser = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					StandInSession.find((JDialog) w, JFileChooser.class, c -> true).forEach(chooser::set);
				}
			}
			return chooser.get() != null;
		});
		onEdt(() -> {
			chooser.get().setSelectedFile(file);
			chooser.get().approveSelection();
		});
		List<Site> all = ObjectSelect.query(Site.class).select(ContextManager.getNewDedicatedContext());
		// a header, then a line a record
		waitFor(() -> file.exists() && Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size() == all.size() + 1);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		for (Site site : all) {
			assertTrue(lines.stream().anyMatch(l -> l.contains("name=" + site.getName())), site.getName());
		}
		RecordWindowsTest.close(sites);
	}
}
