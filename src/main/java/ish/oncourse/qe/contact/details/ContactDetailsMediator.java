/*
 * Edit controller for one Contact shown in a quick-entry pane. It builds a ContactDetailsQEView
 * and responds to field edits, role toggle clicks and subrecord events. It keeps the record's
 * student, tutor and company roles, notes, attachments and relation to the payer consistent. Its
 * key accessors add virtual keys for financial items, the payer relation and that relation's
 * label. The owning ContactDetailsController supplies the editing context and the payer, and it
 * receives validation failures. ContactEditHelper handles role panel visibility, USI verification
 * and contact-specific validation.
 */
package ish.oncourse.qe.contact.details;

import ish.common.types.KeyCode;
import ish.common.types.UsiStatus;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactAttachmentRelation;
import ish.oncourse.cayenne.ContactNoteRelation;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ActionsHub;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.entity.ContactRelationController;
import ish.oncourse.qe.core.ActionController;
import ish.oncourse.util.ContactUtil;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.util.NoteUtil;
import ish.util.ContactEditHelper;
import ish.util.SwingUtil;
import ish.validation.ValidationResult;
import ish.view.ViewUtils;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.SubrecordList;
import ish.view.frame.IshFrame;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

import org.apache.commons.lang3.StringUtils;

public class ContactDetailsMediator extends EditController<Contact> implements IContactDetailsMediator {

	/**
	 * Shown in a modal dialog when a company/student role combination is refused.
	 */
	private final static String MESSAGE_companyCanNotBeStudent = "A company contact cannot be a student";

	/**
	 * Shown when the student role is toggled on a new record whose student already has enrolments.
	 */
	private final static String MESSAGE_studentHaveEnrolments = "Please remove enrolments before to unmark the contact as student";

	/**
	 * Virtual key for the relation between the payer and this contact. Values set through it are
	 * strings: the part after the first colon is a relation type hash, and a "to:" prefix makes
	 * the payer the from side.
	 */
	public final static String CONTACT_RELATION_PROXY = "contact_relation_proxy";
    public final static String PAYER_NAME_PROP = "payer";
    /**
     * Computed from CONTACT_RELATION_PROXY in getValueForKey and re-fired whenever the relation
     * changes.
     */
    public final static String PAYER_RELATION_LABEL = "payer_relation_label";
	/**
	 * Target of the access-rights events fired in setContact.
	 */
	public static final String QUICK_RELATIONSHIP_PANEL = "quick_relation_panel";
    public final static String FINANCIAL_ITEMS = "financial_items";
	
	private ContactDetailsQEView view;

    private ContactDetailsController controller;
	
    /**
     * Bound to the view's contact details panel; it also owns an executor service that shutdown
     * stops.
     */
    private ContactEditHelper helper;
    
	/**
	 * Set by activate and deactivate and returned by isActive.
	 */
	private boolean active;

	/**
	 * Fields are assigned only after super returns, so postInit runs with the controller already
	 * set.
	 */
	public ContactDetailsMediator(ContactDetailsController controller) {
		super(null, (CayenneContext) controller.getContext(), null, false);
		this.controller = controller;
		postInit();
	}

	@Override
	protected void init() {
        keyCode = KeyCode.CONTACT;
		view = new ContactDetailsQEView(this);
		helper = new ContactEditHelper(thisController(), view.getContactDetailsView());
		view.getFirstNameField().addFocusListener(helper.getListener());
		view.getLastNameField().addFocusListener(helper.getListener());
		view.getContactDetailsView().getGeneralPanel().getBirthdateField().addFocusListener(helper.getListener());
		
		setViewPanel(view);		
        ViewUtils.registerCustomListeners(getEditView(), this);
        // Also rerun after every action and on refreshView, so role panels follow the record.
        helper.updateContactEditView();
	}
	private void postInit() {
		refreshCustomComponents();
	}

	/**
	 * Called for first name, last name and USI edits.
	 */
	private void contactChanged() {
        controller.contactChanged();
    }

	/**
	 * Requires a contact with a non-null student; setContact calls this only for students. A
	 * waiting-list count of 0 suppresses the waiting-list action, and a count of 2 leaves it
	 * enabled.
	 */
	public void setLinkToWaitingList() {
		if(getContact().getStudent().getWaitingListCount() == 0) {
			setValueForKey("suppress_waitinglist_course_action", true);
		}
		else {
			setValueForKey("suppress_waitinglist_course_action", false);
		}
	}

    @Override
    public Object getValueForKey(String key) {
        switch (key) {
            case FINANCIAL_ITEMS: {
                // Uses the record directly, so a null or new contact yields an empty list.
                return controller.getFinancialItems(getRecord());
            }
            case CONTACT_RELATION_PROXY: {
                // The relation is looked up only when both a contact and a payer exist.
                if (getContact() != null && controller.getPayer() != null) {
                    ContactRelation relation = ContactUtil.getRelation(controller.getPayer(), getContact());
                    return relation != null ? ContactRelationController.formatRelation(relation, getContact()) : null;
                }
                // With no contact or payer the key falls through to super.getValueForKey.
                break;
            }
            case PAYER_RELATION_LABEL:
                // An existing relation gives " of the payer". No relation, or no contact or payer,
                // gives " to the payer".
                return getValueForKey(CONTACT_RELATION_PROXY) == null ?
                        " to the payer" : " of the payer";
        }
        return super.getValueForKey(key);
    }

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (CONTACT_RELATION_PROXY.equals(key)) {
			Map<String, String> relationChoices = ContactRelationController.getContactRelationChoices();
			// Choosing "not related" sends null to setValueForKey, which deletes the payer
			// relation.
			relationChoices.put("not related", null);
			
			return relationChoices;
		}
		else {
			return super.getChoicesForKey(key);
		}
	}
	
	@Override
	public void setValueForKey(String key, Object value) {
		// Any value that is not a Contact is ignored here, but super.setValueForKey still runs for
		// every key.
		if ("this_object".equals(key)) {
			if (value instanceof Contact) {
                setRecord((Contact) value);
			}
		} else if (CONTACT_RELATION_PROXY.equals(key)) {
        	// This is the existing payer relation in either direction, or null.
        	ContactRelation relation = ContactUtil.getRelation(controller.getPayer(), getContact());
        	
        	if (value != null) {
        		if (relation == null) {
        			// A new ContactRelation is created in the context only when none exists yet.
        			relation = getContext().newObject(ContactRelation.class);
        		}
        		
        		String val = (String) value;
        		// For "to:abc" the hash is "abc". With no colon, indexOf returns -1 and the whole
        		// string is used.
        		String typeHash = val.substring(val.indexOf(':') + 1);

        		boolean found = false;
        		for (ContactRelationType type : ContactRelationType.getRelationshipTypes()) {
        			if (type.hash().equals(typeHash)) {
        				relation.setRelationType(type);
        				found = true;
        				break;
        			}
        		}
        		
        		// The contacts are set only when some relationship type's hash matched.
        		if (found) {
            		// The "to:" prefix makes the payer the from contact. Any other prefix makes
            		// this contact the from contact.
            		if (val.startsWith("to:")) {
            			relation.setFromContact(controller.getPayer());
            			relation.setToContact(getContact());
            		}
            		else {
                		relation.setToContact(controller.getPayer());
            			relation.setFromContact(getContact());
            		}
        		}
        	}
        	else {
        		getContext().deleteObjects(relation);
        	}
        	
			// The related-contacts list and the payer label both depend on the relation just
			// changed.
			fireEvent(new CustomValueChangeEvent(this, "related_contacts"));
            fireEvent(new CustomValueChangeEvent(this, PAYER_RELATION_LABEL));
        }
		// Reached for every key, including the two handled above.
		super.setValueForKey(key, value);
	}
	
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		// The base class applies the value first, so the checks below read the updated record.
		super.valueChanged(source, value);
		if (Contact.STUDENT.dot(Student.USI).getName().equals(source.getPropertyKey())) {
			// A blank or whitespace-only USI resets the status to DEFAULT_NOT_SUPPLIED before
			// verification is attempted.
			if(StringUtils.trimToNull(getRecord().getStudent().getUsi()) == null) {
				getRecord().getStudent().setUsiStatus(UsiStatus.DEFAULT_NOT_SUPPLIED);
			}
			helper.tryToStartVerifyUSI();
		}
		if (Contact.FIRST_NAME.getName().equals(source.getPropertyKey()) || Contact.LAST_NAME.getName().equals(source.getPropertyKey())
				|| Contact.STUDENT.dot(Student.USI).getName().equals(source.getPropertyKey())) {
			contactChanged();
		} else if (Contact.IS_STUDENT.getName().equals(source.getPropertyKey())) {
			// A null value leaves the role panels untouched.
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
		} else if (Contact.STUDENT.dot(Student.FEE_HELP_ELIGIBLE).getName().equals(source.getPropertyKey())) {
			helper.updateFeeHelpEligibleVisibility();
		}else if (Contact.STUDENT.dot(Student.IS_OVERSEAS_CLIENT).getName().equals(source.getPropertyKey())) {
			helper.updateStudentOverseasVisibility();
		} else if (source.getPropertyKey().startsWith(
				Contact.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName())
				&& value instanceof String) {
			NoteUtil.valueChanged(source.getPropertyKey(), (String) value, thisController(),
					ContactNoteRelation.class);
			((CustomComponent) source).updateUI();
        }
    }

    @Override
	public void actionPerformed(ActionEvent e) {
		// Role checkboxes are handled here: the flag is flipped on the record, not through
		// setValueForKey.
		if (e.getSource() instanceof CustomComponent) {
			CustomComponent source = (CustomComponent) e.getSource();
			if (getRecord() != null) {
				if (Contact.IS_STUDENT.getName().equals(source.getPropertyKey())) {
					if (getRecord().isNewRecord() && getRecord().getStudent() != null
							&& !getRecord().getStudent().getEnrolments().isEmpty()) {
						getFrame().createModalDialog(MESSAGE_studentHaveEnrolments);
                        // A refused toggle re-fires the key so listeners see the unflipped value.
                        fireEvent(new CustomValueChangeEvent(this, Contact.IS_STUDENT.getName()));
					} else if (getRecord().getIsCompany() != null && getRecord().getIsCompany()) {
						getFrame().createModalDialog(MESSAGE_companyCanNotBeStudent);
                        fireEvent(new CustomValueChangeEvent(this, Contact.IS_STUDENT.getName()));
					} else {
						getRecord().setIsStudent(!getRecord().getIsStudent());
						helper.enableStudentEntry();
						
						processValidation();
					}
				} else if (Contact.IS_COMPANY.getName().equals(source.getPropertyKey())) {
					// Switching to company is refused while the contact is a student. Switching
					// company off is always allowed.
					if (!getRecord().getIsCompany() && getRecord().getIsStudent()) {
						getFrame().createModalDialog(MESSAGE_companyCanNotBeStudent);
						fireEvent(new CustomValueChangeEvent(this, Contact.IS_COMPANY.getName()));
					} else {
						getRecord().setIsCompany(!getRecord().getIsCompany());
						helper.enableCompanyEntry();
					}
					
				} else if (Contact.IS_TUTOR.getName().equals(source.getPropertyKey())) {
					getRecord().setIsTutor(!getRecord().getIsTutor());
					helper.enableTutorEntry();
					
					processValidation();
				}
			}
		}
		
		// Runs for every action, CustomComponent or not, followed by a role-panel refresh.
		super.actionPerformed(e);

		helper.updateContactEditView();
	}

    @Override
	public void setContact(Contact contact) {
		// Role panels are re-enabled for the new record before access rights are computed.
		setRecord(contact, true);
		helper.enableCompanyEntry();
		helper.enableStudentEntry();
		helper.enableTutorEntry();
		
		if (contact != null && contact.getIsStudent()) {
			setLinkToWaitingList();
		}

        // The quick relationship panel gets level 0 when the contact is the payer itself and 255
        // otherwise.
        if (contact != null && contact.equals(controller.getPayer())) {
			fireEvent(new AccessRightsChangeEvent(this, QUICK_RELATIONSHIP_PANEL, 0));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, QUICK_RELATIONSHIP_PANEL, 255));
		}
        // The student toggle gets 255 only when the role can be both added and removed. A null
        // contact, or either check failing, gives 1.
        if (contact != null && getContact().canRemoveStudentRole() && getContact().canAddStudentRole()) {
            fireEvent(new AccessRightsChangeEvent(this, Contact.IS_STUDENT.getName(), 255));
        } else {
            fireEvent(new AccessRightsChangeEvent(this, Contact.IS_STUDENT.getName(), 1));
        }
        // The same rule applies to the tutor role.
        if (contact != null && getContact().canRemoveTutorRole() && getContact().canAddTutorRole()) {
            fireEvent(new AccessRightsChangeEvent(this, Contact.IS_TUTOR.getName(), 255));
        } else {
            fireEvent(new AccessRightsChangeEvent(this, Contact.IS_TUTOR.getName(), 1));
        }
	}

	@Override
	public Contact getContact() {
		return getRecord();
	}

	@Override
	public String getEntityName() {
		return Contact.class.getSimpleName();
	}

	@Override
	public String getRecordDescription() {
		return null;
	}

	@Override
	public ActionController getController() {
        return controller;
	}

	@Override
	public JComponent getView() {
		return view;
	}

	@Override
	public void setFrameTitle(ViewController controller) {
	}

	@Override
	public IshFrame getFrame() {
		// walk up the component hierarchy to the enclosing frame, if any
		Container root = view;
		// Walks up the parents from the view and returns null when the view sits in no IshFrame.
		while (root != null && !(root instanceof IshFrame)) {
			root = root.getParent();
		}
		return (IshFrame) root;
	}

	@Override
	public <R extends PersistentObjectI> R localObject(R po) {
		// Returns the same object, so records are used in this controller's context as given.
		return po;
	}

	@Override
	protected boolean allowsLoadingModifiedRecords() {
		return true;
	}

	@Override
	protected void deleteOldRecord(PersistentObjectI oldRecord) {

	}

    @Override
	public ValidationResult getValidationResult() {
        return super.getValidationResult();
    }

	@Override
    public DefaultFormatter getFormatterForKey(String key) {
		// Formatters come from Contact's defaults for the key.
		return PersistentObject.getDefaultFormatterForKey(Contact.class, key);
	}

	@Override
	public void refreshView() {
		helper.updateContactEditView();
		// The repaint and focus request run later on the event dispatch thread. When refreshView
		// runs on that thread, processValidation below therefore runs first.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SwingUtil.refreshComponent(getView());
                if (requestFocusOnActivate()) {
                    getView().requestFocus();
                }
			}
		});
		processValidation();
	}

	@Override
	public void postValidationDelegate() {
		super.postValidationDelegate();
		// Validation that runs before the constructor assigns controller is not forwarded.
		if (controller != null) {
			controller.propagateValidationFailures(getContact(), getValidationResult());
		}
	}
	
    @Override
    public void activate() {
        active = true;
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean requestFocusOnActivate() {
        return true;
    }
    
    @Override
    public void shutdown() {
    	// The helper's executor is stopped before the controller is disposed.
    	helper.shutdownExecutorService();
    	dispose();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // A removed note is deleted from the context and the event does not reach super.
        if ("remove_note_action".equals(event.getPropertyName())) {
			Note note = (Note) event.getNewValue();
			getContext().deleteObjects(note);
            return;
        } else if ("add_attachment_action".equals(event.getPropertyName())) {
			DocumentUtil.createAddAttachmentDialog(thisController());
        } else if ("file_to_upload_property".equals(event.getPropertyName())) {
			AttachmentUploadParameters uploadParameters = (AttachmentUploadParameters) event.getNewValue();
			// The upload dialog works in a child context of this controller's context, against the
			// contact's attachment relations.
			DocumentUtil.createUploadFileDialog(thisController(), getContext().createChildContext(), true,
					uploadParameters, ContactAttachmentRelation.class, ((Contact) getRecord())
							.getAttachmentRelations());
        } else if ("open_document_property".equals(event.getPropertyName())) {
			AttachmentEditParameters editParameters = (AttachmentEditParameters) event.getNewValue();
			DocumentUtil.openDocumentDialog(thisController(), getRecord(), editParameters,
					ContactAttachmentRelation.class);
        } else if (event.getSource() instanceof SubrecordList) {
        	SubrecordList<?> sourceList = (SubrecordList<?>) event.getSource();
        	// Remove and load events from membership lists are swallowed. Other subrecord lists
        	// reach super.propertyChange.
        	if ("REMOVE_RECORDS_ACTION".equals(event.getPropertyName()) && sourceList.getObjectClass() == Membership.class) {
				return;
			} else if ("LOAD_RECORD_ACTION".equals(event.getPropertyName()) && sourceList.getObjectClass() == Membership.class) {
				return;
			}
        } else if ("waitinglist_course_action".equals(event.getPropertyName())) {
        	Student student = getContact().getStudent();
			if (student != null) {
				// One waiting list opens its editor directly, several open the waiting-lists
				// action, and none does nothing. The event never reaches super.
				int numberWaitingLists = student.getWaitingListCount();
				if (numberWaitingLists == 1) {
					WaitingList wl = student.getWaitingLists().get(0);
					EditController<?> aController = ControllerFactory.createEditController(wl, null, false);
					controllerManager().addController(aController);
				} else if (numberWaitingLists > 1) {
					ActionsHub.OPEN_WAITING_LISTS_ACTION.actionPerformed(null);
				}
			}
			
			return;
        }
        
        // The attachment and document branches also end here, after their dialogs have been
        // created.
        super.propertyChange(event);
    }
    
    @Override
	public ValidationResult performLocalValidation() {
		// The base validation runs first and the helper adds contact-specific results to the same
		// result.
		ValidationResult result = super.performLocalValidation();
		if (getRecord() == null) {
			return result; // no contact chosen yet
		}
		result = helper.performLocalValidationForContact(result);
		return result;
	}

}
