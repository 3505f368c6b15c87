/*
 * Searches the database for items matching a user-entered string and stores the results in a
 * QESearchItemModel, which becomes the action's result. performAction first checks whether the
 * trimmed input is long enough. If it is, the input is wrapped in LIKE wildcards and four paged
 * queries run: one for courses and one for each of three product subclasses. Courses must be
 * currently offered and match by code or name. Products must be on sale and match by name or SKU.
 * The search string must be set before the action runs, and getSearchItemModel returns null until
 * it has.
 */
package ish.oncourse.qe.item.list.actions;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.item.search.QESearchItemModel;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.util.Collections;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.lang3.StringUtils;

/**
 * Finds currently offered courses by code or name and on-sale products by name or SKU
 */
public class ActionSearchItem extends AbstractAction {

    /**
     * Each %% becomes a literal percent sign, so formatting "abc" gives "%abc%", which matches the
     * text anywhere inside the column.
     */
    public static final String LIKE_SEARCH_TEMPLATE = "%%%s%%";
    /**
     * Cayenne fetches paged query results lazily in pages of this size; this does not cap the
     * number of matches.
     */
    private static final int QUERY_PAGE_SIZE = 40;

    private String searchString;
    private QESearchItemModel searchItemModel;

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    private boolean searchRequired() {
        // Requires at least two characters after trimming: " a " trims to "a" and is rejected,
        // "ab" passes, and null or blank input also fails.
        return StringUtils.trimToNull(searchString) != null && StringUtils.trimToNull(searchString).length() > 1;
    }

    @Override
    protected void performAction() {
        searchItemModel = new QESearchItemModel();
        searchItemModel.setSearchView(searchRequired());

        // When the input is too short, no queries run and every list is set to empty.
        if (!searchItemModel.isSearchView()) {
            searchItemModel = new QESearchItemModel();
            searchItemModel.setCourses(Collections.<Course>emptyList());
            searchItemModel.setMemberships(Collections.<MembershipProduct>emptyList());
            searchItemModel.setVouchers(Collections.<VoucherProduct>emptyList());
            searchItemModel.setArticles(Collections.<ArticleProduct>emptyList());
        } else {

            String likeSearchString = String.format(LIKE_SEARCH_TEMPLATE, searchString.trim());
            searchItemModel.setCourses(searchCoursesBy(likeSearchString));
            searchItemModel.setMemberships(searchProductsBy(MembershipProduct.class, likeSearchString));
            searchItemModel.setVouchers(searchProductsBy(VoucherProduct.class, likeSearchString));
            searchItemModel.setArticles(searchProductsBy(ArticleProduct.class, likeSearchString));
        }

        ActionResult result = new ActionResult();
        result.setResultValue(searchItemModel);
        setActionResult(result);
    }

    private List<Course> searchCoursesBy(String searchPattern) {
        Expression coursesExpression = Course.CURRENTLY_OFFERED.eq(true).andExp(
                Course.CODE.likeIgnoreCase(searchPattern).orExp(
                        Course.NAME.likeIgnoreCase(searchPattern)));

        SelectQuery<Course> coursesQuery = new SelectQuery(Course.class, coursesExpression);
        coursesQuery.setPageSize(QUERY_PAGE_SIZE);

        return getModel().getContext().select(coursesQuery);
    }

    private <P extends Product> List<P> searchProductsBy(Class<P> productClass, String searchPattern) {
        // The same query shape serves all three product subclasses; the class argument limits the
        // rows to that subclass.
        SelectQuery<P> productsQuery = new SelectQuery(productClass, getSearchProductExpression(searchPattern));
        productsQuery.setPageSize(QUERY_PAGE_SIZE);

        return getContext().select(productsQuery);
    }

    private Expression getSearchProductExpression(String searchPattern) {
        // Built as (name OR sku) AND on-sale, so an off-sale product is excluded even when its SKU
        // matches.
        return Product.NAME.likeIgnoreCase(searchPattern)
                .orExp(Product.SKU.likeIgnoreCase(searchPattern))
                .andExp(Product.IS_ON_SALE.eq(Boolean.TRUE));
    }

    @Override
    protected boolean validate() {
        // Nothing is rejected up front; short or empty input is handled in performAction by
        // returning empty lists.
        return true;
    }

    public QESearchItemModel getSearchItemModel() {
        return searchItemModel;
    }
}
