/*
 * Lists Application records for searching, tagging and bulk actions. A static find-property table
 * lists the searchable fields, the column model sets the grid columns, and quick search matches
 * the start of the student's last name or the course name. Core filters split records by status,
 * with the enrol-by date separating current New and Offered applications from Expired ones.
 * Deletion is refused when any highlighted application has attachments or is not NEW. The cog menu
 * messages the distinct student contacts of the selection, and the related menu opens course,
 * contact and enrolment lists for the highlighted applications.
 */
package ish.oncourse.controller.application;

import ish.common.types.ApplicationStatus;
import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.controller.entity.CogItem;
import ish.oncourse.controller.entity.ContactListController;
import ish.oncourse.controller.entity.CourseListController;
import ish.oncourse.controller.entity.EnrolmentListController;
import ish.oncourse.controller.entity.MessageEditController;
import ish.oncourse.controller.entity.TaggableListController;
import ish.oncourse.controller.find.ApplicationRelationFactoryBuilder;
import ish.oncourse.controller.find.ApplicationRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplicationListController extends TaggableListController<Application> {
	
    // log4j logger
    private static final Logger logger = LogManager.getLogger();

	/**
	 * One table is shared by every instance and filled once by the static block at class load;
	 * getFindProperties returns it.
	 */
	private static final FindProperties FindProperties = new FindProperties<Application>(Application.class);
	
	static {
		FindProperties.add(Application.COURSE.dot(Course.NAME).getName(), "Course");
		FindProperties.add(Application.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).getName(), "Student Last name");
		FindProperties.add(Application.STUDENT.dot(Student.CONTACT).dot(Contact.FIRST_NAME).getName(), "Student First Name");
		FindProperties.add(Application.CREATED_ON.getName(), "Created on");
		FindProperties.add(Application.ENROL_BY.getName(), "Enrol by");
		FindProperties.add(Application.SOURCE.getName(), "Source");
		FindProperties.add(Application.STATUS.getName(), "Status");
		FindProperties.add(Application.CREATED_BY_USER.dot(SystemUser.LOGIN).getName(), "Created by");
		FindProperties.add(Application.FEE_OVERRIDE.getName(), "Fee override");
		// Both tag entries are plain keys rather than Application property paths.
		FindProperties.add("tag_find_prop", "Tagged with");
		FindProperties.add("any_tag_find_prop", "Tagged with (including children)");
		// The Notes entry adds a qualifier keeping only note relations whose entity identifier
		// equals "Application".
		FindProperties.add(Application.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName(), "Notes", 
				Application.NOTE_RELATIONS.dot(NoteRelation.ENTITY_IDENTIFIER).eq(Application.class.getSimpleName()));
	}
	
	public ApplicationListController() {
		super(Application.class, true, true, true);
	}

	public ApplicationListController(CayenneContext context, SavedFind sf) {
		super(Application.class, context, true, true, true, sf);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
        model.addColumn(new PersistentObjectTableColumn(Application.SOURCE.getName(), "Source"));
        // The student column uses the raw path segment "full_name", and the status column uses the
        // key "app_status_for_list", which is not an Application property constant.
        model.addColumn(new PersistentObjectTableColumn(Application.STUDENT.dot(Student.CONTACT).dot("full_name").getName(), "Student"));
        model.addColumn(new PersistentObjectTableColumn(Application.COURSE.dot(Course.NAME).getName(), "Course"));
        model.addColumn(new PersistentObjectTableColumn(Application.CREATED_ON.getName(), "Date of application"));
        model.addColumn(new PersistentObjectTableColumn("app_status_for_list", "Status"));
        model.addColumn(new PersistentObjectTableColumn(Application.FEE_OVERRIDE.getName(), "Fee Override"));
        return model;
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Both tests are case-insensitive prefix matches joined by OR; for "sm" a student named
		// Smith or a course named "Small business" both match.
		setFindFilter(Application.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).startsWithIgnoreCase(searchString)
                .orExp(Application.COURSE.dot(Course.NAME).startsWithIgnoreCase(searchString)));
	}

	@Override
	public FindProperties getFindProperties() {
		return FindProperties;
	}

    @Override
    protected void initActions() {
        // Actions are set up under the APPLICATION key code.
        super.initActions(KeyCode.APPLICATION);
    }

	@Override
	public String getEntityName() {
		return "Application";
	}
	
	@Override
	public boolean canDeleteHighlightedRecords() {
		// One blocking record refuses deletion for the whole selection, and the parent check runs
		// only when none blocks; an empty selection goes straight to the parent check.
		for (Application application : highlightedRecords()) {
			if (application.getAttachmentRelations().size() > 0 || !ApplicationStatus.NEW.equals(application.getStatus())) {
				return false;
			}
		}
		return super.canDeleteHighlightedRecords();
	}
	
	/**
	 * Add application entity type to capability of putting tags.
	 *
	 * @see ish.oncourse.controller.entity.TaggableListController#getTagObjectEntityIdentifiers()
	 */
	@Override
	public ArrayList<TaggableClasses> getTagObjectEntityIdentifiers() {
		// A fresh list is returned on each call, holding only the APPLICATION taggable class.
		ArrayList<TaggableClasses> result = new ArrayList<TaggableClasses>();
		result.add(TaggableClasses.APPLICATION);
		return result;
	}
	
	@Override
	protected void initSearchTree() {
		super.initSearchTree();
		addTaggableType(Application.class, null);
	}
	
	@Override
	protected void initCoreFilters() {
		// One timestamp is shared by all filters, so the New, Offered and Expired boundaries match
		// exactly and stay fixed until the filters are rebuilt.
		Date currentDate = new Date();
		// New and Offered include a null enrol-by date. For example a NEW application with
		// enrol-by yesterday falls under Expired, while one with no enrol-by date stays under New
		// and never expires.
		SearchTreeNode newStatus = new SearchTreeNode("New", Application.STATUS.eq(ApplicationStatus.NEW)
				.andExp(Application.ENROL_BY.gte(currentDate).orExp(Application.ENROL_BY.isNull())));
		
		SearchTreeNode offeredStatus = new SearchTreeNode("Offered", Application.STATUS.eq(ApplicationStatus.OFFERED)
				.andExp(Application.ENROL_BY.gte(currentDate).orExp(Application.ENROL_BY.isNull())));
		
		SearchTreeNode acceptedStatus = new SearchTreeNode("Accepted", Application.STATUS.eq(ApplicationStatus.ACCEPTED));
		
		SearchTreeNode rejectedStatus = new SearchTreeNode("Rejected", Application.STATUS.eq(ApplicationStatus.REJECTED));
		
		SearchTreeNode withdrawnStatus = new SearchTreeNode("Withdrawn", Application.STATUS.eq(ApplicationStatus.WITHDRAWN));
		
		// The chain groups as (NEW or OFFERED) and enrol-by before now, because andExp wraps the
		// whole OR expression.
		SearchTreeNode expiredStatus = new SearchTreeNode("Expired", Application.STATUS.eq(ApplicationStatus.NEW)
				.orExp(Application.STATUS.eq(ApplicationStatus.OFFERED)).andExp(Application.ENROL_BY.lt(currentDate)));
		
		// add all needed nodes
		addCustomSearchNode(newStatus, true);
		addCustomSearchNode(offeredStatus, true);
		addCustomSearchNode(acceptedStatus, true);
		addCustomSearchNode(rejectedStatus, true);
		addCustomSearchNode(withdrawnStatus, true);
		// Expired is added with false, unlike the other five nodes.
		addCustomSearchNode(expiredStatus, false);
	}
	
	@Override
	public JMenu getRelatedItemsMenu() {
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<RelatedRecordsType> factory = new ApplicationRelationFactoryBuilder().build(this);
		
		JMenu menu = new JMenu(getFindRelatedLabel());
		// The menu is disabled when nothing is highlighted; each item pairs a target list
		// controller with the factory's expression for one related type.
		menu.setEnabled(highlightedRecordsCount() > 0);		

		CogItem cogItem = relatedRecordsHandler.createCogItem(CourseListController.class, factory.get(RelatedRecordsType.COURSES)); 
		cogItem.setText(RelatedRecordsType.COURSES.getTitle());
		menu.add(cogItem);
		
		cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(RelatedRecordsType.CONTACTS)); 
		cogItem.setText(RelatedRecordsType.CONTACTS.getTitle());
		menu.add(cogItem);
		
		cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class, factory.get(RelatedRecordsType.ENROLMENTS)); 
		cogItem.setText(RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);
		
		return menu;
	}
	
	@Override
	public List<JMenuItem> getCogMenuItems() {
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		// The count is of highlighted applications, not distinct contacts. It is read when the
		// menu is built, so 1 gives "Send message to 1 contact" and 3 gives "Send message to 3
		// contacts".
		int count = highlightedRecordsCount();
		CogItem cogItem = new CogItem(new IActionStrategy() {
			
			@Override
			public void execute(EventObject event) {
				sendMessages();
			}
		}, null);
		cogItem.setEnabled(count > 0);
		cogItem.setText(String.format("Send message to %s contact%s", count, (count != 1 ? "s" : "")));
		cogItems.add(cogItem);
		

		cogItems.add(getSendEmailFromTemplateMenu());
		
		return cogItems;
	}
	
	
	/**
	 * Builds a list of contacts without repeats, using List.contains and therefore equals. The
	 * editor is opened in a new dedicated context with a null parent.
	 */
	private void sendMessages() {
		List<Application> applications = highlightedRecords();
		List<Contact> contacts = new ArrayList<Contact>();
		for (Application application : applications) {
			// An application whose student or contact lookup throws is left out rather than
			// stopping the whole send.
			try{
				// filter duplicate contacts
				Contact c = application.getStudent().getContact();
				if (!contacts.contains(c)) {
					contacts.add(c);
				}	
			} catch (Exception e) {
				// skip applications whose student contact can't be resolved
			}
		}
		new MessageEditController(null, ContextManager.getNewDedicatedContext(), contacts);
	}


	@Override
	public Contact getMessageRecipient(Application record) {
		// The recipient is the student's contact, the same link sendMessages follows.
		return record.getStudent().getContact();
	}
	
}
