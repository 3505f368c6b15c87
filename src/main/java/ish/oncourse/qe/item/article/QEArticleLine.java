/*
 * A Swing row that shows one QEArticle as a selection check box, the contact name, a quantity
 * field, an ex-tax price field, a read-only tax code and a total field. The article is bound
 * through the constructor or setArticle, and update() then copies its values into the widgets;
 * update throws if no article is bound. Each add*Listener method detaches the listener it stored
 * before and attaches the new one to one widget, so outside code reacts to edits without stacking
 * listeners. getLineComponents hands the six widgets to the enclosing layout in column order.
 */
package ish.oncourse.qe.item.article;

import ish.math.Money;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.LabelContainer.Alignment;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.core.model.QEArticle;
import ish.oncourse.qe.item.invoice.AbstractQEItemLine;
import ish.util.IntegerNumberFormatter;
import ish.util.MoneyFormatterWithThousandsDelimeter;

import java.awt.Color;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class QEArticleLine extends AbstractQEItemLine {
	/**
	 * Tax code shown when the QEArticle has no underlying article.
	 */
	public static final String NO_GST_TAX_STRING = "N";
	private QEArticle article;
	private CheckBox contactSelected;
	private LabelledText contactNameLabel;
	private LabelledText usedTax;
	private LabelledTextField priceExTaxInput;
	private LabelledTextField totalInput;
	private LabelledTextField quantityInput;
	private PropertyChangeListener priceListener;
	private PropertyChangeListener totalPriceListener;
	private PropertyChangeListener quantityChangeListener;
	private ItemListener articleSelectionListener;
	
	/**
	 * Default constructor
	 */
	public QEArticleLine() {
		// Widgets are built here, so the constructor that takes an article chains to this one and
		// gets all fields before the article is bound.
		init();
	}

	/**
	 * Constructor
	 * @param article - line related QEArticle instance
	 */
	public QEArticleLine(QEArticle article) {
		this();
		setArticle(article);
	}

	public QEArticle getValue() {
		return article;
	}

	protected void setArticle(QEArticle qeArticle) {
		this.article = qeArticle;
	}

	public CheckBox getContactSelected() {
		return contactSelected;
	}

	public LabelledText getContactNameLabel() {
		return contactNameLabel;
	}

	public LabelledText getUsedTax() {
		return usedTax;
	}

	public LabelledTextField getPriceExTaxInput() {
		return priceExTaxInput;
	}

	public LabelledTextField getTotalInput() {
		return totalInput;
	}

	public LabelledTextField getQuantityInput() {
		return quantityInput;
	}

	private void init() {
		// Every labelled widget except the contact name gets the same row constraint string, which
		// keeps the columns of a line aligned.
		contactSelected = new CheckBox(Alignment.bottom, "0[25!]0[bottom]0");
		
		contactNameLabel = new LabelledText(Alignment.right, "0[25!]0");
		// The name and the tax code are display-only, so they are taken out of the focus order.
		getContactNameLabel().setFocusable(false);
		((MigLayout)getContactNameLabel().getComponent().getLayout()).setColumnConstraints("0[fill]0[10]0");

		quantityInput = new LabelledTextField(Alignment.bottom, "0[25!]0[bottom]0");
		// Quantity uses an integer formatter, while both money fields use the money formatter with
		// thousands delimiter.
		quantityInput.setTextFormatter(IntegerNumberFormatter.newFormatter());
		quantityInput.setLabelText("Quantity");
		quantityInput.setHorizontalAlignment(JTextField.LEFT);
		
		priceExTaxInput = new LabelledTextField(Alignment.bottom, "0[25!]0[bottom]0");
		getPriceExTaxInput().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		getPriceExTaxInput().setLabelText("Price each ex tax");
		getPriceExTaxInput().setHorizontalAlignment(JTextField.RIGHT);

		totalInput = new LabelledTextField(Alignment.bottom, "0[25!]0[bottom]0");
		getTotalInput().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		getTotalInput().setLabelText("Total");
		getTotalInput().setHorizontalAlignment(JTextField.RIGHT);
		
		usedTax = new LabelledText(Alignment.bottom, "0[25!]0[bottom]0");
		getUsedTax().setLabelText("Tax");
		getUsedTax().setFocusable(false);
		getUsedTax().setHorizontalAlignment(JTextField.CENTER);
	}

	/**
	 * When the QEArticle has no underlying article, the tax shows "N" and both money fields show
	 * Money.ZERO; otherwise all three come from the article's invoice line. Total shows price each
	 * inc tax, so an invoice line priced 10.00 ex tax shows its single-unit inc-tax price there,
	 * whatever the quantity.
	 */
	public void update() {
		if (getValue() == null)
			throw new IllegalArgumentException("Unable to fill the item line without related container");
		getContactSelected().setSelected(getValue().getArticle() != null);
		getContactNameLabel().setValue(getValue().getContact().getName(true));
		getQuantityInput().setValue(getValue().getQuantity());
		getUsedTax().setValue(getValue().getArticle() != null ? getValue().getArticle().getInvoiceLine().getTax_2().getTaxCode() : NO_GST_TAX_STRING);
		getPriceExTaxInput().setValue(getValue().getArticle() != null ? getValue().getArticle().getInvoiceLine().getPriceEachExTax() : Money.ZERO);
		getTotalInput().setValue(getValue().getArticle() != null ? getValue().getArticle().getInvoiceLine().getPriceEachIncTax() : Money.ZERO);
		// The check box mirrors whether an article exists, and the three editable fields are
		// enabled only in that case.
		getQuantityInput().setEnabled(getContactSelected().isSelected());
		getPriceExTaxInput().setEnabled(getContactSelected().isSelected());
		getTotalInput().setEnabled(getContactSelected().isSelected());
		
		// Validation state and colour are reset on each call, so a failure from an earlier update
		// does not linger once the QEArticle no longer reports one.
		getContactNameLabel().clearValidation();
		getContactNameLabel().setForeground(Color.BLACK);
		if (getValue().getValidationFailure() != null) {
			getContactNameLabel().setFailure(getValue().getValidationFailure());
			// The name turns gray only when there is a validation failure and no article is
			// selected.
			if (!getContactSelected().isSelected())
				getContactNameLabel().setForeground(Color.GRAY);
		}
	}

	/**
	 * Removing the stored listener first means repeated calls swap the listener rather than adding
	 * a second one to the check box.
	 */
	public void addArticleSelectionListener(ItemListener listener) {
		removeArticleSelectionListener();
		articleSelectionListener = listener;
		getContactSelected().addItemListener(articleSelectionListener);
	}

	/**
	 * The stored field is kept after removal, so a later add first tries to remove the same
	 * listener again.
	 */
	public void  removeArticleSelectionListener() {
		if (articleSelectionListener != null) {
			getContactSelected().removeItemListener(articleSelectionListener);
		}
	}

	/**
	 * Only changes to the "value" property of the price field reach the listener; the same pattern
	 * is used for total and quantity.
	 */
	public void addPriceListener(PropertyChangeListener listener) {
		removePriceListener();
		priceListener = listener;
		getPriceExTaxInput().addPropertyChangeListener("value", priceListener);
	}

	public void removePriceListener() {
		if (priceListener != null) {
			getPriceExTaxInput().removePropertyChangeListener("value", priceListener);
		}
	}

	public void addTotalPriceListener(PropertyChangeListener listener) {
		removeTotalPriceListener();
		totalPriceListener = listener;
		getTotalInput().addPropertyChangeListener("value", totalPriceListener);
	}

	public void removeTotalPriceListener() {
		if (totalPriceListener != null) {
			getTotalInput().removePropertyChangeListener("value", totalPriceListener);
		}
	}

	public void addQuantityListener(PropertyChangeListener listener) {
		removeQuantityListener();
		quantityChangeListener = listener;
		getQuantityInput().addPropertyChangeListener("value", quantityChangeListener);
	}

	public void removeQuantityListener() {
		if (quantityChangeListener != null) {
			getQuantityInput().removePropertyChangeListener("value", quantityChangeListener);
		}
	}
	
	@Override
	public List<QEComponentContainer> getLineComponents() {
		// The order of additions is the column order on screen; only the check box has no
		// alignment constraint.
		List<QEComponentContainer> components = new ArrayList<>(12);
		components.add(new QEComponentContainer(getContactSelected().getComponent()));
		components.add(new QEComponentContainer(getContactNameLabel().getComponent(), "al left"));
		components.add(new QEComponentContainer(getQuantityInput().getComponent(), "al left"));
		components.add(new QEComponentContainer(getPriceExTaxInput().getComponent(), "al left"));
		components.add(new QEComponentContainer(getUsedTax().getComponent(), "al left"));
		components.add(new QEComponentContainer(getTotalInput().getComponent(), "al left"));
		return components;
	}
}
