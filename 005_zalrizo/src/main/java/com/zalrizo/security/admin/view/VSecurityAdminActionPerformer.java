/*
 * Maps menu and toolbar action keys to handler methods of this class, and carries out each action
 * through a security administration manager, a toolbar group, or the frame supplied by the action
 * data provider. The manager and the toolbar group are injected through setters after
 * construction. Each must be set before any handler that uses it runs. Most manager-backed
 * handlers wrap the manager call in a wait status and then a ready status, which reach the
 * provider only when it also implements the status-setting interface. Frame-related actions
 * likewise take effect only when the provider also supplies a parent frame.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.security.admin.view.framemenu.VSecurityAdminToolBar;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.ToolPanelIconsStyle;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.framework.VSplashScreen;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * File                : VSecurityAdminActionPerformer.java
 * Class               : VSecurityAdminActionPerformer
 * 
 */
public class VSecurityAdminActionPerformer extends VAbstractActionPerformer {
	
	/**
	 * Security administration manager
	 */
	IVSecurityAdminManager securityAdminManager_ = null;
	
	/**
	 * Toolbar group
	 */
	VSecurityAdminToolBar toolBarGroup_ = null;
	
	/**
	 * Action data provider
	 */
	IActionDataProvider actionDataProvider_ = null;
	
	/**
	 * Constructor
	 */
	public VSecurityAdminActionPerformer(IActionDataProvider actionDataProvider,
			AbstractButton[] padButtons) {
		// The provider goes to the base class and is also kept here, so the status and frame
		// helpers below can test which optional interfaces it implements.
		super(actionDataProvider, padButtons);
		actionDataProvider_ = actionDataProvider;
	}

	/**
	 * Set wait state
	 * @param actionKey
	 * @param isWait
	 */
	protected void setWaitStatus(String actionKey, boolean isWait) {
		// Providers without status support are skipped silently, so the wait indicator is
		// optional. The actionKey is forwarded unchanged.
		if (actionDataProvider_ instanceof IStatusSettingProvider) {
			((IStatusSettingProvider) actionDataProvider_).setWaitStatus(actionKey, isWait);
		}
	}

	/**
	 * Set ready state
	 */
	protected void setReadyStatus() {
		// Like setWaitStatus, this does nothing for providers that lack status support, so the
		// wait and ready calls of each pair are both applied or both skipped.
		if (actionDataProvider_ instanceof IStatusSettingProvider) {
			((IStatusSettingProvider) actionDataProvider_).setReadyStatus();
		}
	}
	
	/**
	 * Get provided parent frame
	 * @return the parent frame, or null if the provider has none
	 */
	protected Frame getProvidedParentFrame() {
		// Returns null whenever the provider does not implement IFrameProvider, so callers must
		// allow for a missing frame.
		return (actionDataProvider_ instanceof IFrameProvider) ? 
				((IFrameProvider) actionDataProvider_).getParentFrame() : null;
	}
	
	/**
	 * Set security administration manager
	 * @param securityAdminManager
	 */
	public void setSecurityAdminManager(IVSecurityAdminManager securityAdminManager) {
		// Must be called before any user, group, permission, preferences, permission-type or
		// refresh action fires, because the field starts null and those handlers use it without a
		// check.
		securityAdminManager_ = securityAdminManager;
	}
	
	/**
	 * Set toolbar group
	 * @param toolBarGroup
	 */
	public void setToolBarGroup(VSecurityAdminToolBar toolBarGroup) {
		// Must be set before any toolbar display action fires, because those handlers use the
		// field without a null check.
		toolBarGroup_ = toolBarGroup;
	}
	
	/**
	 * Each action key is registered with this class and the name of a public handler method that
	 * takes an ActionEvent. Keys are exact strings, so suffixes such as "(user)" and "(Group)"
	 * keep otherwise identical labels distinct.
	 */
	@Override
	protected void init(IActionDataProvider actionDataProvider, AbstractButton[] padButtons) {
		
		registerActionHandler("Exit", getClass(), "exitAction");
		
		registerActionHandler("Export...", getClass(), "exportAction");
		
		// "Users", "Groups" and "Permissions" are registered with a null method name, so no
		// handler method of this class is named for them.
		registerActionHandler("Users", getClass(), null);
		
		registerActionHandler("Add User...", getClass(), "addUserAction");
		registerActionHandler("Delete User", getClass(), "deleteUserAction");
		registerActionHandler("Add Member to Group...", getClass(), "addMemberToGroupUserAction");
		registerActionHandler("Refresh User", getClass(), "refreshUserAction");
		registerActionHandler("User Properties...", getClass(), "propertiesUserAction");
		registerActionHandler("Copy User...", getClass(), "copyUserAction");
		registerActionHandler("Reset Password User...", getClass(), "resetPasswordUserAction");
		registerActionHandler("Set permissions... (user)", getClass(), "setPermissionsUserAction");


		registerActionHandler("Groups", getClass(), null);
		
		registerActionHandler("Add Group...", getClass(), "addGroupAction");
		registerActionHandler("Delete Group", getClass(), "deleteGroupAction");
		registerActionHandler("Add Member to Group... (Group)", getClass(), "addMemberToGroupGroupAction");
		registerActionHandler("Refresh Group", getClass(), "refreshGroupAction");
		registerActionHandler("Group Properties...", getClass(), "propertiesGroupAction");
		registerActionHandler("Copy Group...", getClass(), "copyGroupAction");
		registerActionHandler("Reset Password Group...", getClass(), "resetPasswordGroupAction");
		registerActionHandler("Set permissions... (group)", getClass(), "setPermissionsGroupAction");

		registerActionHandler("Permissions", getClass(), null);
		
		registerActionHandler("Add Permission...", getClass(), "addPermissionAction");
		registerActionHandler("Delete Permission", getClass(), "deletePermissionAction");
		registerActionHandler("Refresh Permission", getClass(), "refreshPermissionAction");
		registerActionHandler("Permission Properties...", getClass(), "propertiesPermissionAction");
				
		registerActionHandler("Preferences...", getClass(), "preferencesAction");
		registerActionHandler("Refresh", getClass(), "refreshAction");
		
		registerActionHandler("Permission Types...", getClass(), "permissionTypesAction");
		registerActionHandler("Show Names", getClass(), "showNamesToolBarAction");
		registerActionHandler("Hide Names", getClass(), "hideNamesToolBarAction");
		registerActionHandler("Text Labels (Right)", getClass(), "rightTextLabelToolBarAction");
		registerActionHandler("Text Labels (Below)", getClass(), "belowTextLabelToolBarAction");
		registerActionHandler("Text Labels (Hide)", getClass(), "hideTextLabelToolBarAction");
		registerActionHandler("Small Icons", getClass(), "smallIconsToolBarAction");
		registerActionHandler("Large Icons", getClass(), "largeIconsToolBarAction");
		registerActionHandler("Hide Icons", getClass(), "hideIconsToolBarAction");
		
		registerActionHandler("About...", getClass(), "aboutAction");
		
		// The base init runs only after every key above has been registered.
		super.init(actionDataProvider, padButtons);
	}

	/**
	 * Closes the window by disposing the provider's frame. When no frame is available the action
	 * has no effect.
	 */
	public void exitAction(ActionEvent e) {
		Frame providedParentFrame = getProvidedParentFrame();
		if (providedParentFrame != null) {
			providedParentFrame.dispose();
		}
	}
	
	public void exportAction(ActionEvent e) {}

	/**
	 * Each user, group and permission handler below follows the same pattern: set a wait status
	 * with an empty action key, run one manager operation, then restore the ready status.
	 */
	public void addUserAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.addUser();
		setReadyStatus();
	}
	
	public void deleteUserAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.deleteUser();
		setReadyStatus();
	}
	
	public void addMemberToGroupUserAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.addMemberToGroupForUser();
		setReadyStatus();
	}
	
	public void refreshUserAction(ActionEvent e) {}
	
	public void propertiesUserAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.editUser();
		setReadyStatus();
	}
	
	public void copyUserAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.copyUser();
		setReadyStatus();
	}
	
	public void resetPasswordUserAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.resetUserPassword();
		setReadyStatus();
	}
	
	public void setPermissionsUserAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.setUserPermissions();
		setReadyStatus();
	}
	
	public void addGroupAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.addGroup();
		setReadyStatus();
	}
	
	public void deleteGroupAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.deleteGroup();
		setReadyStatus();
	}
	
	public void addMemberToGroupGroupAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.addMemberToGroupForGroup();
		setReadyStatus();
	}
	
	public void refreshGroupAction(ActionEvent e) {}
	
	public void copyGroupAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.copyGroup();
		setReadyStatus();
	}
	
	public void propertiesGroupAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.editGroup();
		setReadyStatus();
	}
	
	public void resetPasswordGroupAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.resetGroupPassword();
		setReadyStatus();
	}
	
	public void setPermissionsGroupAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.setGroupPermissions();
		setReadyStatus();
	}
	
	public void addPermissionAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.addPermission();
		setReadyStatus();
	}
	
	public void deletePermissionAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.deletePermission();
		setReadyStatus();
	}
	
	public void refreshPermissionAction(ActionEvent e) {}
	
	public void propertiesPermissionAction(ActionEvent e) {
		setWaitStatus("", true);
		securityAdminManager_.editPermission();
		setReadyStatus();
	}
	
	/**
	 * Unlike the handlers above, the preferences, permission-type and refresh actions call the
	 * manager without changing the wait status.
	 */
	public void preferencesAction(ActionEvent e) {		
		securityAdminManager_.preferencesDialog();		
	}
	
	public void permissionTypesAction(ActionEvent e) {		
		securityAdminManager_.permissionTypesDialog();		
	}
	
	public void refreshAction(ActionEvent e) {
		securityAdminManager_.refresh();
	}
	
	/**
	 * Show and Hide Names differ only in the visibility flag they pass to the toolbar group.
	 */
	public void showNamesToolBarAction(ActionEvent e) {
		toolBarGroup_.setToolPanelNameVisible(true);
	}
	
	public void hideNamesToolBarAction(ActionEvent e) {
		toolBarGroup_.setToolPanelNameVisible(false);
	}
	
	/**
	 * Each text-label handler passes one fixed ToolPanelTextStyle constant; for example, "Text
	 * Labels (Below)" selects TEXT_STYLE_BELOW.
	 */
	public void rightTextLabelToolBarAction(ActionEvent e) {
		toolBarGroup_.setTextStyle(ToolPanelTextStyle.TEXT_STYLE_RIGHT);
	}
	
	public void belowTextLabelToolBarAction(ActionEvent e) {
		toolBarGroup_.setTextStyle(ToolPanelTextStyle.TEXT_STYLE_BELOW);
	}
	
	public void hideTextLabelToolBarAction(ActionEvent e) {
		toolBarGroup_.setTextStyle(ToolPanelTextStyle.TEXT_STYLE_HIDE);
	}
	
	/**
	 * Each icon handler passes one fixed ToolPanelIconsStyle constant; for example, "Hide Icons"
	 * selects ICONS_STYLE_HIDE.
	 */
	public void smallIconsToolBarAction(ActionEvent e) {
		toolBarGroup_.setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_SMALL);
	}
	
	public void largeIconsToolBarAction(ActionEvent e) {
		toolBarGroup_.setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_LARGE);
	}
	
	public void hideIconsToolBarAction(ActionEvent e) {
		toolBarGroup_.setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_HIDE);
	}
	
	/**
	 * The about panel is shown with the provided frame as its parent. That frame is null when the
	 * provider supplies none.
	 */
	public void aboutAction(ActionEvent e) {
		VSplashScreen.getInstance().showAsAboutPanel(getProvidedParentFrame());
	}
	
}
