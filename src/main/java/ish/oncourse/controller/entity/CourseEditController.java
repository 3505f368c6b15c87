/*
 * Drives the edit window for one Course record, choosing a traineeship or course view by the
 * record's traineeship flag and attaching a timetable child controller to it. UI actions reach
 * propertyChange by property name: notes, waiting lists, modules, course relations, classes and
 * attachments are each handled there, and any other name goes to the base controller. Edits from
 * custom components come back through valueChanged, which refreshes dependent state such as VET
 * field access, the class list filter and the add-class button. The waiting-list action flag is
 * recomputed in init and after each move to the next or previous record.
 */
package ish.oncourse.controller.entity;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseAttachmentRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseNoteRelation;
import ish.oncourse.cayenne.CourseRelation;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.controller.ActionsHub;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.clairvoyance.ClairvoyanceQualificationListRenderer;
import ish.oncourse.view.entity.CourseEditView;
import ish.oncourse.view.entity.CourseRelationDialog;
import ish.oncourse.view.entity.ModuleDialog;
import ish.oncourse.view.entity.TraineeshipEditView;
import ish.oncourse.view.timetable.TimetableEditView;
import ish.oncourse.view.timetable.TimetabledEditView;
import ish.s3.S3Service;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;

import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CourseEditController extends EditController<Course> {
	
	private static Logger logger = LogManager.getLogger();
	
	public static final String TIMETABLE = "timetable";
	/**
	 * Value key for whether the class list shows only classes that have not ended; init sets it to
	 * true before filterClasses unboxes it.
	 */
	public static final String DISPLAY_CURRENT_CLASSES = "display_current_classes";
	public static final String DISPLAY_CURRENT_ENROLMENTS = "display_current_enrolments";
	/**
	 * Value key set to true when the record has no waiting lists and false otherwise, by
	 * setLinkToWaitingList.
	 */
	public static final String SUPPRESS_WAITINGLIST_COURSE_ACTION_PROPERTY = "suppress_waitinglist_course_action";
	/**
	 * Property name that asks propertyChange to open the course's waiting lists.
	 */
	public static final String WAITINGLIST_COURSE_ACTION_PROP = "waitinglist_course_action";

    /**
     * Fetched once from DocumentUtil in the constructor and passed to OpenDocumentAction when an
     * attachment's document is opened.
     */
    private S3Service s3Service;

    public CourseEditController(ViewController parent, CayenneContext context, Course record, Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
        s3Service = DocumentUtil.getS3ServiceInstance();
	}

	/**
	 * Builds the view first, then seeds the display-current-classes value before super.init and
	 * filterClasses, because filterClasses casts that value to Boolean and unboxes it.
	 */
	public void init() {
		this.keyCode = KeyCode.COURSE;
		TimetabledEditView main;
		if (Boolean.TRUE.equals(getRecord().getIsTraineeship())) {
			 main = new TraineeshipEditView(this);
		} else {
			 main = new CourseEditView(this);
		}
		setViewPanel(main, "CONTROL_PANEL_EDIT");

		setValueForKey(DISPLAY_CURRENT_CLASSES, Boolean.TRUE);

		setLinkToWaitingList();
		super.init();
		refreshVETComponents();
		filterClasses();
		refreshClassAddButton();
		
		// Users without level 4 on VET_COURSE get level 1 sent for each VET field; these events
		// come after refreshVETComponents, so they follow whatever levels it sent.
		if (!LoginController.getCurrentUser().can(KeyCode.VET_COURSE, 4)) {
			fireEvent(new AccessRightsChangeEvent(this,
					Course.QUALIFICATION.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this,
					Course.IS_VET.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this,
					Course.MODULES.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this,
					Course.IS_SUFFICIENT_FOR_QUALIFICATION.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this,
					Course.FIELD_OF_EDUCATION.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this,
					Course.REPORTABLE_HOURS.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this,
					Course.QUALIFICATION.getName(), 1));
		}
		// The timetable controller shares this controller's context and record; its edit view is
		// cast to TimetableEditView and handed to the main view.
		TimetableViewController timetableController = new TimetableViewController(this, false, getContext(), getRecord(), null);
		this.addChild(timetableController);

		main.setTimetableView((TimetableEditView) timetableController.getEditView());

		// disable add course classes on new course
		if(getRecord().isNewRecord()){
			fireEvent(new AccessRightsChangeEvent(this, Course.COURSE_CLASSES.getName(), 1));
		}
	}
	
	/**
	 * A count of 0 suppresses the waiting-list action; any other count, for example 3, sets the
	 * flag to false.
	 */
	private void setLinkToWaitingList() {
		if (getRecord().getWaitingListCount() == 0)
			setValueForKey(SUPPRESS_WAITINGLIST_COURSE_ACTION_PROPERTY, true);
		else
			setValueForKey(SUPPRESS_WAITINGLIST_COURSE_ACTION_PROPERTY, false);		
	}


	/**
	 * The base class moves to another record, whose waiting-list count may differ, so the flag is
	 * recomputed afterwards.
	 */
	@Override
	public void nextRecord() {
		super.nextRecord();
		setLinkToWaitingList();
	}

	@Override
	public void previousRecord() {
		super.previousRecord();
		setLinkToWaitingList();
	}

    public String getEntityName() {
		// Boolean.TRUE.equals treats a null traineeship flag as a plain course.
		if(Boolean.TRUE.equals(getRecord().getIsTraineeship())) {
			return "Traineeship";
		} else {
			return "Course";
		}	
	}
	
	@Override
	public String getRecordDescription() {
		return getRecord().getName();
	}

	@Override
	public String getPreferenceIdentifier() {
		// Returns the same identifier whether the record is a course or a traineeship.
		return "traineeship.edit";
	}

	public void propertyChange(PropertyChangeEvent evt) {

		// Events without a name are ignored rather than passed to the base controller.
		if (evt.getPropertyName() == null)
			return;
		
		if ("remove_note_action".equals(evt.getPropertyName())) {
			Note note = (Note) evt.getNewValue();
			// The event's new value must be a Note; it is deleted from this controller's context.
			getContext().deleteObjects(note);
		} else if (WAITINGLIST_COURSE_ACTION_PROP.equals(evt.getPropertyName())) {
			try {
				// One waiting list opens its own edit controller, more than one opens the shared
				// waiting-lists action, and zero does nothing; any exception is logged, not
				// rethrown.
				int numberWaitingLists = getRecord().getWaitingListCount();
				if (numberWaitingLists == 1) {
					WaitingList wl = getRecord().getWaitingLists().get(0);
					EditController<?> aController = ControllerFactory
							.createEditController(wl, null, false);
					this.controllerManager().addController(aController);
				} else if (numberWaitingLists > 1) {
					ActionsHub.OPEN_WAITING_LISTS_ACTION.actionPerformed(null);
				}
			} catch (Exception e) {
				logger.error("Unable to open waiting lists for course", e);
			}
		} else if ("add_module".equals(evt.getPropertyName())) {
			// Worker.post runs the job off the event thread while the caller keeps pumping events;
			// the dialog itself is built and shown via invokeLater on the event thread. Module
			// changes are refused once the course has enrolments, and only a source whose property
			// key is the modules key opens the dialog.
			Worker.post(new Job() {

				public Object run() {
					
					if (!getRecord().hasEnrolments()) {
						String propertykey = ((CustomComponent) (evt.getSource()))
								.getPropertyKey();
						if (Course.MODULES.getName().equals(propertykey)) {			
							SwingUtilities.invokeLater(new Runnable() {

								public void run() {

									ModuleDialog modalPanel = new ModuleDialog((CourseEditController) thisController());
									getFrame().createSheet(modalPanel);
									modalPanel.prepare();

								}

							});
						}
					} else {
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								getFrame()
										.createModalDialog(
												"There are enrolments in this course, modifing the modules is not allowed.");
							}

						});
					}

					return null;
				};

			});
		} else if ("add_course_relation".equals(evt.getPropertyName())) {
			Worker.post(new Job() {

				public Object run() {

					String propertykey = ((CustomComponent) (evt.getSource()))
							.getPropertyKey();
					if ("related_courses".equals(propertykey)) {

						// Unlike the module case, the dialog object is constructed inside the
						// worker job, and only creating the sheet and preparing it run on the
						// event thread.
						final CourseRelationDialog modalPanel = new CourseRelationDialog((CourseEditController) thisController());
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {

								getFrame().createSheet(modalPanel);
								modalPanel.prepare();

							}

						});
					}
					return null;
				};

			});
		} else 
		// Handle Modules
		if ("remove_module".equals(evt.getPropertyName())) {
			logger.debug("fired remove modules action");
			// Runs on the calling thread, not in a worker; the same enrolment rule as add_module
			// applies. A null module skips the removal but the modules field is still refreshed.
			if (!getRecord().hasEnrolments()) {
				Module aModule = (Module) evt.getNewValue();
				logger.debug("removing module:{}", aModule);
				if (aModule != null) {
					getRecord().removeFromModules(aModule);
				}
				fireEvent(new CustomValueChangeEvent(this, Course.MODULES
						.getName()));
			} else {
				getFrame()
						.createModalDialog(
								"There are enrolments in this course, modifing the modules is not allowed.");
			}

		} else
		// Handle Course relations
		if ("remove_course_relation".equals(evt.getPropertyName())) {
			logger.debug("fired remove course relation action");
			CourseRelation aRelation = (CourseRelation) evt.getNewValue();
			logger.debug("removing course relation:{}", aRelation);
			// The relation is deleted from the context and the related_courses component is told
			// to reload.
			getContext().deleteObjects(aRelation);
			fireEvent(new CustomValueChangeEvent(this, "related_courses"));

		} else
		// Handle course classes
		if ("add_courseclass".equals(evt.getPropertyName())) {
			logger.debug("fired add courseclass action");
			// A fresh class controller is created from the class type with no record; its course
			// is set before it is registered, then validation and a component refresh run so the
			// new class reflects the course link.
			ClassEditController newController = (ClassEditController) ControllerFactory
					.createEditController(CourseClass.class, null, false);

			newController.getRecord().setCourse(getRecord());
			controllerManager().addController(newController);
			newController.processValidation();

			newController.refreshCustomComponents();

		} else
		// Handle course classes
		if ("load_courseclass".equals(evt.getPropertyName())) {
			logger.debug("fired load courseclass action");
			// Opens the existing class carried as the event's new value.
			ClassEditController newController = (ClassEditController) ControllerFactory
					.createEditController((CourseClass) evt.getNewValue(), null,
							false);
			controllerManager().addController(newController);
		} else // attachmentRelation editing
		if ("add_attachment_action"
				.equals(evt.getPropertyName())) {
			logger.debug("fired add attachment action");
			DocumentUtil.createAddAttachmentDialog(thisController());
		} else if ("file_to_upload_property".equals(evt.getPropertyName())) {
			logger.debug("fired to upload file");
            AttachmentUploadParameters uploadParameters = (AttachmentUploadParameters) evt.getNewValue();
			// The upload works in a child context of this controller's context and links files as
			// CourseAttachmentRelation records alongside the course's existing attachment
			// relations.
			DocumentUtil.createUploadFileDialog(thisController(), getContext().createChildContext(), true, uploadParameters, CourseAttachmentRelation.class, ((Course) getRecord()).getAttachmentRelations());
		} else if ("open_document_property".equals(evt.getPropertyName())) {
            AttachmentEditParameters editParameters = (AttachmentEditParameters) evt.getNewValue();
            DocumentUtil.openDocumentDialog(thisController(), getRecord(), editParameters, CourseAttachmentRelation.class);
        } else if ("open_document_action".equals(evt.getPropertyName())) {
			// Opens the relation's document using the shared S3 service and this window's frame.
			OpenDocumentAction.valueOf(((AttachmentRelation) evt.getNewValue()).getDocument(), s3Service, getFrame()).action();
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		// The base class handles the value first; the branches below only refresh state that
		// depends on it.
		super.valueChanged(source, value);
		
		if (Course.QUALIFICATION.getName().equals(source.getPropertyKey())) {
			// Changing the qualification refreshes the qualification.level field, re-derives VET
			// field access and re-runs validation.
			fireEvent(new CustomValueChangeEvent(source, Course.QUALIFICATION.getName() + "." + Qualification.LEVEL.getName()));
			refreshVETComponents();
			processValidation();
			
		} else if (DISPLAY_CURRENT_CLASSES.equals(source.getPropertyKey())) {
			
			filterClasses();
		} else if (Course.CURRENTLY_OFFERED.getName().equals(source.getPropertyKey())) {
			refreshClassAddButton();
		} else if (source.getPropertyKey().startsWith(Course.NOTE_RELATIONS
				.dot(NoteRelation.NOTE).dot(Note.NOTE).getName()) && (value instanceof String)) {
			NoteUtil.valueChanged(source.getPropertyKey(), (String) value, thisController(), CourseNoteRelation.class);
			((CustomComponent) source).updateUI();
		}
	}

	/**
	 * Enables the add-class button from the currentlyOffered value; only a CourseEditView has that
	 * button, so a traineeship view is left as is.
	 */
	private void refreshClassAddButton(){
		boolean offered = (Boolean)getValueForKey(Course.CURRENTLY_OFFERED.getName());
		if (getEditView() instanceof CourseEditView) {
			((CourseEditView)getEditView()).setAddClassEnabled(offered);
		}
	}
	
	/**
	 * The three value events refresh the fields first. With a qualification, isVet and field of
	 * education get level 1 and sufficient-for-qualification gets 4; without one, the levels are
	 * reversed.
	 */
	private void refreshVETComponents() {
		fireEvent(new CustomValueChangeEvent(this, Course.IS_VET.getName()));
		fireEvent(new CustomValueChangeEvent(this, Course.FIELD_OF_EDUCATION.getName()));
		fireEvent(new CustomValueChangeEvent(this, Course.IS_SUFFICIENT_FOR_QUALIFICATION.getName()));

		if (getRecord().getQualification() != null) {
			fireEvent(new AccessRightsChangeEvent(this,	Course.IS_VET.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this,	Course.FIELD_OF_EDUCATION.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this,	Course.IS_SUFFICIENT_FOR_QUALIFICATION.getName(), 4));	
		} else {		
			fireEvent(new AccessRightsChangeEvent(this, Course.FIELD_OF_EDUCATION.getName(), 4));
			fireEvent(new AccessRightsChangeEvent(this, Course.IS_SUFFICIENT_FOR_QUALIFICATION.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Course.IS_VET.getName(), 4));
		}
	
	}
	
	/**
	 * Sends the course classes list a new filter expression, chosen by the display-current-classes
	 * value.
	 */
	private void filterClasses() {
		boolean display = (Boolean) getValueForKey(DISPLAY_CURRENT_CLASSES);
		if (display) {
			// only show classes that have not ended or have no end date
			fireEvent(new CustomPropertyChangeEvent(this, Course.COURSE_CLASSES.getName(), "expressionChanged",
							CourseClass.getExpressionForClassesWhichNotEndedOrHaveNoEndDate()));
		} else {
			// a null expression performs a full refresh of the list
			fireEvent(new CustomPropertyChangeEvent(this, Course.COURSE_CLASSES.getName(), "expressionChanged", null));
		}

	}


	@Override
	public Class<? extends ClairvoyanceListRenderer> getClairvoyanceListRendererForKey(String key, Class<? extends PersistentObjectI> entityClass) {
		// Only the qualification key gets the qualification renderer; every other key falls back
		// to the base choice.
		if(Course.QUALIFICATION.getName().equals(key)) {
			return ClairvoyanceQualificationListRenderer.class;
		} else {
			return super.getClairvoyanceListRendererForKey(key, entityClass);
		}
	}
}
