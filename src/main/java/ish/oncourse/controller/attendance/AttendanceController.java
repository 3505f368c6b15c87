/*
 * Builds and refreshes the attendance grid for one course class. The grid has a tutor section (a
 * header, then one row per tutor role) followed by a student section (a header, then one row per
 * successful or queued enrolment), and each row holds one cell per session. update rebuilds
 * everything under a progress overlay after disposing the previous child edit controllers.
 * updateView instead asks the existing line controllers to refresh, in a worker task. Rows are
 * sorted by contact last name, then first name, and coloured alternately.
 */
package ish.oncourse.controller.attendance;

import foxtrot.AsyncTask;
import foxtrot.AsyncWorker;

import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.TutorAttendance;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceView;
import ish.view.components.ProgressComponent;
import ish.view.components.Table;
import ish.view.components.ViewLine;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttendanceController extends EditController<CourseClass> {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Created empty in init and only exposed through getAllViewLines in this class.
	 */
	private List<ViewLine> allViewLines;

	private AttendanceStudentHeaderController headerController;

	public AttendanceController(ViewController parent, CayenneContext ctx, CourseClass record, boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, ctx, record, isModal);
	}

	/**
	 * The list and view panel are set up before the superclass init runs.
	 */
	protected void init() {
		allViewLines = new ArrayList<>();
		this.setViewPanel(new AttendanceView(this), "CONTROL_PANEL_NONE");
		super.init();
	}

	public String getPreferenceIdentifier() {
		return "attendance_edit";
	}

	public void setFrameTitle(ViewController controller) {
		// nothing
	}

	/**
	 * Synchronized so the record swap and the rebuild run together for concurrent callers of this
	 * method.
	 */
	public void update(CourseClass cclass) {
		synchronized (this) {
			this.setRecord(cclass);
			update();
		}
	}

	public void update() {
		ProgressComponent progress = ProgressComponent.createProgressOverlay(getFrame(), true);
		progress.setText("Updating attendance");
		progress.display();
		try {
		// Old lines are cleared first so the rebuild does not append to the previous grid; with a
		// null record the grid simply stays empty.
		getEditView().removeAllLines();

		if (getRecord() != null) {
			// Copies are sorted because Ordering.orderList sorts in place; the record's
			// relationship lists keep their order.
			List<CourseClassTutor> tuts = new ArrayList<>(getRecord().getTutorRoles());
			Ordering.orderList(tuts, getTutorOrderings());

			List<Enrolment> enrolments = new ArrayList<>(getRecord().getEnrolments());
			Ordering.orderList(enrolments, getEnrolmentOrderings());

			// disposing all children controllers
			ArrayList<ViewController> copy = new ArrayList<>(getChildControllers());
			for (ViewController vc : copy) {
				if (vc instanceof EditController) {
					vc.dispose();
				}
			}
			if (!tuts.isEmpty()) {
				AttendanceTutorHeaderController tutorHeaderController = new AttendanceTutorHeaderController(
						thisController(), getContext(), getRecord());
				getEditView().addLine(tutorHeaderController.getLineView(), tutorHeaderController.getEditView(), null);

				// One header cell per session, in the same session order used for every row, so
				// columns line up.
				for (Session s : getRecord().getSessions()) {
					AttendanceTutorHeaderCellController aContr = new AttendanceTutorHeaderCellController(
							tutorHeaderController, getContext(), s);
					tutorHeaderController.getEditView().add(aContr.getEditView());
				}

				// The counter is incremented before use, so the first row gets rowColor(1), the
				// odd colour.
				int i = 0;
				for (CourseClassTutor tutorRole : tuts) {
					AttendanceTutorLineController lineController = new AttendanceTutorLineController(thisController(),
							getContext(), tutorRole);
					i++;
					getEditView().addLine(lineController.getLineView(), lineController.getEditView(), rowColor(i));
					// For each session, the first tutor attendance belonging to this tutor role is
					// used. If there is none, a transparent empty panel keeps the column in place.
					for (Session s : getRecord().getSessions()) {
						List<TutorAttendance> attendances = s.getSessionTutors();
						TutorAttendance attendance = null;
						if (attendances != null) {
							for (TutorAttendance a : attendances) {
								if ((a.getCourseClassTutor() != null) && a.getCourseClassTutor().equals(tutorRole)) {
									attendance = a;
									break;
								}
							}
						}
						if (attendance != null) {
							AttendanceTutorCellController aContr = new AttendanceTutorCellController(lineController,
									getContext(), attendance);
							lineController.getEditView().add(aContr.getEditView());
						}else{
							JPanel panel = new JPanel();
							panel.setOpaque(false);
							lineController.getEditView().add(panel);
						}
					}
				}
				// When tutors exist but no valid enrolments, an empty right line closes the tutor
				// section, since the student section below, which adds its own, is skipped.
				if (getRecord().getValidEnrolmentCount() <= 0) {
					getEditView().addEmptyRightLine();
				}
			}

			// The student section appears only when the class has at least one valid enrolment.
			if (getRecord().getValidEnrolmentCount() > 0) {
				headerController = new AttendanceStudentHeaderController(thisController(), getContext(), getRecord());
				getEditView().addLine(headerController.getLineView(), headerController.getEditView(), null);

				for (Session s : getRecord().getSessions()) {
					AttendanceStudentHeaderCellController aContr = new AttendanceStudentHeaderCellController(
							headerController, getContext(), s);
					headerController.getEditView().add(aContr.getLineView());
				}

				int i = 0;
				for (Enrolment e : enrolments) {
					// Only successful or queued enrolments get rows. The counter counts only
					// these, so colours alternate over the rows actually shown.
					if (e.isSuccessfullOrQueued()) {
						AttendanceStudentLineController enrContr = new AttendanceStudentLineController(thisController(),
								getContext(), e);
						i++;
						getEditView().addLine(enrContr.getLineView(), enrContr.getEditView(), rowColor(i));
						// Cells follow the order of the enrolment's attendances, not the session
						// list, and no placeholder is added for a missing session.
						for (Attendance attendance : e.getAttendances()) {
							AttendanceStudentCellController aContr = new AttendanceStudentCellController(enrContr,
									getContext(), attendance);
							enrContr.getEditView().add(aContr.getEditView());
						}
					}
				}
				getEditView().addEmptyRightLine();
			}
		}
		} finally {
		// The overlay is always disposed, even when building the grid throws.
		if (progress != null) {
			progress.dispose();
		}
		}

	}

	/**
	 * This method should be called after related Session is updated. It
	 * asynchronously refreshes all student and tutor line controllers.
	 */
	public void updateView() {
		if (getRecord() != null) {
			// The refresh runs as a foxtrot task in a worker thread. Exceptions are caught and
			// logged inside run, so the empty failure and success callbacks do nothing.
			AsyncWorker.post(new AsyncTask() {
				public Object run() {
					try {

						if (getChildControllers() != null) {
							for (ViewController vc : getChildControllers()) {
								if (vc instanceof AttendanceStudentLineController) {
									AttendanceStudentLineController alc = (AttendanceStudentLineController) vc;
									alc.updateView();
								}
								if (vc instanceof AttendanceTutorLineController) {
									AttendanceTutorLineController alc = (AttendanceTutorLineController) vc;
									alc.updateView();
								}
							}
						}
					} catch (Exception e) {
						logger.warn("updating view failed", e);

					}
					return null;
				}

				public void failure(Throwable arg0) {
				}

				public void success(Object arg0) {
				}

			});

		}
	}

	@Override
	public String getEntityName() {
		return null;
	}

	@Override
	public String getRecordDescription() {
		return null;
	}

	/**
	 * Returns the background colour for the given row, alternating between odd and even lines.
	 */
	public Color rowColor(int row) {
		// Row 1 gets the odd colour and row 2 the even one, starting with the first data row.
		return ((row % 2) == 0) ? Table.ROW_BACKGROUND_COLOUR_EVEN : Table.ROW_BACKGROUND_COLOUR_ODD;
	}

	private List<Ordering> getTutorOrderings() {
		List<Ordering> tutOrderings = new ArrayList<>();
		// Last name is compared case-insensitively, then first name case-sensitively. Nulls sort
		// first, and path exceptions are suppressed, so a role whose tutor or contact cannot be
		// resolved still sorts.
		Ordering o1 = new Ordering("tutor.contact.lastName", SortOrder.ASCENDING_INSENSITIVE);
		o1.setNullSortedFirst(true);
		o1.setPathExceptionSupressed(true);
		Ordering o2 = new Ordering("tutor.contact.firstName", SortOrder.ASCENDING);
		o2.setNullSortedFirst(true);
		o2.setPathExceptionSupressed(true);
		tutOrderings.add(o1);
		tutOrderings.add(o2);
		return tutOrderings;
	}

	private List<Ordering> getEnrolmentOrderings() {
		List<Ordering> orderings = new ArrayList<>();
		// The same two-level name sort as for tutors, reached through the enrolment's student
		// contact.
		Ordering o1 = new Ordering("student.contact.lastName", SortOrder.ASCENDING_INSENSITIVE);
		o1.setNullSortedFirst(true);
		o1.setPathExceptionSupressed(true);
		Ordering o2 = new Ordering("student.contact.firstName", SortOrder.ASCENDING);
		o2.setNullSortedFirst(true);
		o2.setPathExceptionSupressed(true);
		orderings.add(o1);
		orderings.add(o2);
		return orderings;
	}

	public List<ViewLine> getAllViewLines() {
		return allViewLines;
	}

	@Override
	public AttendanceView getEditView() {
		return (AttendanceView) super.getEditView();
	}
}
