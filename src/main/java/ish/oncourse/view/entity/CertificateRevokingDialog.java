/*
 * Builds the panel used when revoking a certificate: a description label keyed descriptionLabel
 * above a text area keyed revokingNote. Components are added top to bottom, one row string is
 * appended per component, and the finished row string is set on the layout after both are added.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.ViewController;
import ish.view.StyleManager;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateRevokingDialog extends ViewPanel {
	
	private static final long serialVersionUID = 8806471818132583741L;

	private static final Logger logger = LogManager.getLogger();


	/**
	 * Constructor
	 */
	public CertificateRevokingDialog() {
		// Builds the panel with a null controller.
		this(null);
	}

	public CertificateRevokingDialog(ViewController controller) {
		super(controller);
		initComponents();
	}

	/**
	 * Creates the description label and the revoking note field
	 */
	private void initComponents() {
		MigLayout layout = new MigLayout("aligny top, gap rel", "grow", "");
		setLayout(layout);

		// One "[]" is appended for each component added below, giving two rows.
		StringBuilder rowConstraints = new StringBuilder();
		rowConstraints.append("[]");
		LabelComponent description = new LabelComponent();
		description.setPropertyKey("descriptionLabel");
		description.setFont(StyleManager.EntryFieldFont);
		// "w pref!" fixes the label's width at its preferred size; "gaptop unrel" puts an
		// unrelated-size gap above it.
		add(description, "newline, grow, w pref!, gaptop unrel");

		rowConstraints.append("[]");
		TextAreaWithLabel dateUntil = new TextAreaWithLabel();
		// An empty label text leaves the note area with no visible caption.
		dateUntil.setLabelText("");
		dateUntil.setPropertyKey("revokingNote");
		add(dateUntil, "newline, grow, h 100::");

		layout.setRowConstraints(rowConstraints.toString());
	}
}
