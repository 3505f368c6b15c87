/*
 * Widgets with a caption that is set and read as plain text.
 */
package ish.oncourse.qe.common.components;

public interface Labelled {
	void setLabelText(String text);

	String getLabelText();
}
