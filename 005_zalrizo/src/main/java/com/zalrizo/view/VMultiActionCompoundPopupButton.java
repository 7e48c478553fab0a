/*
 * A compound popup button bound to an IMultiAction, whose drop-down list is rebuilt from the
 * multi-action's sub-actions each time the popup is prepared. Clicking the main part does not open
 * the popup, and default and selected action tracking are switched off. The chosen icon and text
 * styles shape both the button and the menu items it adds.
 */
package com.zalrizo.view;

import com.zalrizo.view.action.IMultiAction;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Button with drop down list of actions.
 * Its used for sub actions of a multi-action.
 * 
 *
 */
public class VMultiActionCompoundPopupButton extends VRiseCompoundPopupButton 
											 implements IToolPanelSupport {
	
	private static final long serialVersionUID = 1L;
	private IMultiAction multiAction;
	private ToolPanelIconsStyle iconsStyle;
	private ToolPanelTextStyle textStyle;
	
	public VMultiActionCompoundPopupButton(IMultiAction multiAction) {
		super(multiAction);
		this.multiAction = multiAction;
	}

	@Override
	public boolean getShowPopupOnClick() {
		return false;
	}
	
	@Override
	public void preparePopupMenu(JPopupMenu popupMenu) {
		removeAllItems();
		
		try{
			// The multi-action has this button as its owner only while its sub-actions are read;
			// the finally block clears the owner even if reading one throws.
			multiAction.setOwner(this);
			for(int i=0; i<multiAction.getActionCount(); i++){				
				addMenuItem(multiAction.getActionAt(i));
			}			
		}
		finally{
			multiAction.setOwner(null);
		}
		
		super.preparePopupMenu(popupMenu);
	}

	@Override
	public JMenuItem addMenuItem(Action action) {
		JMenuItem menuItem = super.addMenuItem(action);
		
		// A menu item loses its icon when icons are hidden, or when a small or large style is set
		// but the button's own icon is not shown.
		switch (getIconsStyle()) {
			case ICONS_STYLE_SMALL:
			case ICONS_STYLE_LARGE:
				if (!this.isIconShowed())
					menuItem.setIcon(null);
				break;
			case ICONS_STYLE_HIDE:
				menuItem.setIcon(null);
				break;
		}
		
		return menuItem;
	}

	@Override
	protected boolean needSetDefaultAction(){
		return false;
	}

	@Override
	protected boolean needSetSelectedAction(){
		return false;
	}	
	
	/**
	 * Left empty, so selecting a sub-action never changes what the button shows.
	 */
	@Override
	public void setSelectedItem(String aActionName){
	}

	@Override
	public ToolPanelIconsStyle getIconsStyle() {
		return iconsStyle == null ? VToolButton.DEFAULT_ICON_MODE : iconsStyle;
	}

	@Override
	public void setIconsStyle(ToolPanelIconsStyle iconsStyle) {
		this.iconsStyle = iconsStyle;
		// The switch uses getIconsStyle so that a null style falls back to the default. Hiding
		// only turns icon display off and keeps the current icon.
		switch (this.getIconsStyle()) {
			case ICONS_STYLE_SMALL:
				this.setIconShowed(true);
				this.setIcon((Icon)multiAction.getValue(Action.SMALL_ICON));
				break;
			case ICONS_STYLE_LARGE:
				this.setIconShowed(true);
				// The large icon is read under the "LargeIcon" key of the multi-action.
				this.setIcon((Icon)multiAction.getValue("LargeIcon"));
				break;
			case ICONS_STYLE_HIDE:
				this.setIconShowed(false);
				break;
			default:
				break;
		}
	}
	
	@Override
	public ToolPanelTextStyle getTextStyle() {
		return textStyle == null ? VToolButton.DEFAULT_TEXT_STYLE : textStyle;
	}
	
	@Override
	/**
	 *  Set text style (apperanse) with icon
	 *  
	 * @param textStyle (text show style)
	 */
	public void setTextStyle(ToolPanelTextStyle textStyle) {
		switch (textStyle) {
			case TEXT_STYLE_RIGHT:
				this.setTextShowed(true);
				this.setHorizontalAlignment(SwingConstants.LEFT);
				this.setHorizontalTextPosition(SwingConstants.RIGHT);
				this.setVerticalTextPosition(SwingConstants.CENTER);
				break;
			case TEXT_STYLE_BELOW:
				this.setTextShowed(true);
				this.setHorizontalAlignment(SwingConstants.CENTER);
				this.setHorizontalTextPosition(SwingConstants.CENTER);
				this.setVerticalTextPosition(SwingConstants.BOTTOM);
				break;
			case TEXT_STYLE_HIDE:
				this.setTextShowed(false);
				break;
			default:
				break;
		}
		this.textStyle = textStyle;
	}
	
}
