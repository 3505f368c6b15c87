/*
 * Configures the list screen for system users: the table columns, the fields the find dialog can
 * search, what quick search matches, and when highlighted users may be deleted. The base
 * ListController drives the screen and calls back into the overrides here. The static
 * findProperties is reused by getFindProperties, so both paths build the same search
 * configuration. Deletion is allowed only when the base class permits it and no highlighted user
 * is active, is the logged-in user, or has the login "ish".
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.LoginController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.List;

import org.apache.cayenne.ObjectId;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserListController extends ListController<SystemUser> {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Creates new user list controller object with given cayenne context
	 *
	 * @param context  CayenneContext to use
	 *
	 * @param sf SavedFind to use
	 *
	 */
	public UserListController(CayenneContext context, SavedFind sf) {
		super(SystemUser.class, context, true, true, true, sf);
	}

	public UserListController() {
		super(SystemUser.class, true, true, true);
	}

	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(SystemUser.LOGIN.getName(), "Login"));
		model.addColumn(new PersistentObjectTableColumn(SystemUser.FIRST_NAME.getName(), "First name"));
		model.addColumn(new PersistentObjectTableColumn(SystemUser.LAST_NAME.getName(), "Last name"));
		model.addColumn(new PersistentObjectTableColumn(SystemUser.IS_ACTIVE.getName(), "Active"));
		// Unlike the other columns, this one uses a literal key rather than a SystemUser property
		// constant.
		model.addColumn(new PersistentObjectTableColumn("two_factor_property", "Two factor"));
		// The path goes through the default administration centre relationship to the site's name,
		// so the column shows the centre's name rather than the related object.
		model.addColumn(new PersistentObjectTableColumn(SystemUser.DEFAULT_ADMINISTRATION_CENTRE.dot(Site.NAME).getName(), "Administration centre"));
		model.addColumn(new PersistentObjectTableColumn(SystemUser.LAST_LOGIN_ON.getName(), "Last login"));
		return model;
	}

	/**
	 * Find properties configuration for SystemUser entity.
	 * 
	 * @return find properties configuration for SystemUser entity
	 */
	public static FindProperties findProperties() {
		// Each call builds a fresh configuration; entries added without a label pass only the
		// property name.
		FindProperties p = new FindProperties<SystemUser>(SystemUser.class);

		p.add(SystemUser.IS_ADMIN.getName(), "Admin");
		p.add(SystemUser.IS_ACTIVE.getName(), "Active");
		p.add(SystemUser.CREATED_ON.getName());
		p.add(SystemUser.FIRST_NAME.getName());
		p.add(SystemUser.MODIFIED_ON.getName());
		p.add(SystemUser.LAST_LOGIN_ON.getName(), "Last login");
		p.add(SystemUser.LAST_NAME.getName());
		p.add(SystemUser.LOGIN.getName());

		return p;
	}

	/**
	 * @see ish.oncourse.controller.ListController#canDeleteHighlightedRecords()
	 */
	@Override
	public boolean canDeleteHighlightedRecords() {
		// The base check runs first, so a refusal from ListController wins before any user is
		// inspected.
		if (!super.canDeleteHighlightedRecords()) {
			return false;
		}
		// The current user is matched by ObjectId, so the comparison works on identity rather than
		// on the Java object instance.
		ObjectId currentId = LoginController.getCurrentUser().getObjectId();
		List<SystemUser> userList = highlightedRecords();
		for (SystemUser aUser : userList) {
			// One matching user vetoes the whole selection: highlighting three inactive users plus
			// yourself returns false. Boolean.TRUE.equals treats a null active flag as inactive.
			// An empty selection falls through to true.
			if (Boolean.TRUE.equals(aUser.getIsActive()) || aUser.getObjectId().equals(currentId) || "ish".equals(aUser.getLogin())) {
				return false;
			}
		}
		return true;
	}

	public String getEntityName() {
		return "User";
	}

	public FindProperties getFindProperties() {
		return findProperties();
	}

	@Override
	protected void initActions() {
		// Binds the base action set to the SYSTEMUSER key code.
		super.initActions(KeyCode.SYSTEMUSER);
	}

	/**
	 * @see ish.oncourse.controller.ViewController#setQuickSearchText(java.lang.String)
	 */
	@Override
	public void setQuickSearchText(final String searchString) {
		// Three case-insensitive prefix matches are ORed, so typing "sm" finds login "smith", last
		// name "Smart" or first name "Smyth".
		setFindFilter(SystemUser.LOGIN.startsWithIgnoreCase(searchString).orExp(SystemUser.LAST_NAME.startsWithIgnoreCase(searchString))
				.orExp(SystemUser.FIRST_NAME.startsWithIgnoreCase(searchString)));
	}
}
