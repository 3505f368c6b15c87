/*
 * Builds a two-tab editor for one timetable session. The Session tab holds the start, duration,
 * room, read-only tutor names and public and private notes; the Clashes tab holds a wrapped clash
 * message. Every component binds to a key made of the controller's session prefix plus a session
 * property, so the fields show whatever session the controller exposes under that prefix. Callers
 * select or disable tabs by their index.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Session;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.TabbedPanel;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The editor of the session selected on a timetable: its start, length, room, tutors and notes,
 * and on a second tab what it clashes with.
 */
public class ClassEditTimetableView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Put in front of every property key, e.g. KEY followed by the start date-time property name.
	 */
	private static final String KEY = TimetableViewController.SESSION_KEY_PREFIX;

	private final TabbedPanel tabs = new TabbedPanel();

	public ClassEditTimetableView(ViewController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		// No insets, so the tab panel fills the view edge to edge; the column is at least 230
		// pixels wide.
		setLayout(new MigLayout("insets 0, hidemode 3", "0[230:, grow, fill]0", "0[grow, fill]0"));

		JPanel session = new JPanel(new MigLayout("wrap 1, insets 5, hidemode 3", "[grow, fill]", ""));
		session.setOpaque(false);
		session.add(new TextFieldWithLabel("Start", KEY + Session.START_DATETIME.getName()));
		session.add(new TextFieldWithLabel("Duration", KEY + Session.DURATION_PROP));
		ComboBox room = new ComboBox();
		room.setLabelText("Room");
		room.setPropertyKey(KEY + Session.ROOM.getName());
		// Sized to 20 characters rather than to its longest room name, so a long name cannot widen the editor.
		room.setPreferredTextLength(20);
		session.add(room);
		TextFieldWithLabel tutors = new TextFieldWithLabel("Tutors", KEY + Session.TUTOR_NAMES_PROPERTY);
		// The tutor names can be read here but not edited.
		tutors.setEditable(false);
		session.add(tutors);
		TextAreaWithLabel publicNotes = new TextAreaWithLabel();
		publicNotes.setLabelText("Public notes");
		publicNotes.setRows(3);
		publicNotes.setPropertyKey(KEY + Session.PUBLIC_NOTES.getName());
		session.add(publicNotes);
		TextAreaWithLabel privateNotes = new TextAreaWithLabel();
		privateNotes.setLabelText("Private notes");
		privateNotes.setRows(3);
		privateNotes.setPropertyKey(KEY + Session.PRIVATE_NOTES.getName());
		session.add(privateNotes);

		// The single row grows, so the clash text can use the whole height of the tab.
		JPanel clashes = new JPanel(new MigLayout("wrap 1, insets 5", "[grow, fill]", "[grow, fill]"));
		clashes.setOpaque(false);
		LabelComponent clash = new LabelComponent();
		clash.setPropertyKey(KEY + Session.CLASH_VALIDATION_PROP);
		clash.setWrap(true);
		clashes.add(clash);

		// The order of adding fixes the indexes that selectTab and setTabEnabled take: 0 is
		// Session and 1 is Clashes.
		tabs.addTab("Session", session, null);
		tabs.addTab("Clashes", clashes, null);
		add(tabs);
	}

	public void selectTab(int index) {
		tabs.setSelectedIndex(index);
	}

	public void setTabEnabled(int index, boolean enabled) {
		tabs.setEnabledAt(index, enabled);
	}
}
