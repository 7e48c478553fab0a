/*
 * Fills a menu with the stored backup versions of the current workspace and restores the one the
 * user picks. initialize locates the backup menu in the frame's menu bar and hooks a listener on
 * it if the workspace mover supports backups; otherwise that menu is removed. When the backup menu
 * is opened, the listener caches the current workspace name and its backup versions. It enables
 * the target item only if versions exist. prepareItems turns the cached versions into items, and
 * each item's action restores its version for the cached workspace name and then reloads that
 * workspace.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.resourceloader.backup.IResourceBackupVersion;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class RPTWorkspaceBackupMenuBuilder extends RPTAbstractMenuBuilder
{
	private static final String BACKUP_MENU_AFFIX = "loadBackupWorkspace";

	private String workspaceName;
	private List<IResourceBackupVersion> backupVersions;

	private JMenuItem backupMenuItem;
	private MenuListener menuListener;

	public RPTWorkspaceBackupMenuBuilder(VSDIMenuConfigurableFrame targetFrame)
	{
		super(targetFrame, BACKUP_MENU_AFFIX);
	}

	@Override
	public void initialize(JMenuBar targetFrameMenuBar)
	{
		super.initialize(targetFrameMenuBar);

		List<JMenuItem> collectedMenuItems = new ArrayList<JMenuItem>();
		MenuUtilities.findMenuItem(targetFrameMenuBar,
			BACKUP_MENU_AFFIX, collectedMenuItems);
		if (collectedMenuItems.size() > 0) {
			// When several items match the affix, the last one found is used; it is cast to JMenu,
			// so it must be a menu.
			JMenuItem foundItem = collectedMenuItems.get(collectedMenuItems.size() - 1);
			if (RPTWorkspaceMover.getInstance().isWorkspaceBackingUpSupported()) {
				backupMenuItem = foundItem;
				menuListener = new TargetParentListener(); 
				((JMenu) backupMenuItem).addMenuListener(menuListener);
			} else {
				MenuUtilities.removeMenuButton((JMenu) foundItem,
					BACKUP_MENU_AFFIX);
			}
		}
	}

	@Override
	public void uninitialize()
	{
		super.uninitialize();
		if (backupMenuItem != null) {
			((JMenu) backupMenuItem).removeMenuListener(menuListener);
		}
	}

	@Override
	protected List<JMenuItem> prepareItems()
	{
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		// Null until the listener has run for a named workspace; until then no items are built.
		if (backupVersions != null) {
			int size = backupVersions.size();
			// Walks the list backwards and labels by distance from the end: with three versions,
			// the last one is labelled 1 and the first 3.
			for (int index = size - 1; index >= 0; index--) {
				IResourceBackupVersion version = backupVersions.get(index);
				String name = RPTVUtilityFunctions.resourceVersionToString(version, String.valueOf(size - index));
				ActionProperties aprops = new ActionProperties();
				aprops.setProperty("Name", name);
				items.add(MenuUtilities
					.createCheckBoxMenuItem(new BakAction(aprops, version.getId())));
			}
		}
		return items;
	}

	private class TargetParentListener extends MenuAdapter
	{

		@Override
		public void menuSelected(MenuEvent e)
		{
			workspaceName = RPTWorkspaceManager.getInstance().getCurrentWorkspaceName();
			if (workspaceName != null) {
				backupVersions = RPTWorkspaceMover.getInstance()
					.getBackupVersionOrder(workspaceName);
				getTargetMenuItem().setEnabled(
					backupVersions != null && backupVersions.size() > 0);
			} else {
				getTargetMenuItem().setEnabled(false);
			}
		}
	}

	private class BakAction extends AbstractAction
	{
		String bakVersion_;

		public BakAction(IActionProperties properties,
				String bakVersion)
		{
			super(properties);
			bakVersion_ = bakVersion;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Nothing happens unless the frame registry confirms that open windows may be
			// disposed.
			if (RPTFrameRegistry.getInstance().confirmWindowsDisposal(false)) {
				VFrame topmostFrame = VFrame.getTopmostFrame();
				if (topmostFrame != null) {
					topmostFrame.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}

				// workspaceName is the value cached by the listener when the menu was last opened.
				RPTWorkspaceMover.getInstance().bringBackupVersion(
					workspaceName, bakVersion_);

				if (topmostFrame != null) {
					topmostFrame.setCursor(Cursor.getDefaultCursor());
				}

				/* Upon reading of backup workspace set it as a
				 * current one.
				 */
				RPTWorkspaceManager.getInstance().loadWorkspace(workspaceName,
					RPTWorkspaceManager.getInstance()
						.getCurrentWorkspaceSchemaName());
			}
		}
	}
}
