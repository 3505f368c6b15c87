/*
 * Builds the Swing edit form for an enrolment as four tabs: general details with the enrolment's
 * invoice lines, outcomes, VET FEE-HELP and credit fields, and attachments with notes. The
 * constructor passes the controller to ViewPanel and then calls initComponents. That method
 * creates one transparent panel per tab and hands it to a matching init method, which lays out its
 * components. Each component is tied to the record by a property key: either an Enrolment property
 * name or a dotted path built with dot() through related entities, such as the student's contact
 * or the invoice line. All layout uses MigLayout constraint strings.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.EditController;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.view.AttachmentsViewBuilder;
import ish.oncourse.view.cell.TableCellRendererWithLinkToEntity;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.HelpIcon;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.NotesPanel;
import ish.view.components.SubrecordList;
import ish.view.components.TabbedPanel;
import ish.view.components.TagsComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps no per-record fields of its own; everything shown is held by the components that
 * initComponents builds once from the constructor.
 */
public class EnrolmentView extends ViewPanel {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * The same help page serves all four tabs, and each tab gets its own HelpIcon built from it.
	 */
	private static final String HELP_LINK_PATH = "cancellingEnrolments.html";

	public EnrolmentView(EditController<?> controller) {
		super(controller);
		
		logger.debug("init");
		
		initComponents();
	}

	private void initComponents() {
		// There is one growing column, and the first row grows and fills, so the tabbed pane takes
		// any extra height.
		setLayout(new MigLayout("wrap 1", "[grow]", "[grow, fill][fill]"));

		TabbedPanel tabbedPane = new TabbedPanel();

		JPanel generalPanel = new JPanel();
		generalPanel.setOpaque(false);
		initGeneralTab(generalPanel);
		tabbedPane.addTab("General", generalPanel, new HelpIcon(HELP_LINK_PATH));

		JPanel outcomesPanel = new JPanel();
		outcomesPanel.setOpaque(false);
		initOutcomesTab(outcomesPanel);
		tabbedPane.addTab("Outcomes", outcomesPanel, new HelpIcon(HELP_LINK_PATH));

		JPanel vetFeeHelpPanel = new JPanel();
		vetFeeHelpPanel.setOpaque(false);
		initVetFeeHelpTab(vetFeeHelpPanel);
		tabbedPane.addTab("VET FEE-HELP", vetFeeHelpPanel, new HelpIcon(HELP_LINK_PATH));

		JPanel notesPanel = new JPanel();
		notesPanel.setOpaque(false);
		initNotesTab(notesPanel);
		// The fourth tab is titled Attachments, although initNotesTab puts both the attachment
		// list and the notes panel on it.
		tabbedPane.addTab("Attachments", notesPanel, new HelpIcon(HELP_LINK_PATH));

		add(tabbedPane, "grow");

		// The whole view is kept at 700 by 600 pixels or larger.
		setMinimumSize(new Dimension(700, 600));
	}

	private void initVetFeeHelpTab(JPanel panel) {
		// Six equal growing columns. The credit rows below each add up to 6: for example, credit
		// offered value, credit used value, a blank label and the RPL combo spanning 3 make
		// 1+1+1+3 = 6, and the row then wraps.
		panel.setLayout(new MigLayout("wrap 6", "[fill, grow][fill, grow][fill, grow][fill, grow][fill, grow][fill, grow]"));

		// Four fill columns are separated by 20 px gaps with zero outer insets, so the four fee
		// fields sit side by side in one row.
		JPanel feePanel = new JPanel(new MigLayout("", "0[fill, grow] 20 [fill, grow] 20 [fill, grow] 20 [fill, grow]0", ""));
		feePanel.setOpaque(false);
		TextFieldWithLabel feeCharged = new TextFieldWithLabel();
		feeCharged.setLabelText("Fee charged");
		// Read-only field whose key is a path through the enrolment's invoice line to its
		// total_price key.
		feeCharged.setPropertyKey(Enrolment.INVOICE_LINE.dot("total_price").getName());
		feeCharged.setEnabled(false);
		feePanel.add(feeCharged);

		TextFieldWithLabel feeHelpAmount = new TextFieldWithLabel();
		feeHelpAmount.setLabelText("FEE HELP requested ");
		feeHelpAmount.setPropertyKey(Enrolment.FEE_HELP_AMOUNT.getName());
		feePanel.add(feeHelpAmount);

		TextFieldWithLabel loanFeed = new TextFieldWithLabel();
		loanFeed.setLabelText("Loan fee");
		// Loan fee and total loan use plain string keys and are disabled, which leaves FEE HELP
		// requested as the only editable field in the first fee row.
		loanFeed.setPropertyKey("loanFee");
		loanFeed.setEnabled(false);
		feePanel.add(loanFeed);

		TextFieldWithLabel totalLoan = new TextFieldWithLabel();
		totalLoan.setLabelText("Total loan");
		totalLoan.setPropertyKey("totalLoan");
		totalLoan.setEnabled(false);
		// The wrap ends the four-field row, so the fee subsidy combo starts a new row and spans
		// two of the four columns.
		feePanel.add(totalLoan, "wrap");

		ComboBox feeStatus = new ComboBox();
		feeStatus.setLabelText("Fee Subsidy");
		feeStatus.setPropertyKey(Enrolment.FEE_STATUS.getName());
		feeStatus.setPreferredTextLength(10);
		feePanel.add(feeStatus, "span 2, growx, gaptop 5");

		// Spanning all 6 columns keeps the fee block on its own row above the credit grid.
		panel.add(feePanel, "span 6, gapbottom 5");

		Label title = new Label();
		title.setFont(StyleManager.SubHeadFont);
		title.setText("Credit and RPL");
		// The wrap right after the title leaves it alone on its row, despite the split 3.
		panel.add(title, "growx, split 3, wrap");

		TextFieldWithLabel creditOfferedValue = new TextFieldWithLabel();
		creditOfferedValue.setLabelText("Credit offered value");
		creditOfferedValue.setPropertyKey(Enrolment.CREDIT_OFFERED_VALUE.getName());
		panel.add(creditOfferedValue, "growx, gapbottom 5");

		TextFieldWithLabel creditUsedValue = new TextFieldWithLabel();
		creditUsedValue.setLabelText("Credit used value");
		creditUsedValue.setPropertyKey(Enrolment.CREDIT_USED_VALUE.getName());
		panel.add(creditUsedValue, "growx, gapbottom 5");

		// Blank filler for the third column, so the next combo starts at column 3 and, spanning 3,
		// completes the row of 6.
		Label emptyLabel = new Label();
		emptyLabel.setText("");
		panel.add(emptyLabel);

		ComboBox rplIndicator = new ComboBox();
		rplIndicator.setLabelText("RPL Indicator");
		rplIndicator.setPropertyKey(Enrolment.CREDIT_TOTAL.getName());
		rplIndicator.setPreferredTextLength(10);
		panel.add(rplIndicator, "span 3, growx, gapbottom 5");

		TextFieldWithLabel creditFoEID = new TextFieldWithLabel();
		creditFoEID.setLabelText("Credit Field of Education ID");
		creditFoEID.setPropertyKey(Enrolment.CREDIT_FOEID.getName());
		panel.add(creditFoEID, "growx, gapbottom 5");

		TextFieldWithLabel creditOfferedProviderCode = new TextFieldWithLabel();
		creditOfferedProviderCode.setLabelText("Credit offered provider code");
		creditOfferedProviderCode.setPropertyKey(Enrolment.CREDIT_PROVIDER.getName());
		panel.add(creditOfferedProviderCode, "growx, gapbottom 5");

		Label emptyLabel2 = new Label();
		emptyLabel2.setText("");
		panel.add(emptyLabel2);

		ComboBox creditType = new ComboBox();
		creditType.setLabelText("Credit type");
		creditType.setPropertyKey(Enrolment.CREDIT_TYPE.getName());
		creditType.setPreferredTextLength(10);
		panel.add(creditType, "span 3, growx, gapbottom 5");

		ComboBox creditProviderType = new ComboBox();
		creditProviderType.setLabelText("Credit provider type");
		creditProviderType.setPropertyKey(Enrolment.CREDIT_PROVIDER_TYPE.getName());
		creditProviderType.setPreferredTextLength(10);
		// Credit provider type and credit level each span 3 and together fill the last row.
		panel.add(creditProviderType, "span 3, growx, gapbottom 5");

		ComboBox creditLevel = new ComboBox();
		creditLevel.setLabelText("Credit level");
		creditLevel.setPropertyKey(Enrolment.CREDIT_LEVEL.getName());
		creditLevel.setPreferredTextLength(10);
		panel.add(creditLevel, "span 3, growx, gapbottom 5");
	}

	private void initGeneralTab(JPanel panel) {
		// Two growing columns. With wrap 2, the components added directly to this panel fill it in
		// pairs, starting with the left and right sub-panels in row 0.
		panel.setLayout(new MigLayout("wrap 2, fill", "[grow][grow]", "[top]"));

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new MigLayout("wrap,fill"));
		leftPanel.setOpaque(false);
		panel.add(leftPanel);

		TagsComponent tag = new TagsComponent();
		tag.setPropertyKey("taggingRelations");
		leftPanel.add(tag);

		LabelComponent student = new LabelComponent();
		// Shows the contact name reached through student and then contact. The link key stops at
		// the contact, so the link refers to the contact record rather than the student.
		student.setPropertyKey(Enrolment.STUDENT.dot(Student.CONTACT).dot("contactName").getName());
		student.setShowLink(true);
		student.setLinkActionKey(Enrolment.STUDENT.dot(Student.CONTACT).getName());
		StylingUtils.stylingCustomLabel(student.getComponent());
		leftPanel.add(student);
		// leftPanel wraps after each component, so each caption Label sits directly under the
		// value it names.
		Label studentDesc = new Label();
		studentDesc.setText("Student");
		leftPanel.add(studentDesc);

		LabelComponent courseName = new LabelComponent();
		// Shows the course class's full_name_of_class_with_code and links to the course class
		// itself.
		courseName.setPropertyKey(Enrolment.COURSE_CLASS.dot("full_name_of_class_with_code").getName());
		courseName.setShowLink(true);
		courseName.setLinkActionKey(Enrolment.COURSE_CLASS.getName());
		StylingUtils.stylingCustomLabel(courseName.getComponent());
		leftPanel.add(courseName);
		Label courseNameDesc = new Label();
		courseNameDesc.setText("Class");
		leftPanel.add(courseNameDesc);

		LabelComponent status = new LabelComponent();
		status.setPropertyKey("status_string");
		StylingUtils.stylingCustomLabel(status.getComponent());
		leftPanel.add(status);
		Label statusDesc = new Label();
		statusDesc.setText("Status");
		leftPanel.add(statusDesc);

		LabelComponent source = new LabelComponent();
		source.setPropertyKey(Enrolment.SOURCE.getName());
		StylingUtils.stylingCustomLabel(source.getComponent());
		leftPanel.add(source);
		Label sourceDesc = new Label();
		sourceDesc.setText("Source");
		leftPanel.add(sourceDesc);

		// invoices
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new MigLayout("wrap, fill"));
		rightPanel.setOpaque(false);
		panel.add(rightPanel, "growx");

		// Column model for the invoice-line table; it overrides the renderer lookup only for the
		// invoice-number key.
		PersistentObjectTableColumnModel invoiceLineListModel = new PersistentObjectTableColumnModel(InvoiceLine.class) {
			@Override
			public TableCellRenderer getDefaultRendererForKey(Class entityClass, String key) {
				if (InvoiceLine.INVOICE.dot(Invoice.INVOICE_NUMBER).getName().equals(key)) {
					TableCellRendererWithLinkToEntity cell = new TableCellRendererWithLinkToEntity();
					// The link cell is given the INVOICE relationship as its key-path prefix;
					// every other key falls back to the superclass default renderer.
					cell.addKeyPathPrefix(InvoiceLine.INVOICE.getName());
					return cell;
				}
				return super.getDefaultRendererForKey(entityClass, key);
			}
		};
		// Four columns: invoice number, price ex tax, discount ex tax and tax, each per line.
		invoiceLineListModel.addColumn(new PersistentObjectTableColumn(InvoiceLine.INVOICE.dot(Invoice.INVOICE_NUMBER).getName(), "Invoice"));
		invoiceLineListModel.addColumn(new PersistentObjectTableColumn(InvoiceLine.PRICE_EACH_EX_TAX.getName(), "Price(ex GST)"));
		invoiceLineListModel.addColumn(new PersistentObjectTableColumn(InvoiceLine.DISCOUNT_EACH_EX_TAX.getName(), "Discount(ex GST)"));
		invoiceLineListModel.addColumn(new PersistentObjectTableColumn(InvoiceLine.TAX_EACH.getName(), "Tax"));

		SubrecordList<InvoiceLine> invoiceList = new SubrecordList<>();
		invoiceList.setLabelText("Invoices");
		invoiceList.setAddButtonAction(null);
		invoiceList.setRemoveButtonAction(null);
		invoiceList.setObjectClass(InvoiceLine.class);
		// Rows come from the enrolment's list_invoice_lines_prop key and are shown through a table
		// model built from the column model above.
		invoiceList.setPropertyKey("list_invoice_lines_prop");
		invoiceList.setTableModel(new PersistentObjectTableModel<>(invoiceLineListModel));

		// The invoice table gets a fixed height of 175 px.
		rightPanel.add(invoiceList, "growx, height 175");

		CheckBox vetInSchools = new CheckBox();
		vetInSchools.setPropertyKey(Enrolment.VET_IN_SCHOOLS.getName());
		vetInSchools.setLabelText("VET in schools enrolment");
		rightPanel.add(vetInSchools);

		ComboBox studyReason = new ComboBox();
		studyReason.setLabelText("Study reason");
		studyReason.setPropertyKey(Enrolment.STUDY_REASON.getName());
		studyReason.setPreferredTextLength(10);
		// Added to the outer panel, not rightPanel, so from here on the fields fill the two-column
		// grid in pairs. Study reason sits with purchasing contract ID, fee exemption with outcome
		// ID, funding national with training contract, and funding state with client ID, ending
		// with associated course identifier alone in column 0 of row 5.
		panel.add(studyReason, "growx");

		TextFieldWithLabel purchasingContractIdentifier = new TextFieldWithLabel();
		purchasingContractIdentifier.setLabelText("Purchasing Contract Identifier (NSW Commitment ID)");
		purchasingContractIdentifier.setPropertyKey(Enrolment.VET_PURCHASING_CONTRACT_ID.getName());
		panel.add(purchasingContractIdentifier, "growx, height 15");

		ComboBox vetFeeExemptionType = new ComboBox();
		vetFeeExemptionType.setLabelText("Fee exemption/concession type");
		vetFeeExemptionType.setPropertyKey(Enrolment.VET_FEE_EXEMPTION_TYPE.getName());
		vetFeeExemptionType.setPreferredTextLength(10);
		panel.add(vetFeeExemptionType, "growx");

		TextFieldWithLabel outcomeIdentifier = new TextFieldWithLabel();
		outcomeIdentifier.setLabelText("Outcome Identifier - Training Organisation");
		outcomeIdentifier.setPropertyKey(Enrolment.OUTCOME_ID_TRAINING_ORG.getName());
		panel.add(outcomeIdentifier, "growx");

		ComboBox fundingSourceNational = new ComboBox();
		fundingSourceNational.setLabelText("Funding source - National");
		fundingSourceNational.setPropertyKey(Enrolment.FUNDING_SOURCE.getName());
		fundingSourceNational.setPreferredTextLength(10);
		panel.add(fundingSourceNational, "growx");

		TextFieldWithLabel vetTrainingContractID = new TextFieldWithLabel();
		vetTrainingContractID.setLabelText("Training contract: apprenticeships");
		vetTrainingContractID.setPropertyKey(Enrolment.VET_TRAINING_CONTRACT_ID.getName());
		panel.add(vetTrainingContractID, "growx");

		TextFieldWithLabel fundingSourceState = new TextFieldWithLabel();
		fundingSourceState.setLabelText("Funding source - State");
		fundingSourceState.setPropertyKey(Enrolment.VET_FUNDING_SOURCE_STATE_ID.getName());
		panel.add(fundingSourceState, "growx");

		TextFieldWithLabel vetClientID = new TextFieldWithLabel();
		vetClientID.setLabelText("Client identifier: apprenticeships");
		vetClientID.setPropertyKey(Enrolment.VET_CLIENT_ID.getName());
		panel.add(vetClientID, "growx");

		TextFieldWithLabel associatedCourseIdentifier = new TextFieldWithLabel();
		associatedCourseIdentifier.setLabelText("Associated Course Identifier - (SA - SACE Student ID)");
		associatedCourseIdentifier.setPropertyKey(Enrolment.ASSOCIATED_COURSE_IDENTIFIER.getName());
		panel.add(associatedCourseIdentifier, "growx");

		JPanel checkBoxPanel = new JPanel();
		// Three top-aligned rows with zero gaps between them, one for each checkbox.
		checkBoxPanel.setLayout(new MigLayout("wrap", "", "0[top]0[top]0[top]"));
		checkBoxPanel.setOpaque(false);
		// Placed explicitly at column 1, row 5, one column wide and two rows tall, beside the
		// associated course identifier.
		panel.add(checkBoxPanel, "cell 1 5 1 2");

		CheckBox eligibilityIndicator = new CheckBox();
		eligibilityIndicator.setPropertyKey(Enrolment.ELIGIBILITY_EXEMPTION_INDICATOR.getName());
		eligibilityIndicator.setLabelText("Eligibility exemption indicator (Vic)");
		checkBoxPanel.add(eligibilityIndicator);

		ComboBox vetIsFullTime = new ComboBox();
		vetIsFullTime.setLabelText("Full time flag (QLD)");
		vetIsFullTime.setPropertyKey(Enrolment.VET_IS_FULL_TIME.getName());
		vetIsFullTime.setPreferredTextLength(10);
		// The full-time combo goes to the outer grid, not checkBoxPanel, even though it is created
		// between the checkboxes.
		panel.add(vetIsFullTime, "growx");

		CheckBox vetFeeHelp = new CheckBox();
		vetFeeHelp.setPropertyKey(Enrolment.VET_FEE_INDICATOR.getName());
		vetFeeHelp.setLabelText("VET FEE HELP Indicator (Vic)");
		checkBoxPanel.add(vetFeeHelp);

		CheckBox trainingPlanDeveloped = new CheckBox();
		trainingPlanDeveloped.setPropertyKey(Enrolment.TRAINING_PLAN_DEVELOPED.getName());
		trainingPlanDeveloped.setLabelText("Training Plan Developed (NSW)");
		checkBoxPanel.add(trainingPlanDeveloped);
	}

	private void initOutcomesTab(JPanel panel) {
		MigLayout layout = new MigLayout("fill");
		panel.setLayout(layout);

		// The row constraints built here come to just "[]", a single default row for the outcome
		// list.
		StringBuilder rowConstraints = new StringBuilder();
		rowConstraints.append("[]");

		SubrecordList<Outcome> outcomeList = new SubrecordList<>();
		outcomeList.setLabelText("");
		outcomeList.setObjectClass(Outcome.class);
		// Lists the enrolment's OUTCOMES relation with a blank label, using the column model that
		// Outcome.createTableColumnModel(false) returns.
		outcomeList.setPropertyKey(Enrolment.OUTCOMES.getName());
		outcomeList.setTableModel(new PersistentObjectTableModel<>(Outcome.createTableColumnModel(false)));
		panel.add(outcomeList, "grow");

		layout.setRowConstraints(rowConstraints.toString());

	}

	private void initNotesTab(JPanel panel) {
		// One fill column and two growing rows: attachments on top, notes below.
		MigLayout layout = new MigLayout("wrap", "[grow, fill]", "[grow, fill][grow, fill]");
		panel.setLayout(layout);

		// AttachmentsViewBuilder builds the whole subrecord list from the ATTACHMENT_RELATIONS
		// property name.
		SubrecordList<AttachmentRelation> attachmentList = AttachmentsViewBuilder.valueOf(Enrolment.ATTACHMENT_RELATIONS.getName()).build();
		panel.add(attachmentList);

		// NotesPanel receives the view controller, and its scroll pane, not the panel itself, is
		// what gets added to the tab.
		NotesPanel notes = new NotesPanel(getViewController());
		notes.setPropertyKey(Site.NOTE_RELATIONS.getName());

		panel.add(notes.getScrollPaneWithNotes());
	}
}
