/*
 * Shows one contact as a tabbed view on the inherited tabbedPane. The constructor adds every tab
 * in turn: General, Financial, Messages, VET, Enrolments, Resume, Tutor, Notes and Documents. The
 * four show*Tab methods later add or remove the VET, Enrolments, Resume and Tutor tabs. To do that
 * they keep those panels in fields, so the same instance is re-added after removal; a shown panel
 * is not added twice. The messages tab loads its rows from the record's messages rather than from
 * the list it is handed. The Documents tab stacks the attachments list above a special-needs
 * field.
 */
package ish.oncourse.view.contact;

import ish.common.types.KeyCode;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.ViewTabAction;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.AttachmentsViewBuilder;
import ish.oncourse.view.contact.tab.ContactGeneralTab;
import ish.oncourse.view.contact.tab.ContactStudentAvetmissTab;
import ish.oncourse.view.contact.tab.ContactStudentEnrolmentsTab;
import ish.oncourse.view.contact.tab.ContactStudentFinancialTab;
import ish.oncourse.view.contact.tab.ContactTutorClassesTab;
import ish.oncourse.view.timetable.TimetabledEditView;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.CustomComponent;
import ish.view.components.HelpIcon;
import ish.view.components.NotesPanel;
import ish.view.components.SubrecordList;
import ish.view.components.TextAreaWithLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactDetailsView extends TimetabledEditView {

	/**
	 * Kept as a field so showClassesTab can remove this panel and later re-add the same instance.
	 */
	private ContactTutorClassesTab classesPanel;

	private TextAreaWithLabel resumeField;

	private SubrecordList<AttachmentRelation> attachments;

	private ContactStudentAvetmissTab avetmissPanel;

	private CustomComponent enrolmentPanel;

	private static final long serialVersionUID = 1L;

	private final static Logger logger = LogManager.getLogger();

	/**
	 * Defines the five columns of the messages table; the constructor fills it before building the
	 * table model on it.
	 */
	private PersistentObjectTableColumnModel messagesListModel;

	private ContactGeneralTab generalPanel;

    /**
     * Before adding, the existing tab components are compared by identity with the enrolment
     * panel; if it is already there the method returns, which avoids a duplicate tab. When
     * re-added, the tab gets a ViewTabAction for KeyCode.OUTCOMES, which the constructor's version
     * of this tab does not have.
     */
    public void showEnrolmentTab(boolean show) {
		if (show) {
			for (Component c : tabbedPane.getComponents()) {
				if (enrolmentPanel == c) {
					return;
				}
			}
			tabbedPane.addTab("Enrolments", enrolmentPanel, new ViewTabAction(KeyCode.OUTCOMES),
					new HelpIcon("contacts.html#contacts-Enrolments"));
		} else {
			tabbedPane.remove(enrolmentPanel);
		}
	}

    public void showAvetmissTab(boolean show) {
        // The request is ANDed with the RTO GUI preference, so with that preference off, a call
        // with true still removes the tab. The constructor adds the VET tab regardless; only this
        // method applies the preference.
        show = show && PreferenceController.getController().getShowRTOGUI();

        if (show) {
            for (Component c : tabbedPane.getComponents()) {
                if (avetmissPanel == c) {
                    return;
                }
            }
            tabbedPane.addTab("VET", avetmissPanel, new HelpIcon("contacts.html#contacts-VET"));
        } else {
            tabbedPane.remove(avetmissPanel);
        }
    }

	/**
	 * Shows or hides the resume tab.
	 * 
	 * @param show
	 *            if true the resume tab is shown
	 */
	public void showResumeTab(boolean show) {
		// A second call with true finds the resume field already among the tab components and
		// returns without adding a duplicate.
		if (show) {
			for (Component c : tabbedPane.getComponents()) {
				if (resumeField == c) {
					return;
				}
			}
			tabbedPane.addTab("Resume", resumeField, new HelpIcon("tutors.html#tutors-Resume"));
		} else {
			tabbedPane.remove(resumeField);
		}
	}

	/**
	 * Shows or hides the tutor classes tab.
	 * 
	 * @param show
	 *            if true the tutor classes panel is shown
	 */
	public void showClassesTab(boolean show) {
		// Adds or removes the Tutor tab the same way, using the same classesPanel instance each
		// time.
		if (show) {
			for (Component c : tabbedPane.getComponents()) {
				if (classesPanel == c) {
					return;
				}
			}
			tabbedPane.addTab("Tutor", classesPanel, new HelpIcon("tutors.html#tutors-Tutor"));
		} else {
			tabbedPane.remove(classesPanel);
		}
	}

	/**
	 * addGeneralScroller decides whether the General tab holds its panel directly or inside a
	 * borderless, transparent scroll pane.
	 */
	public ContactDetailsView(ViewController controller, boolean addGeneralScroller) {
		super(controller);

		this.setTimetableSupportLinkPath("classes.html#classes-Timetable");

		// init messages model
		this.messagesListModel = new PersistentObjectTableColumnModel(MessagePerson.class);
		this.messagesListModel.addColumn(new PersistentObjectTableColumn(MessagePerson.CREATED_ON.getName(),
				"Created"));
		this.messagesListModel.addColumn(new PersistentObjectTableColumn(MessagePerson.SENT_ON.getName(), "Sent"));
		// The Subject column is keyed by the literal "short_desc" rather than a MessagePerson
		// property constant.
		this.messagesListModel.addColumn(new PersistentObjectTableColumn("short_desc", "Subject"));
		this.messagesListModel
				.addColumn(new PersistentObjectTableColumn(MessagePerson.STATUS.getName(), "Status"));
		this.messagesListModel.addColumn(new PersistentObjectTableColumn(MessagePerson.TYPE.getName(), "Type"));

		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Both weights of 1 with BOTH fill make the tabbed pane take all space the panel is given.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;

		add(tabbedPane, gridBagConstraints);

		// <editor-fold desc="general tab settings">
		// general tab settings
		JScrollPane scrollPane = new JScrollPane();
		generalPanel = new ContactGeneralTab();

		if (addGeneralScroller) {
			// The scroll pane, the panel and the viewport are all made non-opaque so the view's
			// background shows through, and not the viewport's own fill.
			scrollPane.setOpaque(false);
			generalPanel.setOpaque(false);
			scrollPane.setViewportView(generalPanel);
			scrollPane.getViewport().setOpaque(false);

			// remove border
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
		}

		tabbedPane.addTab("General", null, addGeneralScroller ? scrollPane : generalPanel, null, new HelpIcon(
				"contacts.html"));
		// </editor-fold>

		// <editor-fold desc="financial tab">
		JPanel financialPanel = new ContactStudentFinancialTab();
		tabbedPane.addTab("Financial", null, financialPanel, null, new HelpIcon(
				"contacts.html#contacts-Financial"));
		// </editor-fold>

		// <editor-fold desc="messages tab">
		SubrecordList<MessagePerson> messages = new SubrecordList<MessagePerson>();
		messages.setObjectClass(MessagePerson.class);

		// disable Add button
		messages.setAddButtonAction(null);
		// disable Remove button
		messages.setRemoveButtonAction(null);

		// The incoming list is used only for invalidation in the controller's Cayenne context,
		// which makes those objects refetch on next access. The rows actually shown are then read
		// from the edited Contact's getMessages(). When the controller is not an EditController,
		// nothing is updated at all.
		messages.setTableModel(new PersistentObjectTableModel<MessagePerson>(messagesListModel) {
			@Override
			public void updateWithList(final List<MessagePerson> list, boolean forceSort) {
				if (controller instanceof EditController<?>) {
					controller.getContext().invalidateObjects(list);
					super.updateWithList(((Contact) ((EditController<?>) controller).getRecord()).getMessages(),
							forceSort);
				}
			}
		});
		messages.setPropertyKey(Contact.MESSAGES.getName());
		messages.setBorder(new EmptyBorder(0, 20, 0, 20));

		tabbedPane.addTab("Messages", null, messages, null, new HelpIcon("messages.html"));
		// </editor-fold>

		// <editor-fold desc="VET">
		avetmissPanel = new ContactStudentAvetmissTab(controller);

		tabbedPane.addTab("VET", null, avetmissPanel, null, new HelpIcon("contacts.html#contacts-VET"));
		// </editor-fold>

		// <editor-fold desc="Student enrolments">
		enrolmentPanel = new ContactStudentEnrolmentsTab();

		tabbedPane.addTab("Enrolments", null, enrolmentPanel, null, new HelpIcon(
				"contacts.html#contacts-Enrolments"));
		// </editor-fold>

		// <editor-fold desc="resume">
		resumeField = new TextAreaWithLabel();
		resumeField.setBorder(new EmptyBorder(0, 20, 0, 20));
		resumeField.setTextileEnabled(true);
		resumeField.setLabelText(null);
		// Binds through the contact's tutor to the resume, so the path is tutor.resume; textile
		// markup is enabled for the text.
		resumeField.setPropertyKey(Contact.TUTOR.dot(Tutor.RESUME).getName());

		tabbedPane.addTab("Resume", null, resumeField, null, new HelpIcon("tutors.html#tutors-Resume"));
		// </editor-fold>

		// <editor-fold desc="classes">
		classesPanel = new ContactTutorClassesTab();

		tabbedPane.addTab("Tutor", null, classesPanel, null, new HelpIcon("tutors.html#tutors-Tutor"));
		// </editor-fold>

		// <editor-fold desc="notes">
		NotesPanel notes = new NotesPanel(getViewController());
		// Binds to the note relations. The tab holds the panel's scroll-pane wrapper, not the
		// panel itself.
		notes.setPropertyKey(Contact.NOTE_RELATIONS.getName());

		tabbedPane.addTab("Notes", notes.getScrollPaneWithNotes(), new HelpIcon("contacts.html#contacts-Notes"));

		// </editor-fold>

		// <editor-fold desc="Documents">
		JPanel documentsPanel = new JPanel();
		documentsPanel.setOpaque(false);
		// wrap 1 puts each component on its own row; hidemode 3 drops hidden components from the
		// layout entirely.
		documentsPanel.setLayout(new MigLayout("wrap 1, fill, hidemode 3"));

		tabbedPane.addTab("Documents", null, documentsPanel, null);
		TextAreaWithLabel specialNeeds = new TextAreaWithLabel();

		// Binds through the contact's student record to the special-needs text.
		specialNeeds.setPropertyKey(Contact.STUDENT.dot(Student.SPECIAL_NEEDS).getName());
		specialNeeds.setLabelText("Special needs");

		// subrecord list for documents
		attachments = AttachmentsViewBuilder.valueOf(Contact.ATTACHMENT_RELATIONS.getName()).build();

		documentsPanel.add(attachments, "grow");

		documentsPanel.add(specialNeeds, "grow");
		// </editor-fold>

		this.setMinimumSize(new java.awt.Dimension(600, 450));
	}

	/**
	 * Builds the same view with the General tab left unwrapped.
	 */
	public ContactDetailsView(ViewController controller) {
		this(controller, false);
	}

	/**
	 * Resets active view tab to the first one.
	 */
	public void resetActiveTab() {
		// Index 0 is the General tab, which the constructor adds first and none of the show*Tab
		// methods remove.
		tabbedPane.setSelectedIndex(0);
	}

	/**
	 * @return the generalPanel
	 */
	public ContactGeneralTab getGeneralPanel() {
		return generalPanel;
	}

	/**
	 * @return the avetmissPanel
	 */
	public ContactStudentAvetmissTab getAvetmissPanel() {
		// Returns the same VET panel instance that showAvetmissTab adds and removes.
		return avetmissPanel;
	}
}
