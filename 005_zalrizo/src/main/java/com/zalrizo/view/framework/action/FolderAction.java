/*
 * Property-only action representing a folder. The two-argument constructor names it after the
 * group, uses the category as its tooltip and sets a folder icon path. It also asks
 * UniqueActionIdentifierProvider for a command key built from the "folder" prefix and the group.
 * Performing it does nothing.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.edit.UniqueActionIdentifierProvider;

import javax.swing.Action;

public class FolderAction extends EmptyAction {

	public static final String FOLDER_ACTION_PREFIX = "folder";
	public static final String FOLDER_ICON_PATH = "classpath://com/zalrizo/view/framework/action/images/Folder.gif";

	public FolderAction(IActionProperties props) {
		super(props);
	}

	public FolderAction(String group, String category) {
		super(new ActionProperties());
		IActionProperties props = getProperties();
		props.setProperty(Action.NAME, group);
		props.setProperty(Action.SHORT_DESCRIPTION, category);
		props.setProperty(Action.SMALL_ICON, FOLDER_ICON_PATH);

		props.setProperty(Action.ACTION_COMMAND_KEY,
				UniqueActionIdentifierProvider.getInstance()
						.generateActionIdentifier(FOLDER_ACTION_PREFIX, group));
	}
}
