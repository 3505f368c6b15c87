/*
 * Controls a session's header cell for the tutor rows and marks every tutor's attendance for that
 * session from a popup menu. A click on the label carrying MARK_ALL_TUTORS_ACTION opens the menu.
 * When an item is chosen, the attendance license preference is checked and the type is either
 * written to every tutor attendance of the session or replaced by a modal message. Every type,
 * including partial and absence with reason, is applied directly with no note editor. After a
 * change, the grid two levels up is redrawn and the parent is told to refresh its percentage icon.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.TutorAttendance;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceTutorHeaderCell;
import ish.view.components.LabelComponent;
import ish.view.components.PopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class AttendanceTutorHeaderCellController extends EditController<Session> {
	public static final String	MARK_ALL_TUTORS_ACTION	= "mark_all_tutors_action";

    private static final String MENU_ITEM_CAPTION_TEXT = "mark all tutors for this session as...";
	
    public AttendanceTutorHeaderCellController(ViewController parent, CayenneContext context, Session record) throws IllegalStateException, NullPointerException {
        // This controller is created non-modal.
        super(parent, context, record, false);
    }

    @Override
    protected void init() {

        setViewPanel(new AttendanceTutorHeaderCell(this, attendanceController().getAllViewLines()));

        super.init();
    }

    @Override
    public String getEntityName() {
        return Session.class.getSimpleName();
    }

    @Override
    public String getRecordDescription() {
        return null;
    }

    public void setAttendanceType(AttendanceType type) {
        // A session with no tutor list skips the loop, yet the grid is still redrawn and the icon
        // event is still fired.
        if (getRecord().getSessionTutors() != null) {

            for (TutorAttendance a : getRecord().getSessionTutors()) {
                a.setAttendanceType(type);
            }
        }
        ((AttendanceController)thisController().getParentController().getParentController()).updateView();
        thisController().getParentController().fireEvent(new CustomValueChangeEvent(thisController().getParentController(), "attendance_percent_icon"));
    }

    private JMenuItem getMenuItem(String text, ImageIcon icon, final AttendanceType type) {
        JMenuItem result = new JMenuItem();
        result.setText(text);
        result.setIcon(icon);

        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The license is read each time an item is chosen rather than when the menu is
                // built, so the preference's current value always decides.
                if (PreferenceController.getController().getLicenseAttendance()) {
                    setAttendanceType(type);
                } else {
                    getFrame().createModalDialog("You do not have the appropriate license for this feature, please contact Example Vendor.");
                }
            }
        });
        return result;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof LabelComponent) {
            LabelComponent source = (LabelComponent) evt.getSource();
            // The menu opens only when the label reports "newValue" and carries this cell's action
            // key; all events then go on to the base class.
            if ("newValue".equals(evt.getNewValue()) && MARK_ALL_TUTORS_ACTION.equals(source.getClickActionKey())) {
                PopupMenu popup = new PopupMenu(getFrame());
                JMenuItem header = new JMenuItem(MENU_ITEM_CAPTION_TEXT);
                header.setEnabled(false);
                popup.add(header);

                popup.add(getMenuItem(AttendanceType.ATTENDED.getDisplayName(), Attendance.ATTENDED, AttendanceType.ATTENDED));
                popup.add(getMenuItem(AttendanceType.DID_NOT_ATTEND_WITH_REASON.getDisplayName(), Attendance.ABSENT_WITH_REASON, AttendanceType.DID_NOT_ATTEND_WITH_REASON));
                popup.add(getMenuItem(AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON.getDisplayName(), Attendance.ABSENT_NO_REASON, AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON));
                // The last two items use fixed captions, while the first three use the types'
                // display names.
                popup.add(getMenuItem("Partial attendance", Attendance.PARTIAL_ATTENDANCE, AttendanceType.PARTIAL));
                popup.add(getMenuItem("Not marked", Attendance.NOT_MARKED, AttendanceType.UNMARKED));

                // Shown directly under the clicked label, at its left edge.
                popup.show(source, 0, source.getHeight());
            }
        }
        super.propertyChange(evt);
    }
    
    public AttendanceController attendanceController()
    {
        // The grid controller sits two levels above this cell.
        return (AttendanceController) getParentController().getParentController();        
    }
}
