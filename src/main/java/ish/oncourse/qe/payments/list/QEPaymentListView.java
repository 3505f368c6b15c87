/*
 * Builds the payments pane as a single column: the selectable title, a panel holding the payment
 * lines, a search row with a text field and plus button, and two fixed rows for previous
 * outstanding and balance outstanding. addLine, removeLine and removeAllLines touch only the line
 * panel. The title, search row and totals therefore keep their components across a refresh, and
 * callers update only their values through the getters.
 */
package ish.oncourse.qe.payments.list;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.SelectableTextField;
import ish.oncourse.qe.core.AbstractView;
import ish.oncourse.qe.main.QEMainController;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class QEPaymentListView extends AbstractView {

	private QEPaymentListTitle titleComponent = new QEPaymentListTitle();
	
	private JPanel panelLines = new JPanel();
	
	private SelectableTextField searchField = new SelectableTextField();
	
	private PaymentLine previousOutstanding = new PaymentLine<>();
	
	private PaymentLine balanceOwing = new PaymentLine<>();
	
	private JButton addButton = new JButton();
	
    public QEPaymentListView() { 
    	init();
    } 
    
    /**
     * Initialize this panel with title, payment lines, search field and totals.
     */
    private void init() {
			
		setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		
		searchField.setAlignment(LabelContainer.Alignment.right);
		searchField.setPromptText("Enter voucher or promotion...");
		
		// Starting text only; on each refresh the mediator sets it to owing or credit depending on
		// whether the previous amount is below zero.
		previousOutstanding.getLabelName().setText("Previous owing");
		previousOutstanding.getButtonDelete().setVisible(false);
		previousOutstanding.setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		
		balanceOwing.getLabelName().setText("Balance outstanding");
		balanceOwing.getButtonDelete().setVisible(false);
		balanceOwing.setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		StylingUtils.stylingBold(balanceOwing.getLabelName());
		StylingUtils.stylingBold(balanceOwing.getLabelAmount());

		addButton.setIcon(Constants.PLUS);
		addButton.setPressedIcon(Constants.PLUS_HOVER);
		addButton.setRolloverIcon(Constants.PLUS_HOVER);
		addButton.setBorderPainted(false);
		addButton.setContentAreaFilled(false);
		
		addButton.setName("addEntityButton");
		
		// A non-focusable button leaves keyboard focus in the search field when the plus button is
		// clicked.
		addButton.setFocusable(false);
		
		JPanel searchPanel = new JPanel();
		searchPanel.setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		searchPanel.setLayout(new MigLayout("","0[grow,fill]0[]0","0[]15"));
		searchPanel.add(searchField.getComponent(), "hmin 20");
		searchPanel.add(addButton, "wmin 26,wmax 26");
		
		setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "0[]0"));
		panelLines.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "0[]0"));	// in separate panel for easy clear on update
		add(titleComponent, "gapbottom 5");
		add(panelLines, "gapbottom 5");
		add(searchPanel);
		add(previousOutstanding,"hmin 25");
		add(balanceOwing,"hmin 25");
    }
    
    /**
     * Add payment line to panel
     * @param paymentLine payment line
     */
    public void addLine(PaymentLine paymentLine) {
    	// Only lines that have been given a name are registered for validation, and each such line
    	// is registered under the payment key whatever its name is; unnamed promotion and voucher
    	// lines are simply added.
    	if (paymentLine.getName() != null) {
    		registerValidatableComponent(QEMainController.ValidationKey.payment.name(), paymentLine);
    	}
    	panelLines.add(paymentLine, "span 2");
    }
    
    /**
     * Remove all payment line from panel.
     */
    public void removeAllLines() {
    	panelLines.removeAll();
    }
    
    /**
     * Remove payment line from panel.
     * @param paymentLine payment line
     */
    public void removeLine(PaymentLine paymentLine) {
    	// This only detaches the component and does not lay the panel out again, so the caller
    	// must trigger a new layout for the removal to show.
    	panelLines.remove(paymentLine);
    }
    
    public QEPaymentListTitle getTitleComponent() {
    	return titleComponent;
    }
    
    public SelectableTextField getSearchField() {
    	return searchField;
    }

    public PaymentLine getPreviousOutstanding() {
    	return previousOutstanding;
    }
    
    public PaymentLine getBalanceOwing() {
    	return balanceOwing;
    }
    
    public JButton getAddButton() {
    	return addButton;
    }
}
