/*
 * Mediator that binds the enrolment details view to its controller and the controller's model.
 * refreshView0 rebuilds the whole panel from the model: the course name field, related course and
 * product lines, one enrolment line per available contact, the class labels, and finally the
 * classes table. Listeners on each line pass user edits (enrolment tick, study reason, discount,
 * preferred discount, related item buttons) to the controller. Afterwards they read the enrolment
 * back from the controller to refresh that line. Three BidiMaps hold the lines currently on
 * screen, keyed by their domain object, so the next refresh can detach and remove them. init
 * creates the table selection listener that updateTableModel later re-registers, so init is
 * expected to run before the first refresh.
 */
package ish.oncourse.qe.item.enrolment;

import ish.common.types.StudyReason;
import ish.math.Money;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseCourseRelation;
import ish.oncourse.cayenne.CourseProductRelation;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.Product;
import ish.oncourse.qe.BidiMap;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEEnrolment;
import ish.oncourse.qe.item.enrolment.model.CourseClassTableModel;
import ish.oncourse.qe.item.enrolment.model.QEEnrolmentModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;

public class QEEnrolmentDetailsMediator extends AbstractMediator<QEEnrolmentDetailsView, QEEnrolmentDetailsController> {

    /**
     * Filled with the selected class's unique code in refreshView0; a " starting <date>" suffix is
     * appended when the class has a start time.
     */
    private static final String ENROL_THESE_STUDENTS_IN_MESSAGE_TEMPLATE = "Enrol these students in %s";
    /**
     * The private booking button shows the edit label only when the selected class is a private
     * booking, otherwise this one.
     */
    private static final String CREATE_CLASS_LABEL = "Create Private Class";
    private static final String EDIT_CLASS_LABEL = "Edit Private Class";

    /**
     * Created in init and attached to the view; it forwards the checkbox state to the controller.
     */
    private ShowFinishedChangeListener showFinishedChangeListener;
    /**
     * A single instance kept in a field so updateTableModel can detach and reattach the same
     * listener around each data reload.
     */
    private TableSelectionListener tableSelectionListener;

    /**
     * Enrolment lines currently shown; removeAllContacts empties this map at the start of every
     * refreshView0 before the lines are created again.
     */
    private BidiMap<QEEnrolment, QEEnrolmentItemLine> enrolments = new BidiMap<>();
    private BidiMap<Course, QERelatedCourseLine> relatedCourses = new BidiMap<>();
    private BidiMap<Product, QERelatedProductLine> relatedProducts = new BidiMap<>();

    /**
     * The model lives in the controller, so every read here sees the controller's current state
     * rather than a copy.
     */
    public QEEnrolmentModel getModel() {
        return getController().getModel();
    }

    private ShowFinishedChangeListener getShowFinishedChangeListener() {
        return showFinishedChangeListener;
    }

    /**
     * Initialize gui components
     */
    public void init() {
        showFinishedChangeListener = new ShowFinishedChangeListener();
        // Only the starting state; each refresh overwrites it from the model through
        // restoreShowFinishedCheckBox.
        getView().getShowFinishedCheckBox().setSelected(false);
        getView().addFinishedChangeListener(getShowFinishedChangeListener());
        getView().getCreatePrivateBooking().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The same button creates or edits a private class; refreshView0 only changes its
                // text.
                getController().createPrivateBooking();
            }
        });

        tableSelectionListener = new TableSelectionListener();
        registerTableSelectionListener();
    }

    private void restoreShowFinishedCheckBox(boolean showFinished) {
        getView().getShowFinishedCheckBox().setSelected(showFinished);
        // Enabled state comes from a separate model flag, so the box can show a selected value
        // while locked.
        getView().getShowFinishedCheckBox().setEnabled(!getModel().isShowFinishedDisabled());
    }

    private void unregisterTableSelectionListener() {
		getView().getClassesTable().unregisterTableSelectionListener();
    }

    private void registerTableSelectionListener() {
		getView().getClassesTable().registerTableSelectionListener(tableSelectionListener);
    }

    private void updateTableModel() {
        // Detached so that selection changes caused by replacing and sorting rows are not passed
        // to the controller as if the user had chosen a class.
        unregisterTableSelectionListener();
        CourseClassTableModel tableModel = (CourseClassTableModel) getView().getClassesTable().getModel();
        tableModel.setData(getModel().getAvailableClasses());
        getView().getClassesTable().sort();
        registerTableSelectionListener();
        // Runs with the listener attached again, but restoring the model's own selected class
        // makes newSelectedClass equal to the model value, so TableSelectionListener calls no
        // controller method.
        getView().getClassesTable().restoreSelectedClass(getModel().getSelectedClass());
    }

    /**
     * Removes all contacts from the list
     */
    private void removeAllContacts() {
        // Each line's four listeners are removed before the line leaves the view, so a discarded
        // line can no longer call the controller.
        for (Map.Entry<QEEnrolment, QEEnrolmentItemLine> line : enrolments.entrySet()) {
            line.getValue().removeEnrolmentSelectionListener();
            line.getValue().removeEnrolmentReasonListener();
            line.getValue().removeDiscountListener();
            line.getValue().removeApplicableDiscountListener();
            getView().removeEnrolmentLine(line.getValue());
        }
        // Cleared after the loop, not inside it, because the loop iterates this map's entry set.
        enrolments.clear();
    }

    /**
     * Initializes the given line
     *
     * @param line line
     */
    private void updateEnrolmentLine(final QEEnrolmentItemLine line) {
        // This method runs again after every change to a line, so the old listeners are removed
        // first. Without that, each call would stack another set, and any events update() raises
        // while resetting the widgets would reach them.
        line.removeEnrolmentSelectionListener();
        line.removeEnrolmentReasonListener();
        line.removeDiscountListener();
        line.removeApplicableDiscountListener();
        line.update();
        // New listener instances are installed after update(), so they only see changes made by
        // the user afterwards.
        line.addEnrolmentSelectionListener(new EnrolmentSelectionListener(line));
        line.addEnrolmentReasonListener(new EnrolmentReasonListener(line));
        line.addDiscountListener(new EnrolmentDiscountListener(line));
        line.addApplicableDiscountListener(new ApplicableDiscountListener(line));
    }

    /**
     * Creates a new line for the specified enrolment. Line is added to {@link #enrolments} map.
     *
     * @param enrolment QEEnrolment that will be shown at this line
     * @return Created line
     */
    private QEEnrolmentItemLine createEnrolmentLine(final QEEnrolment enrolment) {
        final QEEnrolmentItemLine line = new QEEnrolmentItemLine(enrolment);
        // Listeners are installed before the line is registered in the map, so removeAllContacts
        // can always detach them.
        updateEnrolmentLine(line);
        enrolments.put(enrolment, line);
        return line;
    }

    /**
     * Removes all related courses and products lines
     */
    private void removeAllRelatedItems() {
        for (Map.Entry<Course, QERelatedCourseLine> line : relatedCourses.entrySet()) {
            line.getValue().removeButtonListeners();
            getView().removeRelatedItemLine(line.getValue());
        }
        for (Map.Entry<Product, QERelatedProductLine> line : relatedProducts.entrySet()) {
            line.getValue().removeButtonListeners();
            getView().removeRelatedItemLine(line.getValue());
        }
        relatedCourses.clear();
        relatedProducts.clear();
    }

    /**
     * Creates new line and install listeners
     *
     * @return new line
     */
    private QERelatedCourseLine createRelatedCourseLine(final Course course) {
        final QERelatedCourseLine line = new QERelatedCourseLine(course);
        line.update();
        line.addButtonAddListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent mouseEvent) {
                // When the controller rejects the addition, only the first validation failure is
                // shown on the line.
                final ActionResult result = getController().addRelatedCourse((Course) line.getRelatedObject());
                if (!result.getValidationFailures().isEmpty()) {
                    line.setFailure((QEValidationFailure) result.getValidationFailures().get(0));
                }
            }
        });
        line.addShowItemListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                getController().showRelatedCourse((Course) line.getRelatedObject());
            }
        });
        // Recorded in the map so removeAllRelatedItems can remove its button listeners and take it
        // off the view on the next refresh.
        relatedCourses.put(course, line);
        return line;
    }


    /**
     * Creates new line and install listeners
     *
     * @return new line
     */
    private QERelatedProductLine createRelatedProductLine(final Product product) {
        final QERelatedProductLine line = new QERelatedProductLine(product);
        line.update();
        line.addButtonAddListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent mouseEvent) {
                // Same pattern as related courses: only the first validation failure is shown.
                final ActionResult result = getController().addRelatedProduct((Product) line.getRelatedObject());
                if (!result.getValidationFailures().isEmpty()) {
                    line.setFailure((QEValidationFailure) result.getValidationFailures().get(0));
                }
            }
        });
        line.addShowItemListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                getController().showRelatedProduct((Product) line.getRelatedObject());
            }
        });
        relatedProducts.put(product, line);
        return line;
    }

    @Override
    protected void refreshView0() {
        getView().getCourseNameField().getRelatedItemName().setValue(getModel().getCourse().getName());
        getView().getCourseNameField().addShowItemListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                getController().showSelectedCourse(getModel().getCourse());
            }
        });
        // Restored before the lines are rebuilt, using the model's showFinished value and its
        // disabled flag.
        restoreShowFinishedCheckBox(getModel().isShowFinished());
        // Old lines are removed first, so repeated refreshes do not pile up duplicates in the
        // view.
        removeAllContacts();
        removeAllRelatedItems();
        // related courses
        final List<Course> relatedCourses = new ArrayList<>();
        for (final CourseCourseRelation relation : getModel().getCourse().getToCourses()) {
            final Course relatedCourse = relation.getToCourse();
            if (!relatedCourses.contains(relatedCourse)) {
                relatedCourses.add(relatedCourse);
            }
        }
        for (final CourseCourseRelation relation : getModel().getCourse().getFromCourses()) {
            final Course relatedCourse = relation.getFromCourse();
            if (!relatedCourses.contains(relatedCourse)) {
                relatedCourses.add(relatedCourse);
            }
        }
        for (final Course relatedCourse : relatedCourses) {
            getView().addRelatedItemLine(createRelatedCourseLine(relatedCourse));
        }

        // related products
        for (final CourseProductRelation relation : getModel().getCourse().getProductRelations()) {
            getView().addRelatedItemLine(createRelatedProductLine(relation.getProduct()));
        }

        // Reads the field maps just filled by the create methods; the label shows when at least
        // one related course or product line exists.
        getView().getRelatedLabel().setVisible(!this.relatedCourses.isEmpty() || !relatedProducts.isEmpty());

        // enrolments
        for (final QEEnrolment enrolment : getModel().getAvailableContacts()) {
            getView().addEnrolmentLine(createEnrolmentLine(enrolment));
        }

        if (getModel().getSelectedClass() != null) {
            // trimToNull makes null, empty and whitespace-only messages all clear the alert label.
            if (StringUtils.trimToNull(getModel().getSelectedClass().getMessage()) != null) {
                getView().getOperatorAlertLabel().setText(getModel().getSelectedClass().getMessage());
            } else {
                getView().getOperatorAlertLabel().setText("");
            }

            // Example: unique code ABC-1 with a start time gives "Enrol these students in ABC-1
            // starting " plus the date in the classes table's format; without a start time the
            // suffix is left out.
            final StringBuilder label = new StringBuilder(String.format(ENROL_THESE_STUDENTS_IN_MESSAGE_TEMPLATE, getModel().getSelectedClass()
                    .getUniqueCode()));
            if (getModel().getSelectedClass().getStartDateTime() != null) {
                label.append(" starting ").append(CourseClassTableModel.dateFormat.format(getModel().getSelectedClass().getStartDateTime()));
            }
            getView().getEnrolStudentLabel().setText(label.toString());
        } else {
            getView().getOperatorAlertLabel().setText("");
            getView().getEnrolStudentLabel().setText("");
        }

        if (getModel().getSelectedClass() != null && getModel().getSelectedClass().getIsPrivateBooking()) {
            getView().getCreatePrivateBooking().setText(EDIT_CLASS_LABEL);
        } else {
            getView().getCreatePrivateBooking().setText(CREATE_CLASS_LABEL);
        }

        // The table reload comes last and ends by restoring the model's selected class in the
        // table.
        updateTableModel();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Queued on the event dispatch thread, so it runs after the current event and the refresh
        // have finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The 40% split is applied only while no earlier divider location is recorded
                // (zero or below), so a position the user has already set is kept.
                if (getView().getSplitPane().getLastDividerLocation() <= 0) {
                    getView().getSplitPane().setDividerLocation(0.4);
                    getView().initMinimumAndMaximumDividerLocations();
                }
                getView().getClassesTable().requestFocus();
            }
        });
    }

    private class TableSelectionListener implements ListSelectionListener {

        public TableSelectionListener() {
            //no op
        }

        public void valueChanged(final ListSelectionEvent e) {
            // Intermediate events during a drag or multi-step selection are skipped; only the
            // final selection is handled.
            if (!e.getValueIsAdjusting()) {
                // The anchor index of the selection model is used as the row, and that row indexes
                // the table model's data list directly.
                int selectedRow = ((DefaultListSelectionModel) e.getSource()).getAnchorSelectionIndex();
                CourseClass newSelectedClass = ((CourseClassTableModel) getView().getClassesTable().getModel()).getData().get(selectedRow);
                CourseClass oldSelectedClass = getModel().getSelectedClass();

                // The controller is called only when the chosen class differs from the model's,
                // which also makes programmatic restores of the same class a no-op.
                if (!newSelectedClass.equals(getModel().getSelectedClass())) {
                    getController().changeCourseClassSelection(oldSelectedClass, newSelectedClass);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            getView().getClassesTable().requestFocus();
                        }
                    };

                    // Focus is returned to the table after the controller's change, once the
                    // current event has been handled.
                    SwingUtilities.invokeLater(runnable);
                }
            }
        }
    }

    /**
     * Enrolment selection listener
     */
    private class EnrolmentSelectionListener implements ItemListener {

        private QEEnrolmentItemLine line;

        public EnrolmentSelectionListener(final QEEnrolmentItemLine line) {
            super();
            this.line = line;
        }

        public void itemStateChanged(final ItemEvent event) {
            // Any earlier failure on the name is cleared before each toggle, so only a result from
            // this change is shown.
            line.getContactNameLabel().clearValidation();
            // 1 is ItemEvent.SELECTED: ticking enables an enrolment for the line's contact and
            // class, unticking disables the existing one and clears discount validation.
            if (1 == event.getStateChange()) {
                final ActionResult result =
                        getController().enableEnrolment(line.getValue().getContact(), line.getValue().getCourseClass());
                // A failure is shown only when the result is unsuccessful and carries at least one
                // failure.
                if (!result.isSuccessful() && !result.getValidationFailures().isEmpty()) {
                    line.getContactNameLabel().setFailure((QEValidationFailure) result.getValidationFailures().get(0));
                }
            } else {
                getController().disableEnrolment(line.getValue().getContact(), line.getValue().getEnrolment());
                line.getEnrolmentDiscountInput().clearValidation();
            }
            // In both branches the enrolment is fetched again from the controller by contact and
            // class. Rebuilding the line then replaces this listener with a new instance.
            line.setEnrolment(getController().getEnrolmentBy(line.getValue().getContact(), line.getValue().getCourseClass()));
            updateEnrolmentLine(line);
        }

    }

    /**
     * Enrolment reason selection listener
     */
    private class EnrolmentReasonListener implements ItemListener {

        private QEEnrolmentItemLine line;

        public EnrolmentReasonListener(final QEEnrolmentItemLine line) {
            super();
            this.line = line;
        }

        public void itemStateChanged(final ItemEvent event) {
            // Only SELECTED events act, so switching reasons calls the controller once, for the
            // new reason, not for the old one being deselected.
            if (1 == event.getStateChange()) {
                getController().changeStudyReason(line.getValue().getEnrolment(), (StudyReason) event.getItem());
            }
        }

    }

    private class ApplicableDiscountListener implements ItemListener {

        private QEEnrolmentItemLine line;

        private ApplicableDiscountListener(final QEEnrolmentItemLine line) {
            this.line = line;
        }

        @Override
        public void itemStateChanged(final ItemEvent event) {
            if (1 == event.getStateChange()) {
                // The preferred discount change and line refresh run later on the event dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        Discount discount = (Discount) event.getItem();
                        // The NO_DISCOUNT entry in the list is turned into null before it is
                        // passed to the controller.
                        if (QEEnrolmentDetailsController.NO_DISCOUNT.equals(discount)) {
                            discount = null;
                        }
                        getController().changePreferredDiscount(line.getValue().getEnrolment(), discount);
                        // Because this runs later, the line's listeners, including this one, are
                        // removed and replaced after itemStateChanged has returned, not during it.
                        line.setEnrolment(getController().getEnrolmentBy(line.getValue().getContact(), line.getValue().getCourseClass()));
                        updateEnrolmentLine(line);
                    }
                });
            }
        }

    }

    /**
     * Enrolment discount listener
     */

    private class EnrolmentDiscountListener implements PropertyChangeListener {

        private QEEnrolmentItemLine line;

        public EnrolmentDiscountListener(final QEEnrolmentItemLine line) {
            super();
            this.line = line;
        }

        public void propertyChange(final PropertyChangeEvent event) {
            line.getEnrolmentDiscountInput().clearValidation();
            ActionResult result;
            // A Money value is passed as an amount discount; anything else is cast to BigDecimal
            // and passed as a percentage. A cleared percent field (null) is sent as
            // BigDecimal.ZERO.
            if (event.getNewValue() instanceof Money) {
                Money discount = (Money) event.getNewValue();
                result = getController().changeEnrolmentDiscount(line.getValue().getEnrolment(), discount);
            } else {
                BigDecimal percentDiscount = (BigDecimal) event.getNewValue();
                if (percentDiscount == null) {
                    percentDiscount = BigDecimal.ZERO;
                }
                result = getController().changeEnrolmentDiscount(line.getValue().getEnrolment(), percentDiscount);
            }
            // On success only the fee and tax labels are refreshed, not the whole line, so the
            // discount input and this listener stay in place while the user is editing.
            if (result.isSuccessful()) {
                line.setEnrolment(getController().getEnrolmentBy(line.getValue().getContact(), line.getValue().getCourseClass()));
                line.getEnrolmentTotalFeeLabel().setValue(line.getValue().getTotalFee());
                line.getTax().setValue(line.getValue().getTax());
            } else {
                // The failure branch reads the first validation failure and shows it on the
                // discount input.
                QEValidationFailure validationFailure = (QEValidationFailure) result.getValidationFailures().get(0);
                line.getEnrolmentDiscountInput().setFailure(validationFailure);
            }
        }
    }

    private class ShowFinishedChangeListener implements ActionListener {

        public ShowFinishedChangeListener() {
            super();
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Passes the currently selected class together with the checkbox's new selected state.
            getController().changeShowFinished(getModel().getSelectedClass(), ((JCheckBox) e.getSource()).isSelected());
        }

    }
}
