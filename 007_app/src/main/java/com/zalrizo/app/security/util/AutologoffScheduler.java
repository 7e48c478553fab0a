package com.zalrizo.app.security.util;

import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * <p>Title: AutologoffScheduler</p>
 * <p>Description: Provides functionality to schedule application autologoff at specified time </p>
 */
public class AutologoffScheduler {

    /**
     * Mask for determination schedule time in 24-hours format
     */
    public static final String AUTOLOGOFF_SCHEDULE_TIME_24_FORMAT_MASK = "HH:mm:ss z";

    /**
     * Mask for determination schedule time in 12-hours format
     */
    public static final String AUTOLOGOFF_SCHEDULE_TIME_12_FORMAT_MASK = "hh:mm:ss a z";

    /**
     * Mask for determination schedule time in 24-hours format without time zone
     */
    public static final String AUTOLOGOFF_SCHEDULE_TIME_24_WO_TIMEZONE_FORMAT_MASK = "HH:mm:ss";

    /**
     * Mask for determination schedule time in 12-hours format without time zone
     */
    public static final String AUTOLOGOFF_SCHEDULE_TIME_12_WO_TIMEZONE_FORMAT_MASK = "hh:mm:ss a";

    /**
     * Time zone for calculate offsets
     */
    private static final TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");

    /**
     * Timer for schedule logoff task
     */
    private static Timer timer;

    /**
     * Logoff schedule time in format "HH:mm:ss z" or "hh:mm:ss a z"
     */
    private static String scheduledTime;

    /**
     * 24-hours or 12-hours format of schedule time
     */
    private static boolean use24HourFormat;

    /**
     * Time format for 24-hours timer format
     */
    private static SimpleDateFormat format24Hour;

    /**
     * Time format for 12-hours timer format
     */
    private static SimpleDateFormat format12Hour;

    /**
     * Flag that indicated that workspace should be autosaved on autologoff
     */
    private static boolean saveWorkspaceOnLogoff;

    /**
     * It schedules autologoff task
     *
     * @param scheduledTime schedule time in format "HH:mm:ss z" or "hh:mm:ss a z"
     * @param use24HourFormat 24-hours or 12-hours format of schedule time
     * @param saveWorkspaceOnLogoff weather workspace should be automatically saved when autologoff performed
     */
    public static synchronized void scheduleTask(String scheduledTime, boolean use24HourFormat,
		    boolean saveWorkspaceOnLogoff) {
	GlobalSystem.getLogFacility().debug().write("Try to schedule automatically logoff at : " + scheduledTime);

	// Checked before parsing, so a null time gives NullPointerException rather than an error from
	// the parser.
	if (scheduledTime == null) {
	    throw new NullPointerException();
	}

	// Validated before cancelTask, so an invalid time leaves any existing schedule running.
	if (!isValidScheduleTime(scheduledTime, use24HourFormat)) {
	    throw new IllegalArgumentException("Incorrect schedule time : " + scheduledTime);
	}

	// cancelTask clears scheduledTime and use24HourFormat, so the fields are assigned only after
	// it.
	cancelTask();

	AutologoffScheduler.scheduledTime = scheduledTime;
	AutologoffScheduler.saveWorkspaceOnLogoff = saveWorkspaceOnLogoff;
	AutologoffScheduler.use24HourFormat = use24HourFormat;
	try {
	    // On a parse failure the fields are already updated, but no timer is created; the error is
	    // only logged.
	    long scheduleTime = getScheduleDeltaInMillis(System.currentTimeMillis(), scheduledTime, use24HourFormat);
	    // A new Timer is created each time because cancelTask cancels the old one, and a cancelled
	    // Timer cannot schedule again.
	    timer = new Timer();
	    timer.schedule(new AutoLogoffTimerTask(), scheduleTime);
	    GlobalSystem.getLogFacility().debug().write(
			    "Automatically logoff scheduled with delay : " + formatDuration(scheduleTime));
	} catch (ParseException e) {
	    GlobalSystem.getLogFacility().error().write(e);
	}
    }

    /**
     * It schedules task again
     *
     * @return <code>true</code> if task rescheduled successfully and <code>false</code> otherwise
     */
    public static synchronized boolean rescheduleTask() {
	// cancelTask nulls scheduledTime, so a cancelled schedule is never revived here.
	if (scheduledTime != null) {
	    scheduleTask(scheduledTime, use24HourFormat, saveWorkspaceOnLogoff);
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Checks if schedule time string valid or not
     *
     * @param scheduledTime schedule time string
     * @param use24HourFormat <code>true</code> if schedule time in 24-hours format or <code>false</code> otherwise (in 12-hours)
     * @return <code>true</code> if schedule time string valid or <code>false</code> otherwise
     */
    public static synchronized boolean isValidScheduleTime(String scheduledTime, boolean use24HourFormat) {
	try {
	    // Valid means the start of the string parses with the mask, zone included. For example,
	    // "17:30:00 GMT" is valid in 24-hour mode.
	    getDateFormat(use24HourFormat).parse(scheduledTime);
	    return true;
	} catch (ParseException e) {
	    // do nothing
	}
	return false;
    }

    /**
     * Cancels current schedule task if it exists
     *
     * @return <code>true</code> if task canceled successfully or <code>false</code> otherwise
     */
    public static synchronized boolean cancelTask() {
	// The old value is kept only for the log messages below. The result is true only when a timer
	// existed.
	String schTime = scheduledTime;
	scheduledTime = null;
	use24HourFormat = false;
	if (timer != null) {
	    GlobalSystem.getLogFacility().debug().write("Try to cancel previous scheduler : " + schTime);
	    timer.cancel();
	    timer = null;
	    GlobalSystem.getLogFacility().debug().write("Pevious scheduler : " + schTime + " canceled");
	    return true;
	}
	return false;
    }

    /**
     * Formats time interval into string
     *
     * @param duration time in milliseconds
     * @return formatted duration string
     */
    private static String formatDuration(long duration) {
	StringBuilder builder = new StringBuilder();

	// Example: 3723500 ms is 3723 s, giving 1h:2m:3s. Leftover milliseconds are dropped, and hours
	// are not capped.
	long s = duration / 1000; // seconds

	long secondsPart = s % 60;

	long m = s % (60 * 60) / (60);

	long h = s / (60 * 60);

	builder.append(h).append("h:").append(m).append("m:").append(secondsPart).append("s");

	return builder.toString();
    }

    /**
     * It chech given time and calculates time offset between current time moment and schedule time.
     * If current time greater than schedule time, calculates time offset between current time moment and next day schedule time.
     *
     * @param currentTime current time
     * @param scheduledTime schedule time string
     * @param use24HourFormat <code>true</code> if schedule time in 24-hours format or <code>false</code> otherwise (in 12-hours)
     * @return time offset in milliseconds between current time moment and schedule time
     * @throws ParseException if scheduledTime cannot be parsed
     */
    public static synchronized long getScheduleDeltaInMillis(long currentTime, String scheduledTime, boolean use24HourFormat) throws ParseException {
	SimpleDateFormat dFormat = getDateFormat(use24HourFormat);
	Calendar scheduleCal = Calendar.getInstance(gmtTimeZone);
	// The zone in the string is applied while parsing. For example, "10:00:00 GMT+02:00" becomes
	// 08:00 GMT. Only hour, minute and second are kept.
	scheduleCal.setTime(dFormat.parse(scheduledTime));
	Calendar currentCal = Calendar.getInstance(gmtTimeZone);
	currentCal.setTimeInMillis(currentTime);
	int hours = scheduleCal.get(Calendar.HOUR_OF_DAY);
	int minuts = scheduleCal.get(Calendar.MINUTE);
	int seconds = scheduleCal.get(Calendar.SECOND);
	// Today's GMT date combined with the scheduled GMT time of day, with milliseconds zeroed.
	currentCal.set(Calendar.HOUR_OF_DAY, hours);
	currentCal.set(Calendar.MINUTE, minuts);
	currentCal.set(Calendar.SECOND, seconds);
	currentCal.set(Calendar.MILLISECOND, 0);
	// A moment at or before now moves to the next day, so the delay is always in (0, 24h].
	// Example: at 23:00 GMT, a 01:00 GMT schedule gives 2 h.
	if (currentCal.getTimeInMillis() <= currentTime) {
	    currentCal.add(Calendar.HOUR_OF_DAY, 24);
	}
	return currentCal.getTimeInMillis() - currentTime;
    }

    /**
     * Provides access to time format object for 12-hours and 24-hours schedule time formats respectively
     *
     * @param use24HourFormat <code>true</code> if schedule time in 24-hours format or <code>false</code> otherwise (in 12-hours)
     * @return date format
     */
    private static synchronized SimpleDateFormat getDateFormat(boolean use24HourFormat) {
	// One format is cached per mode and reused. SimpleDateFormat is not thread-safe, so callers
	// here are static synchronized methods sharing the class lock.
	if (use24HourFormat) {
	    if (format24Hour == null) {
			format24Hour = createDateFormat(use24HourFormat);
	    }
	    return format24Hour;
	} else {
	    if (format12Hour == null) {
			format12Hour = createDateFormat(use24HourFormat);
		}
	    return format12Hour;
	}
    }
    
    /**
     * Creates and returns new {@link SimpleDateFormat} object.
     * 
     * @param 	format24hour
     * 			Time format.
     * 
     * @return SimpleDateFormat object.
     */
    public static SimpleDateFormat createDateFormat(boolean format24hour){
    	SimpleDateFormat sdf = new SimpleDateFormat(
			    (format24hour ? AUTOLOGOFF_SCHEDULE_TIME_24_FORMAT_MASK : AUTOLOGOFF_SCHEDULE_TIME_12_FORMAT_MASK));
    	// The format works in GMT, matching the GMT calendars used in getScheduleDeltaInMillis.
    	sdf.setTimeZone(gmtTimeZone);
    	return sdf;
    }

    /**
     * Task that show's animated confirmation message and performs application logoff
     */
    private static class AutoLogoffTimerTask extends TimerTask {
	/**
	 * Implemented method that executed when timer exhausted, it shows confirmation message for logoff
	 */
	@Override
	public void run() {
	    // The timer thread only posts the work; the dialog is built and shown on the Swing event
	    // thread.
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			String title = "Scheduled Log Off";
			String yesOptionName = "Yes";
			String noOptionName = "No";

			GlobalSystem.getLogFacility().debug().write("Show auto log off message.");

			VFrame parent = VFrame.getTopmostFrame();
			JOptionPane pane;
			JDialog dialog;
			Thread controller;

			JButton buttonYes = new JButton(yesOptionName + " (60)");
			JButton buttonNo = new JButton(noOptionName);
			// Both buttons get the size of "Yes (60)", so the countdown text fits.
			buttonNo.setPreferredSize(buttonYes.getPreferredSize());

			pane = new JOptionPane("System will log off. Proceed to log off?", JOptionPane.WARNING_MESSAGE,
							JOptionPane.DEFAULT_OPTION, null, new Object[] {buttonYes, buttonNo});

			dialog = pane.createDialog(parent, title);
			// Modal, so setVisible(true) below blocks until a value is set. Setting the pane's
			// value hides a dialog made by createDialog.
			dialog.setModal(true);

			buttonYes.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent actionEvent) {
								pane.setValue(buttonYes);
								dialog.setVisible(false);
							}
						});

			buttonNo.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent actionEvent) {
								pane.setValue(buttonNo);
								dialog.setVisible(false);
							}
						});

			// Relabels Yes every second, then sets Yes as the pane's value, which hides the dialog
			// and proceeds to log off.
			controller = createControllerTask(pane, 60, 1000, buttonYes, yesOptionName);
			controller.start();

			dialog.setVisible(true);

			dialog.dispose();

			// Any value other than the Yes button, including closing the window, is treated as No.
			if (pane.getValue() != null && pane.getValue().equals(buttonYes)) {
			    GlobalSystem.getLogFacility().debug().write("Auto logoff confirmed, exit.");

			    if (saveWorkspaceOnLogoff)
				RPTWorkspaceManager.getInstance().saveCurrentWorkspace(true);

			    //log off
			    GlobalSystem.uninitialize();
			    // The workspace is saved first when enabled. The JVM then exits after GlobalSystem
			    // is uninitialized.
			    System.exit(0);
			} else {
			    GlobalSystem.getLogFacility().debug().write("Auto logoff canceled, reschedule.");
			    controller.interrupt();

			    // The scheduled time of day has already passed, so this schedules the same time on
			    // the next day.
			    rescheduleTask();
			}
		    }
		});
	}
    }

    /**
     * Creates controller task for change autologoff options text in real time
     *
     * @param pane used {@link JOptionPane}
     * @param time time period in seconds; not used, the countdown always starts at 59
     * @param period time period in time measurable units
     * @param yesOption option button
     * @param yesOptionName name of option
     * @return creates thread task that will manipulate option text
     */
    public static Thread createControllerTask(final JOptionPane pane, final int time, final int period, final JButton yesOption, final String yesOptionName) {
	return new Thread() {
		public void run() {
		    try {
			sleep(period);
		    } catch (InterruptedException ie) {
			// do nothing
		    }

		    // The button starts at 60. After the first sleep it counts 59 down to 1, about 60
		    // seconds in all.
		    int i = 59;

		    while (i > 0) {
				final String newName = yesOptionName + " (" + i + ")";

				try {
				    SwingUtilities.invokeLater(new Runnable() {
						    public void run() {
							yesOption.setText(newName);
						    }
					    });

				    sleep(period);
					i--;
				} catch (InterruptedException ie) {
					break;
				}
			    }

		    if (!isInterrupted()) {
			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
					    pane.setValue(yesOption);
					}
				    });
		    }
		}
	};
    }

    /**
     * Returns time format mask without time zone
     */
    public static String getTimeMask(boolean use24HourFormat) {
	if (use24HourFormat) {
	    return AUTOLOGOFF_SCHEDULE_TIME_24_WO_TIMEZONE_FORMAT_MASK;
	} else {
	    return AUTOLOGOFF_SCHEDULE_TIME_12_WO_TIMEZONE_FORMAT_MASK;
	}
    }

    public static void main(String[] args) {
	try {
	    UIManager.setLookAndFeel(new WindowsLookAndFeel());
	} catch (UnsupportedLookAndFeelException ulfe) {
	    //do nothing
	}

	// Runs the task directly on a new thread, showing the dialog at once with no timer. Choosing
	// Yes exits the JVM.
	new Thread(new AutoLogoffTimerTask()).start();
    }
}
