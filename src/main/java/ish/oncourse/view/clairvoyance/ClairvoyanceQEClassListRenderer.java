/*
 * Renders suggestions for classes and courses. A Course shows its name when the display key is
 * "name" and its code for any other key, and a CourseClass shows its unique code. A selected row
 * becomes HTML that appends the course's qualification title in small tinted text. Null shows
 * "loading..." and the placeholder shows "New...", neither wrapped in HTML.
 */
package ish.oncourse.view.clairvoyance;

import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.view.components.clairvoyance.ClairvoyanceField;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;
import ish.view.components.clairvoyance.ClairvoyanceNewObjectPlaceholder;

public class ClairvoyanceQEClassListRenderer extends ClairvoyanceListRenderer<CourseClass> {

	private static final long serialVersionUID = 1L;
	
	public ClairvoyanceQEClassListRenderer(ClairvoyanceField<CourseClass> clairvoyance, String displayFieldPropertyKey) {
		super(clairvoyance,displayFieldPropertyKey);
	}
	
	@Override
	protected String formatString(Object value)  {
		if(value == null) {
			// Null stands for a row whose data is not there yet; the trailing tab is part of the
			// returned text.
			return "loading...\t";
		}
		if(value instanceof ClairvoyanceNewObjectPlaceholder)
			return "New...";

		else if (value instanceof Course) {
			if ("name".equals(getDisplayFieldPropertyKey())) {
				return ((Course) value).getName();
			} else {
				return ((Course) value).getCode();
			}

		} else if (value instanceof CourseClass) {
			return ((CourseClass) value).getUniqueCode();
		} else {
			throw new IllegalStateException("the contact list renderer cannot work with " + value);
		}
	}

	@Override
	protected String formatString(Object value, boolean isSelected) {
		if(value == null || value instanceof ClairvoyanceNewObjectPlaceholder)
			return formatString(value);
		
		if(!isSelected)
			return formatString(value);

		StringBuilder formattedText = new StringBuilder("<html><body>");

		if (value instanceof Course) {
			if ("name".equals(getDisplayFieldPropertyKey())) {
				formattedText.append(((Course)value).getName());
			} else {
				formattedText.append(((Course)value).getCode());
			}
		} else if (value instanceof CourseClass) {
			formattedText.append(((CourseClass)value).getUniqueCode());
		} else {
			// Null and placeholders have already returned above, so only an unknown type reaches
			// this point.
			throw new IllegalStateException("the contact list renderer cannot work with " + value);
		}

		formattedText.append("<font color=#FFF8C6 size=-2>");

		if (value instanceof Course) {
			Course c = (Course) value;
			if (c.getQualification() != null) {
				formattedText.append("  ").append(c.getQualification().getTitle());
			}
		} else if (value instanceof CourseClass) {
			CourseClass c = (CourseClass) value;
			// A class reaches its qualification through its course, so both links are checked; if
			// either is missing the tinted part stays empty. A class title is preceded by one
			// space, while a course title gets two.
			if (c.getCourse() != null && c.getCourse().getQualification() != null) {
				formattedText.append(" ").append(c.getCourse().getQualification().getTitle());
			}
		}
		formattedText.append("</font></body></html>");

		return formattedText.toString();
	}

}
