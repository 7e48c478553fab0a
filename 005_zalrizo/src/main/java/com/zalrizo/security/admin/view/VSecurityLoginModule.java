package com.zalrizo.security.admin.view;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.security.login.view.VAbstractLoginModule;
import com.zalrizo.security.login.view.VSplashScreenLoginModule;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

/**
 * Security application login module. Overridden method "preAuthenticate" to show
 * an error and not to proceed the entrance to application if user does not have
 * permissions to use this application.
 * 
 */
public class VSecurityLoginModule extends VSplashScreenLoginModule {
	/**
	 * Overridden pre-authentication. Check that the user is administrator or
	 * belongs to group administrators (or children).
	 * 
	 * @param userInfo
	 *            user information.
	 */
	@Override
	protected VAbstractLoginModule.UserInfo preAuthenticate(VAbstractLoginModule.UserInfo userInfo) throws Exception {
		// A SecurityAssistantException from the group lookups is logged and rethrown, so the login
		// stops instead of reaching the parent pre-authentication.
		try {
			if (!isUserAdministrator(userInfo.getUserName())) {
				throw SecurityLoginException.createNoAccessInApplication(
						userInfo.getUserName(), GlobalSystem.getProcessType());
			}
		} catch (SecurityAssistantException e) {
			GlobalSystem.getLogFacility().error().write(e.getErrorMessage());
			throw e;
		}
		// The parent pre-authentication runs only after the administrator check has passed.
		return super.preAuthenticate(userInfo);
	}

	private boolean isUserAdministrator(String userName)
			throws SecurityAssistantException {
		boolean result = false;
		// A login name equal to "administrators" passes without any group lookup.
		if (userName.equals("administrators")) {
			result = true;
		} else if (UtilityFunctions
				.indexOfInArray(userName, SecuritySystem.getInstance()
						.getAdminAssistant().getGroups(null)) >= 0) {
			// If the name is itself one of the known groups, it is checked as a group through its
			// parent chain rather than by its memberships.
			result = isGroupAdministrator(userName);
		} else {
			// Otherwise the user passes if any of its groups is "administrators" or descends from
			// it; an empty group list gives false.
			String[] groups = SecuritySystem.getInstance().getAdminAssistant()
					.getGroupsOfUser(GlobalSystem.getUserTicket(), userName);
			for (int i = 0; i < groups.length; i++) {
				if (isGroupAdministrator(groups[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Walks up the parent groups recursively and returns true on the first path that reaches
	 * "administrators".
	 */
	private boolean isGroupAdministrator(String groupName)
			throws SecurityAssistantException {
		boolean result = false;
		if (groupName.equals("administrators")) {
			result = true;
		} else {
			String[] parentGroups = SecuritySystem.getInstance()
					.getAdminAssistant().getParentGroupsOfGroup(
							GlobalSystem.getUserTicket(), groupName);
			for (int i = 0; i < parentGroups.length; i++) {
				if (isGroupAdministrator(parentGroups[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
