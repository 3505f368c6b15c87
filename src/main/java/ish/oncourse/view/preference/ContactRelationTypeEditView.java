/*
 * Edits a contact relation type with two name fields and a delegated-access checkbox. The checkbox
 * label is empty at first. Whenever either name changes, dispatchEvent rebuilds the label from the
 * record's current names. It then relays out the whole window, because the longer label can change
 * the form's preferred size.
 */
package ish.oncourse.view.preference;

import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.controller.preference.ContactRelationTypeEditController;
import ish.view.components.CheckBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Window;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactRelationTypeEditView extends ViewPanel {
	/**
	 * Takes the from-name first and the to-name second. With "Parent" and "Child" it reads "Allow
	 * Parent to access all information in Child …".
	 */
	private static String LABEL_TEMPLATE_delegatedAccessToContact = "Allow %s to access all information in %s skillsOnCourse portal";
	
	private static final long serialVersionUID = 1L;
	/**
	 * Logger for this class
	 */
	private static final Logger logger = LogManager.getLogger();
	
	private CheckBox delegatedAccessToContactCheckBox;
	
	public ContactRelationTypeEditView(ContactRelationTypeEditController controller) {
		super(controller);
		logger.debug("ContactRelationTypeEditView init");
		initComponents();
	}
	
	/**
	 * Initializes components
	 */
	private void initComponents() {
		setLayout(new MigLayout("wrap 2"));
		
		TextFieldWithLabel from = new TextFieldWithLabel();
	    from.setPropertyKey(ContactRelationType.FROM_CONTACT_NAME.getName());
		from.setLabelText("Relationship name");
				
		TextFieldWithLabel to = new TextFieldWithLabel();
		to.setPropertyKey(ContactRelationType.TO_CONTACT_NAME.getName());
		to.setLabelText("Subordinate (reverse) relationship name");
				
		delegatedAccessToContactCheckBox = new CheckBox();
		delegatedAccessToContactCheckBox.setPropertyKey(ContactRelationType.DELEGATED_ACCESS_TO_CONTACT.getName());
		// Left blank until the first name change fills it in.
		delegatedAccessToContactCheckBox.setLabelText("");
		
		
	    add(from,"w 220!");
	    add(to,"w 220!");
	    // Starts a new row and spans both columns, so a long label can stretch below both fields.
	    add(delegatedAccessToContactCheckBox, "newline,span 2");

	}

	
	@Override
	public void dispatchEvent(CustomValueChangeEvent event) {
		// The base handling runs before the label is updated.
		super.dispatchEvent(event);
		// A switch on a String calls hashCode, so an event with a null property key throws
		// NullPointerException here.
		switch(event.getPropertyKey()) {
		   case "fromContactName":
		   case "toContactName":
			   updateDelegatedAccessToContactCheckBox();
			   break;
		   default:
			   break;
		}
	}
	
	private void updateDelegatedAccessToContactCheckBox() {
		ContactRelationType record = ((ContactRelationTypeEditController) getViewController()).getRecord();
		
		// If a name is still null, String.format writes the text "null" in its place.
		delegatedAccessToContactCheckBox.setLabelText(String.format(LABEL_TEMPLATE_delegatedAccessToContact, 
				record.getFromContactName(), record.getToContactName()));
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Expects the view to be inside a window by the time this runs; getWindowAncestor
				// returns null otherwise.
				Window w = SwingUtilities.getWindowAncestor(ContactRelationTypeEditView.this);
				w.revalidate();
				w.repaint();
			}
		};
		
		// Deferred to the event dispatch thread so the relayout happens after the current event
		// has finished.
		SwingUtilities.invokeLater(runnable);
		
		
	}
	
	
}
