/*
 * Right-hand panel listing one ContactLine per contact beneath a title. contactLines mirrors what
 * was added to contactsPanel, so removeContactPanels removes exactly those rows. Rows should be
 * added and removed through these methods to keep the list and the panel in step.
 */
package ish.oncourse.qe.contact.purchaselist;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.core.AbstractRightView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class ContactPurchaseListView extends AbstractRightView {
	
	private JLabel titleLabel;
	
	private JLabel relatedContactsLabel;

	private JPanel contactsPanel;

	/**
	 * Tracks, in insertion order, the contact rows currently placed in contactsPanel.
	 */
	private List<ContactLine> contactLines = new ArrayList<>();
	

	public ContactPurchaseListView() {
		init();
	}
	
	private void init() {

		setLayout(new MigLayout("wrap 2", "5[grow,fill]10[100]", "5[]10"));

		titleLabel = new JLabel("Select enrolments for each student.");
		StylingUtils.stylingDefaultLabel(titleLabel);

		relatedContactsLabel = new JLabel("RELATED CONTACTS");
		StylingUtils.stylingTitleLabel(relatedContactsLabel);

		contactsPanel = new JPanel();
		
		// One column filling the full width with no side insets, so each contact row is as wide as
		// the panel.
		contactsPanel.setLayout(new MigLayout("wrap 1", "0[fill,grow]0", "0[]20"));
		
		add(titleLabel, "span 3");
		add(contactsPanel, "span 3");
	}
	
	public void addContactLine(ContactLine contactPanel) {
		contactsPanel.add(contactPanel);
		contactLines.add(contactPanel);
	}
	
	public void removeContactPanel(ContactLine contactPanel) {
		contactsPanel.remove(contactPanel);
		contactLines.remove(contactPanel);
	}
	
	public void removeContactPanels() {
		// Walks the tracking list rather than the panel's children, then clears it, so a second
		// call finds nothing to remove.
		for (ContactLine contactLine : contactLines) {
			contactsPanel.remove(contactLine);
		}
		contactLines.clear();
	}
}
