/*
 * Shows one read-only invoice row for a domain object of type V, with a name cell followed by four
 * money cells for price, discount, tax and total. The constructor calls init to build the cells. A
 * caller then passes the object in with setValue. The subclass's update fills the name and calls
 * updateAmounts, which reads the amounts from the object's invoiceLine property. getLineComponents
 * hands the five cells, with their MigLayout constraints, to the panel that arranges the rows.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.util.HtmlTextFormatter;
import ish.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class AbstractLine<V> extends AbstractQEItemLine {
    /**
     * The object shown on this row; it needs a readable invoiceLine property, because
     * getInvoiceLine looks that property up by name.
     */
    private V value;
    private LabelledText name;
    private LabelledText priceAmount;
    private LabelledText discountAmount;
    private LabelledText taxAmount;
    private LabelledText totalAmount;

    /**
     * init runs from this constructor, so an overriding init runs before the subclass's own field
     * initializers; a subclass field assigned there must have no initializer, or the initializer
     * would overwrite it.
     */
    public AbstractLine() {
        init();
    }

    public LabelledText getName() {
        return name;
    }

    public LabelledText getPriceAmount() {
        return priceAmount;
    }

    public LabelledText getDiscountAmount() {
        return discountAmount;
    }

    public LabelledText getTaxAmount() {
        return taxAmount;
    }

    public LabelledText getTotalAmount() {
        return totalAmount;
    }

    /**
     * setValue must have been called first, and getInvoiceLine runs once for each of the four
     * cells.
     */
    protected void updateAmounts() {
        getPriceAmount().setValue(getInvoiceLine().getPriceEachExTax());
        getDiscountAmount().setValue(getInvoiceLine().getDiscountEachExTax());
        getTaxAmount().setValue(getInvoiceLine().getTaxEach());
        getTotalAmount().setValue(getInvoiceLine().getFinalPriceToPayIncTax());
    }

    protected InvoiceLine getInvoiceLine()
    {
        try
        {
            // Bean introspection lets any V with a getInvoiceLine getter work without a shared
            // interface; every failure, including a missing property, is rethrown as
            // IllegalArgumentException wrapping the cause.
            return (InvoiceLine) PropertyUtils.getProperty(getValue(), "invoiceLine");
        }
        catch (Throwable th)
        {
            throw new IllegalArgumentException(th);
        }
    }

    public abstract void update();

    /**
     * Only the name cell gets the HTML formatter, so subclasses can split it with <br/>; the money
     * cells are right-aligned, and none of the five cells takes keyboard focus.
     */
    protected void init() {
        name = new LabelledText();
        name.setFocusable(false);
        name.setHorizontalAlignment(SwingConstants.LEFT);
        name.setTextFormatter(new HtmlTextFormatter());

        priceAmount = new LabelledText();
        priceAmount.setFocusable(false);
        priceAmount.setTextFormatter(MoneyFormatter.getInstance());
        priceAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        discountAmount = new LabelledText();
        discountAmount.setFocusable(false);
        discountAmount.setTextFormatter(MoneyFormatter.getInstance());
        discountAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        taxAmount = new LabelledText();
        taxAmount.setFocusable(false);
        taxAmount.setTextFormatter(MoneyFormatter.getInstance());
        taxAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        totalAmount = new LabelledText();
        totalAmount.setFocusable(false);
        totalAmount.setTextFormatter(MoneyFormatter.getInstance());
        totalAmount.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public List<QEComponentContainer> getLineComponents() {
        List<QEComponentContainer> components = new ArrayList<>(5);

        components.add(new QEComponentContainer(getName().getComponent(), "al left"));
        components.add(new QEComponentContainer(getPriceAmount().getComponent(), "al right, gapright 15"));
        components.add(new QEComponentContainer(getDiscountAmount().getComponent(), "al right"));
        components.add(new QEComponentContainer(getTaxAmount().getComponent(), "al right, gapright 5"));
        // The "wrap" on the last cell ends the MigLayout row, so each line object fills one row of
        // the enclosing panel.
        components.add(new QEComponentContainer(getTotalAmount().getComponent(), "al right, wrap"));
        return components;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
