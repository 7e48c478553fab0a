package com.zalrizo.security;

import com.zalrizo.appadmin.ComponentDependencyManager;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.SecurityLogoutException;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.LoginModuleFactory;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.Writer;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TreeSet;

import com.sun.security.auth.UserPrincipal;

import javax.security.auth.Subject;
import javax.security.auth.SubjectDomainCombiner;

/***********************************************************************
 * This is a java-oriented interface to the security permission system;
 * this class should provide all needed security functions to any java
 * program that needs to check if the current user (or the user in the
 * given UserTicket) has a given permission.
 * If more details are needed about a particular permission, then the
 * Security System should be used to obtain the IPermission.
 */
public final class SecurityService {
	/***********************************************************************
	 * The provider in which permissions are looked up; set by
	 * <code>initialize()</code>.
	 * 
	 * @see #checkPermission(UserTicket,BasePermission)
	 */
	private static IPermissionProvider PermissionProvider_;

	/**
	 * This must run with a non-null provider before any check while security is on.
	 * checkPermission and getGrantedPermission use PermissionProvider_ without testing it.
	 */
	public static synchronized void initialize(IPermissionProvider internalPermissionProvider)
	{
		PermissionProvider_ = internalPermissionProvider;
		if (PermissionProvider_ == null)
		{
			throw new IllegalArgumentException("Internal permission provider should be specified.");
		}
		// This runs on every call, so a second initialize registers the "security" command group
		// again.
		installCmdInterpreterCommands();
	}

	/**
	 * doAs forces the given securityAction to run with the specified userTicket.
	 * Don't use this method, unless you really understand what you're doing!
	 * It's here to support passing userTickets to the SecuritySystem when
	 * *absolutely* necessary.
	 */
	public final static void doAs(final UserTicket user, final Runnable securityAction)
	{
		// Subject.doAs installs a SubjectDomainCombiner carrying this subject, so
		// checkPermission(BasePermission) called inside securityAction reads the user from the
		// subject's public credential instead of from the global ticket.
		Subject.doAs(userTicketToSubject(user),
			new PrivilegedAction()
			{
				public Object run()
				{
					securityAction.run();
					return null;
				}
			}
		);
	}

	/***********************************************************************
	 * Requests for a login with the default login module. This call is
	 * equivalent to <code>SecurityService.login(SecuritySystem.getInstance().getLoginKind(), action, params)</code>.
	 * If security is not been set to be used, then a non-secure login
	 * is always performed, using the unsecurity login module.
	 * 
	 * @param action	the implementation of <code>ILoginAction</code> that
	 * 					is called after login occurs. If <code>null</code> is specified,
	 * 					then no action is to be taken. Receives the result of
	 * 					the login action as a <code>boolean</code>.
	 * @param params	the parameters accepted by the login module requested.
	 * 
	 * @return the result of the login action as a <code>boolean</code>.
	 */
	public static boolean login(ILoginAction action, Object[] params)
	{
		// When security is off, SecuritySystem is never consulted, so this works before it exists.
		String loginKind = (GlobalSystem.isUseSecurity())
								? SecuritySystem.getInstance().getLoginKind()
								: SecurityDefs.UNSECURITY_LOGIN_MODULE;
		return login(loginKind, action, params);
	}

	/***********************************************************************
	 * Requests for a login with the kind specified. The login is
	 * done according to the kind specified. If security is not 
	 * been set to be used, then a non-secure login is always performed,
	 * thus ignoring the kind's entry.
	 * For the implicit kind, the configured implicit user name and
	 * password replace the given parameters.
	 * 
	 * @param kind		a <code>String</code> containing the name or kind
	 * 					of the login to perform; should be one of the
	 * 					UNSECURITY_LOGIN_MODULE, IMPLICIT_LOGIN_MODULE,
	 * 					CONSOLE_LOGIN_MODULE, or GUI_LOGIN_MODULE.
	 * 					 
	 * @param action	the implementation of <code>ILoginAction</code> that
	 * 					is called after login occurs. If <code>null</code> is specified,
	 * 					then no action is to be taken. Receives the result of
	 * 					the login action as a <code>boolean</code>.
	 * @param params	the parameters accepted by the login module requested.
	 * 
	 * @return the result of the login action as a <code>boolean</code>.
	 */
	public static boolean login(String kind, ILoginAction action, Object[] params)
	{
		if (!GlobalSystem.isUseSecurity())
		{
			kind = SecurityDefs.UNSECURITY_LOGIN_MODULE;
		}
		// With security on, kind must not be null. For the implicit kind, the given params are
		// discarded entirely and replaced by the configured name and password.
		if (kind.equals(SecurityDefs.IMPLICIT_LOGIN_MODULE))
		{
			String implicitUserName = SecuritySystem.getInstance().loginConfigProvider_.getImplicitUserName();
			String implicitPassword = SecuritySystem.getInstance().loginConfigProvider_.getImplicitPassword();
			params = new Object[] { implicitUserName, implicitPassword };
		}
		return (LoginModuleFactory.getInstance().createLoginModule(kind))
				.login(action, params);
	}
	
	/***********************************************************************
	 * The opposite of <code>login</code>: logs the user of the global
	 * user ticket out through the security system's authenticator.
	 * Logout failures are written to the error log.
	 */
	public static void logout()
	{
		try
		{
			// Only logout failures are caught and logged. Any other exception reaches the caller.
			IAuthenticator authenticator = SecuritySystem.getInstance().getAuthenticator();                     										
			authenticator.logout(GlobalSystem.getUserTicket());
		}
		catch (SecurityLogoutException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}
	
	/***********************************************************************
	 * Logs in ignoring the login kind set by the corresponding property
	 * with the 'implicit' login kind, using the given name and password.
	 * 
	 * @param implicitUserName	the username for the implicit login 
	 * @param implicitPassword	the password for the given username
	 * @param action			the implementation of <code>ILoginAction</code> 
	 * 							that is called after login occurs. If 
	 * 							<code>null</code> is specified, then no action 
	 * 							is to be taken. Receives the result of the 
	 * 							login action as a <code>boolean</code>.
	 * 
	 * @return the result of the login action as a <code>boolean</code>.
	 */
	public static boolean implicitLogin(String implicitUserName, 
			String implicitPassword, ILoginAction action)
	{
		// Unlike login(kind, ...), this never consults isUseSecurity(). The implicit module is
		// used even when security is off.
		return (LoginModuleFactory.getInstance().
					createLoginModule(SecurityDefs.IMPLICIT_LOGIN_MODULE)).login(action,
					new Object[] { implicitUserName, implicitPassword });
	}
	
	/***********************************************************************
	 * This is the function that should be used by all
	 * applications that use the security system to check
	 * for a given permission.
	 * If the application uses permissions, then it should
	 * at startup find the name that identifies its permission
	 * cluster; this name should be passed when asking for
	 * permissions later.
	 * Asks the security system if the given permission is granted
	 * to the user specified by the <code>UserTicket</code>.
	 * 
	 * @param userTicket	the ticket identifying the user being checked for the
	 * 						requested permission
	 * @param applicationName	the name of the cluster the required
	 * 							permission belongs to.
	 * @param permissionId		the identifier of the permission that is being
	 * 							checked for.
	 * @param params	the parameters that are to be associated with this
	 * 					permission; this allows for parameter-specific security
	 * 					to be explored.
	 * 
	 * @return a boolean result reflecting whether access is allowed to the
	 * user with the specified ticket, or not.
	 */
	public final static boolean checkPermission(
							            UserTicket userTicket,
							            String applicationName,
							            String permissionId,
							            IParameterContainer params)
	{
		if (!GlobalSystem.isUseSecurity()) return true;
		
		return checkPermission(userTicket,
							   SecuritySystem.getInstance()  
							                 .getPermissionFactory()
							                 .createPermission(applicationName,
							                                   permissionId,
							                                   params));
	}

	/***********************************************************************
	 * This is the function that should be used by all
	 * applications that use the security system to check
	 * for a given permission.
	 * If the application uses permissions, then it should
	 * at startup find the name that identifies its permission
	 * cluster; this name should be passed when asking for
	 * permissions later.
	 * Asks the security system if the given permission is granted
	 * to the user of the global <code>UserTicket</code>.
	 * 
	 * @param applicationName	the name of the cluster the required
	 * 							permission belongs to.
	 * @param permissionId		the identifier of the permission that is being
	 * 							checked for.
	 * @param params	the parameters that are to be associated with this
	 * 					permission; this allows for parameter-specific security
	 * 					to be explored.
	 * 
	 * @return a boolean result reflecting whether access is allowed to the
	 * current user, or not.
	 */
	public final static boolean checkPermission(
						            String applicationName,
						            String permissionId,
						            IParameterContainer params)
	{
		if (!GlobalSystem.isUseSecurity()) return true;
		
		return checkPermission(GlobalSystem.getUserTicket(),
		                       applicationName,
		                       permissionId,
		                       params);
	}

	/***********************************************************************
	 * Asks the security system if the action permission with the given
	 * identifier is granted to the user of the global <code>UserTicket</code>
	 * for execution in the application of this process.
	 * 
	 * @param permissionId	the identifier of the action permission
	 * 
	 * @return whether the action may be executed by the current user.
	 */
	public final static boolean checkActionPermission(String permissionId)
	{
		return checkPermission(GlobalSystem.getUserTicket(),
		                       GlobalSystem.getProcessType(),
		                       permissionId,
		                       ActionPermission.createExecutionParameterContainer());
	}

	// the user is taken from the subject of the current access control
	// context, if any, otherwise from the global user ticket
	public final static boolean checkPermission(BasePermission permission)
	{
		if (!GlobalSystem.isUseSecurity()) return true;
		
		UserTicket userTicket = null;

		AccessControlContext acc = AccessController.getContext();
		// This assumes any combiner on the current context is a SubjectDomainCombiner, as
		// Subject.doAs installs. Without one, as outside doAs, the global user ticket is used.
		SubjectDomainCombiner combiner = 
					(SubjectDomainCombiner)acc.getDomainCombiner();
		userTicket =
			(combiner != null)
				? getUserTicketFromSubject(combiner.getSubject())
				: GlobalSystem.getUserTicket();
		return checkPermission(userTicket, permission);
	}
	
	// the permission granted to the user under the requested permission's
	// name must imply the requested permission
	public synchronized final static boolean checkPermission(
            UserTicket userTicket,
            BasePermission permission)
	{
		// This defaults to granted, so with security off every check passes. The method is
		// synchronized, so permission checks from all threads run one at a time.
		boolean permissionGranted = true;
		
		if (GlobalSystem.isUseSecurity())
		{
		  // The lookup uses only the permission's name. The granted permission then decides
		  // through implies() whether it covers the requested one, for example its parameters. No
		  // grant under that name means denied.
		  BasePermission rightPermission =
				PermissionProvider_.getPermission(userTicket, permission.getName());

		  permissionGranted =
			   (rightPermission != null && rightPermission.implies(permission));
		}
		return permissionGranted;
	}
	
	/***********************************************************************
	 * Gets the permission granted to the user specified by its
	 * <code>UserTicket</code> under the name
	 * <code>applicationName + "." + permissionId</code>.
	 * If security is not used, a <code>NonGrantedPermission</code> for
	 * the application is returned.
	 * 
	 * @see #checkPermission
	 */
	public synchronized static BasePermission getGrantedPermission(
						            UserTicket userTicket,
						            String applicationName,
						            String permissionId)
	{
		if (GlobalSystem.isUseSecurity())
	    {
			// The name joins the two parts with a dot, for example "orders" and "edit" give
			// "orders.edit". The result is null when nothing is granted under that name.
			return PermissionProvider_.getPermission(userTicket, applicationName + "." + permissionId);
	    }
		// When security is off, a non-granted permission is returned rather than null.
		return new NonGrantedPermission(applicationName);
	}
	
	/**
	 * Generates an identifier that is probably unique,
	 * by requesting the current time in miliseconds,
	 * and considering it as the ID base.
	 * 
	 * @return a <code>String</code> containing the ID.
	 */
	public static String generateUniqueId()
	{
		// getTime() counts milliseconds since the epoch regardless of the calendar's zone, so the
		// GMT zone does not change the value. An instant 1000 ms after the epoch gives "1000". Two
		// calls within the same millisecond return the same id.
		Calendar calendar =	
				Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		return (new Long(calendar.getTime().getTime()).toString());
	}
	
	// avoid instantiation of this class
	private SecurityService() {
		super();
	}

	/**
	 * The subject is read-only. It holds the ticket's user id as its only principal, the ticket
	 * itself as its only public credential, and no private credentials.
	 */
	private static Subject userTicketToSubject(UserTicket userTicket) {
		HashSet ps = new HashSet();
		ps.add(new UserPrincipal(userTicket.getUserId()));
		HashSet cs = new HashSet();
		cs.add(userTicket);
		return new Subject(true, ps, cs, new HashSet());
	}

	private static UserTicket getUserTicketFromSubject(Subject subject)
	{
		UserTicket userTicket = null;
		
		Set pc = subject.getPublicCredentials();
		// Only the first public credential is used, and it must be a UserTicket. With no
		// credentials the ticket is null, and that null is what gets passed to the provider.
		if (pc.size() >= 1)
		{
			Iterator pi = pc.iterator();
			userTicket = (UserTicket)pi.next();
		}
		return userTicket;
	}

	///////////////////////////////////////////////////////////////////////////
	// command interpreter support
	///////////////////////////////////////////////////////////////////////////
	protected static void installCmdInterpreterCommands()
	{
		CmdGroupHandler groupHandler = new CmdGroupHandler();

		groupHandler.registerCmdHandler(
				ShowUsersSecurityCmdHandler.COMMAND, new ShowUsersSecurityCmdHandler(),
				ShowUsersSecurityCmdHandler.DESCRIPTION, null);
		groupHandler.registerCmdHandler(
				RefreshSecurityCmdHandler.COMMAND, new RefreshSecurityCmdHandler(),
				RefreshSecurityCmdHandler.DESCRIPTION, null);
		// reload
		groupHandler.registerCmdHandler(
				"reload", new GlobalSystem.ReloadCmdHandler(),
				"", null);
		
		GlobalSystem.getCmdInterpreter().
			registerCmdHandler("security", groupHandler,
					"Security command group", new String[] { "sec" });
	}

	static class ShowUsersSecurityCmdHandler implements ICmdHandler
	{
		private static final String COMMAND = "showUsers";
		private static final String USAGE = "Usage: " + COMMAND + " [processType]";
		private static final String DESCRIPTION = 
			"Shows what users are logged on for the pointed out process type.\n" + USAGE;
		
		public int commandEntered(Writer writer, String command, String[] args)
		{
			String processType =
				(args == null || args.length <= 0)
					? null
					: args[0];
			
			try
			{
				IAuthenticator authenticator =
					SecuritySystem.getInstance().getAuthenticator();
				
				if (processType == null)
				{
					// process any type (component) managed within system
					
					// the tree set keeps the types sorted
					Set set = new TreeSet();
					
					// The TreeSet merges operators of the same component type and sorts the types,
					// so each type is printed once, in order.
					String[] operatorsList =
					    GlobalSystem.getAppAdmin().getComponentOperatorList(); 
					
					for (int i = 0; i < operatorsList.length; i++)
					{
						set.add(ComponentDependencyManager.getComponentType(operatorsList[i]));
					}
					Iterator iter = set.iterator();
					while (iter.hasNext())
					{
						String type = (String)iter.next();
				    
						String[] array = authenticator.getUsersForProcessType(type);
						UtilityFunctions.writeln(writer, type + ": users [" + UtilityFunctions.arrayToString(array, ", ") + "]");
					}
				}
				else
				{
					// process only the pointed out type
					
					String[] array = authenticator.getUsersForProcessType(processType);
					// A single requested type is printed without its type label.
					UtilityFunctions.writeln(writer, "Users: [" + UtilityFunctions.arrayToString(array, ", ") + "]");
				}
			}
			catch (CannotConnectException e)
			{
				// A connection failure is only written to the writer, and the command still
				// returns 0.
				UtilityFunctions.writeln(writer, e.toString());
			}
			
			return 0;
		}
	}

	static class RefreshSecurityCmdHandler implements ICmdHandler
	{
		private static final String COMMAND = "refresh";
		private static final String USAGE = "refresh (all|users|groups|permissions [-(users|groups) <id list>])";
		private static final String DESCRIPTION = "Refreshes security parameters.\nUsage: " + USAGE;
		
		public int commandEntered(Writer writer, String command, String[] args)
		{
			// At least one argument is required. Nothing is refreshed without one.
			if (args == null || args.length <= 0)
			{
				UtilityFunctions.writeln(writer, "command usage error: " + USAGE);
			}
			else
			try
			{
				// Subcommands and options are matched ignoring case.
				if (args[0].equalsIgnoreCase("all"))
				{
					// refresh all
					SecuritySystem.getInstance().getAdminAssistant().refreshAll();
				}
				else if (args[0].equalsIgnoreCase("permissions"))
				{ // check for optional parameters
					// An option is honoured only when both the flag and the list are given.
					// "refresh permissions -users" with no list has just two arguments, so it
					// refreshes all permissions and ignores the flag.
					if (args.length > 2)
					{
						if (args[1].equalsIgnoreCase("-users"))
						{
							// comma-or-space separated usernames
							String[] users = UtilityFunctions.getTokens(args[2], ", ", true);
							// The list is split on commas and spaces, so "a,b c" gives three
							// names. A SecurityAssistantException on one name skips the names
							// after it.
							for (int i = 0; i < users.length; i++)
							{
								SecuritySystem.getInstance().getAdminAssistant().refreshUserPermissions(users[i]);
							}
						}
						else if (args[1].equalsIgnoreCase("-groups"))
						{
							// comma-or-space separated groups
							String[] groups = UtilityFunctions.getTokens(args[2], ", ", true);
							for (int i = 0; i < groups.length; i++)
							{
								SecuritySystem.getInstance().getAdminAssistant().refreshGroupPermissions(groups[i]);
							}
						}
						else 
						{
							UtilityFunctions.writeln(writer, "{" + args[1] + "} is not a recognized option, usage: " + USAGE);
						}
					}
					else
					{
						// refresh permissions only
						SecuritySystem.getInstance().getAdminAssistant().refreshPermissions();
					}
				}
				else if (args[0].equalsIgnoreCase("users"))
				{
					// refresh users only
					SecuritySystem.getInstance().getAdminAssistant().refreshUsers();
				}
				else if (args[0].equalsIgnoreCase("groups"))
				{
					// refresh groups only
					SecuritySystem.getInstance().getAdminAssistant().refreshGroups();
				}
				else 
				{
					UtilityFunctions.writeln(writer, "{" + args[0] + "} is not a recognized command, usage: " + USAGE);
				}
			}
			catch (SecurityAssistantException ex)
			{
				// Assistant failures are reported with the same "usage error" prefix as a missing
				// argument.
				UtilityFunctions.writeln(writer, "command usage error: " + ex.getMessage());
			}
			return 0;
		}
	}
}
