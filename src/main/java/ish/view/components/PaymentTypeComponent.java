package ish.view.components;

import ish.common.types.PaymentType;
import ish.oncourse.cayenne.PaymentMethod;
import ish.view.StyleManager;

import java.util.Collection;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The payment method of a payment, with the details the method asks for: the cheque's bank,
 * branch and drawer for a cheque, the card's type, name, number and expiry for a credit card.
 * Bound to the payment method; the detail fields are bound to the payment's own keys.
 */
public class PaymentTypeComponent extends CustomComponent<JPanel> {
	private static final long serialVersionUID = 1L;

	public static final String PAYMENT_METHOD = "paymentMethod";

	private final JPanel chequePanel;
	private final JPanel creditCardPanel;
	private final JPanel detailsPanel;

	public PaymentTypeComponent() {
		setPropertyKey(PAYMENT_METHOD);
		setContainsOtherCustomComponents(true);

		ComboBox method = new ComboBox();
		method.setPropertyKey(PAYMENT_METHOD);
		method.setLabelText("Payment method");

		chequePanel = new JPanel(new MigLayout("wrap 3, insets 0", "[grow, fill]8[grow, fill]8[grow, fill]", ""));
		chequePanel.setOpaque(false);
		chequePanel.add(textField("chequeBank", "Bank"));
		chequePanel.add(textField("chequeBranch", "Branch"));
		chequePanel.add(textField("chequeDrawer", "Drawer"));

		creditCardPanel = new JPanel(new MigLayout("wrap 2, insets 0", "[grow, fill]8[grow, fill]", ""));
		creditCardPanel.setOpaque(false);
		ComboBox cardType = new ComboBox();
		cardType.setPropertyKey("creditCardType");
		cardType.setLabelText("Card type");
		creditCardPanel.add(cardType);
		creditCardPanel.add(textField("creditCardName", "Name on card"));
		creditCardPanel.add(textField("creditCardNumber", "Card number"));
		creditCardPanel.add(textField("creditCardExpiry", "Expiry (MM/YY)"));

		detailsPanel = new JPanel(new MigLayout("wrap 1, insets 0, hidemode 3", "[grow, fill]", ""));
		detailsPanel.setOpaque(false);
		detailsPanel.add(chequePanel);
		detailsPanel.add(creditCardPanel);
		chequePanel.setVisible(false);
		creditCardPanel.setVisible(false);
		setComponent(detailsPanel);

		setLayout(new MigLayout("wrap 1, insets 0, hidemode 3", "[grow, fill]", "[][]"));
		add(method);
		add(detailsPanel);
	}

	private static TextFieldWithLabel textField(String key, String label) {
		TextFieldWithLabel field = new TextFieldWithLabel();
		field.setPropertyKey(key);
		field.setLabelText(label);
		field.setFont(StyleManager.EntryFieldFont);
		return field;
	}

	/**
	 * Shows the details of the method's type.
	 */
	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		Object value = getCurrentValue();
		PaymentType type = value instanceof PaymentMethod ? ((PaymentMethod) value).getType() : null;
		chequePanel.setVisible(PaymentType.CHEQUE.equals(type));
		creditCardPanel.setVisible(PaymentType.CREDIT_CARD.equals(type));
		revalidate();
		return changed;
	}

	@Override
	public void registerNestedCustomComponents(Collection<CustomComponentInterface> collectionOfNestedFields) {
		// the nested fields are found in the panel's children
	}
}
