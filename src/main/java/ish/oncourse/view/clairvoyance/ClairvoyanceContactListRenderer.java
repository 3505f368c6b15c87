/*
 * Renders contact suggestions and accepts Contact, Student or Tutor items, turning the latter two
 * into their contact through getContact_2. A company shows its last name alone. A person shows as
 * "First Last" when the list's model is a ClairvoyanceContactListModel in space mode, and as
 * "Last, First" otherwise. The selected row is wrapped in HTML that adds the suburb and, for
 * people, the birth date in small tinted text; null and the new-object placeholder are never
 * wrapped.
 */
package ish.oncourse.view.clairvoyance;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tutor;
import ish.view.components.clairvoyance.ClairvoyanceField;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;
import ish.view.components.clairvoyance.ClairvoyanceNewObjectPlaceholder;

import java.text.SimpleDateFormat;

public class ClairvoyanceContactListRenderer extends ClairvoyanceListRenderer<Contact>{

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances; prints the day without a leading zero, a short month name and a
	 * four-digit year.
	 */
	private static SimpleDateFormat birthdateFormatter = new SimpleDateFormat("d MMM yyyy");
	
	public ClairvoyanceContactListRenderer(ClairvoyanceField<Contact> clair, String displayFieldPropertyKey) {
		super(clair, displayFieldPropertyKey);
	}
	
	@Override
	protected String formatString(Object value)  {
		if(value == null) {
			return "";
		}
		
		if(value instanceof ClairvoyanceNewObjectPlaceholder)
			return "New...";

		Contact c;
		if(value instanceof Student)
			c = ((Student)value).getContact_2();
		else if(value instanceof Tutor)
			c = ((Tutor)value).getContact_2();
		else if(value instanceof Contact)
			c = (Contact)value;
		else 
			throw new IllegalStateException("the contact list renderer cannot work with " +value);
		if(c.getIsCompany()) {
			return c.getLastName();
		}
		else if((getClairvoyance().getDisplayList().getModel() instanceof ClairvoyanceContactListModel) && (((ClairvoyanceContactListModel)getClairvoyance().getDisplayList().getModel()).getContactClairMode())== ClairvoyanceContactListModel.CONTACT_CLAIR_MODE_SPACE) {
			return c.getFirstName() + " " + c.getLastName();
		}else {
			return c.getLastName() + ", " + c.getFirstName();
		}
	}
	
	@Override
	protected String formatString(Object value, boolean isSelected)  {
		if(value == null || value instanceof ClairvoyanceNewObjectPlaceholder)
			return formatString(value);
		
		if(!isSelected)
			return formatString(value);
		// Begins with the plain unselected text, so the first part of a selected row reads the
		// same as before it was selected.
		String formattedText = "<html><body>" + formatString(value);
		Contact c = null;
		if(value instanceof Student)
			c = ((Student)value).getContact_2();
		else if(value instanceof Tutor)
			c = ((Tutor)value).getContact_2();
		else if(value instanceof Contact)
			c = (Contact)value;
		else 
			throw new IllegalStateException("the contact list renderer cannot work with " +value);
		
		formattedText += "<font color=#FFF8C6 size=-2>";
		if (c.getSuburb() != null) {
			formattedText += "  " + c.getSuburb();
		}
		// Companies get no birth date; each extra part is preceded by two spaces.
		if (!c.getIsCompany() && c.getBirthDate() != null) {
			formattedText += "  " + birthdateFormatter.format(c.getBirthDate());
		}
		
		formattedText += "</font></body></html>";
		return formattedText;
		
		

	}

}
