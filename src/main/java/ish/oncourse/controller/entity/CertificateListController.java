/*
 * Drives the certificate list screen: it supplies the find fields, the table columns and the
 * prefetch paths, and builds the cog menu that revokes highlighted certificates or opens the CQR
 * export. The CQR export uses its own ExportController, filled only with the template whose key
 * code is CERTIFICATE_CQR_CSV_KEY_CODE. getExportTemplateQualifier keeps that template out of the
 * ordinary export list. prepareCertificatesToPrint is shared with the certificate view: it checks
 * each certificate in a dedicated context, stamps the print and issue dates, and commits only when
 * every check passes.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.OutcomeStatus;
import ish.common.types.UsiStatus;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.cayenne.ACLAccessKey;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.CertificatePrintController;
import ish.oncourse.controller.ExportController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.PrintController;
import ish.oncourse.controller.find.CertificateRelationFactoryBuilder;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class CertificateListController extends ListController<Certificate> {
    /**
     * Created lazily by getExportCQRController and reused after that, so the template map its
     * anonymous subclass fills lives as long as this list controller.
     */
    private ExportController exportCQRController;

    /**
     * Key code that marks the one export template used for the CQR extract; templates are split on
     * it between the CQR export and the standard export list.
     */
    public static final String CERTIFICATE_CQR_CSV_KEY_CODE = "ish.onCourse.certificateCQRCsv";

    /**
     * Creates a new Certificate list controller
     */
    public CertificateListController(CayenneContext context, SavedFind find) {
        super(Certificate.class, context, true, true, true, find);
    }

    public CertificateListController() {
        super(Certificate.class, true, true, true);
    }

    /**
     * Can be used to verify that all the highlighted certificates can be revoked.
     * 
     * @return <code>true</code> if none of the highlighted records are revoked already.
     */
    private boolean canRevokeHightlightedCertificates() {
        // Starts false so an empty highlight disables revoking; it becomes true when something is
        // highlighted and turns false for any certificate that already has a revoked date.
        // Example: three highlighted and one of them revoked gives false.
        boolean result = false;
        if (highlightedRecordsCount() > 0) {
            result = true;
            for (Certificate po : highlightedRecords()) {
                Certificate certificate = po;
                if (certificate.getRevokedOn() != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    public static FindProperties findProperties() {
        FindProperties p = new FindProperties(Certificate.class);

        // Each entry pairs a Cayenne property path, possibly reaching through the qualification or
        // the student's contact, with the label offered in the find dialog.
        p.add(Certificate.IS_QUALIFICATION.getName(), "Full qualification or skill set");
        p.add(Certificate.QUALIFICATION.dot(Qualification.NATIONAL_CODE).getName(), "Qualification code");
        p.add(Certificate.QUALIFICATION.dot(Qualification.LEVEL).getName(), "Qualification level");
        p.add(Certificate.QUALIFICATION.dot(Qualification.TITLE).getName(), "Qualification title");
        p.add(Certificate.CERTIFICATE_NUMBER.getName(), "Certificate number");
        p.add(Certificate.CREATED_ON.getName(), "Date created");
        p.add(Certificate.PRINTED_ON.getName(), "Date printed");
        p.add(Certificate.AWARDED_ON.getName(), "Date awarded");
        p.add(Certificate.ISSUED_ON.getName(), "Date issued");
        p.add(Certificate.REVOKED_ON.getName(), "Revoked on");
        p.add(Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.FIRST_NAME).getName(), "Student first name");
        p.add(Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).getName(), "Student last name");

        return p;
    }

    @Override
    public List<JMenuItem> getCogMenuItems() {
        List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

        // The count is read once so the label and the enabled state agree: 1 gives "Revoke 1
        // certificate", 3 gives "Revoke 3 certificates", and 0 leaves the item disabled.
        int count = highlightedRecordsCount();
        CogItem cogItem = new CogItem(new IActionStrategy() {
            public void execute(EventObject e) {
                revokeHighlightedCertificates();
            }
        }, null);
        cogItem.setEnabled(count > 0 && canRevokeHightlightedCertificates());
        cogItem.setText("Revoke " + count + " certificate" + (count == 1 ? "" : "s"));
        cogItems.add(cogItem);
        // create the CQR Extract menu entry
        CogItem exportCQRReportItem = new CogItem(new IActionStrategy() {
            public void execute(EventObject e) {
                exportCQR();
            }
        }, null);

        // Enabled only when a template with the CQR key code exists for the first export entity;
        // the check runs a fresh query each time the cog menu is built.
        exportCQRReportItem.setEnabled(getCQRExportTemplateList().length > 0);
        exportCQRReportItem.setText("Export CQR Report");
        cogItems.add(exportCQRReportItem);

        // Sets each item's PermissibleAction name to the visible menu text and adds this
        // controller as an action listener, so its actionPerformed also receives each menu click.
        for (JMenuItem menuItem : cogItems) {
            if (menuItem != null) {
                ((PermissibleAction) menuItem.getAction()).setName(menuItem.getText());
                menuItem.addActionListener(this);
            }
        }

        return cogItems;
    }

    /**
     * @return specific exportController for "CQR" task, using several specific for this task export templates
     */
    public ExportController getExportCQRController() {
        // Built on first call; the anonymous subclass overrides availableXSLs so that the export
        // dialog lists only the CQR template.
        if (exportCQRController == null) {
            exportCQRController = new ExportController(this) {

                protected Map<String, ExportTemplate> availableXSLs() {
                    // The map is filled only while it is empty, so later calls return the cached
                    // entries; each call to getCQRExportTemplateList runs its own query.
                    if (getXslTransformations().isEmpty()) {
                        int listCount = getCQRExportTemplateList().length;
                        for (int i = 0; i < listCount; i++) {
                            ExportTemplate template = getCQRExportTemplateList()[i];
                            CertificateListController.logger.debug("ExportTemplate Name ..= {}", template.getName());
                            String templateName = template.getName();
                            // In debug mode the version is shown in the name, e.g. a template at
                            // version 3 is listed as "<name> (v.3)".
                            if (AngelApp.DEBUG_MODE) {
                                templateName += " (v." + template.getVersionNumber() + ")";
                            }
                            getXslTransformations().put(templateName, template);
                        }
                    }
                    return getXslTransformations();
                }
            };
            logger.debug("CQR ExportController created");
        }
        return exportCQRController;
    }

    /**
     * This queries templates for the first export entity only. If a template carries the CQR key
     * code, only that template is returned. If none
     * does, an empty array is returned even when other templates matched. When several carry the
     * key code, the last one wins.
     */
    private ExportTemplate[] getCQRExportTemplateList() {
        String entityName = getExportTemplateEntities().get(0);
        Expression qualifier = ExportTemplate.ENTITY.eq(entityName);

        @SuppressWarnings("unchecked")
        SelectQuery<ExportTemplate> query = SelectQuery.query(ExportTemplate.class, qualifier);
        @SuppressWarnings("unchecked")
        List<ExportTemplate> results = (List<ExportTemplate>) getContext().select(query);

        ExportTemplate cQRTemplate = null;
        for (ExportTemplate exportTemplate : results) {
            if (CERTIFICATE_CQR_CSV_KEY_CODE.equals(exportTemplate.getKeyCode())) {
                cQRTemplate = exportTemplate;
            }
        }

        if (cQRTemplate != null) {
            return new ExportTemplate[] { cQRTemplate };
        } else {
            return new ExportTemplate[] {};
        }
    }

    private void exportCQR() {
        // Does nothing when no CQR template exists or the export screen is already displayed;
        // mouse clicks on the list are turned off while showExportScreen runs and turned back on
        // when it returns.
        if ((getCQRExportTemplateList().length > 0) && (!(getExportCQRController().getIsDisplayed()))) {
            setCanAcceptMouseClicks(false);
            getExportCQRController().showExportScreen();
            setCanAcceptMouseClicks(true);
        }
    }

    /* making the export template map contain only Certificate templates apart form the one with keycode=CERTIFICATE_CQR_CSV_KEY_CODE */
    @Override
    public Expression getExportTemplateQualifier() {
        // Builds one clause per export entity, (entity is E and key code is not the CQR code),
        // joined with OR; e.g. entities A and B give (A and not CQR) or (B and not CQR). With no
        // entities the result stays null.
        Expression result = null;
        for (String expTemplateEntity : getExportTemplateEntities()) {
            Expression qualifier = ExportTemplate.ENTITY.eq(expTemplateEntity).andExp(
                    ExportTemplate.KEY_CODE.ne(CERTIFICATE_CQR_CSV_KEY_CODE));
            result = result == null ? qualifier : result.orExp(qualifier);
        }
        return result;
    }

    /**
     * @return the related objects to preload for the supplied list of certificates
     */
    @Override
    protected String[] getPrefetches() {
        // Loads the qualification, the student and the student's contact along with the
        // certificates, which the name and qualification columns read for each row.
        return new String[] { Certificate.QUALIFICATION.getName(), Certificate.STUDENT.getName(),
                Certificate.STUDENT.dot(Student.CONTACT).getName() };
    }

    /**
     * {@inheritDoc}
     */
    protected PersistentObjectTableColumnModel createTableColumnModel() {
        // Columns are added in this order: student names, the qualification fields, certificate
        // number, then the awarded and issued dates.
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

        model.addColumn(new PersistentObjectTableColumn(Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.FIRST_NAME).getName(),
                "Student first name"));
        model.addColumn(new PersistentObjectTableColumn(Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).getName(),
                "Student last name"));

        model.addColumn(new PersistentObjectTableColumn(Certificate.IS_QUALIFICATION.getName(), "Full qualification or skill set"));
        model.addColumn(new PersistentObjectTableColumn(Certificate.QUALIFICATION.dot(Qualification.NATIONAL_CODE).getName(),
                "Qualification code"));
        model.addColumn(new PersistentObjectTableColumn(Certificate.QUALIFICATION.dot(Qualification.LEVEL).getName(),
                "Qualification level"));
        model.addColumn(new PersistentObjectTableColumn(Certificate.QUALIFICATION.dot(Qualification.TITLE).getName(),
                "Qualification title"));
        model.addColumn(new PersistentObjectTableColumn(Certificate.CERTIFICATE_NUMBER.getName(), "Certificate number"));
        model.addColumn(new PersistentObjectTableColumn(Certificate.AWARDED_ON.getName(), "Awarded On"));
        model.addColumn(new PersistentObjectTableColumn(Certificate.ISSUED_ON.getName(), "Issued On"));

        return model;
    }

    /**
     * @see ish.oncourse.controller.ListController#getFindProperties()
     */
    @Override
    public FindProperties getFindProperties() {
        return findProperties();
    }

    /**
     * @see ish.oncourse.controller.ListController#getReportableEntities()
     */
    @Override
    public List<String> getReportableEntities() {
        // Resolves the Cayenne entity name mapped to Certificate, so reports are offered for that
        // one entity.
        String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();

        return Collections.singletonList(entityName);
    }

    /**
     * Used in certificate list and in the certificate view.
     * 
     * @return an error message if the controller cannot be processed
     */
    public static String prepareCertificatesToPrint(List<? extends PersistentObject> objects) {
        String result = null;
        // Checks and date stamps work on copies in a separate context, so a failure can be rolled
        // back without touching the objects in the caller's context.
        CayenneContext cc = ContextManager.getNewDedicatedContext();
        // collect the objects we should refresh after the context is committed
        List<Certificate> certificatesToRefresh = new Vector<Certificate>();

        // The loop condition stops at the first certificate that produces a message; objects that
        // are not certificates are skipped.
        for (int i = 0; i < objects.size() && result == null; i++) {
            if (objects.get(i) instanceof Certificate) {
                Certificate po = (Certificate) objects.get(i);
                certificatesToRefresh.add(po);

                Certificate cert = (Certificate) cc.localObject(po);

                if (cert.getRevokedOn() != null) {
                    result = String.format("The certificate %s cannot be printed, it is revoked", cert.getCertificateNumber());
                }

                if (result == null) {
                    // Any outcome still at STATUS_NOT_SET blocks printing; this check runs only if
                    // the certificate was not revoked.
                    for (Outcome outcome : cert.getOutcomes()) {
                        if (OutcomeStatus.STATUS_NOT_SET.equals(outcome.getStatus())) {
                            result = String
                                    .format("The certificate %s cannot be printed, not all the outcomes are set", cert.getCertificateNumber());
                        }
                    }
                }

                /**
                 * Check user can print without USI
                 */
                SystemUser currentUser = LoginController.getCurrentUser();

                // Set the date from when USI is required.
                Calendar dateForRequiredUSI = Calendar.getInstance();
                // Certificates created before this cutoff skip both USI checks below, and so do
                // admin users.
                dateForRequiredUSI.set(2015, Calendar.JANUARY, 1, 0, 0, 0);

                // A non-admin printing a certificate created on or after the cutoff for a student
                // with no USI needs a PRINT_CERTIFICATE_WITHOUT_USI access key; a missing key, or
                // one whose mask equals 254, produces the error naming the student.
                if ((result == null) && !currentUser.getIsAdmin() && (cert
                        .getCreatedOn().getTime() >= dateForRequiredUSI
                        .getTimeInMillis()) && (cert.getStudent().getUsi() == null)) {
                    final ACLAccessKey key = currentUser.getAclRole()
                            .getAccessKeyForKeyCode(
                                    KeyCode.PRINT_CERTIFICATE_WITHOUT_USI);
                    if ((key == null) || (key.getMask() == 254)) {
                        result = String
                                .format("%s doesn't have a USI recorded. Your access rights do not allow you to print this certificate.",
                                        cert.getStudent().getContact_2()
                                                .getName(true));
                    }
                }

                /**
                 * Check user can print if USI is not verified
                 */
                if ((result == null) && !currentUser.getIsAdmin() && (cert.getCreatedOn().getTime() >= dateForRequiredUSI
                        .getTimeInMillis()) && !UsiStatus.VERIFIED.equals(cert.getStudent().getUsiStatus())) {
                    // Same rule for a USI whose status is not VERIFIED, using the
                    // PRINT_CERTIFICATE_WITHOUT_VERIFIED_USI key; it runs only when no earlier
                    // check failed, so a student with no USI gets the first message instead.
                    final ACLAccessKey key = currentUser.getAclRole()
                            .getAccessKeyForKeyCode(
                                    KeyCode.PRINT_CERTIFICATE_WITHOUT_VERIFIED_USI);
                    if ((key == null) || (key.getMask() == 254)) {
                        result = String
                                .format("The USI for %s is not verified. Your access rights do not allow you to print this certificate.",
                                        cert.getStudent().getContact_2()
                                                .getName(true));
                    }
                }
                // Each checked certificate gets the current time as its printed date; the issued
                // date is set only when empty, so an earlier issue date is kept. A certificate
                // that failed a check is stamped too, but the rollback below discards it.
                Date currentDate = new Date();
                cert.setPrintedOn(currentDate);
                if (cert.getIssuedOn() == null) {
                    cert.setIssuedOn(currentDate);
                }
            }
        }

        // All or nothing: one failing certificate rolls back the stamps for the whole batch. On
        // commit the caller's originals are made HOLLOW so Cayenne refetches the new printed and
        // issued dates on next access.
        if (result != null) {
            cc.rollbackChanges();
        } else {
            cc.commitChanges();
            for (PersistentObject po : certificatesToRefresh) {
                po.setPersistenceState(PersistenceState.HOLLOW);
            }
        }
        return result;
    }

    @Override
    protected void initActions() {
        // Ties this list's actions to the CERTIFICATE access key.
        super.initActions(KeyCode.CERTIFICATE);
    }

    /**
     * Opens the dialog for revoking the highlighted certificates.
     */
    private void revokeHighlightedCertificates() {
        // The dialog controller reads the highlighted records from this list itself, so only the
        // parent is passed.
        new CertificateListRevokingDialogController(this);
    }

    /**
     * Sets the quickSearchText to search the certificate related to student by last name.
     */
    @Override
    public void setQuickSearchText(String searchString) {
        // Replaces the find filter with a case-insensitive prefix match on the student's last
        // name, e.g. "sm" matches both Smith and SMYTHE.
        setFindFilter(Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).startsWithIgnoreCase(searchString));
    }

    @Override
    public JMenu getRelatedItemsMenu() {
        FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
        RelatedRecordsExpressionFactory<CertificateRelationFactoryBuilder.RelatedRecordsType> factory = new CertificateRelationFactoryBuilder()
                .build(this);   //use Certificate related objects

        JMenu menu = new JMenu(getFindRelatedLabel());
        // Disabled when nothing is highlighted; the items target the contact and enrolment lists,
        // each with the factory's expression for the related students or enrolments.
        menu.setEnabled(highlightedRecordsCount() > 0);

        CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class,
                factory.get(CertificateRelationFactoryBuilder.RelatedRecordsType.STUDENTS));
        cogItem.setText(CertificateRelationFactoryBuilder.RelatedRecordsType.STUDENTS.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class,
                factory.get(CertificateRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS));
        cogItem.setText(CertificateRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS.getTitle());
        menu.add(cogItem);

        return menu;
    }

    @Override
    public PrintController getPrintController() {
        // Lazily stores a CertificatePrintController in the inherited printController field and
        // reuses it on later calls.
        if (printController == null) {
            printController = new CertificatePrintController(this);
            logger.debug("printController created");
        }
        return printController;
    }

}
