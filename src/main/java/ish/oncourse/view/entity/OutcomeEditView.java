/*
 * Form for an outcome record: its module, status, start and end dates, reportable and attended
 * hours, delivery mode, funding source and four VET reporting identifiers. Two lookup fields bind
 * the same MODULE relationship, one showing the national code and one the title. A module picked
 * in either field therefore sets the value both of them display. The status combo box is bound to
 * a controller proxy key rather than to an Outcome attribute constant.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.controller.entity.OutcomeEditController;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

/**
 * Editor of an outcome of an enrolment: the module (unit) studied, its status, dates, hours and
 * funding.
 */
public class OutcomeEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public OutcomeEditView(OutcomeEditController controller) {
		super(controller);

		ClairvoyanceField<Module> moduleCode = new ClairvoyanceField<Module>(Module.class);
		moduleCode.setLabelText("Module code");
		moduleCode.setPropertyKey(Outcome.MODULE.getName());
		moduleCode.setDisplayFieldPropertyKey(Module.NATIONAL_CODE.getName());
		moduleCode.setShowLinkIcon(false);

		ClairvoyanceField<Module> moduleTitle = new ClairvoyanceField<Module>(Module.class);
		moduleTitle.setLabelText("Module title");
		moduleTitle.setPropertyKey(Outcome.MODULE.getName());
		moduleTitle.setDisplayFieldPropertyKey(Module.TITLE.getName());
		moduleTitle.setShowLinkIcon(false);

		ComboBox status = new ComboBox();
		status.setLabelText("Status");
		// The status combo box reads and writes STATUS_CHOICE_PROXY_PROP through the controller.
		// Any mapping to the outcome's stored status lies on the controller side.
		status.setPropertyKey(OutcomeEditController.STATUS_CHOICE_PROXY_PROP);

		TextFieldWithLabel startDate = new TextFieldWithLabel("Start date", Outcome.START_DATE.getName());
		TextFieldWithLabel endDate = new TextFieldWithLabel("End date", Outcome.END_DATE.getName());
		TextFieldWithLabel reportableHours = new TextFieldWithLabel("Reportable hours", Outcome.REPORTABLE_HOURS.getName());
		// The two hours fields are right-aligned, as numbers usually are.
		reportableHours.setAlignsTextRight(true);
		TextFieldWithLabel hoursAttended = new TextFieldWithLabel("Hours attended", Outcome.HOURS_ATTENDED.getName());
		hoursAttended.setAlignsTextRight(true);

		ComboBox deliveryMode = new ComboBox();
		deliveryMode.setLabelText("Delivery mode");
		deliveryMode.setPropertyKey(Outcome.DELIVERY_MODE.getName());

		ComboBox fundingSource = new ComboBox();
		fundingSource.setLabelText("Funding source");
		fundingSource.setPropertyKey(Outcome.FUNDING_SOURCE.getName());

		TextFieldWithLabel stateFunding = new TextFieldWithLabel("Funding source state identifier", Outcome.VET_FUNDING_SOURCE_STATE_ID.getName());
		TextFieldWithLabel contractId = new TextFieldWithLabel("Purchasing contract identifier", Outcome.VET_PURCHASING_CONTRACT_ID.getName());
		TextFieldWithLabel scheduleId = new TextFieldWithLabel("Purchasing contract schedule identifier",
				Outcome.VET_PURCHASING_CONTRACT_SCHEDULE_ID.getName());
		TextFieldWithLabel programId = new TextFieldWithLabel("Specific program identifier", Outcome.SPECIFIC_PROGRAM_IDENTIFIER.getName());

		// Two columns, each at least 200 pixels, with default rows. After the full-width status,
		// fields fill left to right in pairs: the start and end dates, then the two hour fields,
		// then delivery mode and funding source, then the four identifiers two per row.
		setLayout(new MigLayout("wrap 2", "[200::, grow, fill][200::, grow, fill]", ""));
		add(moduleCode);
		add(moduleTitle);
		add(status, "span 2");
		add(startDate);
		add(endDate);
		add(reportableHours);
		add(hoursAttended);
		add(deliveryMode);
		add(fundingSource);
		add(stateFunding);
		add(contractId);
		add(scheduleId);
		add(programId);
	}
}
