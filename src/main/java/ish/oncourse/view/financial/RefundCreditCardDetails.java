package ish.oncourse.view.financial;

import ish.oncourse.controller.ViewController;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The credit card part of a refund: what is refunded (a description, and the card payment in
 * chosen from those that can be refunded) and the details of its card.
 */
public class RefundCreditCardDetails extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The key of the description of the card refund.
	 */
	public static final String CREDIT_CARD_DESCRIPTION_PROPERTY = "credit_card_refund_description";

	public static final String REFUNDABLE_PAYMENTS_PROPERTY = "RefundableCreditCardPaymentIns";

	public RefundCreditCardDetails(ViewController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		setLayout(new MigLayout("wrap 2, insets 0", "[grow, fill][grow, fill]", ""));

		LabelComponent description = new LabelComponent();
		description.setPropertyKey(CREDIT_CARD_DESCRIPTION_PROPERTY);
		description.setWrap(true);
		add(description, "span 2");

		ComboBox payments = new ComboBox();
		payments.setLabelText("Payment to refund");
		payments.setPropertyKey(REFUNDABLE_PAYMENTS_PROPERTY);
		add(payments, "span 2");

		TextFieldWithLabel name = new TextFieldWithLabel("Name on card", "creditCardName");
		name.setEditable(false);
		add(name, "span 2");
		TextFieldWithLabel number = new TextFieldWithLabel("Card number", "creditCardNumber");
		number.setEditable(false);
		add(number);
		TextFieldWithLabel expiry = new TextFieldWithLabel("Expiry", "creditCardExpiry");
		expiry.setEditable(false);
		add(expiry);
	}
}
