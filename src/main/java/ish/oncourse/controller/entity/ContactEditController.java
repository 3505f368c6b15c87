/*
 * Drives the Swing edit window for a single Contact record, including the student and tutor parts
 * reached through it. init builds the header and details panels, attaches the helper's focus
 * listeners and USI unlock controls, and adds a timetable child controller. The UI then reports
 * changes through actionPerformed, valueChanged and propertyChange, which update the record and
 * either refresh the view through the helper or open dialogs and further edit controllers.
 * getValueForKey and setValueForKey add boolean keys over the numeric delivery statuses, and
 * performLocalValidation adds mandatory custom field checks. init must finish before setRecord,
 * actionPerformed, valueChanged or dispose run, because those use the helper and panels that init
 * creates.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AttachmentSpecialType;
import ish.common.types.KeyCode;
import ish.common.types.ProductStatus;
import ish.common.types.UsiStatus;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.AngelServerSecureProxy;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Attachable;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactAttachmentRelation;
import ish.oncourse.cayenne.ContactNoteRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CustomField;
import ish.oncourse.cayenne.CustomFieldType;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.cayenne.proxy.FinancialProxy;
import ish.oncourse.controller.ActionsHub;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.util.ContactUtil;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.contact.ContactDetailsView;
import ish.oncourse.view.contact.ContactHeaderSimple;
import ish.oncourse.view.contact.usi.USIEditDelegate;
import ish.oncourse.view.contact.usi.USIEditViewController;
import ish.oncourse.view.contact.usi.USIUnlockControl;
import ish.oncourse.view.timetable.TimetableEditView;
import ish.persistence.CommonPreferenceController;
import ish.s3.S3Service;
import ish.util.ContactEditHelper;
import ish.util.ContactUtils;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import org.apache.cayenne.PersistenceState;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Student and Tutor constructors open the contact behind the role record, so all three forms
 * edit a Contact and share the same view and event handling.
 */
public class ContactEditController extends EditController<Contact> {
    private static final Logger logger = LogManager.getLogger();

    /**
     * Package.toString gives the word "package" plus the package name, and the action text is
     * appended directly after it; propertyChange compares event names against this exact string to
     * open the message window.
     */
    public static final String CREATE_MESSAGE_ACTION = ContactEditController.class.getPackage()
            + "CREATE_MESSAGE_ACTION";

    public static final String TIMETABLE = "timetable";

    public static final String TAB_PANEL = "tabPanel";

    public static final String AVETMISS_PANEL = "avetmiss_panel";

    public static final String TIMETABLE_PANEL = "timetable_panel";

    public static final String ENROLMENT_PANEL = "enrolment_panel";

    /**
     * init sets this view-state key to TRUE; filterClasses reads it, and valueChanged calls
     * filterClasses again whenever the key changes.
     */
    public static final String DISPLAY_CURRENT_CLASSES_FOR_TUTOR = "display_current_classes_for_tutor";

    /**
     * setLinkToWaitingList sets this key to true when the student has no waiting lists or the
     * count cannot be read, and to false otherwise.
     */
    public static final String SUPPRESS_WAITINGLIST_COURSE_ACTION_PROPERTY = "suppress_waitinglist_course_action";

    /**
     * propertyChange handles this event name by opening one waiting list, or the waiting lists
     * window when there are several.
     */
    public static final String WAITINGLIST_COURSE_ACTION_PROP = "waitinglist_course_action";

    public static final String FINANCIAL_ITEMS = "financial_items";

    /**
     * The three undeliverable keys have no field of their own; getValueForKey and setValueForKey
     * turn them into the record's numeric delivery status for email, post and SMS.
     */
    public static final String EMAIL_UNDELIVERABLE = "contact_delivery_status_email";

    public static final String POST_UNDELIVERABLE = "post_undeliverable";

    public static final String SMS_UNDELIVERABLE = "sms_undeliverable";

    /**
     * helper, main and contactHeader are only assigned in init, so setRecord, actionPerformed,
     * valueChanged and dispose all depend on init having run first.
     */
    private ContactEditHelper helper;
    private ContactDetailsView main;
    private ContactHeaderSimple contactHeader;
    /**
     * Created lazily on the first unlock action and reused afterwards, so the same delegate keeps
     * writing the contact's values back into the fields.
     */
    private USIEditViewController usiEditViewController;

    /**
     * These three fields are filled from static accessors when the controller is constructed;
     * USIEditViewController and OpenDocumentAction later use them.
     */
    private S3Service s3Service = DocumentUtil.getS3ServiceInstance();
    private AngelServerSecureProxy serverSecureProxy = ContextManager.getServerSecureProxy();
    private CommonPreferenceController preferenceController = PreferenceController.getController();


    public ContactEditController(ViewController parent, CayenneContext context, Contact record, Boolean isModal)
            throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
    }

    public ContactEditController(ViewController parent, CayenneContext context, Student record, Boolean isModal)
            throws IllegalStateException, NullPointerException {
        // The role record is dereferenced before the superclass constructor runs, so a null
        // Student here throws NullPointerException.
        this(parent, context, record.getContact_2(), isModal);
    }

    public ContactEditController(ViewController parent, CayenneContext context, Tutor record, Boolean isModal)
            throws IllegalStateException, NullPointerException {
        // Same delegation as the Student form, using the tutor's contact.
        this(parent, context, record.getContact_2(), isModal);
    }

    @Override
    public void init() {
        keyCode = KeyCode.CONTACT;

        // set the default "display current classes for tutor" flag
        setValueForKey(DISPLAY_CURRENT_CLASSES_FOR_TUTOR, Boolean.TRUE);

        // check if this student is linked to any waitinglist
        setLinkToWaitingList();

        // Any Throwable from building the view is logged and not rethrown, so init returns
        // normally even when later steps such as creating the helper or the timetable did not run.
        try {

            ViewPanel panel = new ViewPanel(this);
            panel.setLayout(new BorderLayout());

            // Our Header will replace the model's ones.
            contactHeader = new ContactHeaderSimple(this);
            // The details view must exist before registerUSIEditorOpenAction and the helper are
            // set up, because both read fields from its general and avetmiss panels.
            main = new ContactDetailsView(this, false);

            registerUSIEditorOpenAction();

            main.setMinimumSize(new Dimension(800, 500));

            // The helper works on the details view, and its shared focus listener is added to the
            // first name, last name and birthdate fields.
            helper = new ContactEditHelper(thisController(), main);
            contactHeader.getFirstNameField().addFocusListener(helper.getListener());
            contactHeader.getLastNameField().addFocusListener(helper.getListener());
            main.getGeneralPanel().getBirthdateField().addFocusListener(helper.getListener());

            panel.add(contactHeader, BorderLayout.NORTH);
            panel.add(main, BorderLayout.CENTER);

            // To finish initialization, still Needed.
            setViewPanel(panel, "CONTROL_PANEL_EDIT");

            // The superclass init runs only after setViewPanel, and the role entries are enabled
            // only after the superclass init.
            super.init();
            helper.enableCompanyEntry();
            helper.enableStudentEntry();
            helper.enableTutorEntry();


            // The student role is locked (access level 1) when the contact is a student whose role
            // cannot be removed, or when the role cannot be added at all; for example, a
            // non-student for whom canAddStudentRole is true stays unlocked.
            if ((getContact().getIsStudent() && !getContact().canRemoveStudentRole()) ||
                    !getContact().canAddStudentRole()) {
                fireEvent(new AccessRightsChangeEvent(this, Contact.IS_STUDENT.getName(), 1));
            }

            if ((getContact().getIsTutor() && !getContact().canRemoveTutorRole()) ||
                    !getContact().canAddTutorRole()) {
                fireEvent(new AccessRightsChangeEvent(this, Contact.IS_TUTOR.getName(), 1));
            }

            // The flag was set to TRUE above, so on first display the tutor's classes and sessions
            // are filtered to those that have not ended.
            filterClasses();

            logger.debug("creating timetableController with parent controller = {}", this);
            // The timetable controller is created for this contact, registered as a child, and its
            // edit view is placed into the details view at position 3.
            TimetableViewController timetableController = new TimetableViewController(this, false, getContext(),
                    getContact(), null);

            addChild(timetableController);
            main.setTimetableView((TimetableEditView) timetableController.getEditView(), 3);

            helper.updateContactEditView();

        } catch (Throwable e) {
            logger.catching(e);
        }
    }

    /**
     * Gives each of four fields (first name, last name, birthdate, USI) an unlock control, and all
     * four share one listener; that listener opens the USI editor as a sheet over the current
     * contact.
     */
    private void registerUSIEditorOpenAction() {
        TextFieldWithLabel[] components =
                {contactHeader.getFirstNameField(), contactHeader.getLastNameField(), main.getGeneralPanel().getBirthdateField(),
                        main.getAvetmissPanel().getUniversalStudentIdentifier()};
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (usiEditViewController == null) {
                    usiEditViewController = USIEditViewController.valueOf(getContact(), getFrame(), serverSecureProxy,
                            preferenceController, new USIEditDelegate() {
                                @Override
                                public void closed() {
                                    // When the USI editor closes, the contact's current names,
                                    // birthdate and USI are copied back into the four fields and
                                    // the view is refreshed, so edits made in the sheet appear in
                                    // the form.
                                    contactHeader.getFirstNameField().getComponent().setValue(getContact().getFirstName());
                                    contactHeader.getLastNameField().getComponent().setValue(getContact().getLastName());
                                    main.getGeneralPanel().getBirthdateField().getComponent().setValue(getContact().getBirthDate());
                                    main.getAvetmissPanel().getUniversalStudentIdentifier().getComponent().setValue(getContact().getStudent().getUsi());
                                    helper.updateContactEditView();
                                }
                            });
                }
                usiEditViewController.showViewAsSheet(getContact());
            }
        };

        for (TextFieldWithLabel component : components) {
            component.setAdditionalControl(USIUnlockControl.valueOf(component, getContact(), actionListener));
        }
    }

    /**
     * Checks if the current student is linked to any waitinglist entry.
     */
    public void setLinkToWaitingList() {
        // A contact without a student makes the count lookup throw, and the catch treats that like
        // zero waiting lists; for example, a count of 0 suppresses the action and a count of 2
        // enables it.
        try {
            if (getContact().getStudent().getWaitingListCount() == 0) {
                setValueForKey(SUPPRESS_WAITINGLIST_COURSE_ACTION_PROPERTY, true);
            } else {
                setValueForKey(SUPPRESS_WAITINGLIST_COURSE_ACTION_PROPERTY, false);
            }
        } catch (Exception e) {
            setValueForKey(SUPPRESS_WAITINGLIST_COURSE_ACTION_PROPERTY, true);
        }
    }

    @Override
    public void setRecord(PersistentObjectI newRecord) {
        // The helper and main are set in init(), so this relies on init() having completed. The
        // role locks use the same conditions as init().
        super.setRecord(newRecord);
        helper.enableCompanyEntry();
        helper.enableStudentEntry();
        helper.enableTutorEntry();
        // Resets the details view to its default tab so the newly loaded record does not open on
        // the previous record's tab.
        main.resetActiveTab();

        if ((getContact().getIsStudent() && !getContact().canRemoveStudentRole()) ||
                !getContact().canAddStudentRole()) {
            fireEvent(new AccessRightsChangeEvent(this, Contact.IS_STUDENT.getName(), 1));
        }

        if ((getContact().getIsTutor() && !getContact().canRemoveTutorRole()) ||
                !getContact().canAddTutorRole()) {
            fireEvent(new AccessRightsChangeEvent(this, Contact.IS_TUTOR.getName(), 1));
        }

        // check if this student is linked to any waitinglist
        setLinkToWaitingList();
    }

    /**
     * @see ish.oncourse.controller.EditController#actionPerformed(java.awt.event.ActionEvent
     *      )
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only CustomComponent sources are checked for the role toggles and the profile picture;
        // every event then falls through to the superclass handler and a view refresh.
        if (e.getSource() instanceof CustomComponent) {
            CustomComponent source = (CustomComponent) e.getSource();
            if (Contact.IS_STUDENT.getName().equals(source.getPropertyKey())) {
                // Company and student are mutually exclusive: the toggle is refused with a dialog,
                // and the fired change event makes the checkbox show the unchanged record value
                // again.
                if (getRecord().getIsCompany() != null && getRecord().getIsCompany()) {
                    getFrame().createModalDialog("A company contact cannot be a student");
                    fireEvent(new CustomValueChangeEvent(this, Contact.IS_STUDENT.getName()));
                } else {
                    getRecord().setIsStudent(!getRecord().getIsStudent());
                    helper.enableStudentEntry();
                }
            }
            if (Contact.IS_COMPANY.getName().equals(source.getPropertyKey())) {
                if (getRecord().getIsStudent() != null && getRecord().getIsStudent()) {
                    getFrame().createModalDialog("A student cannot be a company");
                    fireEvent(new CustomValueChangeEvent(this, Contact.IS_COMPANY.getName()));
                } else {
                    getRecord().setIsCompany(!getRecord().getIsCompany());
                    helper.enableCompanyEntry();
                }
            }
            // The tutor role has no exclusion rule, so it is toggled directly and its entry fields
            // are enabled to match.
            if (Contact.IS_TUTOR.getName().equals(source.getPropertyKey())) {
                getRecord().setIsTutor(!getRecord().getIsTutor());
                helper.enableTutorEntry();
            }

            // With no profile picture relation, an add dialog limited to SUPPORTED_IMAGE_TYPES is
            // shown; otherwise the existing relation opens in the edit dialog.
            if ("profile_picture".equals(source.getPropertyKey())) {
                AttachmentRelation profilePictureRelation =
                        DocumentUtil.getSpecialTypeRelation(getContext(), AttachmentSpecialType.PROFILE_PICTURE, (Attachable) getRecord());
                if (profilePictureRelation == null) {
                    DocumentUtil.createAddAttachmentDialog(thisController(), AttachmentSpecialType.PROFILE_PICTURE, DocumentUtil.SUPPORTED_IMAGE_TYPES
                            .toArray(new String[DocumentUtil.SUPPORTED_IMAGE_TYPES.size()]));
                } else {
                    DocumentUtil.createEditRelationshipDialog(thisController(), getContext(), profilePictureRelation, true);
                }
            }

        }
        super.actionPerformed(e);
        helper.updateContactEditView();
    }

    @Override
    public void valueChanged(CustomComponentInterface source, Object value) {
        // A non-null birth date is normalised by ContactUtils.formatBirthDate before the
        // superclass stores it; null is passed through unchanged.
        if (value != null && Contact.BIRTH_DATE.getName().equals(source.getPropertyKey())) {
            Date birthDate = (Date) value;
            super.valueChanged(source, ContactUtils.formatBirthDate(birthDate));
        } else {
            super.valueChanged(source, value);
        }

        // The role flags are re-enabled only for non-null values, and each delivery key pair
        // (status or allow) fires one combined event so both related controls refresh together.
        if (Contact.IS_STUDENT.getName().equals(source.getPropertyKey())) {
            if (value != null) {
                helper.enableStudentEntry();
            }
        } else if (Contact.IS_TUTOR.getName().equals(source.getPropertyKey())) {
            if (value != null) {
                helper.enableTutorEntry();
            }
        } else if (Contact.IS_COMPANY.getName().equals(source.getPropertyKey())) {
            if (value != null) {
                helper.enableCompanyEntry();
            }
        } else if (DISPLAY_CURRENT_CLASSES_FOR_TUTOR.equals(source.getPropertyKey())) {
            filterClasses();
        } else if (Contact.DELIVERY_STATUS_EMAIL.getName().equals(source.getPropertyKey())
                || Contact.ALLOW_EMAIL.getName().equals(source.getPropertyKey())) {

            fireEvent(new CustomValueChangeEvent(this, "delivery_email"));
        } else if (Contact.DELIVERY_STATUS_SMS.getName().equals(source.getPropertyKey())
                || Contact.ALLOW_SMS.getName().equals(source.getPropertyKey())) {
            fireEvent(new CustomValueChangeEvent(this, "delivery_sms"));
        } else if (Contact.DELIVERY_STATUS_POST.getName().equals(source.getPropertyKey())
                || Contact.ALLOW_POST.getName().equals(source.getPropertyKey())) {
            fireEvent(new CustomValueChangeEvent(this, "delivery_post"));
        } else if (Contact.STUDENT.dot(Student.FEE_HELP_ELIGIBLE).getName().equals(source.getPropertyKey())) {
            helper.updateFeeHelpEligibleVisibility();
        } else if (Contact.STUDENT.dot(Student.IS_OVERSEAS_CLIENT).getName().equals(source.getPropertyKey())) {
            helper.updateStudentOverseasVisibility();
        }


        // A USI that is null or only whitespace, such as "  ", resets the status to
        // DEFAULT_NOT_SUPPLIED before verification is attempted; verification is attempted after
        // every USI change.
        if (Contact.STUDENT.dot(Student.USI).getName().equals(source.getPropertyKey())) {
            if (StringUtils.trimToNull(getRecord().getStudent().getUsi()) == null) {
                getRecord().getStudent().setUsiStatus(UsiStatus.DEFAULT_NOT_SUPPLIED);
            }
            helper.tryToStartVerifyUSI();
        }

        // Keys that start with the note path are edits to individual notes; they are passed to
        // NoteUtil with the note relation class, and the component is redrawn.
        if (source.getPropertyKey().startsWith(Contact.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName()) && value instanceof String) {
            NoteUtil.valueChanged(source.getPropertyKey(), (String) value, thisController(), ContactNoteRelation.class);
            ((CustomComponent) source).updateUI();
        }
    }

    @Override
    public DefaultFormatter getFormatterForKey(String key) {
        // Year school completed uses an integer-only formatter without grouping, so 2015 is shown
        // and parsed as "2015" rather than "2,015", and the value is an Integer typed in insert
        // mode.
        if (key.equals(Student.YEAR_SCHOOL_COMPLETED.getName())) {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getIntegerInstance();
            df.setDecimalSeparatorAlwaysShown(false);
            df.setGroupingUsed(false);
            df.setMinimumFractionDigits(0);
            df.setMaximumFractionDigits(0);
            df.setParseIntegerOnly(true);
            NumberFormatter result = new NumberFormatter(df);
            result.setOverwriteMode(false);
            result.setValueClass(Integer.class);
            return result;
        } else {
            return super.getFormatterForKey(key);
        }
    }

    public Contact getContact() {
        return getRecord();
    }

    @Override
    public String getEntityName() {
        return "Contact";
    }

    /**
     * @see ish.oncourse.controller.EditController#getRecordDescription()
     */
    @Override
    public String getRecordDescription() {
        // A company shows only its last name; a student with a student number gets that number in
        // front, so number 123 gives "123 " followed by the name; without a record the result is
        // empty.
        if (hasRecord()) {
            if (getContact().getIsCompany() != null && getContact().getIsCompany())
                return getContact().getLastName();
            String s = getContact().getName(false);
            if (getContact().getIsStudent() == null || !getContact().getIsStudent() || getContact().getStudent() == null) {
                return s;
            }
            return getContact().getStudent().getStudentNumber() == null ? s : getContact().getStudent().getStudentNumber() + " " + s;
        } else
            return "";
    }

    @Override
    public Object getValueForKey(String key) {
        // Financial items are computed on each request from the contact rather than read from a
        // property.
        if (FINANCIAL_ITEMS.equals(key))
            return ContactUtils.getFinancialItems(getContact(), FinancialProxy.class);
        // A channel counts as undeliverable when its status is at or above DELIVERY_IMPOSSIBLE, so
        // any higher status also reads as true.
        if (EMAIL_UNDELIVERABLE.equals(key)) {
            return getRecord().getDeliveryStatusEmail() >= Contact.DELIVERY_IMPOSSIBLE;
        } else if (POST_UNDELIVERABLE.equals(key)) {
            return getRecord().getDeliveryStatusPost() >= Contact.DELIVERY_IMPOSSIBLE;
        } else if (SMS_UNDELIVERABLE.equals(key)) {
            return getRecord().getDeliveryStatusSms() >= Contact.DELIVERY_IMPOSSIBLE;
        } else
            return super.getValueForKey(key);
    }

    @Override
    public void setValueForKey(String key, Object value) {
        // Writing true stores DELIVERY_IMPOSSIBLE and writing false stores 0, so any intermediate
        // status is replaced by 0 when the box is cleared.
        if (EMAIL_UNDELIVERABLE.equals(key))
            getRecord().setDeliveryStatusEmail((Boolean) value ? Contact.DELIVERY_IMPOSSIBLE : 0);
        else if (POST_UNDELIVERABLE.equals(key))
            getRecord().setDeliveryStatusPost((Boolean) value ? Contact.DELIVERY_IMPOSSIBLE : 0);
        else if (SMS_UNDELIVERABLE.equals(key))
            getRecord().setDeliveryStatusSms((Boolean) value ? Contact.DELIVERY_IMPOSSIBLE : 0);
        else
            super.setValueForKey(key, value);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Attachment and note events are handled first and return early; events from a
        // SubrecordList come next, then the waiting list and message actions; anything left goes
        // to the superclass.
        if (evt != null) {
            if ("add_attachment_action".equals(evt.getPropertyName())) {
                logger.debug("fired add attachment action");
                DocumentUtil.createAddAttachmentDialog(thisController());
                return;
            } else if ("file_to_upload_property".equals(evt.getPropertyName())) {
                logger.debug("fired to upload file");
                AttachmentUploadParameters uploadParameters = (AttachmentUploadParameters) evt.getNewValue();
                // The upload runs in a child context of this editor, with the contact attachment
                // relation class and the contact's existing relations.
                DocumentUtil.createUploadFileDialog(
                        thisController(),
                        getContext().createChildContext(),
                        true, uploadParameters,
                        ContactAttachmentRelation.class,
                        ((Contact) getRecord()).getAttachmentRelations());
                return;
            } else if ("open_document_property".equals(evt.getPropertyName())) {
                AttachmentEditParameters editParameters = (AttachmentEditParameters) evt.getNewValue();
                DocumentUtil.openDocumentDialog(thisController(), getRecord(), editParameters, ContactAttachmentRelation.class);
                return;
            } else if ("remove_note_action".equals(evt.getPropertyName())) {
                Note note = (Note) evt.getNewValue();
                // The note is deleted in this editor's context, so the deletion follows that
                // context's save or discard.
                getContext().deleteObjects(note);
                return;
            } else
                // Some fired events come from the SubrecordList
                // treatment of actions.
                if (evt.getSource() instanceof SubrecordList) {
                    final SubrecordList<?> sourceList = (SubrecordList<?>) evt.getSource();
                    // Removing a membership does not delete it: after confirmation it is marked
                    // CANCELLED, and an answer of 2 returns without changing it.
                    if ("REMOVE_RECORDS_ACTION".equals(evt.getPropertyName()) &&
                            sourceList.getObjectClass() == Membership.class) {
                        int answer = getFrame().createModalDialog(
                                "This membership will be disabled permanently and no refund will be created.",
                                "Disable", "Cancel");
                        if (answer == 2) {
                            return;
                        }

                        final String propertyKey = sourceList.getPropertyKey();
                        final Membership membershipToBeDisabled = (Membership) evt.getNewValue();
                        if (membershipToBeDisabled != null) {
                            // marking membership as cancelled
                            membershipToBeDisabled.setStatus(ProductStatus.CANCELLED);

                            // The refresh, revalidation and clearing of the selection are deferred
                            // with invokeLater so they run after the current event has been fully
                            // handled.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    fireEvent(new CustomValueChangeEvent(this, propertyKey, null, true));
                                    // let's update the membership box after we disabled the membership
                                    refreshCustomComponents(sourceList);
                                    processValidation();
                                    sourceList.clearSelection();
                                }
                            });
                        }
                    } else if ("LOAD_RECORD_ACTION".equals(evt.getPropertyName())) {
                        // Loading a financial row opens the edit controller for the proxy's
                        // underlying record; an enrolment opens its own editor; other lists use
                        // the superclass behaviour.
                        if (FinancialProxy.class.equals(sourceList.getObjectClass())) {

                            FinancialProxy proxy = (FinancialProxy) evt.getNewValue();

                            controllerManager().addController(
                                    ControllerFactory.createEditController(proxy.getRecord(), this, true, getContext()));

                        } else if (Enrolment.class.equals(sourceList.getObjectClass())) {
                            Enrolment enrolment = (Enrolment) evt.getNewValue();
                            controllerManager()
                                    .addController(ControllerFactory.createEditController(enrolment, this, true, getContext()));
                        } else {
                            super.propertyChange(evt);
                        }
                    } else if ("ADD_RECORD_ACTION".equals(evt.getPropertyName())
                            && StudentConcession.class.equals(sourceList.getObjectClass())
                            && getRecord().getStudent().isNewRecord()) {

                        // Create a new Student Concession entry for the student
                        controllerManager().addController(
                                ControllerFactory.createEditController(StudentConcession.class, this, true, getContext(), false));

                    } else if ("open_document_action".equals(evt.getPropertyName())
                            && ContactAttachmentRelation.class.equals(evt.getNewValue().getClass())) {
                        // Document actions on a contact attachment open the relation's document
                        // through the S3 service.
                        OpenDocumentAction.valueOf(((ContactAttachmentRelation) evt.getNewValue()).getDocument(), s3Service, getFrame()).action();
                    } else {
                        // Also reached by ADD_RECORD_ACTION on concessions when the student is
                        // already saved, since only a new student gets the dedicated concession
                        // editor above.
                        super.propertyChange(evt);
                    }
                } else if (WAITINGLIST_COURSE_ACTION_PROP.equals(evt.getPropertyName())) {
                    // One waiting list opens in its own edit controller with no parent, several
                    // open the waiting lists window, and zero, a missing student or any exception
                    // does nothing.
                    try {
                        Student student = getContact().getStudent();
                        if (student != null) {
                            int numberWaitingLists = student.getWaitingListCount();
                            if (numberWaitingLists == 1) {

                                WaitingList wl = student.getWaitingLists().get(0);
                                EditController<?> aController = ControllerFactory.createEditController(wl, null, false);
                                controllerManager().addController(aController);

                            } else if (numberWaitingLists > 1) { // we have more
                                // than one waitinglist
                                // records
                                // applied to this student

                                // open the waiting lists window
                                ActionsHub.OPEN_WAITING_LISTS_ACTION.actionPerformed(null);
                            }
                        }
                    } catch (Exception e2) {
                    }
                } else if (CREATE_MESSAGE_ACTION.equals(evt.getPropertyName())) {
                    logger.debug("should now display message window");
                    // The message editor gets a new dedicated context and a one-element list with
                    // this contact; the new controller is not kept here.
                    new MessageEditController(null, ContextManager.getNewDedicatedContext(), Collections
                            .singletonList(getRecord()));
                } else
                    // Process what EditController can handle.
                    super.propertyChange(evt);
        }

    }

    private void filterClasses() {
        // TRUE sends filter expressions for the tutor's courseClasses and sessions that keep only
        // classes not yet ended or without an end date; any other value sends null expressions,
        // which show everything.
        if (Boolean.TRUE.equals(getValueForKey(DISPLAY_CURRENT_CLASSES_FOR_TUTOR))) {
            // filter classes and sessions to show only sessions which are not
            // ended or have no end date
            fireEvent(new CustomPropertyChangeEvent(this, Contact.TUTOR.getName() + "."
                    + "courseClasses", "expressionChanged",
                    CourseClass.getExpressionForClassesWhichNotEndedOrHaveNoEndDate()));
            fireEvent(new CustomPropertyChangeEvent(this, Contact.TUTOR.getName() + "."
                    + Tutor.SESSIONS.getName(), "expressionChanged",
                    Session.getExpressionForSessionsInClassesWhichNotEndedOrHaveNoEndDate()));
        } else {
            // remove filter for classes and sessions
            fireEvent(new CustomPropertyChangeEvent(this, Contact.TUTOR.getName() + "."
                    + "courseClasses", "expressionChanged", null));
            fireEvent(new CustomPropertyChangeEvent(this, Contact.TUTOR.getName() + "."
                    + Tutor.SESSIONS.getName(), "expressionChanged", null));
        }
    }

    @Override
    public ValidationResult performLocalValidation() {
        // For each mandatory custom field type, the contact's fields are matched by type name, and
        // a non-empty value counts as set.
        ValidationResult result = super.performLocalValidation();
        // See if any custom fields are mandatory but unfilled.
        List<CustomFieldType> types = CustomFieldType.getTypes(getRecord().getObjectContext());
        for (CustomFieldType type : types) {
            if (type.getIsMandatory() != null && type.getIsMandatory()) {
                boolean set = false;
                for (CustomField cf : getRecord().getCustomFields()) {
                    if (cf.getCustomFieldType() != null && cf.getCustomFieldType().getName().equals(type.getName())) {
                        if (cf.getValue() != null && cf.getValue().length() > 0) {
                            set = true;
                        }
                    }
                }
                // New records skip this check, and a missing value fails only when the type has no
                // default value or the type is not committed; for example, an empty committed type
                // with default "North" passes.
                if (!set && !isNewRecord()) {
                    if (type.getDefaultValue() == null || type.getPersistenceState() != PersistenceState.COMMITTED) {
                        result.addFailure(ValidationFailure.validationFailure(this, "custom_field_" + type.getName(), "The "
                                + type.getName() + " cannot be empty."));
                    }
                }
            }
        }

        // The helper adds its contact-specific checks on top of the superclass and custom field
        // failures.
        result = helper.performLocalValidationForContact(result);

        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see ish.oncourse.controller.EditController#getPrefetches()
     */
    @Override
    public String[] getPrefetches() {
        return ContactUtil.CONTACT_PREFETCHES;
    }

    @Override
    public boolean isModifiedRecord() {
        // Checks the contact, its student and its tutor in turn, so a change made only on the
        // student or tutor side still counts as unsaved.
        if (getRecord() != null) {
            if (getRecord().isModifiedRecord()) {
                return true;
            }
            if (getRecord().getStudent() != null && getRecord().getStudent().isModifiedRecord()) {
                return true;
            }
            if (getRecord().getTutor() != null && getRecord().getTutor().isModifiedRecord()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispose() {
        // The helper's executor is shut down before the superclass dispose, which needs the helper
        // that init created.
        helper.shutdownExecutorService();
        return super.dispose();
    }
}
