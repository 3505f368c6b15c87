/*
 * Builds the edit panel for a document: a name field above two tabs. General shows tags, a
 * related-record count link, a shared checkbox, a thumbnail with the current version's name and
 * description, an access combo and a description area. History shows a link about records tied to
 * older versions, the version list in a scroll pane and an upload-new-version button. Each data
 * component is bound to the controller by property key, and the controller also handles link and
 * button keys such as showRelateRecord and file_upload. Some keys are Document attribute names,
 * while others such as relateRecordCount and the image_*_of_current_doc_version keys are not.
 */
package ish.oncourse.view.entity;

import ish.event.ValidationChangeEvent;
import ish.oncourse.cayenne.Document;
import ish.oncourse.controller.EditController;
import ish.oncourse.qe.StylingUtils;
import ish.view.StyleManager;
import ish.view.components.AttachmentHistory;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.ImageComponent;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.TabbedPanel;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class AttachmentInfoEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;
	LabelComponent imageName;

	public AttachmentInfoEditView(EditController<?> controller) {
		super(controller);
		setLayout(new BorderLayout());

		initComponents();
	}

	private void initComponents() {
		// A single column at least 620 wide that grows. The name row is fixed at 40 high, and the
		// tabs row is at least 460 high and grows.
		setLayout(new MigLayout("wrap", "[620::,grow,fill]", "[40:40:40,top][460::,grow,fill]"));

		TextFieldWithLabel nameField = new TextFieldWithLabel();
		nameField.setPropertyKey(Document.NAME.getName());
		nameField.setLabelText("Name");
		add(nameField);

		add(getTabbedPanel());
	}

	private TabbedPanel getTabbedPanel() {
		TabbedPanel tabbedPanel = new TabbedPanel();
		tabbedPanel.setFont(StyleManager.TabPanelFont);
		tabbedPanel.addTab("General", getGeneralTab());
		tabbedPanel.addTab("History", getHistoryTab());
		return tabbedPanel;
	}

	private JPanel getGeneralTab() {
		JPanel generalTab = new JPanel();
		// Tags sit on the left (at least 350 wide) and the thumbnail on the right (at least 200,
		// right-aligned). The rows are 220 high for tags and thumbnail, 40 for access, and a
		// growing row for the description.
		generalTab.setLayout(new MigLayout("wrap 2", "[350::,fill]0[200:200:,right,grow,fill]20",
				"[220:220:220,top,grow]0[40:40:40]0[60::,grow,fill]"));

		generalTab.add(getTagsComponents());
		generalTab.add(getThumbnailPanel());

		ComboBox comboBoxAccess = new ComboBox();
		comboBoxAccess.setLabelText("Access");
		((Label) comboBoxAccess.getLabelComponent()).setHorizontalTextPosition(SwingConstants.RIGHT);
		((Label) comboBoxAccess.getLabelComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
		comboBoxAccess.setPropertyKey(Document.WEB_VISIBILITY.getName());
		// span 2 with gapleft push places the 230-wide access combo at the right edge of its row.
		generalTab.add(comboBoxAccess, "span 2, width 230,gapleft push");

		TextAreaWithLabel description = new TextAreaWithLabel();
		description.setPropertyKey(Document.DESCRIPTION.getName());
		description.setLabelText("Description");

		generalTab.add(description, "span 2");
		// Left transparent so the tab's background shows through, as are the other sub-panels
		// built below.
		generalTab.setOpaque(false);
		return generalTab;
	}

	private JPanel getTagsComponents() {
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new MigLayout("wrap", "", "[top]20[top]20[top][][]"));

		TagsComponent tag = new TagsComponent();
		tag.setPropertyKey("taggingRelations");
		jPanel.add(tag);

		LabelComponent relationLink = new LabelComponent();
		relationLink.setPropertyKey("relateRecordCount");
		relationLink.setShowLink(true);
		StylingUtils.stylingCustomLabel(relationLink.getComponent());
		relationLink.setLinkActionKey("showRelateRecord");
		jPanel.add(relationLink);

		CheckBox checkBox = new CheckBox();
		checkBox.setPropertyKey(Document.IS_SHARED.getName());
		checkBox.setLabelText("Allow document to be attached to multiple records");
		jPanel.add(checkBox);

		jPanel.setOpaque(false);
		return jPanel;
	}

	private JPanel getThumbnailPanel() {
		JPanel thumbnailPanel = new JPanel();
		// A single right-aligned column, so the image, name and description hug the right edge.
		// The name row is fixed at 30 high and the description row at 40.
		thumbnailPanel.setLayout(new MigLayout("wrap", "0[200:, right, grow]0", "0[top][30:30:30]0[40::40,top]0"));

		thumbnailPanel.setOpaque(false);

		ImageComponent imageComponent = new ImageComponent();
		imageComponent.setPropertyKey("image_preview_of_current_doc_version");
		thumbnailPanel.add(imageComponent, "wmin 140, hmin 140");

		// This anonymous label ignores validation events through an empty dispatchEvent, and it
		// reads its value as a map of names instead of a plain string.
		LabelComponent imageName = new LabelComponent() {
			public void dispatchEvent(ValidationChangeEvent evt) {
			}

			@Override
			@SuppressWarnings("unchecked")
			protected boolean loadData() {
				// The value is inspected only after a successful base load, and a value that is
				// not a Map is left as the base class displayed it.
				boolean result = super.loadData();
				if (result) {
					if (this.getCurrentValue() instanceof Map) {
						Map<String, String> imageName = (Map<String, String>) this.getCurrentValue();
						// Given {abbreviated_image_name="long_rep….pdf",
						// full_image_name="long_report_final.pdf"}, the label shows
						// "long_rep….pdf" with the full name as its tooltip. Without the
						// abbreviated key, the full name is shown and no tooltip is set here.
						if (imageName.containsKey("abbreviated_image_name")) {
							this.setLabelText(imageName.get("abbreviated_image_name"));
							this.setToolTipText(imageName.get("full_image_name"));
						} else {
							this.setLabelText(imageName.get("full_image_name"));
						}
					}
				}
				return result;
			}
		};

		imageName.setPropertyKey("image_name_of_current_doc_version");
		imageName.getComponent().setHorizontalTextPosition(SwingConstants.RIGHT);
		thumbnailPanel.add(imageName);

		LabelComponent imageDescription = new LabelComponent();
		imageDescription.setPropertyKey("image_description_of_current_doc_version");
		imageDescription.getComponent().setHorizontalTextPosition(SwingConstants.RIGHT);
		thumbnailPanel.add(imageDescription);
		return thumbnailPanel;
	}

	private JPanel getHistoryTab() {
		JPanel historyTab = new JPanel();
		// Rows: 20 high for the link, a growing filled row for the history, then the upload
		// button.
		historyTab.setLayout(new MigLayout("wrap", "[grow,fill]", "[20][grow,fill][]"));

		LabelComponent relationLink = new LabelComponent();
		relationLink.setPropertyKey("relRecToOlderVersionCount");
		relationLink.setShowLink(true);
		StylingUtils.stylingDefaultLabel(relationLink.getComponent());
		relationLink.setLinkActionKey("showRelRecToOlderVersionCount");
		historyTab.add(relationLink);
		historyTab.add(relationLink, "gapright push");

		historyTab.add(getAttachmentHistory());

		Button updateButton = new Button();
		updateButton.setLabelText("Upload new version...");
		updateButton.setPropertyKey("file_upload");
		// A width of 100 with gapright push keeps the button at the left.
		historyTab.add(updateButton, "width 100,gapright push");
		historyTab.setOpaque(false);
		return historyTab;
	}

	private JPanel getAttachmentHistory() {
		JPanel attachmentPanel = new JPanel();
		// The two headers, Version and Frozen attachments, share the first row, and the scroll
		// pane spans the next.
		attachmentPanel.setLayout(new MigLayout("wrap 2", "0[fill,grow]0", "[]10[]"));

		JLabel versionLabel = new JLabel("Version");
		StylingUtils.stylingCustomLabel(versionLabel);

		JLabel attachLabel = new JLabel("Frozen attachments");
		StylingUtils.stylingCustomLabel(attachLabel);

		attachmentPanel.add(versionLabel, "gapleft 55");
		attachmentPanel.add(attachLabel, "gapleft push");

		AttachmentHistory attachmentHistory = new AttachmentHistory();
		attachmentHistory.setPropertyKey(Document.VERSIONS.getName());

		// The vertical bar is always shown, so the list width does not shift when entries
		// overflow. There is no horizontal scrolling, so the width is never scrolled.
		JScrollPane scrollPane = new JScrollPane(attachmentHistory, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		scrollPane.setViewportView(attachmentHistory);
		// Both the viewport and the scroll pane are transparent, and with the empty border the
		// list blends into the tab.
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setOpaque(false);

		attachmentPanel.add(scrollPane, "span");
		attachmentPanel.setOpaque(false);
		return attachmentPanel;
	}

}
