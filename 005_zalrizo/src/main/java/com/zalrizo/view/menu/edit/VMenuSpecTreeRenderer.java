/*
 * Draws MenuSpecElement tree nodes by starting from the default renderer and then replacing the
 * text and icon. Dynamic menu ids get the closed folder icon with a gear overlay, and a name from
 * the dynamic menu registry that is cached per id. Other ids are resolved as actions, which supply
 * the label and the icon.
 */
package com.zalrizo.view.menu.edit;

import com.zalrizo.view.MaskedIcon;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.DynamicMenuId;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Menu spec tree renderer to display menu specification.
 */
class VMenuSpecTreeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	/** Overlay icon. */
	private static final Icon GEAR_ICON = VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Gear.png");

	/** Cache of dynamic menu names by dynamic menu id. */
	private HashMap<Object, String> menuNameCache;
	/**
	 * The overlay is built once and then reused for every dynamic menu row.
	 */
	private Icon overlayIcon;

	/** Action registry to access icons. */
	private IActionRegistry actionRegistry;

	public VMenuSpecTreeRenderer(IActionRegistry actionRegistry) {
		this.actionRegistry = actionRegistry;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		// This renders the element.
		Component rc = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// The tree renderer interprets the user object itself.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object userObject = node.getUserObject();
		if (userObject instanceof MenuSpecElement) {

			String label = null;
			MenuSpecElement element = (MenuSpecElement) userObject;
			if (element.getActionId() != null) {
				if (element.getActionId() instanceof DynamicMenuId) {
					// The overlay takes closedIcon as it stands when the first dynamic row is
					// rendered.
					if (overlayIcon == null) {
						overlayIcon = MaskedIcon.addOverlayIcon(closedIcon, GEAR_ICON, 4);
					}
					MaskedIcon.setIcon(this, overlayIcon);
					String menuId = ((DynamicMenuId) element.getActionId()).getMenuId();
					if (menuNameCache == null) {
						menuNameCache = new HashMap<Object, String>();
					}
					// The cache is keyed by the DynamicMenuId object, so the registry is asked at
					// most once for each distinct id. A missing name falls back to the raw menu
					// id.
					label = menuNameCache.get(element.getActionId());
					if (label == null) {
						label = ViewSystem.getDynamicMenuRegistry().getMenuName(menuId);
						if (label == null)
							label = menuId;
						menuNameCache.put(element.getActionId(), label);
					}

				} else {
					// Ids that cannot be resolved leave the text and icon set by the default
					// renderer.
					IAction action = ActionUtilities.getActualAction(element.getActionId(), ViewSystem.getActionRegistry(), actionRegistry);
					if (action != null) {
						label = action.getValue("Name").toString();
						if (!(action instanceof FolderAction)) {
							Icon icon = (Icon) action.getValue("SmallIcon");
							// The small icon is preferred and the large one is the fallback. If
							// neither exists, the default icon stays.
							if (icon == null) {
								icon = (Icon) action.getValue("LargeIcon");
							}
							if (icon != null) {
								setIcon(icon);
							}
						} else {
							// Folder actions show the tree's open or closed folder icon depending
							// on whether the node is expanded.
							setIcon(expanded ? openIcon : closedIcon);
						}
					}
				}
			}

			// Without a label, the node keeps the element's own text, which is the action id or
			// "<separator>".
			if (label != null) {
				setText(label);
			}

		}

		// Return the custom rendered component.
		return rc;
	}

}
