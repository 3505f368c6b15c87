/*
 * Picker sheet that links a concession type to the discount held by the controller. refusal checks
 * the chosen type against the discount's existing join records. addPicked creates a
 * DiscountConcessionType join object in the picker's context, sets the controller's
 * students-concession flag, and fires change events so the bound views refresh.
 */
package ish.oncourse.view.entity;

import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountConcessionType;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.entity.DiscountEditController;

import net.miginfocom.swing.MigLayout;

/**
 * Sheet picking a concession type a discount is given for.
 */
public class ConcessionTypeDialog extends RecordPickerDialog {
	private static final long serialVersionUID = 1L;

	public ConcessionTypeDialog(DiscountEditController controller) {
		super(controller);
		setLayout(new MigLayout("wrap 1", "[300::, grow, fill]", "[]20:push[]"));
		add(addField(ConcessionType.class, "Concession type", ConcessionType.NAME.getName()));
		add(cancelButton, "split 2, growx 0, align right");
		add(okayButton, "growx 0");
	}

	@Override
	protected String refusal(PersistentObject record) {
		// Scans the discount's existing join records. A type that is already linked returns the
		// message; otherwise the loop ends and null is returned.
		for (DiscountConcessionType dct : discount().getDiscountConcessionTypes()) {
			if (record.equals(dct.getConcessionType())) {
				return "The concession type is already on this discount";
			}
		}
		return null;
	}

	@Override
	protected void addPicked(PersistentObject record) {
		DiscountConcessionType dct = getContext().newObject(DiscountConcessionType.class);
		dct.setConcessionType((ConcessionType) record);
		dct.setDiscount(discount());
		// The students-concession property is set to true before either event fires, so listeners
		// on both keys see the new state.
		controller.setValueForKey(DiscountEditController.STUDENTS_CONCESSION_PROP, Boolean.TRUE);
		controller.fireEvent(new CustomValueChangeEvent(controller, Discount.DISCOUNT_CONCESSION_TYPES.getName()));
		controller.fireEvent(new CustomValueChangeEvent(controller, DiscountEditController.STUDENTS_CONCESSION_PROP));
	}

	private Discount discount() {
		return (Discount) controller.getRecord();
	}
}
