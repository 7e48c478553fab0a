/*
 * Shows an IMultiAction as a single button in a left-aligned flow with no gaps: a
 * VMultiActionCompoundPopupButton when multi-actions are enabled, otherwise a VToolButton for the
 * action itself. A "specification" property change redoes that choice, and an "AdditionalNameText"
 * change rewrites the label of whichever buttons exist. Both buttons are created lazily and
 * cached, so style settings and mouse listeners are kept in fields and replayed onto a button when
 * it is made.
 */
package com.zalrizo.view;

import com.zalrizo.view.action.IMultiAction;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel container for IMultiAction action. 
 * If multi-action enabled it adds VMultiActionCompoundPopupButton 
 * instead of creating VToolButton for single action.
 * Otherwise it creates VToolButton with the action.
 * 
 *
 */
public class VMultiActionPanel extends JPanel implements IToolPanelSupport {
	
	private static final long serialVersionUID = 1L;
	
	private IMultiAction multiAction;
	private VMultiActionCompoundPopupButton popupButton;
	private VToolButton toolButton;
	private boolean iconShowed;
	private boolean textShowed;
	private ToolPanelIconsStyle iconsStyle;
	private ToolPanelTextStyle textStyle;
	private List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
	
	public VMultiActionPanel(IMultiAction multiAction) {
		super(new FlowLayout(FlowLayout.LEFT,0,0));
		this.multiAction = multiAction;
		
		multiAction.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("specification")){
					// isMultiActionsEnabled is read afresh on each "specification" change.
					rebuildContent(VMultiActionPanel.this.multiAction.isMultiActionsEnabled());
				}
			}
		});
		
		multiAction.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if ("AdditionalNameText".equals(event.getPropertyName())) {
					updateButtonText((String) event.getNewValue());					
				}
			}
		});
		
		// refresh runs first so that a button exists to take the initial label.
		refresh();
		updateButtonText(this.multiAction.getAdditionalNameText());
	}

	private void updateButtonText(String buttonText) {
		
		String baseName = (String) this.multiAction.getValue(Action.NAME);
		
		String name = null;
		if (buttonText == null) {
			name = baseName;
		} else {
			// Extra text is appended after a space: base name "Save" with "2" gives "Save 2". Null
			// extra text leaves the base name alone.
			name = baseName + " " + buttonText;
		}
		
		if (popupButton != null)
			popupButton.setText(name);
		
		if (toolButton != null)
			toolButton.setText(name);

	}

	/**
	 * Replaces content.
	 */
	private void rebuildContent(boolean aMulti){
		// The panel holds one button at a time; the one removed stays cached and is reused if the
		// mode switches back.
		removeAll();
		
		if (aMulti){
			// multi-actions
			add(getPopupComponent());
		}
		else{
			// only single action
			add(getSingleActionComponent());
		}
		
		// revalidate and repaint make the swapped child get laid out and drawn.
		revalidate();
		repaint();
	}
	
	private Component getSingleActionComponent(){
		if (toolButton == null){
			toolButton = createButton(multiAction);
		}
		
		return toolButton;
	}
	
	private Component getPopupComponent(){
		if (popupButton == null){
			// This subclass resets its main and choice buttons to the DEFAULT style after every
			// updateUI, so a look-and-feel change does not leave them in another style.
			popupButton = new VMultiActionCompoundPopupButton(multiAction){
				private static final long serialVersionUID = 1L;
				@Override
				public void updateUI() {
					super.updateUI();
					if (this.getMainButton() instanceof VStyledButton) {
						((VStyledButton)this.getMainButton()).setStyle(VStyledButton.ButtonStyle.DEFAULT);
					}
					if (this.getChoiceButton() instanceof VStyledButton) {
						((VStyledButton)this.getChoiceButton()).setStyle(VStyledButton.ButtonStyle.DEFAULT);
					}
				}
			};
			// Replays textShowed, iconShowed and iconsStyle stored on the panel before this button
			// existed; a null iconsStyle becomes the default inside the button.
			popupButton.setTextShowed(this.textShowed);
			popupButton.setIconShowed(this.iconShowed);
			popupButton.setIconsStyle(this.iconsStyle);
			for (MouseListener l : mouseListeners)
				popupButton.addMouseListener(l);
		}
		
		return popupButton;
	}
	
	private void refresh(){
		rebuildContent(multiAction.isMultiActionsEnabled());
	}
	
	VToolButton createButton(Action action){
		VToolButton button = new VToolButton();
		button.setSmallIconSize(16);
		button.setLargeIconSize(20);
		button.setAction(action);
		String toolbarAlias = (String)action.getValue("ToolbarAlias");
		// A non-empty "ToolbarAlias" value replaces the text that the action gave the button.
		if (toolbarAlias != null && toolbarAlias.length() != 0) {
			button.setText(toolbarAlias);
		}
		// The text is centred below the icon at first; setTextStyle, called just after, can move
		// it.
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setEnabled(action.isEnabled());
		// Going through the getters means unset styles fall back to VToolButton's defaults.
		button.setTextStyle(this.getTextStyle());
		button.setIconsStyle(this.getIconsStyle());
		for (MouseListener l : mouseListeners)
			button.addMouseListener(l);
		return button;
	}
	
	/**
	 * Set text showing on button
	 */
	public void setTextShowed(boolean textShowed) {
		this.textShowed = textShowed;
		if (popupButton != null)
			popupButton.setTextShowed(textShowed);
		if (toolButton != null)
			toolButton.setTextShowed(textShowed);
	}

	/**
	 * Set icon showing on button
	 */
	public void setIconShowed(boolean iconShowed) {
		this.iconShowed = iconShowed;
		if (popupButton != null)
			popupButton.setIconShowed(iconShowed);
		if (toolButton != null)
			toolButton.setIconShowed(iconShowed);
	}

	@Override
	public ToolPanelIconsStyle getIconsStyle() {
		return iconsStyle == null ? VToolButton.DEFAULT_ICON_MODE : iconsStyle;
	}

	@Override
	/**
	 * Set iconsStyle (size) of icon
	 * 
	 * @param iconsStyle=ICONS_STYLE_SMALL or ICONS_STYLE_LARGE
	 */		
	public void setIconsStyle(ToolPanelIconsStyle iconsStyle) {
		this.iconsStyle = iconsStyle;
		// Any value is stored and returned by getIconsStyle, but only small or large reach the
		// existing buttons; hidden or null leaves them unchanged.
		if (iconsStyle == ToolPanelIconsStyle.ICONS_STYLE_LARGE || 
				iconsStyle == ToolPanelIconsStyle.ICONS_STYLE_SMALL) {
			if (popupButton != null)
				popupButton.setIconsStyle(iconsStyle);
			if (toolButton != null)
				toolButton.setIconsStyle(iconsStyle);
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
		this.textStyle = textStyle;
		if (popupButton != null)
			popupButton.setTextStyle(textStyle);
		if (toolButton != null)
			toolButton.setTextStyle(textStyle);
	}
	
	/**
	 * All added listeners will be applied 
	 * to {@link VMultiActionPanel#toolButton} and 
	 * {@link VMultiActionPanel#popupButton} components
	 * @param l
	 */
	public synchronized void addComponentMouseListener(MouseListener l) {
		// Kept in the list so that a button created later gets the listener too.
		mouseListeners.add(l);
		if (toolButton != null)
			toolButton.addMouseListener(l);
		if (popupButton != null)
			popupButton.addMouseListener(l);
	}
	
	/**
	 * All removed listeners will be cleared from 
	 * {@link VMultiActionPanel#toolButton} and 
	 * {@link VMultiActionPanel#popupButton} components
	 * @param l
	 */
	public synchronized void removeComponentMouseListener(MouseListener l) {
		mouseListeners.remove(l);
		if (toolButton != null)
			toolButton.removeMouseListener(l);
		if (popupButton != null)
			popupButton.removeMouseListener(l);
	}
	
	public IMultiAction getAction() {
		return multiAction;
	}
}
