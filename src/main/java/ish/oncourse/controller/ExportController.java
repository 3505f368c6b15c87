/*
 * Runs an export dialog shown as a sheet over a parent list controller: the user picks an export
 * template and a record set (all, selected or highlighted), and the chosen file receives the bytes
 * the server produces. The constructor seeds the template key with the first available template
 * and the record choice with selected records, then builds the ExportDialog. showExportScreen
 * loads record counts from the parent ListController, enables or disables record options and shows
 * the sheet. Dialog action commands route to export or cancelExport. export asks for a file, then
 * in a foxtrot Worker job builds an ExportParameter, calls the server, writes the result and
 * refreshes the parent list.
 */
package ish.oncourse.controller;

import foxtrot.Job;
import foxtrot.Worker;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.export.ExportParameter;
import ish.export.ExportResult;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.util.SwingUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;
import ish.view.frame.ExportDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExportController extends ViewController {
    private static final Logger logger = LogManager.getLogger();

    public static final String XSLT_RECORDS = "xslt_records";
    public static final String XSL_TRANSFORM = "xsl_transform";

    public static final String XSLT_ALL_RECORDS = "xslt_all_records";
    public static final String XSLT_SELECTED_RECORDS = "xslt_selected_records";
    public static final String XSLT_HIGHLIGHTED_RECORDS = "xslt_highlighted_records";

    public static final String XSLT_ALL_RECORDS_COUNT = "xslt_all_records_count";
    public static final String XSLT_SELECTED_RECORDS_COUNT = "xslt_selected_records_count";
    public static final String XSLT_HIGHLIGHTED_RECORDS_COUNT = "xslt_highlighted_records_count";

    public final static String ACTION_CANCEL = "cancel_action";
    public final static String ACTION_EXPORT = "export_action";

    /**
     * Templates keyed by display name and sorted by it; two templates with the same display name
     * keep only the later one.
     */
    private TreeMap<String, ExportTemplate> xslTransformations = new TreeMap<>();
    private ExportDialog view;
    private ProgressComponent progressBar;
    /**
     * True from showExportScreen until export, cancelExport or dispose removes the sheet.
     */
    private boolean isDisplayed = false;

    public ExportController(ViewController parent) {
        super(parent, false, parent.getContext());
        // The default is the template whose display name sorts first, or null when the parent
        // offers none.
        setValueForKey(XSL_TRANSFORM, defaultExportTemplate());
        setValueForKey(XSLT_RECORDS, XSLT_SELECTED_RECORDS);
        this.init();
    }

    protected final TreeMap<String, ExportTemplate> getXslTransformations() {
        return this.xslTransformations;
    }

    @Override
    public void init() {
        logger.debug("init");

        view = new ExportDialog(this);
        setViewPanel(view, "CONTROL_PANEL_EDIT");
        super.init();
    }

    @SuppressWarnings("unchecked")
    private ExportTemplate defaultExportTemplate() {
        // The map is a TreeMap, so the first value has the smallest name: with "Contacts CSV" and
        // "Accounts XML" the default is "Accounts XML".
        Map<String, ExportTemplate> templates = this.availableXSLs();
        if (templates != null && templates.size() > 0) {
            return templates.values().iterator().next();
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the export and cancel commands are handled here; every other command goes to the
        // superclass.
        if (ACTION_EXPORT.equals(e.getActionCommand())) {
            this.export();
        } else if (ACTION_CANCEL.equals(e.getActionCommand())) {
            this.cancelExport();
        } else {
            super.actionPerformed(e);
        }
    }

    public void export() {
        // The sheet is taken down and the flag cleared before the save dialog opens, even if the
        // user then cancels it.
        this.getFrame().removeSheet();
        isDisplayed = false;
        final ExportTemplate template = (ExportTemplate) getValueForKey(XSL_TRANSFORM);
        if (template != null) {
            String fileFormat = "txt";

            // The extension comes from the key code suffix with only the first letter's case
            // varied: "contactXml" gives xml, "contactCsv" gives csv, while "contactXML" or any
            // other ending gives txt.
            if (template.getKeyCode().endsWith("Xml") || template.getKeyCode().endsWith("xml")) {
                fileFormat = "xml";
            } else if (template.getKeyCode().endsWith("Csv") || template.getKeyCode().endsWith("csv")) {
                fileFormat = "csv";
            }

            // The suggested name is the template's entity plus "Export", for example
            // "ContactExport"; a null file means the user cancelled, and nothing is exported.
            final File file = SwingUtil.saveFileDialog(null, "Please enter the file name to save.", "" + template.getEntity() + "Export", fileFormat);
            if (file != null) {
                boolean showProgress = true;
                if (showProgress) {
                    // Worker.post runs the job off the event thread while Swing keeps handling
                    // events, and returns once the job finishes.
                    Worker.post(new Job() {
                        @Override
                        public Object run() {
                            progressBar = ProgressComponent.createProgressSheet(getFrame(), false);
                            progressBar.display();
                            progressBar.setProgress(0, "Initialising export");

                            ExportParameter expParam = new ExportParameter();
                            expParam.setXslKeyCode(template.getKeyCode());

                            if (progressBar != null) {
                                progressBar.setProgress(10, "Aggregating records");
                            }

                            // A value matching none of the three choices leaves neither ids nor an
                            // expression set on the parameter.
                            Object recordsToExport = getValueForKey(XSLT_RECORDS);

                            if (XSLT_HIGHLIGHTED_RECORDS.equals(recordsToExport)) {
                                // These casts need the parent to be a ListController; ids are
                                // taken from each record's id, which must be a Long.
                                List<? extends PersistentObject> records = ((ListController) getParentController()).highlightedRecords();
                                List<Long> ids = new LinkedList<>();
                                for (PersistentObject record : records) {
                                    ids.add((Long) record.getRecordId());
                                }
                                expParam.setIds(ids);

                            } else if (XSLT_ALL_RECORDS.equals(recordsToExport)) {
                                // All records is sent as a null expression with no id list.
                                expParam.setExpression(null);

                            } else if (XSLT_SELECTED_RECORDS.equals(recordsToExport)) {
                                List<? extends PersistentObject> records = ((ListController) getParentController()).selectedRecords();
                                List<Long> ids = new LinkedList<>();
                                for (PersistentObject record : records) {
                                    ids.add((Long) record.getRecordId());
                                }
                                expParam.setIds(ids);
                            }

                            // The entity is the parent's class simple name, for example "Contact".
                            expParam.setEntity(((ListController) getParentController()).getObjectClass().getSimpleName());

                            if (progressBar != null) {
                                // The progress steps 0, 10, 56 and 99 are fixed points shown with
                                // their labels, not measured progress.
                                progressBar.setProgress(56, "Querying for records and assembling report file");
                            }

                            try {
                                ExportResult result = ContextManager.getServerSecureProxy().export(expParam);
                                byte[] resultStream = result.getResult();

                                // The stream is closed by try-with-resources; a null result still
                                // creates the file, left empty.
                                try (OutputStream out = new FileOutputStream(file)) {
                                    if (resultStream != null) {
                                        out.write(resultStream);
                                    }
                                    out.flush();
                                }
                            } catch (Exception e) {
                                if (progressBar != null) {
                                    progressBar.dispose();
                                }
                                getFrame().createModalDialog("There was a problem generating the "
                                        + "output file. Please check onCourse Server log for more detail.");
                                return null;
                            }

                            if (progressBar != null) {
                                progressBar.setProgress(99, "Finalising ...");
                            }

                            if (progressBar != null) {
                                progressBar.dispose();
                            }

                            // The parent list is refreshed only after a successful export.
                            if (getParentController() instanceof ListController) {
                                ((ListController) getParentController()).updateList();
                            }
                            return null;
                        }
                    });
                }
            }
        }
    }

    /**
     * Calls the superclass dispose directly, so this class's dispose override, which also resets
     * the default button, is not run here.
     */
    public void cancelExport() {
        this.getFrame().removeSheet();
        isDisplayed = false;
        super.dispose();
    }

    @Override
    public String getPreferenceIdentifier() {
        return "xslt";
    }

    /**
     * This dialog is shown as a sheet, so there is no title to set.
     */
    @Override
    public void setFrameTitle(ViewController controller) {
    }

    public boolean getIsDisplayed() {
        return isDisplayed;
    }

    /**
     * The counts and access-rights events are all sent before the sheet is created, so the view
     * shows current values when it appears.
     */
    public void showExportScreen() {
        this.setFrameTitle(this);
        if (getParentController() instanceof ListController) {
            int allRecords = ((ListController) getParentController()).allRecordsCount();
            int selectedRecords = ((ListController) getParentController()).selectedRecordsCount();
            int highlightedRecords = ((ListController) getParentController()).highlightedRecordsCount();

            this.setValueForKey(XSLT_ALL_RECORDS_COUNT, allRecords);
            this.setValueForKey(XSLT_SELECTED_RECORDS_COUNT, selectedRecords);
            this.setValueForKey(XSLT_HIGHLIGHTED_RECORDS_COUNT, highlightedRecords);

            fireEvent(new CustomValueChangeEvent(ExportController.this, XSLT_ALL_RECORDS_COUNT));
            fireEvent(new CustomValueChangeEvent(ExportController.this, XSLT_SELECTED_RECORDS_COUNT));
            fireEvent(new CustomValueChangeEvent(ExportController.this, XSLT_HIGHLIGHTED_RECORDS_COUNT));

            // if there aren't any highlighted records, we don't want to display/enable the highlighted selection
            int showHighligheted = -1;
            if (highlightedRecords == 0) {
                showHighligheted = 1;
            } else {
                showHighligheted = 4;
            }

            // The same value goes to the count label and to the "-highlighted" record option: 1
            // when no records are highlighted, 4 otherwise.
            fireEvent(new AccessRightsChangeEvent(ExportController.this, XSLT_HIGHLIGHTED_RECORDS_COUNT, showHighligheted));
            fireEvent(new AccessRightsChangeEvent(ExportController.this, XSLT_RECORDS + "-highlighted", showHighligheted));

            // If there aren't more records than selected we don't want to display/enable all records
            int showAll = -1;
            // For example, 50 records with all 50 selected gives 0 for the "all" count and the
            // "-all" option; 50 with 10 selected gives 4.
            if (allRecords == selectedRecords) {
                showAll = 0;
            } else {
                showAll = 4;
            }

            fireEvent(new AccessRightsChangeEvent(ExportController.this, XSLT_ALL_RECORDS_COUNT, showAll));
            fireEvent(new AccessRightsChangeEvent(ExportController.this, XSLT_RECORDS + "-all", showAll));
        }
        this.getFrame().createSheet(view);
        isDisplayed = true;
    }

    @Override
    public boolean dispose() {
        // Besides removing the sheet, disposing clears the root pane's default button before the
        // superclass dispose.
        this.getFrame().removeSheet();

        isDisplayed = false;
        this.getFrame().getRootPane().setDefaultButton(null);
        return super.dispose();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected Map<String, ExportTemplate> availableXSLs() {
        // Filled only while empty, so the parent's template list is read once and later changes to
        // it are not picked up.
        if (xslTransformations.isEmpty()) {
            int listCount = getParentController().getExportTemplateList().length;
            for (int i = 0; i < listCount; i++) {
                ExportTemplate template = getParentController().getExportTemplateList()[i];
                logger.debug("ExportTemplate Name ..= {}", template.getName());

                String templateName = template.getName();
                // In debug mode the display name carries the version, for example "Contacts
                // (v.3)", so different versions sort apart.
                if (AngelApp.DEBUG_MODE) {
                    templateName = templateName + " (v." + template.getVersionNumber() + ")";
                }

                xslTransformations.put(templateName, template);
            }
        }
        return xslTransformations;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Map<String, ?> getChoicesForKey(String key) {
        // Only the template key has choices; every other key gets null.
        if (XSL_TRANSFORM.equals(key)) {
            return this.availableXSLs();
        }
        return null;
    }

    public ExportDialog getDialog() {
        return (ExportDialog) this.getEditView();
    }

    private ExportController getController() {
        return this;
    }

    @Override
    protected ValidationResult performLocalValidation() {
        ValidationResult vr = super.performLocalValidation();

        // Export cannot pass validation until a template is chosen.
        if (getValueForKey(XSL_TRANSFORM) == null) {
            vr.addFailure(ValidationFailure.validationFailure(this, XSL_TRANSFORM, "Please select a tranformation to export"));
        }
        return vr;
    }
}
