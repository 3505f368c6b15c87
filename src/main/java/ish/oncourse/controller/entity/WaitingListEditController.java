/*
 * Edits a waiting-list entry and exposes its student as a contact under CONTACT_PROPERTY, so the
 * view works with a contact while the record stores a Student. Validation requires a contact and a
 * course that allows waiting lists. Sites are added through a many-to-many sheet built from the
 * sites not yet attached, and removed directly from the record. init sets defaults or loads the
 * contact before building the view and calling super.init.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.WaitingListEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.ManyToManyModal;
import ish.view.components.SubrecordList;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.apache.cayenne.Persistent;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WaitingListEditController extends EditController<WaitingList> {

	@SuppressWarnings("all")
	private static Logger logger = LogManager.getLogger();

	/**
	 * Key for the entry's contact, which is read and written through the student rather than held
	 * on the record.
	 */
	public static final String CONTACT_PROPERTY = "contact_prop";

	public WaitingListEditController(final ViewController parent, CayenneContext context, WaitingList obj, Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, obj, isModal);
	}

	/**
	 * @return the record
	 */
	@Override
	public WaitingList getRecord() {
		return super.getRecord();
	}

	@Override
	public ValidationResult performLocalValidation() {

		ValidationResult result = super.performLocalValidation();

		// A missing contact fails validation under CONTACT_PROPERTY; the course is checked only
		// when one is set, and fails when its allowWaitingLists flag is false.
		if (getValueForKey(CONTACT_PROPERTY) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, CONTACT_PROPERTY, "The student must be an exisiting contact. Create a contact record for this student first"));
		}

		if (getRecord().getCourse() != null && !getRecord().getCourse().getAllowWaitingLists().booleanValue()) {
			result.addFailure(ValidationFailure.validationFailure(this, "course", "Current course can't be added to the waiting list."));
		}

		return result;
	}

	@Override
	public Object getValueForKey(String key) {

		if (CONTACT_PROPERTY.equals(key)) {
			// Null when no student is linked; otherwise the student's contact via getContact_2.
			return (getRecord().getStudent() == null) ? null : getRecord().getStudent().getContact_2();
		}

		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {

		if (CONTACT_PROPERTY.equals(key)) {
			// Null unlinks the student. Otherwise the contact is marked as a student if it is not
			// one yet, and its Student is brought into this controller's context with localObject
			// before being set, so the record receives the object from its own context.
			if (value == null) {
				getRecord().setStudent(null);
			} else {
				Contact contact = (Contact) value;

				if (!contact.getIsStudent()) {
					contact.setIsStudent(true);
				}

				getRecord().setStudent((Student) getContext().localObject(contact.getStudent()));
			}
		} else {
			super.setValueForKey(key, value);
		}

	}

	@Override
	public String getEntityName() {
		return "Waiting List";
	}

	@Override
	public String getRecordDescription() {
		return "";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("add_site".equals(evt.getPropertyName())) {
			SubrecordList<Site> sourceList = (SubrecordList<Site>) evt.getSource();

			// Fetches all sites in the shared context in pages of 50, sorted like the table that
			// sent the event.
			SelectQuery<Site> qual = SelectQuery.query(Site.class);

			qual.setPageSize(50);

			// add existing orderings from table header
			List<Ordering> orders = sourceList.getTableColumnModel().getOrderings();

			for (Ordering order : orders) {
				qual.addOrdering(order);
			}

			CayenneContext tempContext = ContextManager.getSharedContext();
			List<Site> siteList = tempContext.performQuery(qual);

			// Sites already on the entry are localised into the shared context first, so that
			// remove matches the objects in siteList; e.g. 10 sites with 3 attached leave 7 to
			// offer.
			for (Site aRecord : getRecord().getSites()) {
				Persistent local = tempContext.localObject(aRecord);
				siteList.remove( local);
			}

			// check if list is empty and warn user
			if (siteList.size() == 0) {
				// An empty remainder shows a dialog instead of an empty picker.
				getFrame().createModalDialog(
						"There are no sites available to add to this waiting list. Please first add sites from the resources menu.");
			} else {
				PersistentObjectTableModel<Site> modalTableModel = new PersistentObjectTableModel<Site>(new PersistentObjectTableColumnModel(sourceList.getTableColumnModel()));
				modalTableModel.updateWithList(siteList, false);

				ManyToManyModal<Site> modal = new ManyToManyModal<Site>(modalTableModel, this, sourceList.getPropertyKey());

				// This controller receives the sheet's sortOrderChanged property changes.
				modal.addPropertyChangeListener("sortOrderChanged", this);

				getFrame().createSheet(modal);
			}
		} else if ("remove_site".equals(evt.getPropertyName())) {
			SubrecordList<Site> sourceList = (SubrecordList<Site>) evt.getSource();

			PersistentObject recordToBeDeleted = (PersistentObject) evt.getNewValue();
			String propertyKey = sourceList.getPropertyKey();

			// The site carried as the event's new value is removed from the relationship named by
			// the list's property key; validation then reruns and the "sites" component is told to
			// refresh.
			getRecord().removeValueForKey(propertyKey, recordToBeDeleted);

			processValidation();
			
			fireEvent(new CustomValueChangeEvent(this, "sites"));
		} else {
			super.propertyChange(evt);
		}

	}

    @Override
	public void init() {

		keyCode = KeyCode.WAITING_LIST;

		// New entries default to a student count of one. Existing ones push their student's
		// contact through setValueForKey, which sets the student again from this context.
		if (getRecord().isNewRecord()) {
			getRecord().setStudentCount(1);
		} else {
			setValueForKey(CONTACT_PROPERTY, getRecord().getStudent().getContact_2());
		}

		setViewPanel(new WaitingListEditView(this), "CONTROL_PANEL_EDIT");

		super.init();
		
		// studentNotes gets access level 1 only after super.init has run.
		fireEvent(new AccessRightsChangeEvent(this, "studentNotes", 1));
	}

}
