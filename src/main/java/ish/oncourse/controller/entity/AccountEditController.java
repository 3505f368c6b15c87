package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.DefaultAccount;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.preference.AccountEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit Controller for the <code>Account</code> entity.
 *
 */
public class AccountEditController extends EditController<Account>
{
	/**
	 * Creates an editor for the given account.
	 *
	 * @param top the top level controller from which the method is invoked.
	 * @param cayenneContext the context that the object should be added to
	 * @param account the account being edited
	 * @param isModal the flag whether the edit controller window should be 
	 * displayed as modal or not.
	 */
	public AccountEditController(ViewController top, CayenneContext cayenneContext, Account account, Boolean isModal)
	throws IllegalStateException, NullPointerException
	{
		super(top, cayenneContext, account, isModal);
	}
   
   /**
    * Creates the necessary view components and sets the default values for the editor controller.
    */
   @Override
   public void init()
   {
   	// Assigned before the view is created and super.init() runs.
   	keyCode = KeyCode.ACCOUNT;
   	
   	// New accounts start with an empty description and enabled. This also keeps getIsEnabled()
   	// non-null for the validation below.
   	if (isNewRecord())
   	{
   		getAccount().setDescription("");
   		getAccount().setIsEnabled(Boolean.TRUE);
   	}
   	
   	setViewPanel(new AccountEditView(this),"CONTROL_PANEL_EDIT");
   	
   	setSupportLinkPath("accounting.html");
   	
   	super.init();
   	
   	// the type of an existing account is read-only
   	if (!isNewRecord())
      	fireEvent(new AccessRightsChangeEvent(this,"type", 1));
   }

    /**
	 * Returns object descriptor (entity name)
	 */
	@Override
	public String getEntityName()
	{
		return Account.class.getSimpleName();
	}
	
	/**
	 * Used for logging 
	 */
	@Override
	public String getRecordDescription()
	{
		return getAccount().getAccountCode();
	}
	
	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();
		// Gathers the configured account id for every DefaultAccount preference.
		List<Long> usedDefaultAccounts = new ArrayList<>();
		for (DefaultAccount acc : DefaultAccount.values()) {
			usedDefaultAccounts.add(PreferenceController.getController().getDefaultAccountId(acc.getPreferenceName()));
		}
		
		// getIsEnabled() is unboxed here, so it must not be null. An account used as any default
		// may not be disabled.
		if (!getRecord().getIsEnabled() && usedDefaultAccounts.contains(getRecord().getId())) {
			// The failure is attached to the "isEnabled" property.
			vr.addFailure(ValidationFailure.validationFailure(this, "isEnabled", "Default account cannot be disabled"));
		}
		return vr;
	}

	private Account getAccount()
	{
		return this.getRecord();
	}
}
