/*
 * Builds the payment reconciliation screen. It shows an account box, a table of PaymentIn rows
 * with their reconciled flag, settlement date, type, contact and amount, two disabled totals for
 * unreconciled and reconciled payments, and Print, Cancel and Save buttons. The constructor
 * creates every component field first and then calls initComponents, which configures the fields,
 * builds the column model and places them. Each button handler casts getViewController() to
 * ReconcileViewController: Print calls print(), Cancel calls cancel() and Save calls confirm().
 */
package ish.oncourse.view.financial;

import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.controller.financial.ReconcileViewController;
import ish.oncourse.view.PaymentTableColumnModel;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.ComboBox;
import ish.view.components.Label;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class ReconcileView extends ViewPanel {

	private ComboBox account;
	private SubrecordList<PaymentIn> paymentList;
	private Label unreconciledPaymentsLabel;
	private TextFieldWithLabel unreconciledPaymentsField;

	private Label reconciledPaymentsLabel;
	private TextFieldWithLabel reconciledPaymentsField;

	private JButton print;
	private JButton cancel;
	private JButton save;
    
    public ReconcileView(ReconcileViewController iController) {
        super(iController);
        setMinimumSize(new Dimension(600,600));

        account = new ComboBox();
        paymentList  = new SubrecordList<PaymentIn>();
        unreconciledPaymentsLabel = new Label();
        unreconciledPaymentsField = new TextFieldWithLabel();

        reconciledPaymentsLabel = new Label();
        reconciledPaymentsField = new TextFieldWithLabel();

        print = new JButton();
        cancel = new JButton();
        save = new JButton();

        // The fields are created above before this call because initComponents only configures and
        // lays them out; if they were created later, it would dereference null.
        initComponents();
    }

	/**
	 * Creates and sets up the columns in the table <BR>
	 * <BR>
	 * use an PersistentObjectTableColumnModel and add PersistentObjectTableColumnS to
	 * that<BR>
	 * 
	 * @return PersistentObjectTableColumnModel table model with the correct columns
	 */

	public PersistentObjectTableColumnModel createTableColumnModel () {
		// This is an instance method, and its columns read PaymentIn rows directly rather than a
		// wrapper.
		PersistentObjectTableColumnModel model = new PaymentTableColumnModel(PaymentIn.class);
		
		model.addColumn(new PersistentObjectTableColumn(PaymentIn.RECONCILED.getName(), "Reconciled"));
		// dot builds a dotted path from the payment through its banking to that banking's
		// settlement date, which fills the Banked column.
		model.addColumn(new PersistentObjectTableColumn(PaymentIn.BANKING.dot(Banking.SETTLEMENT_DATE).getName(), "Banked"));
		model.addColumn(new PersistentObjectTableColumn("paymentType", "Payment"));
		model.addColumn(new PersistentObjectTableColumn("contact.full_name", "Contact name"));
		model.addColumn(new PersistentObjectTableColumn(PaymentIn.AMOUNT.getName(), "Amount"));

		return model;
	}
    
    private void initComponents() {

        account.setLabelText("Account");
        account.setPropertyKey("account");
        
        paymentList.setAddButtonAction("");
        paymentList.setLabelText("");
        paymentList.setLoadRecordAction("");
        paymentList.setObjectClass(PaymentIn.class);
        paymentList.setPropertyKey("payments");
        // The column model is built here, at layout time, so the table gets its five columns
        // before it is added.
        paymentList.setTableModel(new PersistentObjectTableModel<PaymentIn>(createTableColumnModel()));
        paymentList.setRemoveButtonAction("");

        unreconciledPaymentsLabel.setText("Payments unreconciled");

        unreconciledPaymentsField.setEnabled(false);
        unreconciledPaymentsField.setPropertyKey("unreconciledAmount");
        // The caption comes from the separate Label placed to its left, so the field's own label
        // text is cleared. The field is disabled, so the total is shown but cannot be edited.
        unreconciledPaymentsField.setLabelText(null);

        reconciledPaymentsLabel.setText("Payments reconciled");

        reconciledPaymentsField.setEnabled(false);
        reconciledPaymentsField.setPropertyKey("reconciledAmount");
        reconciledPaymentsField.setLabelText(null);

        print.setText("Print");
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bPrintActionPerformed(evt);
            }
        });
        // Save calls the controller's confirm(), not a method named save.
        save.setText("Save");
        save.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bSaveActionPerformed(evt);
            }
        });
        
        cancel.setText("Cancel");
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bCancelActionPerformed(evt);
            }
        });

        // The 50:push gap between column 0 and column 1 is at least 50 pixels and takes spare
        // width, so columns 1 and 2 move right. Row 1 grows and fills for the table, and a 20
        // pixel gap comes before the last row. Trace: account with wrap is row 0, the table
        // spanning 3 is row 1, each label skips column 0 and its field takes column 2 on rows 2
        // and 3, and the buttons fill row 4.
        setLayout(new MigLayout("wrap 3", "[fill]50:push[fill][fill]", "[][grow, fill][][]20[]"));

        add(account, "wrap");
        add(paymentList, "span 3");
        add(unreconciledPaymentsLabel, "skip 1");
        add(unreconciledPaymentsField);
        add(reconciledPaymentsLabel, "skip 1");
        add(reconciledPaymentsField);
        // Print sits in column 0 on the left, and Cancel and Save are pushed right by the column
        // gap.
        add(print);
        add(cancel);
        add(save);
        
    }                      

    private void bPrintActionPerformed(java.awt.event.ActionEvent evt) {                                         
        ((ReconcileViewController)getViewController()).print();
    } 
    
    private void bCancelActionPerformed(java.awt.event.ActionEvent evt) {                                        
        ((ReconcileViewController)getViewController()).cancel();
    } 
    
    /**
     * The Save button's handler calls confirm() on the controller.
     */
    private void bSaveActionPerformed(java.awt.event.ActionEvent evt) {                                         
       ((ReconcileViewController)getViewController()).confirm();
    } 

}
