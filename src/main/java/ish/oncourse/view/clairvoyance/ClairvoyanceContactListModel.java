/*
 * Suggests contacts as the user types, choosing one of three search modes by whether the typed
 * text holds a comma, a space, or neither. The constructor fixes the mode from the initial entry
 * value. getSearchExpression turns that mode and the text into a Cayenne query that matches
 * companies by a last-name prefix or people by name parts. isTextValidForClairvoyance judges new
 * text by the mode that text would give, and the contact renderer reads getContactClairMode to
 * choose the order names are shown in.
 */
package ish.oncourse.view.clairvoyance;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.view.components.clairvoyance.ClairvoyanceField;
import ish.view.components.clairvoyance.ClairvoyanceListModel;

import java.awt.Toolkit;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.commons.lang3.StringUtils;

public class ClairvoyanceContactListModel<T extends PersistentObject> extends ClairvoyanceListModel<T> {

	/**
	 * Set only in the constructor; isTextValidForClairvoyance works out a mode for new text
	 * without storing it here.
	 */
	private int contactClairMode = 0;
	public static final int CONTACT_CLAIR_MODE_NEITHER = 0;
	public static final int CONTACT_CLAIR_MODE_COMA = 1;
	public static final int CONTACT_CLAIR_MODE_SPACE = 2;

	public ClairvoyanceContactListModel(String entryValue, ClairvoyanceField<T> clairvoyance) {
		super(entryValue, clairvoyance);
		this.contactClairMode  = getContactClairMode(entryValue);
	}
		

	/**
	 * Clairvoyance is in companyName or first-lastName or last, first modes
	 * @see ish.view.components.clairvoyance.ClairvoyanceListModel#getSearchExpression(java.lang.String)
	 */
	@Override
	protected Expression getSearchExpression(String entryValue) {
		
		// Blank or whitespace-only input matches every contact.
		if(StringUtils.trimToNull(entryValue) == null)
			return ExpressionFactory.expTrue();
		
		String[] names = Contact.splitName(entryValue);
		// Companies are matched on the whole typed text as a last-name prefix in every mode, so
		// "ab c" finds a company whose last name starts with "ab c".
		Expression companyExp = ExpressionFactory.matchExp(Contact.IS_COMPANY.getName(), true).andExp(
				ExpressionFactory.likeIgnoreCaseExp(Contact.LAST_NAME.getName(), entryValue+"%")
			);	
		Expression nameExp  = ExpressionFactory.matchExp(Contact.IS_COMPANY.getName(), false);
		if(this.contactClairMode == CONTACT_CLAIR_MODE_NEITHER) {
			nameExp =  nameExp.andExp(ExpressionFactory.likeIgnoreCaseExp(Contact.LAST_NAME.getName(), names[1]+"%"));
			return companyExp.orExp(nameExp);
		}else if(this.contactClairMode == CONTACT_CLAIR_MODE_COMA){
			// Comma mode: the last name has no wildcard, so it must match names[1] as a whole,
			// ignoring case, while the first name only needs to start with names[0].
			nameExp = nameExp.andExp(ExpressionFactory.likeIgnoreCaseExp(Contact.LAST_NAME.getName(), names[1]));
			nameExp = nameExp.andExp(ExpressionFactory.likeIgnoreCaseExp(Contact.FIRST_NAME.getName(), names[0]+"%"));
			return companyExp.orExp(nameExp);
		}else if(this.contactClairMode == CONTACT_CLAIR_MODE_SPACE){
			// Space mode reverses the roles: names[1] is a last-name prefix and names[0] must
			// match the first name as a whole.
			nameExp = nameExp.andExp(ExpressionFactory.likeIgnoreCaseExp(Contact.LAST_NAME.getName(), names[1]+"%"));
			nameExp = nameExp.andExp(ExpressionFactory.likeIgnoreCaseExp(Contact.FIRST_NAME.getName(), names[0]));
			return companyExp.orExp(nameExp);
		}
		
		return ExpressionFactory.expTrue();
		
		
	}
	
	/**
	 * Hides the list and beeps once if the text contains a space or a comma
	 * @see ish.view.components.clairvoyance.ClairvoyanceListModel#searchReturnedEmptyList(java.lang.String)
	 */
	@Override
	public void searchReturnedEmptyList(String searchText) {
		getClairvoyance().getDisplayList().setVisible(false);
		// The beep only marks a failed two-part name search; a single word with no matches just
		// hides the list.
		if(searchText.contains(" ") || searchText.contains(",")) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * @see ish.view.components.clairvoyance.ClairvoyanceListModel#isTextValidForClairvoyance(java.lang.String)
	 */
	@Override
	public boolean isTextValidForClairvoyance(String text) {
		int newcontactClairMode = getContactClairMode(text);
		if(newcontactClairMode == CONTACT_CLAIR_MODE_NEITHER) {
			return super.isTextValidForClairvoyance(text);
		}else if(newcontactClairMode == CONTACT_CLAIR_MODE_COMA){
			int comaindex = text.indexOf(',');
			// The comma may not be the first character, and the text from the comma onward, comma
			// included, must not be empty after trimming.
			return comaindex > 0 && text.substring(comaindex).trim().length() >= 1;
		}else if(newcontactClairMode == CONTACT_CLAIR_MODE_SPACE){
			int spaceindex = text.indexOf(' ');
			// The same rule applies to the first space: "John S" passes, " John" fails because the
			// space is at index 0, and "John " fails because the trimmed remainder is empty.
			return spaceindex > 0 && text.substring(spaceindex).trim().length() >= 1;
			
		}
		return false;
	}
	
	public int getContactClairMode() {
		return contactClairMode;
	}

	/**
	 * A comma takes precedence over a space, so "Smith, John" is comma mode; a null argument
	 * throws NullPointerException from contains.
	 */
	private int getContactClairMode(String entryValue) {
		if(!entryValue.contains(" ") && !entryValue.contains(",")) {
			return CONTACT_CLAIR_MODE_NEITHER;
		}else if(entryValue.contains(",")){
			return CONTACT_CLAIR_MODE_COMA;
		}else {
			return CONTACT_CLAIR_MODE_SPACE;
		}
	}
}
