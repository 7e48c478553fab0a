package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VSpinEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits blinking settings: colors from VColorsPanel, an interval shown in seconds but exchanged in
 * milliseconds, and a zebra override flag.
 */
class VBlinkingPanel extends VColorsPanel {
	private static final long serialVersionUID = 1L;

	private static final int MILLIS_PER_SECOND = 1000;
	private static final int MAX_INTERVAL_SECONDS = 3;
	private VSpinEdit intervalSpinEdit;
	private JCheckBox overrideZebraCheckBox;

	/**
	 * Allows separate handling of ChangeEvents created during internal
	 * processing
	 */
	protected boolean updateIntervalAllowed_ = true;
	protected boolean updateTimeoutAllowed_ = true;

	private IObjectChangeListener intervalChangeListener;
	private IObjectChangeListener overrideZebraChangeListener;

	public VBlinkingPanel() {
		this(false);
	}

	public VBlinkingPanel(boolean showBorder) {
		super(showBorder);
	}

	@Override
	protected void init(JPanel panel) {
		super.init(panel);

		//-- Prepare interval spin editor --
		intervalSpinEdit = new VSpinEdit(true);
		intervalSpinEdit.setAllowNegative(false);
		intervalSpinEdit.getNumEditor().setHorizontalAlignment(
				SwingConstants.RIGHT);
		intervalSpinEdit.setMinValue(0d);
		intervalSpinEdit.setMaxValue(MAX_INTERVAL_SECONDS);
		intervalSpinEdit.setDelta(0.5d);
		//-- init with a sample value to find out default size of editor --
		double value = intervalSpinEdit.getValueAsDouble();
		// The editor is sized while showing 0.05 so its preferred width fits a two-decimal value.
		// The prior value is restored afterwards, and fixing preferred and minimum size stops the
		// layout from shrinking it.
		intervalSpinEdit.setValue(0.05d);
		Dimension prefSize = intervalSpinEdit.getPreferredSize();
		intervalSpinEdit.setPreferredSize(prefSize);
		intervalSpinEdit.setMinimumSize(prefSize);
		//-- restore value --
		intervalSpinEdit.setValue(value);
		intervalSpinEdit.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				intervalSliderChanged();
			}
		});

		//-- Prepare override zebra enabling check box --
		overrideZebraCheckBox = new JCheckBox("Override zebra settings",
				true);
		overrideZebraCheckBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
				overrideZebraCheckBoxChanged();
			}
		});
		
		//------------------------------------------------------------

		GridBagConstraints gc = new GridBagConstraints();
		// The interval row gets a lower vertical weight than the check box row (1.0), so most
		// extra height goes to the last row.
		gc.weighty = 0.55d; //-- Fix vertical size --
		gc.anchor = GridBagConstraints.WEST;
		gc.insets.top  = 5;
		panel.add(new JLabel("Interval (sec):"), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.insets.left = 5;
		panel.add(intervalSpinEdit, gc);
		gc.weighty = 1.0d;
		gc.insets.left = 0;
		panel.add(overrideZebraCheckBox, gc);
		
	}

	/**
	 * Sets blinking interval.
	 * 
	 * @param interval
	 *            interval in milliseconds. Range: from 0 ms to 3000 ms
	 */
	public void setBlinkingInterval(long interval) {
		// Clearing the flag while the value is set in code keeps intervalSliderChanged from
		// notifying the listener. The flag is set back once the value is applied.
		updateIntervalAllowed_ = false;
		// The interval is clamped to 0..3000 ms, matching MAX_INTERVAL_SECONDS. For example, 4500
		// becomes 3000 and is shown as 3.0 seconds.
		if(interval > 3000) interval = 3000;
		if(interval < 0 ) interval = 0;
		intervalSpinEdit.setValue(interval/(double)MILLIS_PER_SECOND);
		updateIntervalAllowed_ = true;
	}

	/**
	 * @return blinking interval in milliseconds
	 */
	public long getBlinkingInterval() {
		// The editor holds seconds, which are turned back into milliseconds and truncated: 1.5
		// gives 1500.
		return (long)(intervalSpinEdit.getDoubleValue()*MILLIS_PER_SECOND);
	}
	
	/**
	 * returns true if zebra settings need to be overridden. False otherwise.
	 */
	boolean getOverrideZebraSettings(){
		return overrideZebraCheckBox.isSelected();
	}
	
	/**
	 * Sets zebra override checkbox.
	 * 
	 * @param Zebra_Override
	 *            true to override zebra settings
	 */
	void setOverrideZebraSettings(boolean Zebra_Override) {
		overrideZebraCheckBox.setSelected(Zebra_Override);
	}

	@Override
	public void reset() {
		
		setForegroundColor(settings_.getDefaultBlinkingForeground());
		setBackgroundColor(settings_.getDefaultBlinkingBackground());
		setBlinkingInterval(settings_.getDefaultBlinkingInterval());
		setOverrideZebraSettings(settings_.getDefaultOverrideZebraSettings());
	}

	@Override
	public boolean isDefaultState() {
			
		// The panel is in its default state only when the interval, override flag and both colors
		// all equal the settings_ defaults. The interval is compared in milliseconds after the
		// round trip through seconds.
		return (getBlinkingInterval() == settings_
				.getDefaultBlinkingInterval() 
				&& getOverrideZebraSettings() == settings_.getDefaultOverrideZebraSettings()
				&& getForegroundColor().equals(settings_.getDefaultBlinkingForeground()))
						&& getBackgroundColor().equals(settings_.getDefaultBlinkingBackground());
	}

	/**
	 * Notifies the interval listener unless the change was made internally.
	 */
	protected void intervalSliderChanged() {
		if (updateIntervalAllowed_) {
			if (intervalChangeListener != null)
				intervalChangeListener.dataChanged(true);
		}
	}

	/**
	 * Notifies the override zebra listener.
	 */
	void overrideZebraCheckBoxChanged() {
			// This has no guard flag, unlike the interval, so setSelected from reset also notifies
			// the listener whenever the box state actually changes.
			if (overrideZebraChangeListener != null)
				overrideZebraChangeListener.dataChanged(true);
	}

	/**
	 * Sets listener that is notified when the blinking interval changes
	 * 
	 * @param listener
	 *            the change listener.
	 */
	public void setUpdateBlinkingIntervalListener(IObjectChangeListener listener) {
		intervalChangeListener = listener;
	}
	
	/**
	 * Sets listener that is notified when the zebra override check box changes
	 * 
	 * @param listener
	 *            the change listener.
	 */
	void setUpdateOverrideZebraListener(IObjectChangeListener listener) {
		overrideZebraChangeListener = listener;
	}
	
	/**
	 * @return true if the override zebra check box is enabled
	 */
	boolean isOverrideZebraButtonEnabled() {
		return overrideZebraCheckBox.isEnabled();
	}
	
	void setOverrideZebraButtonEnabled(boolean enabled) { 
		 overrideZebraCheckBox.setEnabled(enabled);
	}	
}
