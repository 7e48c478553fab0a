/*
 * A toggle button that flips between shown and hidden on each click, labelled ">>>" when hidden
 * and "<<<" when shown. On each real transition after construction it calls the subclass hooks
 * hideComponent or showComponent.
 */
package com.zalrizo.view;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public abstract class VHideShowButton extends JToggleButton
{
    private static final long serialVersionUID = 1L;
    
	public static final int CONDITION_HIDDEN = 0;
	public static final int CONDITION_SHOWN  = 1;

	private static final String hideLabel = ">>>";
	private static final String showLabel = "<<<";
	
	/**
	 * -1 matches neither condition, so the constructor's setCondition always sets the label and
	 * selection, while the -1 check keeps the hooks from running during construction.
	 */
	private int condition = -1; // Initial dummy value to preserve proper setCondition
	
	public VHideShowButton()
	{
		this(CONDITION_SHOWN);
	}
	
	public VHideShowButton(int initialCondition)
	{
		super();
		setFocusable(false);
		setMargin(new Insets(0, 3, 0, 3));
		setRequestFocusEnabled(false);
		setFont(getFont().deriveFont(9.0f));
		setVerticalTextPosition(SwingConstants.CENTER);

		setCondition(initialCondition);
		
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				toggleCondition();
			}
		});
	}
	
	public int getCondition()
	{
		return condition;
	}
	
	public void setCondition(int newCondition)
	{
		if(condition != newCondition)
		{
			// Any value other than CONDITION_HIDDEN is treated as shown.
			if(newCondition == CONDITION_HIDDEN)
			{
				setText(hideLabel);
				if(condition != -1)
					hideComponent();
			}
			else
			{
				setText(showLabel);
				if(condition != -1)
					showComponent();
			}
			condition = newCondition;
			setSelected(newCondition == CONDITION_SHOWN);
		}
	}
	
	protected abstract void showComponent();
	protected abstract void hideComponent();
	
	private void toggleCondition()
	{
		// From any state other than shown, a click moves to shown.
		if(condition == CONDITION_SHOWN)
			setCondition(CONDITION_HIDDEN);
		else
			setCondition(CONDITION_SHOWN);
	}
}
