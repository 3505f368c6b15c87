/*
 * Finds user and group entries by one attribute value and checks a group's member attribute,
 * talking to an LDAP server through JNDI. Each public call opens its own context with connect()
 * and closes it in a finally block, so no connection is held between calls. The setters change the
 * bind account, attribute names and extra filters that later calls use, while the constructor's
 * fields stay fixed.
 */
package ish.security;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

/**
 * A connection to an LDAP directory, through the JDK's LDAP provider: finds users and groups below
 * the base DN and checks group membership.
 */
public class LdapAuthConnection {

	private final String host;
	private final Integer port;
	private final String security;
	private final String baseDN;
	private final String usernameAttr;
	private String bindUser;
	private String bindPassword;
	private String groupMemberAttr = "member";
	private String groupNameAttr = "cn";
	private String groupSearchFilter;
	private String userSearchFilter;

	/**
	 * @param security the security protocol of the connection ("ssl" for LDAP over SSL); blank for
	 * a plain connection
	 */
	public LdapAuthConnection(String host, Integer port, String security, String baseDN, String usernameAttr) {
		this.host = host;
		this.port = port;
		this.security = security;
		this.baseDN = baseDN;
		this.usernameAttr = usernameAttr;
	}

	public void setBindUser(String bindUser, String bindPassword) {
		this.bindUser = bindUser;
		this.bindPassword = bindPassword;
	}

	public void setGroupMemberAttr(String groupMemberAttr) {
		this.groupMemberAttr = groupMemberAttr;
	}

	public void setGroupNameAttr(String groupNameAttr) {
		this.groupNameAttr = groupNameAttr;
	}

	public void setGroupSearchFilter(String groupSearchFilter) {
		this.groupSearchFilter = groupSearchFilter;
	}

	public void setUserSearchFilter(String userSearchFilter) {
		this.userSearchFilter = userSearchFilter;
	}

	/**
	 * Builds the JNDI environment anew on every call: a null port becomes 389, connecting times
	 * out after 5000 ms, and without a bind user no principal is set, so the bind is anonymous.
	 */
	private DirContext connect() throws NamingException {
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + (port == null ? 389 : port));
		env.put("com.sun.jndi.ldap.connect.timeout", "5000");
		if (security != null && !security.isEmpty()) {
			env.put(Context.SECURITY_PROTOCOL, security);
		}
		if (bindUser != null && !bindUser.isEmpty()) {
			env.put(Context.SECURITY_PRINCIPAL, bindUser);
			env.put(Context.SECURITY_CREDENTIALS, bindPassword == null ? "" : bindPassword);
		}
		return new InitialDirContext(env);
	}

	/**
	 * @return true when the server answers a read of the base DN
	 */
	public boolean testLdapConnection() throws NamingException {
		DirContext context = connect();
		try {
			// A null base DN reads the root entry instead; a failed read throws a NamingException
			// rather than returning false.
			context.getAttributes(baseDN == null ? "" : baseDN);
			return true;
		} finally {
			context.close();
		}
	}

	public LdapName findUser(String username) throws NamingException {
		// {0} is a filter argument that findOne passes to the search, so JNDI escapes the username
		// instead of pasting it into the filter text.
		return findOne(and(usernameAttr + "={0}", userSearchFilter), username);
	}

	public LdapName findGroup(String groupName) throws NamingException {
		return findOne(and(groupNameAttr + "={0}", groupSearchFilter), groupName);
	}

	/**
	 * @return true when the group lists the user's DN as a member
	 */
	public boolean authorise(LdapName user, LdapName group) throws NamingException {
		// Compares the user's DN string with each member value ignoring case, so a DN written
		// differently, e.g. with extra spaces, does not match.
		return isMember(group, user.toString());
	}

	/**
	 * @return true when the posix group lists the user's name (memberUid style)
	 */
	public boolean authorisePosixUser(String username, LdapName group) throws NamingException {
		return isMember(group, username);
	}

	private boolean isMember(LdapName group, String member) throws NamingException {
		DirContext context = connect();
		try {
			// Only the member attribute is requested; a group that lacks it gives false rather
			// than an error.
			Attribute attribute = context.getAttributes(group, new String[] { groupMemberAttr }).get(groupMemberAttr);
			if (attribute == null) {
				return false;
			}
			NamingEnumeration<?> values = attribute.getAll();
			while (values.hasMore()) {
				if (member.equalsIgnoreCase(String.valueOf(values.next()))) {
					return true;
				}
			}
			return false;
		} finally {
			context.close();
		}
	}

	/**
	 * For example, and("uid={0}", "objectClass=person") gives (&(uid={0})(objectClass=person)); an
	 * extra filter already starting with "(" is used as it is, and a null or empty one leaves just
	 * (uid={0}).
	 */
	private static String and(String filter, String extra) {
		return extra == null || extra.isEmpty() ? "(" + filter + ")" : "(&(" + filter + ")" + (extra.startsWith("(") ? extra : "(" + extra + ")") + ")";
	}

	private LdapName findOne(String filter, String value) throws NamingException {
		DirContext context = connect();
		try {
			SearchControls controls = new SearchControls();
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Searches the whole subtree below the base DN; when several entries match only the
			// first returned is used, and no match gives null.
			NamingEnumeration<SearchResult> results = context.search(baseDN == null ? "" : baseDN, filter, new Object[] { value }, controls);
			return results.hasMore() ? new LdapName(results.next().getNameInNamespace()) : null;
		} finally {
			context.close();
		}
	}
}
