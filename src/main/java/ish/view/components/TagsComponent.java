/*
 * Rebuilds one chip per TagRelation of the bound value each time data loads or enabled state
 * changes, so chips never outlive a reload. The plus button only fires a property change; removal
 * goes directly through the EditController's record, then fires a value change for this key and
 * runs validation so that bound components reload.
 */
package ish.view.components;

import ish.oncourse.IconStore;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.controller.EditController;
import ish.event.CustomValueChangeEvent;
import ish.view.StyleManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the tags of the record (its tag relations, bound to the property key) as labels. The plus
 * button asks the controller for the tag menu ("term_add_action", with the button as the new
 * value); the cross of a tag removes that tag from the record.
 */
public class TagsComponent extends CustomComponent<JPanel> {
	private static final long serialVersionUID = 1L;

	public static final String TERM_ADD_ACTION = "term_add_action";

	private final JPanel tagsPanel;
	private final JButton bAdd;

	public TagsComponent() {
		tagsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		tagsPanel.setOpaque(false);
		setComponent(tagsPanel);

		bAdd = new JButton(IconStore.ADD_ICON);
		bAdd.setPressedIcon(IconStore.ADD_ICON_PRESSED);
		bAdd.setDisabledIcon(IconStore.ADD_ICON_DISABLED);
		bAdd.setBorderPainted(false);
		bAdd.setContentAreaFilled(false);
		bAdd.setBorder(BorderFactory.createEmptyBorder());
		bAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A disabled component fires nothing; the button itself is passed as the new
				// value.
				if (getEnabled()) {
					firePropertyChange(TERM_ADD_ACTION, null, bAdd);
				}
			}
		});

		setLabelText("Tags");
		setLayout(new MigLayout("wrap 2, hidemode 3, insets 0", "[grow, fill][]", "[][grow, fill]"));
		add(getLabel());
		add(bAdd);
		add(tagsPanel, "span 2, grow");
	}

	@Override
	protected boolean loadData() {
		// The superclass loads first so that getCurrentValue is current when the chips are
		// rebuilt.
		boolean changed = super.loadData();
		updateTags();
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void updateTags() {
		// The panel is cleared each time; a non-list value leaves it empty, and entries that are
		// not TagRelations or have no tag are skipped.
		tagsPanel.removeAll();
		Object value = getCurrentValue();
		if (value instanceof List) {
			for (Object o : (List<Object>) value) {
				if (o instanceof TagRelation && ((TagRelation) o).getTag() != null) {
					tagsPanel.add(createTagLabel(((TagRelation) o).getTag()));
				}
			}
		}
		tagsPanel.revalidate();
		tagsPanel.repaint();
	}

	private JPanel createTagLabel(final Tag tag) {
		JPanel chip = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		chip.setBackground(new Color(230, 236, 245));
		chip.setBorder(BorderFactory.createLineBorder(new Color(180, 190, 210)));
		JLabel name = new JLabel(tag.getPathName());
		name.setFont(StyleManager.EntryFieldFont);
		chip.add(name);
		JLabel remove = new JLabel("\u00d7");
		remove.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		remove.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				removeTag(tag);
			}
		});
		// The cross is hidden while disabled; setEnabled rebuilds the chips so this follows the
		// state.
		remove.setVisible(getEnabled());
		chip.add(remove);
		return chip;
	}

	private void removeTag(Tag tag) {
		// Removal happens only when the listener is an EditController whose record is taggable;
		// otherwise the click does nothing.
		if (!getEnabled() || !(getCustomComponentListener() instanceof EditController)) {
			return;
		}
		EditController<?> controller = (EditController<?>) getCustomComponentListener();
		if (controller.getRecord() instanceof TaggablePersistentObject) {
			((TaggablePersistentObject) controller.getRecord()).removeFromTags(tag);
			// This value change event is what makes this component and others bound to the key
			// reload the new tag list.
			controller.fireEvent(new CustomValueChangeEvent(controller, getPropertyKey()));
			controller.processValidation();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// bAdd is null if this runs before the constructor assigns it, so the update is skipped
		// then.
		if (bAdd != null) {
			bAdd.setVisible(enabled);
			updateTags();
		}
	}
}
