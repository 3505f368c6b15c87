/*
 * Builds the Swing form for banking payments: an account box and a Date banked field on the top
 * row, a select-all, description and total line, a disabled table of BankedPaymentWrapper rows,
 * and a bottom strip with Print report, Cancel and Bank. The controller passed to the constructor
 * goes to ViewPanel, and both button handlers cast getViewController() back to
 * BankedViewController and call cancel() or confirm(). The table's columns come from the static
 * createTableColumnModel, which addSection calls while laying out the middle rows.
 */
package ish.oncourse.view.financial;

import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.controller.financial.BankedPaymentWrapper;
import ish.oncourse.controller.financial.BankedViewController;
import ish.oncourse.view.PaymentTableColumnModel;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class BankedView extends ViewPanel{
	
    private static final long serialVersionUID = 1L;

    /** Creates new form BankedView */
    public BankedView(BankedViewController controller) {
        // The controller handed to ViewPanel here is what getViewController() later returns in the
        // button handlers, which cast it back to BankedViewController.
        super(controller);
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

	public static PersistentObjectTableColumnModel createTableColumnModel () {
		// Static, so the column layout can be built without a view instance. Columns show in the
		// order they are added: a selection column with a blank header, then Payment, Type, Date,
		// Contact name and Amount.
		PersistentObjectTableColumnModel t = new PaymentTableColumnModel(BankedPaymentWrapper.class);
		// create the columns
		t.addColumn(new PersistentObjectTableColumn("isSelected", ""));
		t.addColumn(new PersistentObjectTableColumn("paymentType", "Payment"));
		// The Type column takes its property name from PaymentIn.PAYMENT_METHOD rather than a
		// literal; contact.full_name is a dotted path into each row's contact.
		t.addColumn(new PersistentObjectTableColumn(PaymentIn.PAYMENT_METHOD.getName(), "Type"));
		t.addColumn(new PersistentObjectTableColumn("createdOn", "Date"));
		t.addColumn(new PersistentObjectTableColumn("contact.full_name", "Contact name"));
		t.addColumn(new PersistentObjectTableColumn("amount", "Amount"));
		return t;
	}

    private void initComponents() {
        ComboBox account = new ComboBox();
        CheckBox printReport = new CheckBox();
        Button bBank = new Button();
        JButton bCancel = new JButton();

        account.setLabelText("Account");
        account.setPropertyKey("account");
        printReport.setLabelText("Print report");
        printReport.setPropertyKey("printReport");
        bBank.setLabelText("Bank");
        bBank.setPropertyKey("bank");
        // Bank forwards to the controller's confirm() and Cancel to its cancel(), so the view
        // itself holds no banking logic.
        bBank.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bBankActionPerformed(evt);
            }
        });
        
        bCancel.setText("Cancel");
        bCancel.addActionListener(new ActionListener() {
        	  public void actionPerformed(ActionEvent evt) {
                  BankedView.this.bCancelActionPerformed(evt);
              }
        });
        
        // wrap 1 ends a row after every component, though two columns are declared: column 0 fills
        // and grows with a 500 pixel minimum. Twelve rows are listed, with push before the last so
        // spare height goes above it. hidemode 1 gives hidden components zero size while they keep
        // their cell.
        setLayout(new MigLayout("wrap 1, hidemode 1","[fill, grow, 500::][grow]", "[][][][][][][][][][][]push[]"));
    
        add(account, "w 300!");
        TextFieldWithLabel datePaid = new TextFieldWithLabel();
        datePaid.setPropertyKey("dateBanked");
        datePaid.setLabelText("Date banked");
        // cell 1 0 puts the date field explicitly in column 1 of row 0, beside the account box;
        // with wrap 1, normal flow would have placed it on a new row.
        add(datePaid, "cell 1 0,grow 1, align right, gapright 100");
       
        // The section must be added here, after row 0 and before the bottom panel, so that its
        // components take the middle rows.
        addSection();

        JPanel bottomPanel = new JPanel();
        // Only the first column grows, so the Print report checkbox takes the spare width and
        // Cancel then Bank sit at the right.
        bottomPanel.setLayout(new MigLayout("wrap 3","[grow, fill][fill][fill]"));
        bottomPanel.add(printReport);
        bottomPanel.add(bCancel);
        bottomPanel.add(bBank);
        // span 2 lets the button strip run across both outer columns.
        add(bottomPanel, "span 2");
    }

    private void addSection() {
        CheckBox selectAll = new CheckBox();
        selectAll.setLabelText("Select all");
        selectAll.setPropertyKey("selectAll");
        
        LabelComponent description = new LabelComponent();
        description.setPropertyKey("Description");
        description.setVerticalAlignment(SwingConstants.CENTER);
        description.setFont(StyleManager.SubHeadFont);
        
        LabelComponent total = new LabelComponent();
        total.setPropertyKey("Total");
        total.setVerticalAlignment(SwingConstants.CENTER);
        total.setFont(StyleManager.SubHeadFont);

        
        SubrecordList<BankedPaymentWrapper> paymentsList = new SubrecordList<BankedPaymentWrapper>();
        // The list is display-only: it is disabled, has no add, load or remove action and no
        // label.
        paymentsList.setAddButtonAction(null);
        paymentsList.setEnabled(false);
        paymentsList.setLabelText(null);
        paymentsList.setLoadRecordAction(null);
        paymentsList.setObjectClass(BankedPaymentWrapper.class);
        paymentsList.setPropertyKey("List");
        paymentsList.setTableModel(new PersistentObjectTableModel<BankedPaymentWrapper>(BankedView.createTableColumnModel()));
        paymentsList.setRemoveButtonAction(null);
        paymentsList.setPreferredSize(new Dimension(1000,500));
        
        // split 5 with span 2 makes one cell across both columns that select-all, description and
        // total share; wrap on total ends that row, so the table starts on the next.
        add(selectAll, "split 5, span 2");
        add(description, "growx,span 2");
        add(total, "span 2, wrap");
        // h 80:: sets only a minimum height of 80 pixels, and growy lets the table take extra
        // vertical space.
        add(paymentsList, "growy, h 80::,span 2");
    }    
    
    private void bCancelActionPerformed(ActionEvent evt) {                                           
           ((BankedViewController)getViewController()).cancel();
    }                                          
    
    private void bBankActionPerformed(java.awt.event.ActionEvent evt) {                                          
       ((BankedViewController)getViewController()).confirm();
    }
}
