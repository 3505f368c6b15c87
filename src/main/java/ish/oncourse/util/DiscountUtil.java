/*
 * Attaches every currently valid add-by-default discount to a course class. getDefaultDiscounts
 * selects the discounts, and hasDiscount skips those already linked. For each remaining one, a
 * DiscountCourseClass link and a matching discount ClassCost are created in the class's own
 * context. Nothing is committed here.
 */
package ish.oncourse.util;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.persistence.CommonExpressionFactory;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class DiscountUtil {

    public static List<Discount> getDefaultDiscounts(ObjectContext context) {
        Date now = new Date();
        // A null validFrom or validTo leaves that side of the validity window open. A discount
        // with neither bound qualifies whenever it is flagged add-by-default.
        Expression exp = Discount.ADD_BY_DEFAULT.eq(true).andExp(
                Discount.VALID_FROM.isNull().orExp(Discount.VALID_FROM.lte(CommonExpressionFactory.previousMidnight(now)))).andExp(
                Discount.VALID_TO.isNull().orExp(Discount.VALID_TO.gte(CommonExpressionFactory.nextMidnightMinusOne(now))));

        return context.select(SelectQuery.query(Discount.class, exp));
    }

    public static boolean hasDiscount(CourseClass courseClass, Discount discount) {
        for (DiscountCourseClass dcc : courseClass.getDiscountCourseClasses()) {
            if (discount.equals(dcc.getDiscount())) {
                return true;
            }
        }
        return false;
    }

    public static void assignDefaultDiscounts(CourseClass courseClass) {
        ObjectContext context = courseClass.getObjectContext();

        for (Discount discount : getDefaultDiscounts(context)) {
            if (!hasDiscount(courseClass, discount)) {
                // setCourseClass also updates the class's link collection through Cayenne's
                // reverse relationship. Calling this method again therefore finds the link and
                // adds nothing twice.
                DiscountCourseClass dcc = (DiscountCourseClass) context.newObject(DiscountCourseClass.class);
                dcc.setCourseClass(courseClass);
                dcc.setDiscount(discount);

                // Each new link gets its own ClassCost with discount flow and repetition types.
                // The cost is tied to both the class and the link, and is described by the
                // discount's name.
                ClassCost cc = (ClassCost) context.newObject(ClassCost.class);
                cc.setFlowType(ClassCostFlowType.DISCOUNT);
                cc.setRepetitionType(ClassCostRepetitionType.DISCOUNT);
                cc.setCourseClass(courseClass);
                cc.setDiscountCourseClass(dcc);
                cc.setDescription(discount.getName());
            }
        }
    }

}
