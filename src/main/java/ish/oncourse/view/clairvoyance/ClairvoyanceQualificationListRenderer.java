/*
 * Renders qualification suggestions and leaves null values and unselected rows to the base
 * renderer. A selected Qualification becomes HTML whose main text is the field named by the
 * display key, with the other details in tinted text: level and title under "nationalCode", and
 * national code and level under "title". Under any other key both parts are empty, and a value
 * that is not a Qualification throws.
 */
package ish.oncourse.view.clairvoyance;

import ish.oncourse.cayenne.Qualification;
import ish.view.components.clairvoyance.ClairvoyanceField;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;

public class ClairvoyanceQualificationListRenderer extends ClairvoyanceListRenderer<Qualification>{

	private static final long serialVersionUID = 1L;
	
	public ClairvoyanceQualificationListRenderer(ClairvoyanceField<Qualification> clairvoyance, String displayFieldPropertyKey) {
		super(clairvoyance,displayFieldPropertyKey);
	}
		
	@Override
	protected String formatString(Object value, boolean isSelected)  {
		// Null is passed on with its selection flag, so the base class decides how a selected null
		// looks.
		if(value == null || !isSelected)
			return super.formatString(value, isSelected);
		
		StringBuilder formattedText = new StringBuilder("<html><body>");
		
		if(value instanceof Qualification) {
			if("nationalCode".equals(getDisplayFieldPropertyKey())) {
				formattedText.append(((Qualification)value).getNationalCode());
			}else if("title".equals(getDisplayFieldPropertyKey())) {
				formattedText.append(((Qualification)value).getTitle());
			}
		formattedText.append("<font color=#FFF8C6 size=-2>");
		if("nationalCode".equals(getDisplayFieldPropertyKey())) {
			formattedText.append("  ").append(((Qualification)value).getLevel()).append(" ");
			formattedText.append(((Qualification)value).getTitle());
		}else if("title".equals(getDisplayFieldPropertyKey())) {
			formattedText.append("  ").append(((Qualification)value).getNationalCode()).append(" ");
			formattedText.append(((Qualification)value).getLevel());
		}
			formattedText.append("</font></body></html>");
			return formattedText.toString();
		}else {
			throw new IllegalStateException("Qualification list renderer can't work with " +value);		
		}
	}

}
