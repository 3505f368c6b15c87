/*
 * Drives a dialog that offers to create VET certificate records and to print certificates of
 * attendance for non-VET items, using a chosen report and background. The constructor first calls
 * the subclass's initialiseWithData, which must set vetItemsCount and nonVetItemsCount; init then
 * runs, or the dialog is disposed if that call returns false. init seeds option values from the
 * counts, builds the view and fires events that shape the controls. The summary message and the
 * background choice are computed on read rather than stored. Pressing Proceed disposes the dialog
 * and hands off to the subclass's createCertificates.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.ReportOverlay;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.CertificateCreationView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class CertificateCreationController extends ViewController {
    private static Logger logger = LogManager.getLogger();
    
    public static final String PRINT_NON_VET = "print_non_vet";   
    public static final String CREATE_VET_CERTIFICATES = "create_vet_certificates"; 
	/**
	 * Background choices are cached per instance and reloaded whenever the cache is null or empty;
	 * valueChanged clears it after an import so that the next read fetches the new list.
	 */
	private Map<String, Long> backgrounds = null;
	public static final String PRINT_BACKGROUND = "print_background";
	/**
	 * Static, so the map is shared by every instance: the first getReportMap call fills it, and
	 * this class never resets it afterwards.
	 */
	private static Map<String, Report> reports = null;
	public static final String PRINT_REPORT = "print_report";
	public static final String MESSAGE = "message";
	public static final String PRINT_OPTIONS_LABEL = "print_options_label";
   
    /**
     * These counts are read by init, getValueForKey and the option labels, so initialiseWithData
     * must set them before init runs.
     */
    protected int vetItemsCount = 0;
    protected int nonVetItemsCount = 0;
    ProgressComponent progressBar;


    /**
     * initialiseWithData runs inside this constructor, so a subclass's own field initialisers and
     * constructor body have not yet run when it is called.
     */
    public CertificateCreationController(ViewController p) {
        super(p, true, p.getContext());
        if (initialiseWithData()) {
            init();
        } 
        else {
            dispose();
       }

    }
   
    abstract protected boolean initialiseWithData();
    protected void init() {
        setValueForKey(PRINT_OPTIONS_LABEL, "Please choose the print options:");
        // Each option starts ticked only when there are items of its kind. For example, 0 VET and
        // 4 non-VET items give false and true.
        setValueForKey(CREATE_VET_CERTIFICATES, vetItemsCount > 0);
        setValueForKey(PRINT_NON_VET, nonVetItemsCount > 0);
        // The default report is the first value the map's iterator yields. If no forms are
        // available, PRINT_REPORT is left unset.
        if (getReportMap()!= null && getReportMap().values() != null && getReportMap().size() > 0) {
			setValueForKey(PRINT_REPORT, getReportMap().values().iterator().next());
		}
        setViewPanel(new CertificateCreationView(this), "CONTROL_PANEL_EDIT");
        super.init();
        
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
        fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Proceed"));
        // An option with no items gets the same code-0 access-rights event as the prev and next
        // buttons. When both counts are zero, the save control gets code 1 instead.
        if (vetItemsCount == 0) {
            fireEvent(new AccessRightsChangeEvent(this, CREATE_VET_CERTIFICATES, 0));
        }
        if (nonVetItemsCount == 0) {
            fireEvent(new AccessRightsChangeEvent(this, PRINT_NON_VET, 0));
            fireEvent(new AccessRightsChangeEvent(this, PRINT_REPORT, 0));
            fireEvent(new AccessRightsChangeEvent(this, PRINT_BACKGROUND, 0));
            fireEvent(new AccessRightsChangeEvent(this, PRINT_OPTIONS_LABEL, 0));
        }
        if (vetItemsCount == 0 && nonVetItemsCount == 0) {
            fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", 1));
        }
        // The labels embed the subclass's token. If the token were "enrolments", the first label
        // would end "(for non VET enrolments)".
        fireEvent(new CustomPropertyChangeEvent(this, PRINT_NON_VET, "label_changed", "Print Certificate of Attendance (for non VET " + messageReplacementToken() + ")"));
        fireEvent(new CustomPropertyChangeEvent(this, CREATE_VET_CERTIFICATES, "label_changed", "Create certificate records (for VET " + messageReplacementToken() + ")"));
    }
    
    /**
     * With 3 VET and 2 non-VET items, MESSAGE reads "You have selected 3 VET _items_ and 2 non VET
     * _items_. Please choose from options below:" before every "_items_" is replaced. Because
     * replaceAll treats the token as a regex replacement string, any "$" or "\" in it is
     * interpreted rather than copied.
     */
    public Object getValueForKey(String key) {
        if (MESSAGE.equals(key)) {
            String result;
            if (vetItemsCount > 0 && nonVetItemsCount > 0) {
                result = "You have selected " + vetItemsCount + " VET _items_ and " + nonVetItemsCount + " non VET _items_. Please choose from options below:";
            } 
            else if (vetItemsCount == 0 && nonVetItemsCount > 0) {
                result = "You have selected " + nonVetItemsCount + " non VET _items_.";          
            }
            else if (vetItemsCount > 0 && nonVetItemsCount == 0) {
                result = "You have selected " + vetItemsCount + " VET _items_.";
            }
            else {
                result = "You have selected no _items_.";
            }
            result = result.replaceAll("_items_", messageReplacementToken());
            return result; 
        } else if (PRINT_BACKGROUND.equals(key)) {
			if (getValueForKey(PRINT_REPORT) instanceof Report) {
				return ReportOverlay.getPreferredOverlayIdForReport((Report) getValueForKey(PRINT_REPORT));
			} else {
				return null;
			}
		} else {
			return super.getValueForKey(key);
		}
	}
    
    

    /**
     * When a report is selected, the background is saved as that report's overlay preference under
     * its key code. A non-null value's toString must therefore parse as a Long, or Long.valueOf
     * throws NumberFormatException.
     */
    public void setValueForKey(String key, Object value) {
		if (PRINT_BACKGROUND.equals(key) && getValueForKey(PRINT_REPORT) instanceof Report ) {
			Report r = (Report) getValueForKey(PRINT_REPORT);			
			PreferenceController.getController().setReportOverlay(r.getKeyCode(), value == null ? null : Long.valueOf(value.toString()));
			logger.info("for report {} set background {}", r.getKeyCode(), value);
		} else { 
			super.setValueForKey(key, value);
		}
	}

    protected abstract String messageReplacementToken();
    /**
     * Supplies the choice lists for the report and background controls; every other key is
     * answered by the superclass.
     */
    public Map<String, ?> getChoicesForKey(String key) {
		if (PRINT_REPORT.equals(key)) {
			return getReportMap();
		}
		else if (PRINT_BACKGROUND.equals(key)) {
			return getBackgroundChoices();
		}
		return super.getChoicesForKey(key);
	}
	
	private Map<String, Long> getBackgroundChoices() {
		if (backgrounds == null || backgrounds.size() == 0) {
			backgrounds  = ReportOverlay.getBackgroundChoices(getContext());
		}
		return backgrounds;
	}
	
	protected Map<String, Report> getReportMap() {
		if (reports == null) {
			reports = new LinkedHashMap<String, Report> ();
			reports = Report.availableForms(getContext(), Collections.singletonList("Enrolment"));
		}	
		return reports;		
	}

    /**
     * Sends the frame along with the save control's event so that it becomes the frame's default
     * button.
     */
    public void setDefaultButton() {
        fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "default_button_changed", getFrame()));
    }
    /**
     * The empty override means no frame title is set for this dialog.
     */
    public void setFrameTitle(ViewController sdscontroller) {
        // remove title
    }
    

    public String getPreferenceIdentifier() {
        return "createCertificates";
    }

    /**
     * Proceed disposes the dialog first and then runs the subclass's certificate work. The return
     * stops the superclass from also handling that click.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof CustomComponent) {
            CustomComponent c = (CustomComponent)e.getSource();
            if ("CONTROL_PANEL_SAVE_PROPERTY".equals(c.getPropertyKey())) {
                dispose();
                createCertificates();
                return;
            }
        }
        super.actionPerformed(e);

    }
    
    abstract protected void createCertificates();
    /**
     * Adds failures when neither the VET certificate option nor the non VET print option is selected,
     * or when the non VET print option is selected without a report.
     * @return vr
     */
    public ValidationResult performLocalValidation() {
        // Both option values are cast straight to Boolean, so init must have set them. If both are
        // false, three failures result. If only PRINT_NON_VET is true and no Report is selected,
        // one report failure results.
        ValidationResult vr = super.performLocalValidation();

        if (!((Boolean)getValueForKey(CREATE_VET_CERTIFICATES)).booleanValue() && !((Boolean)getValueForKey(PRINT_NON_VET)).booleanValue()) {
        	vr.addFailure(ValidationFailure.validationFailure(this, PRINT_NON_VET, "At least one option must be selected"));
        	vr.addFailure(ValidationFailure.validationFailure(this, CREATE_VET_CERTIFICATES, "At least one option must be selected"));
        	// The report failure is also added when neither option is ticked.
        	vr.addFailure(ValidationFailure.validationFailure(this, PRINT_REPORT, "Please select the report"));
             
        }
        
        if (((Boolean)getValueForKey(PRINT_NON_VET)).booleanValue() && !(getValueForKey(PRINT_REPORT) instanceof Report)) {
        	vr.addFailure(ValidationFailure.validationFailure(this, PRINT_REPORT, "Please select the report"));
        }
        return vr;
    }
    
    /**
     * Picking the import entry imports a background for the current report and drops the cached
     * choices. The refresh event is then posted later on the Swing event thread. Inside the
     * Runnable, this refers to the anonymous Runnable, so that object is the event's source.
     */
    public void valueChanged(final CustomComponentInterface source, Object value) {
		if (PRINT_BACKGROUND.equals(source.getPropertyKey()) && ReportOverlay.IMPORT_BACKGROUND_VALUE.equals(value)) {
			Report report = (Report) getValueForKey(PRINT_REPORT);
			ReportOverlay.importBackground(report, getFrame());
			backgrounds = null;
            SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireEvent(new CustomValueChangeEvent(this, source.getPropertyKey()));
				}
			});
		} else {
			super.valueChanged(source, value);
		}
	}
}
