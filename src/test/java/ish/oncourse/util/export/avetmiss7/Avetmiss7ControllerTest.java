/*
 * Opens an Avetmiss7Controller registered with the application's controller manager and checks
 * that its Proceed button stays disabled until an export folder is chosen through the Change...
 * button.
 */
package ish.oncourse.util.export.avetmiss7;

import static ish.oncourse.StandInSession.onEdt;
import static ish.oncourse.StandInSession.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ish.oncourse.AngelApp;
import ish.oncourse.StandInSession;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class Avetmiss7ControllerTest {

	@Test
	void theExportFolderChosenLetsTheExportProceed() throws Exception {
		StandInSession.start();
		AtomicReference<Avetmiss7Controller> export = new AtomicReference<>();
		onEdt(() -> {
			export.set(new Avetmiss7Controller());
			AngelApp.application().controllerManager().addController(export.get());
		});
		// no export folder yet
		assertFalse(StandInSession.button(export.get().getFrame(), "Proceed").isEnabled());

		// The click is queued with invokeLater and not awaited, so this thread can go on to answer
		// the folder chooser through StandInSession.choose with a new temporary directory.
		SwingUtilities.invokeLater(StandInSession.button(export.get().getFrame(), "Change...")::doClick);
		StandInSession.choose(Files.createTempDirectory("avetmiss").toFile());
		waitFor(() -> StandInSession.button(export.get().getFrame(), "Proceed").isEnabled());
		onEdt(export.get()::dispose);
	}
}
