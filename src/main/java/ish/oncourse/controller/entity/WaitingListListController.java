/*
 * Lists waiting-list records and offers actions on the highlighted ones: messaging their students'
 * contacts, opening an enrolment controller with one enrolment per student, and finding the
 * related contacts. The columns, search fields and quick search all reach the contact through the
 * student relation. Records are prefetched along the same student, contact and course paths. Both
 * menus are built from the highlight count at the time they are requested, while the actions
 * reread the highlighted records only when they run.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.qe.main.QEMainController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;

public class WaitingListListController extends ListController<WaitingList> {

	public WaitingListListController(CayenneContext cc, SavedFind sf) {
		super(WaitingList.class, cc, true, true, true, sf);
	}

	public WaitingListListController() {
		super(WaitingList.class, true, true, true);
	}

	@Override
	public List<JMenuItem> getCogMenuItems() {
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		final int count = highlightedRecordsCount();
		CogItem cog1 = new CogItem(new IActionStrategy() {
			public void execute(EventObject e) {
				sendMessages();
			}
		}, null);
		cog1.setEnabled(count > 0);
		cog1.setText("Send message to " + count + " contact" + (count != 1 ? "s" : ""));
		cogItems.add(cog1);
		cogItems.add(getSendEmailFromTemplateMenu());
		cogItems.add(null);

		CogItem cogEnrol = new CogItem(new IActionStrategy() {
			public void execute(EventObject e) {
				enrolStudents();
			}
		}, null);
		
		cogEnrol.setEnabled(count > 0);
		cogEnrol.setText("Enrol " + count + " highlighted student" + (count > 1 ? "s" : ""));
		cogItems.add(cogEnrol);
		
		return cogItems;
	}
	
	/**
	 * Collects the distinct contacts of the highlighted records' students in first-seen order; a
	 * record whose student or contact lookup throws is left out. The message editor gets a new
	 * dedicated context, not this list's context.
	 */
	private void sendMessages() {
		List<WaitingList> waitingLists = highlightedRecords();
		List<Contact> contacts = new ArrayList<Contact>();
		for (WaitingList wl : waitingLists) {
			try {
				Contact c = wl.getStudent().getContact_2();
				if (!contacts.contains(c)) {
					contacts.add(c);
				}
			} catch (Exception e) {
			}
		}

		new MessageEditController(null, ContextManager.getNewDedicatedContext(), contacts);
	}
	
	/**
	 * Maps each student contact to a course, but only for waiting lists whose course has current
	 * classes; a contact with two qualifying waiting lists keeps only the course put last. With no
	 * qualifying record a dialog is shown and no enrolment controller is created.
	 */
	private void enrolStudents() {
		List<WaitingList> waitingLists = highlightedRecords();
		Map<Contact, Course> studentCouseMap = new HashMap<Contact, Course>();
		for (WaitingList waitingList : waitingLists) {
			if(waitingList.getCourse() != null && !waitingList.getCourse().getCurrentClasses().isEmpty())
				studentCouseMap.put(waitingList.getStudent().getContact_2(), waitingList.getCourse());
		}
		if (studentCouseMap.isEmpty()) {
			getFrame().createModalDialog("There are no classes currently available for specified selection.");
		} else {
			QEMainController qeController = controllerManager().createQEController();

			for (Map.Entry<Contact, Course> entry : studentCouseMap.entrySet()) {
				
				// Cayenne's localObject gives the instance of each record registered in the
				// enrolment controller's own context, which is the context the new enrolment is
				// created in.
				Contact contact = (Contact) qeController.getContext().localObject(entry.getKey());
				Course course = (Course) qeController.getContext().localObject(entry.getValue());
				
				qeController.createEnrolmentForContactAndCourse(contact, course);
			}
		}
	}

	@Override
	protected String[] getPrefetches() {
		return new String[] { "student", "student.contact", "course" };
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		final PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(
				WaitingList.class);

		model.addColumn(new PersistentObjectTableColumn("createdOn", "Created on"));
		model.addColumn(new PersistentObjectTableColumn("student.contact.full_name", "Student name"));
		model.addColumn(new PersistentObjectTableColumn("course.name", "Course name"));
		model.addColumn(new PersistentObjectTableColumn("course.code", "Course code"));
		model.addColumn(new PersistentObjectTableColumn("studentNotes", "Student requirements"));

		return model;
	}

	public static FindProperties findProperties() {
		FindProperties p = new FindProperties(WaitingList.class);
		p.add("createdOn");
		p.add("student.contact.lastName", "Student last name");
		p.add("student.contact.state", "State");
		p.add("studentPhones", "Phone number");
		p.add("student.contact.postcode", "Postcode");
		p.add("course.name", "Course name");
		p.add("course.code", "Course code");
		return p;
	}

	@Override
	public String getEntityName() {
		return "Waiting List";
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.WAITING_LIST);

	}

	@Override
	public List<String> getReportableEntities() {
		String entityName = getContext().getEntityResolver().lookupObjEntity(WaitingList.class).getName();
		return Collections.singletonList(entityName);
	}
	
	@Override
	public void setQuickSearchText(String searchString) {
		// Case-insensitive prefix match on the student's contact last name, so "smi" matches
		// "Smith".
		setFindFilter(WaitingList.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).startsWithIgnoreCase(searchString));
	}
	
	@Override
	public JMenu getRelatedItemsMenu() {
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		// With no highlighted records the menu is disabled.
		JMenu menu = new JMenu("Find related to " + highlightedRecordsCount() + " selected waiting list" + (highlightedRecordsCount() > 1 ? "s" : ""));
		menu.setEnabled(highlightedRecordsCount() > 0);

			// The ids are read inside the Callable, so they reflect the highlight at the time the
			// expression is evaluated. It selects contacts whose student has a waiting list among
			// those ids.
			Callable<Expression> cotactExp = new Callable<Expression>() {
				public Expression call() throws Exception {
					return Contact.STUDENT.dot(Student.WAITING_LISTS).dot(WaitingList.ID).in(highlightedRecordsIds());
				}
			};
			CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, cotactExp);
			cogItem.setText("Contacts");
			menu.add(cogItem);
		return menu;
	}

	@Override
	public Contact getMessageRecipient(WaitingList record) {
		return record.getStudent().getContact_2();
	}
}
