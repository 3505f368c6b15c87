/*
 * Builds a Swing panel that offers two ways to attach a document. The user can pick an existing
 * shared, non-removed document by name through a lookup field, or upload a file with a button or
 * by dropping it on a label. Every component is bound to the controller through a property key, so
 * the controller handles keys such as select_file, select_document_action and cancel. The caller's
 * TransferHandler, installed on the drop label, does the actual import. The panel only adds a
 * listener that changes the label's border while a drag passes over it, and a vertical line with
 * an OR label separates the two options.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Document;
import ish.oncourse.controller.ViewController;
import ish.oncourse.qe.Constants;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LineComponent;
import ish.view.components.Button;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AddAttachmentView extends ViewPanel {

	private static final Logger logger = LogManager.getLogger();
	private static final long serialVersionUID = 13l;

	/**
	 * Kept so initComponents can install it on the drop label, which means the constructor must
	 * assign it before initComponents runs.
	 */
	private TransferHandler handler;

	/**
	 * Held as a field rather than a local because the runnables posted by the drop listener change
	 * its border later.
	 */
	private Label dnDLabel;

	public AddAttachmentView(ViewController controller, TransferHandler transferHandler) {
		super(controller);
		this.handler = transferHandler;

		setLayout(new BorderLayout());
		initComponents();
	}

	private void initComponents() {
		// Three columns: the find block (300 wide, growing), the 30-wide separator and the upload
		// block (100 wide). Four rows: the titles, the inputs, the 100-high drop area, and a
		// bottom-aligned growing row for the buttons.
		setLayout(new MigLayout("", "[300,grow][30]50[100]20", "[20][20]20[100::100][40,grow,b]"));
		// existing document block
		LabelComponent jLabel = new LabelComponent();
		jLabel.setPropertyKey("profile_picture_visibility");
		jLabel.setLabelText("FIND EXISTING DOCUMENT");
		StylingUtils.stylingTitleLabel(jLabel.getComponent());
		add(jLabel, "cell 0 0");

		ClairvoyanceField<Document> nameField = new ClairvoyanceField<>(Document.class);
		nameField.setDisplayFieldPropertyKey(Document.NAME.getName());
		nameField.setShowLinkIcon(false);
		nameField.setPropertyKey(Document.NAME.getName());
		// Only documents that are shared and not removed appear as suggestions.
		nameField.setExpression(Document.IS_SHARED.eq(true).andExp(Document.IS_REMOVED.eq(false)));
		nameField.setLabelText("Name");
		add(nameField, "cell 0 1,width 280");

		// line block
		add(getLinePanel(), "cell 1 0 1 3");

		// upload file button
		JLabel jLabel1 = new JLabel();
		jLabel1.setText("UPLOAD FILE");
		StylingUtils.stylingTitleLabel(jLabel1);
		add(jLabel1, "cell 2 0, gapleft push");

		Button updateButton = new Button();
		updateButton.setLabelText("Select file...");
		updateButton.setPropertyKey("select_file");
		add(updateButton, "cell 2 1, gapleft push");

		dnDLabel = new Label();
		dnDLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		dnDLabel.setBackground(Constants.HIGHLIGHTED_BACKGROUND_COLOR);
		dnDLabel.setForeground(Constants.TITLE_COLOR);
        dnDLabel.setVerticalAlignment(SwingConstants.CENTER);
        dnDLabel.setFont(getFont().deriveFont(10f));
        // The HTML paragraph wrapper is what centres the label's text.
        dnDLabel.setText("<html><p align=\"center\">" + "Or drop here from desktop" + "</p></html>");
		// Setting a TransferHandler makes Swing give the label a DropTarget, and getDropTarget
		// below relies on it, so the constructor's handler argument must not be null.
		dnDLabel.setTransferHandler(handler);

		// border feedback while a drag is over the drop area
		try {
			dnDLabel.getDropTarget().addDropTargetListener(new DropTargetListener() {

				@Override
				public void dragEnter(DropTargetDragEvent dtde) {
					// The border change is posted to the event dispatch thread with invokeLater
					// instead of being made inside the drag callback.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							// On entry the plain lowered bevel becomes a soft lowered bevel in
							// default colours, marking the area as an active target.
							dnDLabel.setBorder(BorderFactory.createSoftBevelBorder(BevelBorder.LOWERED));
							dnDLabel.repaint();
						}
					});
				}

				@Override
				public void dragOver(DropTargetDragEvent dtde) {}

				@Override
				public void dropActionChanged(DropTargetDragEvent dtde) {}

				@Override
				public void dragExit(DropTargetEvent dte) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							// Leaving and dropping both set a gray soft bevel rather than the
							// initial plain bevel, so after the first drag the border keeps this
							// gray look.
							dnDLabel.setBorder(BorderFactory.createSoftBevelBorder(BevelBorder.LOWERED, Color.GRAY, Color.GRAY));
							dnDLabel.repaint();
						}
					});
				}

				@Override
				public void drop(DropTargetDropEvent dtde) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							dnDLabel.setBorder(BorderFactory.createSoftBevelBorder(BevelBorder.LOWERED, Color.GRAY, Color.GRAY));
							dnDLabel.repaint();
						}
					});
				}
			});
		} catch (TooManyListenersException e) {
			logger.catching(e);
		}
		add(dnDLabel, "cell 2 2, grow");

		// cancel button
		Button cancelButton = new Button();
		cancelButton.setLabelText("Cancel");
		cancelButton.setPropertyKey("CONTROL_PANEL_CANCEL_PROPERTY");
		add(cancelButton, "cell 0 3");
        
		Button selectDocument = new Button();
		selectDocument.setLabelText("Select document");
		selectDocument.setPropertyKey("select_document_action");
		// Spans columns 1 and 2 and is pushed to the right, while Cancel stays at the left in
		// column 0 of the same bottom row.
		add(selectDocument, "cell 1 3 2 3, gapleft push");
	}

	/**
	 * Stacks a line, the OR label and a second line in one 20-wide column, and wrap puts each on
	 * its own row.
	 */
	private JPanel getLinePanel() {
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new MigLayout("wrap", "[20]", "[][]10[]"));
		LineComponent lineComponent = new LineComponent();
		lineComponent.setLayout(new MigLayout("", "", "[60]"));
		// Draws a vertical line at x=10 from y=0 to y=80 inside a component whose row is 60 high.
		lineComponent.drawLine(10, 0, 10, 80);
		jPanel.add(lineComponent);
		JLabel jLabel = new JLabel();
		jLabel.setText("OR");
		StylingUtils.stylingTitleLabel(jLabel);

		jPanel.add(jLabel);
		LineComponent lineComponent1 = new LineComponent();
		lineComponent1.setLayout(new MigLayout("", "", "[60]"));
		lineComponent1.drawLine(10, 0, 10, 80);
		jPanel.add(lineComponent1);
		return jPanel;
	}
}
