/*
 * Runs the edit form for a single certificate record, translating the view-only keys CONTACT_PROP
 * and REVOKED_PROP to and from the certificate's student and revokedOn. init seeds those keys and
 * builds the view. After super.init it fires access-rights events that depend on whether the
 * record is new, printed or revoked. valueChanged applies edits and fires refreshes for dependent
 * fields. propertyChange serves the outcomes subrecord list: adding opens a read-only sheet of the
 * student's outcomes not yet attached, and removing detaches one and revalidates.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.clairvoyance.ClairvoyanceQualificationListRenderer;
import ish.oncourse.view.entity.CertificateEditView;
import ish.validation.ValidationResult;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ManyToManyModal;
import ish.view.components.ProgressComponent;
import ish.view.components.SubrecordList;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;

import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateEditController extends EditController<Certificate> {
	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * CONTACT_PROP and REVOKED_PROP are not certificate attributes. valueChanged maps them onto
	 * setStudent and setRevokedOn.
	 */
	public static final String CONTACT_PROP = "contact_prop";
	public static final String ADD_OUTCOME_ACTION = "add_outcome_action";
	public static final String REMOVE_OUTCOME_ACTION = "remove_outcome_action";
	public static final String REVOKED_PROP = "revoked_prop";

	public CertificateEditController(ViewController parent, CayenneContext context, Certificate record,
			Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
		logger.debug("init");
	}

	@Override
	public void init() {
		keyCode = KeyCode.CERTIFICATE;
        // The revoked tick mirrors whether revokedOn is set.
        setValueForKey(REVOKED_PROP,getCertificate().getRevokedOn() != null);
        // Only existing records read the contact, and they are assumed to have a student with a
        // contact, since each step is dereferenced without a null check.
        if (!isNewRecord()) {
            setValueForKey(CONTACT_PROP, getCertificate().getStudent().getContact_2());
        }
		setViewPanel(new CertificateEditView(this), "CONTROL_PANEL_EDIT");
		setSupportLinkPath("rto.html#rto-Certificates");
		super.init();

        // New records send code 0 for certificate number, revoked flag and revoked date. Existing
        // records send code 1 for contact and student fields, code 1 for the qualification fields
        // once printed, and code 4 or 1 for the revoked flag depending on revokedOn.
        if (isNewRecord()){
            fireEvent(new AccessRightsChangeEvent(this, "certificateNumber", 0));
            fireEvent(new AccessRightsChangeEvent(this, REVOKED_PROP, 0));
            fireEvent(new AccessRightsChangeEvent(this, "revokedOn", 0));
        }
        else {
            if (getCertificate().getPrintedOn() != null){
                fireEvent(new AccessRightsChangeEvent(this, "isQualification", 1));
		        fireEvent(new AccessRightsChangeEvent(this, "outcomes", 1));
		        fireEvent(new AccessRightsChangeEvent(this, "qualification", 1));
            }
            fireEvent(new AccessRightsChangeEvent(this, CONTACT_PROP, 1));
            fireEvent(new AccessRightsChangeEvent(this, "student.contact.suburb", 1));
            fireEvent(new AccessRightsChangeEvent(this, "student", 1));
            if (getCertificate().getRevokedOn() == null){
                fireEvent(new AccessRightsChangeEvent(this, REVOKED_PROP, 4));
            }
            else {
                fireEvent(new AccessRightsChangeEvent(this, REVOKED_PROP, 1));
            }
        }
	}

    @Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
    	ValidationResult vr =new ValidationResult();
    	getCertificate().validateForSave(vr);    	 				   	
		return super.commitChanges(disposeFrameAfterCommit, progress);
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
        if (CONTACT_PROP.equals(source.getPropertyKey())) {
            // The chosen contact is brought into this controller's Cayenne context before its
            // student is assigned, so the certificate links to an object from its own context.
            Contact c = (Contact)getContext().localObject((Contact)value);
            if (c != null) {
                getCertificate().setStudent(c.getStudent());
            }
        }
		else if (REVOKED_PROP.equals(source.getPropertyKey())){
			// A null value would fail on unboxing. Ticking stamps revokedOn with the current time,
			// and unticking clears it. Either way, the revokedOn field's access code changes and
			// its value is refreshed.
			if ((Boolean)value){
				getCertificate().setRevokedOn(new Date());
				fireEvent(new AccessRightsChangeEvent(this, "revokedOn", 1));
			}
			else {
				getCertificate().setRevokedOn(null);
				fireEvent(new AccessRightsChangeEvent(this, "revokedOn", 0));
			}
			fireEvent(new CustomValueChangeEvent(this, "revokedOn"));
		}
		// The superclass handling runs after the certificate-specific handling for every key,
		// including the two custom ones.
		super.valueChanged(source, value);
		// For new records, the suburb and birth date shown come from the newly chosen contact, so
		// they are refreshed. Here the component is used as the event source.
		if (isNewRecord() && CONTACT_PROP.equals(source.getPropertyKey())) {
			fireEvent(new CustomValueChangeEvent(source, "student.contact.suburb"));
			fireEvent(new CustomValueChangeEvent(source, "student.contact.birthDate"));
		}
        // The qualification level is read through the qualification, so it is refreshed whenever
        // the qualification changes.
        if ("qualification".equals(source.getPropertyKey())) {
            fireEvent(new CustomValueChangeEvent(this, "qualification.level"));
        }		
	}
    
    public void propertyChange(PropertyChangeEvent e) {
        
        if (ADD_OUTCOME_ACTION.equals(e.getPropertyName())) {

                if (getCertificate().getStudent() == null) {
                    getFrame().createModalDialog("Please select student first.");
                    return;
                }
                
                // Outcomes already on the certificate are removed from the candidates. For
                // example, if the student has A, B and C and the certificate holds B, the sheet
                // lists A and C.
                List<Outcome> recordList = getCertificate().getStudent().getOutcomes(true);
                
                List<Outcome> currentList = getCertificate().getOutcomes();
                recordList.removeAll(currentList);
                
                if (recordList.size() == 0) {
                    getFrame().createModalDialog("There are no VET outcomes available for this student.");
                    return;
                }
                
                SubrecordList<Outcome> sourceList = (SubrecordList<Outcome>)e.getSource();
                
                PersistentObjectTableColumnModel columnModel = Outcome.createTableColumnModel(false);
            
                // Cells are never editable, so the sheet is used for picking outcomes, not editing
                // them.
                PersistentObjectTableModel<Outcome> tableModel = new PersistentObjectTableModel<Outcome>(columnModel) {
                    public boolean isCellEditable(int row, int col) {
                        return false;
                    }
            
                };
                tableModel.updateWithList(recordList, false);
                
                ManyToManyModal<Outcome> modal = new ManyToManyModal<Outcome>(tableModel, this,
                        sourceList.getPropertyKey());
                
                // sortOrderChanged events come back into this method, match neither action and
                // fall through to super.propertyChange.
                modal.addPropertyChangeListener("sortOrderChanged",
                        this);
            
                getFrame().createSheet(modal);
            }         
        else if (REMOVE_OUTCOME_ACTION.equals(e.getPropertyName())) {
                
                    // The event's new value is the outcome to detach, and it is removed under the
                    // list's own property key. Validation is rerun before the outcomes field is
                    // refreshed.
                    SubrecordList<Outcome> sourceList = (SubrecordList) e.getSource();
                    PersistentObject recordToBeDeleted = (PersistentObject) e.getNewValue();
                    String propertyKey = sourceList.getPropertyKey();
                    getRecord().removeValueForKey(propertyKey, recordToBeDeleted);
                    processValidation();

                    fireEvent(new CustomValueChangeEvent(this, "outcomes"));
                    
            }
		else {
	            super.propertyChange(e);
		}
    }

	public Certificate getCertificate() {
		return getRecord();
	}

	@Override
	public String getEntityName() {
		return "Certificate";
	}

	@Override
	public String getRecordDescription() {
		// Assumes that the certificate has a student with a contact, because the chain is
		// dereferenced without null checks.
		return "Certificate for " + getCertificate().getStudent().getContact_2().getName(false);
	}
	
	@Override
	public Class <? extends ClairvoyanceListRenderer> getClairvoyanceListRendererForKey(String key, Class <? extends PersistentObjectI> entityClass) {
		// Only the qualification field gets the qualification-specific renderer; every other key
		// uses the superclass choice.
		if ("qualification".equals(key)) {
			return ClairvoyanceQualificationListRenderer.class;
		}
		return super.getClairvoyanceListRendererForKey(key, entityClass);
	}

}
