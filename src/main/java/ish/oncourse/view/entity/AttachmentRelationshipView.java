/*
 * Shows one relation between a record and a document. The left side holds the document's name,
 * formatted description, tags, a freeze-to-version checkbox and the version history. The right
 * side holds the current version's thumbnail, name, description and access text. Components bind
 * to the controller by property keys, many of them paths through the relation's DOCUMENT.
 * isShowLink, fixed at construction, decides whether the document name appears as a link that
 * fires documentNameAction.
 */
package ish.oncourse.view.entity;

import ish.event.ValidationChangeEvent;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Document;
import ish.oncourse.controller.entity.AttachmentRelationshipController;
import ish.oncourse.qe.StylingUtils;
import ish.util.HtmlTextFormatter;
import ish.view.components.AttachmentRelationHistory;
import ish.view.components.CheckBox;
import ish.view.components.CustomComponent;
import ish.view.components.ImageComponent;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.TagsComponent;
import ish.view.components.ViewPanel;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class AttachmentRelationshipView extends ViewPanel {
	/**
	 * Read only inside initComponents, so the constructor sets it before calling that method.
	 */
	private boolean isShowLink;
	
	public AttachmentRelationshipView(AttachmentRelationshipController controller,boolean isShowLink) {
		super(controller);
		this.isShowLink = isShowLink; 
		setLayout(new BorderLayout());
		initComponents();
	}

	private void initComponents() {
		// The left column is at least 550 wide and fills, the right column at least 200 for the
		// thumbnail panel, and the single row is 350 high and grows.
		setLayout(new MigLayout("", "[550:550:,grow,fill]0[200::]", "[350,grow,fill]"));
		add(getMainPanel(), "cell 0 0");
		add(getThumbnailPanel(), "cell 1 0");
	}

	private JPanel getMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("wrap", "", "[][]20[]20[]25[][]"));

		LabelComponent documentName = new LabelComponent();
		// dot builds the Cayenne path document.name, and its getName() string is the key the
		// controller resolves against the relation.
		documentName.setPropertyKey(AttachmentRelation.DOCUMENT.dot(Document.NAME).getName());
		documentName.setShowLink(isShowLink);
		StylingUtils.stylingCustomLabel(documentName.getComponent());
		documentName.setLinkActionKey("documentNameAction");
		mainPanel.add(documentName);

		LabelComponent descriptionLabel = new LabelComponent();
		descriptionLabel.setPropertyKey(AttachmentRelation.DOCUMENT.dot(Document.DESCRIPTION).getName());
		descriptionLabel.setFormatter(new HtmlTextFormatter());
		StylingUtils.stylingDefaultLabel(descriptionLabel.getComponent());
		mainPanel.add(descriptionLabel);

		TagsComponent tag = new TagsComponent();
		tag.setPropertyKey("taggingRelations");
		mainPanel.add(tag);

		CheckBox currentVersionCheckBox = new CheckBox();
		currentVersionCheckBox.getComponent().setText("Freeze this course to a specific version");
		currentVersionCheckBox.setPropertyKey("freezing_property");
		mainPanel.add(currentVersionCheckBox);

		Label versionLabel = new Label();
		versionLabel.setText("VERSIONS");
		StylingUtils.stylingTitleLabel(versionLabel);

		// Holds the VERSIONS title in a custom component bound to the same versions path as the
		// history list below it.
		CustomComponent versionsPanel = new CustomComponent<>();
		versionsPanel.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "0[grow,fill]0"));
		versionsPanel.setPropertyKey(AttachmentRelation.DOCUMENT.dot(Document.VERSIONS).getName());
		versionsPanel.add(versionLabel);
		// An indent of 15 and a bottom gap of 20 separate the title from the history.
		mainPanel.add(versionsPanel, "gapleft 15, gapbottom 20");

		AttachmentRelationHistory attachmentHistory = new AttachmentRelationHistory();
		attachmentHistory.setContainsOtherCustomComponents(true);
		attachmentHistory.setPropertyKey(AttachmentRelation.DOCUMENT.dot(Document.VERSIONS).getName());
		// The history's inner component is added, not the history object itself.
		mainPanel.add(attachmentHistory.getComponent());
		return mainPanel;
	}

	private JPanel getThumbnailPanel() {
		JPanel thumbnailPanel = new JPanel();
		// Rows: the image at the top, 20 high for the name, 40 high for the description, then the
		// access text after a 20 gap.
		thumbnailPanel.setLayout(new MigLayout("wrap", "0[200:, right, grow]0", "[top][20]0[40,top]20[]"));

		ImageComponent imageComponent = new ImageComponent();
		imageComponent.setPropertyKey("image_preview_of_current_doc_version");
		thumbnailPanel.add(imageComponent, "wmin 140, hmin 140");

		// Shows the abbreviated image name with the full name as tooltip when an abbreviated entry
		// exists, and otherwise the full name alone. Validation events are ignored through the
		// empty dispatchEvent.
		LabelComponent imageName = new LabelComponent() {
			public void dispatchEvent(ValidationChangeEvent evt) {
			}

			@Override
			@SuppressWarnings("unchecked")
			protected boolean loadData() {
				// The map is read only when the base load succeeds, and a value that is not a Map
				// is left as loaded.
				boolean result = super.loadData();
				if (result) {
					if (this.getCurrentValue() instanceof Map) {
						Map<String, String> imageName = (Map<String, String>) this.getCurrentValue();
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
		// The empty border removes the label's default border.
		imageDescription.getComponent().setBorder(BorderFactory.createEmptyBorder());
		imageDescription.getComponent().setHorizontalTextPosition(SwingConstants.RIGHT);
		thumbnailPanel.add(imageDescription);

		// Displays the access text bound to access_property, right-aligned at the bottom of the
		// thumbnail column.
		LabelComponent accessLabel = new LabelComponent();
		accessLabel.setPropertyKey("access_property");
		StylingUtils.stylingCustomLabel(accessLabel.getComponent());
		accessLabel.getComponent().setHorizontalTextPosition(SwingConstants.RIGHT);
		thumbnailPanel.add(accessLabel);
		return thumbnailPanel;
	}
}
