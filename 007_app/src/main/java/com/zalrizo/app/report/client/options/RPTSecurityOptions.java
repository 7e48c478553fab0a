/*
 * Holds the automatic logoff settings in one shared instance. It reads them from, and writes them
 * to, the "SecurityOptions" part of an XML options document, and starts or stops
 * AutologoffScheduler to match. load and setAutologoffParams both schedule the logoff task when
 * the schedule is enabled, and setAutologoffParams also cancels it when disabled. The getters
 * return whatever values were last loaded or set.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.app.security.util.AutologoffScheduler;
import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

public class RPTSecurityOptions implements IRPTOptions
{
	/**
	 * getInstance creates this on first use. uninitialize clears it, so the next getInstance call
	 * builds a fresh object with default Java field values.
	 */
	private static RPTSecurityOptions instance = null;
	
	public static final String OPTION_NAME = "SecurityOptions";
	 
	private static final String SCHEDULE_TIME_KEY = "autologoffScheduleTime";
	private static final String SCHEDULE_ENABLED_KEY = "autologoffScheduleEnabled";
	private static final String USE_24_HOURS_FORMAT_KEY = "autologoffUse24HoursFormat";
	private static final String TIME_ZONE_ID_KEY = "autologoffTimeZoneId";
	private static final String SAVE_SETTINGS_ON_LOGOFF_KEY = "saveSettingsOnLogoff";
	
	
	private String scheduleTime;
	private boolean scheduleEnabled;
	/**
	 * This is false on a fresh instance, while load defaults it to true when the attribute is
	 * absent.
	 */
	private boolean use24HoursFormat;
	private String timeZoneId;
	private boolean saveSettingsOnLogoff;
	
	private RPTSecurityOptions()
	{		
	}
	
	
	public static RPTSecurityOptions getInstance()
	{
		if(instance == null)
			instance = new RPTSecurityOptions();
		return instance;
	}
	
	@Override
	public void uninitialize()
	{
		instance = null;
	}
	
	@Override
	public void load(XMLData options)
	{
		// A null document or a missing "SecurityOptions" part leaves every field as it was.
		if(options != null)
		{
			XMLData securityOptions = options.getDocumentPart(OPTION_NAME);
			if (securityOptions != null)
			{
				scheduleEnabled = securityOptions.getAttributeBooleanValue(SCHEDULE_ENABLED_KEY, false);
				scheduleTime = securityOptions.getAttributeStringValue(SCHEDULE_TIME_KEY, "");				
				use24HoursFormat = securityOptions.getAttributeBooleanValue(USE_24_HOURS_FORMAT_KEY, true);
				timeZoneId = securityOptions.getAttributeStringValue(TIME_ZONE_ID_KEY, "<local>");
				saveSettingsOnLogoff = securityOptions.getAttributeBooleanValue(SAVE_SETTINGS_ON_LOGOFF_KEY, false);

				// An enabled schedule is only started if the scheduler accepts the time in the
				// chosen 12- or 24-hour format. A blank time gets its own error log. A rejected
				// time is logged and the enabled flag is cleared, so a later save writes the
				// schedule as disabled.
				if(scheduleEnabled)
				{
					if(scheduleTime == null || scheduleTime.trim().isEmpty())
					{
						GlobalSystem.getLogFacility().error().write("Error to schedule automatic logoff. Empty schedule time.");
						scheduleEnabled = false;
					}

					if(!AutologoffScheduler.isValidScheduleTime(scheduleTime, use24HoursFormat))
					{
						GlobalSystem.getLogFacility().error().write("Error to schedule automatic logoff. Incorrect schedule time : " + scheduleTime);
						scheduleEnabled = false;
					}
					else
						AutologoffScheduler.scheduleTask(scheduleTime, use24HoursFormat, saveSettingsOnLogoff);
				}
			}
		}
	}
	
	@Override
	public void save(XMLData options)
	{
		// Null strings are written as "" so that every attribute is present. The part is added to
		// the given document, which must be non-null.
		XMLData securityOptions = XMLData.newInstance(OPTION_NAME);			
		securityOptions.setAttributeValue(SCHEDULE_TIME_KEY, scheduleTime == null ? "" : scheduleTime);
		securityOptions.setAttributeValue(SCHEDULE_ENABLED_KEY, Boolean.toString(scheduleEnabled));
		securityOptions.setAttributeValue(USE_24_HOURS_FORMAT_KEY, Boolean.toString(use24HoursFormat));
		securityOptions.setAttributeValue(TIME_ZONE_ID_KEY, timeZoneId == null ? "" : timeZoneId);
		securityOptions.setAttributeValue(SAVE_SETTINGS_ON_LOGOFF_KEY, saveSettingsOnLogoff);		
		
		options.addData(securityOptions);
	}
	
	
	
	public String getAutologoffScheduleTime()
	{
		return scheduleTime;
	}

	public boolean isAutologoffScheduleEnabled()
	{
		return scheduleEnabled;
	}

	public boolean shouldUse24HoursFormat()
	{
		return use24HoursFormat;
	}

	public String getTimeZoneId()
	{
		return timeZoneId;
	}
	
	/**
	 * Replaces all five settings, then restarts the logoff task if enabled or cancels it if not.
	 * Unlike load, the time is not validated here before scheduling.
	 */
	public void setAutologoffParams(boolean enabled, String time, String tz, boolean use24Hours, boolean saveSettingsOnLogoff)
	{
		scheduleTime = time;
		scheduleEnabled = enabled;
		use24HoursFormat = use24Hours;
		timeZoneId = tz;
		this.saveSettingsOnLogoff = saveSettingsOnLogoff;
		
		if(scheduleEnabled)
			AutologoffScheduler.scheduleTask(scheduleTime, use24HoursFormat, this.saveSettingsOnLogoff); // restart timer
		else 
			AutologoffScheduler.cancelTask(); // try to cancel	
	}
	
	public boolean shouldSaveSettingsOnLogoff()
	{
		return saveSettingsOnLogoff;
	}

}
