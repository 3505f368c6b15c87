package ish.view.components;

import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.DocumentVersion;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The versions of the document of an attachment (bound to the document's versions), for choosing
 * the version the attachment is frozen to: the most recent one (following new versions) or one of
 * the versions listed. Add {@link #getComponent()} to the view.
 */
public class AttachmentRelationHistory extends AttachmentHistory {
	private static final long serialVersionUID = 1L;

	private final JPanel holder;

	public AttachmentRelationHistory() {
		holder = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[]"));
		holder.setOpaque(false);
		holder.add(this);
	}

	/**
	 * @return the panel holding this component
	 */
	@Override
	public JPanel getComponent() {
		return holder;
	}

	@Override
	protected boolean loadData() {
		linesPanel.removeAll();
		boolean changed = super.loadData();
		addChoice(null, "Most recent version");
		registerChoices();
		return changed;
	}

	@Override
	protected void addLine(DocumentVersion version) {
		addChoice(version, describe(version));
	}

	private void addChoice(DocumentVersion version, String text) {
		RadioButton choice = new RadioButton();
		choice.setPropertyKey(AttachmentRelation.DOCUMENT_VERSION.getName());
		choice.setSelectedValue(version);
		choice.setLabelText(text);
		// the most recent version choice is added after the versions, but shown above them
		linesPanel.add(choice, "span 2", version == null ? 0 : -1);
	}

	private void registerChoices() {
		if (getCustomComponentListener() == null) {
			return;
		}
		for (java.awt.Component c : linesPanel.getComponents()) {
			if (c instanceof RadioButton) {
				RadioButton choice = (RadioButton) c;
				choice.setCustomComponentListener(getCustomComponentListener());
				if (getCustomComponentListener().getCustomEventDispatcher() != null) {
					getCustomComponentListener().getCustomEventDispatcher().addListener(choice);
				}
				choice.forceLoadData();
			}
		}
	}
}
