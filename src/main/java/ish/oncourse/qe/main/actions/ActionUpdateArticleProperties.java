/*
 * Copies an article product's tax, ex-tax price, name and income account onto the invoice line of
 * the article being bought, and sets the line's prepaid fees account to the context's default. The
 * description is rebuilt last from the article's contact and the product, so both setters must be
 * called before the action runs.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.InvoiceLine;
import ish.util.AccountUtil;

public class ActionUpdateArticleProperties extends AbstractAction
{
	private ArticleProduct product;
	private Article article;

	public void setProduct(ArticleProduct product)
	{
		this.product = product;
	}

	public void setArticle(Article article)
	{
		this.article = article;
	}
	
	public ArticleProduct getProduct()
	{
		return product;
	}

	public Article getArticle()
	{
		return article;
	}

	@Override
	protected void performAction()
	{
		InvoiceLine invoiceLine = getArticle().getInvoiceLine();
		invoiceLine.setTax(getProduct().getTax_2());
		invoiceLine.setPriceEachExTax(getProduct().getPriceExTax());
		invoiceLine.setTitle(getProduct().getName());
		invoiceLine.setAccount(getProduct().getIncomeAccount());
		// Looked up from the action's context on every run rather than taken from the product.
		invoiceLine.setPrepaidFeesAccount(AccountUtil.getDefaultPrepaidFeesAccount(getContext(), Account.class));

		// description needs to be updated
		invoiceLine.setDescription(String.format("%s (%s %s)", getArticle().getContact_2().getName(true), getProduct().getSku(), getProduct().getName()));
	}

	@Override
	protected boolean validate()
	{
		return true;
	}
}
