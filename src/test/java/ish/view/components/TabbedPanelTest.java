/*
 * Checks TabbedPanel on its own and inside the class editor built by
 * ControllerFactory.createEditController. The first test shows that layout hides the content of an
 * unselected tab even after it was made visible. The others build the editor inside
 * StandInSession.onEdt and find its tabbed panels with StandInSession.find. They check that
 * choosing the Attendance tab fills the attendance grid and that the fee edit link selects the
 * Budget tab.
 */
package ish.view.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attendance.AttendanceCellControllerTest;
import ish.oncourse.controller.attendance.AttendanceController;
import ish.oncourse.controller.attendance.AttendanceStudentLineController;
import ish.oncourse.controller.entity.ClassEditController;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TabbedPanelTest {

	@Test
	void contentOfAnUnselectedTabThatShowsItselfIsHiddenAgainOnLayout() {
		TabbedPanel tabs = new TabbedPanel();
		JPanel general = new JPanel();
		JPanel messages = new JPanel();
		tabs.addTab("General", general);
		tabs.addTab("Messages", messages);
		tabs.setSelectedIndex(0);
		tabs.setSize(400, 300);
		// Made visible by hand while its tab is not selected; doLayout below must hide it again.
		messages.setVisible(true);
		tabs.doLayout();
		assertTrue(general.isVisible());
		assertFalse(messages.isVisible());
	}

	@Test
	void choosingTheAttendanceTabOfAClassFillsItsAttendance() throws Exception {
		// A class with one student, built by a helper of another test.
		CourseClass courseClass = AttendanceCellControllerTest.classWithOneStudent();

		// A one-element array so the lambda can hand the editor out of the onEdt block.
		EditController<?>[] editor = new EditController<?>[1];
		StandInSession.onEdt(() -> {
			editor[0] = ControllerFactory.createEditController(courseClass, null, false);
			TabbedPanel tabs = StandInSession.find(editor[0].getEditView(), TabbedPanel.class, t -> t.indexOfTab("Attendance") >= 0).get(0);
			tabs.setSelectedIndex(tabs.indexOfTab("Attendance"));
		});
		AttendanceController grid = child(editor[0], AttendanceController.class);
		// Other kinds of child controller are filtered out; exactly one student line must be
		// there.
		assertEquals(1, grid.getChildControllers().stream().filter(c -> c instanceof AttendanceStudentLineController).count());
	}

	@Test
	void theFeesEditLinkOfAClassChoosesItsBudgetTab() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		CourseClass courseClass = context.newObject(CourseClass.class);
		courseClass.setCourse(context.newObject(Course.class));
		courseClass.getCourse().setName("Fee link course");
		courseClass.getCourse().setCode("FEELINK");
		courseClass.setCode("1");
		context.commitChanges();

		TabbedPanel[] tabs = new TabbedPanel[1];
		StandInSession.onEdt(() -> {
			EditController<?> editor = ControllerFactory.createEditController(courseClass, null, false);
			tabs[0] = StandInSession.find(editor.getEditView(), TabbedPanel.class, t -> t.indexOfTab("Budget") >= 0).get(0);
			// what the link label sends when clicked
			LabelComponent link = StandInSession.find(editor.getEditView(), LabelComponent.class,
					l -> ClassEditController.EDIT_FEE_LINK.equals(l.getPropertyKey())).get(0);
			// Sends the link's click straight to the editor's propertyChange, with null as old
			// value and CLICKED_VALUE as new value.
			editor.propertyChange(new PropertyChangeEvent(link, ClassEditController.EDIT_FEE_LINK, null, CustomComponent.CLICKED_VALUE));
		});
		assertEquals("Budget", tabs[0].getTitleAt(tabs[0].getSelectedIndex()));
	}

	/**
	 * Returns the first child controller of the given type. Optional.get throws
	 * NoSuchElementException when there is none, which fails the test.
	 */
	private static <T> T child(ViewController parent, Class<T> type) {
		return type.cast(parent.getChildControllers().stream().filter(type::isInstance).findFirst().get());
	}
}
