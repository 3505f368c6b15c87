/*
 * Searches contacts by a typed qualifier and returns a sorted, paged list as the action result.
 * Companies whose last name starts with the whole qualifier are matched in both branches. People
 * match on last name alone when the split gives no first name, or on first and last name
 * otherwise. Results are ordered by last name, then first name, ignoring case, and fetched in
 * pages of 40.
 */
package ish.oncourse.qe.contact.selection.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.lang3.StringUtils;

public class ActionSearchContact extends AbstractAction {
	
	/**
	 * The "%%" in the format becomes a literal %, so "smi" gives the prefix pattern "smi%".
	 */
	private static final String CONTACT_NAME_SEARCH_TEMPLATE = "%s%%";
	private static final int QUERY_PAGE_SIZE = 40;
	private String searchQualifier;
	
	/**
	 * @param searchQualifier the searchQualifier to set
	 */
	public void setSearchQualifier(String searchQualifier) {
		this.searchQualifier = searchQualifier;
	}

	/**
	 * @see ish.oncourse.qe.main.actions.AbstractAction#performAction()
	 */
	@Override
	@SuppressWarnings("all")
	protected void performAction() {
		String[] names = Contact.splitName(searchQualifier);
		Expression  exp;
		Expression companyExp = Contact.IS_COMPANY.eq(true).andExp(Contact.LAST_NAME.likeIgnoreCase(String.format(CONTACT_NAME_SEARCH_TEMPLATE, searchQualifier)));

		//the result will contain the companies, if searchQualifier is inputted with ',' at the end 
		boolean isSearchQualifierFinishedWithComma = !searchQualifier.isEmpty() && searchQualifier.indexOf(",")== searchQualifier.trim().length() - 1;
		// A trailing comma is detected when the first comma sits at the last index of the trimmed
		// text: "smith," gives 5 == 6 - 1, so this branch is skipped.
		if (StringUtils.trimToNull(names[0]) == null && !isSearchQualifierFinishedWithComma) {

			Expression nameExp = Contact.IS_COMPANY.eq(false).andExp(Contact.LAST_NAME.likeIgnoreCase(String.format(CONTACT_NAME_SEARCH_TEMPLATE, searchQualifier.trim())));

			//company
            exp = companyExp.orExp(nameExp);
 		} else {
 			//the first name will be ignored if only first name is inputted without ',' at the end
 			boolean isSplittedByComma = searchQualifier.contains(",");
            // With a comma, the first name becomes a prefix pattern and the last name must match
            // exactly, ignoring case. Without one, the first name is exact and the last name is
            // the prefix.
            Expression nameExp  = Contact.IS_COMPANY.eq(false).
					andExp(Contact.FIRST_NAME.likeIgnoreCase(isSplittedByComma ? String.format(CONTACT_NAME_SEARCH_TEMPLATE, names[0].trim()) : names[0].trim())).
					andExp(Contact.LAST_NAME.likeIgnoreCase(isSplittedByComma ? names[1].trim() : String.format(CONTACT_NAME_SEARCH_TEMPLATE, names[1].trim())));
			//company
            exp = companyExp.orExp(nameExp);
		}
        
        SelectQuery<Contact> query = new SelectQuery<>(Contact.class, exp);
		query.addOrdering(Contact.LAST_NAME.ascInsensitive());
        query.addOrdering(Contact.FIRST_NAME.ascInsensitive());
        query.setPageSize(QUERY_PAGE_SIZE);
		
        List<Contact> contacts = (List<Contact>) (List<?>)getContext().select(query);
		
		ActionResult result = new ActionResult();
		result.setResultValue(contacts);
		setActionResult(result);

	}

	/**
	 * @see ish.oncourse.qe.main.actions.AbstractAction#validate()
	 */
	@Override
	protected boolean validate() {
		return true;
	}
}
