/*
 * Drives the desktop list view of course classes. It supplies the list's base filter, prefetches,
 * table columns, saved search nodes, find properties and quick search, and builds the cog menu and
 * the related-records menu, whose items call the private action methods. Most actions only open
 * another controller with thisController(). The two public workers, cancelClasses and
 * duplicateHighlightedClasses, run their work through Foxtrot's Worker.post behind a progress
 * overlay. Cancellation edits one class in a fresh dedicated context and commits it there, while
 * duplication sends a request to the server proxy. Duplication refreshes the list on success;
 * cancellation refreshes it only when enrolments were changed.
 */
package ish.oncourse.controller.entity;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.EnrolmentStatus;
import ish.common.types.KeyCode;
import ish.duplicate.ClassDuplicationRequest;
import ish.duplicate.ClassDuplicationResult;
import ish.math.Money;
import ish.messaging.IOutcome;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.MassEditAction;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassNoteRelation;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.QueuedRecord;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.common.SystemEvent;
import ish.oncourse.common.SystemEventType;
import ish.oncourse.controller.PrintController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.CourseClassRelationFactoryBuilder;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.entity.services.OutcomeService;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.util.RefundHelper;
import ish.oncourse.util.export.avetmiss6.Avetmiss6Controller;
import ish.oncourse.util.export.avetmiss7.Avetmiss7Controller;
import ish.oncourse.util.export.vetfeehelp.VetFeeHelpController;
import ish.persistence.CommonExpressionFactory;
import ish.validation.ValidationResult;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.StyleManager;
import ish.view.components.ProgressComponent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.NamedQuery;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationFailure;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for Classes
 */
public class ClassListController extends TaggableListController<CourseClass>
{

    /**
     * Shared logger for failures the user sees only as a generic dialog, or not at all, such as
     * errors from the server duplication call and enrolment cancellation events that could not be
     * posted.
     */
    protected static final Logger logger = LogManager.getLogger();

    /**
     * Relationship paths prefetched when cancelClasses re-reads the class in its own context. They
     * reach from each enrolment to its invoice line, that invoice and its lines, payments in and
     * out, accounts and taxes, the paying contact's other invoices, and the student's contact,
     * tutor record, custom fields and concessions. This way the refund or cancel pass finds these
     * objects already loaded instead of faulting them in one at a time. Each path is built with
     * dot() on property constants rather than typed as a literal string.
     */
    private static final String[] CLASS_PREFETCH_PATHS = {
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.INVOICE_LINES).dot(InvoiceLine.TAX).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).dot(
                    Invoice.DEBTORS_ACCOUNT).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).dot(
                    Invoice.PAYMENT_IN_LINES).dot(PaymentInLine.PAYMENT_IN).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).dot(
                    Invoice.PAYMENT_OUT_LINES).dot(PaymentOutLine.PAYMENT_OUT).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.INVOICES).dot(
                    Invoice.INVOICE_LINES).dot(InvoiceLine.TAX).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(
                    Invoice.DEBTORS_ACCOUNT).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.PAYMENT_IN_LINES).dot(
                    PaymentInLine.PAYMENT_IN).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.PAYMENT_OUT_LINES).dot(
                    PaymentOutLine.PAYMENT_OUT).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.ACCOUNT).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.PREPAID_FEES_ACCOUNT).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.TAX).dot(Tax.RECEIVABLE_FROM_ACCOUNT).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.TAX).dot(Tax.PAYABLE_TO_ACCOUNT).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.STUDENT).dot(Student.CONTACT).dot(Contact.TUTOR).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.STUDENT).dot(Student.CONTACT).dot(Contact.CUSTOM_FIELDS).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.STUDENT).dot(Student.CONCESSIONS).dot(StudentConcession.CONCESSION_TYPE).getName(),
            CourseClass.ENROLMENTS.dot(Enrolment.COURSE_CLASS).dot(CourseClass.COURSE).getName()
    };

    /**
     * Builds the cog menu afresh from the current selection, so every enabled state and label
     * reflects the selection at the moment the menu is built. A null entry in the returned list
     * stands for a separator. Most actions need at least one highlighted class, but cancellation
     * needs exactly one. After the fixed items come the mass-edit actions for the selection, and
     * the base class's own items are appended last.
     */
    @Override
    public List<JMenuItem> getCogMenuItems()
    {
        List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

        // Read once, so that every item below agrees on the same count.
        int count = highlightedRecordsCount();

        CogItem cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                specialMassMessageStudents();
            }
        }, null);
        cogItem.setEnabled(count > 0);
        // The plural suffix is added only when count is above one. For example, 1 gives "from 1
        // class" and 3 gives "from 3 classes".
        cogItem.setText("Send message to students from " + count + " class" + (count <= 1 ? "" : "es"));
        cogItems.add(cogItem);

        cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                specialMassMessageTutors();
            }
        }, null);
        cogItem.setEnabled(count > 0);
        cogItem.setText("Send message to tutors from " + count + " class" + (count <= 1 ? "" : "es"));
        cogItems.add(cogItem);

        // separator
        cogItems.add(null);


        cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                specialDuplicate();

            }
        }, KeyCode.SPECIAL_DUPLICATE);
        cogItem.setEnabled(count > 0);
        cogItem.setText("Duplicate " + count + " class" + (count > 1 ? "es" : ""));
        cogItems.add(cogItem);

        cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                specialCancel();

            }
        }, KeyCode.SPECIAL_CLASS_CANCEL);
        // Enabled only for a single highlighted class, because cancelClasses reads
        // highlightedRecords().get(0) and nothing else.
        cogItem.setEnabled(count == 1);
        cogItem.setText("Cancel class");
        cogItems.add(cogItem);

        // separator
        cogItems.add(null);


        cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                exportAvetmiss6();
            }
        }, KeyCode.SPECIAL_EXPORT_XML);
        // The three export items share the key code SPECIAL_EXPORT_XML. Each one only constructs
        // its export controller with this controller.
        cogItem.setEnabled(count > 0);
        cogItem.setText("AVETMISS 6.1 export");
        cogItems.add(cogItem);


        cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                exportAvetmiss7();
            }
        }, KeyCode.SPECIAL_EXPORT_XML);
        cogItem.setEnabled(count > 0);
        cogItem.setText("AVETMISS 7 export");
        cogItems.add(cogItem);

        cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                exportVetFeeHelp();

            }
        }, KeyCode.SPECIAL_EXPORT_XML);

        cogItem.setEnabled(count > 0);
        cogItem.setText("VET FEE HELP export");
        cogItems.add(cogItem);

        cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                specialCertificate();
            }
        }, KeyCode.SPECIAL_CERTIFICATE);
        cogItem.setEnabled(count > 0);
        cogItem.setText("Create certificates");
        cogItems.add(cogItem);

        cogItems.add(null);

        cogItem = new CogItem(new IActionStrategy() {
            public void execute(final EventObject e)
            {
                generatePayslips();
            }
        }, null);
        cogItem.setEnabled(count > 0);
        // Here the suffix is added for every count other than one, so 0 reads "0 classes" and 2
        // reads "2 classes".
        cogItem.setText("Generate tutor pay for " + count + " class" + (count != 1 ? "es" : "") + "...");
        cogItems.add(cogItem);

        cogItems.add(null);

        // Adds one menu entry per mass-edit action that CourseClass offers for the current
        // selection. Each JMenuItem takes its text and behaviour from the action itself and is
        // given the label font used by the other items.
        for (MassEditAction<CourseClass> mea : CourseClass.getMassEditActions(highlightedRecords()))
        {
            JMenuItem item = new JMenuItem(mea);
            item.setFont(StyleManager.LabelFont);
            cogItems.add(item);
        }

        cogItems.add(null);
        cogItems.addAll(super.getCogMenuItems());
        return cogItems;
    }

    private void generatePayslips()
    {
        // Without the payroll licence preference, a dialog is shown and the method returns, so the
        // payslip dialog controller is never constructed.
        if (!PreferenceController.getController().getLicensePayroll())
        {
            getFrame().createModalDialog("This function is not available with your current license. " +
                    "Please contact ish to enable this feature");
            return;
        }
        new PayslipGenerationDialogController(this);
    }

    @Override
    public Expression getBaseQueryFilter()
    {
        // Restricts this list's queries to classes whose course's IS_TRAINEESHIP value matches 0.
        return ExpressionFactory.matchExp(CourseClass.COURSE.dot(Course.IS_TRAINEESHIP).getName(), 0);
    }

    @Override
    protected boolean canUseEntityCountQuery()
    {
        return false;
    }

    @Override
    protected String[] getPrefetches()
    {
        // Relationships loaded together with the classes: enrolments, course, tutor roles down to
        // tutor contacts, tax, room and sessions. Columns such as tutor names, fee with tax and
        // session count can then be filled without fetching each class's related objects
        // separately.
        return new String[] {CourseClass.ENROLMENTS.getName(), CourseClass.COURSE.getName(),
                CourseClass.TUTOR_ROLES.getName(), CourseClass.TUTOR_ROLES.dot(CourseClassTutor.TUTOR).getName(),
                CourseClass.TUTOR_ROLES.dot(CourseClassTutor.TUTOR).dot(Tutor.CONTACT).getName(),
                CourseClass.TAX.getName(),
                CourseClass.ROOM.getName(),
                CourseClass.SESSIONS.getName()};
    }

    /**
     * Designated constructor
     */
    public ClassListController(
            final CayenneContext context, final SavedFind sf)
    {
        super(CourseClass.class, context, true, true, true, sf);
    }

    /**
     * Default constructor
     */
    public ClassListController()
    {
        super(CourseClass.class, true, true, true);
    }

    /**
     * Start sending message to students
     */
    private void specialMassMessageStudents()
    {

        // Nothing to do without a selection; the check also covers a null list.
        if (highlightedRecords() == null || highlightedRecords().size() == 0)
            return;

        // Collects each student contact only once across all selected classes. A student enrolled
        // in two of them is messaged a single time, because contains() is checked before each add.
        ArrayList<Contact> massMessageContacts = new ArrayList<Contact>();

        for (CourseClass cc : highlightedRecords())
        {
            List<Enrolment> enrolments = cc.getSuccessAndQueuedEnrolments();
            for (Enrolment anEnrolment : enrolments)
            {
                if (!massMessageContacts.contains(anEnrolment.getStudent().getContact()))
                {
                    massMessageContacts.add(anEnrolment.getStudent().getContact());
                }
            }
        }

        // An empty list means no selected class had a successful or queued enrolment. In that case
        // the user gets a dialog instead of an empty message editor.
        if (massMessageContacts.size() == 0)
        {
            getFrame().createModalDialog("The chosen classes have no students enrolled.");
        }
        else
        {
            // The message editor is given its own dedicated context, separate from this list's
            // context.
            new MessageEditController(null, ContextManager.getNewDedicatedContext(), massMessageContacts);
        }
    }

    /**
     * Start sending message to tutors
     */
    private void specialMassMessageTutors()
    {
        if (highlightedRecords() == null || highlightedRecords().size() == 0)
            return;

        ArrayList<Contact> massMessageContacts = new ArrayList<Contact>();

        for (CourseClass cc : highlightedRecords())
        {
            // A tutor shared by several selected classes is added once, in the same way as the
            // student contacts.
            for (Tutor tutor : cc.getTutors())
                if (!massMessageContacts.contains(tutor.getContact()))
                    massMessageContacts.add(tutor.getContact());
        }

        if (massMessageContacts.size() == 0)
        {
            getFrame().createModalDialog("The chosen classes have no tutors assigned.");
        }
        else
        {
            new MessageEditController(null, ContextManager.getNewDedicatedContext(), massMessageContacts);
        }
    }

    /**
     * Start Class duplication
     */
    private void specialDuplicate()
    {
        new ClassDuplicateController(thisController());
    }

    /**
     * Start Certificate creation
     */
    private void specialCertificate()
    {
        createCertificates();
    }
    
    private void exportAvetmiss6()
    {
        new Avetmiss6Controller(thisController());
    }
    
    private void exportAvetmiss7()
    {
        new Avetmiss7Controller(thisController());
    }

    private void exportVetFeeHelp()
    {
        new VetFeeHelpController(thisController());
    }
    
    /**
     * Start Class cancellation process
     */
    private void specialCancel()
    {
        // Only opens the cancellation controller; the changes to data are made in cancelClasses.
        new ClassCancellationController(thisController());
    }

    /**
     * Real class cancellation
     */
    public void cancelClasses(final boolean refund, final boolean refundManualInvoices, final boolean sendCreditNoteEmail, final Money cancellationFee,
                              final Tax tax, final Account account)
    {
        highlightedRecords();
        // The overlay is created before the job is posted, and is then shown, updated and disposed
        // from inside the job. Each return path of the job disposes it.
        final ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getFrame(), false);

        // Foxtrot's Worker.post runs the job off the Swing event thread while events keep being
        // dispatched, and returns only when the job has finished. The caller therefore continues
        // only after the cancellation attempt is over.
        Worker.post(new Job()
        {
            public Object run()
            {
                progressBar.display();
                progressBar.setText("Cancelling class");

                // All edits go into a fresh dedicated context, so they are committed, or rolled
                // back on failure, as one unit separate from the list's objects.
                CayenneContext context = ContextManager.getNewDedicatedContext();
                // Re-reads the first highlighted class by id into the new context, with every
                // CLASS_PREFETCH_PATHS entry attached. This is needed because the list's objects
                // belong to a different context.
                SelectQuery classQuery = SelectQuery.query(CourseClass.class, CourseClass.ID.eq(highlightedRecords().get(0).getId()));
                for (final String prefetchPath : CLASS_PREFETCH_PATHS)
                {
                    classQuery.addPrefetch(prefetchPath);
                }

                final CourseClass cc = (CourseClass) Cayenne.objectForQuery(context, classQuery);

                // The same result object is passed to each refund or cancel step and finally to
                // validateForSave. The commit is skipped if it holds any failure at that point.
                ValidationResult vr = new ValidationResult();

                List<Enrolment> cancelledEnrolments = null;

                progressBar.setText(String.format("Cancelling %d enrolments within the class", cc.getEnrolments().size()));

                // When refund is set, enrolments are refunded using the given cancellation fee,
                // tax and account, optionally with a credit note email. Otherwise they are only
                // cancelled. Either call returns the enrolments it changed, and that list drives
                // outcome removal, messages and events below.
                if (refund)
                    cancelledEnrolments = Enrolment.refundEnrolments(cc.getEnrolments(), sendCreditNoteEmail, cancellationFee, tax, account,
                            vr, progressBar);
                else
                    cancelledEnrolments = Enrolment.cancelEnrolments(cc.getEnrolments(), vr, progressBar);

                // refund any invoice lines of the class
                if (refundManualInvoices)
                {
                    // Iterates over a copy, so the loop is not disturbed if refunding a line
                    // changes the class's invoice line list. Each line is refunded with Money.ZERO
                    // and the same tax and account as the enrolments.
                    for (InvoiceLine invoiceLine : new ArrayList<InvoiceLine>(cc.getInvoiceLines()))
                    {
                        RefundHelper.refundInvoiceLine(invoiceLine, Money.ZERO, tax, account, vr, "Invoice line");
                    }
                }
                

                // For each changed enrolment, the outcome service chooses which outcomes to
                // delete. They are deleted in the dedicated context and only leave the database
                // when the commit succeeds.
                OutcomeService outcomeService = AngelApp.getInjector().getInstance(OutcomeService.class);
                for (Enrolment enrolment : cancelledEnrolments)
                { 
                    List<? extends IOutcome> outcomes = outcomeService.getOutcomesForDelete(enrolment);
                    for (IOutcome o : outcomes)
                    {
                        context.deleteObjects(o);
                    }
                }

                // The cancelled flag is set in the same unit of work as the enrolment changes, so
                // a failed commit leaves neither change in place.
                cc.setIsCancelled(true);

                // The note records the class code and today's date. The pattern d/MM/yyyy prints
                // the day without padding and the month with two digits, so day 7 of month 3
                // starts "7/03/".
                SimpleDateFormat sdf = new SimpleDateFormat("d/MM/yyyy");
                Note newNote = NoteUtil.createNewNote(cc, CourseClassNoteRelation.class);
                newNote.setNote(String.format("class : %s\n cancelled : %s", cc.getUniqueCode(), sdf.format(new Date())));

                // Validation runs after all changes are made. On failure the job ends before
                // commit, and the dedicated context holding the uncommitted edits is not used
                // again.
                cc.validateForSave(vr);
                if (vr.hasFailures())
                {
                    // cannot save the class, return
                    progressBar.dispose();
                    getFrame().createModalDialog(
                            "Cannot complete the operation, there are problems with data validation. Class is not cancelled.");
                    return null;
                }

                try
                {
                    // A commit failure is reported with the same message as a validation failure,
                    // and the context is then rolled back.
                    context.commitChanges();
                }
                catch (Exception e)
                {
                    progressBar.dispose();
                    getFrame().createModalDialog(
                            "Cannot complete the operation, there are problems with data validation. Class is not cancelled.");
                    context.rollbackChanges();
                    return null;
                }

                progressBar.setText("Refreshing lists ...");

                // Messages, events and the list refresh happen only after a successful commit, and
                // only when at least one enrolment was changed.
                if (cancelledEnrolments.size() > 0)
                {
                    Enrolment.sendEnrolmentCancelMessage(cancelledEnrolments, thisController());
                    // Posts one event per enrolment. If posting one fails, the error is logged and
                    // the loop continues; the committed cancellation stays as it is.
                    for (Enrolment enrolment : cancelledEnrolments) {
                        try {
                            ContextManager.getServerSecureProxy().postEvent(SystemEvent.valueOf(SystemEventType.ENROLMENT_CANCELLED, enrolment));
                        } catch (Exception e) {
                            logger.error("Unable to post enrolment cancellation event.", e);
                        }
                    }
                    updateList();
                }

                progressBar.dispose();

                return null;
            }
        });
    }

    /**
     * Create table column model used for this controller
     *
     * @return column model for view init
     */
    @Override
    protected PersistentObjectTableColumnModel createTableColumnModel()
    {
        // Columns are added in display order. Each one pairs a property key read from the class
        // with its header text, and the first column, keyed status_icon, has an empty header.
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
        model.addColumn(new PersistentObjectTableColumn("status_icon", ""));
        model.addColumn(new PersistentObjectTableColumn(CourseClass.COURSE.dot(Course.NAME).getName(), "Course"));
        model.addColumn(new PersistentObjectTableColumn("uniqueCode", "Code"));

        model.addColumn(new PersistentObjectTableColumn("displayable_start_date", "Starts"));
        model.addColumn(new PersistentObjectTableColumn("displayable_end_date", "Ends"));
        model.addColumn(new PersistentObjectTableColumn("sessions_count_prop", "Sessions"));
        model.addColumn(new PersistentObjectTableColumn("fee_with_tax", "Fee"));
        model.addColumn(new PersistentObjectTableColumn("tutor_names_abridged", "Tutor"));
        model.addColumn(new PersistentObjectTableColumn("enrolments_count", "Enrolments"));
        model.addColumn(new PersistentObjectTableColumn("places_left", "Vacancies"));

        return model;
    }

    @Override
    protected void initCoreFilters()
    {
        // Boundaries are taken at the midnights around now. A class has started if it starts
        // before the next midnight, meaning any time up to the end of today. It has ended if it
        // ends before the previous midnight, meaning before today began. So a class ending this
        // afternoon is still current, and one starting later today is current rather than future.
        Expression startedExp = ExpressionFactory.lessExp("startDateTime", CommonExpressionFactory.nextMidnight(new Date()));
        Expression endedExp = ExpressionFactory.lessExp("endDateTime", CommonExpressionFactory.previousMidnight(new Date()));
        Expression startingExp = ExpressionFactory.greaterOrEqualExp("startDateTime", CommonExpressionFactory.nextMidnight(new Date()));
        Expression endingExp = ExpressionFactory.greaterOrEqualExp("endDateTime", CommonExpressionFactory.nextMidnight(new Date()));

        // A missing start or end date is what marks a class as unscheduled below.
        Expression notStartedExp = CourseClass.START_DATE_TIME.isNull();
        Expression notEndedExp = CourseClass.END_DATE_TIME.isNull();
        Expression notSelfPacedExp = CourseClass.IS_DISTANT_LEARNING_COURSE.isFalse();

        // Current classes are those not cancelled, started by the end of today, and not ended
        // before today.
        SearchTreeNode currentClassesNode = new SearchTreeNode("Current classes",
                CourseClass.getExpressionForNotCancelledClasses().andExp(startedExp).andExp(endedExp.notExp()));
        addCustomSearchNode(currentClassesNode, true);

        // Future classes are those not cancelled that start no earlier than the next midnight and
        // also end no earlier than it.
        SearchTreeNode futureClassesNode = new SearchTreeNode("Future classes", CourseClass.getExpressionForNotCancelledClasses().andExp(startingExp).andExp(endingExp));
        addCustomSearchNode(futureClassesNode, true);

        // Self paced classes are selected by the distant learning flag alone, regardless of dates.
        SearchTreeNode selfPacedClassesNode = new SearchTreeNode("Self paced classes",
                CourseClass.getExpressionForNotCancelledClasses().andExp(CourseClass.IS_DISTANT_LEARNING_COURSE.isTrue()));
        addCustomSearchNode(selfPacedClassesNode, true);

        // Unscheduled classes are those not cancelled, missing a start or an end date, and not
        // self paced. A self paced class without dates therefore appears only under the self paced
        // node.
        SearchTreeNode unscheduledClassesNode = new SearchTreeNode("Unscheduled classes",
                CourseClass.getExpressionForNotCancelledClasses().andExp(notStartedExp.orExp(notEndedExp)).andExp(notSelfPacedExp));
        addCustomSearchNode(unscheduledClassesNode, false);

        // Past classes are those not cancelled that ended before today began; a class ending today
        // still counts as current.
        SearchTreeNode pastClassesNode = new SearchTreeNode("Past classes",
                CourseClass.getExpressionForNotCancelledClasses().andExp(endedExp));
        addCustomSearchNode(pastClassesNode, false);

        // Every other node requires a class that is not cancelled, so cancelled classes appear
        // only under this node.
        SearchTreeNode cancelledClassesNode = new SearchTreeNode("Cancelled classes",
                CourseClass.getExpressionForCancelledClasses());
        addCustomSearchNode(cancelledClassesNode, false);
    }

    /**
     * Sends the highlighted classes and the chosen copy options to the server in one
     * ClassDuplicationRequest, then refreshes the list on success. daysTo and the flags are passed
     * into the request unchanged.
     */
    public void duplicateHighlightedClasses(final int daysTo, final boolean copyTutors,
            final boolean copyTrainingPlans, final boolean applyDiscounts,
            final boolean copyCosts, final boolean copySitesAndRooms,
            final boolean copyPayableTimeForSessions, final boolean removeNotes)
    {
        // The selection is captured before the job is posted, so the request holds the classes
        // that were highlighted at call time.
        final List<CourseClass> classes = highlightedRecords();
        final ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getFrame(), false);

        Worker.post(new Job()
        {
            public Object run()
            {
                if (null != progressBar)
                {
                    progressBar.display();
                    progressBar.setProgress(0, "Getting selection ... ");
                    progressBar.setText(String.format("Preparing to duplicate %d classes ... ", classes.size()));
                }

                ClassDuplicationRequest request = new ClassDuplicationRequest();
                request.setClasses(classes);
                request.setDaysTo(daysTo);
                request.setCopyTutors(copyTutors);
                request.setCopyTrainingPlans(copyTrainingPlans);
                request.setApplyDiscounts(applyDiscounts);
                request.setCopyCosts(copyCosts);
                request.setCopySitesAndRooms(copySitesAndRooms);
                request.setCopyPayableTimeForSessions(copyPayableTimeForSessions);
                request.setRemoveNotes(removeNotes);
                if (null != progressBar)
                    progressBar.setText("Duplication started ...");

                ClassDuplicationResult result;
                try
                {
                    // Any exception from the server call is logged and shown as a generic saving
                    // failure. The message reads "Class not duplicated" for one class and "Classes
                    // not duplicated" for more than one.
                    result = ContextManager.getServerSecureProxy().duplicateClasses(request);
                }
                catch (Exception e)
                {
                    logger.error(e);

                    if (null != progressBar)
                    {
                        progressBar.dispose();
                    }

                    getFrame().createModalDialog(String.format(
                            "Cannot complete the operation, there are problems with saving data. Class%s not duplicated.",
                            (classes.size() > 1 ? "es" : "")));
                    return null;
                }
                // A validation failure in the result is checked before isFailed. Its source
                // decides the message: a class is named by its unique code, and any other source
                // is cast to PersistentObject and named by its entity name.
                if (result.getFailure() != null)
                {
                    if (null != progressBar)
                    {
                        progressBar.dispose();
                    }
                    ValidationFailure vf = result.getFailure();
                    if (vf.getSource() instanceof CourseClass)
                    {
                        getFrame().createModalDialog(
                                "Cannot complete the operation, there are problems with data validation for class " +
                                        ((CourseClass) vf.getSource()).getUniqueCode() + " : " + vf.getError());
                    }
                    else
                    {
                        getFrame().createModalDialog(
                                "Cannot complete the operation, there are problems with data validation for "
                                        + ((PersistentObject) vf.getSource()).getEntityName() + " : " + vf.getError());
                    }
                    return null;
                }

                // A result can be marked failed without carrying a validation failure. That case
                // gets the same generic message as an exception.
                if (result.isFailed())
                {
                    if (null != progressBar)
                        progressBar.dispose();

                    getFrame().createModalDialog(
                            String.format(
                                    "Cannot complete the operation, there are problems with saving data. Class%s not duplicated.",
                                    (classes.size() > 1 ? "es" : "")));
                    return null;
                }

                // Clears cached CourseClass queries in the shared context, because the new classes
                // did not come through this list's context. Without this step, updateList could
                // return cached results that lack them.
                ContextManager.getSharedContext().invalidateQueryCacheWithIdentifier(
                        PersistentObject.defaultCacheKeyForEntity(CourseClass.class));
                updateList();
                if (null != progressBar)
                {
                    progressBar.dispose();
                }

                return null;
            }
        });
    }

    /**
     * Real class Certificate creation
     */
    private void createCertificates()
    {
        new ClassCertificateCreationController(thisController());
    }

    public static FindProperties findProperties() {
        // Static, so the find definition for classes can be built without a controller instance;
        // getFindProperties returns a new instance on every call. Each entry pairs a property
        // path, or a named key such as tag_find_prop or status_prop, with its label. Entries
        // without a label leave the label to FindProperties.
        FindProperties p = new FindProperties<>(CourseClass.class);

        p.add(CourseClass.INCOME_ACCOUNT.dot(Account.ACCOUNT_CODE).getName(), "Account code");
        p.add(CourseClass.INCOME_ACCOUNT.dot(Account.DESCRIPTION).getName(), "Account description");
        p.add("tag_find_prop", "Tagged with");
        p.add("any_tag_find_prop", "Tagged with (including children)");
        p.add(CourseClass.IS_CANCELLED.getName(), "Cancelled");
        p.add(CourseClass.CODE.getName(), "Class Code");
        p.add(CourseClass.COURSE.dot(Course.CODE).getName(), "Course Code");
        p.add(CourseClass.COURSE.dot(Course.NAME).getName(), "Course name");
        p.add(CourseClass.COURSE.dot(Course.IS_VET).getName(), "VET course");
        p.add(CourseClass.COURSE.dot(Course.QUALIFICATION).dot(Qualification.NATIONAL_CODE).getName(), "Qualification national code");
        p.add(CourseClass.COURSE.dot(Course.MODULES).dot(Module.NATIONAL_CODE).getName(), "Module national code");

        p.add("separator_prop", "separator_prop");
        p.add(CourseClass.CREATED_ON.getName());
        p.add(CourseClass.SESSIONS.dot(Session.START_DATETIME).getName(), "Session");
        p.add(CourseClass.SESSIONS_COUNT.getName(), "Session count");
        p.add(CourseClass.DELIVERY_MODE.getName());
        p.add(CourseClass.VET_FUNDING_SOURCE_STATE_ID.getName(), "Funding Source State");
        p.add(CourseClass.END_DATE_TIME.getName(), "End date/time");
        p.add(CourseClass.IS_DISTANT_LEARNING_COURSE.getName(), "Distance learning");
        p.add(CourseClass.END_DATE_TIME.getName(), "End date/time");
        p.add(CourseClass.FEE_EX_GST.getName(), "Fee ex-GST");
        p.add(CourseClass.FUNDING_SOURCE.getName());
        p.add(CourseClass.INCOME_ACCOUNT.dot(Account.ACCOUNT_CODE).getName(), "Income account code");
        p.add(CourseClass.MAXIMUM_PLACES.getName());
        p.add(CourseClass.MINIMUM_PLACES.getName());
        p.add(CourseClass.MINUTES_PER_SESSION.getName());
        p.add(CourseClass.MODIFIED_ON.getName());
        // The notes entry carries an extra qualifier, so only note relations whose entity
        // identifier equals the simple class name "CourseClass" are searched.
        p.add(CourseClass.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName(), "Notes",
                CourseClass.NOTE_RELATIONS.dot(NoteRelation.ENTITY_IDENTIFIER).eq(CourseClass.class.getSimpleName()));
        p.add(CourseClass.ROOM.dot(Room.NAME).getName());
        p.add(CourseClass.ROOM.dot(Room.SITE).dot(Site.NAME).getName(), "Site name");
        p.add(CourseClass.ROOM.dot(Room.SITE).dot(Site.POSTCODE).getName(), "Site postcode");
        p.add(CourseClass.ROOM.dot(Room.SITE).dot(Site.STATE).getName(), "Site state");
        p.add(CourseClass.START_DATE_TIME.getName(), "Start date/time");
        p.add(CourseClass.TUTOR_ROLES.dot(CourseClassTutor.TUTOR).dot(Tutor.CONTACT).dot(Contact.FIRST_NAME).getName(), "Tutor first name");
        p.add(CourseClass.TUTOR_ROLES.dot(CourseClassTutor.TUTOR).dot(Tutor.CONTACT).dot(Contact.LAST_NAME).getName(), "Tutor last name");
        p.add(CourseClass.TUTOR_ROLES.dot(CourseClassTutor.CONFIRMED_ON).getName(), "Tutor confirmed on");
        p.add("find_not_confirmed_tutor", "Unconfirmed tutor");
        p.add(CourseClass.IS_SHOWN_ON_WEB.getName(), "Web visible");
        p.add("status_prop", "Status");
        p.add(CourseClass.CENSUS_DATE.getName(), "Census Date");
        return p;
    }

    @Override
    public FindProperties getFindProperties()
    {
        return findProperties();
    }

    /**
     * Formats the custom name of this objects
     *
     * @return plural entity name string
     */
    @Override
    public String getPluralEntityName()
    {
        return "Classes";
    }

    @Override
    protected void initActions()
    {
        super.initActions(KeyCode.CLASS);
    }

    @Override
    protected void initSearchTree()
    {
        // Offers both the class's own tags and the tags of its course. The second argument is the
        // path from a class to the tagged object, and it is null for the class itself. Both types
        // are registered before the base initialisation runs.
        addTaggableType(CourseClass.class, null);
        addTaggableType(Course.class, CourseClass.COURSE.getName());
        super.initSearchTree();
    }

    /**
     * Create a new Class, provided that at least one course exists.
     */
    @Override
    public ViewController newRecord()
    {
        // Counts courses through the named EntityCount query, passing the resolved entity name and
        // an empty whereClause. The count is read from key C of the first row and converted
        // through Number, so any numeric column type works.
        String entity = getContext().getEntityResolver().lookupObjEntity(Course.class).getName();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("entityName", entity);
        map.put("whereClause", "");
        NamedQuery query = new NamedQuery("EntityCount", map);
        Map<String, ?> row = (Map<String, ?>) getContext().performQuery(query).get(0);
        int count = ((Number) row.get("C")).intValue();

        // With no courses, the dialog is shown instead of a new record, and null is returned to
        // the caller.
        if (count == 0)
        {
            getFrame().createModalDialog("There are no courses available. Please first add a course from the Courses menu.");
            return null;
        }

        return super.newRecord();
    }

    @Override
    public List<String> getReportableEntities()
    {
        // Entity names are looked up in the context's resolver rather than written as literals.
        // The class entity comes first, followed by its related entities in a fixed order.
        String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
        String session = getContext().getEntityResolver().lookupObjEntity(Session.class).getName();
        String student = getContext().getEntityResolver().lookupObjEntity(Student.class).getName();
        String classCost = getContext().getEntityResolver().lookupObjEntity(ClassCost.class).getName();
        String classTutor = getContext().getEntityResolver().lookupObjEntity(CourseClassTutor.class).getName();
        String discountCourseClass = getContext().getEntityResolver().lookupObjEntity(DiscountCourseClass.class).getName();
        String outcome = getContext().getEntityResolver().lookupObjEntity(Outcome.class).getName();
        String enrolment = getContext().getEntityResolver().lookupObjEntity(Enrolment.class).getName();
        return Arrays.asList(entityName, session, student, classCost, classTutor, discountCourseClass, outcome, enrolment);
    }

    @Override
    public void setQuickSearchText(String searchString)
    {
        // A class matches quick search when its full code, its course name or its class code
        // starts with the typed text. The course name and class code tests ignore case, while the
        // full code uses the STRING_BEGINS operator. The three tests are ORed together and replace
        // the current find filter.
        Expression courseCodeExpr = CommonExpressionFactory.createExpression(CourseClass.class, "full_code_prop", "STRING_BEGINS",
                searchString);
        Expression courseNameExpr = CourseClass.COURSE.dot(Course.NAME).startsWithIgnoreCase(searchString);
        Expression classCodeExpr = CourseClass.CODE.startsWithIgnoreCase(searchString);
        setFindFilter(courseCodeExpr.orExp(courseNameExpr).orExp(classCodeExpr));
    }

    /**
     * Context-dependent Report output caption generation
     */
    @Override
    public String getReportTitleForReport(PrintController pController)
    {
        // Only the student list report gets a custom title. Any other report, or no chosen report,
        // falls through to the base class's title.
        if (pController.getValueForKey("print_forms") != null)
        {
            String keyCode = ((Report) pController.getValueForKey("print_forms")).getKeyCode();

            if ("ish.onCourse.studentListReport".equals(keyCode))
            {
                // More than one class gives a generic title and no class gives an empty string.
                // Exactly one class gives its unique code and course name, for example "Student
                // list for CODE-1 (Course name)".
                if (pController.getListToPrint().size() > 1)
                {
                    return "Student list (multiple classes)";
                }
                else if (pController.getListToPrint().size() == 0)
                {
                    return "";
                }
                else
                {
                    return "Student list for " + ((CourseClass) pController.getListToPrint().get(0)).getUniqueCode() + " ("
                            + ((CourseClass) pController.getListToPrint().get(0)).getCourse().getName() + ")";
                }
            }
        }

        return super.getReportTitleForReport(pController);
    }

    @Override
    public boolean deleteRecord(PersistentObjectI po, String message)
    {
        final CourseClass classForDelete = (CourseClass) po;

        // Finds queued records that refer to this class by its entity name and id.
        Expression expression = QueuedRecord.TABLE_NAME.eq(classForDelete.getEntityName()).andExp(
                QueuedRecord.FOREIGN_RECORD_ID.eq(classForDelete.getId()));
        List<QueuedRecord> queuedRecords = getContext().select(SelectQuery.query(QueuedRecord.class, expression));

        // Deletion is refused only when all three conditions hold: the class is not shown on web,
        // it has a willowId, and at least one queued record exists. The dialog suggests cancelling
        // the class instead.
        if (!classForDelete.getIsShownOnWeb() && classForDelete.getWillowId() != null && queuedRecords.size() > 0)
        {
            getFrame().createModalDialog(
                    "You may not delete a class which is being updated on the website. Please wait for the synchonisation to complete and then try again, or just cancel the class instead.");
            return false;
        }

        boolean result = super.deleteRecord(po, message);

        if (result)
        {
            // After a successful delete, every open session list re-reads its sessions. Its
            // Session query cache is invalidated first, so updateList cannot serve cached rows
            // that may still include the deleted class's sessions.
            List<SessionListController> sessionListControllers = controllerManager().getListControllersOfType(SessionListController.class);

            if (sessionListControllers.size() > 0)
            {
                for (final SessionListController sessionListController : sessionListControllers)
                {
                    sessionListController.getContext().invalidateQueryCacheWithIdentifier(
                            PersistentObject.defaultCacheKeyForEntity(Session.class));

                    sessionListController.updateList();
                    sessionListController.refreshCustomComponents();
                }
            }
        }

        return result;
    }

    @Override
    public List<TaggableClasses> getTagObjectEntityIdentifiers()
    {
        // Only the class entity is returned as a tag target, even though the search tree also
        // offers course tags.
        ArrayList<TaggableClasses> s = new ArrayList<TaggableClasses>();
        s.add(TaggableClasses.COURSE_CLASS);

        return s;
    }

    @Override
    public JMenu getRelatedItemsMenu()
    {
        // The handler and the factory from the builder turn the current selection into a filter
        // for the target list. get() uses a relation type's own expression, and getAnd() is also
        // given an extra condition.
        FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
        RelatedRecordsExpressionFactory<CourseClassRelationFactoryBuilder.RelatedRecordsType>
                factory =
            new CourseClassRelationFactoryBuilder().build(this, relatedRecordsHandler);

        // The label and enabled state follow the selection count, so 1 reads "selected class" and
        // 2 reads "selected classes". With nothing highlighted, the menu is disabled.
        JMenu menu = new JMenu(String.format("Find related to %s selected class%s", highlightedRecordsCount(), highlightedRecordsCount() > 1 ? "es" : ""));
        menu.setEnabled(highlightedRecordsCount() > 0);

        //open students list with filtered enrolled students
        CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class,
                factory.getAnd(CourseClassRelationFactoryBuilder.RelatedRecordsType.ENROLLED_STUDENTS,
                        Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.STATUS).eq(EnrolmentStatus.SUCCESS)));
        // Both student entries start from the ENROLLED_STUDENTS expression. The first adds the
        // SUCCESS enrolment status, and the second adds any status in STATUSES_CANCELLATIONS.
        cogItem.setText("Enrolled students");
        menu.add(cogItem);

        //open students list with filtered withdrawn students
        cogItem = relatedRecordsHandler.createCogItem(ContactListController.class,
                factory.getAnd(CourseClassRelationFactoryBuilder.RelatedRecordsType.ENROLLED_STUDENTS,
                        Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.STATUS).in(EnrolmentStatus.STATUSES_CANCELLATIONS)));
        cogItem.setText("Withdrawn students");
        menu.add(cogItem);

        //all enrolments
        cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class,
                factory.get(CourseClassRelationFactoryBuilder.RelatedRecordsType.ALL_ENROLMENTS));
        // The remaining entries take their titles from the relation type itself, so each label
        // stays paired with its filter.
        cogItem.setText(CourseClassRelationFactoryBuilder.RelatedRecordsType.ALL_ENROLMENTS.getTitle());
        menu.add(cogItem);

        //tutors
        cogItem = relatedRecordsHandler.createCogItem(ContactListController.class,
                factory.get(CourseClassRelationFactoryBuilder.RelatedRecordsType.TUTORS));
        cogItem.setText(CourseClassRelationFactoryBuilder.RelatedRecordsType.TUTORS.getTitle());
        menu.add(cogItem);

        // Invoices
        cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class,
                factory.get(CourseClassRelationFactoryBuilder.RelatedRecordsType.INVOICES));
        cogItem.setText(CourseClassRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
        menu.add(cogItem);

        // Discounts
        cogItem = relatedRecordsHandler.createCogItem(DiscountListController.class,
                factory.get(CourseClassRelationFactoryBuilder.RelatedRecordsType.DISCOUNTS));
        cogItem.setText(CourseClassRelationFactoryBuilder.RelatedRecordsType.DISCOUNTS.getTitle());
        menu.add(cogItem);

        // Documents
        cogItem = relatedRecordsHandler.createCogItem(AttachmentInfoListController.class,
                factory.get(CourseClassRelationFactoryBuilder.RelatedRecordsType.DOCUMENTS));
        cogItem.setText(CourseClassRelationFactoryBuilder.RelatedRecordsType.DOCUMENTS.getTitle());
        menu.add(cogItem);

        // Payslips
        cogItem = relatedRecordsHandler.createCogItem(PayslipListController.class,
                factory.get(CourseClassRelationFactoryBuilder.RelatedRecordsType.PAYSLIPS));
        cogItem.setText(CourseClassRelationFactoryBuilder.RelatedRecordsType.PAYSLIPS.getTitle());
        menu.add(cogItem);

        // Courses
        cogItem = relatedRecordsHandler.createCogItem(CourseListController.class,
                factory.get(CourseClassRelationFactoryBuilder.RelatedRecordsType.COURSES));
        cogItem.setText(CourseClassRelationFactoryBuilder.RelatedRecordsType.COURSES.getTitle());
        menu.add(cogItem);

        return menu;
    }
}
