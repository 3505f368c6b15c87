/*
 * Runs the detail pane for one Room. init builds the RoomEditView, links a new room to the site of
 * a parent SiteEditController, runs the superclass set-up, and then attaches a
 * TimetableViewController child for the room and hands its edit view to the room view.
 * propertyChange handles note removal and the attachment events itself and passes any other
 * property to the superclass. valueChanged sends note text edits on to NoteUtil.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.RoomAttachmentRelation;
import ish.oncourse.cayenne.RoomNoteRelation;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.entity.RoomEditView;
import ish.oncourse.view.timetable.TimetableEditView;
import ish.s3.S3Service;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;

import java.beans.PropertyChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller of the room detail pane.
 */
public class RoomEditController extends EditController<Room> {
	private static Logger logger = LogManager.getLogger();

	/**
	 * Property key used to set access rights on the timetable part of the pane.
	 */
	public static final String TIMETABLE = "timetable";

    public static final String TAB_PANEL = "tabPanel";

	private RoomEditView main;
    /**
     * Fetched once per controller and used only to open an attachment's document.
     */
    private S3Service s3Service = DocumentUtil.getS3ServiceInstance();
	
	/**
	 * @param parent
	 * @param context
	 * @param record
	 * @param isModal
	 * @throws IllegalStateException
	 * @throws NullPointerException
	 */
	public RoomEditController(ViewController parent, CayenneContext context,
			Room record, Boolean isModal) throws IllegalStateException,
			NullPointerException {
		super(parent, context, record, isModal);
	}

	public void init() {
		// Both the key code and the site link are set before super.init, so the controller and the
		// record already carry them when the superclass set-up runs.
		keyCode = KeyCode.ROOM;
		main = new RoomEditView(this);
		setViewPanel(main, "CONTROL_PANEL_EDIT");
		if (isNewRecord() && getParentController() instanceof SiteEditController) {
			getRoom().setSite(((SiteEditController) getParentController()).getSite());
		}
		super.init();
		// This applies only to a modal pane opened from a site: the site property gets access
		// level 1, while the timetable and sessions get 0.
		if (isModal() && getParentController() instanceof SiteEditController) {
			logger.debug("init turning off editing of room");
			fireEvent(new AccessRightsChangeEvent(this, Room.SITE.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, TIMETABLE, 0));
			fireEvent(new AccessRightsChangeEvent(this, Room.SESSIONS.getName(), 0));
		}
		
		logger.warn("creating timetableController with parent controller = " + this);
		// The timetable controller shares this controller's context and room and is registered as
		// a child. Its edit view is cast to TimetableEditView for the room view.
		TimetableViewController timetableController = new TimetableViewController(
				this, false, getContext(), getRoom(), null);
		addChild(timetableController);
		main.setTimetableView((TimetableEditView) timetableController.getEditView());		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A removed note is deleted from this controller's context. None of the attachment
		// branches below reaches the superclass either.
		if ("remove_note_action".equals(evt.getPropertyName())) {
			Note note = (Note) evt.getNewValue();
			getContext().deleteObjects(note);
			return;
        } else if ("add_attachment_action".equals(evt.getPropertyName())) {
            logger.debug("fired add attachment action");
            DocumentUtil.createAddAttachmentDialog(thisController());
        } else if ("file_to_upload_property".equals(evt.getPropertyName())) {
            logger.debug("fired to upload file");
            AttachmentUploadParameters uploadParameters =
                (AttachmentUploadParameters) evt.getNewValue();
            // Uploads work in a child context of this context, with RoomAttachmentRelation as the
            // link type and the room's current attachment relations.
            DocumentUtil.createUploadFileDialog(thisController(), getContext().createChildContext(),
                    true, uploadParameters, RoomAttachmentRelation.class, ((Room) getRecord()).getAttachmentRelations());
        } else if ("open_document_property".equals(evt.getPropertyName())) {
            AttachmentEditParameters editParameters =
                (AttachmentEditParameters) evt.getNewValue();
            DocumentUtil.openDocumentDialog(thisController(), getRecord(), editParameters, RoomAttachmentRelation.class);
        } else if ("open_document_action".equals(evt.getPropertyName())) {
            OpenDocumentAction.valueOf(((AttachmentRelation) evt.getNewValue()).getDocument(), s3Service, getFrame()).action();
        } else
            super.propertyChange(evt);
	}
	
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);

		// The superclass sees every change first. Only String values whose property key starts
		// with the note path through the room's note relations go to NoteUtil, and the component
		// is then redrawn.
		if (source.getPropertyKey().startsWith(Room.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName()) && value instanceof String) {
			NoteUtil.valueChanged(source.getPropertyKey(), (String) value, thisController(), RoomNoteRelation.class);
			((CustomComponent) source).updateUI();
		}
	}
	
	public Room getRoom() {
		return (Room) getRecord();
	}

	@Override
	public String getEntityName() {
		return "Room";
	}
	
	@Override
	public String getRecordDescription() {
		return getRoom().getName();
	}
}
