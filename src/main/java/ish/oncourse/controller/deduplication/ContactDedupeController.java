package ish.oncourse.controller.deduplication;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.ContactTagRelation;
import ish.oncourse.cayenne.CustomField;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.ContactListController;
import ish.oncourse.view.contact.ContactDedupeView;
import ish.util.DateFormatter;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Merges two contacts that are the same person or company. The two are shown side by side; the
 * user picks the record to keep and, row by row, which value it ends with. On "Merge" the other
 * contact's records (invoices, payments, enrolments, notes, tags, ...) move onto the kept contact
 * and the other contact is deleted.
 */
public class ContactDedupeController extends ViewController {

	/**
	 * The compared properties of a contact, with their row titles; row 0 of the table picks the
	 * record kept.
	 */
	static final List<String> PROPERTIES = Arrays.asList(Contact.TITLE.getName(), Contact.FIRST_NAME.getName(),
			Contact.MIDDLE_NAME.getName(), Contact.LAST_NAME.getName(), Contact.BIRTH_DATE.getName(), Contact.IS_MALE.getName(),
			Contact.EMAIL.getName(), Contact.STREET.getName(), Contact.SUBURB.getName(), Contact.STATE.getName(),
			Contact.POSTCODE.getName(), Contact.COUNTRY.getName(), Contact.HOME_PHONE.getName(), Contact.MOBILE_PHONE.getName(),
			Contact.WORK_PHONE.getName(), Contact.FAX.getName(), Contact.HONORIFIC.getName(), Contact.TFN.getName(),
			Contact.MESSAGE.getName(), Contact.ALLOW_EMAIL.getName(), Contact.ALLOW_POST.getName(), Contact.ALLOW_SMS.getName());
	static final List<String> TITLES = Arrays.asList("Title", "First name", "Middle name", "Last name", "Birth date", "Male",
			"Email", "Street", "Suburb", "State", "Postcode", "Country", "Home phone", "Mobile phone", "Work phone", "Fax",
			"Honorific", "Tax file number", "Message", "Allow email", "Allow post", "Allow SMS");

	/**
	 * The to-many relationships of a contact and the property of the related record pointing back.
	 */
	private static final String[][] CONTACT_RELATIONS = { { "attachmentRelations", "attachedContact" },
			{ "attendancesMarked", "markedByContact" }, { "classCosts", "contact" }, { "concessionsAuthorised", "authorisedBy" },
			{ "corporatePasses", "contact" }, { "invoices", "contact" },
			{ "messages", "contact" }, { "noteRelations", "notedContact" }, { "paymentsIn", "payer" }, { "paymentsOut", "payee" },
			{ "payslips", "contact" }, { "productItems", "contact" }, { "unavailableRuleRelations", "contact" } };
	private static final String[][] STUDENT_RELATIONS = { { "applications", "student" }, { "attachmentRelations", "attachedStudent" },
			{ "attendances", "student" }, { "certificates", "student" }, { "concessions", "student" }, { "enrolments", "student" },
			{ "priorLearnings", "student" }, { "waitingLists", "student" } };
	private static final String[][] TUTOR_RELATIONS = { { "attachmentRelations", "attachedTutor" },
			{ "courseClassRoles", "tutor" }, { "oldClasses", "oldTutor" } };

	private final Contact[] contacts;
	/**
	 * Column (0 or 1) of the contact kept.
	 */
	private int kept;
	/**
	 * For each property row, the column whose value the kept contact ends with.
	 */
	private final int[] chosen = new int[PROPERTIES.size()];

	private final DedupeTableModel tableModel = new DedupeTableModel();

	public ContactDedupeController(Contact contact1, Contact contact2) {
		super(null, false, ContextManager.getNewDedicatedContext());
		contacts = new Contact[] { getContext().localObject(contact1), getContext().localObject(contact2) };
		// the older record is kept by default
		Long id1 = contacts[0].getId();
		Long id2 = contacts[1].getId();
		setKept(id1 != null && id2 != null && id2 < id1 ? 1 : 0);
		init();
	}

	@Override
	protected void init() {
		setViewPanel(new ContactDedupeView(this), CONTROL_PANEL_EDIT);
		super.init();
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_PREV_PROPERTY, 0));
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_NEXT_PROPERTY, 0));
		fireEvent(new CustomPropertyChangeEvent(this, CONTROL_PANEL_SAVE_PROPERTY, "label_changed", "Merge"));
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		if (hasFrame()) {
			getFrame().setTitle("Merge contacts");
		}
	}

	/**
	 * @return how a related record is shown in the table
	 */
	public static String getDisplayValue(PersistentObject record) {
		if (record instanceof Contact) {
			return ((Contact) record).getName();
		}
		String description = record.getShortRecordDescription();
		if (description == null && record.getValueForKey("name") != null) {
			description = record.getValueForKey("name").toString();
		}
		return description == null ? record.toString() : description;
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	/**
	 * @return the column whose value row shows as chosen (row 0: the record kept)
	 */
	public int getChosenColumn(int row) {
		return row == 0 ? kept : chosen[row - 1];
	}

	/**
	 * Picks the value of the cell clicked: in row 0 the record kept (each row then starts from its
	 * values, or the other's where it has none), in the other rows the value kept.
	 */
	public void cellClicked(int row, int column) {
		if (column < 1 || column > 2) {
			return;
		}
		if (row == 0) {
			setKept(column - 1);
		} else if (row - 1 < chosen.length) {
			chosen[row - 1] = column - 1;
		}
		tableModel.fireTableDataChanged();
	}

	private void setKept(int column) {
		kept = column;
		for (int i = 0; i < PROPERTIES.size(); i++) {
			Object keptValue = contacts[kept].getValueForKey(PROPERTIES.get(i));
			chosen[i] = isEmpty(keptValue) && !isEmpty(contacts[1 - kept].getValueForKey(PROPERTIES.get(i))) ? 1 - kept : kept;
		}
	}

	private static boolean isEmpty(Object value) {
		return value == null || (value instanceof String && StringUtils.isBlank((String) value));
	}

	/**
	 * Merges and saves.
	 */
	@Override
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress, boolean disposeProgressOnSuccess) {
		Contact keep = contacts[kept];
		Contact other = contacts[1 - kept];
		merge(keep, other);
		boolean result = super.commitChanges(closeFrame, progress, disposeProgressOnSuccess);
		if (!result) {
			getContext().rollbackChangesLocally();
			return false;
		}
		for (ContactListController list : controllerManager().getListControllersOfType(ContactListController.class)) {
			list.updateList();
		}
		return true;
	}

	private void merge(Contact keep, Contact other) {
		for (int i = 0; i < PROPERTIES.size(); i++) {
			if (chosen[i] != kept) {
				keep.setValueForKey(PROPERTIES.get(i), other.getValueForKey(PROPERTIES.get(i)));
			}
		}

		moveRelated(other, keep, CONTACT_RELATIONS);

		// relations between the two contacts go; the others follow the kept contact
		for (ContactRelation relation : new ArrayList<ContactRelation>(other.getFromContacts())) {
			if (relation.getToContact() == keep) {
				getContext().deleteObjects(relation);
			} else {
				relation.setFromContact(keep);
			}
		}
		for (ContactRelation relation : new ArrayList<ContactRelation>(other.getToContacts())) {
			if (relation.getFromContact() == keep) {
				getContext().deleteObjects(relation);
			} else {
				relation.setToContact(keep);
			}
		}

		// a field the kept contact already has a value for keeps that value
		for (CustomField field : new ArrayList<CustomField>(other.getCustomFields())) {
			boolean hasField = false;
			for (CustomField keptField : keep.getCustomFields()) {
				hasField |= keptField.getCustomFieldType() != null && keptField.getCustomFieldType().equals(field.getCustomFieldType());
			}
			if (hasField) {
				getContext().deleteObjects(field);
			} else {
				field.setRelatedObject(keep);
			}
		}

		// tags the kept contact already has are not doubled
		for (ContactTagRelation relation : new ArrayList<ContactTagRelation>(other.getTaggingRelations())) {
			if (keep.getTags().contains(relation.getTag())) {
				getContext().deleteObjects(relation);
			} else {
				relation.setValueForKey("taggedContact", keep);
			}
		}

		Student otherStudent = other.getStudent();
		if (otherStudent != null) {
			if (keep.getStudent() == null) {
				other.setStudent(null);
				keep.setStudent(otherStudent);
			} else {
				moveRelated(otherStudent, keep.getStudent(), STUDENT_RELATIONS);
			}
		}
		Tutor otherTutor = other.getTutor();
		if (otherTutor != null) {
			if (keep.getTutor() == null) {
				other.setTutor(null);
				keep.setTutor(otherTutor);
			} else {
				moveRelated(otherTutor, keep.getTutor(), TUTOR_RELATIONS);
			}
		}
		keep.setIsStudent(keep.getStudent() != null);
		keep.setIsTutor(keep.getTutor() != null);
		keep.setModifiedOn(new Date());

		getContext().deleteObjects(other);
	}

	@SuppressWarnings("unchecked")
	private static void moveRelated(PersistentObject from, PersistentObject to, String[][] relations) {
		for (String[] relation : relations) {
			Object related = from.getValueForKey(relation[0]);
			if (related instanceof List) {
				for (PersistentObject record : new ArrayList<PersistentObject>((List<PersistentObject>) related)) {
					record.setValueForKey(relation[1], to);
				}
			}
		}
	}

	/**
	 * Row 0 picks the record kept, the other rows hold the compared properties: title, then the
	 * value of each contact.
	 */
	private class DedupeTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return PROPERTIES.size() + 1;
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "" : "Contact " + column;
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (row == 0) {
				return column == 0 ? "Keep this record" : Boolean.valueOf(kept == column - 1);
			}
			if (column == 0) {
				return TITLES.get(row - 1);
			}
			Object value = contacts[column - 1].getValueForKey(PROPERTIES.get(row - 1));
			return value instanceof Date ? DateFormatter.formatDate((Date) value) : value;
		}
	}
}
