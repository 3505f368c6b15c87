/*
 * Lists Report records and replaces record creation with importing jrxml report files, either one
 * file or a whole folder. Each file is imported in its own new dedicated context and committed on
 * its own. After a commit, the shared Report query cache is invalidated and the print controllers
 * of open contact, class, course, enrolment and site lists are refreshed. Reports whose key code
 * starts with ish cannot be deleted. The cog menu saves one highlighted report's data to disk as a
 * jrxml file and opens the print backgrounds manager.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.util.SwingUtil;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The report list controller.
 *
 */
public class ReportListController extends ListController<Report> {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Constructor when called with a saved find.
	 *
	 * @param context
	 * @param sf
	 */
	public ReportListController(CayenneContext context, SavedFind sf) {
		super(Report.class, context, false, true, false, sf);
	}

	public ReportListController() {
		// Unlike the saved-find constructor, this one passes true for the first and last flags.
		super(Report.class, true, true, true);
	}

	/**
	 * @see ish.oncourse.controller.ListController#createTableColumnModel()
	 */
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn("name", "name"));
		model.addColumn(new PersistentObjectTableColumn("entity", "entity"));
		model.addColumn(new PersistentObjectTableColumn("keyCode", "Code"));
		model.addColumn(new PersistentObjectTableColumn("isVisible", "visible"));
		model.addColumn(new PersistentObjectTableColumn("versionNumber", "version"));
		return model;
	}

	/**
	 *
	 * @return FindProperties for <em>Report</em> objects.
	 */
	public static FindProperties findProperties() {
		FindProperties p = null;
		p = new FindProperties<Report>(Report.class);
		p.add("name", "name");
		p.add("keyCode", "key");
		return p;
	}

	/**
	 * @see ish.oncourse.controller.ViewController#getEntityName()
	 */
	public String getEntityName() {
		return "Report form";
	}

	/**
	 *
	 * @return get the find properties for the list view.
	 * @see ish.oncourse.controller.ListController#getFindProperties()
	 */
	public FindProperties getFindProperties() {
		return findProperties();
	}

	/**
	 * Initialize user's actions for <em>ReportListController</em>.
	 */
	protected void initActions() {
  		super.initActions(KeyCode.REPORT);
	}

    public void setQuickSearchText(String searchString) {
        setFindFilter(Report.NAME.startsWithIgnoreCase(searchString));
    }

    /**
     *
     * @param po record to be deleted.
     * @return true if the record was removed.
     */
    public boolean deleteRecord(PersistentObjectI po) {
		// Records that are not Report objects are refused with false and no dialog. A Report whose
		// key code starts with ish is refused with a dialog, and only the remaining reports reach
		// the superclass delete.
		if (po instanceof Report) {
			if (((Report) po).getKeyCode().startsWith("ish")) {
				getFrame().createModalDialog("Reports provided by ish cannot be deleted.");
				return false;
			} else
				return super.deleteRecord(po);
		}
		return false;
	}

	/**
	 * Returns the HTML text to append to the summary. It returns null when the file could not be
	 * imported, after a dialog or a log entry has already reported the failure.
	 */
	private String importOneReport(File jasperFileXML) {
		String dialogMessage = null;
		Object result = null;
		try {
			CayenneContext cc = ContextManager.getNewDedicatedContext();
			// importReport returns a Report when the file should be saved. Any other result means
			// the file's version is not greater than the existing report's, and that value is used
			// only for its text in the message; nothing is committed and the dedicated context is
			// left unused.
			result = Report.importReport(jasperFileXML, cc, false, false);
			if (result instanceof Report) {
				Report report = (Report) result;
				cc.commitChanges();
				// Invalidation follows the commit so that cached report queries are fetched again
				// after the saved change.
				ContextManager.getSharedContext().invalidateQueryCacheWithIdentifier(PersistentObject.defaultCacheKeyForEntity(Report.class));
				
				//clear report caches in related controller's PrintControllerForRecords
				List<ListController<? extends PersistentObject>> controllers =
						new Vector<ListController<? extends PersistentObject>>();

				controllers.addAll(controllerManager().getListControllersOfType(ContactListController.class));
				controllers.addAll(controllerManager().getListControllersOfType(ClassListController.class));
				controllers.addAll(controllerManager().getListControllersOfType(CourseListController.class));
				controllers.addAll(controllerManager().getListControllersOfType(EnrolmentListController.class));
				controllers.addAll(controllerManager().getListControllersOfType(SiteListController.class));
				for (ListController<? extends PersistentObject> lc : controllers) {
					lc.refreshPrintController();
				}
				
				dialogMessage = "<p><b>Import Successful</b></p><br/>" + "Report " + report.getName() + " (ver." + report.getVersionNumber() + ") saved";
			} else {
				dialogMessage = "<p><b>Update ignored:</b></p><br/>"+ "The version number of the report '" + result +"' is not greater than the version number of the existing "  + "one";
			}
		} catch (IllegalStateException ex) {
			getFrame().createModalDialog("The file " + jasperFileXML.getName() + " you chosen could not be imported as a report. " +
				"Perhaps this is because it is corrupted or not actually a correct ish onCourse report file.");
			return null;
		} catch (IOException ex) {
			logger.error("file was not found", ex);
			return null;
		}
		return dialogMessage;
	}

    /**
     * Imports a single report or a folder of reports instead of creating a new record.
     *
     * @return always null
     * @see ish.oncourse.controller.ViewController#newRecord()
     */
    public ViewController newRecord() {
		// The checks below treat the result as 1, 2 or 3 for Single report, Folder and Cancel.
		// Cancel returns at once without refreshing the list. Any other value skips both imports
		// but still reaches updateList.
		int result = getFrame().createModalDialog("Would you like to import one report or folder of reports?",
				1,
				new String[] {"Single report", "Folder", "Cancel"});
		File directory = PreferenceController.getController().getReportImportSource();
		File importFileOrFolder = null;
		String dialogMessage = "";
		if (result == 3)
			return null;
		if (result == 1) {
			importFileOrFolder = SwingUtil.selectFileDialog(directory, "Choose file to import", new String[] {"jrxml"});
			if (importFileOrFolder != null) {
				String message = importOneReport(importFileOrFolder);
				if (message != null)
					dialogMessage += message;
			}
		}
		else if (result == 2) {
			importFileOrFolder = SwingUtil.selectDirDialog(directory, "Choose folder to import");
			if (importFileOrFolder != null) {
				File[] files = importFileOrFolder.listFiles();
				// A null from listFiles is treated as an empty folder. The suffix test has no dot,
				// so report.jrxml passes, and so does any name that merely ends in those letters.
				// Each non-null message is followed by a paragraph break.
				for (File f : files != null ? files : new File[0]) {
					if (f.getName().endsWith("jrxml")) {
						String message = importOneReport(f);
						if (message != null)
							dialogMessage += message + "<p/>";
					}
				}
			}
		}
		// The summary dialog appears whenever a file or folder was picked, even if every import
		// failed and the text is empty. The remembered import source becomes the chosen folder
		// itself, or the chosen file's parent folder.
		if (importFileOrFolder != null) {
				getFrame().createModalDialog(dialogMessage);
				if (importFileOrFolder.isDirectory())
					PreferenceController.getController().setReportImportSource(importFileOrFolder);
				else
					if (importFileOrFolder.getParentFile() != null)
						PreferenceController.getController().setReportImportSource(importFileOrFolder.getParentFile());
		}
		updateList();
	return null;
	}
	
	private void exportReportFile() {
		// Only the first highlighted record is exported; the cog item that calls this is enabled
		// only when exactly one record is highlighted.
		Report template = (Report)highlightedRecords().get(0);
		if (template != null && template.getData() != null) {
			File file = 
				SwingUtil.saveFileDialog(null, "Save to disk: choose location", template.getName(), "jrxml");
			if (file != null) {
				// The finally block closes the stream even when write fails, and the IOException
				// then reaches the outer catch.
				try {
					file.createNewFile();
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						fos.write(template.getData());
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				} catch (IOException e1) {
					logger.error("Unable to save report file", e1);
					if (file.exists()) {
						getFrame().createModalDialog("The file was not saved");
					}
				}
			}
			// Trace: when no file comes back from the save dialog, this check shows the not-saved
			// dialog. A failed write that left the file in place shows it once from the catch, and
			// a failure that left no file shows it once here. A report with no data shows nothing.
			if (file == null || !file.exists()) {
				getFrame().createModalDialog("The file was not saved");
			}
		}
	}
		
	
	/**
	 * Provides ListController-specific cog menu items. 
	 * 
	 * @return the list of "Cog" menu items for the list controller.
	 */
	public List<JMenuItem> getCogMenuItems() {
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();
		int count = highlightedRecordsCount();
		// Both items run their work through an IActionStrategy. The save item is enabled only for
		// a single highlighted report, while the backgrounds item is always enabled.
		CogItem cogItem = new CogItem(new IActionStrategy() {
            public void execute(EventObject e) {
                exportReportFile();
            }
        }, null);
		
		cogItem.setEnabled(count == 1);
		cogItem.setText("Save report file on disk");
		
		cogItems.add(cogItem);
		
		cogItem = new CogItem(new IActionStrategy() {
			public void execute(EventObject e) {
				specialManagePrintBackgrounds();
			}
		}, null);
		cogItem.setEnabled(true);
		cogItem.setText("Manage print backgrounds");
		cogItems.add(cogItem);
		
		// Each item's PermissibleAction is named from its menu text, which is why this loop runs
		// after setText, and this controller is added as the item's action listener.
		for (JMenuItem menuItem : cogItems) {
            if (menuItem != null) {
                ((PermissibleAction) menuItem.getAction()).setName(menuItem.getText());
                menuItem.addActionListener(this);
            }
        }

		return cogItems;
	}

	
	private void specialManagePrintBackgrounds() {
		// The new PrintBackgroundsController is given this controller and is not kept here.
		new PrintBackgroundsController(thisController());

	}

}
