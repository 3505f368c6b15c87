/*
 * Edits the attendance type, partial duration and note of one attendance record in its own frame,
 * and also serves as the bulk editor for the multi-attendance controllers. When its parent is a
 * MultiAttendanceController, init takes that parent's queued attendances and wording and shows a
 * banner with the record count. On save, commitChanges copies the edited values onto the other
 * queued records and then commits into the parent context. The type can be changed from a popup
 * menu on a label; each change redraws the view and reruns validation, which demands a note for
 * absence with reason. After the save action, the owning grid controller is refreshed.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceNote;
import ish.util.DateTimeFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.LabelComponent;
import ish.view.components.PopupMenu;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttendanceNoteController extends EditController<Attendance> {
    private static final Logger logger = LogManager.getLogger();
    /**
     * Click-action key that a label must carry for propertyChange to open the attendance type
     * popup.
     */
    public static String CHANGE_ATTENDANCE_ACTION = "note_change_attendance";
	/**
	 * Attendances queued by a multi-attendance parent; it stays null under any other parent, which
	 * sends both init and commitChanges down the single-record path.
	 */
	private List<Attendance> attendances;
	/**
	 * Wording from the parent that names the group being updated; only init uses it, inside the
	 * banner.
	 */
	private String multiType;

    public AttendanceNoteController(ViewController parent, CayenneContext context, Attendance record, boolean isModal) throws IllegalStateException, NullPointerException 
	{
	    super(parent, context, record, isModal);
	}
	
	@Override
	protected void init() 
	{
		// If the model is a multiple attendance controller, it may have associated attendances to
		// update
		if (getParentController() instanceof MultiAttendanceController)
		{
			attendances = ((MultiAttendanceController) getParentController()).getAttendancesToUpdate();
			multiType = ((MultiAttendanceController) getParentController()).multipleUpdateMessage();
		}
		
		// If there are attendances to update, create the AttendanceNote view with a message,
		// otherwise without a message
		
		if (attendances == null || attendances.isEmpty()) 
		{
			setViewPanel(new AttendanceNote(this), "CONTROL_PANEL_EDIT");
		}	else	{
			// With multiType "students for this session" and 12 queued records, the banner ends
			// "applied to all students for this session." followed by "(12 records)" on the next
			// line.
			String message = "The following values will be applied to <strong>all</strong> " + 
				multiType + ".<br/>(" + attendances.size() + " records)";	
			setViewPanel(new AttendanceNote(this, message), "CONTROL_PANEL_EDIT");
		}
		
        
        // The view panel must be set before the base init runs, and updateView below casts the
        // edit view to AttendanceNote, so it has to come after both.
        super.init();
    
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));

    	updateView();
    }

	@Override
	public void setDefaultButton() 
	{
		// Passes the frame to the save control through a "default_button_changed" property event
		// so that control can become the frame's default button.
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "default_button_changed", getFrame()));
	}

    @Override
    public String getPreferenceIdentifier() 
    {
        return "attendance_note_edit";
    }

    
    @Override
    public void setFrameTitle(ViewController controller) 
    {
        getFrame().setTitle("Attendance");
    }

    @Override
    public DefaultFormatter getFormatterForKey(String key) 
    {
        // Both attendance time keys get a date-time formatter; every other key falls back to the
        // inherited formatter.
        if ("attendedFrom".equals(key) || "attendedUntil".equals(key)) 
        {
            return new DateTimeFormatter();
        }
        return super.getFormatterForKey(key);
    }

    @Override
    public String getEntityName() 
    {
        return "Attendance";
    }

    @Override
    public String getRecordDescription() 
    {
        return "Attendance Note";
    }

    @Override
    public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) 
    {
		// Values are copied to the queued attendances when the save runs, after the focused field
		// has handed over what was typed, so the bulk changes are in the context when it is
		// committed.
		if ((attendances != null) && (!attendances.isEmpty()))
		{
			logger.warn("Setting multiple attendances to {}",getRecord().getAttendanceType());
			// The multi controllers open this editor on the first queued attendance, so the edited
			// record is itself in the queue and is skipped here rather than copied onto itself.
			for (Attendance attendance : attendances)
			{
				if (attendance.equals(getRecord()))
				{
					continue;
				}
				attendance.setAttendanceType(getRecord().getAttendanceType());
				// Duration is copied only when the new type is partial and a duration was entered;
				// otherwise each target keeps its own duration.
				if (getRecord().getDurationMinutes() != null && AttendanceType.PARTIAL.equals(getRecord().getAttendanceType()) )
				{
					attendance.setDurationMinutes(getRecord().getDurationMinutes());
				}
				// A null note leaves the targets' notes alone. Otherwise the note is appended on a
				// new line: existing "late" plus entered "bus" gives "late\nbus", and a target
				// with no note gets just "bus".
				if (getRecord().getNote() != null) 
				{
					String note = attendance.getNote();
					if (note == null)
					{
						note = "";
					}	else	{
						note += "\n";
					}
					attendance.setNote(note + getRecord().getNote());
				}
			}
			((MultiAttendanceController) getParentController()).attendanceController().updateView();
		}
        // commit into the parent context so its in-memory objects see these updates
		getContext().commitChangesToParent();
        // The frame is closed and true is returned whether or not any records were queued.
        dispose();
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // The bulk copy to the queued attendances happens in commitChanges.
        super.actionPerformed(e);

        // The grid to refresh is found through the grandparent. A student row or the grid itself
        // is refreshed directly, while under the class-wide header the grid is one level higher;
        // any other grandparent only logs a warning.
        if (getParentController().getParentController() instanceof AttendanceStudentLineController) 
        {
            ((AttendanceStudentLineController) getParentController().getParentController()).updateView();
        }
		else if (getParentController().getParentController() instanceof AttendanceController)
		{
			((AttendanceController) getParentController().getParentController()).updateView();
		}
		else if (getParentController().getParentController() instanceof AttendanceStudentHeaderController)
		{
			((AttendanceController)
			 getParentController().getParentController().getParentController()).updateView();
		}
		else
		{
			logger.warn("Unrecognised event {} from {}",e,e.getSource());
		}
    }

    /**
     * Called from the popup items. It sets the type only when a record is loaded, then redraws,
     * refreshes the custom components and revalidates, so choosing absence with reason without a
     * note shows the note failure at once.
     */
    public void setAttendanceType(AttendanceType type) 
    {
    	if (this.getRecord() != null)
    	{
    		this.getRecord().setAttendanceType(type);
    	}
        this.updateView();
        this.refreshCustomComponents(this.getEditView());
        this.processValidation();
    }

    /**
     * Builds one popup item labelled with the type's string form; choosing it goes through
     * setAttendanceType.
     */
    private JMenuItem getMenuItem(ImageIcon icon, final AttendanceType type) 
    {
        JMenuItem result = new JMenuItem();
        result.setText(type.toString());
        result.setIcon(icon);

        result.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                setAttendanceType(type);
            }
        });
        return result;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) 
    {
        if (evt.getSource() instanceof LabelComponent) 
        {
            LabelComponent source = (LabelComponent) evt.getSource();
            // The popup opens only when the label reports the value "newValue" and its click
            // action key is CHANGE_ATTENDANCE_ACTION; every event still goes on to the base class
            // afterwards.
            if ("newValue".equals(evt.getNewValue()) && CHANGE_ATTENDANCE_ACTION.equals(source.getClickActionKey())) 
            {
                PopupMenu popup = new PopupMenu(getFrame());
                JMenuItem header = new JMenuItem("mark attendance for this student as...");
                // A disabled item that acts as a caption above the five type choices.
                header.setEnabled(false);
                popup.add(header);

                popup.add(getMenuItem(Attendance.ATTENDED, AttendanceType.ATTENDED));
                popup.add(getMenuItem(Attendance.ABSENT_WITH_REASON, AttendanceType.DID_NOT_ATTEND_WITH_REASON));
                popup.add(getMenuItem(Attendance.ABSENT_NO_REASON, AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON));
                popup.add(getMenuItem(Attendance.PARTIAL_ATTENDANCE, AttendanceType.PARTIAL));
                popup.add(getMenuItem(Attendance.NOT_MARKED, AttendanceType.UNMARKED));
                // Shown directly under the clicked label, at its left edge.
                popup.show(source, 0, source.getHeight());
            }
        }
        super.propertyChange(evt);
    }
    
    /**
     * Makes duration editable only for partial attendance, then fires value-change events so the
     * icon, type, note and duration components reload from the record. It needs a loaded record
     * and an AttendanceNote edit view.
     */
    public void updateView()
    {
        ((AttendanceNote)this.getEditView()).setDurationEditable(AttendanceType.PARTIAL.equals(getRecord().getAttendanceType()));
		thisController().fireEvent(new CustomValueChangeEvent(thisController(),"attendance_icon"));
		thisController().fireEvent(new CustomValueChangeEvent(thisController(),"attendanceType"));
		thisController().fireEvent(new CustomValueChangeEvent(thisController(),"note"));
		thisController().fireEvent(new CustomValueChangeEvent(thisController(),"durationMinutes"));
    }

    @Override
    public boolean cancelEditRecord(boolean showDialog) 
    {
        // Only a modal editor closes itself here; either way the cancel is reported as done.
        if (isModal()) 
        {
            dispose();
        }
        return true;
    }

    @Override
    public ValidationResult performLocalValidation() 
    {
        ValidationResult result = super.performLocalValidation();
        // Absence with reason requires a note: when the record's has_note value equals
        // Attendance.NO_NOTE, a failure is attached to the note field on top of the inherited
        // checks.
        if (AttendanceType.DID_NOT_ATTEND_WITH_REASON.equals(getRecord().getAttendanceType()) && 
            Attendance.NO_NOTE.equals(getRecord().getValueForKey("has_note"))) 
        {
            result.addFailure(ValidationFailure.validationFailure(this, "note", "You must enter an explanation for a student marked as 'Absent with reason.'"));
        }
        return result;
    }
}
