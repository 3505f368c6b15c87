/*
 * Groups invoice lines under a CourseClass, with both a name and a description, and is the only
 * grouped item here that receives both.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.InvoiceLine;

import java.util.List;

public class CourseClassGroupedItem extends AbstractGroupedItem<CourseClass>
{

    public CourseClassGroupedItem(List<InvoiceLine> invoiceLines, String itemName, String itemDescription, CourseClass relatedObject)
    {
        super(invoiceLines, itemName, itemDescription);
        setValue(relatedObject);
    }
}
