/*
 * Builds the edit form for a banking record: settlement date, site name and creator fields on the
 * first row, a payments table on the second, and a right-aligned total on the third. Each
 * component gets a property key, either a path on Banking such as adminSite.name or a plain name
 * such as payments or payments_total. The payment table takes its six columns from paymentModel
 * through a PersistentObjectTableModel. The constructor passes the controller to ViewPanel first
 * and then runs initComponents once.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.Site;
import ish.oncourse.controller.entity.BankingEditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * View for editing banking records
 */
public class BankingEditView extends ViewPanel {
	
	private TextFieldWithLabel settlementDate = new TextFieldWithLabel();
	private TextFieldWithLabel siteName = new TextFieldWithLabel();
	private TextFieldWithLabel createdBy = new TextFieldWithLabel();

	/**
	 * Column definitions for the payment table; the six columns are added in initComponents before
	 * the model is wrapped.
	 */
	private PersistentObjectTableColumnModel paymentModel = new PersistentObjectTableColumnModel(PaymentInterface.class);
	private SubrecordList<PaymentInterface> paymentList = new SubrecordList<PaymentInterface>(KeyCode.BANKING);
	
	private Label totalLabel = new Label();
	private LabelComponent paymentsTotal = new LabelComponent();

	/**
	 * Constructor
	 */
	public BankingEditView(BankingEditController controller) {
		super(controller);
		
		initComponents();
	}

	/**
	 * Initialise components
	 */
	private void initComponents() {
		
		settlementDate.setPropertyKey(Banking.SETTLEMENT_DATE.getName());
		settlementDate.setLabelText("Settlement date");
		
		// The key is a path through the adminSite relation to the site's name; the field is
		// disabled, so the value can be shown but not edited here.
		siteName.setPropertyKey(Banking.ADMIN_SITE.dot(Site.NAME).getName());
		siteName.setLabelText("Site");
		siteName.setEnabled(false);
		
		// The creator path ends in the literal "fullName" rather than a generated constant, so
		// renaming that property would not show up here at compile time.
		createdBy.setPropertyKey(Banking.CREATED_BY.dot("fullName").getName());
		createdBy.setLabelText("Created by");
		createdBy.setEnabled(false);
		
		paymentModel.addColumn(new PersistentObjectTableColumn("source", "Source"));
		paymentModel.addColumn(new PersistentObjectTableColumn("paymentType", "Type"));
		paymentModel.addColumn(new PersistentObjectTableColumn("method.name", "Payment method"));
		paymentModel.addColumn(new PersistentObjectTableColumn("contact.full_name", "Payer name"));
		paymentModel.addColumn(new PersistentObjectTableColumn("amount", "Amount"));
		paymentModel.addColumn(new PersistentObjectTableColumn("createdOn", "Created"));

		paymentList.setTableModel(new PersistentObjectTableModel<PaymentInterface>(paymentModel));
		paymentList.setLabelText("Payments");
		paymentList.setPropertyKey("payments");
		paymentList.setObjectClass(PaymentInterface.class);
		// The add action is null while a remove action name is given, so payments can be removed
		// from this list but no add action is configured.
		paymentList.setAddButtonAction(null);
		paymentList.setRemoveButtonAction("remove_payment_action");
		
		totalLabel.setFont(StyleManager.EntryFieldFont);
		totalLabel.setText("Total");
		totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		paymentsTotal.setPropertyKey("payments_total");
		paymentsTotal.setFont(StyleManager.EntryFieldFont);
		
		
		// Three cells per row: a fixed 200px first column and two growing columns of at least
		// 150px. There are three rows with 20px gaps, and the middle one, holding the payment
		// list, starts at 300px and grows.
		MigLayout layout = new MigLayout("wrap 3","[200::200,fill][150::,grow,fill][150::,grow,fill]","[]20[300,grow,fill]20[]");
		setLayout(layout);
		
		this.add(settlementDate);
		this.add(siteName);
		this.add(createdBy);
		// Spanning all three columns lets the table use the full width of the form.
		this.add(paymentList,"span 3");
		// skip to the last column and split it between the label and the total
		this.add(totalLabel, "skip 2, split 2, al right");
		this.add(paymentsTotal);
		
	}
	

}
