/*
 * Base for a display row that groups invoice lines under one related persistent object, with a
 * name, an optional description, a line count and a total price. The count and total are computed
 * from the lines on first read and then cached. A cached zero is treated as not yet computed.
 */
package ish.oncourse.qe.main.model;

import ish.math.Money;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * K is the type of the object the lines are grouped under, set by subclasses through setValue.
 */
public  abstract  class AbstractGroupedItem<K extends PersistentObject>
{
    private String itemName;
    private String itemDescription;
    private int itemsCount;
    private Money totalItemAmount;
    private List<InvoiceLine> invoiceLines;
    private K value;



  public AbstractGroupedItem(List<InvoiceLine> invoiceLines, String itemName, String itemDescription)
    {
        this.invoiceLines = invoiceLines;
        this.itemName = itemName;
        this.itemDescription = itemDescription;
    }

    public List<InvoiceLine> getInvoiceLines()
    {
        // A null list passed to the constructor is replaced on first access by an empty one, so
        // count and total give 0 instead of failing.
        if (invoiceLines == null)
        {
            invoiceLines = new ArrayList<>();
        }
        return invoiceLines;
    }

    public String getItemDescription()
    {
        return itemDescription;
    }

    public String getItemName()
    {
        return itemName;
    }

    public int getItemsCount()
    {
        // A count of zero is recomputed on every call, so lines added to an empty group are picked
        // up later. A non-zero count stays cached even if the list changes.
        if (itemsCount <= 0)
        {
            itemsCount = calculateItemsCount();
        }
        return itemsCount;
    }

    public int calculateItemsCount()
    {
        return getInvoiceLines().size();
    }

    public Money calculateTotalItemAmount()
    {
        Money result = Money.ZERO;
        for (InvoiceLine invoiceLine : getInvoiceLines())
        {
            // The total is the sum of each line's final price including tax.
            result = result.add(invoiceLine.getFinalPriceToPayIncTax());
        }
        return result;
    }

  public Money getTotalItemAmount()
    {
        // A zero total is recalculated on each call, as with the count.
        if (totalItemAmount == null || totalItemAmount.isZero())
        {
            totalItemAmount = calculateTotalItemAmount();
        }
        return totalItemAmount;
    }

    public K getValue()
    {
        return value;
    }

    protected void setValue(K relatedObject)
    {
        this.value = relatedObject;
    }

    public boolean isForTheSameValue(K value){
    	return getValue().equals(value);
    }
    
    public boolean showDescription() {
        // True only when the description has characters other than whitespace.
        return StringUtils.trimToNull(itemDescription) != null;
    }
}
