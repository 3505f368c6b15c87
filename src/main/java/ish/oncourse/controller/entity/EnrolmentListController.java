/*
 * Provides the enrolment list screen: the bulk-action cog menu, predefined search filters, table
 * columns, find properties, quick search on student name and the related-records menu, all driven
 * by the records currently highlighted in the list. Cancelling runs on a Foxtrot worker while the
 * caller waits. It copies the highlighted enrolments' ids, reloads those enrolments into a new
 * dedicated context in batches with deep prefetches, then refunds or cancels them and may delete
 * their outcomes. It then rolls back on any validation failure, or commits, posts events and
 * refreshes the list.
 */
package ish.oncourse.controller.entity;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.EnrolmentStatus;
import ish.common.types.KeyCode;
import ish.common.types.OutcomeStatus;
import ish.math.Money;
import ish.oncourse.ContextManager;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.common.SystemEvent;
import ish.oncourse.common.SystemEventType;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.EnrolmentRelationFactoryBuilder;
import ish.oncourse.controller.find.EnrolmentRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.oncourse.util.export.avetmiss6.Avetmiss6Controller;
import ish.oncourse.util.export.avetmiss7.Avetmiss7Controller;
import ish.oncourse.util.export.vetfeehelp.VetFeeHelpController;
import ish.validation.ValidationResult;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationFailure;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * List controller for enrolments. The highlighted selection, read through highlightedRecords() and
 * highlightedRecordsCount(), decides which menu items are enabled and which records the
 * cancellation works on.
 */
public class EnrolmentListController extends TaggableListController<Enrolment> {
    private static final Logger logger = LogManager.getLogger();
    /**
     * Maximum number of ids put into one IN clause when reloading enrolments; for example 4500
     * highlighted ids are fetched as three queries of 2000, 2000 and 500.
     */
    private static final int IN_CLAUSE_SIZE = 2000;

    /**
     * Relationship paths prefetched only when reloading enrolments for cancellation: the invoice
     * with its lines, taxes, accounts and payments, the payer's other invoices, the line's and its
     * tax's accounts, the student's contact details and concessions, and the class's course.
     * Loading them with the batch query keeps refund and cancellation from fetching each related
     * object separately.
     */
    private static final String[] ENROLMENT_PREFETCH_PATHS = new String[] { Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.INVOICE_LINES)
            .dot(InvoiceLine.TAX).getName(), Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).getName(),
            Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).dot(Invoice.DEBTORS_ACCOUNT).getName(),
            Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).dot(Invoice.PAYMENT_IN_LINES)
                    .dot(PaymentInLine.PAYMENT_IN).getName(),
            Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).dot(Invoice.PAYMENT_OUT_LINES)
                    .dot(PaymentOutLine.PAYMENT_OUT).getName(),

            Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).dot(Invoice.INVOICE_LINES).dot(InvoiceLine.TAX)
                    .getName(), Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.DEBTORS_ACCOUNT).getName(),

            Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.PAYMENT_IN_LINES).dot(PaymentInLine.PAYMENT_IN).getName(),
            Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.PAYMENT_OUT_LINES).dot(PaymentOutLine.PAYMENT_OUT).getName(),

            Enrolment.INVOICE_LINE.dot(InvoiceLine.ACCOUNT).getName(), Enrolment.INVOICE_LINE.dot(InvoiceLine.PREPAID_FEES_ACCOUNT).getName(),

            Enrolment.INVOICE_LINE.dot(InvoiceLine.TAX).dot(Tax.RECEIVABLE_FROM_ACCOUNT).getName(),
            Enrolment.INVOICE_LINE.dot(InvoiceLine.TAX).dot(Tax.PAYABLE_TO_ACCOUNT).getName(),

            Enrolment.STUDENT.dot(Student.CONTACT).dot(Contact.TUTOR).getName(),
            Enrolment.STUDENT.dot(Student.CONTACT).dot(Contact.CUSTOM_FIELDS).getName(),
            Enrolment.STUDENT.dot(Student.CONCESSIONS).dot(StudentConcession.CONCESSION_TYPE).getName(),
            Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).getName() };

    /**
     * Builds a new item list on every call, so enabled states and labels reflect the highlighted
     * count at the moment the menu is requested.
     */
    @Override
    public List<JMenuItem> getCogMenuItems() {
        final List<JMenuItem> cogItems = new ArrayList<>();

        // Menu items are enabled depending on how many records are selected.
        int count = highlightedRecordsCount();

        CogItem cog1 = new CogItem(new IActionStrategy() {
            @Override
            public void execute(final EventObject e) {
                specialMassMessage();
            }
        }, null);
        cog1.setEnabled(count > 0);
        // The plural suffix is dropped for counts of 0 or 1, so 1 gives "from 1 enrolment" and 3
        // gives "from 3 enrolments".
        cog1.setText(String.format("Send message to students from %s enrolment%s", count, count <= 1 ? "" : "s"));
        cogItems.add(cog1);

        CogItem cog2 = new CogItem(new IActionStrategy() {
            @Override
            public void execute(final EventObject e) {
                specialCancelEnrolments();
            }
        }, KeyCode.SPECIAL_CANCEL_TRANSFER_ENROLMENTS);

        // Cancelling works on exactly one highlighted enrolment; zero or several selected leaves
        // it disabled.
        cog2.setEnabled(count == 1);
        cog2.setText("Cancel an enrolment");
        cogItems.add(cog2);

        CogItem cog3 = new CogItem(new IActionStrategy() {
            @Override
            public void execute(final EventObject e) {
                specialTransferEnrolments();
            }
        }, KeyCode.SPECIAL_CANCEL_TRANSFER_ENROLMENTS);

        // Transfer uses the same key code as cancel and also requires exactly one highlighted
        // record.
        cog3.setEnabled(count == 1);
        cog3.setText("Transfer an enrolment");
        cogItems.add(cog3);

        CogItem cog4 = new CogItem(new IActionStrategy() {
            @Override
            public void execute(final EventObject e) {
                exportAvetmiss6();
            }
        }, KeyCode.SPECIAL_EXPORT_XML);

        cog4.setEnabled(count > 0);
        cog4.setText("AVETMISS 6.1 export");
        cogItems.add(cog4);

        CogItem cog5 = new CogItem(new IActionStrategy() {
            @Override
            public void execute(final EventObject e) {
                exportAvetmiss7();
            }
        }, KeyCode.SPECIAL_EXPORT_XML);

        cog5.setEnabled(count > 0);
        cog5.setText("AVETMISS 7 export");
        cogItems.add(cog5);

        CogItem cog6 = new CogItem(new IActionStrategy() {
            @Override
            public void execute(final EventObject e) {
                exportVetFeeHelp();
            }
        }, KeyCode.SPECIAL_EXPORT_XML);

        cog6.setEnabled(count > 0);
        cog6.setText("VET FEE HELP export");
        cogItems.add(cog6);

        // A null element is added to the list itself, so any code consuming these items must
        // accept null entries.
        cogItems.add(null);


        CogItem certificateCog = new CogItem(new IActionStrategy() {
            @Override
            public void execute(final EventObject e) {
                createCertificates();
            }
        }, null);

        certificateCog.setEnabled(count > 0);
        // Unlike the message label, this pluralises only when count is above 1, so both 0 and 1
        // give "Create certificate".
        certificateCog.setText(String.format("Create certificate%s", count > 1 ? "s" : ""));
        cogItems.add(certificateCog);

        cogItems.add(getSendEmailFromTemplateMenu());

        return cogItems;
    }

    /**
     * Messages for an enrolment are addressed to the student's contact, reached through
     * getContact_2.
     */
    @Override
    public Contact getMessageRecipient(Enrolment record) {
        return record.getStudent().getContact_2();
    }

    /**
     * Relationships fetched along with the list rows; they cover the class, course and student
     * contact paths that the table columns read.
     */
    @Override
    protected String[] getPrefetches() {
        return new String[] { Enrolment.COURSE_CLASS.getName(),
                Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).getName(),
                Enrolment.STUDENT.getName(),
                Enrolment.STUDENT.dot(Student.CONTACT).getName(),
                Enrolment.INVOICE_LINE.getName() };
    }

    /**
     * The entity class, the context, the three boolean flags and the saved find are handed
     * unchanged to the superclass.
     */
    public EnrolmentListController(final CayenneContext context, final SavedFind sf) {
        super(Enrolment.class, context, true, true, false, sf);
        logger.debug("creating enrolment list view");
    }

    public EnrolmentListController() {
        super(Enrolment.class);
    }

    /**
     * Registers four predefined filters. Only "Current active" is added with true; the other three
     * are added with false.
     */
    @Override
    protected void initCoreFilters() {
        String classEndDateProp = Enrolment.COURSE_CLASS.dot(CourseClass.END_DATE_TIME).getName();
        // A class with no end date counts as current, so the null match is ORed with end date at
        // or after now.
        Expression currentEnrolmentsExp = ExpressionFactory.matchExp(classEndDateProp, null);
        currentEnrolmentsExp = currentEnrolmentsExp.orExp(ExpressionFactory.greaterOrEqualExp(classEndDateProp, new Date()));
        // The status test is ANDed onto the whole OR expression built above, giving (no end date
        // or end date not yet passed) and status in the legitimate set.
        currentEnrolmentsExp = currentEnrolmentsExp
                .andExp(ExpressionFactory.inExp(Enrolment.STATUS.getName(), EnrolmentStatus.STATUSES_LEGIT));
        SearchTreeNode currentEnrolmentsNode = new SearchTreeNode("Current active",
                currentEnrolmentsExp);
        addCustomSearchNode(currentEnrolmentsNode, true);

        // Classes without an end date are excluded explicitly, so an enrolment is never both
        // current and completed through a null end date.
        Expression completedEnrolments = ExpressionFactory.noMatchExp(Enrolment.COURSE_CLASS.dot(CourseClass.END_DATE_TIME).getName(), null);
        completedEnrolments = completedEnrolments.andExp(ExpressionFactory.lessExp(Enrolment.COURSE_CLASS.dot(CourseClass.END_DATE_TIME).getName(),
                new Date()));
        // Completed means the class has ended and the status is exactly SUCCESS; any other status
        // never appears here.
        completedEnrolments = completedEnrolments.andExp(ExpressionFactory.matchExp(Enrolment.STATUS.getName(), EnrolmentStatus.SUCCESS));
        SearchTreeNode completedEnrolmentsNode = new SearchTreeNode("Completed active",
                completedEnrolments);
        addCustomSearchNode(completedEnrolmentsNode, false);

        Expression cancelledEnrolments = ExpressionFactory.inExp(Enrolment.STATUS.getName(), EnrolmentStatus.STATUSES_CANCELLATIONS);
        SearchTreeNode cancelledEnrolmentsNode = new SearchTreeNode(
                "Cancelled",
                cancelledEnrolments);
        addCustomSearchNode(cancelledEnrolmentsNode, false);

        // The node variable is named "other" but is labelled and filtered as failed statuses.
        Expression failedEnrolments = ExpressionFactory.inExp(Enrolment.STATUS.getName(), EnrolmentStatus.STATUSES_FAILED);
        SearchTreeNode otherEnrolmentsNode = new SearchTreeNode("Failed", failedEnrolments);
        addCustomSearchNode(otherEnrolmentsNode, false);
    }

    private void specialMassMessage() {
        // Nothing happens with no selection, so no message editor opens with an empty recipient
        // list.
        if (highlightedRecords() == null || highlightedRecords().size() == 0) {
            return;
        }
        ArrayList<Contact> massMessageContacts = new ArrayList<Contact>();
        for (Enrolment enr : highlightedRecords()) {
            Contact contact = enr.getStudent().getContact_2();
            // Removes duplicate recipients, so a student with three highlighted enrolments is
            // added only once; contains is a linear scan, so cost grows with the square of the
            // selection size.
            if (!massMessageContacts.contains(contact)) {
                massMessageContacts.add(contact);
            }
        }
        // The editor gets its own new dedicated context rather than this list's context.
        new MessageEditController(null, ContextManager.getNewDedicatedContext(), massMessageContacts);
    }

    private void specialCancelEnrolments() {
        // The cancellation controller receives this controller; the menu enables this action only
        // for a single highlighted enrolment.
        new EnrolmentCancellationController(thisController());
    }

    private void specialTransferEnrolments() {
        new EnrolmentTransferringController(thisController());
    }

    @Override
    protected PersistentObjectTableColumnModel createTableColumnModel() {
        // Columns "full_name", "uniqueCode" and "status_string" are given as plain strings rather
        // than generated property constants, so renaming those properties will not cause a compile
        // error here.
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
        model.addColumn(new PersistentObjectTableColumn(Enrolment.SOURCE.getName(), "Source"));
        model.addColumn(new PersistentObjectTableColumn(Enrolment.STUDENT.dot(Student.CONTACT).dot("full_name").getName(), "Name"));
        model.addColumn(new PersistentObjectTableColumn(Enrolment.COURSE_CLASS.dot("uniqueCode").getName(), "Class"));
        model.addColumn(new PersistentObjectTableColumn(Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.NAME).getName(), "Course name"));
        model.addColumn(new PersistentObjectTableColumn("status_string", "Status"));
        model.addColumn(new PersistentObjectTableColumn(Enrolment.CREATED_ON.getName(), "Enrolled"));
        return model;
    }

    /**
     * Static so the find properties can be obtained without a controller instance;
     * getFindProperties returns this same set.
     */
    public static FindProperties findProperties() {
        FindProperties props = null;
        props = new FindProperties<Enrolment>(Enrolment.class);
        props.add(Enrolment.CREATED_ON.getName());
        props.add(Enrolment.COURSE_CLASS.dot(CourseClass.CODE).getName(), "Class code");
        props.add(Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.CODE).getName(), "Course code");
        props.add(Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.NAME).getName(), "Course name");
        props.add(Enrolment.COURSE_CLASS.dot(CourseClass.START_DATE_TIME).getName(), "Class start date");
        props.add(Enrolment.COURSE_CLASS.dot(CourseClass.END_DATE_TIME).getName(), "Class end date");
        props.add(Enrolment.SOURCE.getName());
        props.add(Enrolment.STATUS.getName());
        props.add(Enrolment.STUDENT.dot(Student.CONTACT).dot(Contact.FIRST_NAME).getName());
        props.add(Enrolment.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).getName());
        props.add(Enrolment.STUDY_REASON.getName());
        props.add(Enrolment.STUDENT.dot("find_prop_has_email").getName(), "Student email (presents or not)");
        props.add(Enrolment.STUDENT.dot(Student.CONTACT).dot(Contact.POSTCODE).getName(), "Student postcode");
        props.add(Enrolment.STUDENT.dot(Student.CONTACT).dot("find_prop_age").getName(), "Student age");
        props.add(Enrolment.COURSE_CLASS.dot(CourseClass.FEE_EX_GST).getName(), "Class fee (Ex Tax)");
        props.add(Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).dot("tag_find_prop").getName(), "Course tagged with");

        props.add(Enrolment.COURSE_CLASS.dot("tag_find_prop").getName(), "Class tagged with");
        return props;
    }

    @Override
    public FindProperties getFindProperties() {
        return findProperties();
    }

    @Override
    public ViewController newRecord() {
        // Opens the QE controller through the controller manager and returns null, so callers get
        // no view controller back from this method.
        controllerManager().createQEController();
        return null;
    }

    @Override
    protected void initActions() {
        super.initActions(KeyCode.ENROLMENT);
    }

    /**
     * Cancels the highlighted enrolments, refunding them when refund is true. The fee, tax, refund
     * account and credit note flag are used only on the refund path. The outcome flag deletes
     * outcomes whose status is not set, and showMessageDialog sends cancellation messages after a
     * successful commit.
     */
    public void cancelEnrolments(final boolean showMessageDialog, final boolean refund,
            final boolean sendCreditNoteEmail, final Money cancellationFee, final Tax tax,
            final Account refundAccount, final boolean deleteNOTSEToutcoms) {
        // Captures the highlighted records before the worker starts, so a selection change during
        // the job does not affect which enrolments are cancelled.
        final List<Enrolment> enrolments = this.highlightedRecords();
        final ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getFrame(),
                false);

        // Foxtrot's Worker.post runs the job off the event thread and returns when it finishes;
        // every path in the job returns null.
        Worker.post(new Job() {
            public Object run() {
                progressBar.setProgress(0,
                        String.format("Cancelling %d enrolments", enrolments.size()));

                // All changes are made in a new dedicated context, so a rollback discards them
                // without touching the objects shown in the list.
                CayenneContext context = ContextManager.getNewDedicatedContext();

                // Only ids are taken from the list's objects; the enrolments are refetched into
                // the new context below.
                List<Long> enrolmentIds = new ArrayList<Long>();
                for (Enrolment e : enrolments) {
                    enrolmentIds.add(e.getId());
                }

                // Load the enrolments into the new context in batches to keep the IN clause small.
                List<Enrolment> localisedEnrolments = new ArrayList<Enrolment>(
                        enrolmentIds.size());
                // The sublist end is clamped with Math.min, so the last batch is a partial one; an
                // empty selection runs no query.
                for (int offset = 0; offset < enrolmentIds.size(); offset += IN_CLAUSE_SIZE) {
                    SelectQuery<Enrolment> enrolmentQuery = SelectQuery
                            .query(
                                    Enrolment.class,
                                    Enrolment.ID.in(enrolmentIds.subList(offset,
                                            Math.min(offset + IN_CLAUSE_SIZE,
                                                    enrolmentIds.size()))));
                    for (String prefetchPath : ENROLMENT_PREFETCH_PATHS) {
                        enrolmentQuery.addPrefetch(prefetchPath);
                    }

                    localisedEnrolments.addAll(context.select(enrolmentQuery));
                }

                // Collects failures reported by the refund or cancellation logic; any failure
                // aborts the whole batch below.
                ValidationResult validationResults = new ValidationResult();

                List<Enrolment> cancelledEnrolments;
                if (refund) {
                    cancelledEnrolments = Enrolment.refundEnrolments(localisedEnrolments,
                            sendCreditNoteEmail, cancellationFee, tax, refundAccount,
                            validationResults, progressBar);
                } else {
                    cancelledEnrolments = Enrolment.cancelEnrolments(localisedEnrolments,
                            validationResults, progressBar);
                }

                if (deleteNOTSEToutcoms) {
                    for (Enrolment enrolment : cancelledEnrolments) {
                        // The outcomes are copied into a new list first, so the filter does not
                        // work on the live relationship while objects are deleted.
                        List<Outcome> outcomes = new ArrayList<Outcome>(enrolment.getOutcomes());
                        for (Outcome o : Outcome.STATUS.eq(OutcomeStatus.STATUS_NOT_SET)
                                .filterObjects(outcomes)) {
                            // Certificate outcomes linked to an outcome are deleted before the
                            // outcome itself; a null or empty collection is skipped.
                            if (o.getCertificateOutcomes() != null
                                    && !o.getCertificateOutcomes().isEmpty()) {
                                context.deleteObjects(o.getCertificateOutcomes());
                            }
                            context.deleteObject(o);
                        }
                    }
                }

                progressBar.setText(" Refreshing lists ...");

                // One failure rolls back every change in the context, including successful
                // cancellations and outcome deletions, and only the first failure's error is shown
                // to the user.
                if (validationResults.hasFailures()) {
                    progressBar.dispose();
                    context.rollbackChanges();

                    getFrame().createModalDialog(
                            "Could not cancel enrolment.<br>"
                                    + ((ValidationFailure) validationResults.getFailures().get(0)).getError());
                    return null;
                }

                progressBar.setText("Saving changes ...");
                // Nothing is committed when no enrolment was cancelled; the overlay is just
                // closed.
                if (cancelledEnrolments.size() > 0) {
                    try {
                        context.commitChanges();
                    } catch (Exception e) {
                        progressBar.dispose();
                        getFrame()
                                .createModalDialog(
                                        "Cannot complete the operation, there are problems with data validation. Class is not cancelled.");
                        context.rollbackChanges();
                        return null;
                    }

                    // Messages go out only after a successful commit, so they are never sent for
                    // cancellations that were rolled back.
                    if (showMessageDialog) {
                        Enrolment.sendEnrolmentCancelMessage(cancelledEnrolments, thisController());
                    }

                    // One event is posted per cancelled enrolment; a failure is logged and the
                    // loop continues, so one failed post does not stop the others or undo the
                    // commit.
                    for (Enrolment enrolment : cancelledEnrolments) {
                        try {
                            ContextManager
                                    .getServerSecureProxy()
                                    .postEvent(
                                            SystemEvent.valueOf(
                                                    SystemEventType.ENROLMENT_CANCELLED,
                                                    enrolment));
                        } catch (Exception e) {
                            logger.error("Unable to post enrolment cancellation event.", e);
                        }
                    }

                    progressBar.dispose();
                    // Refreshes the list after the commit so the changed statuses are reloaded.
                    updateList();
                    return null;
                } else {
                    progressBar.dispose();
                    return null;
                }

            }
        });
    }

    @Override
    public List<String> getReportableEntities() {
        // Reports on a single entity, whose name is looked up from the Cayenne entity resolver for
        // this controller's object class.
        String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass())
                .getName();
        return Collections.singletonList(entityName);
    }

    @Override
    public void setQuickSearchText(String searchString) {
        // Quick search matches only the student's contact name and replaces the current find
        // filter with that expression.
        Expression nameExp = Contact.createNameExpressionToSearchContacts(searchString,
                Enrolment.STUDENT.dot(Student.CONTACT).getName());
        setFindFilter(nameExp);

    }

    private void exportAvetmiss6() {
        new Avetmiss6Controller(thisController());
    }

    private void exportAvetmiss7() {
        new Avetmiss7Controller(thisController());
    }

    private void exportVetFeeHelp() {
        new VetFeeHelpController(thisController());
    }

    public void createCertificates() {
        new EnrolmentCertificateCreationController(thisController());
    }

    @Override
    public JMenu getRelatedItemsMenu() {
        FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
        RelatedRecordsExpressionFactory<RelatedRecordsType> factory = new EnrolmentRelationFactoryBuilder()
                .build(this, relatedRecordsHandler);
        JMenu menu = new JMenu(getFindRelatedLabel());
        menu.setEnabled(highlightedRecordsCount() > 0);

        CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class,
                factory.get(RelatedRecordsType.STUDENTS));

        cogItem.setText(RelatedRecordsType.STUDENTS.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(ClassListController.class,
                factory.get(RelatedRecordsType.CLASSES));

        cogItem.setText(RelatedRecordsType.CLASSES.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class,
                factory.get(RelatedRecordsType.INVOICES));

        cogItem.setText(RelatedRecordsType.INVOICES.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(AttachmentInfoListController.class,
                factory.get(RelatedRecordsType.DOCUMENTS));

        cogItem.setText(RelatedRecordsType.DOCUMENTS.getTitle());
        menu.add(cogItem);

        return menu;
    }

    @Override
    protected void initSearchTree() {
        // Runs the superclass setup first, then registers Enrolment as a taggable type with null
        // as the second argument.
        super.initSearchTree();
        addTaggableType(Enrolment.class, null);
    }

}
