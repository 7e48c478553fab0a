/*
 * Renders report tree cells: for RPTNode values the text becomes the field metadata's description
 * of the group value when one exists, the icon comes from the level icon provider, ImageIcons are
 * rescaled by a VTree's font scale, and colours follow the tree or the look and feel defaults.
 * Scaled copies of the three default icons are cached per scale.
 */
package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VTree;

import java.awt.Component;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RPTTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Object to provide icon for the tree node.
	 */
	protected RPTTreeLevelIconProvider iconProveder_ = null;
    /**
     * Scaled copies of the default closed, open and leaf icons, valid for the value in scale and
     * cleared when it changes.
     */
    private Icon closedIcon;
	private Icon openIcon;
	private Icon leafIcon;
    private double scale;
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
											            boolean sel, boolean expanded, boolean leaf,
											            int row, boolean hasFocus) {
		// The tree must be an RPTVTree; any other JTree fails with a ClassCastException here.
		IFieldsMetaData fieldsMetaData = ((RPTVTree)tree).getNodesMetaData();
		
		Object text = value;

		if (fieldsMetaData != null && value instanceof RPTNode) {
			RPTNode node = (RPTNode) value;
			IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(node.getGrouperIdentifier());
			if (fieldMetaData != null) {
				Object description = fieldMetaData.getValueDescription(node.getGroupValue());
				if (description != null) {
					text = description;
				}
			}
		}
			
		DefaultTreeCellRenderer ret = (DefaultTreeCellRenderer)super.getTreeCellRendererComponent(tree,
			text, sel, expanded, leaf, row, hasFocus);

		// Provider icons replace the default only for RPTNode values in rows that currently map to
		// a path, and only when the provider returns one.
		if (ret != null && iconProveder_ != null && tree.getPathForRow(row) != null) {
			if (value instanceof RPTNode) {
				Icon icon = iconProveder_.getIcon((RPTNode)value);
				if (icon != null) {
					ret.setIcon(icon);
				}
			}
		}
		
		// Icon Fix
		Icon icon = ret != null ? ret.getIcon() : null;
		// Scaling applies to whatever icon is now set, so provider icons are scaled too, though
		// only the three defaults are cached.
		if (icon != null && icon instanceof ImageIcon && tree instanceof VTree) {
			double scale = ((VTree)tree).getFontScale();
			if (scale != 1.0) {
				ret.setIcon(scaleIcon((ImageIcon) icon, scale));
			}
		}
		// End of Icon Fix
		
		// Color Fix
		if (!tree.isForegroundSet()) {
			ret.setForeground(UIManager.getColor("Tree.foreground"));
		}

		// The background is reset on every call, so each cell takes its tree's colour or the
		// default.
		ret.setBackground(tree.isBackgroundSet() ?
                              tree.getBackground() : UIManager.getColor("Tree.background"));
		// End of Color Fix
		
		return ret;
	}
	
	/**
	 * Sets an object to provide icon for the tree level.
	 * 
	 * @param iconProvider Object to set. 
	 */
	public void setIconProvider(RPTTreeLevelIconProvider iconProvider) {
		iconProveder_ = iconProvider;
	}

	/**
	 * Returns an object to provide icon for the tree level.
	 * 
	 * @return icon provider.
	 */
	public RPTTreeLevelIconProvider getIconProvider() {
		return iconProveder_;
	}
	
	/**
	 * Returns icon scaled by scale, reusing the cached copy when icon is one of the current
	 * default icons. Sizes are multiplied and truncated: 16x16 at 1.5 gives 24x24, and at 0.05
	 * gives 0, raised to 1. If the truncated size equals the original, icon itself is returned.
	 */
	private Icon scaleIcon(ImageIcon icon, double scale) {
		Icon scaledIcon = null;

		if (scale != this.scale) {
			closedIcon = null;
			openIcon = null;
			leafIcon = null;
			
			this.scale = scale;
		}
		
		if (icon == getClosedIcon()) {
			scaledIcon = closedIcon;
		} else if (icon == getOpenIcon()) {
			scaledIcon = openIcon;
		} else if (icon == getLeafIcon()) {
			scaledIcon = leafIcon;
		}
		
		if (scaledIcon == null) {
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();
			int scaledW = (int)(icon.getIconWidth() * scale);
			int scaledH = (int)(icon.getIconHeight() * scale);

			if (scaledW == w && scaledH == h) {
				scaledIcon = icon; 
			} else {
				scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(
					Math.max(scaledW, 1), Math.max(scaledH, 1), Image.SCALE_SMOOTH));
			}
			
			if (icon == getClosedIcon()) {
				closedIcon = scaledIcon;
			} else if (icon == getOpenIcon()) {
				openIcon = scaledIcon;
			} else if (icon == getLeafIcon()) {
				leafIcon = scaledIcon;
			}
		}
		
		return scaledIcon;
	}
}
