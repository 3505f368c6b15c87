/*
 * Collects the attachment relations of a document, or of one document version, and opens one list
 * window for each kind of attached record, filtered to the attached ids. Each constructor picks a
 * set of relations: those pinned to one version, those with no version, or all of the document's
 * relations. setEntitiesId groups them by entity identifier into id lists. showRelatedRecords then
 * turns each group into an id filter on the matching list controller. An identifier with no
 * matching case throws IllegalArgumentException.
 */
package ish.oncourse.controller.entity;

import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.controller.ListController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * This class shows records wich are related to attachemnts records. For example, for <code> AttachmentRelation </code>
 * with tuple<Entity name; entity id>: (Course, 1), (Course, 5), (Student, 11) then this class open a new windows with a
 * list of record wich has ID=1,5 and shows all records which has the ID=11
 *
 */
public class AttachableEntitiesHandler {
	/**
	 * These values are the case labels in showRelatedRecords, so a relation's entity identifier
	 * must equal one of them exactly to be shown.
	 */
	private static final String CERTIFICATE = "Certificate";
	private static final String CONTACT = "Contact";
	private static final String COURSE = "Course";
	private static final String COURSE_CLASS = "CourseClass";
	private static final String ENROLMENT = "Enrolment";
	private static final String INVOICE = "Invoice";
	private static final String ROOM = "Room";
	private static final String SITE = "Site";
	private static final String SESSION = "Session";
	private static final String STUDENT = "Student";
	private static final String TUTOR = "Tutor";
	private static final String TAG = "Tag";

	/**
	 * Entity identifier to record ids, filled once by a constructor; relations (Course,1),
	 * (Course,5), (Student,11) give {Course=[1,5], Student=[11]}.
	 */
	private Map<String, List<Long>> entitiesId;

	public AttachableEntitiesHandler(DocumentVersion version) {
		entitiesId = new HashMap<String, List<Long>>();
		// Both conditions must hold: the relation belongs to the version's document and is pinned
		// to this exact version.
		Expression exp = AttachmentRelation.DOCUMENT.eq(version.getDocument()).andExp(
				AttachmentRelation.DOCUMENT_VERSION.eq(version));
		SelectQuery<AttachmentRelation> sq = SelectQuery.query(AttachmentRelation.class, exp);
		List<AttachmentRelation> list = version.getContext().select(sq);
		setEntitiesId(list);
	}

	/**
	 * True selects, by a database query, only relations whose version is null; false takes every
	 * relation of the document through its relationship, pinned or not. The Boolean is unboxed, so
	 * passing null throws NullPointerException.
	 */
	public AttachableEntitiesHandler(Document document, Boolean isRelatedMostToVersion) {
		entitiesId = new HashMap<String, List<Long>>();
		List<AttachmentRelation> list;
		if (isRelatedMostToVersion) {
			Expression exp = AttachmentRelation.DOCUMENT.eq(document).andExp(
					AttachmentRelation.DOCUMENT_VERSION.isNull());
			SelectQuery<AttachmentRelation> sq = SelectQuery.query(AttachmentRelation.class, exp);
			list = document.getContext().select(sq);
		} else {
			list = document.getAttachmentRelations();
		}
		setEntitiesId(list);
	}

	/**
	 * Adds each relation's id in list order, creating the id list the first time an identifier
	 * appears; a repeated id is added again.
	 */
	private void setEntitiesId(List<AttachmentRelation> list) {
		for (AttachmentRelation record : list) {
			if (!entitiesId.containsKey(record.getEntityIdentifier())) {
				entitiesId.put(record.getEntityIdentifier(), new ArrayList<Long>());
			}
			entitiesId.get(record.getEntityIdentifier()).add(record.getEntityRecordId());
		}
	}

	public void showRelatedRecords() {
		// With no relations nothing is opened.
		if (entitiesId.size() == 0) {
			return;
		}
		// One window per entity type; HashMap order decides which opens first, so that order is
		// not fixed.
		for (String entityName : entitiesId.keySet()) {
			ListController listController;
			switch (entityName) {
			case CERTIFICATE:
				listController = new CertificateListController();
				listController.setFindFilter(Certificate.ID.in(entitiesId.get(entityName)));
				break;
			case CONTACT:
				listController = new ContactListController();
				listController.setFindFilter(Contact.ID.in(entitiesId.get(entityName)));
				break;
			case COURSE:
				listController = new CourseListController();
				listController.setFindFilter(Course.ID.in(entitiesId.get(entityName)));
				break;
			case COURSE_CLASS:
				// An anonymous subclass whose initSearchTree does nothing.
				listController = new ClassListController() {
					@Override
					protected void initSearchTree() {
						// search tree initialisation is skipped for this list
					}
				};
				listController.setFindFilter(CourseClass.ID.in(entitiesId.get(entityName)));
				break;
			case ENROLMENT:
				listController = new EnrolmentListController();
				listController.setFindFilter(Enrolment.ID.in(entitiesId.get(entityName)));
				break;
			case INVOICE:
				listController = new InvoiceListController();
				listController.setFindFilter(Invoice.ID.in(entitiesId.get(entityName)));
				break;
			case ROOM:
				listController = new RoomListController();
				listController.setFindFilter(Room.ID.in(entitiesId.get(entityName)));
				break;
			case SITE:
				listController = new SiteListController();
				listController.setFindFilter(Site.ID.in(entitiesId.get(entityName)));
				break;
			case SESSION:
				listController = new SessionListController();
				listController.setFindFilter(Session.ID.in(entitiesId.get(entityName)));
				break;
			case STUDENT:
				listController = new StudentListController();
				listController.setFindFilter(Student.ID.in(entitiesId.get(entityName)));
				break;
			case TUTOR:
				listController = new TutorListController();
				listController.setFindFilter(Tutor.ID.in(entitiesId.get(entityName)));
				break;
			case TAG:
				// Tag ids are shown through the tag group list controller.
				listController = new TagGroupListController();
				listController.setFindFilter(Tag.ID.in(entitiesId.get(entityName)));
				break;
			default:
				// Thrown inside the loop, so windows already opened for earlier keys stay open.
				throw new IllegalArgumentException(entityName + " is not attachable entity");
			}
			// The filter is set before components are refreshed and the list is loaded.
			listController.refreshCustomComponents();
			listController.updateList();
		}
	}

}
