/*
 * A DocumentListener that folds insert, remove and attribute-change events into one textChanged
 * callback that receives the component's whole text.
 */
package ish.oncourse.qe.common.components;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class DocumentAdapter implements DocumentListener {

	private JTextComponent component;

	public DocumentAdapter(JTextComponent component) {
		this.component = component;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		textChanged0(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		textChanged0(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		textChanged0(e);
	}

	/**
	 * The text is read in a task queued on the event dispatch thread, so it is taken after the
	 * current notification has returned; each event queues its own task, so a burst of edits gives
	 * several calls, possibly with the same text.
	 */
	private void textChanged0(final DocumentEvent e) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				textChanged(component.getText());
			}
		};
		SwingUtilities.invokeLater(runnable);
	}

	public abstract void textChanged(String text);
}
