/*
 * Country records are read-only reference data: creating one throws at entity creation, and
 * validation rejects new or deleted countries. defaultCountry looks up an Australia record in the
 * shared context and caches it under a lock. Each caller gets a copy in its own context.
 * getCountryWithCode requires exactly one match for a code.
 */
package ish.oncourse.cayenne;

import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.glue._Country;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Country extends _Country {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LogManager.getLogger();

    public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

    private static Country defaultCountry = null;
    private static final Object staticLock = new Object();
    /**
     * The cached object belongs to the shared context, so it always passes through cc.localObject
     * before it is returned. When no match exists the field stays null, and the query runs again
     * on the next call.
     */
    public static Country defaultCountry(CayenneContext cc) {

    	synchronized(staticLock) {
	        if (defaultCountry == null) {
	
	            SelectQuery<Country> query = SelectQuery.query(Country.class);
	            query.andQualifier(Country.NAME.likeIgnoreCase("Australia"));
	            
	            List<Country> results = ContextManager.getSharedContext().select(query);
	            if (results != null && results.size() > 0) defaultCountry = results.get(0);
	        }
	
	        if (defaultCountry != null) {
	            return (Country) cc.localObject(defaultCountry);
	        }
        
	        return null;
    	}
    }

	@Override
	public void onEntityCreation() {
		IllegalStateException ex = new IllegalStateException("Cannot create countries");
		logger.error("Countries are supplied by the system",ex);
		throw ex;
	}

	@Override
	public void onEntityModification() {
		super.onEntityModification();
	}

	@Override
	public void validateForSave(ValidationResult result) {

        // Skips the checks when the project's ValidationResult already records this object as
        // validated for Country, so repeated validation in one pass adds no duplicate failures.
        if (result instanceof ish.validation.ValidationResult && ((ish.validation.ValidationResult)result).isValidated(this, Country.class)) return;

		super.validateForSave(result);

    	// don't allow the creation or deletion of countries
    	if (getPersistenceState() == PersistenceState.NEW ||
    	       getPersistenceState() == PersistenceState.DELETED) {
    		
    		result.addFailure(ValidationFailure.validationFailure(this, "name", "Countries may not be deleted or created."));
    	} 
	}
	
	@Override
	public void validateForDelete(ValidationResult result) {
		super.validateForDelete(result);
		
    	// don't allow the deletion of countries
		result.addFailure(ValidationFailure.validationFailure(this, "name", "Countries may not be deleted."));
		// The new Exception is logged only for its stack trace, which shows where the delete was
		// attempted.
		logger.error("Attempt to delete un-deletable record.", new Exception());

	}
	
    public static Country getCountryWithCode(Integer countryCode, ObjectContext context) throws Exception {
       
        ObjectContext aContext = context;
        // A null context is replaced by a new dedicated one, so the returned country is registered
        // there rather than in any caller's context.
        if (aContext == null) {
        	aContext = ContextManager.getNewDedicatedContext();
        }
        
    	Expression expr = Country.SACC_CODE.eq(countryCode);
    	
    	List<Country> countries = aContext.select(SelectQuery.query(Country.class,expr));
    	
    	// Zero matches and several matches both throw, with the count in the message.
    	if (countries.size() != 1) {
    		throw new Exception ("Found " + countries.size() + " countries with code " + countryCode + ".");
    	}
    	
        return countries.get(0);
    }

}
