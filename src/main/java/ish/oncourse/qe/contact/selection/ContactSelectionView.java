/*
 * The right-hand panel for choosing a contact. A caption holding the instructions, a title and
 * column headings sits above a panel of selection lines. The caption and the lines share one
 * five-column layout, so each heading lines up with its column of cells.
 */
package ish.oncourse.qe.contact.selection;

import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.core.AbstractRightView;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class ContactSelectionView extends AbstractRightView {
	
	/**
	 * The columns are a fixed 45 for the select button, then a 5 px gap, name at 180 and growing,
	 * suburb fixed at 150, birth date fixed at 100, and email at 150, growing with a weight of 20.
	 * In MigLayout, "!" fixes a size.
	 */
	private static final String LINE_HORIZONTAL_LAYOUT = "0[45!,fill]5[180,grow,fill]0[150!,fill]0[100!,fill]0[150,grow 20,fill]0";

	private JPanel caption;
	private QELinesPanel<SelectionLine> contactList;

	public ContactSelectionView() {
		init();
	}

	@SuppressWarnings("unchecked")
	protected void init() {
		caption = new JPanel();
		contactList = new QELinesPanel<SelectionLine>();

		JLabel selectContactsLabel = new JLabel("Select a contact from the list below.");
		JLabel contactsLabel = new JLabel("CONTACTS");
		StylingUtils.stylingTitleLabel(contactsLabel);
		Font columnHeadingFont = new Font("Verdana", Font.PLAIN, 10);
		
		JLabel suburbLabel = new JLabel("Suburb");
		suburbLabel.setFont(columnHeadingFont);
		JLabel birthDateLabel = new JLabel("Date of birth");
		birthDateLabel.setFont(columnHeadingFont);
		JLabel emailLabel = new JLabel("Email");
		emailLabel.setFont(columnHeadingFont);
				
		// Both texts span all 5 columns, so each fills a row of its own; rows are followed by a 10
		// px gap.
		caption.setLayout(new MigLayout("wrap 5", LINE_HORIZONTAL_LAYOUT, "[]10"));
		caption.add(selectContactsLabel, "span 5");

		caption.add(contactsLabel, "span 5");

		// Skipping two cells leaves the select and name columns without headings, so "Suburb"
		// lands over the suburb column.
		caption.add(suburbLabel, "skip 2");
		caption.add(birthDateLabel);
		caption.add(emailLabel);		
	
		contactList.setLayout(new MigLayout("wrap 5", LINE_HORIZONTAL_LAYOUT, "0[fill]0[fill]0"));
		// A single column with a 10 px left inset stacks the caption above the list with 5 px
		// between them.
		setLayout(new MigLayout("wrap 1", "10[grow,fill]0", "0[]5[]0"));
		add(caption);
		add(contactList);
		
	}


	/**
	 * @return the caption
	 */
	public JPanel getCaption() {
		return caption;
	}

	/**
	 * @return the contactList
	 */
	public QELinesPanel<SelectionLine> getContactList() {
		return contactList;
	}

}
