/*
 * Builds the dialog for duplicating classes: a wrapped message, a sentence made of labels and two
 * inputs for moving the classes by a number of days or to a new start date, and seven check boxes
 * for what to copy. Inputs are keyed by property names such as advance_days and new_start_date.
 * The constructor builds everything through initComponents and then, if hideBits is set, hides the
 * date-shifting row.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.entity.ClassDuplicateController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog box for duplicating classes.
 * 
 */
public class ClassDuplicateDialog extends ViewPanel {

	private LabelComponent messageLabel = new LabelComponent();
	
	private Label label1 = new Label();
	private TextFieldWithLabel advanceDays = new TextFieldWithLabel();
	private Label label2 = new Label();
	private Label label3 = new Label();
	private TextFieldWithLabel newStartDate = new TextFieldWithLabel();
	private CheckBox copyTutor = new CheckBox();
	private CheckBox copyTrainingPlans = new CheckBox();
	private CheckBox copySitesAndRooms = new CheckBox();
	private CheckBox applyDiscounts = new CheckBox();
	private CheckBox copyCosts = new CheckBox();
	private CheckBox copyPayableTimeForSessions = new CheckBox();
	private CheckBox removeNotes = new CheckBox();

	/**
	 * Constructor
	 */
	public ClassDuplicateDialog(ClassDuplicateController controller, boolean hideBits) {
		// The controller goes to ViewPanel before any component is configured.
		super(controller);
		
		
		initComponents();
		
		// Hiding happens after initComponents because the components must exist before they can be
		// hidden. Only the five date-shifting parts are hidden; the message and check boxes stay.
		if (hideBits) {
			label1.setVisible(false);
			advanceDays.setVisible(false);			
			label2.setVisible(false);
			label3.setVisible(false);			
			newStartDate.setVisible(false);						
		}

	}

	private void initComponents() {
		
		// initialise configurable components
		messageLabel.setPropertyKey("message");
		messageLabel.setWrap(true);
		messageLabel.setFont(StyleManager.EntryFieldFont);
		
		//Second row
		label1.setText("<HTML>Advance all classes by  </HTML>");
		label1.setFont(StyleManager.EntryFieldFont);
		// An opaque label paints its own background.
		label1.setOpaque(true);
		label1.setRequestFocusEnabled(false);
		
		// A null label text leaves only the input box, so it reads as part of the sentence around
		// it.
		advanceDays.setLabelText(null);
		advanceDays.setPropertyKey("advance_days");
				
		label2.setText("<HTML>days, so that the earliest </HTML>");
		label2.setFont(StyleManager.EntryFieldFont);
		label2.setOpaque(true);
		label2.setRequestFocusEnabled(false);
		
		
		label3.setText("<HTML>class starts on </HTML>");
		label3.setFont(StyleManager.EntryFieldFont);
		label3.setOpaque(true);
		label3.setRequestFocusEnabled(false);		
		
		newStartDate.setLabelText(null);
		newStartDate.setPropertyKey("new_start_date");
		
		copyTutor.setPropertyKey("copy_tutors");
		copyTutor.setLabelText("Assign the same tutors to the new class and sessions");
		
		copyTrainingPlans.setPropertyKey("copy_training_plans");
		copyTrainingPlans.setLabelText("Assign the same training plans");
		
		copySitesAndRooms.setPropertyKey("copy_sites_and_rooms");
		copySitesAndRooms.setLabelText("Assign the same sites and rooms to the new class and sessions");		
		
		applyDiscounts.setPropertyKey("apply_discounts");
		applyDiscounts.setLabelText("Apply the same discounts to the new class and sessions");
	
		copyCosts.setPropertyKey("copy_costs");
		copyCosts.setLabelText("Assign the same costs to the new class");
	
		copyPayableTimeForSessions.setPropertyKey("copy_payable_time_for_sessions");
		copyPayableTimeForSessions.setLabelText("Assign the same payable time for sessions to the new class");
	
		removeNotes.setPropertyKey("remove_notes");
		removeNotes.setLabelText("Remove class notes from the new class");				
		
		// Four cells per row, a 40px left inset and a 20px top gap. The extra empty row specs
		// after the first rows set zero gaps so the check boxes stack tightly, and "push" takes up
		// leftover space at the right and bottom.
		MigLayout layout = new MigLayout("wrap 4","40[][][][]push","20[]20[][][]0[]0[]0[]0[]0[]0[]push");
		setLayout(layout);
		
		add(messageLabel,"span 4, grow, align left");
		
		// Fixed widths keep the sentence aligned: 130px across two cells, a 50px day count, then
		// 160px for the second label and a wrap.
		add(label1,"w 130!, span 2");
		add(advanceDays,"w 50!");
		add(label2,"w 160!, wrap");
		
		add(label3,"w 90!");
		// The start-date field spans the remaining three cells of its row.
		add(newStartDate,"w 160!, span 3,  wrap");
							
		// Each check box spans all four cells, so each one gets a row of its own.
		add(copyTutor,"span 4, grow");
		add(copyTrainingPlans,"span 4, grow");
		add(copySitesAndRooms,"span 4, grow");
		add(applyDiscounts,"span 4, grow");
		add(copyCosts,"span 4, grow");
		add(copyPayableTimeForSessions,"span 4, grow");		
		add(removeNotes,"span 4, grow");							
	}
	
}
