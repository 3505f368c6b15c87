/*
 * Builds the student fee form for a class's fee income line. It holds an on-enrolment amount, a
 * scrollable payment plan panel bound to the class's payment plan lines, an add-plan button, the
 * total class fee with a lock icon, and invoice settings for title, account and tax. The lock icon
 * is a label, not a button: a click sends a "lock_fee_action" event to the component's listener.
 * The icon shows a closed padlock when a "lock_total_fee" event carries true and an open one for
 * any other value. All other components reach the controller through their property keys.
 */
package ish.oncourse.view.classcost;

import ish.common.types.KeyCode;
import ish.event.CustomPropertyChangeEvent;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.controller.classcost.FeeIncomeClassCostEditController;
import ish.view.StyleManager;
import ish.view.components.Button;
import ish.view.components.ComboBox;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.PaymentPlanPanel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClassCostFeeIncomeEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	public static final int MIN_PREFERRED_WIDTH = 375;

	public ClassCostFeeIncomeEditView(FeeIncomeClassCostEditController controller) {
		super(controller);

		logger.debug("init");

		initComponents();
	}

	
	@SuppressWarnings("serial")
	public void initComponents() {
		
		// Three columns: a growing one with 10-pixel padding, a fixed 95-pixel one and a fixed
		// 60-pixel one. The third row holds the payment plan, grows, and is capped at 140 pixels
		// high; hidemode 3 removes hidden components from the layout.
		setLayout(new MigLayout("wrap 3, hidemode 3", 
								"10[grow]10[95::95,fill]0[60!,fill]10", 
								"[]10[]3[top,grow,fill,::140]10[]5[]20[]10[]5[]"));
		
		Label mainLabel = new Label();
		mainLabel.setFont(StyleManager.SubHeadFont);
		mainLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		mainLabel.setText("Student fee");
		
		Label onEnrolment = new Label("On enrolment");
		onEnrolment.setFont(StyleManager.EntryFieldFont);
		
		TextFieldWithLabel amount = new TextFieldWithLabel();
		amount.setPropertyKey("enrolment_fee");
		amount.setLabelText("");
		
		PaymentPlanPanel paymentPlanPanel = new PaymentPlanPanel(this, KeyCode.PAYMENT_PLAN);
		// The key is the path from the class cost through its course class to the payment plan
		// lines.
		paymentPlanPanel.setPropertyKey(ClassCost.COURSE_CLASS.dot(CourseClass.PAYMENT_PLAN_LINES).getName());
		
		Label totalClassFeeLabel = new Label();
		totalClassFeeLabel.setFont(StyleManager.SubHeadFont);
		totalClassFeeLabel.setText("Total class fee (inc GST)");
		
		LabelComponent classFee = new LabelComponent();
		classFee.getComponent().setHorizontalTextPosition(SwingConstants.RIGHT);
		classFee.setFont(StyleManager.SubHeadFont);
		classFee.setPropertyKey("per_unit_amount_inc");
		
		Button addPaymentPlan = new Button();
		addPaymentPlan.setLabelText("Add payment plan");
		addPaymentPlan.setPropertyKey("add_payment_plan_action");

		// Declared final because the mouse listener below refers to it.
		final LabelComponent lockFee = new LabelComponent() {
			
			@Override
			public void dispatchEvent(CustomPropertyChangeEvent evt) {
				
				if ("lock_total_fee".equals(evt.getPropertyKey())) {					
					// Any value other than Boolean.TRUE, null included, shows the open padlock.
					if (Boolean.TRUE.equals(evt.getValue())) {
						setIcon(IconStore.PADLOCK_CLOSED);
					}
					else {
						setIcon(IconStore.PADLOCK_OPEN);
					}
				}				
				// Runs after the icon change, so the base handling still happens for every event
				// and not only for lock events.
				super.dispatchEvent(evt);
			}
			
		};
		
		lockFee.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The label's listener gets the same kind of ActionEvent a button would send, with
				// "lock_fee_action" as its command.
				lockFee.getCustomComponentListener().actionPerformed(
						new ActionEvent(lockFee, ActionEvent.ACTION_PERFORMED, "lock_fee_action"));
			}
		});
			
		lockFee.setLabelText("");
		lockFee.setPropertyKey("lock_fee_action");
		// No border, so only the padlock shows.
		lockFee.getComponent().setBorder(null);
		// Stays open until the first lock_total_fee event says otherwise.
		lockFee.setIcon(IconStore.PADLOCK_OPEN);
		lockFee.setHorizontalAlignment(SwingConstants.CENTER);
		
		
		
		// INVOICE SETTINGS
		
		
		Label invoiceSettings = new Label();
		invoiceSettings.setFont(StyleManager.SubHeadFont);
		invoiceSettings.setText("Invoice settings");
		
		
		TextFieldWithLabel description = new TextFieldWithLabel();
		description.setLabelText("Invoice line title");
		description.setPropertyKey(ClassCost.DESCRIPTION.getName());
		

		ComboBox tax = new ComboBox();
		tax.setLabelText("Tax");
		tax.setPropertyKey(ClassCost.TAX.getName());
		
		
		ComboBox account = new ComboBox();
		account.setLabelText("Account");
		account.setPropertyKey("income_account_prop");
		
		
		
		add(mainLabel, "gapleft 20,wrap");
		add(onEnrolment, "gapleft 20");
		add(amount, "al right, wrap");
		// Spans all three columns and grows within the 140-pixel cap of its row.
		add(paymentPlanPanel.withScrollPane(), "gapleft 20, span 3,grow");		
		add(addPaymentPlan, "w 200!,h 25!,gapleft 20,wrap");
		// The label and classFee share the first two columns, which leaves the third column for
		// the lock icon.
		add(totalClassFeeLabel, "al right, split 2, span 2");
		add(classFee);
		add(lockFee, "w 40!");
		add(invoiceSettings, "gapleft 20,wrap");
		add(description, "span 2, gapleft 20, grow, wrap");
		// Account and tax are each at least 70 pixels high.
		add(account, "hmin 70,gapleft 20");
		add(tax, "hmin 70");
	}
}
