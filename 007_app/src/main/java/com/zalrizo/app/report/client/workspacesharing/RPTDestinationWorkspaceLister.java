package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTActionManager;
import com.zalrizo.app.report.client.RPTFrameActionManager;
import com.zalrizo.app.report.client.RPTFrameset;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.util.List;

/**
 * Provides information about existing workspaces and their contents for the workspace pushing wizard.
 * 
 */
public class RPTDestinationWorkspaceLister
{
	/**
	 * Package-private, so only classes in this package create instances.
	 */
	RPTDestinationWorkspaceLister()
	{
	}

	/**
	 * Lists names of every workspace available for the concrete user for either individual or group-wide installation.
	 * @param takerName a name of selected user or group
	 * @param fromUser true if user, false if group
	 * @return an array of names of workspaces for push installation
	 */
	public String[] getTakerWorkspaceNames(String takerName, boolean fromUser)
	{
		// No workspace is selected yet, so the schema is built with a null workspace name and its
		// available names are listed.
		return (fromUser
				? RPTSharingSchemaProvider.getInstance().getSchemaNameToList(takerName, null)
				: RPTSharingSchemaProvider.getInstance().getSchemaToListGroup(takerName, null)).listAvailableNames();
	}

	/**
	 * Lists windows available for patch installation in the concrete workspace of the concrete user
	 * @param takerName a name of selected user
	 * @param selectedWorkspace the name of selected workspace
	 * @return a list of available windows (embodied with specs as RPTPersistableFrameSpec-s) for patch installation
	 */
	public RPTPersistableFrameSpec[] getWindowSpecs(String takerName, String selectedWorkspace)
	{
		// Enable view spec auto-correction while loading the window list
		boolean autoCorrectionEnabled = RPTViewSystem.isViewSpecAutoCorrectionEnabled();
		RPTViewSystem.setViewSpecAutoCorrectionEnabled(true);

		// The frame manager's current schema is saved and replaced with the taker's schema, so the
		// load reads the taker's workspace. It is restored right after the load.
		IDirectoryResourceSchema initialSchema = RPTFrameActionManager.getInstance().getWorkspaceResourceSchema();
		IUserActionResourceSchema workspaceResourceSchema = RPTSharingSchemaProvider.getInstance().getSchemaNameToList(takerName, selectedWorkspace);

		RPTFrameActionManager.getInstance().setWorkspaceResourceSchema(workspaceResourceSchema);

		// "windowlist" holds the top-level window list. A null first element of the result means
		// the list is missing.
		Pair result = RPTWorkspaceLoader.getInstance().loadWorkspace(workspaceResourceSchema,
				RPTFrameset.class, "windowlist");

		RPTFrameActionManager.getInstance().setWorkspaceResourceSchema(initialSchema);

		RPTFrameset frameset = (RPTFrameset) result.getFirst();

		if (frameset != null)
		{
			List frames = frameset.getFrames();
			// One spec per frame, in the same order as the frameset's frames.
			RPTPersistableFrameSpec[] specs = new RPTPersistableFrameSpec[frames.size()];

			for (int v = 0; v < specs.length; v++)
			{
				specs[v] = ((RPTFrameset.Frame) frames.get(v)).getSpec();
			}
			// The auto-correction flag is restored on both return paths, so the global setting is
			// unchanged after the call.
			RPTViewSystem.setViewSpecAutoCorrectionEnabled(autoCorrectionEnabled);

			return specs;
		}

		GlobalSystem.getLogFacility().error()
				.write("Workspase Pushing Wizard: Destination workspace '" + selectedWorkspace + "' of user '" + takerName
						+ "' is corrupt: it does not contain the list of top-level windows.");

		RPTViewSystem.setViewSpecAutoCorrectionEnabled(autoCorrectionEnabled);
		// A workspace without a window list yields an empty array rather than null.
		return new RPTPersistableFrameSpec[0];
	}

	/**
	 * Loads action properties schemes and names saved for the concrete window (category).
	 * @param category - the requested layer (e.g. ToolBar etc.) activated for patch installation
	 * @param takerName a name of selected user
	 * @param selectedWorkspace the name of selected workspace
	 * @return action properties schemes and names
	 */
	public IActionPropertiesRegistry getFrameActionProperties(String category, String takerName, String selectedWorkspace)
	{
		// Only BadResourceException is caught here. It is logged and the method returns null.
		try
		{
			IUserActionResourceSchema workspaceResourceSchema = RPTSharingSchemaProvider.getInstance().getSchemaNameToList(takerName, selectedWorkspace);

			// __ Default Window Action Properties __
			IDirectoryResourceSchema initialSchema = RPTFrameActionManager.getInstance().getWorkspaceResourceSchema();
			RPTFrameActionManager.getInstance().setWorkspaceResourceSchema(workspaceResourceSchema);

			if (category == null)
			{
				// A null category falls back to the "general" action properties.
				category = "general";
			}

			IActionPropertiesRegistry _defaultWindowActionProperties = RPTFrameActionManager.getInstance().loadDefaultActionProperties(category,
					takerName);

			// An empty registry stands in for missing defaults so the custom properties can still
			// be merged into it.
			if (_defaultWindowActionProperties == null)
				_defaultWindowActionProperties = new ActionPropertiesRegistry();

			RPTFrameActionManager.getInstance().setWorkspaceResourceSchema(initialSchema);

			// __ Custom Action Properties __
			IDirectoryResourceSchema initialActionManagerSchema = RPTActionManager.getInstance().getWorkspaceResourceSchema();

			// The custom properties come from a different manager, so that manager's schema is
			// swapped and restored the same way.
			RPTActionManager.getInstance().setWorkspaceResourceSchema(workspaceResourceSchema);

			IActionPropertiesRegistry correctedCustomActionProperties = RPTActionManager.getInstance().loadCustomActionProperties();

			RPTActionManager.getInstance().setWorkspaceResourceSchema(initialActionManagerSchema);

			if (correctedCustomActionProperties != null)
			{
				Object[] ids = correctedCustomActionProperties.getActionPropertiesIdentifiers();

				// Custom entries are registered into the same registry after the defaults have
				// been loaded.
				for (Object objectId : ids)
				{
					_defaultWindowActionProperties.registerActionProperties(correctedCustomActionProperties.getActionProperties(objectId));
				}
			}

			return _defaultWindowActionProperties;
		}
		catch (BadResourceException e)
		{
			GlobalSystem.getLogFacility().error().write(e);
			return null;
		}
	}

	/**
	 * Finds out if user or group is concerned.
	 * @param name the name of installation target (user or group)
	 * @return true if it is an user
	 */
	public static boolean isUser(String name)
	{
		try
		{
			// A name counts as a user only when it is not among the groups. A name that matches a
			// group is treated as a group.
			return UtilityFunctions.indexOfInArray(name, SecuritySystem.getInstance().getAdminAssistant()
					.getGroups(GlobalSystem.getUserTicket())) < 0;
		}
		catch (SecurityAssistantException e)
		{
			GlobalSystem.getLogFacility().error().write(e);
			// If the group lookup fails, the name is treated as a user.
			return true;
		}
	}
}
