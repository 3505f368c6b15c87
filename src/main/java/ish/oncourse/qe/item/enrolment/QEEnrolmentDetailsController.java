package ish.oncourse.qe.item.enrolment;

import ish.common.types.StudyReason;
import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Product;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.model.QEEnrolment;
import ish.oncourse.qe.item.enrolment.actions.ActionChangeCourseClass;
import ish.oncourse.qe.item.enrolment.actions.ActionChangeEnrolmentMoneyDiscount;
import ish.oncourse.qe.item.enrolment.actions.ActionChangeEnrolmentPercentDiscount;
import ish.oncourse.qe.item.enrolment.actions.ActionCreateCourseClass;
import ish.oncourse.qe.item.enrolment.actions.ActionSelectedCourseReload;
import ish.oncourse.qe.item.enrolment.actions.ActionUseDiscountForEnrolment;
import ish.oncourse.qe.item.enrolment.model.QEEnrolmentModel;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionCreateEnrolment;
import ish.oncourse.qe.main.actions.ActionRemoveEnrolment;

import java.math.BigDecimal;

public class QEEnrolmentDetailsController extends AbstractActionController<QEEnrolmentDetailsMediator> {

	private static final String NO_DISCOUNT_NAME = "No discount";

	/**
	 * A shared placeholder created with new, so it belongs to no ObjectContext; its name is set
	 * once in the static block.
	 */
	public static final Discount NO_DISCOUNT = new Discount();

	static {
		NO_DISCOUNT.setName(NO_DISCOUNT_NAME);
	}

	private QEEnrolmentModel model;

	public enum EnrolmentFields {
		overrideDiscount
	};

	public QEEnrolmentModel getModel() {
		return model;
	}

	public void setModel(QEEnrolmentModel value) {
		this.model = value;
	}

	@Override
	public void refreshView() {
		// Requires a model already set; the new model is built from the current course, selected
		// class and show-finished flag before the superclass refresh.
		setModel(getMainController().buildEnrolmentDetailsModel(getModel().getCourse(), getModel().getSelectedClass(),
				getModel().isShowFinished()));
		super.refreshView();
	}

	private void showEnrolmentDetailsView(Course course, CourseClass courseClass, boolean showFinished) {
		getMainController().refreshEnrolmentDetails(
				getMainController().buildEnrolmentDetailsModel(course, courseClass, showFinished));
	}

	/**
	 * User selected another class on the student details course classs list, so
	 * change to it's details.
	 * 
	 * @param newSelection
	 *            the course class that was selected in the list
	 */
	public ActionResult changeCourseClassSelection(CourseClass oldSelectedClass, CourseClass newSelection) {
		// Read before the action runs so the rebuilt view keeps the flag that was in effect when
		// the change began.
		boolean showFinished = getModel().isShowFinished();

		ActionChangeCourseClass action = new ActionChangeCourseClass();
		action.setOldCourseClass(oldSelectedClass);
		action.setNewCourseClass(newSelection);

		ActionResult result = performAction(action);

		// Only on success are the list selection and the details view moved to the new class; a
		// failed result is returned as is.
		if (result.isSuccessful()) {
			getMainController().updateCourseClassItemSelection(newSelection);
			// update enrolment details view
			this.showEnrolmentDetailsView(newSelection.getCourse(), newSelection, showFinished);
		}

		return result;
	}

	/**
	 * User is changing the study reason for an enrolment.
	 * 
	 * @param enrolment
	 * @param studyReason
	 */
	public void changeStudyReason(Enrolment enrolment, StudyReason studyReason) {
		// Set directly on the enrolment rather than through performAction, so no ActionResult is
		// produced.
		enrolment.setStudyReason(studyReason);
	}

	/**
	 * Rebuilds the details view with finished classes shown or hidden.
	 */
	public void changeShowFinished(CourseClass courseClass, boolean showFinished) {
		this.showEnrolmentDetailsView(courseClass.getCourse(), courseClass, showFinished);
	}

	protected QEEnrolment getEnrolmentBy(Contact contact, CourseClass courseClass) {
		return getQEService().getEnrolmentBy(contact, courseClass);
	}

	/**
	 * User pressed the enable button, so create and add a new enrolment for the
	 * selected student and course class.
	 */
	public ActionResult enableEnrolment(Contact contact, CourseClass courseClass) {
		ActionCreateEnrolment action = new ActionCreateEnrolment();
		action.setContact(contact);
		action.setCourseClass(courseClass);

		return performAction(action);
	}

	/**
	 * User pressed the disable button, so remove this enrolment for the
	 * contact.
	 * 
	 * @param enrolment
	 *            the enrolment to remove
	 */
	public void disableEnrolment(Contact contact, Enrolment enrolment) {
		ActionRemoveEnrolment action = new ActionRemoveEnrolment();
		action.setContact(contact);
		action.setEnrolment(enrolment);

		// The action's result is discarded here.
		performAction(action);
	}

	/**
	 * Set a money amount to discount in an enrolment.
	 * 
	 * @param enrolment
	 * @param discountAmount
	 */
	public ActionResult changeEnrolmentDiscount(Enrolment enrolment, Money discountAmount) {

		ActionChangeEnrolmentMoneyDiscount action = new ActionChangeEnrolmentMoneyDiscount();
		action.setEnrolment(enrolment);
		action.setDiscountAmount(discountAmount);

		return performAction(action);
	}

	/**
	 * Set a percentage to discount off the course price.
	 * 
	 * @param enrolment
	 * @param discountPercent
	 */
	public ActionResult changeEnrolmentDiscount(Enrolment enrolment, BigDecimal discountPercent) {

		ActionChangeEnrolmentPercentDiscount action = new ActionChangeEnrolmentPercentDiscount();
		action.setEnrolment(enrolment);
		action.setDiscountPercent(discountPercent);

		return performAction(action);
	}

	/**
	 * Change the preferred discount to use for an enrolment.
	 * 
	 * @param enrolment
	 * @param preferredDiscount
	 */
	public ActionResult changePreferredDiscount(Enrolment enrolment, Discount preferredDiscount) {
		ActionUseDiscountForEnrolment action = new ActionUseDiscountForEnrolment();
		action.setEnrolment(enrolment);
		action.setDiscount(preferredDiscount);

		return performAction(action);
	}
	
	/**
	 * A snapshot of the course, selected class and show-finished flag at call time, handed to
	 * showEntityDetails along with the entity.
	 */
	private AbstractAction prepareRelaodCourseAction() {
			ActionSelectedCourseReload action = new ActionSelectedCourseReload();
			action.setSelectedClass(getModel().getSelectedClass());
			action.setSelectedCourse(getModel().getCourse());
			action.setShowFinished(getModel().isShowFinished());
			return action;
	}

	/**
	 * Create a new private booking for this course or open the editor
	 * for it.
	 */
	public void createPrivateBooking() {
		// A class that is not yet a private booking gets a new class created for the course,
		// opened with this controller and false; an existing private booking opens directly with
		// no controller and true.
		if (!getModel().getSelectedClass().getIsPrivateBooking()) {
			ActionCreateCourseClass action = new ActionCreateCourseClass();
			action.setCourse(getModel().getCourse());
			ActionResult result = performAction(action);
			
			if (result.isSuccessful()) {
				// The action's result value must be the new CourseClass.
				getMainController().openClassEditWindow(this, (CourseClass)result.getResultValue(), false);
			}
		} else {
			getMainController().openClassEditWindow(null, getModel()
						.getSelectedClass(), true);
		}
	}
	
	public void showRelatedCourse(Course course) {
		getMainController().showEntityDetails(course, prepareRelaodCourseAction());
	}

	public void showRelatedProduct(Product product) {
		getMainController().showEntityDetails(product, prepareRelaodCourseAction());
	}
	
	public void showSelectedCourse(Course course) {
		getMainController().showEntityDetails(course, prepareRelaodCourseAction());
	}
	
	
	public ActionResult addRelatedCourse(Course course) {
		// The resulting item is shown only when the action succeeded; the result is returned
		// either way.
		ActionResult result = performAction(getMainController().createActionAddCourse(course));
		
		if (result.isSuccessful()) {
			getMainController().showItem(result.getResultValue());	
		}
		return result;
	}

	public ActionResult addRelatedProduct(Product product) {
		// Shows the added item only on success, as in addRelatedCourse.
		ActionResult result = performAction(getMainController().createActionAddProduct(product));
		
		if (result.isSuccessful()) {
			getMainController().showItem(result.getResultValue());	
		}
		return result;		
	}
}
