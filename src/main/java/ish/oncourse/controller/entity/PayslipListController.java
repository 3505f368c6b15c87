package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.PayslipStatus;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PayLine;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.PayslipRelationFactoryBuilder;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.payroll.PayrollGenerationRequest;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * List of payslips, with status changes, generation and related-record finds in the cog menu.
 */
public class PayslipListController extends ListController<Payslip> {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Instantiate the controller for payslips.
	 * 
	 * @param context 
	 * 		the CayenneContext that manages this controller's enumerated records.
	 * @param sf 
	 * 		the SavedFind instance that manages the preferences for this controller.
	 */
	public PayslipListController(CayenneContext context, SavedFind sf) {
		super(Payslip.class, context, true, true, true, sf);
	}

	public PayslipListController()
	{
		super(Payslip.class, true, true, true);
	}

	/**
	 * Finalise highlighted Payslips.
	 */
	private void finalisePayslips() {
		// Each status action copies the highlighted payslips into a dedicated context and commits
		// only when something changed. A null selection does nothing.
		List<Payslip> records = highlightedRecords();
		if (records != null) {
			CayenneContext tempContext = ContextManager.getNewDedicatedContext();
			for (Payslip payslip : records) {
				Payslip localPayslip = (Payslip) tempContext.localObject(payslip);
				// Payslips already finalised are left as they are.
				if (!localPayslip.getIsFinalised()) {
					localPayslip.setIsFinalised(true);
				}
			}

			if (tempContext.hasChanges())
				tempContext.commitChanges();

		}
	}

	/**
	 * Marks selected payslips as approved.
	 */
	private void approvePayslips() {
		List<Payslip> records = highlightedRecords();

		if (records != null) {
			CayenneContext tempContext = ContextManager.getNewDedicatedContext();
			for (Payslip payslip : records) {
				Payslip localPayslip = (Payslip) tempContext.localObject(payslip);
				// Finalised payslips are not moved back to approved.
				if (!localPayslip.getIsFinalised()) {
					localPayslip.setStatus(PayslipStatus.APPROVED);
				}
			}

			if (tempContext.hasChanges())
				tempContext.commitChanges();
		}
	}

	private void completePayslips() {
		List<Payslip> records = highlightedRecords();

		if (records != null) {
			CayenneContext tempContext = ContextManager.getNewDedicatedContext();
			for (Payslip payslip : records) {
				Payslip localPayslip = (Payslip) tempContext.localObject(payslip);
				// Completing skips payslips that are finalised or approved, so it never lowers a
				// status.
				if (!localPayslip.getIsFinalised() && !localPayslip.getIsApproved()) {
					localPayslip.setStatus(PayslipStatus.COMPLETED);
				}
			}

			if (tempContext.hasChanges())
				tempContext.commitChanges();
		}
	}

	/**
	 * Generate cog menu.
	 * 
	 * @return java.util.List of javax.swing.JMenuItem
	 */
	@Override
	public List<JMenuItem> getCogMenuItems() {
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		// Labels use the total count, but enabling uses status counts. For example, 3 highlighted
		// payslips, one finalised and one approved, give countToApprove 2 and countToComplete 1.
		int count = highlightedRecordsCount();

		int countToComplete = 0;
		int countToApprove = 0;

		for (Payslip p : highlightedRecords()) {
			if (!PayslipStatus.FINALISED.equals(p.getStatus())) {
				countToApprove += 1;

				if (!PayslipStatus.APPROVED.equals(p.getStatus())) {
					countToComplete += 1;
				}
			}
		}

		CogItem cogItemComplete = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				completePayslips();
			}
		}, null);
		cogItemComplete.setEnabled(countToComplete > 0);
		cogItemComplete.setText("Mark " + count + " tutor pay" + (count <= 1 ? "" : "s") + " as completed");
		cogItems.add(cogItemComplete);

		CogItem cogItemApprove = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				approvePayslips();
			}
		}, null);
		cogItemApprove.setEnabled(countToApprove > 0);
		cogItemApprove.setText("Mark " + count + " tutor pay" + (count <= 1 ? "" : "s") + " as approved");
		cogItems.add(cogItemApprove);

		CogItem cogItemfinalise = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				finalisePayslips();
			}
		}, null);
		// Finalise is enabled whenever anything is highlighted.
		cogItemfinalise.setEnabled(count > 0);
		cogItemfinalise.setText("Finalise " + count + " tutor pay" + (count <= 1 ? "" : "s"));
		cogItems.add(cogItemfinalise);

		CogItem cogItemPayroll = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				generatePayslips();
			}
		}, null);
		// Generation is always enabled; the licence is checked when it runs.
		cogItemPayroll.setEnabled(true);
		cogItemPayroll.setText("Generate tutor pay...");
		cogItems.add(cogItemPayroll);

		// Each action is named after its menu text, and this controller listens for its events.
		for (JMenuItem menuItem : cogItems) {
			if (null != menuItem) {
				((PermissibleAction) menuItem.getAction()).setName(menuItem.getText());
				menuItem.addActionListener(this);
			}
		}

		return cogItems;
	}

	/**
	 * Return a DB prefetches that should be used with
	 * the query used to load the data for this controller.
	 * Subclasses should override this method if they need
	 * to prefetch data or they can select different prefetching
	 * strategies based on current mode of data presentation.
	 * <p>
	 * @return java.lang.String[]
	 */
	@Override
	protected String[] getPrefetches() {
		// Pay lines are loaded with the payslips.
		return new String[] {Payslip.PAYLINES.getName()};
	}

	/**
	 * Create an appropriately configured <code>TableColumnModel</code>.
	 * 
	 * @return ish.view.PersistentObjectTableColumnModel
	 */
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		// Add columns, setting a column name (String) matching a bean property and the column header title (String)
		model.addColumn(new PersistentObjectTableColumn(Payslip.CONTACT.dot("full_name").getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(Payslip.CONTACT.dot(Contact.TUTOR).dot(Tutor.PAYROLL_REF).getName(), "Payroll reference number"));
		model.addColumn(new PersistentObjectTableColumn(Payslip.CREATED_ON.getName(), "Created"));
		model.addColumn(new PersistentObjectTableColumn(Payslip.STATUS.getName(), "Status"));

		// Set the table default sort column, order
		model.setSortColumn(2, true);

		return model;
	}

	/**
	 * @return a new FindProperties instance that describes the behaviour of the find in the associated controller.
	 */
	public static FindProperties findProperties() {
		FindProperties p = new FindProperties<Payslip>(Payslip.class);
		p.add(Payslip.CREATED_ON.getName());
		p.add(Payslip.STATUS.getName());
		p.add(Payslip.CONTACT.dot(Contact.LAST_NAME).getName());
		return p;
	}

	@Override
	public boolean canDeleteHighlightedRecords() {
		// Delete is refused if any highlighted payslip is finalised or approved, on top of the
		// superclass rules.
		boolean allowDelete = true;

		for (Payslip p : highlightedRecords()) {
			if (p.getIsFinalised() || p.getIsApproved()) {
				allowDelete = false;
			}
		}

		return super.canDeleteHighlightedRecords() && allowDelete;
	}

	/**
	 * Return a collection of properties that this controller can find by.
	 */
	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}
	
	/**
	 * Get a list with reportable entities
	 *
	 * @return a list with simple names of reportable entities
	 */
	@Override
	public List<String> getReportableEntities()
	{
		return Arrays.asList(Payslip.class.getSimpleName(), PayLine.class.getSimpleName());
	}

	/**
	 * Method allows to define which keys can be executed by this list view panel.
	 */
	@Override
	protected void initActions() {
		super.initActions(KeyCode.PAYSLIP);
	}


	/**
	 * Implement the performing of a quick find for the components of this controller in respect to the criteria entered in the user interface. This is not
	 * a validating query, the controller is free to make its own interpretation as to what you were searching for.
	 *
	 * @param searchString
	 *            is the string the user entered in the find box.
	 */
	@Override
	public void setQuickSearchText(String searchString) {
		// Quick search matches contacts' last names by case-insensitive prefix.
		setFindFilter(Payslip.CONTACT.dot(Contact.LAST_NAME).startsWithIgnoreCase(searchString));
	}
	
	/**
	 * @see PayslipRelationFactoryBuilder
	 * @see FindRelatedRecordsHandler#createCogItem(Class, Expression)
	 */
	@Override
	public JMenu getRelatedItemsMenu() {
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<PayslipRelationFactoryBuilder.RelatedRecordsType> factory =


		new PayslipRelationFactoryBuilder().build(this);
		JMenu menu = new JMenu(getFindRelatedLabel());
		// Related finds need at least one highlighted payslip.
		menu.setEnabled(highlightedRecordsCount() > 0);
		CogItem cogItem;

		cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(PayslipRelationFactoryBuilder.RelatedRecordsType.CONTACTS));
		cogItem.setText(PayslipRelationFactoryBuilder.RelatedRecordsType.CONTACTS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(ClassListController.class, factory.get(PayslipRelationFactoryBuilder.RelatedRecordsType.CLASSES));
		cogItem.setText(PayslipRelationFactoryBuilder.RelatedRecordsType.CLASSES.getTitle());
		menu.add(cogItem);
	
		return menu;
	}

	private void generatePayslips() {
		
		// Without the payroll licence only a message is shown and no dialog opens.
		if(!PreferenceController.getController().getLicensePayroll())
		{
			getFrame().createModalDialog("This function is not available with your current license. Please contact Example Vendor to enable this feature");
			return;
		}
		
		// Present the dialog box that solicits the particulars for generation of payroll...
		new PayslipGenerationDialogController(this)
		{
			@Override
			protected void init() {
				// super.init() runs first. The label is then preset, so getDescriptionLabel
				// returns this text and no longer builds a record count.
				super.init();

				descriptionLabel = "Generate tutor pay for unprocessed wages <u>until</u> the following date:";
			}

			@Override
			protected void doGeneration() {

				// Here the server generates payroll from the request alone, with no local context
				// and no selected records.
				ProgressComponent pc = ProgressComponent.createProgressFrame(false);

				PayrollGenerationRequest request = new PayrollGenerationRequest();
				request.setUntil(getUntilDate());
				request.setIncludeUnapproved(getIncludeUnapprovedTimesheetAttendance());
				request.setIncludeUnmarked(getIncludeUnmarkedTimesheetAttendance());

				try {
					ContextManager.getServerSecureProxy().generatePayroll(request);
				} catch (RuntimeException e) {
					// The progress frame is closed before rethrowing; actionPerformed logs the
					// error and shows it.
					pc.dispose();
					throw e;
				}

				for (ListController listController : controllerManager().getListControllersOfType(PayslipListController.class)) {
					listController.updateList();
				}
				pc.setProgress(100);
				pc.dispose();
			}

			@Override
			public ValidationResult performLocalValidation() {
				// Built fresh instead of taken from super, so an empty selection is no error here.
				// Only the until date is checked.
				ValidationResult result = new ValidationResult();

				if (getValueForKey(PayslipGenerationDialogController.UNTIL_DATE_KEY) == null) {
					result.addFailure(ValidationFailure.validationFailure(this, PayslipGenerationDialogController.UNTIL_DATE_KEY,
							"A valid date must be supplied"));
				}

				return result;
			}

		};

	}
}
