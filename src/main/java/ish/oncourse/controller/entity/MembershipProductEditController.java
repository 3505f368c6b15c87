/*
 * Edits a MembershipProduct: init marks new records with the membership product type, builds the
 * view and then sets access to the expiry-days field from the current expiry type. "expiryDays"
 * and "expiryType" are written to the record as well as through the parent, and are read back
 * straight from the record. A change of expiry type refreshes that field's access and, when the
 * type becomes DAYS, revalidates at once. Local validation adds expiry checks to the parent's
 * result, price edits refresh the other price field, and a "LOAD_RECORD_ACTION" event opens an
 * edit controller for the object it carries.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AccountType;
import ish.common.types.ExpiryType;
import ish.common.types.KeyCode;
import ish.common.types.ProductType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.event.ValidationChangeEvent;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.MembershipProductEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;

import java.beans.PropertyChangeEvent;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller used to display and manage a MembershipProduct record.
 * 
 *
 */
public class MembershipProductEditController extends EditController<MembershipProduct> {
	
	private static Logger logger = LogManager.getLogger();
	
	/**
	 * Constructor for MembershipProduct edit controller.
	 * 
	 * @param parent the parent view controller
	 * @param context context the cayenneContext
	 * @param record record to be edited
	 * @param isModal display as a modal dialog
	 * @throws IllegalStateException
	 * @throws NullPointerException
	 */
	public MembershipProductEditController(ViewController parent, CayenneContext context, MembershipProduct record, Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	/**
	 * @see EditController#init()
	 */
	@Override
	public void init() {

		keyCode = KeyCode.MEMBERSHIP;
		// Only new records get their type set, so editing an existing product never changes its
		// type; the value matches the one MembershipProductListController filters on.
		if (isNewRecord()) {
			getRecord().setType(ProductType.MEMBERSHIP.getDatabaseValue());
		}

		setViewPanel(new MembershipProductEditView(this), "CONTROL_PANEL_EDIT");
		setSupportLinkPath("concessions.html#concessions-creatingMemberships");
		super.init();

		// Runs after super.init(), so the expiry-days access is applied once the view has been
		// built and is set from the record's stored expiry type.
		updateExpiryFields();
	}

	public void updateExpiryFields() {
		// A null expiry type is not equal to DAYS, so a product without one gets level 0 for the
		// days field rather than 4.
		boolean enableEndDate = ExpiryType.DAYS.equals(getRecord().getValueForKey("expiryType"));
		// the days field is editable only for the "days" expiry type, hidden otherwise
		fireEvent(new AccessRightsChangeEvent(this, "expiryDays",
				enableEndDate ? 4 : 0));
	}
	
	
	/**
	 * refreshes the expiry fields and revalidates when the expiry type has been changed
	 */
	@Override
	public void valueChanged(final CustomComponentInterface source, final Object value) {
		super.valueChanged(source, value);
		// Only a change to the expiry type touches the days field; other edits leave its access
		// and validation state as they were.
		if ("expiryType".equals(source.getPropertyKey())) {
			updateExpiryFields();
			// Revalidation fires only when the type becomes DAYS, so a missing or negative day
			// count is reported at once; switching away from DAYS does not revalidate here.
			if (ExpiryType.DAYS.equals(getRecord().getValueForKey("expiryType"))){
				ValidationResult vr = performLocalValidation();		
				fireEvent(new ValidationChangeEvent(this, vr), true);			
			}
		} 
	}

    public void setValueForKey(String key, Object value) {

    	//Set these keys directly on the record as well
        if("expiryDays".equals(key) || "expiryType".equals(key))
        {
        	// Writing these keys onto the record keeps them in step with getValueForKey below,
        	// which reads them back from the record rather than through the parent.
        	getRecord().setValueForKey(key, value);
        }
        
        super.setValueForKey(key, value);
        
        /*
         * We update dependant fields as tax will affect both included and exclude prices
         */
		if ("price_with_tax".equals(key)) {
			fireEvent(new CustomValueChangeEvent(this, "priceExTax"));
		} else if ("tax".equals(key) || "priceExTax".equals(key)) {
			fireEvent(new CustomValueChangeEvent(this, "price_with_tax"));
		} 
        
    }

    public Object getValueForKey(String key) {
       
        /*
         * Expiry keys are read straight from the record
         */
    	if ("expiryDays".equals(key) || "expiryType".equals(key)) {
    		return getRecord().getValueForKey(key);
    	}

    	return super.getValueForKey(key);
    }


    public Map<String, ?> getChoicesForKey(String key) {
        if ("incomeAccount".equals(key)) {
            // The income account choices are limited to INCOME accounts and the tax choices come
            // from Tax.getTaxes(); other keys use the parent's choices.
            return Account.getAccountsForType(AccountType.INCOME);
        }
        else if ("tax".equals(key)) {
            return Tax.getTaxes();
        }       
        else {
            return super.getChoicesForKey(key);
        }
    }

   /**
    * @see EditController#getEntityName()
    */
    public String getEntityName() {
        // A fixed name is returned instead of the record's class name.
        return "Product";
    }

    public String getRecordDescription() {
        return getRecord().getName();
    }
    
    public ValidationResult performLocalValidation(){
    	
    	// Expiry failures are added to the parent's result, so both sets of failures reach the
    	// view together.
    	ValidationResult validationResult = super.performLocalValidation();
    	
    	// A null type fails; with DAYS, a null day count fails and a negative one fails, so -1 is
    	// rejected while 0 and 30 pass. The day count is cast to Integer.
    	if ((getValueForKey("expiryType"))==null){
    		validationResult.addFailure(ValidationFailure.validationFailure(this, "expiryType", "The expiry type has to be set."));
    	} else if (getValueForKey("expiryType").equals(ExpiryType.DAYS)){
    		if ((getValueForKey("expiryDays"))==null){
        		validationResult.addFailure(ValidationFailure.validationFailure(this, "expiryDays", "The number of days has to be set."));
        	}else if ((Integer)(getValueForKey("expiryDays"))<0){
        		validationResult.addFailure(ValidationFailure.validationFailure(this, "expiryDays", "The number of days must be a not negative number."));
        	}
    	}
    	
    	return validationResult;
    }
    
    /**
     * @see EditController#propertyChange(PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if("LOAD_RECORD_ACTION".equals(evt.getPropertyName())) {
            PersistentObject object = (PersistentObject) evt.getNewValue();
            // The new edit controller shares this controller's context and gets this controller as
            // its parent.
            controllerManager().addController(ControllerFactory.createEditController(object, this, true, getContext(), false));
        }
        else {
            super.propertyChange(evt);
        }
        
    }

}
