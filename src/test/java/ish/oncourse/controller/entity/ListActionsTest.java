/*
 * Drives list windows as a user would and checks the outcome. Each test commits its records in a
 * dedicated context, opens a list through RecordWindowsTest.openList and highlights one record
 * with searchAndHighlight. It then starts an action, either directly on the list's controller or
 * by clicking a cog menu item found with cogItem. Calls that may show a modal dialog are posted
 * with invokeLater, so the test thread stays free to poll with waitFor and to close messages
 * through message(). Results are read from a fresh context or from the files written, and each
 * test closes its list last.
 */
package ish.oncourse.controller.entity;

import static ish.oncourse.StandInSession.onEdt;
import static ish.oncourse.StandInSession.waitFor;
import static ish.oncourse.controller.entity.RecordWindowsTest.close;
import static ish.oncourse.controller.entity.RecordWindowsTest.openList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.EmailTemplate;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.SessionModule;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.controller.ExportController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.PrintController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.financial.FinancialJobsTest;
import ish.view.components.CustomComponentInterface;
import ish.view.components.PopupMenu;
import ish.view.components.RadioButton;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

/**
 * The actions of a list window on the records it shows or has highlighted: print, export, email
 * from a template and class duplication, each through its own controller as the list opens it;
 * the export of all records of an entity; a mass edit from the cog menu.
 */
class ListActionsTest {

	/**
	 * Creates the contact without committing it, so callers commit it together with the rest of
	 * their setup.
	 */
	private static Contact contact(CayenneContext context, String lastName) {
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName("Lee");
		contact.setLastName(lastName);
		return contact;
	}

	/** Types the text in the list's search field, as a user does, and highlights the one record it finds. */
	private static void searchAndHighlight(ListController<?> list, String text, PersistentObjectI record) throws Exception {
		// Both steps run in one EDT call, so the search runs on the text just set.
		onEdt(() -> {
			list.getEditView().getTxtSearch().setText(text);
			list.findRecord(false);
		});
		// Passes only when the selection is exactly one record with the expected object id, so a
		// search that matches several records, or none, keeps waiting.
		waitFor(() -> list.selectedRecords().size() == 1 && list.selectedRecords().get(0).getObjectId().equals(record.getObjectId()));
		// The table's first row is the single record left by the search; selecting it is what
		// makes that record highlighted.
		onEdt(() -> list.getListView().getRecordScreenTable().setRowSelectionInterval(0, 0));
	}

	/**
	 * Looks through the cog menu items and one level of submenus for an item with exactly this
	 * text. Null top-level entries and submenu children that aren't menu items are skipped. If
	 * several items match, the last one wins; if none matches, null is returned. The
	 * AtomicReference carries the result out of the EDT lambda.
	 */
	private static JMenuItem cogItem(ListController<?> list, String text) throws Exception {
		AtomicReference<JMenuItem> found = new AtomicReference<>();
		onEdt(() -> {
			for (JMenuItem item : list.getCogMenuItems()) {
				if (item instanceof JMenu) {
					for (Component c : ((JMenu) item).getMenuComponents()) {
						if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
							found.set((JMenuItem) c);
						}
					}
				} else if (item != null && text.equals(item.getText())) {
					found.set(item);
				}
			}
		});
		return found.get();
	}

	/** The cog menu's item, in a menu of the list's window as the cog button opens it. */
	private static JMenuItem cogMenuItem(ListController<?> list, String text) throws Exception {
		JMenuItem item = cogItem(list, text);
		// A Swing component has one parent, so each call moves the item out of any popup it was in
		// before and into a new one.
		onEdt(() -> new PopupMenu(list.getFrame()).add(item));
		return item;
	}

	/** Waits for a message dialog, closes it and answers its text. */
	private static String message() throws Exception {
		waitFor(() -> RecordWindowsTest.dialog() != null);
		JDialog dialog = RecordWindowsTest.dialog();
		// Takes the first option pane in the dialog; String.valueOf turns a non-string message
		// into text.
		String text = String.valueOf(StandInSession.find(dialog, JOptionPane.class, p -> true).get(0).getMessage());
		// Disposing the dialog releases the thread that is blocked showing it, so the action that
		// asked can continue.
		onEdt(dialog::dispose);
		return text;
	}

	/** The thread that waits in the message open now, which is the thread that showed it. */
	private static Thread messageThread() {
		// Scans the stack of every live thread for a frame named showOptionDialog and returns the
		// first such thread, or null if none is found.
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(t -> Arrays.stream(t.getValue()).anyMatch(f -> "showOptionDialog".equals(f.getMethodName())))
				.map(Map.Entry::getKey).findFirst().orElse(null);
	}

	/** A saved course shown on the website, its code made unique. */
	private static Course webCourse() throws Exception {
		// The session is started before the context is taken from the context manager, and the
		// course is committed before it is returned.
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Course course = context.newObject(Course.class);
		course.setName("Web course");
		// The nanosecond clock modulo 100000 gives the suffix, for example 1234567890 gives
		// WEB67890, so a course left by an earlier run is unlikely to share the code searched for.
		course.setCode("WEB" + System.nanoTime() % 100000);
		course.setIsShownOnWeb(true);
		context.commitChanges();
		return course;
	}

	@Test
	void removingTheHighlightedCourseFromTheWebsiteTellsSoFromTheEventThread() throws Exception {
		Course course = webCourse();
		CourseListController list = openList(CourseListController.class);
		searchAndHighlight(list, course.getCode(), course);
		// The click is posted rather than run through onEdt, because the action shows a modal
		// message that would block onEdt until it is closed.
		SwingUtilities.invokeLater(cogMenuItem(list, "Remove course from website")::doClick);
		waitFor(() -> RecordWindowsTest.dialog() != null);
		AtomicReference<Thread> edt = new AtomicReference<>();
		// Captures the event thread from inside an EDT task and compares it with the thread
		// blocked in showOptionDialog, so the test fails if the message was shown from any other
		// thread.
		onEdt(() -> edt.set(Thread.currentThread()));
		assertEquals(edt.get(), messageThread());
		assertTrue(message().contains("completed"));
		// A new context reads the committed flag rather than the list's own copy of the course.
		assertFalse(ObjectSelect.query(Course.class, Course.CODE.eq(course.getCode())).selectOne(ContextManager.getNewDedicatedContext()).getIsShownOnWeb());
		close(list);
	}

	@Test
	void removingACourseDeletedMeanwhileFromTheWebsiteLeavesTheListFree() throws Exception {
		Course course = webCourse();
		CourseListController list = openList(CourseListController.class);
		searchAndHighlight(list, course.getCode(), course);
		// another user deletes the course
		CayenneContext other = ContextManager.getNewDedicatedContext();
		// localObject brings the course into the other context so it can be deleted there; the
		// list still holds its own copy.
		other.deleteObjects(other.localObject(course));
		other.commitChanges();
		JMenuItem item = cogMenuItem(list, "Remove course from website");
		AtomicReference<Boolean> done = new AtomicReference<>(false);
		// done is set in a finally block, so the wait below ends even if the click throws.
		SwingUtilities.invokeLater(() -> {
			try {
				item.doClick();
			} finally {
				done.set(true);
			}
		});
		waitFor(done::get);
		AtomicReference<Boolean> covered = new AtomicReference<>();
		// A visible glass pane would block input to the list window; the test requires it to be
		// hidden after acting on a record that no longer exists.
		onEdt(() -> covered.set(list.getFrame().getGlassPane().isVisible()));
		assertFalse(covered.get());
		close(list);
	}

	@Test
	void printingTheHighlightedContactSavesTheReportAsPdf() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = contact(context, "Printworth");
		Report report = context.newObject(Report.class);
		report.setName("Contact sheet");
		report.setKeyCode("test.contactSheet");
		report.setEntity("Contact");
		report.setIsVisible(true);
		context.commitChanges();

		ContactListController list = openList(ContactListController.class);
		searchAndHighlight(list, "Printworth", contact);
		// With a record highlighted, the print controller must default to printing the highlighted
		// records, as the next assertion checks.
		onEdt(list::print);
		PrintController print = list.getPrintController();
		assertEquals(PrintController.PRINT_HIGHLIGHTED_RECORDS, print.getValueForKey(PrintController.PRINT_RECORDS));
		// One second of slack lets a file system with coarse modification times still count the
		// new PDF as written after this point.
		long since = System.currentTimeMillis() - 1000;
		AtomicReference<Boolean> printed = new AtomicReference<>(false);
		// print() is posted, so this thread can close any message it shows; printed becomes true
		// only after print returns.
		SwingUtilities.invokeLater(() -> {
			print.print();
			printed.set(true);
		});
		// closes the message shown where no program opens PDFs
		waitFor(() -> {
			if (RecordWindowsTest.dialog() != null) {
				message();
			}
			return printed.get();
		});

		// the client saves the PDF under the report's name in the temporary folder, then opens it
		File saved = null;
		// Keeps the last matching file in listing order; the name prefix and the time filter
		// narrow it to the PDF just written.
		for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
			if (f.getName().startsWith("Contact sheet-") && f.getName().endsWith(".pdf") && f.lastModified() >= since) {
				saved = f;
			}
		}
		// ISO-8859-1 maps every byte to one character, so binary PDF content reads without
		// decoding errors before the header and name checks.
		String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.startsWith("%PDF"));
		assertTrue(pdf.contains("Printworth"));
		close(list);
	}

	@Test
	void exportOfTheDisplayedContactsWritesTheFileChosen() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// Two contacts are created; the export must contain only the one that gets highlighted.
		contact(context, "Exportable");
		Contact other = contact(context, "Leftout");
		ExportTemplate template = context.newObject(ExportTemplate.class);
		template.setName("Contacts CSV");
		template.setKeyCode("test.contactCsv");
		template.setEntity("Contact");
		template.setScript("csv");
		context.commitChanges();

		ContactListController list = openList(ContactListController.class);
		// exportXslt opens the export sheet, whose controller is then read back from the list.
		onEdt(list::exportXslt);
		ExportController export = list.getExportController();
		// nothing is highlighted yet: the sheet doesn't offer the highlighted records
		assertFalse(StandInSession.find(export.getDialog(), RadioButton.class,
				b -> ExportController.XSLT_HIGHLIGHTED_RECORDS.equals(b.getSelectedValue())).get(0).isEnabled());
		// The contact is fetched by last name so searchAndHighlight can match its object id.
		searchAndHighlight(list, "Exportable", ObjectSelect.query(Contact.class, Contact.LAST_NAME.eq("Exportable")).selectOne(context));
		// Highlighting a record while the sheet is open switches the sheet's record choice to the
		// selected records.
		assertEquals(ExportController.XSLT_SELECTED_RECORDS, export.getValueForKey(ExportController.XSLT_RECORDS));
		// A new temporary folder guarantees the file does not exist yet, so length() > 0 becomes
		// true only once the export has written it.
		File file = new File(Files.createTempDirectory("export").toFile(), "contacts.csv");
		exportTo(export, file);
		waitFor(() -> file.length() > 0);
		String exported = Files.readString(file.toPath());
		assertTrue(exported.contains("Exportable"));
		assertFalse(exported.contains(other.getLastName()));
		close(list);
	}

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

		SiteListController sites = openList(SiteListController.class);
		AtomicReference<ExportController> export = new AtomicReference<>();
		// The export controller is built directly on the list and configured by key. The template
		// is brought into the list's context, and the scope is set to all records.
		onEdt(() -> {
			export.set(new ExportController(sites));
			export.get().setValueForKey(ExportController.XSL_TRANSFORM, sites.getContext().localObject(template));
			export.get().setValueForKey(ExportController.XSLT_RECORDS, ExportController.XSLT_ALL_RECORDS);
		});
		File file = Files.createTempDirectory("export").resolve("sites.txt").toFile();
		exportTo(export.get(), file);
		List<Site> all = ObjectSelect.query(Site.class).select(ContextManager.getNewDedicatedContext());
		// a header, then a line a record
		waitFor(() -> file.exists() && Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size() == all.size() + 1);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		for (Site site : all) {
			// Every site must appear as name= followed by its name; the site name is used as the
			// failure message.
			assertTrue(lines.stream().anyMatch(l -> l.contains("name=" + site.getName())), site.getName());
		}
		close(sites);
	}

	/** Starts the export and, in its save dialog, names the file and presses Save. */
	private static void exportTo(ExportController export, File file) throws Exception {
		// export is posted, not run through onEdt, because its modal save dialog would block until
		// StandInSession.choose answers it.
		SwingUtilities.invokeLater(export::export);
		StandInSession.choose(file);
	}

	@Test
	void emailFromATemplateToTheHighlightedInvoiceIsQueuedForItsContact() throws Exception {
		StandInSession.start();
		// an unpaid invoice, as the list shows at first
		Invoice invoice = FinancialJobsTest.invoice("Mailable");
		// Reuses the invoice's context, so the contact's email and the new template are committed
		// together.
		CayenneContext context = (CayenneContext) invoice.getObjectContext();
		Contact contact = invoice.getContact();
		contact.setEmail("mailable@example.com");
		EmailTemplate template = context.newObject(EmailTemplate.class);
		template.setName("Invoice reminder");
		template.setEntity("Invoice");
		template.setSubject("Your invoice");
		template.setBodyPlain("Please pay your invoice.");
		context.commitChanges();
		// as the email preferences do
		PreferenceController.getController().setValueForKey("email.from", "office@example.com");
		PreferenceController.getController().setValueForKey("email.smtphost", "localhost");

		InvoiceListController list = openList(InvoiceListController.class);
		searchAndHighlight(list, "Mailable", invoice);
		// The template appears as a cog item under its own name; cogItem also finds it inside a
		// submenu.
		JMenuItem item = cogItem(list, "Invoice reminder");
		SwingUtilities.invokeLater(item::doClick);

		// message() waits for the result dialog and closes it, so the queued messages are read
		// only after the action has reported.
		assertTrue(message().contains("Emails have been sent."));
		List<MessagePerson> queued = ObjectSelect.query(MessagePerson.class, MessagePerson.CONTACT.eq(contact))
				.select(ContextManager.getNewDedicatedContext());
		// Exactly one queued recipient for this contact; sending twice would break this.
		assertEquals(1, queued.size());
		assertEquals("mailable@example.com", queued.get(0).getDestinationAddress());
		close(list);
	}

	/**
	 * Returns the first component in the controller's frame that is bound to the key; get(0)
	 * throws if there is none.
	 */
	private static CustomComponentInterface component(ViewController controller, String key) {
		return (CustomComponentInterface) StandInSession.find(controller.getFrame(), Component.class,
				c -> c instanceof CustomComponentInterface && key.equals(((CustomComponentInterface) c).getPropertyKey())).get(0);
	}

	@Test
	void duplicatingTheHighlightedClassAWeekLaterListsTheCopyWithItsSessionsTutorsAndModules() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Course course = context.newObject(Course.class);
		// The millisecond clock modulo 100000 varies the course code between runs while keeping it
		// short.
		course.setCode("DUP" + System.currentTimeMillis() % 100000);
		course.setName("Duplicated course");
		CourseClass original = context.newObject(CourseClass.class);
		original.setCourse(course);
		original.setCode("1");
		// At 86400000 ms a day, the class starts 30 days ahead and ends one day after that.
		original.setStartDateTime(new Date(System.currentTimeMillis() + 30L * 86400000L));
		original.setEndDateTime(new Date(System.currentTimeMillis() + 31L * 86400000L));
		CourseClassTutor role = context.newObject(CourseClassTutor.class);
		role.setCourseClass(original);
		role.setTutor(context.newObject(Tutor.class));
		role.getTutor().setContact(contact(context, "Duplicatutor"));
		Session session = context.newObject(Session.class);
		session.setCourseClass(original);
		session.setStartDatetime(original.getStartDateTime());
		session.setEndDatetime(new Date(session.getStartDatetime().getTime() + 3600000L));
		// The session carries the class's tutor role, so the copy must attach its own copied role
		// to its copied session.
		session.addToTutorRoles(role);
		SessionModule module = context.newObject(SessionModule.class);
		module.setSession(session);
		// Any module in the database will do, because the check compares object ids.
		module.setModule(ObjectSelect.query(Module.class).selectFirst(context));
		context.commitChanges();

		ClassListController list = openList(ClassListController.class);
		searchAndHighlight(list, course.getCode(), original);
		// The item's text includes 1, matching the single highlighted class.
		JMenuItem item = cogItem(list, "Duplicate 1 class");
		SwingUtilities.invokeLater(item::doClick);
		// The duplicate sheet registers as a child controller of the list, so the test polls for
		// it after the posted click.
		waitFor(() -> list.getChildControllers().stream().anyMatch(c -> c instanceof ClassDuplicateController));
		ClassDuplicateController duplicate = (ClassDuplicateController) list.getChildControllers().stream()
				.filter(c -> c instanceof ClassDuplicateController).findFirst().get();
		// Calls valueChanged as the advance-days field would, with 7.
		onEdt(() -> duplicate.valueChanged(component(duplicate, ClassDuplicateController.ADVANCE_DAYS), 7));
		AbstractButton button = StandInSession.button(duplicate.getFrame(), "Duplicate");
		// Posted, so this thread can keep polling while the duplication runs.
		SwingUtilities.invokeLater(button::doClick);

		waitFor(() -> list.selectedRecords().size() == 2);
		// The copy is the selected record whose object id differs from the original's.
		CourseClass copy = list.selectedRecords().stream().filter(c -> !c.getObjectId().equals(original.getObjectId())).findFirst().get();
		assertEquals(course.getCode(), copy.getCourse().getCode());
		// Seven days of 86400000 ms: a start 30 days ahead moves to 37 days ahead.
		assertEquals(original.getStartDateTime().getTime() + 7 * 86400000L, copy.getStartDateTime().getTime());
		// the copy's session has the tutor, by the copy's role
		CourseClassTutor copiedRole = copy.getSessions().get(0).getTutorRoles().get(0);
		assertEquals(copy, copiedRole.getCourseClass());
		assertEquals(role.getTutor().getObjectId(), copiedRole.getTutor().getObjectId());
		// and the same training plan
		assertEquals(module.getModule().getObjectId(), copy.getSessions().get(0).getSessionModules().get(0).getModule().getObjectId());
		close(list);
	}
}
