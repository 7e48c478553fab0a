/*
 * Container spec for up/down views that adds colours and texts for the alert and no-alert states,
 * plus an optional sound file name. The constructor replaces null arguments with defaults, so
 * every field except soundFileName ends up non-null. With no child specs given, the children are
 * the default specs of every registered up/down metadata.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.List;

/**
 * View container up/down status view holds view specs
 * for status views for container. 
 *
 */
public class UpDownStatusViewContainerSpec  extends StatusViewContainerSpec<IUpDownStatusViewSpec> {
	
	/**
	 * By default alerts show yellow on red, and the no-alert state shows the system window border
	 * colour on green.
	 */
	private static final Color defaultFgAlertsColor = Color.YELLOW; 
	
	private static final Color defaultBgAlertsColor = Color.RED; 
	
	private static final Color defaultFgNoAlertsColor = SystemColor.windowBorder;
	
	private static final Color defaultBgNoAlertsColor = Color.GREEN; 
	
	private static final String defaultAlertsText = "Status";
	
	private static final String defaultNoAlertsText = "OK";

	private Color bgNoAlertsColor;

	private Color bgAlertsColor;

	private Color fgAlertsColor;

	private Color fgNoAlertsColor;

	private String alertsText;

	private String noAlertsText;

	private String soundFileName;

	public UpDownStatusViewContainerSpec(String type) {
		// Everything is set to its default, including the child specs built from the registry.
		this(null, null, null, null, null, null, null, null, type);
	}

	public UpDownStatusViewContainerSpec(IUpDownStatusViewSpec[] viewSpecs,
			Color fgNoAlertsColor, Color fgAlertsColor, Color bgNoAlertsColor,
			Color bgAlertsColor, String noAlertsText, String alertsText,
			String soundFileName, String type) {
		super(viewSpecs, type);
		this.bgNoAlertsColor = bgNoAlertsColor == null ? defaultBgNoAlertsColor : bgNoAlertsColor; 
		this.bgAlertsColor = bgAlertsColor == null ? defaultBgAlertsColor : bgAlertsColor;
		this.fgAlertsColor = fgAlertsColor == null ? defaultFgAlertsColor : fgAlertsColor; 
		this.fgNoAlertsColor = fgNoAlertsColor == null ? defaultFgNoAlertsColor : fgNoAlertsColor;
		this.noAlertsText = noAlertsText == null ? defaultNoAlertsText : noAlertsText;
		this.alertsText = alertsText == null ? defaultAlertsText : alertsText;
		// Stays null unless it is passed in or set later; it is the only field with a setter.
		this.soundFileName = soundFileName;
	}

	public Color getBgNoAlertsColor() {
		return bgNoAlertsColor;
	}
	
	public Color getFgAlertsColor() {
		return fgAlertsColor;
	}
	
	public Color getFgNoAlertsColor() {
		return fgNoAlertsColor;
	}


	public Color getBgAlertsColor() {
		return bgAlertsColor;
	}

	public String getAlertsText() {
		return alertsText;
	}

	public String getNoAlertsText() {
		return noAlertsText;
	}

	public String getSoundFileName() {
		return soundFileName;
	}

	public void setSoundFileName(String soundFileName) {
		this.soundFileName = soundFileName;
	}

	/**
	 * super.equals has already checked that obj is an instance of this runtime class, so the casts
	 * hold. The colours and texts can use equals directly because they are never null, and the
	 * sound file name, which may be null, goes through UtilityFunctions.eq.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj) 
			&& this.bgNoAlertsColor.equals(((UpDownStatusViewContainerSpec)obj).getBgNoAlertsColor())
			&& this.bgAlertsColor.equals(((UpDownStatusViewContainerSpec)obj).getBgAlertsColor())
			&& this.fgNoAlertsColor.equals(((UpDownStatusViewContainerSpec)obj).getFgNoAlertsColor())
			&& this.fgAlertsColor.equals(((UpDownStatusViewContainerSpec)obj).getFgAlertsColor())
			&& this.alertsText.equals(((UpDownStatusViewContainerSpec)obj).getAlertsText())
			&& this.noAlertsText.equals(((UpDownStatusViewContainerSpec)obj).getNoAlertsText())
			&& UtilityFunctions.eq(this.soundFileName, 
					((UpDownStatusViewContainerSpec)obj).getSoundFileName());
	}

	/**
	 * Runs from the superclass constructor. Each up/down key's registered metadata supplies its
	 * default spec, cast to IUpDownStatusViewSpec.
	 */
	protected IUpDownStatusViewSpec[] createDefaultSpecs() {
		List<IUpDownStatusViewSpec> specs = new ArrayList<IUpDownStatusViewSpec>();
			for (String type : getDefaultMetaDataTypes()) {
				specs.add((IUpDownStatusViewSpec) StatusViewMetaDataRegistry
					.getInstance().getStatusViewMetaData(type).getDefaultSpec());
		}
		return specs.toArray(new IUpDownStatusViewSpec[specs.size()]);
	}

	/**
	 * The keys come from a HashMap, so the order of the default child specs is not fixed.
	 */
	protected String[] getDefaultMetaDataTypes() {
		return StatusViewMetaDataRegistry.getInstance().getUpDownMetaDataKeys();
	}
}
