package ish.oncourse;

import ish.event.LogoutListener;
import ish.oncourse.cayenne.Preference;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.LoginController;
import ish.persistence.CommonPreferenceController;

import java.util.List;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads and writes Preference rows. A global preference has a null user; a user preference belongs
 * to the logged-in user. The shared instance commits every set, while a caller-supplied context is
 * left for the caller to commit.
 */
public class PreferenceController extends CommonPreferenceController implements LogoutListener {
	private static final Logger logger = LogManager.getLogger();
	
	// user is a local copy in the shared controller's object context
	private static SystemUser user;
	
	// this.context is the object context used to access the preferences
	private ObjectContext context;

	// true when the context is supplied by the caller; such contexts are not committed here
	private boolean isSpecialContext;

	// cacheAllPreferences determines if all preferences are in the context.
	// only true for special contexts because shared context should not contain every preference.
	private boolean cacheAllPreferences;
	
	/**
	 * Built lazily and synchronized so that only one instance is created. It throws
	 * IllegalStateException if no user is logged in, and it is cleared on logout.
	 */
	public static synchronized CommonPreferenceController getController() {
		if (sharedController == null)
			sharedController = new PreferenceController();
		return sharedController;
	}

	/**
	 * Private constructor uses the angel's shared object context.
	 */
	private PreferenceController() {
		// The shared instance works in a new dedicated context of its own, not in the caller's
		// context.
		context = ContextManager.getNewDedicatedContext();
		isSpecialContext = false;

		if (LoginController.getCurrentUser() == null) {
			throw new IllegalStateException("Shared preference controller cannot be instantiated before the user logs in");
		}
		
		// The user is copied into this context, so new preferences are linked to an object from
		// the same context.
		user = (SystemUser) context.localObject(LoginController.getCurrentUser());
		
		// Registers for logout so that handleLogout drops the singleton.
		LoginController.sharedInstance().addLogoutListener(this);
	}

	/**
	 * Public constructor that uses a different object context than the Angel's
	 * shared one. Changes to the context are not committed by this controller.
	 * CanCacheAllPreferences signals if the given context already caches
	 * all the preferences that might be read. If true prefs will not be
	 * read directly from the database. Does not prevent the ability to write prefs AND do
	 * a save changes later.
	 */
	public PreferenceController(ObjectContext context) {
		this(context, false);
	}
	
	public PreferenceController(ObjectContext context, boolean cacheAllPreferences) {
		this.context = context;
		isSpecialContext = true;
		this.cacheAllPreferences = cacheAllPreferences;
	}

	/**
	 * Retrieve the preference identified by key.
	 * @param key The name of the desired Preference.
	 * @return The desired Preference, or null if no matching Preference exists.	
	 */
	private Preference getPreference(String key, boolean isUserPref) {
		// User preferences are filtered in memory from the user's relationship; no query is run
		// for them.
		@SuppressWarnings("unchecked")
		Expression qual = Preference.NAME.eq(key);
		
		List<Preference> preferences = null;
			
		if (isUserPref) {			
			preferences = qual.filterObjects(user.getPreferences());
		
		} else if (this.cacheAllPreferences) {
			// here we have to get every preference in the database so that the
			// previous if will return the same thing as this one if all of
			// the preferences are already cached.
			List<Preference> allPreferences = ObjectSelect.query(Preference.class)
					.where(Preference.USER.isNull())
					.select(context);
			
			// When caching is on, all global preferences are loaded and then filtered, so the
			// context holds every one of them.
			preferences = qual.filterObjects(allPreferences);
			
		} else {	
			preferences = ObjectSelect.query(Preference.class).where(Preference.USER.isNull()).and(qual).select(context);
		}
		
		if (preferences == null) {
			return null;
		}
		
		if (preferences.size() == 0) {
			// A preference created by setValue but not yet committed is not returned by the query.
			// Scanning the context's registered objects finds it, so a get after an uncommitted
			// set still sees the value.
			if (!isUserPref) {
				// this is the case when the get was called before the preference
				// was ever set.
				
				for (Object o: context.getGraphManager().registeredNodes()) {
					if (o instanceof Preference && ((Preference)o).getUser() == null && ((Preference)o).getName() != null && ((Preference)o).getName().equals(key)) {
						return (Preference)o;
					}
				}
			}
			
			return null;
		} else if (preferences.size() == 0) {
			return null;
		} else {
			// If several rows share the name, the first one wins.
			return preferences.get(0);
		}
	}
	
	/**
	 * Return value of the desired Preference. 
	 * @param key Name of the Prefernce.
	 * @return Value of the desired Preference or null if not found.
	 */
	protected synchronized String getValue(String key, boolean isUserPref) {
		Preference pref = getPreference(key, isUserPref);
		
		if (pref == null)
			return null;
		else
			return pref.getValueString();
	}
	
	/**
	 * Set value of the desired Preference to value.
	 * Create a new Preference if one with this key does not exist.
	 * @param key Name of the Preference.
	 * @param value New value of the Preference.
	 */
	protected synchronized void setValue(String key, boolean isUserPref, String value) {
		Preference pref = getPreference(key, isUserPref);

		if (pref == null) {
			pref = (Preference) context.newObject(Preference.class);
			pref.setName(key);
			if (isUserPref) 
				pref.setUser(user);
			else
				pref.setUser(null);
		}
		pref.setValueString(value);

		// Commit, if not using a special context.
		if (!isSpecialContext) {
			try {
				// Only the shared context is committed here. On failure the change is rolled back,
				// so the value set is lost rather than left pending.
				context.commitChanges();
			} catch (Exception e) {
				if (!isUserPref)
					logger.error("Cannot save preference.", e);
				else
					logger.info("Cannot save preference.", e);

				context.rollbackChanges();
			}
		}
	}

	/**
	 * Removes sharedController instance.
	 */
	@Override
	public synchronized void handleLogout() {
		sharedController = null;
	}
}
