package com.zalrizo.report.view.util;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VNonEditableTextField;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VStyledButtonContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** <code>RPTVAdvancedViewHeader</code> is an advanced version of <code>RPTVViewHeader</code> 
  * which can show information about view's filtered status if view is filtered either by quick or report advanced filter
  * and is able to adjust its text font basing on header font.
  *
  */
public class RPTVAdvancedViewHeader extends RPTVViewHeader
{
	private static final long serialVersionUID = 1L;
	
	protected static final String QUICK_BUTTONS_COMP_ID = "Quick Buttons";
	protected static final String FILTER_INFO_PANE_COMP_ID = "Info Pane";
	/**
	 * The superclass list comes first, followed by the quick buttons, the info pane and "Live
	 * Updates".
	 */
	protected static final String[] ADVANCED_HIDABLE_COMP_IDS = UtilityFunctions.uniteArrays(HIDABLE_COMP_IDS, 
			new String[]{QUICK_BUTTONS_COMP_ID, FILTER_INFO_PANE_COMP_ID, "Live Updates"});
	
	protected JTextField stateTextField_;
	
	protected JPanel buttonsPanel_;
	
	public RPTVAdvancedViewHeader(Icon iconGroup, IRPTView iSupport)
	{
		super(iconGroup, iSupport);
	}
	
	/** Applies the specified header settings. 
	 * 
	 * @param	settings 	settings to apply
	 *   
	 * @see #getViewHeaderSettings()
	 */
	public void setViewHeaderSettings(RPTViewHeaderSettings settings){
		super.setViewHeaderSettings(settings);
		
		// Filter info pane visibility is not covered by the base settings, so it is applied here
		// after them.
		setStateTextVisible(settings.isFilterInfoPaneVisible());
	}
	
	public RPTViewHeaderSettings getViewHeaderSettings(){
		RPTViewHeaderSettings settings = super.getViewHeaderSettings();
		
		// Adds the info pane flag to the settings object built by the base class.
		settings.setFilterInfoPaneVisible(isStateTextVisible());
		
		return settings;
	}
	
	@Override
	public void updateContent() {
		super.updateContent();
		//Text font is adjusted basing on header title font
		stateTextField_.setFont(getFontBasingOnTitle(getTitleFont()));
	}
	
	@Override
	public void removeMouseListener(MouseListener listener) {
		super.removeMouseListener(listener);
		if (stateTextField_ != null) {
			//the listener may also be registered on stateTextField_
			stateTextField_.removeMouseListener(listener);
		}
	}

	
	/**
	 * updateContent, updateActiveStatus and setStateTextVisible use stateTextField_ without a null
	 * check. Both fields are created before super.prepare() so that they already exist if it
	 * reaches those methods.
	 */
	@Override
	protected void prepare() {
		// create state text field
		stateTextField_ = new VNonEditableTextField(VNonEditableTextField.Style.LINE_BORDER)
		{
			private static final long serialVersionUID = 1L;
			// maximum size is limited to the fixed preferred size
			
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
			
			public Dimension getPreferredSize() {
				// The fixed 40x18 size, also returned as the maximum, stops layouts from
				// stretching the field.
				return new Dimension(40,18);
			}
		};
		
		buttonsPanel_ = new VStyledButtonContainer();
		((VStyledButtonContainer) buttonsPanel_).setStyle(VStyledButton.ButtonStyle.ROUNDED);
		super.prepare();
		
		setSettingsComponent(buttonsPanel_);
	}
	
	protected void updateActiveStatus(Color fontColor, Color backColor){
		super.updateActiveStatus(fontColor, backColor);
		stateTextField_.setForeground(fontColor);
		// The background is passed through getTransparentColor rather than used directly.
		stateTextField_.setBackground(getTransparentColor(backColor));
	}
	
	public void setStateTextVisible(boolean visible) {
		if (stateTextField_.isVisible() != visible) //ignore already set value
		{
			//if the state text field is part of the content component, its visibility 
			//is only changed while custom content is shown
			Component component = getContentComponent();
			boolean stateInContent = component != null && SwingUtilities.isDescendingFrom(stateTextField_, component);
			// If the field sits inside the content component and custom content is not shown, the
			// request is ignored and the field keeps its current visibility.
			if (!stateInContent || isCustomContentShown()) {
				stateTextField_.setVisible(visible);
				if (stateInContent) {
					//refresh the content component layout
					((JComponent)component).revalidate();
					component.repaint();
				}
			}
		}
	}

	public boolean isStateTextVisible() {
		Component component = getContentComponent();
		boolean stateInContent = component != null && SwingUtilities.isDescendingFrom(stateTextField_, component);
		// When the field is inside the content component, it counts as visible only if that
		// component is visible too.
		return stateTextField_.isVisible() && (!stateInContent || component.isVisible());
	}
	
	/**
	 * @return info pane which displays information state about view
	 */
	protected JTextField getStateTextField()
	{
		return stateTextField_;
	}
	/**
	 * @see RPTVViewHeader#getHidableHeaderComponentIDs()
	 */
	@Override
	protected String[] getHidableHeaderComponentIDs() {
		return ADVANCED_HIDABLE_COMP_IDS;
	}
	
	@Override
	protected void setHeaderComponentVisible(String headerCompId, boolean visible) {
		super.setHeaderComponentVisible(headerCompId, visible);
        // headerCompId must not be null. The base class handles the ID first, and "Live Updates"
        // is not handled here.
        if (headerCompId.equals(QUICK_BUTTONS_COMP_ID)){
            setSettingsVisible(visible);
        } else if (headerCompId.equals(FILTER_INFO_PANE_COMP_ID)) {
            setStateTextVisible(visible);
        }
    }
	
	@Override
	protected Boolean isHeaderComponentVisible(String headerCompId) {
		// The superclass answer wins. A null result means neither class knows the ID.
		Boolean res = super.isHeaderComponentVisible(headerCompId);
		if (res != null)
		{
			return res;
		}
        if (headerCompId.equals(QUICK_BUTTONS_COMP_ID)) {
			return isSettingsVisible();
		} else if (headerCompId.equals(FILTER_INFO_PANE_COMP_ID)) {
			return isStateTextVisible();
		}
		return null;
	}
	
	/**
	 * clean button panel and fill it with the given buttons
	 */
	protected void updateButtonsPanel(AbstractButton ... buttons){
		buttonsPanel_.removeAll();
		
		// A null array only clears the panel. The revalidate and repaint below re-lay out the
		// panel after the change.
		if(buttons != null){
			for(AbstractButton button : buttons){
				buttonsPanel_.add(button);
			}
		}
		
		buttonsPanel_.revalidate();
		buttonsPanel_.repaint();
	}
	
	protected static Font getFontBasingOnTitle(Font font) {
		// Only the family is taken from the title font. Style and size are always plain 11.
		return new Font(font.getFamily(),Font.PLAIN,11);
	}
}
