/*
 * Lists scripts by name and enabled flag, searches them by name prefix, and checks the scripting
 * license before creating or deleting, showing a dialog when it is missing. The cog menu offers
 * one action: run the single highlighted script now, allowed only for cron or on-demand triggers.
 * The action shows a progress sheet and asks the server to run the script on a background thread.
 * A second task waits for the result, closes the sheet, and reports success, the script's error,
 * or a failure in a dialog on the Swing thread.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.TriggerType;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Script;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.scripting.ScriptResult;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class ScriptListController extends ListController<Script> {

	public ScriptListController() {
		super(Script.class, true, true, true);
	}

	/**
	 * @see ish.oncourse.controller.ListController#createTableColumnModel
	 */
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		model.addColumn(new PersistentObjectTableColumn(Script.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(Script.ENABLED.getName(), "Enabled"));
		return model;
	}

	/**
	 * Implements the search method for the scripts list.
	 */
	@Override
	public void setQuickSearchText(String searchString) {
		setFindFilter(Script.NAME.startsWithIgnoreCase(searchString));
	}

	@Override
	public FindProperties getFindProperties() {
		FindProperties p = new FindProperties(Script.class);
		p.add(Script.NAME.getName());
		return p;
	}

	/**
	 * @see ish.oncourse.controller.ListController#initActions()
	 */
	@Override
	protected void initActions() {
		super.initActions(KeyCode.SCRIPT_TEMPLATE);
	}

	@Override
	public ViewController newRecord() {
		// Returning null here, and false from deleteRecord below, tells the caller that nothing
		// was created or deleted.
		if (!PreferenceController.getController().getLicenseScripting()) {
			getFrame().createModalDialog("Your license does not allow you to create scripts.");
			return null;
		}

		return super.newRecord();
	}

	/**
	 * Brings up a warning sheet if license does not permit script deletion
	 * {@inheritDoc}
	 */
	@Override
	public boolean deleteRecord(PersistentObjectI po) {
		if (!PreferenceController.getController().getLicenseScripting()) {
			getFrame().createModalDialog("Your license does not allow you to delete scripts.");
			return false;
		}

		return super.deleteRecord(po);
	}

	@Override
	public List<JMenuItem> getCogMenuItems()
	{
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		int count = highlightedRecordsCount();

		CogItem cogItem = new CogItem(new IActionStrategy() {
            @Override
            public void execute(EventObject e) {
                triggerScript();
            }
        }, null);
		// The && stops before highlightedRecords().get(0) unless exactly one record is
		// highlighted, so an empty selection never indexes the list.
		cogItem.setEnabled(count==1 && 
		(TriggerType.CRON.equals(highlightedRecords().get(0).getTriggerType()) ||
        TriggerType.ON_DEMAND.equals(highlightedRecords().get(0).getTriggerType())));
		cogItem.setText("Execute script now");
		cogItems.add(cogItem);

		return cogItems;
	}

    private void triggerScript() {
        // The script is captured before the background tasks start, so later changes to the
        // highlighted selection do not affect which script is run or named in the dialog.
        final Script script = highlightedRecords().get(0);
        final ProgressComponent progressComponent = ProgressComponent.createProgressSheet(getFrame(), true);

        progressComponent.display();
        // Two threads let the server call and the waiting task run side by side; both are queued
        // on this pool below.
        ExecutorService executor = Executors.newFixedThreadPool(2);
        Callable<ScriptResult> callable = new Callable<ScriptResult>() {
            @Override
            public ScriptResult call() throws Exception {
                // The server call gets the record id cast to Long and returns a ScriptResult, or
                // throws, and get below rethrows that.
                return ContextManager.getServerSecureProxy().triggerScript((Long)script.getRecordId());
            }
        };

        final Future<ScriptResult> future = executor.submit(callable);

        // waits for the script result and reports it on the Swing thread
        Runnable watchdog = new Runnable() {
            @Override
            public void run() {

                try {
                    // Blocks this pool thread, not the Swing thread, until the server returns; the
                    // progress sheet is closed on both the success and the exception path.
                    final ScriptResult result = future.get();
                    progressComponent.dispose();

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // SUCCESS shows the script's name and FAILURE shows the error text
                            // carried by the result.
                            switch (result.getType()) {

                                case SUCCESS: {
                                    getFrame().createModalDialog(
                                            String.format("Script '%s' has been executed.", script.getName()));
                                    break;
                                }

                                case FAILURE: {
                                    getFrame().createModalDialog(
                                            String.format("Script execution finished with error:\n%s", result.getError()));
                                    break;
                                }

                                default:
                                    throw new IllegalStateException("Unknown script result type.");
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any exception, including one from the server call rethrown by get, is logged
                    // and turned into a generic dialog on the Swing thread.
                    logger.catching(e);

                    progressComponent.dispose();

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            getFrame().createModalDialog("Unable to execute script. Please see the log for details.");
                        }
                    });
                }
            }
        };

        executor.execute(watchdog);
        // shutdown lets both queued tasks run to completion and then lets the pool threads exit;
        // it does not cancel the running call.
        executor.shutdown();
    }
}
