/*
 * Runs the dialog that revokes the certificates highlighted in a parent list. On construction it
 * takes the parent's highlighted records as a read-only selection, then builds the view and sends
 * access-rights events for the next and previous controls. The view reaches descriptionLabel and
 * revokingNote through key-value coding, and performLocalValidation requires a non-blank note and
 * at least one record. Save stamps one revoked date on every selected certificate and puts a
 * signed note before its private notes in a separate context, then closes the dialog.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.foundation.KeyValueCoding;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.CertificateRevokingDialog;
import ish.util.DateFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateListRevokingDialogController extends ViewController implements KeyValueCoding {
    /**
     * Key names match the property getters, so key-value access and validation failures refer to
     * these fields by name.
     */
    public static final String DESCRIPTION_LABEL_KEY = "descriptionLabel";
    private static final Logger logger = LogManager.getLogger();
    public static final String REVOKING_NOTE_KEY = "revokingNote";

    private String descriptionLabel;
    private String revokingNote;

    /** Target of processing. */
    private List<Certificate> selectedRecords;

    /**
     * 
     * Creates controller according to given parent and selected records.
     * 
     * @param parent Parent controller.
     */
    public CertificateListRevokingDialogController(ViewController parent) {
        // The dialog uses the parent's context; the revoke itself commits through its own
        // dedicated context.
        this(parent, parent.getContext());
    }

    /**
     * 
     * Creates controller according to given parent and selected records.
     * 
     * @param parent Parent controller.
     */
    public CertificateListRevokingDialogController(ViewController parent, CayenneContext context) {
        super(parent, true, context);
        // initData must run before init: getDescriptionLabel and validation read the selection,
        // which stays null until initData sets it.
        initData();
        init();
    }

    /**
     * 
     * @see ish.oncourse.controller.ViewController#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() instanceof CustomComponent) {
            CustomComponent button = (CustomComponent) evt.getSource();

            // Save runs the revoke and then closes the dialog; if the revoke throws, the error is
            // logged and the dialog stays open. Either way the event does not reach the
            // superclass.
            if ("CONTROL_PANEL_SAVE_PROPERTY".equals(button.getPropertyKey())) {
                try {
                    doControllerAction();
                    dispose();
                } catch (Exception e) {
                    logger.error("Failed to revoke certificates", e);
                }
                return;
            }
        }
        super.actionPerformed(evt);
    }

    /**
     * Revokes the selected certificates and prepends the revoking note to their private notes.
     */
    private void doControllerAction() {
        // Changes are made on copies in a new context and committed once, so all selected
        // certificates share one timestamp.
        CayenneContext tempContext = ContextManager.getNewDedicatedContext();
        Date dateRevoked = new Date();
        String dateRevokedFormatted = DateFormatter.formatDate(dateRevoked);
        for (Certificate certificate : getSelectedRecords()) {
            Certificate localCertificate = (Certificate) tempContext.localObject(certificate);
            localCertificate.setRevokedOn(dateRevoked);
            StringBuilder revokedBuff = new StringBuilder();
            // Resulting notes: a header line "-- REVOKED ON <date> BY <login> --", the revoking
            // note, then a blank line and the old notes if they were not blank; e.g. old notes "A"
            // and reason "B" give header, B, blank line, A.
            revokedBuff.append("-- REVOKED ON ").append(dateRevokedFormatted);
            revokedBuff.append(" BY ").append(LoginController.getCurrentUser().getLogin()).append(" --");
            revokedBuff.append(System.getProperty("line.separator"));
            revokedBuff.append(getRevokingNote());
            if (!StringUtils.isBlank(localCertificate.getPrivateNotes())) {
                revokedBuff.append(System.getProperty("line.separator"));
                revokedBuff.append(System.getProperty("line.separator"));
                revokedBuff.append(localCertificate.getPrivateNotes());
            }
            localCertificate.setPrivateNotes(revokedBuff.toString());
        }
        tempContext.commitChanges();
    }

    public String getDescriptionLabel() {
        // Built once and cached; the count comes from the selection at that moment, e.g. 1 gives
        // "Enter the reason for revoking 1 certificate" and 2 gives "... 2 certificates".
        if (descriptionLabel == null) {
            StringBuilder buff = new StringBuilder();
            buff.append("Enter the reason for revoking ");
            int size = getSelectedRecords().size();
            buff.append(size);
            buff.append(" certificate");
            if (size != 1) {
                buff.append('s');
            }
            descriptionLabel = buff.toString();
        }
        return descriptionLabel;
    }

    public String getPreferenceIdentifier() {
        return null;
    }

    /**
     * @return the revokingNote
     */
    public String getRevokingNote() {
        return revokingNote;
    }

    /**
     * @return the selectedRecords
     */
    private List<Certificate> getSelectedRecords() {
        return selectedRecords;
    }

    /**
     * 
     * @see ish.foundation.KeyValueCoding#getValueForKey(java.lang.String)
     */
    public Object getValueForKey(String key) {
        return KeyValueCoding.DefaultImplementation.getValueForKey(this, key);
    }

    /**
     * 
     * @see ish.oncourse.controller.ViewController#init()
     */
    @Override
    protected void init() {
        // The view panel is set before super.init runs, and the next and previous events are fired
        // only after it.
        setViewPanel(new CertificateRevokingDialog(this), "CONTROL_PANEL_EDIT");

        super.init();

        // Force the disabling of certain actions
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));

        updateEvents();
    }

    /**
     * Initializes this controller's internal data.
     */
    private void initData() {
        // Only a ListController parent supplies records, cast unchecked to certificates; any other
        // parent leaves an empty selection, which validation then reports.
        if (getParentController() instanceof ListController<?>) {
            ListController<?> ownerController = (ListController<?>) getParentController();
            setSelectedRecords((List<Certificate>) ownerController.highlightedRecords());
        } else {
            setSelectedRecords(null);
        }
    }

    /**
     * 
     * @see ish.oncourse.controller.ViewController#performLocalValidation()
     */
    @Override
    public ValidationResult performLocalValidation() {
        ValidationResult result = super.performLocalValidation();

        if (StringUtils.isBlank(getRevokingNote())) {
            result
                    .addFailure(ValidationFailure.validationFailure(this, REVOKING_NOTE_KEY,
                            "Please supply a reason for revoking this certificate."));
        }

        // An empty selection fails against the description label key, since there is no records
        // field on the form.
        if (getSelectedRecords().size() == 0) {
            result.addFailure(ValidationFailure.validationFailure(this, DESCRIPTION_LABEL_KEY, "No records were selected for processing"));
        }

        return result;
    }

    /**
     * 
     * @see ish.oncourse.controller.ViewController#setFrameTitle(ish.oncourse.controller.ViewController)
     */
    @Override
    public void setFrameTitle(ViewController controller) {
        getFrame().setTitle("Revoke certificates...");
    }

    /**
     * @param revokingNote the revokingNote to set
     */
    public void setRevokingNote(String revokingNote) {
        this.revokingNote = revokingNote;
    }

    /**
     * @param records the records to set
     */
    public void setSelectedRecords(List<Certificate> records) {
        // Null becomes an empty list and anything else is wrapped read-only, so getSelectedRecords
        // never returns null; the wrapper still shows later changes made to the list passed in.
        if (records == null) {
            selectedRecords = Collections.emptyList();
        } else {
            selectedRecords = Collections.unmodifiableList(records);
        }
    }

    /**
     * 
     * @see ish.foundation.KeyValueCoding#setValueForKey(java.lang.Object, java.lang.String)
     */
    public void setValueForKey(Object value, String key) {
        KeyValueCoding.DefaultImplementation.setValueForKey(this, value, key);
    }

    /**
     * 
     * @see ish.foundation.KeyValueCoding#setValueForKey(java.lang.String, java.lang.Object)
     */
    @Override
    public void setValueForKey(String key, Object value) {
        // Forwards to the (value, key) form, so both argument orders use the same default
        // key-value implementation.
        setValueForKey(value, key);
    }

    private void updateEvents() {
        // No disabled toolbar items/menu to enable
    }

}
