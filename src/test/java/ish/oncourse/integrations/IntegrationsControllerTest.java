/*
 * Drives the integrations preferences window through its controllers and Swing components,
 * checking validation, saving and reading back of preferences. Each test starts StandInSession and
 * opens a new IntegrationsController through open(). It reaches a tab's child controller by
 * PreferenceItemTab and changes values inside StandInSession.onEdt. It then reads the stored
 * Preference from a new dedicated context, so the check goes past the window's own objects.
 * Windows are left by clicking Cancel, and dialogs are answered after being found with message().
 */
package ish.oncourse.integrations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.SessionRepetitionType;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Preference;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.cayenne.UnavailableRule.RepetitionEndingType;
import ish.oncourse.integrations.preferences.CollegeController;
import ish.oncourse.integrations.preferences.LdapController;
import ish.oncourse.integrations.preferences.PreferencesItemGroup.PreferenceItemTab;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.LabelledComboBox;

import java.awt.Window;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

class IntegrationsControllerTest {

	/**
	 * The same key is used both to write the stored tick before the window opens and to read back
	 * what the save wrote.
	 */
	private static final String LDAP_AUTHENTICATION = "services.ldap.authentication";

	@Test
	void aBadValueDisablesSaveAndAGoodOneIsSavedAndReadBackAfterReopening() throws Exception {
		StandInSession.start();
		IntegrationsController controller = open();
		AbstractButton save = StandInSession.button(controller.getView(), "Save");
		CollegeController college = (CollegeController) controller.getChildControllers().get(PreferenceItemTab.COLLEGE);

		// A one-letter name must both disable Save and make performValidation report failures, so
		// the button state and the validation result have to agree.
		StandInSession.onEdt(() -> college.getView().getCollegeName().setValue("A"));
		assertFalse(save.isEnabled());
		assertTrue(controller.performValidation().hasFailures());
		// the pane says why, at the field
		assertEquals("Please enter a valid college name.", college.getView().getCollegeName().getLabelContainer().getLabel().getToolTipText());

		StandInSession.onEdt(() -> college.getView().getCollegeName().setValue("Harbour College"));
		// The validation result's text is the assertion message, so a failure here shows which
		// rule still blocks Save.
		assertTrue(save.isEnabled(), controller.performValidation().toString());
		StandInSession.onEdt(save::doClick);

		// A new dedicated context reads the committed row rather than the object the controller
		// holds in memory.
		Preference stored = ObjectSelect.query(Preference.class).where(Preference.NAME.eq("college.name"))
				.selectOne(ContextManager.getNewDedicatedContext());
		assertEquals("Harbour College", stored.getValueString());

		// A second controller has to load the saved name from storage, not from the first window.
		// It is then closed with Cancel.
		IntegrationsController reopened = open();
		CollegeController again = (CollegeController) reopened.getChildControllers().get(PreferenceItemTab.COLLEGE);
		assertEquals("Harbour College", again.getView().getCollegeName().getText());
		StandInSession.onEdt(() -> StandInSession.button(reopened.getView(), "Cancel").doClick());
	}

	@Test
	void aRefusedLdapTickIsNotSavedAndAStoredTickStillOpensTheWindow() throws Exception {
		StandInSession.start();
		// as a site stores it whose licence has ended
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// The tick is written straight to storage and committed before the window opens, so the
		// window starts from a stored true.
		new PreferenceController(context).setValueForKey(LDAP_AUTHENTICATION, true);
		context.commitChanges();

		IntegrationsController controller = open();
		CheckBox box = ((LdapController) controller.getChildControllers().get(PreferenceItemTab.LDAP)).getView().getCbAuthentication();
		// Despite the stored true, the box opens unticked.
		assertFalse(box.isSelected());
		// Clicking the box raises a refusal dialog. waitFor polls message() until one is showing,
		// then its OK is clicked, and the box must still be unticked.
		StandInSession.onEdt(box::doClick);
		StandInSession.waitFor(() -> message() != null);
		JDialog refusal = message();
		StandInSession.onEdt(() -> StandInSession.button(refusal, "OK").doClick());
		assertFalse(box.isSelected());

		CollegeController college = (CollegeController) controller.getChildControllers().get(PreferenceItemTab.COLLEGE);
		StandInSession.onEdt(() -> college.getView().getCollegeName().setValue("Harbour College"));
		// Saving with a valid college name also writes the LDAP key, and the stored value has
		// turned to "false", so the refused tick is not kept.
		StandInSession.onEdt(StandInSession.button(controller.getView(), "Save")::doClick);
		Preference stored = ObjectSelect.query(Preference.class).where(Preference.NAME.eq(LDAP_AUTHENTICATION))
				.selectOne(ContextManager.getNewDedicatedContext());
		assertEquals("false", stored.getValueString());
	}

	@Test
	void aHolidayRepeatingTwiceShowsItsEndRepeat() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// A weekly holiday limited to two repetitions; the editor is expected to show this as
		// ending after a count.
		UnavailableRule holiday = context.newObject(UnavailableRule.class);
		holiday.setExplanation("Fortnight break");
		holiday.setStartDateTime(new Date());
		holiday.setEndDateTime(new Date());
		holiday.setRecurrenceFrequency(SessionRepetitionType.WEEKLY_CHOICE);
		holiday.setRepetitionCount(2);
		context.commitChanges();

		IntegrationsController controller = open();
		// Searches every item group for the item named Holidays and runs its click action. get()
		// throws if no such item exists, which fails the test.
		StandInSession.onEdt(() -> controller.getItemGroups().stream().flatMap(g -> g.getItems().stream())
				.filter(i -> "Holidays".equals(i.getName())).findFirst().get().getOnClick().execute());
		// More than one combo box may carry the End repeat label, so it is enough that any one of
		// them shows AFTER.
		List<LabelledComboBox> endRepeat = StandInSession.find(controller.getView(), LabelledComboBox.class, b -> "End repeat".equals(b.getLabelText()));
		assertTrue(endRepeat.stream().anyMatch(b -> RepetitionEndingType.AFTER.equals(b.getSelectedItem())));
		StandInSession.onEdt(() -> StandInSession.button(controller.getView(), "Cancel").doClick());
	}

	/**
	 * Returns the first showing dialog that holds a JOptionPane, or null while none is showing,
	 * which is the condition waitFor polls on.
	 */
	private static JDialog message() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !StandInSession.find((JDialog) w, JOptionPane.class, p -> true).isEmpty()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * A lambda cannot assign a local variable, so the controller comes out through an
	 * AtomicReference. It is read right after onEdt returns.
	 */
	private static IntegrationsController open() throws Exception {
		AtomicReference<IntegrationsController> controller = new AtomicReference<>();
		StandInSession.onEdt(() -> controller.set(AngelApp.application().controllerManager().createIntegrationsController()));
		return controller.get();
	}
}
