/*
 * Builds the header strip of a contact edit view. It holds a fixed 50 by 50 profile picture, a
 * narrow title field, and a nested panel with first, middle and last name fields beside three
 * icon-only toggles for the student, tutor and company flags. Each component is given a property
 * key, mostly from Contact's property constants. The constructor runs initComponents once to
 * create and lay out every child, and callers then reach the last and first name fields through
 * the two getters.
 */
package ish.oncourse.view.contact;

import ish.oncourse.IconStore;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.controller.ViewController;
import ish.view.StyleManager;
import ish.view.components.ImageComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ToggleButton;
import ish.view.components.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactHeaderSimple extends ViewPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	public ContactHeaderSimple(ViewController controller) {
		super(controller);

		logger.debug("init");

		setLayout(new BorderLayout());

		initComponents();
	}

	/**
	 * Only these three fields outlive initComponents; the middle name field has no getter.
	 */
	private TextFieldWithLabel lastname;
	private TextFieldWithLabel firstname;
	private TextFieldWithLabel middleName;

	private void initComponents() {

		// Equal minimum, preferred and maximum sizes pin the image to 50 by 50, matching the
		// [50:50] first column set below; a null picture shows the no-contact icon.
		ImageComponent imageComponent = new ImageComponent();
		imageComponent.setPropertyKey("profile_picture");
		imageComponent.setMinimumSize(new Dimension(50, 50));
		imageComponent.setPreferredSize(new Dimension(50, 50));
		imageComponent.setMaximumSize(new Dimension(50, 50));
		imageComponent.setDisplayImagePlaceholderWhenNull(IconStore.NO_CONTACT_PIC_ICON);

		lastname = new ish.view.components.TextFieldWithLabel();
		lastname.setLabelText("Last name");
		lastname.setPropertyKey(Contact.LAST_NAME.getName());

		firstname = new ish.view.components.TextFieldWithLabel();
		firstname.setLabelText("First name");
		firstname.setPropertyKey(Contact.FIRST_NAME.getName());
		
		middleName = new ish.view.components.TextFieldWithLabel();
		middleName.setLabelText("Middle name");
		middleName.setPropertyKey(Contact.MIDDLE_NAME.getName());

		ish.view.components.TextFieldWithLabel title = new ish.view.components.TextFieldWithLabel();
		title.setLabelText("Title");
		title.setPropertyKey(Contact.TITLE.getName());

		ToggleButton student = new ToggleButton();
		student.setPropertyKey(Contact.IS_STUDENT.getName());
		student.setIcon(IconStore.STUDENT_SELECTED);
		student.setSelectedIcon(IconStore.STUDENT);
		// The disabled icons repeat the enabled pair, so a disabled toggle still shows its
		// selected state; tutor and company follow the same pattern.
		student.setDisabledIcon(IconStore.STUDENT_SELECTED);
		student.setDisabledSelectedIcon(IconStore.STUDENT);
		student.setLabelText("");
		// With no border, no content fill and zero margins only the icon is drawn.
		student.setBorder(new EmptyBorder(0, 0, 0, 0));
		student.setBorderPainted(false);
		student.setContentAreaFilled(false);
		student.setMargin(new Insets(0, 0, 0, 0));

		ToggleButton tutor = new ToggleButton();
		tutor.setPropertyKey(Contact.IS_TUTOR.getName());
		tutor.setIcon(IconStore.TUTOR_SELECTED);
		tutor.setSelectedIcon(IconStore.TUTOR);
		tutor.setDisabledIcon(IconStore.TUTOR_SELECTED);
		tutor.setDisabledSelectedIcon(IconStore.TUTOR);
		tutor.setLabelText("");
		tutor.setBorder(new EmptyBorder(0, 0, 0, 0));
		tutor.setBorderPainted(false);
		tutor.setContentAreaFilled(false);
		tutor.setMargin(new Insets(0, 0, 0, 0));

		ToggleButton company = new ToggleButton();
		company.setPropertyKey(Contact.IS_COMPANY.getName());
		company.setIcon(IconStore.COMPANY_SELECTED);
		company.setSelectedIcon(IconStore.COMPANY);
		company.setDisabledIcon(IconStore.COMPANY_SELECTED);
		company.setDisabledSelectedIcon(IconStore.COMPANY);
		company.setLabelText("");
		company.setMargin(new Insets(0, 0, 0, 0));
		company.setBorder(new EmptyBorder(0, 0, 0, 0));
		company.setBorderPainted(false);
		company.setContentAreaFilled(false);

		// This replaces the constructor's BorderLayout. The strings concatenate the edit-screen
		// insets as outer gaps around three columns (image, title, name panel) with 8 and 4 pixel
		// gaps, where only the last grows. A single row follows, with a 5 pixel bottom gap.
		setLayout(new MigLayout("hidemode 2",
				StyleManager.editScreenInsets.left + "[50:50]8[fill]4[fill, grow]" + StyleManager.editScreenInsets.right,
				StyleManager.editScreenInsets.top + "[]" + 5));

		add(imageComponent);

		JPanel namePanel = new JPanel();
		namePanel.setOpaque(false);
		
		// The 45 pixel width is fixed, and gaptop 2 matches the name fields so their tops line up.
		add(title, "w 45!,gaptop 2");
		// The first three columns share the width at 30%, 25% and 30%; the three toggles sit in
		// unspaced columns 3 to 5 of row 0, each exactly 92 wide.
		namePanel.setLayout(new MigLayout(
				"wrap 6, hidemode 3",
				"0[grow, fill,30%]4[grow, fill,25%]4[grow, fill, 30%]8[]0[]0[]0"));
		namePanel.add(firstname, "gaptop 2");
		namePanel.add(middleName, "gaptop 2");
		namePanel.add(lastname, "gaptop 2");
		namePanel.add(student, "width 92:92:92,top,cell 3 0");
		namePanel.add(tutor, "width 92:92:92,top,cell 4 0");
		namePanel.add(company, " width 92:92:92,top,cell 5 0");
		add(namePanel);
	}

	public TextFieldWithLabel getLastNameField() {
		return lastname;
	}
	
	public TextFieldWithLabel getFirstNameField() {
		return firstname;
	}
}
