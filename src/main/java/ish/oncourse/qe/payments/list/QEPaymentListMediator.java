package ish.oncourse.qe.payments.list;

import ish.math.Money;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.qe.common.components.highlight.Highlighter;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.Selector;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.main.QEMainController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Mediator between view and controller of payments list.
 */
public class QEPaymentListMediator extends AbstractMediator<QEPaymentListView, QEPaymentListController> {
	private static final String PREVIOUS_OWING = "Previous owing";
	private static final String PREVIOUS_CREDIT = "Previous credit";
	
	private List<PaymentLine<PaymentIn>> paymentLines = new ArrayList<>();
	private List<PaymentLine<Discount>> promotionLines = new ArrayList<>();
	private List<PaymentLine<Voucher>> voucherLines = new ArrayList<>();

	private Highlighter highlighter;

	private Selector selector;

    public void init() {
        // init events
        getView().getTitleComponent().addPropertyChangeListener("selected", new SelectTitleListener(this));
        AddCodeListener addCodeListener = new AddCodeListener(this);
        getView().getAddButton().addActionListener(addCodeListener);
        // Pressing Enter in the search field runs the same listener as the add button, but only
        // while the field has focus.
        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        getView().getSearchField().registerKeyboardAction(addCodeListener, enterKey, JComponent.WHEN_FOCUSED);

        getView().getSearchField().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Any focus gain on the search field opens the promotion search in the controller.
                getController().showPromotionSearch();
            }
        });

        // register for highlighter

        if (highlighter != null) {
            highlighter.register(getView().getTitleComponent());
        }
		
		// register for selector
		
        if (selector != null) {
            selector.register(getView().getTitleComponent());
            selector.register(getView().getSearchField());
        }
    }
	
	/**
	 * Show details to selected payments block in details pane.
	 */
	private void showPaymentsDetails() {
		getController().showPaymentsDetails();
	}
	
	/**
	 *
	 * @return selector object for single selection mode.
	 */
	public Selector getSelector() {
		return selector;
	}

	/**
	 * Set selector which will be used for single selection.
	 * @param selector selector object
	 */
	public void setSelector(Selector selector) {
		this.selector = selector;
	}
	
	/**
	 * Return payment amount.
	 * @return payment amount.
	 */
	public Money getPaymentsAmount() {
		return getController().getPaymentsAmount();
	}
	
	/**
	 * Return previously owing amount.
	 * @return previously owing amount.
	 */
	public Money getPreviousOwingAmount() {
		return getController().getPreviousOwingAmount();
	}

	/**
	 * Return balance owing amount.
	 * @return balance owing amount.
	 */
	public Money getBalanceOwingAmount() {
		return getController().getBalanceOwingAmount();
	}
	
	/**
	 * Return money payment.
	 * @return money payment.
	 */
	public PaymentIn getPaymentIn() {
		return getController().getPaymentIn();
	}

	/**
	 * Return list of voucher payments.
	 * @return list of voucher payments.
	 */
	public List<PaymentIn> getVoucherPayments() {
		return ((QEPaymentListController) getController()).getVoucherPayments();
	}

	/**
	 * Return list of discounts.
	 * @return list of discounts.
	 */
	private List<Discount> getDiscounts() {
		return ((QEPaymentListController) getController()).getDiscounts();
	}

	/**
	 * Return collection of vouchers.
	 * @return collection of vouchers.
	 */
	private Collection<Voucher> getVouchers() {
		return ((QEPaymentListController) getController()).getVouchers();
	}
	
	/**
	 * @return highlighter object for payment lines and title.
	 */
	public Highlighter getHighlighter() {
		return highlighter;
	}
	
	/**
	 * Set highlighter object for payment lines and title. 
	 * @param highlighter highlighter object
	 */
	public void setHighlighter(Highlighter highlighter) {
		this.highlighter = highlighter;
	}
	
	@Override
    protected void refreshView0() { 
		// Clear lines in view and mediator
		getView().removeAllLines();
		promotionLines.clear();
		paymentLines.clear();
		voucherLines.clear();
		
		getView().getTitleComponent().getLabelAmount().setValue(getPaymentsAmount());
		
		getView().getSearchField().setText("");
		
		getView().getBalanceOwing().getLabelAmount().setValue(getBalanceOwingAmount());

		Money previousOwing = getPreviousOwingAmount();
		// The label switches to "Previous credit" only when previous owing is strictly below zero;
		// zero and positive amounts keep "Previous owing". The same signed value goes to the
		// amount label either way.
		getView().getPreviousOutstanding().getLabelName().setText(Money.ZERO.isGreaterThan(previousOwing) ? PREVIOUS_CREDIT : PREVIOUS_OWING);
		getView().getPreviousOutstanding().getLabelAmount().setValue(previousOwing);
		
		
		PaymentIn moneyPayment = getPaymentIn();
		PaymentLine moneyPaymentLine = createPaymentLine(moneyPayment);
		// addLine registers a named line as a validatable component under the payment key, and
		// this is the line named for it.
		moneyPaymentLine.setName(QEMainController.ValidationKey.payment.name());
		getView().addLine(moneyPaymentLine);
				
		List<Discount> discounts = getDiscounts();
		for (Discount promotion : discounts) {
			getView().addLine(createPromotionLine(promotion));
		}
	
		for (Voucher voucher : getVouchers()) {
			getView().addLine(createVoucherLine(voucher));
		}
    }

	/**
	 * Test is object selected in selector.
	 * @param value object selected
	 * @return true if object selected in selector, false else.
	 */
	private boolean isSelected(Object value) {
		// Lines are matched by identity, not equals, so after a refresh a line is reselected only
		// if the controller returns the same model instance. This assumes a selector has been set.
		Selectable selectable = getSelector().getSelected();
		if (selectable instanceof PaymentLine) {
			Object selected = ((PaymentLine) selectable).getValue();
			if (selected == value) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Create payment line, register in selector and highlighter and add to paymentLines list
	 * @param paymentIn payment
	 * @return initialized payment line
	 */
	private PaymentLine<PaymentIn> createPaymentLine(final PaymentIn paymentIn) {
		final PaymentLine<PaymentIn> line = new PaymentLine<>();
		line.getButtonDelete().setVisible(false);
		line.getLabelName().setText(paymentIn.getPaymentMethod() == null ? "No payment" : paymentIn.getPaymentMethod().getName());
		line.getLabelAmount().setValue(paymentIn.getAmount());
		line.setValue(paymentIn);

		// register in highlighter and selector
		if (highlighter != null) {
			highlighter.register(line);
		}
		if (selector != null) {
			selector.register(line);
		}
		// The previously selected line was discarded by the refresh, so the new line for the same
		// payment takes its place in the selector.
		if (isSelected(paymentIn)) {
			selector.setSelected(line);
		}

		// Selecting the money payment line always opens the payment editor. Deselecting it does
		// nothing.
		line.addPropertyChangeListener("selected", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (line.isSelected()) {
					showPaymentEditor(paymentIn);
				}
			}
		});
		
		paymentLines.add(line);
		
		return line;
	}
	
	private void removePaymentLine(PaymentLine line) {
		// Clearing the selection first keeps the selector from pointing at a line that is no
		// longer shown.
		if (selector.getSelected() == line) {
			selector.setSelected(null);
		}
		// Only discount and voucher lines can be removed; any other value throws
		// IllegalArgumentException. The money payment line hides its delete button for this
		// reason.
		if (line.getValue() instanceof Discount) {
			getController().removeDiscount((Discount) line.getValue());
		} else if ( line.getValue() instanceof Voucher) {
			getController().removeVoucher((Voucher) line.getValue());
		} else {
			throw new IllegalArgumentException();
		}
		// The line leaves the view here, but it stays in promotionLines or voucherLines until the
		// next refresh clears them.
		getView().removeLine(line);
		layoutParent();
	}

	/**
	 * Create promotion line, register in selector and highlighter and add to promotionLines list
	 * @param discount	discount
	 * @return initialized promotion line
	 */
	private PaymentLine<Discount> createPromotionLine(Discount discount) {
		PaymentLine<Discount> line = new PaymentLine<>();
		line.getButtonDelete().setVisible(true);
		line.getButtonDelete().addActionListener(new DeleteButtonListener<Discount>(line));
		
		line.setValue(discount);
		
		line.getLabelName().setValue(discount.getName());
		line.getLabelAmount().setVisible(false);

		// register in highlighter and selector
		if (highlighter != null) {
			highlighter.register(line);
		}
		if (selector != null) {
			selector.register(line);
		}
		if (isSelected(discount)) {
			selector.setSelected(line);
		}

		line.addPropertyChangeListener("selected", new SelectPaymentLineListener(line));
		
		promotionLines.add(line);
		
		return line;
	}
	
	private PaymentLine<Voucher> createVoucherLine(Voucher voucher) {
		PaymentLine<Voucher> line = new PaymentLine<>();
		line.getButtonDelete().setVisible(true);
		line.getButtonDelete().addActionListener(new DeleteButtonListener<Voucher>(line));
		
		line.setValue(voucher);
		
		line.getLabelName().setValue(voucher.getProduct().getName());

		// A money voucher shows the amount of the first VoucherPaymentIn whose voucher equals this
		// one, or zero if none matches. Other vouchers leave the amount label unset.
		if (voucher.isMoneyVoucher()) {
			Money amount = Money.ZERO;

			for (VoucherPaymentIn voucherPaymentIn : getController().getMainController().getModel().getVoucherPaymentIns()) {
				if (voucher.equals(voucherPaymentIn.getVoucher())) {
					amount = voucherPaymentIn.getPaymentIn().getAmount();
					break;
				}
			}
			
			line.getLabelAmount().setValue(amount);
		}
		
		// register in highlighter and selector
		if (highlighter != null) {
			highlighter.register(line);
		}
		if (selector != null) {
			selector.register(line);
		}
		if (isSelected(voucher)) {
			selector.setSelected(line);
		}
		
		line.addPropertyChangeListener("selected", new SelectPaymentLineListener(line));
		
		voucherLines.add(line);
		
		// The voucher itself is the key, so validation for this voucher is tied to this line
		// rather than to the payment key.
		getView().registerValidatableComponent(voucher, line);
		
		return line;
	}
	
	/**
	 * Route showing of details depending of model object class
	 * @param value model object 
	 */
	private <V> void showDetails(V value) {
		if (value instanceof PaymentIn) {
			showPaymentEditor((PaymentIn) value);
		} else if (value instanceof Discount) {
			showPromotionDetails((Discount) value);
		} else if (value instanceof Voucher) {
			showVoucherDetails((Voucher) value);
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Show editor of payment
	 * @param payment payment
	 */
	private void showPaymentEditor(PaymentIn payment) {
		getController().showPaymentEditor(payment);
	}
	
	/**
	 * Show promotion details
	 * @param promotion promotion
	 */
	private void showPromotionDetails(Discount promotion) {
		getController().showPromotionDetails(promotion);
	}
	
	/**
	 * Show voucher details
	 * @param voucher voucher
	 */
	private void showVoucherDetails(Voucher voucher) {
		getController().showVoucherDetails(voucher);
	}

	/**
	 * Handler for adding new promotion based on current value of text field
	 */
	public void addCurrentPromotionCode() {	
		String code = getView().getSearchField().getText();
		// The raw field text is passed on as typed, including an empty string.
		getController().addPromotionCode(code);
	}

	private static class AddCodeListener implements ActionListener {
		private QEPaymentListMediator mediator;
		
		public AddCodeListener(QEPaymentListMediator mediator) {
			this.mediator = mediator;
		}

		@Override
        public void actionPerformed(ActionEvent e) {
	        mediator.addCurrentPromotionCode();
        }
    }
	
	private static class SelectTitleListener implements PropertyChangeListener {
		private QEPaymentListMediator mediator;
		
		public SelectTitleListener(QEPaymentListMediator mediator) {
			this.mediator = mediator;
		}

		@Override
        public void propertyChange(PropertyChangeEvent evt) {
	        if (mediator.getView().getTitleComponent().isSelected()) {
	        	mediator.showPaymentsDetails();
	        }
        }
	}
	
	/**
	 * Listener for handling selection of payment line. Delegate showing details for source value of payment line.
	 */
	private class SelectPaymentLineListener<V> implements PropertyChangeListener {
		private PaymentLine<V> line;
		
		public SelectPaymentLineListener(PaymentLine<V> line) {
			this.line = line;
		}

		@Override
        public void propertyChange(PropertyChangeEvent evt) {
			if (line.isSelected()) {
				// showDetails routes by value type; a value of any other type throws
				// UnsupportedOperationException.
				showDetails(line.getValue());
			}
        }
		
	}
	
	/**
	 * Listener for handling delete clicking of payment line. Removes payment line from list.
	 */
	private class DeleteButtonListener<V> implements ActionListener {
		private PaymentLine<V> paymentLine;
		
		public DeleteButtonListener(PaymentLine<V> paymentLine) {
			this.paymentLine = paymentLine;
		}

		@Override
        public void actionPerformed(ActionEvent e) {
			if (getSelector().getSelected() == paymentLine) {
				getSelector().setSelected(paymentLine);
			}
			removePaymentLine(paymentLine);
        }		
	}

	@Override
	public boolean requestFocusOnActivate() {
		return false;
	}
}
