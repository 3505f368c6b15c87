/*
 * Gives other tests shared helpers (openList, close, dialog, typeInto) and tests each record
 * window through its list. The usual path: openList starts the session and registers a new list
 * controller, and newRecord opens an edit window from it. set or type writes values on the EDT,
 * save or saveAndFind commits and waits, and readBack queries a fresh context. dialog() finds any
 * showing dialog that holds an option pane, and save turns such a dialog into a test failure.
 * Calls that may open modal dialogs are posted with invokeLater so the test thread can answer
 * them; other Swing work goes through StandInSession.onEdt.
 */
package ish.oncourse.controller.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.math.Money;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CustomFieldType;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountMembershipRelationType;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.timetable.CalendarViewController;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.util.DocumentUtil;
import ish.view.components.CustomComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.TreeComponent;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.query.SelectQuery;
import org.junit.jupiter.api.Test;

/**
 * Record windows opened from their menus: a record created in the list's edit window and saved is
 * found by the list and read back from the server.
 */
public class RecordWindowsTest {

	/**
	 * The list class needs a no-argument constructor; reflection failures are wrapped in
	 * IllegalStateException because the EDT lambda cannot throw checked exceptions. Tests call
	 * start themselves and then call openList, so start is called more than once in one test.
	 */
	public static <L extends ListController<?>> L openList(Class<L> listClass) throws Exception {
		StandInSession.start();
		AtomicReference<L> list = new AtomicReference<>();
		StandInSession.onEdt(() -> {
			try {
				list.set(listClass.getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			AngelApp.application().controllerManager().addController(list.get());
		});
		return list.get();
	}

	/**
	 * newRecord runs on the EDT; the test fails here unless the window is showing by the time it
	 * returns.
	 */
	public static EditController<?> newRecord(ListController<?> list) throws Exception {
		AtomicReference<EditController<?>> editor = new AtomicReference<>();
		StandInSession.onEdt(() -> editor.set((EditController<?>) list.newRecord()));
		assertNotNull(editor.get());
		assertTrue(editor.get().getFrame().isShowing());
		return editor.get();
	}

	/**
	 * Writes the value by key on the EDT without going through the window's fields; type below
	 * also tells the controller, as a field edit would.
	 */
	public static void set(EditController<?> editor, String key, Object value) throws Exception {
		StandInSession.onEdt(() -> editor.setValueForKey(key, value));
	}

	/**
	 * Saves through the window's Save and waits for the list to show the record.
	 */
	public static void saveAndFind(EditController<?> editor, ListController<?> list, String key, String value) throws Exception {
		save(editor);
		// Polls until some record in the list's selection holds the value under the key; the value
		// is read through PersistentObject's key access, so key must be a property name.
		StandInSession.waitFor(() -> list.selectedRecords().stream().anyMatch(r -> value.equals(((PersistentObject) r).getValueForKey(key))));
	}

	/**
	 * Presses Save; a refusal shows a dialog, whose text fails the test.
	 */
	public static void save(EditController<?> editor) throws Exception {
		// Posted rather than run through onEdt, because a modal dialog opened by the commit would
		// otherwise block the call until closed.
		AtomicReference<Boolean> saved = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> saved.set(editor.commitChanges(true)));
		// Ends on whichever comes first, a commit result or a showing dialog.
		StandInSession.waitFor(() -> saved.get() != null || dialog() != null);
		JDialog dialog = dialog();
		// The dialog is closed before fail so later tests don't find it; its first option pane's
		// message becomes the failure text.
		if (dialog != null) {
			String text = StandInSession.find(dialog, JOptionPane.class, p -> true).stream().map(p -> String.valueOf(p.getMessage())).findFirst().orElse("");
			StandInSession.onEdt(() -> dialog.dispose());
			fail(text);
		}
		// Reached only after a result arrives with no dialog; a false result still fails here.
		assertTrue(saved.get());
	}

	/**
	 * Returns the first showing JDialog in Window.getWindows order that contains a JOptionPane, or
	 * null. Showing dialogs without an option pane are passed over.
	 */
	static JDialog dialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !StandInSession.find((JDialog) w, JOptionPane.class, p -> true).isEmpty()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * Matches the key exactly against the value in a new context, so only committed data is seen,
	 * never an open editor's changes. The key may be a dotted path, as the membership test uses.
	 */
	static <T> List<T> readBack(Class<T> type, String key, Object value) {
		return ContextManager.getNewDedicatedContext().select(SelectQuery.query(type, org.apache.cayenne.exp.ExpressionFactory.matchExp(key, value)));
	}

	public static void close(ListController<?> list) throws Exception {
		StandInSession.onEdt(() -> list.dispose());
	}

	@Test
	void siteAndRoomSavedThroughTheirWindowsAreFoundByTheirLists() throws Exception {
		SiteListController sites = openList(SiteListController.class);
		EditController<?> siteEditor = newRecord(sites);
		set(siteEditor, Site.NAME.getName(), "North campus");
		saveAndFind(siteEditor, sites, Site.NAME.getName(), "North campus");
		close(sites);

		RoomListController rooms = openList(RoomListController.class);
		EditController<?> roomEditor = newRecord(rooms);
		set(roomEditor, Room.NAME.getName(), "Room 101");
		set(roomEditor, Room.SEATED_CAPACITY.getName(), 20);
		// The site saved above is fetched in the room editor's context, because Cayenne relates
		// only objects of the same context.
		Site site = ObjectSelect.query(Site.class).where(Site.NAME.eq("North campus")).selectOne(roomEditor.getContext());
		set(roomEditor, Room.SITE.getName(), site);
		saveAndFind(roomEditor, rooms, Room.NAME.getName(), "Room 101");
		close(rooms);

		// Reading back confirms that the room's site relationship was committed, not just its
		// name.
		Room room = readBack(Room.class, Room.NAME.getName(), "Room 101").get(0);
		assertEquals("North campus", room.getSite().getName());
	}

	@Test
	void contactSavedThroughItsWindowIsFoundByTheContactList() throws Exception {
		ContactListController contacts = openList(ContactListController.class);
		EditController<?> editor = newRecord(contacts);
		set(editor, Contact.FIRST_NAME.getName(), "Ada");
		set(editor, Contact.LAST_NAME.getName(), "Lovelace");
		saveAndFind(editor, contacts, Contact.LAST_NAME.getName(), "Lovelace");
		close(contacts);
		assertEquals(1, readBack(Contact.class, Contact.LAST_NAME.getName(), "Lovelace").size());
	}

	@Test
	void nameTypedLastIsSavedByAQuickClickOnSave() throws Exception {
		ContactListController contacts = openList(ContactListController.class);
		EditController<?> editor = newRecord(contacts);
		Window window = editor.getFrame();
		Robot robot = new Robot();
		// The robot types the last name first and then the first name, so the value typed last is
		// the one the quick click must still commit.
		typeInto(robot, field(window, Contact.LAST_NAME.getName()), "quickclick");
		JTextField first = field(window, Contact.FIRST_NAME.getName());
		typeInto(robot, first, "gus");
		AbstractButton save = StandInSession.find(window, AbstractButton.class, b -> "Save".equals(b.getText()) && b.isShowing()).get(0);
		// Waits until the typed text has reached the field and Save is enabled, so the click does
		// not hit a disabled button.
		StandInSession.waitFor(() -> "gus".equals(first.getText()) && save.isEnabled());
		// the window is busy when Save is clicked, so the click's press and release are queued together
		CountDownLatch busy = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			busy.countDown();
			robot.delay(500);
		});
		// The latch ensures the EDT is already inside the 500 ms delay before the robot clicks, so
		// the press and release queue up behind it.
		busy.await();
		click(robot, save);
		// The window closing is taken as the end of the save; the read back then checks that the
		// first name, typed last, was stored.
		StandInSession.waitFor(() -> !window.isShowing());
		assertEquals("gus", readBack(Contact.class, Contact.LAST_NAME.getName(), "quickclick").get(0).getFirstName());
		close(contacts);
	}

	private static JTextField field(Window window, String key) {
		// The labelled field bound to the key wraps the JTextField that is returned; get(0) throws
		// if no field is bound.
		return StandInSession.find(window, TextFieldWithLabel.class, f -> key.equals(f.getPropertyKey())).get(0).getComponent();
	}

	private static void click(Robot robot, Component component) {
		// Clicks the component's centre on screen; for example, an 80 by 20 button at (100, 200)
		// is clicked at (140, 210). waitForIdle then waits until the queued events have been
		// processed.
		Point at = component.getLocationOnScreen();
		robot.mouseMove(at.x + component.getWidth() / 2, at.y + component.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	/**
	 * Brings the field's window to the front and gives the field the focus, asked for until it has it, not by a click, which
	 * would go to whatever window lies on the screen at the field's point; then types lower case letters.
	 */
	public static void typeInto(Robot robot, Component field, String text) throws Exception {
		// Each poll that finds the field without focus posts another toFront and requestFocus,
		// because focus arrives some time after the request.
		StandInSession.waitFor(() -> {
			if (!field.isFocusOwner()) {
				SwingUtilities.invokeLater(() -> {
					SwingUtilities.getWindowAncestor(field).toFront();
					field.requestFocus();
				});
			}
			return field.isFocusOwner();
		});
		// Key codes for letters equal their upper-case characters, so upper-casing yields the
		// right codes; without Shift held, the letters arrive in lower case. Characters other than
		// letters may not map to a key code.
		for (char c : text.toUpperCase().toCharArray()) {
			robot.keyPress(c);
			robot.keyRelease(c);
		}
		robot.waitForIdle();
	}

	@Test
	void contactMadeAStudentInTheStudentsWindowGetsAStudentNumber() throws Exception {
		StudentListController students = openList(StudentListController.class);
		EditController<?> editor = newRecord(students);
		set(editor, Contact.FIRST_NAME.getName(), "Sam");
		set(editor, Contact.LAST_NAME.getName(), "Student");
		set(editor, Contact.IS_STUDENT.getName(), true);
		save(editor);
		Contact contact = readBack(Contact.class, Contact.LAST_NAME.getName(), "Student").get(0);
		assertTrue(contact.getIsStudent());
		// The student number is assigned on save; the test never sets it.
		assertNotNull(contact.getStudent().getStudentNumber());
		// Waits until the list shows the saved record before closing it.
		StandInSession.waitFor(() -> !students.selectedRecords().isEmpty());
		close(students);
	}

	@Test
	void contactMadeATutorInTheTutorsWindowIsATutor() throws Exception {
		TutorListController tutors = openList(TutorListController.class);
		EditController<?> editor = newRecord(tutors);
		set(editor, Contact.FIRST_NAME.getName(), "Tess");
		set(editor, Contact.LAST_NAME.getName(), "Tutor");
		set(editor, Contact.IS_TUTOR.getName(), true);
		save(editor);
		assertTrue(readBack(Contact.class, Contact.LAST_NAME.getName(), "Tutor").get(0).getIsTutor());
		StandInSession.waitFor(() -> !tutors.selectedRecords().isEmpty());
		// Closes the list only after it shows a record, as the students test does.
		close(tutors);
	}

	@Test
	void concessionTypeSavedThroughItsWindowIsFoundByItsList() throws Exception {
		ConcessionTypeListController list = openList(ConcessionTypeListController.class);
		EditController<?> editor = newRecord(list);
		set(editor, ConcessionType.NAME.getName(), "Pensioner");
		// The name is both the value saved and the key by which the list must find the record.
		saveAndFind(editor, list, ConcessionType.NAME.getName(), "Pensioner");
		close(list);
	}

	@Test
	void customFieldTypeSavedThroughItsWindowIsFoundByItsList() throws Exception {
		CustomFieldTypeListController list = openList(CustomFieldTypeListController.class);
		EditController<?> editor = newRecord(list);
		set(editor, CustomFieldType.NAME.getName(), "Shoe size");
		saveAndFind(editor, list, CustomFieldType.NAME.getName(), "Shoe size");
		close(list);
	}

	@Test
	void userSavedThroughItsWindowIsFoundByItsList() throws Exception {
		UserListController list = openList(UserListController.class);
		EditController<?> editor = newRecord(list);
		set(editor, SystemUser.FIRST_NAME.getName(), "Una");
		set(editor, SystemUser.LAST_NAME.getName(), "User");
		set(editor, SystemUser.LOGIN.getName(), "una");
		set(editor, SystemUser.EMAIL.getName(), "una@example.com");
		set(editor, "cleartextpassword", "secret1");
		// The clear-text password key is set like any property, and the login is what the list is
		// searched by.
		saveAndFind(editor, list, SystemUser.LOGIN.getName(), "una");
		close(list);
	}

	@Test
	void loginWithAnUnderscoreIsSavedBesideALoginDifferingThere() throws Exception {
		UserListController list = openList(UserListController.class);
		// The two logins differ only where the second has an underscore; both must save, and each
		// must be found in the list by its own login.
		for (String login : new String[] { "annxlee", "ann_lee" }) {
			EditController<?> editor = newRecord(list);
			set(editor, SystemUser.FIRST_NAME.getName(), "Ann");
			set(editor, SystemUser.LAST_NAME.getName(), "Lee");
			set(editor, SystemUser.LOGIN.getName(), login);
			set(editor, SystemUser.EMAIL.getName(), login + "@example.com");
			set(editor, "cleartextpassword", "secret1");
			saveAndFind(editor, list, SystemUser.LOGIN.getName(), login);
		}
		close(list);
	}

	@Test
	void tagGroupSavedThroughItsWindowIsFoundByItsList() throws Exception {
		TagGroupListController list = openList(TagGroupListController.class);
		EditController<?> editor = newRecord(list);
		set(editor, Tag.NAME.getName(), "Interests");
		// Tag groups are matched by the Tag name property, since the group is saved as a Tag.
		saveAndFind(editor, list, Tag.NAME.getName(), "Interests");
		close(list);
	}

	@Test
	void tagAddedWithTheTreeSelectionClearedGoesBesideTheFirstTag() throws Exception {
		TagGroupListController list = openList(TagGroupListController.class);
		EditController<?> editor = newRecord(list);
		set(editor, Tag.NAME.getName(), "Levels");
		JTree tree = StandInSession.find(editor.getFrame(), TreeComponent.class, t -> true).get(0).getTree();
		// The first add runs with whatever selection the tree has; clearing the selection before
		// the second add covers adding with nothing selected.
		addTag(tree);
		StandInSession.onEdt(tree::clearSelection);
		addTag(tree);
		saveAndFind(editor, list, Tag.NAME.getName(), "Levels");
		close(list);
		// Both added tags must end up as children of the saved group.
		assertEquals(2, readBack(Tag.class, Tag.NAME.getName(), "Levels").get(0).getChildTags().size());
	}

	/** Opens the tree's popup menu and chooses "Add tag". */
	private static void addTag(JTree tree) throws Exception {
		// A synthetic right-button press at (5, 5) with the popup-trigger flag set opens the
		// tree's popup. A separate EDT task then clicks every showing Add tag item in any window,
		// so two open popups would add twice.
		StandInSession.onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
		StandInSession.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				StandInSession.find(w, JMenuItem.class, i -> "Add tag".equals(i.getText()) && i.isShowing()).forEach(JMenuItem::doClick);
			}
		});
	}

	@Test
	void tagGroupSavedForSitesIsOfferedToSitesAtOnce() throws Exception {
		TagGroupListController list = openList(TagGroupListController.class);
		// Confirms the group is not offered before the save, so the later assertion shows that the
		// save added it.
		assertTrue(TagRequirement.getTagGroupsFor(Site.class).stream().noneMatch(g -> "Campus features".equals(g.getName())));
		EditController<?> editor = newRecord(list);
		set(editor, Tag.NAME.getName(), "Campus features");
		set(editor, TagGroupsEditController.VOCAB_PREFIX + Site.class.getSimpleName(), true);
		// The vocabulary flag set above uses a key made of the prefix and the entity's simple
		// name, here Site.
		save(editor);
		assertTrue(TagRequirement.getTagGroupsFor(Site.class).stream().anyMatch(g -> "Campus features".equals(g.getName())));
		close(list);
	}

	@Test
	void mailingListSavedThroughItsWindowIsFoundByItsList() throws Exception {
		MailingListListController list = openList(MailingListListController.class);
		EditController<?> editor = newRecord(list);
		set(editor, Tag.NAME.getName(), "Newsletter");
		saveAndFind(editor, list, Tag.NAME.getName(), "Newsletter");
		close(list);
		Tag tag = readBack(Tag.class, Tag.NAME.getName(), "Newsletter").get(0);
		// A mailing list is saved as a tag group that reports itself as a mailing list.
		assertTrue(tag.isMailingListTagGroup());
	}

	@Test
	void waitingListForAStudentSavedThroughItsWindowIsFoundByItsList() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName("Walt");
		contact.setLastName("Waiting");
		context.commitChanges();

		WaitingListListController list = openList(WaitingListListController.class);
		EditController<?> editor = newRecord(list);
		set(editor, WaitingListEditController.CONTACT_PROPERTY, editor.localObject(contact));
		set(editor, WaitingList.STUDENT_COUNT.getName(), 2);
		// The contact was set as the editor's local copy, because the waiting list is saved in the
		// editor's context.
		save(editor);
		// The list row is matched through the waiting list's student and that student's contact.
		StandInSession.waitFor(() -> list.selectedRecords().stream()
				.anyMatch(w -> "Waiting".equals(w.getStudent().getContact_2().getLastName())));
		close(list);
	}

	@Test
	void documentUploadedAsTheDocumentsListDoesIsSavedWithItsFile() throws Exception {
		AttachmentInfoListController list = openList(AttachmentInfoListController.class);
		File file = File.createTempFile("course-outline", ".txt");
		Files.write(file.toPath(), "outline".getBytes());
		// what the list's new does once a file is chosen
		SwingUtilities.invokeLater(() -> DocumentUtil.createUploadFileDialog(list, ContextManager.getNewDedicatedContext(), false,
				new AttachmentUploadParameters(file, null)));
		// The upload controller appears later, as a child of the list, once the posted dialog task
		// runs.
		StandInSession.waitFor(() -> list.getChildControllers().stream().anyMatch(c -> c instanceof UploadNewAttachmentController));
		EditController<?> upload = (EditController<?>) list.getChildControllers().stream()
				.filter(c -> c instanceof UploadNewAttachmentController).findFirst().get();
		// its own window shows, while the list's window is hidden; the Shared box shows the document shared
		StandInSession.waitFor(() -> upload.getFrame().isShowing());
		// until its own frame is made, getFrame() is the list's showing one: wait for the EDT task that makes the dialog to end
		StandInSession.onEdt(() -> {});
		assertEquals(Boolean.TRUE, upload.getValueForKey(UploadNewAttachmentController.ATTACHMENT_SETTINGS));
		set(upload, Document.NAME.getName(), "Course outline");
		save(upload);
		// createTempFile gives the file a unique name, so exactly one version must carry it, and
		// its document must not be marked removed.
		List<DocumentVersion> versions = readBack(DocumentVersion.class, DocumentVersion.FILE_NAME.getName(), file.getName());
		assertEquals(1, versions.size());
		assertEquals(Boolean.FALSE, versions.get(0).getDocument().getIsRemoved());
		close(list);
	}

	@Test
	void unavailableTimeAddedInARoomsTimetableIsSavedWithTheRoom() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Site site = context.newObject(Site.class);
		site.setName("South campus");
		Room room = context.newObject(Room.class);
		room.setName("Hall");
		room.setSite(site);
		context.commitChanges();

		RoomListController rooms = openList(RoomListController.class);
		AtomicReference<EditController<?>> editor = new AtomicReference<>();
		// Opens the room's edit window directly, with the room list as its parent.
		StandInSession.onEdt(() -> editor.set(ControllerFactory.createEditController(room, rooms, false)));
		TimetableViewController timetable = (TimetableViewController) editor.get().getChildControllers().stream()
				.filter(c -> c instanceof TimetableViewController).findFirst().get();
		// The property change named by the add-unavailable-rule action adds a rule; the read back
		// finds it by its explanation.
		StandInSession.onEdt(() -> timetable.propertyChange(new PropertyChangeEvent(this, CalendarViewController.ADD_UNAVAILABLE_RULE_ACTION, null, null)));
		save(editor.get());
		close(rooms);

		UnavailableRule rule = readBack(UnavailableRule.class, UnavailableRule.EXPLANATION.getName(), "Unavailable").get(0);
		// The rule reaches its room through its rule relation's entity.
		assertEquals("Hall", ((Room) rule.getRuleRelation().getEntity()).getName());
	}

	@Test
	void findRelatedClassesOfACourseListsThem() throws Exception {
		CourseClass courseClass = courseWithClasses("Related course", "REL", "1").get(0);
		Course course = courseClass.getCourse();

		CourseListController courses = openList(CourseListController.class);
		AtomicReference<ClassListController> classes = new AtomicReference<>();
		// The class list is created on the EDT but not registered with the controller manager,
		// unlike in openList.
		StandInSession.onEdt(() -> classes.set(new ClassListController()));
		// as the cog's Find related > Classes does; no related rows would show a dialog and close the list
		SwingUtilities.invokeLater(() -> new FindRelatedRecordsHandler(courses).showRelatedRecords(classes.get(),
				CourseClass.COURSE.dot(Course.CODE).eq(course.getCode())));
		// Waits for either the single related class or a dialog, then requires that no dialog
		// appeared.
		StandInSession.waitFor(() -> classes.get().selectedRecordsCount() == 1 || dialog() != null);
		assertEquals(null, dialog());
		assertEquals(courseClass.getObjectId(), ((CourseClass) classes.get().selectedRecords().get(0)).getObjectId());
		close(classes.get());
		close(courses);
	}

	@Test
	void taxIsPayableToTheGstLiabilityAndReceivableFromAnAsset() throws Exception {
		TaxListController list = openList(TaxListController.class);
		EditController<?> editor = newRecord(list);
		// the seeded GST account, 21100, is a liability; the student debtors, 11200, an asset
		assertTrue(editor.getChoicesForKey(Tax.PAYABLE_TO_ACCOUNT.getName()).containsKey("GST 21100"));
		assertTrue(editor.getChoicesForKey(Tax.RECEIVABLE_FROM_ACCOUNT.getName()).containsKey("Student debtors 11200"));
		// The editor is disposed without saving, so no tax is committed.
		StandInSession.onEdt(() -> editor.dispose());
		close(list);
	}

	@Test
	void newDiscountTakesTypedValuesAndIsSaved() throws Exception {
		DiscountListController list = openList(DiscountListController.class);
		EditController<?> editor = newRecord(list);
		// each value as its field hands it over
		type(editor, Discount.NAME.getName(), "Early bird");
		// Each value goes through type, so the controller reacts as it would to a field edit
		// before the save.
		type(editor, DiscountEditController.DISCOUNT_VALUE, new BigDecimal("0.1"));
		saveAndFind(editor, list, Discount.NAME.getName(), "Early bird");
		close(list);
	}

	@Test
	void classesAddedFromACourseShowInTheOpenDiscountAtOnce() throws Exception {
		Course course = courseWithClasses("Discounted course", "DIS", "1", "2").get(0).getCourse();

		DiscountListController list = openList(DiscountListController.class);
		EditController<?> editor = newRecord(list);
		SubrecordList<?> classes = StandInSession.find(editor.getFrame(), SubrecordList.class, l -> "courseClasses".equals(l.getPropertyKey())).get(0);
		// the Classes tab's add button, then the sheet's classes from a course and its Add
		StandInSession.onEdt(() -> {
			// The add-class event opens the sheet as a child controller; finding and driving the
			// sheet in the same EDT call means no other event runs in between.
			editor.propertyChange(new PropertyChangeEvent(classes, DiscountEditController.ACTION_ADD_CLASS, "dummy1", "dummy2"));
			AddClassController sheet = (AddClassController) editor.getChildControllers().stream().filter(c -> c instanceof AddClassController).findFirst().get();
			sheet.setValueForKey(AddClassController.ADD_CLASSES, AddClassController.ADD_CLASSES_COURSE);
			sheet.setValueForKey(AddClassController.COURSE, editor.getContext().localObject(course));
			sheet.actionPerformed(new ActionEvent(sheet, 0, AddClassController.ACTION_ADD_CLASS_ADD));
		});
		// Both of the course's classes must show in the sub-record list at once, before any save.
		assertEquals(2, classes.getRecordList().size());
		StandInSession.onEdt(() -> editor.dispose());
		close(list);
	}

	@Test
	void membershipAddedInADiscountWindowIsSavedWithTheRelationTicked() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// The nanosecond clock modulo 100000 is the suffix that keeps names and SKU apart from
		// earlier runs, for example Parent42137 and MEM42137.
		String code = "" + System.nanoTime() % 100000;
		ContactRelationType type = context.newObject(ContactRelationType.class);
		type.setFromContactName("Parent" + code);
		type.setToContactName("Child" + code);
		MembershipProduct product = context.newObject(MembershipProduct.class);
		product.setName("Member " + code);
		product.setSku("MEM" + code);
		product.setPriceExTax(new Money("10.00"));
		Discount discount = context.newObject(Discount.class);
		discount.setName("Members " + code);
		discount.setDiscountPercent(new BigDecimal("0.1"));
		context.commitChanges();

		DiscountListController list = openList(DiscountListController.class);
		AtomicReference<EditController<?>> editor = new AtomicReference<>();
		StandInSession.onEdt(() -> {
			// Opens the saved discount's window directly; all the sheet work then runs in this one
			// EDT call.
			editor.set(ControllerFactory.createEditController(discount, list, false));
			// the memberships' add button, then in its sheet the product, the relation ticked and OK
			SubrecordList<?> memberships = StandInSession.find(editor.get().getFrame(), SubrecordList.class, l -> Discount.DISCOUNT_MEMBERSHIPS.getName().equals(l.getPropertyKey())).get(0);
			editor.get().propertyChange(new PropertyChangeEvent(memberships, SubrecordList.ADD_RECORD_ACTION, null, null));
			DiscountMembershipEditController sheet = (DiscountMembershipEditController) editor.get().getChildControllers().stream().filter(c -> c instanceof DiscountMembershipEditController).findFirst().get();
			sheet.getRecord().setMembershipProduct(sheet.getContext().localObject(product));
			// The sheet offers its relation choices as a list under this key.
			List<ContactRelationType> types = (List<ContactRelationType>) sheet.getValueForKey(DiscountMembershipEditController.CONTACT_RELATIONS);
			// A SELECT_RECORD_ACTION event whose new value is the relation type with this run's
			// from-name ticks that relation.
			sheet.propertyChange(new PropertyChangeEvent(memberships, "SELECT_RECORD_ACTION", null, types.stream().filter(t -> type.getFromContactName().equals(t.getFromContactName())).findFirst().get()));
			// The sheet must accept its values before the discount window is saved.
			assertTrue(sheet.commitChanges(true, null));
		});
		save(editor.get());
		// The dotted key goes from the relation type through its membership to the discount's
		// name.
		assertEquals(1, readBack(DiscountMembershipRelationType.class, "discountMembership.discount.name", discount.getName()).size());
		close(list);
	}

	@Test
	void discountAgeClearedByTheUserIsAskedForAgain() throws Exception {
		DiscountListController list = openList(DiscountListController.class);
		EditController<?> editor = newRecord(list);
		// Limiting the discount to selected students and ticking the age option, then clearing the
		// age, must make local validation ask for the age.
		type(editor, DiscountEditController.STUDENT_DISCOUNT_LIMIT, DiscountEditController.SELECTED_STUDENTS);
		type(editor, DiscountEditController.STUDENTS_AGE_PROP, true);
		type(editor, DiscountEditController.STUDENTS_AGE_VAL_PROP, null);
		String failures = localValidationFailures(editor);
		assertTrue(failures.contains("The student age must be set."), failures);
		StandInSession.onEdt(() -> editor.dispose());
		close(list);
	}

	/** A saved course, its code made unique from the prefix, and its classes with these codes. */
	private static List<CourseClass> courseWithClasses(String name, String codePrefix, String... classCodes) throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Course course = context.newObject(Course.class);
		course.setName(name);
		// Nanosecond clock modulo 100000 as a suffix, for example REL42137, so each call makes a
		// course code distinct from earlier runs.
		course.setCode(codePrefix + System.nanoTime() % 100000);
		List<CourseClass> classes = new ArrayList<>();
		// Classes keep the order of the given codes, and all commit together with the course; with
		// no codes the list is empty and only the course is saved.
		for (String code : classCodes) {
			CourseClass courseClass = context.newObject(CourseClass.class);
			courseClass.setCourse(course);
			courseClass.setCode(code);
			classes.add(courseClass);
		}
		context.commitChanges();
		return classes;
	}

	private static void type(EditController<?> editor, String key, Object value) throws Exception {
		StandInSession.onEdt(() -> {
			// Unlike set, this also calls valueChanged with the first component bound to the key,
			// so the controller's reaction to a field edit runs as well.
			editor.setValueForKey(key, value);
			editor.valueChanged(StandInSession.find(editor.getFrame(), CustomComponent.class, c -> key.equals(c.getPropertyKey())).get(0), value);
		});
	}

	/** The descriptions of the editor's local validation failures, joined by spaces. */
	private static String localValidationFailures(EditController<?> editor) throws Exception {
		AtomicReference<String> failures = new AtomicReference<>();
		// Runs local validation on the EDT; an empty result means no failures.
		StandInSession.onEdt(() -> failures.set(editor.performLocalValidation().getFailures().stream()
				.map(f -> String.valueOf(f.getDescription())).collect(Collectors.joining(" "))));
		return failures.get();
	}

	@Test
	void classWithAnExpenseOpensInItsWindow() throws Exception {
		CourseClass courseClass = courseWithClasses("Expense course", "EXP", "1").get(0);
		CayenneContext context = (CayenneContext) courseClass.getObjectContext();
		ClassCost expense = context.newObject(ClassCost.class);
		expense.setCourseClass(courseClass);
		expense.setDescription("Room hire");
		expense.setFlowType(ClassCostFlowType.EXPENSE);
		expense.setRepetitionType(ClassCostRepetitionType.FIXED);
		context.commitChanges();

		ClassListController classes = openList(ClassListController.class);
		AtomicReference<EditController<?>> editor = new AtomicReference<>();
		// The test passes if the window opens and shows for a class that carries an expense.
		StandInSession.onEdt(() -> editor.set(ControllerFactory.createEditController(courseClass, classes, false)));
		assertTrue(editor.get().getFrame().isShowing());
		StandInSession.onEdt(() -> editor.get().dispose());
		close(classes);
	}

	@Test
	void courseEditsDiscardedInAWindowOpenedFromAClassLeaveTheClassEdits() throws Exception {
		CourseClass courseClass = courseWithClasses("Linked course", "LNK", "1").get(0);
		ClassListController classes = openList(ClassListController.class);
		AtomicReference<EditController<?>> editor = new AtomicReference<>();
		AtomicReference<EditController<?>> linked = new AtomicReference<>();
		StandInSession.onEdt(() -> {
			editor.set(ControllerFactory.createEditController(courseClass, classes, false));
			editor.get().setValueForKey(CourseClass.CODE.getName(), "2");
			// as a link in the class window opens its course
			linked.set(ControllerFactory.createEditController(courseClass.getCourse(), editor.get(), false, editor.get().getContext(), true));
			linked.get().setValueForKey(Course.NAME.getName(), "Renamed course");
		});
		AtomicReference<Boolean> cancelled = new AtomicReference<>();
		// Posted because cancelling with changes asks in a modal dialog, which is answered below
		// with Discard changes.
		SwingUtilities.invokeLater(() -> cancelled.set(linked.get().cancelEditRecord(true)));
		StandInSession.waitFor(() -> dialog() != null);
		StandInSession.onEdt(() -> StandInSession.button(dialog(), "Discard changes").doClick());
		StandInSession.waitFor(() -> cancelled.get() != null);
		// The class's code change, made in the shared context, must survive discarding the
		// course's changes.
		assertEquals("2", ((CourseClass) editor.get().getRecord()).getCode());
		StandInSession.onEdt(() -> editor.get().dispose());
		close(classes);
	}

	@Test
	void classWithoutACourseIsRefused() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Course course = context.newObject(Course.class);
		course.setName("Any course");
		course.setCode("ANY" + System.nanoTime() % 100000);
		// A course exists, but the new class is given none; validation must report the missing
		// course.
		context.commitChanges();
		ClassListController classes = openList(ClassListController.class);
		EditController<?> editor = newRecord(classes);
		String failures = localValidationFailures(editor);
		assertTrue(failures.contains("You must enter a course for this class."), failures);
		StandInSession.onEdt(() -> editor.dispose());
		close(classes);
	}

	@Test
	void courseCogOffersShowingOnTheWebsite() throws Exception {
		CourseListController courses = openList(CourseListController.class);
		AtomicReference<List<JMenuItem>> items = new AtomicReference<>();
		StandInSession.onEdt(() -> items.set(courses.getCogMenuItems()));
		// Null entries in the cog list are skipped before the texts are compared.
		assertTrue(items.get().stream().anyMatch(i -> i != null && "Show course on website".equals(i.getText())));
		assertTrue(items.get().stream().anyMatch(i -> i != null && "Remove course from website".equals(i.getText())));
		close(courses);
	}
}
