/*
 * Lists the stored print backgrounds (overlays) for reports and imports a PDF from disk as a new
 * overlay. getBackgroundChoices builds an ordered name-to-id map for a chooser, ending with an
 * import entry keyed IMPORT_BACKGROUND. importBackground saves the file in its own dedicated
 * context and records the new id as the report's preference, which getPreferredOverlayIdForReport
 * reads back through the same PreferenceController key.
 */
package ish.oncourse.cayenne;

import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._ReportOverlay;
import ish.util.SwingUtil;
import ish.view.StyleManager;
import ish.view.frame.IshFrame;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportOverlay extends _ReportOverlay {


	private static Logger logger = LogManager.getLogger();
	
	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
	
	public static final String NO_BACKGROUND = "No background"; 
	public static final Long NO_BACKGROUND_VALUE = null; 
	public static final String IMPORT_BACKGROUND = "Import from disk..."; 
	public static final Long IMPORT_BACKGROUND_VALUE = -2000l; 

	/**
	 * The name column gets a plain text field in the label font; every other key falls back to the
	 * shared PersistentObject editor lookup.
	 */
	public static TableCellEditor getDefaultEditorForKey(String key) {
		if ("name".equals(key)) {
			JTextField field = new JTextField();
			field.setFont(StyleManager.LabelFont);
			return new DefaultCellEditor(field);
		}
		return PersistentObject.getDefaultEditorForKey(ReportOverlay.class, key);
	}

	public static Map<String, Long> getBackgroundChoices(CayenneContext context) {
		// Only the NAME and ID columns are selected as raw data rows, so the stored PDF bytes are
		// not fetched.
		String sql = "SELECT #result('NAME' 'String'), #result('ID' 'long') FROM ReportOverlay";
		SQLTemplate select = new SQLTemplate(ReportOverlay.class, sql);
		select.setFetchingDataRows(true);

		List<Map> data = context.performQuery(select);
		// Insertion order is the display order: NO_BACKGROUND, then separator_prop1 only when at
		// least one overlay exists, then overlays in the order the query returns them, then
		// separator_prop2 and IMPORT_BACKGROUND; two overlays with the same name share one entry
		// that holds the later id.
		Map<String, Long> backgrounds = new LinkedHashMap<String, Long>();
		backgrounds.put(NO_BACKGROUND, NO_BACKGROUND_VALUE);
		if (!data.isEmpty()) {
			backgrounds.put("separator_prop1", -1000L);
		}
		for (Map row : data) {
			backgrounds.put(row.get("NAME").toString(), Long.valueOf(row.get("ID").toString()));
		}
		
		backgrounds.put("separator_prop2", -1001L);
		backgrounds.put(IMPORT_BACKGROUND, IMPORT_BACKGROUND_VALUE);
		return backgrounds;
	}

	public static void importBackground(Report report, IshFrame frame) {

		File file = SwingUtil.selectFileDialog(null, "Choose printing backgound (pdf file)", new String[] {"pdf"});
		if (file != null) {

			if (file.isDirectory()) {
				frame.createModalDialog("Please select a pdf file.");
			} else {
				if (!file.canRead()) {
					frame.createModalDialog("The selected file cannot be read.");
				} else {
					try {
						CayenneContext cc = ContextManager.getNewDedicatedContext();

						ReportOverlay overlay = (ReportOverlay) cc.newObject(ReportOverlay.class);
						// Every occurrence of the three listed spellings is removed, so
						// Letterhead.PDF becomes Letterhead, while other casings such as .pDf stay
						// in the name.
						overlay.setName(file.getName().replace(".pdf", "").replace(".PDF", "").replace(".Pdf", ""));

						byte[] overlayData = FileUtils.readFileToByteArray(file);
						// 2097152 bytes is 2 x 1024 x 1024; a larger file is read in full but
						// never attached or committed, so nothing is saved.
						if (overlayData.length <= 2097152) {
							overlay.setOverlay(overlayData);
							cc.commitChanges();
							// turn the object hollow so it is refetched on next access
							overlay.setPersistenceState(PersistenceState.HOLLOW);
							if (report != null) {
								// The id is read after commitChanges, so the overlay already has
								// its persistent id when it becomes this report's preference.
								PreferenceController.getController().setReportOverlay(report.getKeyCode(), overlay.getId());
							}
						} else {
							frame.createModalDialog("Files over 2Mb cannot be used as print background.");
						}

					} catch (Exception e) {
						// Any failure, including a failed read or commit, ends here with a dialog
						// and no change to the preference.
						logger.error("Could not import the background image file", e);
						frame.createModalDialog("The background file could not be imported.");
					}

				}
			}
		} else {
			// the file dialog was cancelled, reset the report's background to none
			if (report != null) {
				PreferenceController.getController().setReportOverlay(report.getKeyCode(), null);
			}
		}
		
	}
	
	/**
	 * method looks up for overlay id value in user preferences for current report
	 */
	public static Long getPreferredOverlayIdForReport(Report report) {
		// A null report yields null without reading preferences; otherwise the stored id is
		// returned as is, which is null after a cancelled import.
		if (report == null) {
			return null;
		}
		Long backgroundId = PreferenceController.getController().getReportOverlay(report.getKeyCode());
		logger.info("for report {} got background {}", report.getKeyCode(), backgroundId);
		return backgroundId;
	}

}
