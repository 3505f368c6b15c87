/*
 * Lists the versions of a bound document in a two-column panel, one row per version: a clickable
 * description and the number of attachments frozen to it. Each load rebuilds the rows from the
 * current bound value. versions sorts them newest first, and addLine draws each row; a subclass
 * can override addLine to draw rows differently.
 */
package ish.view.components;

import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.entity.AttachmentInfoEditController;
import ish.view.StyleManager;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The versions of a document (bound to its list of versions), newest first: each with its time,
 * who made it, its file name, and how many attachments are frozen to it. Clicking a version opens
 * it (or saves it to disk).
 */
public class AttachmentHistory extends CustomComponent<JPanel> {
	private static final long serialVersionUID = 1L;

	protected final JPanel linesPanel;

	public AttachmentHistory() {
		// With wrap 2 there are two columns, the growing description and the count, so every two
		// components added form one row.
		linesPanel = new JPanel(new MigLayout("wrap 2, insets 0", "[grow, fill]10[]", ""));
		linesPanel.setOpaque(false);
		setComponent(linesPanel);
		setFocusable(false);
		setLayout(new MigLayout("wrap 1, insets 0", "[grow, fill]", "[]"));
		add(linesPanel);
	}

	@Override
	protected boolean loadData() {
		// The superclass load runs first so that getCurrentValue returns the new value. The rows
		// are then rebuilt from scratch, and the panel is revalidated so the layout picks up the
		// new children.
		boolean changed = super.loadData();
		linesPanel.removeAll();
		for (DocumentVersion version : versions()) {
			addLine(version);
		}
		linesPanel.revalidate();
		linesPanel.repaint();
		return changed;
	}

	/**
	 * @return the bound versions, newest first
	 */
	@SuppressWarnings("unchecked")
	protected List<DocumentVersion> versions() {
		List<DocumentVersion> result = new ArrayList<>();
		// A value that is not a List gives no rows, and elements that are not DocumentVersion
		// objects are skipped.
		if (getCurrentValue() instanceof List) {
			for (Object o : (List<Object>) getCurrentValue()) {
				if (o instanceof DocumentVersion) {
					result.add((DocumentVersion) o);
				}
			}
		}
		// Newest timestamp comes first and versions without one go last: times 9:00, none, 10:00
		// come out as 10:00, 9:00, none.
		result.sort(Comparator.comparing(DocumentVersion::getTimestamp, Comparator.nullsLast(Comparator.reverseOrder())));
		return result;
	}

	protected void addLine(final DocumentVersion version) {
		JLabel description = new JLabel(describe(version));
		description.setFont(StyleManager.EntryFieldFont);
		description.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		description.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The old value is null and the version is not, so every click fires an
				// OPEN_ACTION property change carrying that version.
				firePropertyChange(AttachmentInfoEditController.OPEN_ACTION, null, version);
			}
		});
		// A null relation list counts as zero.
		int frozen = version.getAttachmentRelations() == null ? 0 : version.getAttachmentRelations().size();
		JLabel count = new JLabel(String.valueOf(frozen));
		count.setFont(StyleManager.EntryFieldFont);
		linesPanel.add(description);
		linesPanel.add(count, "right");
	}

	/**
	 * @return e.g. "3 Mar 2020 10:15 AM by Jo Bloggs: report.pdf"
	 */
	public static String describe(DocumentVersion version) {
		StringBuilder text = new StringBuilder();
		if (version.getTimestamp() != null) {
			text.append(new SimpleDateFormat("d MMM yyyy h:mm a").format(version.getTimestamp()));
		}
		SystemUser user = version.getCreatedByUser();
		if (user != null) {
			text.append(" by ").append(user.getFirstName()).append(" ").append(user.getLastName());
		}
		if (version.getFileName() != null) {
			text.append(": ").append(version.getFileName());
		}
		return text.toString();
	}
}
