/*
 * Imports students, tutors, sites, rooms, courses, classes and mailing lists from an XML stream
 * into Cayenne entities as a SAX handler. startElement creates an entity for each record element
 * and pushes it on a stack, and characters collects the element text. endElement either passes a
 * field's text to processElement, which sets a property on the top record, or finishes the record
 * by validating, committing and popping it. Committed students, tutors and rooms are remembered by
 * import id so later classes can link to them. setCounter and setLogFile must run before parsing,
 * because they create the id maps and the error log writer.
 */
package ish.oncourse.util.xmlimport;

import ish.common.types.AvetmissStudentDisabilityType;
import ish.common.types.AvetmissStudentEnglishProficiency;
import ish.common.types.AvetmissStudentIndigenousStatus;
import ish.common.types.AvetmissStudentLabourStatus;
import ish.common.types.AvetmissStudentPriorEducation;
import ish.common.types.AvetmissStudentSchoolLevel;
import ish.common.types.ClassFundingSource;
import ish.common.types.DeliveryMode;
import ish.common.types.NodeSpecialType;
import ish.common.types.NodeType;
import ish.common.types.TypesUtil;
import ish.math.Money;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Language;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.util.EnumUtil;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.ObjectIdQuery;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gets its events from a SAX parser and keeps its parse state in instance fields, so each instance
 * handles a single document at a time.
 */
final class ImportXMLHandler extends DefaultHandler implements ContentHandler {

	/**
	 * Logger.
	 */
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Set by setCounter. The total is the divisor for the progress percentage, and the per-type
	 * values appear only in the endDocument summary.
	 */
	protected int expectedTotalCount = 0;
	protected int expectedStudentCount = 0;
	protected int expectedRoomCount = 0;
	protected int expectedTutorCount = 0;
	protected int expectedCourseCount = 0;
	protected int expectedClassCount = 0;
	protected int expectedEnrolmentCount = 0;
	protected int expectedSiteCount = 0;

	/**
	 * Replaced by commitAndCreateNewContextWhenObjectsInContextExceed, so cached entities from an
	 * earlier context are moved in with localObject before they are set on new records.
	 */
	private CayenneContext context = null;
	private BufferedWriter logFileOut = null;
	private String currentElementName = null;

	/**
	 * Taken from the id attribute of the latest recognised element that has one. It is cleared
	 * after each mailing list, tutor, student, site and room finishes, and it is the key for the
	 * id maps.
	 */
	private String localID = null;

	/**
	 * Raised once when each mailing list, tutor, student, class, course, room or site starts.
	 * Contacts and enrolments are not counted. It drives the commit threshold and the per-second
	 * rate.
	 */
	private int objectsInContextCount = 0;

	/**
	 * Counts every recognised element except studentList and tutorList, and is the numerator of
	 * the progress percentage.
	 */
	private int totalCurrentCount = 0;
	private int studentRecordCount = 0;
	private int siteRecordCount = 0;
	private int tutorRecordCount = 0;
	private int courseRecordCount = 0;
	private int classRecordCount = 0;
	private int roomRecordCount = 0;
	private int enrolmentRecordCount = 0;

	/**
	 * The most recently started site. It is never cleared, so each later room element is attached
	 * to it.
	 */
	private Site site;
	/**
	 * The most recently started course. It stays set after the course ends, so following class
	 * elements become classes of this course.
	 */
	private Course course;

	/**
	 * The record currently being filled is always on top. Field elements write to it, and record
	 * end elements pop it.
	 */
	private Stack<PersistentObject> currentRecordStack = new Stack<PersistentObject>();
	/**
	 * Matches the year-month-day text that date fields must use, for example 2000-01-31.
	 */
	private static final SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Also matches the empty string, which then fails Integer.valueOf and is reported as not
	 * found.
	 */
	private static final String DIGITAL_REGEX = "\\d*";

	/**
	 * Progress frame.
	 */
	private ProgressComponent progressFrame;

	/**
	 * Maps from import ids to the ids of saved rooms, students and tutors.
	 */
	private HashMap<String, ObjectId> roomMap;
	/**
	 * Stores the numeric primary key rather than the ObjectId, because class imports query
	 * students with Student.ID.in over these values.
	 */
	private HashMap<String, Long> studentMap;
	private HashMap<String, ObjectId> tutorMap;

	/**
	 * Map used to store local room ids and corresponding room objects These
	 * rooms are stored temporarily until the corresponding site object is
	 * determined, at which point the rooms are mapped to their local IDs.
	 */
	private HashMap<PersistentObject, String> roomContextMap = new HashMap<PersistentObject, String>();

	/**
	 * Variables for tracking progress speed
	 */
	private static Date timeMarker = new Date();
	/**
	 * Static, so the one-second progress throttle and the rate baseline are shared by every
	 * handler instance.
	 */
	private static int previousObjectsInContext = 0;

	/**
	 * Collections for searching through existing entitles without requiring
	 * Cayenne calls.
	 */
	private Map<Integer, Country> countries = new Hashtable<Integer, Country>();
	/**
	 * Languages are keyed by ABS code, and mailing lists by the name taken from their id attribute
	 * once they commit.
	 */
	private Map<String, Language> languages = new Hashtable<String, Language>();
	private Map<String, Tag> mailingLists = new Hashtable<String, Tag>();

	/**
	 * The taxes a class gets when its GST field is true or otherwise, resolved once in
	 * startDocument.
	 */
	private Tax defaultGSTTax;
	private Tax defaultNonGSTTax;

	/**
	 * Non-null only while a class element is open. It maps a student import id to a student
	 * primary key, so a repeated studentId yields a single enrolment.
	 */
	private Map<String, Long> enrolledStudents = null;
	/**
	 * Collects the text of the element most recently started, and is reset on every start tag.
	 */
	private StringBuffer charactersBuffer = null;

	/**
	 * Becomes true only after an error line is written to the log file.
	 */
	private boolean hasErrors = false;

	/**
	 * Receive notification of the beginning of the document.
	 */
	@Override
	public final void startDocument() {
		logger.info("XML import started");
		// All imported objects are created in this dedicated context until a commit swaps it for a
		// new one.
		context = ContextManager.getNewDedicatedContext();

		progressFrame = ProgressComponent.createProgressFrame(false);
		progressFrame.display();

		// build country cache
		List<Country> countryList = context.select(SelectQuery.query(Country.class));
		// Keyed by SACC code. Where two countries share a code, the one listed later replaces the
		// earlier one.
		for (Country country : countryList) {
			countries.put(country.getSaccCode(), country);
		}
		// build language cache
		List<Language> languageList = context.select(SelectQuery.query(Language.class));
		for (Language lang : languageList) {
			languages.put(lang.getAbsCode(), lang);
		}
		// build tax cache
		defaultGSTTax = Tax.getDefaultTax(context);
		// Takes the first non-GST tax in the map's iteration order. If every tax is GST, the
		// non-GST default stays null.
		Map<String, Tax> taxes = Tax.getTaxes();
		Iterator<Tax> it = taxes.values().iterator();
		while (it.hasNext() && defaultNonGSTTax == null) {
			Tax tax = it.next();
			if (!tax.getIsGSTTaxType()) {
				defaultNonGSTTax = tax;
			}
		}
	}

	/**
	 * Receive notification of the end of the document.
	 */
	@Override
	public final void endDocument() {
		// Compares the running counters with the expected totals from setCounter.
		logger.warn("XML import finished");
		logger.warn("Imported succesfully {} students out of {}", studentRecordCount, expectedStudentCount);
		logger.warn("Imported succesfully {} tutors out of {}", tutorRecordCount, expectedTutorCount);
		logger.warn("Imported succesfully {} sites out of {}", siteRecordCount, expectedSiteCount);
		logger.warn("Imported succesfully {} rooms out of {}", roomRecordCount, expectedRoomCount);
		logger.warn("Imported succesfully {} courses out of {}", courseRecordCount, expectedCourseCount);
		logger.warn("Imported succesfully {} classes out of {}", classRecordCount, expectedClassCount);
		logger.warn("Imported succesfully {} enrolments out of {}", enrolmentRecordCount, expectedEnrolmentCount);
		// The frame was created in startDocument, so a parse that never started the document
		// cannot close it here.
		progressFrame.dispose();
	}

	/**
	 * Receive notification of the beginning of an element.
	 * 
	 * Here we handle creating the record we want to create. NOTE: endElement
	 * triggers when we complete importing of one record.
	 */
	@Override
	public final void startElement(String namespace, String localname, String elementName, Attributes attributes) {

		// Field elements are identified later by this name, and processElement ignores text once
		// it is null.
		this.currentElementName = elementName;
		if (elementName == null)
			return;

		// Every start tag drops earlier text, so a field's buffer holds only its own content when
		// it ends.
		this.charactersBuffer = new StringBuffer();

		// Other elements are fields. They get a buffer but create no record and leave the counters
		// alone.
		if (!"contact".equals(elementName) && !"student".equals(elementName) && !"tutor".equals(elementName) && !"class".equals(elementName)
				&& !"course".equals(elementName) && !"enrolment".equals(elementName) && !"room".equals(elementName) && !"session".equals(elementName)
				&& !"site".equals(elementName) && !"courseList".equals(elementName) && !"siteList".equals(elementName)
				&& !"studentList".equals(elementName) && !"tutorList".equals(elementName) && !"mailingList".equals(elementName)) {

			return; // these are all the elements we care about
		}

		// The two list wrappers are left out of the total; every other recognised element counts
		// toward the progress percentage.
		if (!"studentList".equals(elementName) && !"tutorList".equals(elementName)) {
			totalCurrentCount++;
		}

		// An element without an id keeps the previous localID, so a record without one is mapped
		// under the last id seen.
		if (attributes != null && attributes.getValue("id") != null) {
			localID = attributes.getValue("id");
		}

		// update progress at most every second, when importing students, tutors, classes or rooms
		if (("student".equals(elementName) || "tutor".equals(elementName) || "class".equals(elementName) || "room".equals(elementName))
				&& new Date().getTime() - timeMarker.getTime() > 1000) {
			// For example, 1500 objects now and 1200 at the last update give "(300 per second)".
			String speed = "(" + (objectsInContextCount - previousObjectsInContext) + " per second)";
			timeMarker = new Date();
			previousObjectsInContext = objectsInContextCount;
			switch (elementName) {
			case "student":
				// Integer arithmetic; for example 250 elements of an expected 1000 show 25
				// percent. An expected total of zero would divide by zero here.
				progressFrame.setProgress(totalCurrentCount * 100 / expectedTotalCount, "Importing student " + studentRecordCount + " " + speed);
				break;
			case "tutor":
				progressFrame.setProgress(totalCurrentCount * 100 / expectedTotalCount, "Importing tutor " + tutorRecordCount + " " + speed);
				break;
			case "class":
				progressFrame.setProgress(totalCurrentCount * 100 / expectedTotalCount, "Importing class " + classRecordCount + " " + speed);
				break;

			default:
				break;
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Importing {} {} recordCount: {}", elementName, objectsInContextCount, expectedTotalCount);
		}

		// make a space for the record
		// if record is a mailingList
		if ("mailingList".equals(elementName)) {
			// A new tag is created as a child of the first tag marked with the mailing lists
			// special type, and is named from the element's id attribute.
			objectsInContextCount++;
			List<?> list = context.select(SelectQuery.query(Tag.class, Tag.SPECIAL_TYPE.eq(NodeSpecialType.MAILING_LISTS)));
			// Without that parent tag the import stops, because the exception leaves the parser.
			if (list.size() == 0)
				throw new IllegalStateException("there is no mailing list defined in the system");
			Tag mailingList = context.newObject(Tag.class);
			mailingList.setName(localID);
			mailingList.setIsVocabulary(false);
			mailingList.setIsWebVisible(false);
			mailingList.setNodeType(NodeType.TAG);
			mailingList.setParentTag((Tag) list.get(0));
			currentRecordStack.push(mailingList);
		}
		// if record is a contact
		if ("contact".equals(elementName)) {
			// A contact record is pushed first, and a nested student or tutor element turns it
			// into that role.
			Contact contact = context.newObject(Contact.class);
			currentRecordStack.push(contact);
		}

		// if record is a tutor
		if ("tutor".equals(elementName)) {
			objectsInContextCount++;
			tutorRecordCount++;
			// Reuses the contact on top of the stack, or creates and pushes one if the stack is
			// empty, then swaps it for its tutor. Fields then go to the Tutor and are routed to
			// the contact by name.
			Contact contact = getContactForStudentOrTutor();
			contact.setIsTutor(true);
			// The contact is popped so that its tutor is the record that later field elements and
			// the end tag act on.
			currentRecordStack.pop();
			currentRecordStack.push(contact.getTutor());
		}

		// if record is a student
		if ("student".equals(elementName)) {
			objectsInContextCount++;
			studentRecordCount++;
			// Same swap as for tutors, with the Student taking the contact's place on the stack.
			Contact contact = getContactForStudentOrTutor();
			contact.setIsStudent(true);
			currentRecordStack.pop();
			currentRecordStack.push(contact.getStudent());
		}

		// if record is a class, we must create a new class for our current
		// course
		if ("class".equals(elementName)) {
			objectsInContextCount++;
			classRecordCount++;
			// Without a course seen earlier no class is pushed, although the class is still
			// counted.
			if (course != null) {
				CourseClass courseClass = context.newObject(CourseClass.class);
				courseClass.setCourse(course);

				// One place minimum and maximum are starting values, and any matching field
				// elements in the class overwrite them.
				courseClass.setMinimumPlaces(1);
				courseClass.setMaximumPlaces(1);

				currentRecordStack.push(courseClass);
				// A fresh map for each class, filled by its studentId fields and turned into
				// enrolments when the class ends.
				this.enrolledStudents = new HashMap<String, Long>();
			}
		}

		// if record is a course
		if ("course".equals(elementName)) {
			objectsInContextCount++;
			courseRecordCount++;
			// The course is kept in a field as well as on the stack, so classes that follow can be
			// attached to it.
			course = context.newObject(Course.class);
			currentRecordStack.push(course);
		}

		// if record is a room
		if ("room".equals(elementName)) {
			objectsInContextCount++;
			roomRecordCount++;
			// A room is only created under a known site. It stays uncommitted until its site's end
			// tag commits the two together.
			if (site != null) {
				Room room = context.newObject(Room.class);
				room.setSite(site);
				currentRecordStack.push(room);
			}
		}

		// if record is a Site
		if ("site".equals(elementName)) {
			objectsInContextCount++;
			siteRecordCount++;
			// Kept in a field so that rooms can be attached to it, and committed when its end tag
			// arrives.
			site = context.newObject(Site.class);
			currentRecordStack.push(site);
		}

		// if record is a Enrolment
		if ("enrolment".equals(elementName)) {
			// enrolments themselves are created from the student ids of the class
			enrolmentRecordCount++;
		}

		if (!currentRecordStack.isEmpty())
			currentRecordStack.peek();
	}

	/**
	 * Returns a contact object to be used with either a tutor or student
	 * 
	 * @return Contact
	 */
	private Contact getContactForStudentOrTutor() {
		// When the stack is not empty, its top must be a Contact, since the cast fails for any
		// other record.
		Contact contact;
		if (currentRecordStack.isEmpty()) {
			contact = context.newObject(Contact.class);
			currentRecordStack.push(contact);
		} else {
			contact = (Contact) currentRecordStack.peek();
		}
		return contact;
	}

	/**
	 * Receive notification of the end of an element.
	 * 
	 * this event completes a record's import and should trigger the creation of
	 * the record complete with all the values it's accumulated
	 */
	@Override
	public final void endElement(String namespace, String localname, String elementName) {
		// Record and list end tags finish a record, and any other tag is a field whose text is
		// applied to the top record.
		if ("contact".equals(elementName) || "student".equals(elementName) || "tutor".equals(elementName) || "class".equals(elementName)
				|| "course".equals(elementName) || "enrolment".equals(elementName) || "room".equals(elementName) || "session".equals(elementName)
				|| "site".equals(elementName) || "courseList".equals(elementName) || "siteList".equals(elementName) || "studentList".equals(elementName)
				|| "tutorList".equals(elementName) || "mailingList".equals(elementName)) {
			// Cleared so that text arriving before the next start tag cannot be applied as a
			// field.
			currentElementName = null;

			// List wrappers and records that were never pushed end here with nothing to save.
			if (currentRecordStack.isEmpty()) {
				return; // nothing to do
			}

			PersistentObject currentRecord = currentRecordStack.peek();
			logger.debug("Current record is {}", currentRecord.toString());

			// we cut context every 1000 objects and commit changes
			/* if mailingList needs to be saved */
			if ((currentRecord instanceof Tag) && "mailingList".equals(elementName)) {
				// trying to commit
				try {
					// The commit saves everything pending in the context, including classes
					// validated earlier. The context is replaced every thousandth object or when
					// objects stay uncommitted.
					commitAndCreateNewContextWhenObjectsInContextExceed(1000);
					// Cached only after a successful commit, so a student's mailingListId can
					// match only lists that were saved.
					mailingLists.put(((Tag) currentRecord).getName(), (Tag) currentRecord);
				} catch (ValidationException e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getValidationResult().toString() + ")");
					context.rollbackChangesLocally();
				} catch (Exception e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getMessage() + ")");
					context.rollbackChangesLocally();
				}

				// Every record end branch clears localID and pops, whether it was saved or not, so
				// the next record starts clean.
				localID = null;
				currentRecordStack.pop();
			}

			/* if a tutor needs to be saved */
			if ((currentRecord instanceof Tutor) && "tutor".equals(elementName)) {
				// trying to commit
				try {
					// The tutor is mapped only if this commit succeeds, since a failure jumps to
					// the catch block. A class that refers to a failed tutor logs that the tutor
					// was not found.
					commitAndCreateNewContextWhenObjectsInContextExceed(1000);
					// map tutor local id and so store cayenne id reference
					tutorMap.put(localID, currentRecord.getObjectId());
				} catch (ValidationException e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getValidationResult().toString() + ")");
					// Drops every uncommitted change in the context, not just this record, so the
					// next record starts from the saved state.
					context.rollbackChangesLocally();
				} catch (Exception e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getMessage() + ")");
					context.rollbackChangesLocally();
				}

				localID = null;
				currentRecordStack.pop();
			}

			/* if a student needs to be saved */
			if ((currentRecord instanceof Student) && "student".equals(elementName)) {
				logger.debug("Local ID: {}, firstname {}, lastname {}", localID, ((Student) currentRecord).getContact_2().getFirstName(),
						((Student) currentRecord).getContact_2().getLastName());

				// trying to commit
				try {
					// The commit gives the student a permanent id, which the next line reads
					// through getIdFromObjectId. A failed student is left unmapped, so enrolments
					// naming it are reported and skipped.
					commitAndCreateNewContextWhenObjectsInContextExceed(1000);
					// map student local id and so store cayenne id reference
					studentMap.put(localID, getIdFromObjectId(currentRecord.getObjectId()));
				} catch (ValidationException e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors. "
							+ "(" + e.getValidationResult().toString() + ")");
					context.rollbackChangesLocally();
				} catch (Exception e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getMessage() + ")");
					context.rollbackChangesLocally();
				}

				localID = null;
				currentRecordStack.pop();
			}

			/* if our record is a site that needs saving */
			if ((currentRecord instanceof Site) && "site".equals(elementName)) {
				// trying to commit
				try {
					// Commits the site together with all its rooms that were validated and kept in
					// the context.
					context.commitChanges();
					// we now have an ID for this site record so we add all the
					// rooms to that ID
					List<Room> linkedRooms = ((Site) currentRecord).getRooms();
					// Each saved room is found in roomContextMap and mapped from its import id to
					// its ObjectId, so classes can link to it through roomId.
					for (Room aRoom : linkedRooms) {
						localID = this.roomContextMap.get(aRoom);
						if (localID != null) {
							roomMap.put(localID, ((PersistentObject) aRoom).getObjectId());
						} else {
							// something has gone wrong
							writeErrorLog("Room could not be found in hash map.");
						}
					}
					// Emptied only when the commit succeeds, ready for the next site's rooms.
					roomContextMap.clear();
				} catch (ValidationException e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getValidationResult().toString() + ")");
					context.rollbackChangesLocally();
				} catch (Exception e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getMessage() + ")");
					context.rollbackChangesLocally();
				}
				localID = null;
				currentRecordStack.pop();
			}

			/*
			 * We don't create our context for rooms yet because they require
			 * that a site exists.
			 */
			if ((currentRecord instanceof Room) && "room".equals(elementName)) {
				// Rooms are not committed here, because their site is saved only when the site's
				// own end tag arrives.
				ValidationResult vr = new ValidationResult();
				// The room gets the save check here. A failing room is removed from the context
				// so it is not committed with its site.
				currentRecord.validateForSave(vr);
				if (vr.hasFailures()) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + vr.toString() + ")");
					// Removing the failing room keeps it out of the site commit, so one bad room
					// does not stop its site from saving.
					context.deleteObjects(currentRecord);
				} else {
					// Its import id is recorded now and moved into roomMap once the site commit
					// has given the room a permanent id.
					roomContextMap.put(currentRecord, localID);
				}
				localID = null;
				currentRecordStack.pop();
			}

			// Anytime our changes can be saved, we save them now and create a
			// new context
			if ((currentRecord instanceof Course) && "course".equals(elementName)) {

				try {
					// Courses use a threshold of 100. For example, when the 300th counted object
					// is a course, the context is replaced after this commit.
					commitAndCreateNewContextWhenObjectsInContextExceed(100);
				} catch (ValidationException e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getValidationResult().toString() + ")");
					context.rollbackChangesLocally();
				} catch (Exception e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getMessage() + ")");
					context.rollbackChangesLocally();
				}
				// Only the stack entry is removed; the course field still holds the course so that
				// later classes can attach to it.
				currentRecordStack.pop();
			}

			/*
			 * We now have a course and it has been saved to the database: we
			 * can save our enrolmentMap which will create relevant enrolments.
			 */
			if ((currentRecord instanceof CourseClass) && "class".equals(elementName)) {
				// Create enrolments :
				ValidationResult vr = new ValidationResult();
				// We are going to create Enrolment objects from elements in the
				// enrolledStudents map. We have to remove these enrolments
				// if the class itself is not valid
				List<Enrolment> enrolments = new ArrayList<Enrolment>();
				// Null when the class element started without a course, because the map is created
				// only alongside a class.
				if (this.enrolledStudents != null) {
					Collection<Long> ids = enrolledStudents.values();
					// A single query fetches all students listed for the class, using the primary
					// keys gathered from studentId fields.
					List<Student> students = context.select(SelectQuery.query(Student.class, Student.ID.in(ids)));
					// Enrolment creation stops at the first failure, since the class and all its
					// enrolments are deleted in that case anyway.
					for (int i = 0; i < students.size() && !vr.hasFailures(); i++) {
						Enrolment en = context.newObject(Enrolment.class);
						en.setStudent(students.get(i));
						en.setCourseClass((CourseClass) currentRecord);
						en.validateForSave(vr);
						enrolments.add(en);
					}
				}
				// The class is validated here but not committed. It is saved by the next commit
				// triggered by another record's end element, or after the parse when none follows.
				currentRecord.validateForSave(vr);
				// A failed enrolment or a failed class check removes both, so a class is never
				// saved with only part of its enrolments.
				if (vr.hasFailures()) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + vr.toString() + ")");
					// Each enrolment is unlinked from the class before deletion so the class's
					// enrolment list no longer holds it.
					for (Enrolment en : enrolments) {
						en.setCourseClass(null);
						context.deleteObjects(en);
					}
					context.deleteObjects(currentRecord);
				}

				currentRecordStack.pop();
				// Reset so that studentId text outside a class cannot reach the map.
				enrolledStudents = null;
			}

			/*
			 * If everything else is ok, contacts can be saved
			 */
			if ((currentRecord instanceof Contact) && "contact".equals(elementName)) {
				// trying to commit
				try {
					// Commits whatever the context holds, including any student or tutor records
					// still pending under this contact.
					context.commitChanges();
				} catch (ValidationException e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getValidationResult().toString() + ")");
					context.rollbackChangesLocally();
				} catch (Exception e) {
					writeErrorLog("Record not imported. " + elementName + getRecordDescription(currentRecord) + " had errors."
							+ "(" + e.getMessage() + ")");
					context.rollbackChangesLocally();
				}

				currentRecordStack.pop();
			}

			return;
		} else {

			// A field element's trimmed text is applied to the record on top of the stack.
			processElement(charactersBuffer == null ? null : charactersBuffer.toString());

			this.charactersBuffer = null;
			currentElementName = null;
		}
	}

	/**
	 * SAX may deliver a field's text in several chunks, so each chunk is appended until the end
	 * tag.
	 */
	@Override
	public void characters(char[] text, int start, int length) {
		if (this.charactersBuffer != null) {
			this.charactersBuffer.append(text, start, length);
		}
	}

	/**
	 * Save field information to the current record
	 * 
	 */
	public final void processElement(String elementText) {
		// Trimming makes, for example, "  42 " parse as the integer 42.
		if (elementText != null) {
			elementText = elementText.trim();
		}
		// Fields outside any record, or after a record end has cleared the element name, are
		// dropped.
		if (currentRecordStack.isEmpty()) {
			return;
		}
		PersistentObject currentRecord = currentRecordStack.peek();
		if (currentRecord == null)
			return; // nothins should be created
		if (currentElementName == null)
			return; // nothins should be created

		// Text made only of one to four @ characters is skipped, which leaves the property
		// unchanged.
		if (elementText.equals("@@@@") || elementText.equals("@@@") || elementText.equals("@@") || elementText.equals("@")) {
			return;
		}

		// The element name is used as the property key unless a type-specific rule maps it to
		// another name.
		String propertyKeyEquivalent = currentElementName;

		// course specific content goes here and not in a frequently called
		// handler
		if (currentRecord instanceof Course) {

			// Looks up the qualification by national code. If none is found the link is logged and
			// skipped, and the course is still imported.
			if ("qualificationNationalID".equals(currentElementName)) {
				Expression exp = Qualification.NATIONAL_CODE.eq(elementText);
				Qualification qualification = (Qualification) context.selectOne(SelectQuery.query(Qualification.class, exp));
				if (qualification != null) {
					((Course) currentRecord).setQualification(qualification);
				} else {
					writeErrorLog("Course with code '" + ((Course) currentRecord).getCode()
							+ "' could not be linked to qualification, since qualification with id '" + elementText + "' was not found.");
				}
				return; // this is an invalid field to map to
			} else if ("module".equals(currentElementName)) {
				Module module = (Module) context
						.selectOne(SelectQuery.query(Module.class, Module.NATIONAL_CODE.eq(elementText)));

				if (module != null) {
					((Course) currentRecord).addToModules(module);
				} else {
					writeErrorLog("Course with code '" + ((Course) currentRecord).getCode()
							+ "' could not be linked to module, since module with id '" + elementText + "' was not found.");
				}
				return; // this is an invalid field to map to
			} else if (ImportManager.COURSE_IGNORED_TAGS.contains(currentElementName)) {
				// Ignored course tags are dropped without an error; custom tags are renamed and
				// then set through the generic typed path below.
				return;
			} else if (ImportManager.COURSE_CUSTOM_TAGS.containsKey(currentElementName)) {
				propertyKeyEquivalent = (String) ImportManager.COURSE_CUSTOM_TAGS.get(currentElementName);
			}
		}

		// Course Class specific content
		if (currentRecord instanceof CourseClass) {
			if ("enrolment".equals(currentElementName)) {
				return;
			} else if ("studentId".equals(currentElementName)) {
				// Fetch Student Cayenne ID based on supplied student ID
				Long sId = studentMap.get(elementText);
				// Only students that were committed earlier in this import can be enrolled, so the
				// student element must come before the class.
				if (sId != null) {
					enrolledStudents.put(elementText, sId);
				} else {
					writeErrorLog("Student with id " + elementText + " not found, Enrolment will not be created");
				}
				return;
			} else if ("roomId".equals(currentElementName)) {
				// The room's ObjectId is fetched again in the current context, because the room
				// was committed in a context that may since have been replaced.
				ObjectId roomObjectId = roomMap.get(elementText);
				if (roomObjectId != null) {
					Room classRoom = (Room) Cayenne.objectForQuery(context, new ObjectIdQuery(roomObjectId));
					if (classRoom != null) {
						((CourseClass) currentRecord).setRoom(classRoom);
						return;
					}
				}
				writeErrorLog("Field not imported. Room not found for class. " + currentElementName + " -> " + elementText);
				return;
			} else if ("tutorId".equals(currentElementName)) {
				ObjectId tutorObjectId = tutorMap.get(elementText);
				if (tutorObjectId != null) {
					Tutor classTutor = (Tutor) Cayenne.objectForQuery(context, new ObjectIdQuery(tutorObjectId));
					if (classTutor != null) {
						((CourseClass) currentRecord).addToTutors(classTutor);
						return;
					}
				}
				writeErrorLog("Field not imported. Tutor not found for class. " + currentElementName + " -> " + elementText);
				return;
			} else if ("GST".equals(currentElementName)) {
				// Only the exact text "true" gives the GST tax; any other value gives the first
				// non-GST tax.
				if (elementText.equals("true")) {
					((CourseClass) currentRecord).setTax((Tax) context.localObject(defaultGSTTax));
				} else {
					((CourseClass) currentRecord).setTax((Tax) context.localObject(defaultNonGSTTax));
				}
				return;
			} else if ("deliveryModeId".equals(currentElementName)) {
				// The text must be one of the values in the export map; its key is then turned
				// into a delivery mode. Unknown values are skipped without logging.
				if (Outcome.DELIVERY_MODES_AVETMISS_EXPORT_MAP.containsValue(elementText)) {
					((CourseClass) currentRecord).setDeliveryMode(TypesUtil.getEnumForDatabaseValue(PersistentObject.getKeyForValue(elementText,
							Outcome.DELIVERY_MODES_AVETMISS_EXPORT_MAP), DeliveryMode.class));
				}
				return;
			} else if ("fundingSource".equals(currentElementName)) {
				try {
					// An unknown funding source throws IllegalArgumentException, which is caught,
					// so the field is dropped without logging.
					ClassFundingSource source = EnumUtil.enumForAvetmissValue(ClassFundingSource.class, elementText);
					((CourseClass) currentRecord).setFundingSource(source);
				} catch (IllegalArgumentException e) {

				}
				return;
			} else if (ImportManager.COURSE_CLASS_IGNORED_TAGS.contains(currentElementName)) {
				return;
			} else if (ImportManager.COURSE_CLASS_CUSTOM_TAGS.containsKey(currentElementName)) {
				propertyKeyEquivalent = (String) ImportManager.COURSE_CLASS_CUSTOM_TAGS.get(currentElementName);
			}
		}

		if (currentRecord instanceof Student) {
			if ("countrySACCid".equals(currentElementName)) {
				Integer code = null;
				try {
					// A non-numeric code such as "AU" is logged and skipped; a numeric code is
					// then looked up in the country cache.
					code = Integer.valueOf(elementText);
				} catch (NumberFormatException e) {
					writeErrorLog("Field not imported. Specified sacc country code should be digital. " + currentElementName + " -> "
							+ elementText);
					return;
				}

				Country country = countries.get(code);
				if (country == null) {
					writeErrorLog("Field not imported. Specified sacc country code not found. " + currentElementName + " -> " + elementText);
					return;
				}
				((Student) currentRecord).setCountryOfBirth((Country) context.localObject(country));

				return;
			} else if ("languageABSid".equals(currentElementName)) {
				// Looked up in the language cache by ABS code, and moved into the current context
				// before it is set.
				Language language = languages.get(elementText);
				if (language == null) {
					writeErrorLog("Field not imported. Specified abs language code not found. " + currentElementName + " -> " + elementText);
					return;
				}
				((Student) currentRecord).setLanguage((Language) context.localObject(language));
				return;
			} else if ("indigenousStatus".equals(currentElementName)) {
				AvetmissStudentIndigenousStatus indigenousStatus = null;
				try {
					// Digit-only text is read as the enum's database value, and other text as its
					// display name. Text that fits neither leaves the value null and is logged
					// below.
					if (elementText.matches(DIGITAL_REGEX))
						indigenousStatus = TypesUtil.getEnumForDatabaseValue(Integer.valueOf(elementText), AvetmissStudentIndigenousStatus.class);
					else
						indigenousStatus = TypesUtil.getEnumForDisplayName(elementText, AvetmissStudentIndigenousStatus.class);
				} catch (IllegalArgumentException e) {

				}
				if (indigenousStatus == null) {
					writeErrorLog("Field not imported. Specified indigenous status not found. " + currentElementName + " -> " + elementText);
					return;
				}
				((Student) currentRecord).setIndigenousStatus(indigenousStatus);

				return;
			} else if ("disabilityType".equals(currentElementName)) {
				AvetmissStudentDisabilityType disabilityType = null;
				try {
					if (elementText.matches(DIGITAL_REGEX))
						disabilityType = TypesUtil.getEnumForDatabaseValue(Integer.valueOf(elementText), AvetmissStudentDisabilityType.class);
					else
						disabilityType = TypesUtil.getEnumForDisplayName(elementText, AvetmissStudentDisabilityType.class);
				} catch (IllegalArgumentException e) {

				}
				if (disabilityType == null) {
					writeErrorLog("Field not imported. Specified disability type not found. " + currentElementName + " -> " + elementText);
					return;
				}
				((Student) currentRecord).setDisabilityType(disabilityType);

				return;
			} else if ("highestSchoolLevel".equals(currentElementName)) {
				AvetmissStudentSchoolLevel highestSchoolLevel = null;
				try {
					if (elementText.matches(DIGITAL_REGEX))
						highestSchoolLevel = TypesUtil.getEnumForDatabaseValue(Integer.valueOf(elementText), AvetmissStudentSchoolLevel.class);
					else
						highestSchoolLevel = TypesUtil.getEnumForDisplayName(elementText, AvetmissStudentSchoolLevel.class);
				} catch (IllegalArgumentException e) {

				}
				if (highestSchoolLevel == null) {
					writeErrorLog("Field not imported. Specified highest school level not found. " + currentElementName + " -> " + elementText);
					return;
				}
				((Student) currentRecord).setHighestSchoolLevel(highestSchoolLevel);

				return;
			} else if ("priorEducationalAchievementId".equals(currentElementName) || "priorEducationCode".equals(currentElementName)) {
				AvetmissStudentPriorEducation priorEducationCode = null;
				try {
					if (elementText.matches(DIGITAL_REGEX))
						priorEducationCode = TypesUtil.getEnumForDatabaseValue(Integer.valueOf(elementText), AvetmissStudentPriorEducation.class);
					else
						priorEducationCode = TypesUtil.getEnumForDisplayName(elementText, AvetmissStudentPriorEducation.class);
				} catch (IllegalArgumentException e) {

				}
				if (priorEducationCode == null) {
					writeErrorLog("Field not imported. Specified prior student education not found. " + currentElementName + " -> " + elementText);
					return;
				}
				((Student) currentRecord).setPriorEducationCode(priorEducationCode);

				return;
			} else if ("labourForceStatusId".equals(currentElementName) || "labourForceStatus".equals(currentElementName)) {
				AvetmissStudentLabourStatus labourForceStatus = null;
				try {
					if (elementText.matches(DIGITAL_REGEX))
						labourForceStatus = TypesUtil.getEnumForDatabaseValue(Integer.valueOf(elementText), AvetmissStudentLabourStatus.class);
					else
						labourForceStatus = TypesUtil.getEnumForDisplayName(elementText, AvetmissStudentLabourStatus.class);
				} catch (IllegalArgumentException e) {

				}
				if (labourForceStatus == null) {
					writeErrorLog("Field not imported. Specified labour status not found. " + currentElementName + " -> " + elementText);
					return;
				}
				((Student) currentRecord).setLabourForceStatus(labourForceStatus);

				return;
			} else if ("proficiencyInSpokenEnglishId".equals(currentElementName) || "englishProficiency".equals(currentElementName)) {
				AvetmissStudentEnglishProficiency englishProficiency = null;
				try {
					if (elementText.matches(DIGITAL_REGEX))
						englishProficiency = TypesUtil.getEnumForDatabaseValue(Integer.valueOf(elementText), AvetmissStudentEnglishProficiency.class);
					else
						englishProficiency = TypesUtil.getEnumForDisplayName(elementText, AvetmissStudentEnglishProficiency.class);
				} catch (IllegalArgumentException e) {

				}
				if (englishProficiency == null) {
					writeErrorLog("Field not imported. Specified profiency in spoken english not found. " + currentElementName + " -> "
							+ elementText);
					return;
				}
				((Student) currentRecord).setEnglishProficiency(englishProficiency);
				return;
			} else if ("mailingListId".equals(currentElementName)) {
				// Matches a mailing list imported earlier by its id. An unknown id is dropped
				// without logging, and a known list is added to the student's contact tags.
				Tag ml = this.mailingLists.get(elementText);
				if (ml != null) {
					((Student) currentRecord).getContact_2().addToTags(ml);
				}
				return;
			} else if (ImportManager.STUDENT_IGNORED_TAGS.contains(currentElementName)) {
				return;
			} else if (ImportManager.STUDENT_CUSTOM_TAGS.containsKey(currentElementName)) {
				// Names unknown to Student are prefixed with "contact.", so a field such as a
				// phone number that exists only on the contact is set through that key path.
				propertyKeyEquivalent = (String) ImportManager.STUDENT_CUSTOM_TAGS.get(currentElementName);
			} else if (!Student.allPropertyKeys.contains(currentElementName)) {
				propertyKeyEquivalent = "contact." + currentElementName;
			}
		}

		if (currentRecord instanceof Tutor) {
			if ("companyName".equals(currentElementName)) {
				// A company name fills the last name and marks the contact as a company only when
				// no last name is set yet. If lastName comes later, it clears the flag and
				// replaces the name.
				if (((Tutor) currentRecord).getContact_2().getLastName() == null
						|| ((Tutor) currentRecord).getContact_2().getLastName().isEmpty()) {
					((Tutor) currentRecord).getContact_2().setLastName(elementText);
					((Tutor) currentRecord).getContact_2().setIsCompany(true);
				}
				return;
			}
			// A lastName field always marks the contact as a person.
			if ("lastName".equals(currentElementName)) {
				((Tutor) currentRecord).getContact_2().setIsCompany(false);
			}
			// As for students, tutor fields unknown to Tutor are set on the linked contact through
			// a "contact." key path.
			if (!Tutor.allPropertyKeys.contains(currentElementName)) {
				propertyKeyEquivalent = "contact." + currentElementName;
			}
		}

		// Ignored and renamed contact tags are checked only for bare contact records.
		if ((!(currentRecord instanceof Tutor)) && (!(currentRecord instanceof Tutor))) {
			if (currentRecord instanceof Contact) {
				if (ImportManager.CONTACT_IGNORED_TAGS.contains(currentElementName)) {
					return;
				} else if (ImportManager.CONTACT_CUSTOM_TAGS.containsKey(currentElementName)) {
					propertyKeyEquivalent = (String) ImportManager.CONTACT_CUSTOM_TAGS.get(currentElementName);
				}
			}
		}

		// Site Specific Content
		if ((currentRecord instanceof Site) && "countryId".equals(currentElementName)) {
			// Same code check as a student's country of birth, here setting the site's country.
			Integer code = null;
			try {
				code = Integer.valueOf(elementText);
			} catch (NumberFormatException e) {
				writeErrorLog("Field not imported. Specified sacc country code should be digital. " + currentElementName + " -> "
						+ elementText);
				return;
			}
			Country country = countries.get(code);
			if (country == null) {
				writeErrorLog("Field not imported. Specified sacc country code not found. " + currentElementName + " -> " + elementText);
				return;
			}
			((Site) currentRecord).setCountry((Country) context.localObject(country));
			return;
		}

		/*
		 * Automatic handling tries to assume the type needed, using getDataTypeForKey
		 * This is fairly straightforward
		 */
		Class<?> dataType = PersistentObject.getDataTypeForKey(currentRecord.getClass(), propertyKeyEquivalent);
		// The property type decides how the text is converted. A key without a known type is
		// logged as an unknown tag.
		if (dataType == null) {
			writeErrorLog("Field not imported. Unknown tag for " + currentRecord.getClass().getName() + getRecordDescription(currentRecord)
					+ ". " + currentElementName + " -> " + elementText);
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Element Text is: {}", elementText);
			if (String.class.isAssignableFrom(dataType)) {
				logger.debug("{} is a String", currentElementName);
			} else if (Date.class.isAssignableFrom(dataType)) {
				logger.debug("{} is a Date", currentElementName);
			} else if (Boolean.class.isAssignableFrom(dataType)) {
				logger.debug("{} is a Boolean", currentElementName);
			} else if (java.lang.Integer.class.isAssignableFrom(dataType)) {
				logger.debug("{} is an Integer", currentElementName);
			} else if (java.math.BigDecimal.class.isAssignableFrom(dataType)) {
				logger.debug("{} is an BigDecimal", currentElementName);
			} else if (Money.class.isAssignableFrom(dataType)) {
				logger.debug("{} is Money", currentElementName);
			} else if (java.lang.Float.class.isAssignableFrom(dataType)) {
				logger.debug("{} is Float", currentElementName);
			}
		}

		// Each branch below returns after trying to set the value, so a parse error is logged but
		// never reaches the invalid type message.
		if (String.class.isAssignableFrom(dataType)) {
			currentRecord.setValueForKey(propertyKeyEquivalent, elementText);
			return; // value is set properly
		} else if (Date.class.isAssignableFrom(dataType)) {
			try {
				// A parse failure leaves the property unset and logs the record and the text.
				java.util.Date formattedDate = simpleDateFormatter.parse(elementText);
				currentRecord.setValueForKey(propertyKeyEquivalent, formattedDate);
			} catch (ParseException e) {
				writeErrorLog("Field not imported. Date parsing error. " + currentRecord.getClass().getName() + getRecordDescription(currentRecord)
						+ ". " + currentElementName + " -> " + elementText);
			}
			return; // value is set properly
		} else if (Boolean.class.isAssignableFrom(dataType)) {
			// Empty text clears the value. Otherwise only "true", in any letter case, gives true,
			// and any other text, such as "yes", gives false.
			currentRecord.setValueForKey(propertyKeyEquivalent, (elementText != null && elementText.isEmpty()) ? null : Boolean.valueOf(elementText));
			return; // value is set properly
		} else if (java.lang.Integer.class.isAssignableFrom(dataType)) {
			try {
				currentRecord.setValueForKey(propertyKeyEquivalent, Integer.valueOf(elementText));
			} catch (NumberFormatException e) {
				writeErrorLog("Field not imported. Number parsing error. " + currentRecord.getClass().getName() + getRecordDescription(currentRecord)
						+ ". " + currentElementName + " -> " + elementText);
			}
			return; // value is set properly
		} else if (java.lang.Long.class.isAssignableFrom(dataType)) {
			try {
				currentRecord.setValueForKey(propertyKeyEquivalent, Long.valueOf(elementText));
			} catch (NumberFormatException e) {
				writeErrorLog("Field not imported. Long value parsing error. " + currentRecord.getClass().getName() + getRecordDescription(currentRecord)
						+ ". " + currentElementName + " -> " + elementText);
			}
			return; // value is set properly
		} else if (java.math.BigDecimal.class.isAssignableFrom(dataType)) {
			try {
				// Parsed through a double, so for example "12.50" becomes 12.5 and "1e3" becomes
				// 1000.0.
				currentRecord.setValueForKey(propertyKeyEquivalent, BigDecimal.valueOf(Double.parseDouble(elementText)));
			} catch (NumberFormatException e) {
				writeErrorLog("Field not imported. Decimal number parsing error. " + currentRecord.getClass().getName()
						+ getRecordDescription(currentRecord) + ". " + currentElementName + " -> " + elementText);
			}
			return; // value is set properly
		} else if (Money.class.isAssignableFrom(dataType)) {
			try {
				// The Money constructor reads the decimal text, and text that is not a number is
				// logged.
				currentRecord.setValueForKey(propertyKeyEquivalent, new Money(elementText));
			} catch (NumberFormatException e) {
				writeErrorLog("Field not imported. Decimal number parsing error. " + currentRecord.getClass().getName()
						+ getRecordDescription(currentRecord) + ". " + currentElementName + " -> " + elementText);
			}
			return; // value is set properly
		} else if (Float.class.isAssignableFrom(dataType)) {
			try {
				currentRecord.setValueForKey(propertyKeyEquivalent, Float.valueOf(elementText));
			} catch (NumberFormatException e) {
				writeErrorLog("Field not imported. Decimal number parsing error. " + currentRecord.getClass().getName()
						+ getRecordDescription(currentRecord) + ". " + currentElementName + " -> " + elementText);
			}
			return; // value is set properly
		}

		// Reached only for property types that none of the branches above can convert.
		writeErrorLog("Field not imported. Invalid type. " + currentRecord.getClass().getName() + getRecordDescription(currentRecord) + ". "
				+ currentElementName + " -> " + elementText);
	}

	/**
	 * @param object to get description
	 * @return short object description for better understanding which object has errors
	 */
	private String getRecordDescription(PersistentObject object) {
		
		// Error messages append this text after the element name, so each non-empty result starts
		// with a space.
		if (object == null)
			return " (null object)";
		
		if (object instanceof Student) {
			// The import id comes from localID, which still holds the failing record's id because
			// it is cleared only after the error is logged.
			return " ("+((Student)object).getContact_2().getName(false)+" import id:"+localID+")";
		}
		if (object instanceof Tutor) {
			return " ("+((Tutor)object).getContact_2().getName(false)+" import id:"+localID+")";
		}
		if (object instanceof CourseClass) {
			return " ("+((CourseClass)object).getCode()+" import id:"+localID+")";
		}
		if (object instanceof Course) {
			return " ("+((Course)object).getCode()+" import id:"+localID+")";
		}
		if (object instanceof Site) {
			return " ("+((Site)object).getName()+" import id:"+localID+")";
		}
		if (object instanceof Room) {
			return " ("+((Room)object).getName()+" import id:"+localID+")";
		}
		
		// Contacts, mailing lists and other types get no description.
		return "";
	}

	protected void writeErrorLog(String text) {
		try {
			logger.debug(text);
			// logFileOut comes from setLogFile, which must run first. A write failure is swallowed
			// and leaves hasErrors unchanged.
			logFileOut.write(text + "\n");
			hasErrors = true;
		} catch (IOException e) {
		}
	}

	protected void setLogFile(File logFile) {
		try {
			// Opens the file in append mode, so earlier runs' errors are kept. If opening fails,
			// the writer stays null.
			logFileOut = new BufferedWriter(new FileWriter(logFile, true));
		} catch (Exception e) {
			logger.warn("Failed to write to log file.");
		}
	}

	protected void closeLogFile() {
		try {
			// Flushes buffered error lines; until this runs, some of them may not yet be in the
			// file.
			logFileOut.close();
		} catch (IOException e) {
			logger.warn("Failed to write to log file.");
		}
	}

	public static Long getIdFromObjectId(ObjectId oId) {
		// Reads the "id" entry of the ObjectId snapshot, which only holds the database key once
		// the object has been committed.
		return (Long) oId.getIdSnapshot().get("id");
	}

	protected void setCounter(ImportXMLCounter counter) {
		// Copies the expected totals from the counter and creates the room, student and tutor
		// maps, which are otherwise null, sized from those totals.
		expectedTotalCount = counter.expectedRecordCount;
		expectedClassCount = counter.expectedStudentCount;
		expectedCourseCount = counter.expectedStudentCount;
		expectedEnrolmentCount = counter.expectedStudentCount;
		expectedRoomCount = counter.expectedStudentCount;
		roomMap = new HashMap<String, ObjectId>(expectedRoomCount);
		expectedSiteCount = counter.expectedStudentCount;
		expectedStudentCount = counter.expectedStudentCount;
		studentMap = new HashMap<String, Long>(expectedStudentCount);
		expectedTutorCount = counter.expectedStudentCount;
		tutorMap = new HashMap<String, ObjectId>(expectedTutorCount);
	}

	private void commitAndCreateNewContextWhenObjectsInContextExceed(int count) {
		// Always commits first. The context is replaced when the object count is a multiple of the
		// threshold or when uncommitted objects remain; for example, count 1000 and 2000 objects
		// give a new context.
		context.commitChanges();
		if ((objectsInContextCount % count == 0) || (context.uncommittedObjects().size() > 0)) {
			context = ContextManager.getNewDedicatedContext();
		}
	}

	/**
	 * Shows whether any error line was written during the import.
	 */
	public boolean getHasErrors() {
		return hasErrors;
	}

	/**
	 * Returns the current context, which may differ from the one created at startDocument because
	 * commits replace it.
	 */
	CayenneContext getContext() {
		return context;
	}

}
