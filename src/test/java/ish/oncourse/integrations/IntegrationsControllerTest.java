package ish.oncourse.integrations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.Preference;
import ish.oncourse.integrations.preferences.CollegeController;
import ish.oncourse.integrations.preferences.PreferencesItemGroup.PreferenceItemTab;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

class IntegrationsControllerTest {

	@Test
	void aBadValueDisablesSaveAndAGoodOneIsSavedAndReadBackAfterReopening() throws Exception {
		StandInSession.start();
		IntegrationsController controller = open();
		AbstractButton save = StandInSession.button(controller.getView(), "Save");
		CollegeController college = (CollegeController) controller.getChildControllers().get(PreferenceItemTab.COLLEGE);

		StandInSession.onEdt(() -> college.getView().getCollegeName().setValue("A"));
		assertFalse(save.isEnabled());
		assertTrue(controller.performValidation().hasFailures());

		StandInSession.onEdt(() -> college.getView().getCollegeName().setValue("Harbour College"));
		assertTrue(save.isEnabled(), controller.performValidation().toString());
		StandInSession.onEdt(save::doClick);

		Preference stored = ObjectSelect.query(Preference.class).where(Preference.NAME.eq("college.name"))
				.selectOne(ContextManager.getNewDedicatedContext());
		assertEquals("Harbour College", stored.getValueString());

		IntegrationsController reopened = open();
		CollegeController again = (CollegeController) reopened.getChildControllers().get(PreferenceItemTab.COLLEGE);
		assertEquals("Harbour College", again.getView().getCollegeName().getText());
		StandInSession.onEdt(() -> StandInSession.button(reopened.getView(), "Cancel").doClick());
	}

	private static IntegrationsController open() throws Exception {
		AtomicReference<IntegrationsController> controller = new AtomicReference<>();
		StandInSession.onEdt(() -> controller.set(AngelApp.application().controllerManager().createIntegrationsController()));
		return controller.get();
	}
}
