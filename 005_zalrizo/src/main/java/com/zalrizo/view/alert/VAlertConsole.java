/*
 * Collects incoming alerts into a shared table model and drives the single alert console window,
 * popup notifications, sounds, email and bring-to-front behaviour around them. processAlert may
 * open a confirmation dialog, lazily starts an event queue, and posts an AlertEvent when the alert
 * is meant for the console, for an enabled popup, or names its own sound. The
 * BufferedAlertEventDispatcher handles each queued event at once: it applies suppress filters,
 * plays a sound, shows or defers a popup, sends email, and buffers console alerts in a
 * synchronized list. A Swing timer drains that buffer in bulk into addAlertInfos, which coalesces
 * duplicates, adds rows and trims them to the row limit. Most behaviour is steered by static
 * settings written through static setters, and the console itself is a lazily created singleton
 * built on the event dispatch thread.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.bufevents.email.PlainMailEvent;
import com.zalrizo.view.SoundPlayer;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VInternalFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.html.HTMLUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Singleton frame that owns the AlertDataModel shared by its built-in viewer and by every
 * externally registered VTableAlertViewer, and that implements the alert intake used by the rest
 * of the program.
 */
public class VAlertConsole extends VSDIFrame implements IAlertProcessor
{
	private static final long serialVersionUID = 1L;

	private static final String ALERT_CONSOLE_TITLE = "Alert Console";

	private static final String BULB_ICON_PATH = "classpath://com/zalrizo/view/alert/images/Bulb.png";

	private static final String ALWAYS_ON_TOP_OPTION_KEY = "_alwaysOnTopOption";

	private static final String CLEAR_ON_CLOSE_OPTION_KEY = "_clearOnClose";

	private static final String ROW_LIMIT_OPTION_KEY = "_rowLimitOption";

	/**
	 * Used by normalizePattern to collapse runs of two or more asterisks into one before wildcard
	 * matching, so "Order***Rejected" becomes "Order*Rejected".
	 */
	private static final Pattern MULTIPLE_ASTERISKS_PATTERN = Pattern.compile("\\*{2,}");

	/**
	 * Fractions of the screen used by getDefaultSize; on a 1920x1080 screen they give 1344x648.
	 */
	private static final double DEFAULT_WIDTH_RATIO = 0.70;
	private static final double DEFAULT_HEIGHT_RATIO = 0.60;

	/**
	 * Number of timed toFront retries made by bringToFrontTimer after a deferred bring-to-front.
	 */
	protected static final int BRING_TO_FRONT_ATTEMPT_COUNT = 3;

	/**
	 * Period in milliseconds shared by the top-state watcher timer and the bring-to-front retry
	 * timer, also used as their initial delay.
	 */
	protected static final int STATE_CHECKING_INTERVAL = 500;

	/**
	 * Shared 12-hour time formatter; the static initializer sets its time zone to the program's
	 * local zone.
	 */
	public static final DateFormat TIME_FORMATTER = new SimpleDateFormat("hh:mm:ss aaa");

	/**
	 * Starting delay of the alert buffer timer, read from the system property
	 * initialAlertsBufferDelayMillis with 500 as default.
	 */
	public static final int InitialAlertsBufferDelayMillis_ = Integer.getInteger("initialAlertsBufferDelayMillis",
			500);

	/**
	 * With the two constants below, each full 1000 model rows adds 10 ms to the buffer delay, and
	 * the result is capped at 2000 ms.
	 */
	public static final int PROGRESSIVE_ALERTS_BUFFER_DELTA_ALERTS = 1000;

	public static final int PROGRESSIVE_ALERTS_BUFFER_DELTA_MS = 10;

	public static final int PROGRESSIVE_ALERTS_BUFFER_MAX_DELAY_MS = 2000;

	private static final int NOTIFICATION_WIDTH = 275;
	private static final int NOTIFICATION_HEIGHT = 65;

	/**
	 * Written only on the event dispatch thread by getInstance; volatile so other threads see the
	 * finished instance.
	 */
	private static volatile VAlertConsole instance;

	/**
	 * Gates popups twice: processAlert does not queue a popup-only alert when this is false, and
	 * dispatchEvent does not show a popup for it.
	 */
	static boolean PopupEnabled_;

	///////////////////////////////////
	// Global popup setting
	///////////////////////////////////
	private static boolean showNotificationsOutsideOfActiveWindow;
	/**
	 * Passed as the duration argument to every notificationDialog.start call, both for real alerts
	 * and for the "new alerts" notice.
	 */
	private static int popupDurationMillis = 5000;

	// transparency percentage
	private static int popupTransparencyPct = 7;
	/**
	 * Transparency and fade settings are read at dispatch time, so changes affect the next popup
	 * only.
	 */
	private static boolean disableFadeEffect = false;
	///////////////////////////////////

	private static boolean bringToFront = false;
	private static boolean bringToFrontOnlyForUrgentAlert = false;

	/**
	 * Sound file names keyed by alert type, consulted only when an alert's spec names no sound;
	 * reads and writes hold the class lock.
	 */
	private static Map<Object, String> defaultSounds;

	// Global email addresses
	static String EmailAddress_;
	/**
	 * Global fallback addresses used for every dispatched alert whose spec does not fully override
	 * them; a null EmailAddress_ disables this fallback.
	 */
	static String FromEmailAddress_;

	private JCheckBox alwaysOnTopCheckBox;
	private JCheckBox clearOnCloseCheckBox;

	private AlertDataModel dataModel;
	private VTableAlertViewer alertViewer;

	/**
	 * External viewers that share dataModel; while this set is non-empty the built-in viewer is
	 * taken out of exclusive mode.
	 */
	private Set<VTableAlertViewer> viewers = new HashSet<VTableAlertViewer>();

	private HierarchyListener hierarchyListener;

	private Timer bringToFrontTimer;

	private Timer topStateTimer;

	/**
	 * True after the top-state timer pushed the console behind a foreign modal dialog, so the next
	 * tick without a modal dialog knows to raise it again.
	 */
	private boolean sentToBack;

	private SoundPlayer soundPlayer;

	private EventQueue<AlertEvent> eventQueue;

	// alert console will have the only one notification dialog
	private VTransparentNotificationDialog notificationDialog;

	/**
	 * Set while the "new alerts" notice is pending or showing, so further alerts during that time
	 * arm no extra stop listener.
	 */
	private boolean stopRequested;

	/**
	 * Alert currently shown in the popup; the react and remove listeners read it when clicked, and
	 * null means the popup shows the generic notice.
	 */
	private IAlert currentAlert;

	private static boolean useTransparentScrollBars;

	/**
	 * Maximum number of model rows kept; 0 means no limit because adjustRowCountIfNeeded trims
	 * only when it is positive.
	 */
	private static int rowLimit;

	private static boolean findRecordTab = true;

	/**
	 * Row limit resolution: a stored preference wins; the -1 default means none was stored and the
	 * view system's history size is used; if neither source is initialized the limit stays 0, i.e.
	 * unlimited.
	 */
	static
	{
		rowLimit = 0;
		TIME_FORMATTER.setTimeZone(GlobalSystem.getLocalTimeZone());
		if (UserPreferences.isInitialized())
		{
			rowLimit = UserPreferences.getInstance().getInt(ALERT_CONSOLE_TITLE + ROW_LIMIT_OPTION_KEY, -1);
		}
		if (rowLimit < 0 && ViewSystem.isInitialized())
		{
			rowLimit = ViewSystem.getAlertConsoleHistorySize();
		}
	}

	/**
	 * Reached only through getInstance, which runs it on the event dispatch thread.
	 */
	private VAlertConsole()
	{
		prepare();
	}

	public static void initializeFrame()
	{
		getInstance();
	}

	/**
	 * Off the event dispatch thread this re-enters itself through invokeAndWait so construction
	 * happens on that thread; if that call fails or is interrupted the error is logged and the
	 * returned value can still be null.
	 */
	public static VAlertConsole getInstance()
	{
		if (instance == null)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				instance = new VAlertConsole();
			}
			else
			{
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							instance = VAlertConsole.getInstance();
						}
					});
				}
				catch (InvocationTargetException e)
				{
					GlobalSystem.getLogFacility().error().write(e.getTargetException());
				}
				catch (InterruptedException e)
				{
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		}

		return instance;
	}

	public static boolean isInitialized()
	{
		return instance != null;
	}

	/**
	 * Prefixes the inherited key with the title so stored window settings are kept apart from
	 * other frames of the same base type.
	 */
	protected String getStorableKey()
	{
		return getTitle() + "_" + super.getStorableKey();
	}

	/**
	 * Any non-positive value becomes 0 (no limit), so -5 and 0 both store 0. When the console
	 * exists the new limit is applied on the event dispatch thread and rows are trimmed at once;
	 * the value is also saved under the same preference key the static initializer reads.
	 */
	public static void setRowLimit(int rowLimit)
	{
		final int adjustedValue = rowLimit <= 0 ? 0 : rowLimit;

		if (isInitialized())
		{
			invokeInEDT(new Runnable()
			{
				public void run()
				{
					VAlertConsole.rowLimit = adjustedValue;
					VAlertConsole.getInstance().adjustRowCountIfNeeded();
				}
			});
		}
		else
		{
			VAlertConsole.rowLimit = adjustedValue;
		}

		if (UserPreferences.isInitialized())
		{
			UserPreferences.getInstance().putInt(ALERT_CONSOLE_TITLE + ROW_LIMIT_OPTION_KEY, adjustedValue);
		}
	}

	public static int getRowLimit()
	{
		return rowLimit;
	}
	
	public static boolean getFindRecordTab()
	{
		return findRecordTab;
	}

	public static void setFindRecordTab(boolean findRecordtab)
	{
		VAlertConsole.findRecordTab = findRecordtab;
	}

	public static void setEmailAddress(String emailAddress)
	{
		EmailAddress_ = emailAddress;
	}

	public static void setFromEmailAddress(String emailAddress)
	{
		FromEmailAddress_ = emailAddress;
	}

	public static void setPopupEnabled(boolean enabled)
	{
		PopupEnabled_ = enabled;
	}

	public static void setAllowToShowNotificationsOutsideOfActiveWindow(boolean value)
	{
		showNotificationsOutsideOfActiveWindow = value;
	}

	public static void setPopupDurationMillis(int millis)
	{
		popupDurationMillis = millis;
	}

	public static void setDisableFadeEffect(boolean flag)
	{
		disableFadeEffect = flag;
	}

	public static void setPopupTransparencyPct(int percentage)
	{
		popupTransparencyPct = percentage;
	}

	public static void setDefaultSounds(Map<Object, String> defaultSounds)
	{
		synchronized (VAlertConsole.class)
		{
			VAlertConsole.defaultSounds = defaultSounds;
		}
	}

	/**
	 * The viewer is switched to the shared model, so it shows the same rows and sees the same
	 * trims; since the set is non-empty after the add, the built-in viewer always leaves exclusive
	 * mode here.
	 */
	public void registerViewer(VTableAlertViewer viewer)
	{
		viewer.setModel(dataModel);
		viewers.add(viewer);
		viewer.setTransparentScrollbars(useTransparentScrollBars);
		alertViewer.setExclusiveMode(viewers.isEmpty());
	}

	/**
	 * Adds a filter; alerts matching it are suppressed.
	 * 
	 * @param filter
	 */
	public void addFilterToSuppress(String filter)
	{
		dataModel.addFilterToSuppress(filter);
	}

	/**
	 * Removes a filter used to suppress alerts.
	 * 
	 * @param filter
	 */
	public void removeFilterToSuppress(String filter)
	{
		dataModel.removeFilterToSuppress(filter);
	}

	/**
	 * @return all filters used to suppress alerts.
	 */
	public String[] getFiltersToSuppress()
	{
		return dataModel.getFiltersToSuppress();
	}

	/**
	 * Detaches the viewer from the shared model; the built-in viewer regains exclusive mode only
	 * when the last external viewer is removed.
	 */
	public void unregisterViewer(VTableAlertViewer viewer)
	{
		viewer.setModel(null);
		viewers.remove(viewer);
		alertViewer.setExclusiveMode(viewers.isEmpty());
	}

	/**
	 * Keeps checkbox, window property and watcher timer in step; the timer is started only while
	 * the frame is showing, otherwise setVisible starts it later.
	 */
	public void setTopState(boolean topState)
	{
		alwaysOnTopCheckBox.setSelected(topState);
		setAlwaysOnTop(topState);
		setTopStateChecking(topState && isShowing());
	}

	public boolean getTopState()
	{
		return alwaysOnTopCheckBox.isSelected();
	}

	/**
	 * Calling this creates the console if it does not exist yet; the stored flag is also applied
	 * to viewers registered afterwards.
	 */
	public static void setUseTransparentScrollBar(boolean flag)
	{
		useTransparentScrollBars = flag;
		for (VTableAlertViewer v : getInstance().viewers)
		{
			v.setTransparentScrollbars(flag);
		}
		if (getInstance().alertViewer != null)
		{
			getInstance().alertViewer.setTransparentScrollbars(flag);
		}
	}

	/**
	 * Runs the runnable in the EDT (Event Dispatch Thread): directly if the current thread is the EDT,
	 * otherwise via <code>SwingUtilities.invokeLater(Runnable)</code>.
	 * 
	 * @param runnable - the runnable to run.
	 */
	protected static void invokeInEDT(Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * @return appropriate console frame icon or <code>null</code> if icon is not found.
	 */
	public static ImageIcon getWindowIcon()
	{
		// An "alertConsole" action registered in the view system supplies the icon path, and if
		// that action has no small icon the result is null; without such an action the bundled
		// bulb image is used.
		final IActionProperties actionProperties = ViewSystem.getActionPropertiesRegistry().getActionProperties(
				"alertConsole");
		String bulbIconPath = null;
		if (actionProperties != null)
		{
			bulbIconPath = (String)actionProperties.getProperty(IAction.SMALL_ICON);
		}
		else
		{
			bulbIconPath = BULB_ICON_PATH;
		}

		return bulbIconPath != null ? VUtilityFunctions.loadImageIcon(bulbIconPath) : null;
	}

	/**
	 * Builds the frame content and then restores saved options; restoreAllOptions must come last
	 * because it reads the checkboxes and the built-in viewer created above.
	 */
	protected void prepare()
	{
		dataModel = new AlertDataModel();

		alertViewer = new VTableAlertViewer(dataModel);
		alertViewer.setName("default");
		// Keeps the console from taking focus each time it is shown or raised by an incoming
		// alert.
		setAutoRequestFocus(false);
		// Hiding rather than disposing keeps the singleton and its data model alive between
		// openings.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setTitle(ALERT_CONSOLE_TITLE);

		final JPanel optionsPanel = new JPanel(new GridBagLayout());

		alwaysOnTopCheckBox = new JCheckBox("Always on top");

		clearOnCloseCheckBox = new JCheckBox("Clear on close");

		optionsPanel.add(alwaysOnTopCheckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		optionsPanel.add(clearOnCloseCheckBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		final JPanel buttonPanel = new JPanel(new GridLayout(3, 1, 0, 5));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

		JPanel viewerPanel = new JPanel(new BorderLayout());
		viewerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));

		viewerPanel.add(alertViewer, BorderLayout.CENTER);
		JPanel optionsWrapper = new JPanel(new BorderLayout());
		optionsWrapper.add(optionsPanel, BorderLayout.WEST);
		optionsWrapper.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		viewerPanel.add(optionsWrapper, BorderLayout.SOUTH);
		// add tool bar actions
		for (final IAction action : alertViewer.getActions())
		{
			buttonPanel.add(new JButton(action));
		}

		// add close button
		final JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		setCancelButton(closeButton);

		// Escape hides the console just like the Close button, whichever child has focus.
		getRootPane().registerKeyboardAction(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel closePanel = new JPanel(new BorderLayout());
		closePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		closePanel.add(closeButton, BorderLayout.CENTER);

		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(buttonPanel, BorderLayout.NORTH);
		eastPanel.add(closePanel, BorderLayout.SOUTH);
		getContentPane().add(viewerPanel, BorderLayout.CENTER);
		getContentPane().add(eastPanel, BorderLayout.EAST);

		alwaysOnTopCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setTopState(alwaysOnTopCheckBox.isSelected());
			}
		});
		setMinimumSize(new Dimension(600, 300));

		// Starts from the checkbox's initial unselected state; restoreAllOptions on the next line
		// may replace it with the saved value.
		setTopState(alwaysOnTopCheckBox.isSelected());

		restoreAllOptions();
	}

	/**
	 * The icon is reloaded on every call so a changed action icon is picked up; the top-state
	 * watcher starts only when showing an always-on-top console.
	 */
	public void setVisible(boolean visible)
	{
		ImageIcon bulbIcon = getWindowIcon();
		if (bulbIcon != null)
		{
			setIconImage(bulbIcon.getImage());
		}

		super.setVisible(visible);
		if (visible)
		{
			setTopStateChecking(isAlwaysOnTop());
		}
	}

	/**
	 * Stops the top-state watcher so no timer keeps running while the console is hidden.
	 */
	protected boolean handleWindowBeingClosedOrHidden()
	{
		setTopStateChecking(false);
		return super.handleWindowBeingClosedOrHidden();
	}

	/**
	 * Any running watcher is stopped first, so at most one runs. Every 500 ms the new one checks
	 * an always-on-top console: a visible modal dialog not owned by the console and overlapping it
	 * sends the console back; once no modal dialog is found, the console is raised again.
	 */
	private void setTopStateChecking(boolean createTimer)
	{
		if (topStateTimer != null && topStateTimer.isRunning())
		{
			topStateTimer.stop();
		}

		if (createTimer)
		{
			topStateTimer = new Timer(STATE_CHECKING_INTERVAL, new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (isShowing())
					{
						if (getTopState())
						{
							Window window = findModalWindow();
							if (window != null)
							{
								// Dialogs owned by the console, or ones that do not overlap it,
								// leave the console where it is.
								if (window.getOwner() != VAlertConsole.this
										&& window.getBounds().intersects(VAlertConsole.this.getBounds()))
								{
									toBack();
									sentToBack = true;
								}
							}
							else
							{
								if (sentToBack)
								{
									VAlertConsole.this.toFront();
									// Turning always-on-top off and on again after the earlier
									// toBack re-applies the top state to the window.
									VAlertConsole.this.setAlwaysOnTop(false);
									VAlertConsole.this.setAlwaysOnTop(true);
									sentToBack = false;
								}
							}
						}
					}
				}
			});

			// A fresh watcher starts with no pending restore.
			sentToBack = false;
			topStateTimer.setInitialDelay(STATE_CHECKING_INTERVAL);
			topStateTimer.start();
		}
	}

	/**
	 * You should not bring this window to front when it has some modal child and when it is not visible.
	 * 
	 * @see VAlertConsole#hasModalWindow()
	 */
	protected boolean canBringToFront()
	{
		// getState reports only NORMAL or ICONIFIED, so an iconified console is never raised; any
		// visible modal dialog in the program also blocks it.
		return isVisible() && (getState() == JFrame.NORMAL) && !hasModalWindow();
	}

	public void ensureFrameIsVisible()
	{
		ensureFrameIsVisible(false);
	}

	/**
	 * With a visible modal dialog anywhere, raising is deferred: a single hierarchy listener is
	 * attached to that dialog and retries when its showing state changes. Otherwise the console is
	 * shown, deiconified and raised, and a retry call also schedules three more timed toFront
	 * attempts 500 ms apart.
	 */
	protected void ensureFrameIsVisible(final boolean recursiveCall)
	{
		Window modalChild = findModalWindow();
		// console has some modal child
		if (modalChild != null)
		{
			// do this only once
			if (hierarchyListener == null)
			{
				hierarchyListener = new HierarchyListener()
				{
					public void hierarchyChanged(HierarchyEvent e)
					{
						// The listener detaches itself on its first hierarchy event of any kind;
						// only a showing-state change triggers the retry, with recursiveCall set
						// so the timed attempts follow.
						hierarchyListener = null;
						e.getComponent().removeHierarchyListener(this);

						if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED
								&& (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L)
						{
							// modal window showing state changed
							// try again to bring console to front
							ensureFrameIsVisible(true);
						}
					}
				};
				modalChild.addHierarchyListener(hierarchyListener);
			}
		}
		else
		{
			if (!isVisible())
			{
				setVisible(true);
			}
			setState(JFrame.NORMAL);
			toFront();

			if (recursiveCall)
			{
				// invoke toFront() multiple times - console will be brought to front at least by last attempt
				if (bringToFrontTimer == null)
				{
					bringToFrontTimer = new Timer(STATE_CHECKING_INTERVAL, new ActionListener()
					{
						// The counter lives in the listener and the timer is reused, so it is
						// reset to 0 after the third tick to give the next start three attempts
						// again.
						int count = 0;

						public void actionPerformed(ActionEvent e)
						{
							if (canBringToFront())
							{
								toFront();
							}
							count++;
							if (count == BRING_TO_FRONT_ATTEMPT_COUNT)
							{
								count = 0;
								((Timer)e.getSource()).stop();
							}
						}
					});
				}
				else if (bringToFrontTimer.isRunning())
				{
					bringToFrontTimer.stop();
				}

				// Restarting the single timer object rather than creating another keeps at most
				// one retry sequence running.
				bringToFrontTimer.setInitialDelay(STATE_CHECKING_INTERVAL);
				bringToFrontTimer.start();
			}
		}
	}

	public void processAlert(IAlert alert)
	{
		processAlert(alert, System.currentTimeMillis());
	}

	/**
	 * Process alert at dedicated moment in time.
	 * 
	 * @param alert
	 * @param dateTimeMillis
	 *            time with milliseconds precision.
	 */
	public void processAlert(IAlert alert, long dateTimeMillis)
	{
		if (alert.getSpec().showConfirmation())
		{
			ConfirmationDialog.show(alert);
		}

		// The queue and its dispatcher, including the buffer timer, are created on the first alert
		// and reused afterwards.
		if (eventQueue == null)
		{
			// lazy initialization
			// do not start console until there is an alert
			eventQueue = createEventQueue();
			eventQueue.startDispatching();
		}

		// Only the spec's own sound name counts here; sounds from defaultSounds or pattern formats
		// are looked up later in dispatchEvent, so an alert that would only get such a sound is
		// not queued.
		if (alert.getSpec().showMessageInConsole()
				|| (alert.getSpec().showMessageInPopup() && PopupEnabled_)
				|| alert.getSpec().getSoundFileName() != null)
		{
			AlertEvent event = new AlertEvent(alert, dateTimeMillis);
			eventQueue.postEvent(event);
		}
	}

	/**
	 * Called from storeAllOptions after the options are saved; removes all rows from the built-in
	 * viewer only when the checkbox is ticked.
	 */
	protected void clearOnClose()
	{
		if (clearOnCloseCheckBox.isSelected())
		{
			alertViewer.removeAllAlerts();
		}
	}

	protected EventQueue<AlertEvent> createEventQueue()
	{
		return new EventQueue<AlertEvent>(createAlertDispatcher(), "Alerts Queue", new AlertConsoleNotificationQueue(), false);
	}

	protected IEventDispatcher<AlertEvent> createAlertDispatcher()
	{
		return new BufferedAlertEventDispatcher();
	}

	/**
	 * Obtained lazily on the first sound to play, then kept.
	 */
	protected SoundPlayer getSoundPlayer()
	{
		if (soundPlayer == null)
		{
			soundPlayer = createSoundPlayer();
		}
		return soundPlayer;
	}

	protected SoundPlayer createSoundPlayer()
	{
		return SoundPlayer.getSharedInstance();
	}

	/**
	 * Runs for each drained batch. The window is raised first when the bring-to-front settings ask
	 * for it, preferring the last shown external viewer and falling back to the console.
	 * Coalescable alerts are then reduced to the first one in the batch, so a batch [A1, B, A2]
	 * where A2 coalesces with A1 becomes [A1, B].
	 */
	protected void addAlertInfos(IAlert[] alerts, Date dates[])
	{
		if (shouldBringToFrontForAlerts(alerts) && !bringLastAlertViewerToFront())
		{
			ensureFrameIsVisible(true);
		}
		List<IAlert> alertsList = new ArrayList<IAlert>();
		for (IAlert alert : alerts)
		{
			if (!alert.getSpec().shouldCoalesce())
			{
				alertsList.add(alert);
			}
			else
			{
				int index = indexOfCoalescableAlert(alertsList, alert);
				if (index == -1)
				{
					alertsList.add(alert);
				}
			}
		}

		// Checks at most as many tail rows as there are batch alerts, newest first; a row that
		// coalesces with a batch alert whose spec coalesces is removed so the new alert replaces
		// it.
		int iterationCount = Math.min(alertsList.size(), dataModel.getRowCount());
		int correction = 0;
		for (int i = 0; i < iterationCount; i++)
		{
			// correction offsets the shrinking row count after each removal: with 5 rows, removing
			// row 4 leaves 4 rows, and for i=1 the index is 4-1-1+1 = 3, the row just before the
			// removed one, as it would have been without a removal.
			IAlert alertToCheck = dataModel.getAlert(dataModel.getRowCount() - 1 - i + correction);
			// model rows are checked from the end; older coalescable rows are removed from dataModel
			int index = indexOfCoalescableAlert(alertsList, alertToCheck);
			if (index != -1 && alertsList.get(index).getSpec().shouldCoalesce())
			{
				dataModel.removeAlertInfo(dataModel.getRowCount() - 1 - i + correction);
				correction++;
			}
		}

		if (alertsList.size() > 0)
		{
			dataModel.addAlertInfos(alertsList.toArray(new IAlert[alertsList.size()]), dates);
			adjustRowCountIfNeeded();
		}
	}

	/**
	 * Only non-dismissed alerts whose first matching pattern format asks for auto reaction are
	 * reacted on; the reaction runs later on the event dispatch thread and still checks that the
	 * reaction processor is active.
	 */
	private static void autoReactOnAlert(final IAlert alert)
	{
		if (ViewSystem.isInitialized())
		{
			if (alert != null && !alert.isDismissed())
			{
				final AlertMessagePatternFormat alertMessagePatternFormat = getPatternFormatSuitableForAlert(alert,
						AlertViewerSettingsHolder.getInstance().getAlertViewerSettings()
								.getAlertMessagePatternFormats());
				if (alertMessagePatternFormat != null && alertMessagePatternFormat.isAutoReactNeeded())
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							reactOnAlert(alert, true);
						}
					});
				}
			}
		}
	}

	/**
	 * Find most recently shown ATV frame, bring it to front and move focus to it.
	 * 
	 * @return true if such a frame was found.
	 */
	private boolean bringLastAlertViewerToFront()
	{
		if (alertViewer.isShowing())
		{
			return false;
		}

		VTableAlertViewer lastShownTableAlertViewerFrame = VTableAlertViewer
				.getLastShownTableAlertViewerFrame();
		Frame frameParent = VUtilityFunctions.getParentFrame(lastShownTableAlertViewerFrame);
		if (frameParent != null)
		{
			frameParent.setState(JFrame.NORMAL);
			frameParent.toFront();
			Container parent = SwingUtilities.getAncestorOfClass(VInternalFrame.class, lastShownTableAlertViewerFrame);
			if (parent != null && parent instanceof VInternalFrame)
			{
				VInternalFrame internalFrame = (VInternalFrame)parent;
				try
				{
					internalFrame.setIcon(false);
				}
				catch (PropertyVetoException e)
				{
					e.printStackTrace();
				}
				internalFrame.select();
			}
			else
			{
				lastShownTableAlertViewerFrame.requestFocusInWindow();
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes the oldest rows beyond the limit; with a limit of 100 and 130 rows, 30 are removed
	 * and every viewer is told. A limit of 0 never trims.
	 */
	protected void adjustRowCountIfNeeded()
	{
		int extraRowCount = dataModel.getRowCount() - rowLimit;
		boolean rowLimitPassed = rowLimit > 0 && extraRowCount > 0;
		if (rowLimitPassed)
		{
			dataModel.removeOldAlerts(extraRowCount);

			alertViewer.notifyRowLimitReduced();
			for (VTableAlertViewer v : viewers)
			{
				v.notifyRowLimitReduced();
			}
		}
	}

	/**
	 * False unless bringToFront is set; in urgent-only mode a single urgent alert anywhere in the
	 * batch is enough.
	 */
	private static boolean shouldBringToFrontForAlerts(IAlert[] alerts)
	{
		if (bringToFront)
		{
			if (bringToFrontOnlyForUrgentAlert)
			{
				boolean containsUrgentAlert = false;
				for (IAlert alert : alerts)
				{
					if (isUrgentAlert(alert))
					{
						containsUrgentAlert = true;
						break;
					}
				}
				if (containsUrgentAlert)
				{
					return true;
				}
			}
			else
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Keys combine title and suffix, e.g. "Alert Console_alwaysOnTopOption"; clearing rows happens
	 * after the save so the checkbox state itself is kept.
	 */
	public void storeAllOptions()
	{
		alertViewer.storeSettings(getTitle());
		UserPreferences.getInstance().putBoolean(getTitle() + ALWAYS_ON_TOP_OPTION_KEY,
				alwaysOnTopCheckBox.isSelected());
		UserPreferences.getInstance().putBoolean(getTitle() + CLEAR_ON_CLOSE_OPTION_KEY,
				clearOnCloseCheckBox.isSelected());
		clearOnClose();
	}

	/**
	 * Reads the same keys as storeAllOptions, defaulting both options to false; setTopState also
	 * updates the checkbox and the watcher timer.
	 */
	public void restoreAllOptions()
	{
		setTopState(UserPreferences.getInstance().getBoolean(getTitle() + ALWAYS_ON_TOP_OPTION_KEY, false));
		clearOnCloseCheckBox.setSelected(UserPreferences.getInstance().getBoolean(
				getTitle() + CLEAR_ON_CLOSE_OPTION_KEY, false));
		alertViewer.restoreSettings(getTitle());
	}

	public Dimension getDefaultSize()
	{
		Dimension screenSize = getToolkit().getScreenSize();
		int width = (int)Math.round(screenSize.width * DEFAULT_WIDTH_RATIO);
		int height = (int)Math.round(screenSize.height * DEFAULT_HEIGHT_RATIO);
		return new Dimension(width, height);
	}

	/**
	 * Verify that the console has some modal child active.
	 * 
	 * @return true, if console has some modal child.
	 */
	private static boolean hasModalWindow()
	{
		return findModalWindow() != null;
	}

	/**
	 * Only the built-in viewer is switched to the new model; registered viewers and listeners
	 * already added to the previous model are not moved.
	 */
	public void setDataModel(AlertDataModel dataModel)
	{
		this.dataModel = dataModel;
		alertViewer.setModel(this.dataModel);
	}

	/**
	 * Find modal child to console.
	 * 
	 * @return active modal child or <code>null</code> if there is no one.
	 */
	private static Window findModalWindow()
	{
		Frame[] frames = Frame.getFrames();
		// check for the top window
		for (int i = 0; frames != null && i < frames.length; i++)
		{
			Window modalWindow = findModalWindowIn(frames[i]);
			if (modalWindow != null)
			{
				return modalWindow;
			}
		}
		return null;
	}

	/**
	 * A window counts if it is itself a visible modal Dialog or if any window it owns, at any
	 * depth, is one.
	 */
	private static Window findModalWindowIn(Window window)
	{
		if (window instanceof Dialog && window.isVisible() && ((Dialog)window).isModal())
		{
			return window;
		}

		Window[] ownedWindows = window.getOwnedWindows();
		for (int i = 0; ownedWindows != null && i < ownedWindows.length; i++)
		{
			Window modalWindow = findModalWindowIn(ownedWindows[i]);
			if (modalWindow != null)
			{
				return modalWindow;
			}
		}

		return null;
	}

	private static boolean isUrgentAlert(IAlert alert)
	{
		return alert.getSpec().isUrgent();
	}

	/**
	 * Writes a debug line such as "Alert has come (name=X; hidden; urgent): alert text"; alerts
	 * with details that refuse logging are skipped, and nothing is written without a log facility.
	 */
	private static void logAlert(IAlert alert)
	{
		if (alert instanceof AlertWithDetails && !((AlertWithDetails)alert).canBeLogged())
		{
			return;
		}
		if (GlobalSystem.getLogFacility() != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("Alert has come (");
			sb.append("name=").append(alert.getSpec().getName());
			if (!alert.getSpec().showMessageInConsole())
			{
				sb.append("; hidden");
			}
			if (alert.getSpec().isUrgent())
			{
				sb.append("; urgent");
			}
			sb.append("): ").append(alert);
			GlobalSystem.getLogFacility().debug().write(sb);
		}
	}

	protected boolean removeAllOnDispose()
	{
		return false;
	}

	/**
	 * Runs synchronously so notificationDialog exists and its listeners are set before the caller
	 * calls start on it; off the event dispatch thread the calling thread blocks until the refresh
	 * is done.
	 */
	private void refreshNotificationDialogInEDT()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			refreshNotificationDialog();
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						refreshNotificationDialog();
					}
				});
			}
			catch (InterruptedException | InvocationTargetException e)
			{
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
	}

	/**
	 * Creates the 275x65 dialog once, then sets the per-alert listeners. A React action is offered
	 * only when the current alert's reaction processor is active; with no current alert both
	 * listeners are cleared, which suits the generic notice.
	 */
	private void refreshNotificationDialog()
	{
		if (notificationDialog == null)
		{
			notificationDialog = new VTransparentNotificationDialog(null, NOTIFICATION_WIDTH, NOTIFICATION_HEIGHT);
			// Clicking the popup raises the window of the topmost external viewer and focuses it,
			// or raises the console when no external viewer exists.
			notificationDialog.setClickListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// show appropriate ATV window
					VTableAlertViewer topAlertViewer = VTableAlertViewer
							.getTopmostTableAlertViewer();
					if (topAlertViewer != null)
					{
						Window parent = VUtilityFunctions.getParentWindow(topAlertViewer);
						if (parent != null)
						{
							// unminimize parent frame if needed
							if (parent instanceof Frame)
							{
								// Clears only the ICONIFIED bit and keeps the others, so a state
								// of ICONIFIED plus MAXIMIZED_BOTH (1 | 6 = 7) becomes 6 and the
								// frame comes back maximized.
								int state = ((Frame)parent).getExtendedState();
								boolean isIconified = (state & Frame.ICONIFIED) == Frame.ICONIFIED;
								if (isIconified)
								{
									((Frame)parent).setExtendedState((state & ~Frame.ICONIFIED));
								}
							}
							parent.toFront();
							// request focus to be on ATV
							VUtilityFunctions.requestFocusToComponent(topAlertViewer);
						}
					}
					else
					{
						ensureFrameIsVisible(true);
					}
				}
			});
		}
		// set global flag
		notificationDialog.setShowNotificationsOutsideOfActiveWindow(showNotificationsOutsideOfActiveWindow);
		// set remove or react listeners
		if (currentAlert != null)
		{
			if (currentAlert.getAlertUserReactionProcessor() != null
					&& currentAlert.getAlertUserReactionProcessor().isActive(currentAlert))
			{
				notificationDialog.setReactListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if (currentAlert != null)
						{
							reactOnAlert(currentAlert, false);
						}
					}
				});
			}
			else
			{
				notificationDialog.setReactListener(null);
			}
			notificationDialog.setRemoveListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (currentAlert != null)
					{
						// find the row in the model
						int count = dataModel.getRowCount();
						// Marks the first model row equal to the shown alert as dismissed; if the
						// row was already trimmed nothing changes.
						for (int i = 0; i < count; i++)
						{
							if (currentAlert.equals(dataModel.getAlert(i)))
							{
								dataModel.setAlertDismissed(i);
								break;
							}
						}
					}
				}
			});
		}
		else
		{
			notificationDialog.setReactListener(null);
			notificationDialog.setRemoveListener(null);
		}
	}

	// returns index of the first alert in the list the given alert coalesces with, or -1
	private static int indexOfCoalescableAlert(List<IAlert> alertsToCheck, IAlert alertToCheckUnique)
	{
		// Linear scan; the first match wins even when several alerts in the list would coalesce.
		for (int i = 0; i < alertsToCheck.size(); i++)
		{
			IAlert alert = alertsToCheck.get(i);
			if (areCoalescable(alertToCheckUnique, alert))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The result depends on the first argument's type: an AbstractAlert decides itself, any other
	 * alert matches on equal spec name and equal description.
	 */
	private static boolean areCoalescable(IAlert alertToCheckUnique, IAlert alert)
	{
		if (alertToCheckUnique instanceof AbstractAlert)
		{
			return ((AbstractAlert)alertToCheckUnique).shouldCoalesceWith(alert);
		}
		else
		{
			return alertToCheckUnique.getSpec().getName().equals(alert.getSpec().getName())
					&& alertToCheckUnique.getDescription().equals(alert.getDescription());
		}
	}

	/**
	 * With checkActivity false the processor runs whenever it exists, which the popup's react
	 * listener relies on after checking isActive when it was set.
	 */
	static void reactOnAlert(IAlert alert, boolean checkActivity)
	{
		IAlertUserReactionProcessor alertUserReactionProcessor = alert.getAlertUserReactionProcessor();
		if (alertUserReactionProcessor != null && (checkActivity ? alertUserReactionProcessor.isActive(alert) : true))
		{
			alertUserReactionProcessor.processReactionOnAlert(alert);
		}
	}

	/**
	 * Returns the first format, in array order, whose normalized pattern matches either the spec
	 * name or the description; an alert with a null description never matches.
	 */
	static AlertMessagePatternFormat getPatternFormatSuitableForAlert(IAlert alert,
			AlertMessagePatternFormat[] alertMessagePatternFormats)
	{
		if (alertMessagePatternFormats != null && alert != null && alert.getDescription() != null)
		{
			for (AlertMessagePatternFormat alertMessagePatternFormat : alertMessagePatternFormats)
			{
				final String messagePattern = normalizePattern(alertMessagePatternFormat
						.getMessagePattern());
				if (UtilityFunctions.isStringLike(alert.getSpec().getName(), messagePattern,
						true)
						|| UtilityFunctions.isStringLike(alert.getDescription(), messagePattern,
								true))
				{
					return alertMessagePatternFormat;
				}
			}
		}
		return null;
	}

	private static String normalizePattern(String messagePattern)
	{
		return MULTIPLE_ASTERISKS_PATTERN.matcher(messagePattern).replaceAll("*");
	}

	/**
	 * Pairs an alert with the time it was processed, turned into a Date once at construction.
	 */
	public static class AlertEvent
	{
		IAlert alert_;
		Date time_;

		/**
		 * The timestamp is the one given to processAlert, not the time of dispatch.
		 */
		public AlertEvent(IAlert alert, long alertTimeMillis)
		{
			alert_ = alert;
			time_ = new Date(alertTimeMillis);
		}

		public IAlert getAlert()
		{
			return alert_;
		}

		public Date getAlertTime()
		{
			return time_;
		}
	}

	/**
	 * Splits the work in two: dispatchEvent runs for each queued event and does the immediate side
	 * effects, while actionPerformed, driven by a Swing timer, moves buffered console alerts into
	 * the model in bulk. The synchronized list is the only handoff between the two.
	 */
	class BufferedAlertEventDispatcher implements IEventDispatcher<AlertEvent>, ActionListener
	{
		// aggregates alerts and add it in bulk mode
		List<AlertEvent> bufferedAlerts_;
		private Timer bufferTimer;

		public BufferedAlertEventDispatcher()
		{
			bufferedAlerts_ = Collections.synchronizedList(new ArrayList<AlertEvent>());
			// The timer starts here and runs for as long as the dispatcher exists, firing even
			// when the buffer is empty.
			bufferTimer = new Timer(getBufferDelayMillis(), this);
			bufferTimer.start();
			// Row inserts, deletes and whole-table changes can move the row count across a
			// 1000-row step, so the delay is recomputed then and logged only when it actually
			// changes.
			dataModel.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					int type = e.getType();
					if (type == TableModelEvent.INSERT || type == TableModelEvent.DELETE
							|| e.getFirstRow() == TableModelEvent.HEADER_ROW)
					{
						int newDelayMillis = getBufferDelayMillis();
						if (newDelayMillis != bufferTimer.getDelay())
						{
							bufferTimer.setDelay(newDelayMillis);
							ViewSystem.getLogFacility().info()
									.write("Alerts buffer timer delay changed to " + newDelayMillis + " millis");
						}
					}
				}
			});
		}

		/**
		 * Traces: 999 rows give 500 ms; 1000 give 510; 25000 give 500 + 25*10 = 750; 200000 would
		 * give 2500 and are capped to 2000. The cap also applies when the system property sets a
		 * higher starting delay.
		 */
		private int getBufferDelayMillis()
		{
			int dataModelRowCount = dataModel.getRowCount();
			int delayMillis = InitialAlertsBufferDelayMillis_;
			if (dataModelRowCount >= PROGRESSIVE_ALERTS_BUFFER_DELTA_ALERTS)
			{
				delayMillis += (dataModelRowCount / PROGRESSIVE_ALERTS_BUFFER_DELTA_ALERTS)
						* PROGRESSIVE_ALERTS_BUFFER_DELTA_MS;
			}
			if (delayMillis > PROGRESSIVE_ALERTS_BUFFER_MAX_DELAY_MS)
			{
				delayMillis = PROGRESSIVE_ALERTS_BUFFER_MAX_DELAY_MS;
			}
			return delayMillis;
		}

		public void dispatchEvent(AlertEvent event)
		{
			IAlert alert = event.getAlert();
			// check whether the alert matches a filter to suppress before consuming it
			boolean needsRemoval = dataModel.doesAlertSatisfyFiltersToSuppress(alert);
			if (needsRemoval)
			{
				logAlert(alert);
				// there is no need to process alerts that will be suppressed
				return;
			}

			// sound
			String soundFile = alert.getSpec().getSoundFileName();
			// use default sounds from configuration
			synchronized (VAlertConsole.class)
			{
				if (defaultSounds != null && soundFile == null)
				{
					soundFile = defaultSounds.get(alert.getSpec().getAlertType());
				}

				// if we haven't found the file yet - try to find some sound file suitable for alert
				if (soundFile == null)
				{
					final AlertMessagePatternFormat alertMessagePatternFormat = getPatternFormatSuitableForAlert(
							alert, AlertViewerSettingsHolder.getInstance().getAlertViewerSettings()
									.getAlertMessagePatternFormats());
					if (alertMessagePatternFormat != null)
					{
						soundFile = alertMessagePatternFormat.getDefaultSoundFileName();
					}
				}

			}

			if (soundFile != null)
			{
				getSoundPlayer().play(soundFile);
			}

			// first add events to the console log if needed
			if (alert.getSpec().showMessageInConsole())
			{
				bufferedAlerts_.add(event);
			}
			else
			{
				logAlert(alert);
			}

			// then show notifications if needed
			if (PopupEnabled_ && alert.getSpec().showMessageInPopup())
			{
				// check if notification dialog is already shown
				if (notificationDialog != null && notificationDialog.isBusy())
				{
					if (!stopRequested)
					{
						// when the current notification stops, show a notice about new alerts
						notificationDialog.setStopListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								// mark as stop requested
								stopRequested = true;
								notificationDialog.setStopListener(new ActionListener()
								{
									// reset when not needed
									public void actionPerformed(ActionEvent e)
									{
										stopRequested = false;
										notificationDialog.setStopListener(null);
									}
								});
								// refresh dialog without a current alert
								currentAlert = null;
								refreshNotificationDialogInEDT();
								// print notice that new alerts appeared
								notificationDialog.start(popupDurationMillis, popupTransparencyPct,
										"There are new alerts. Please see Alert Console.", null, null, null, null,
										disableFadeEffect);
							}
						});
					}
				}
				else
				{
					// The popup shows this alert. An error alert without its own background gets
					// light red with dark red text and a dark red top band; for an AlertSpec the
					// spec's foreground value is then taken, replacing the one set here.
					currentAlert = event.getAlert();
					VUtilityFunctions.AlertType alertType = VUtilityFunctions.getAlertType(alert);
					Color backgroundColor = null;
					Color foregroundColor = null;
					if (alert.getSpec() instanceof AlertSpec)
					{
						backgroundColor = ((AlertSpec)alert.getSpec()).getBackgroundColor();
					}
					if (backgroundColor == null && alertType == VUtilityFunctions.AlertType.ERROR)
					{
						backgroundColor = VColorUtilities.brightness(Color.red, 150);
						foregroundColor = VColorUtilities.brightness(Color.red, -150);
					}
					if (alert.getSpec() instanceof AlertSpec)
					{
						foregroundColor = ((AlertSpec)alert.getSpec()).getForegroundColor();
					}
					Color topBackgroundColor = (alertType == VUtilityFunctions.AlertType.ERROR ? new Color(130, 0, 0) : null);
					// The refresh must come after currentAlert is set so the react and remove
					// listeners act on this alert.
					refreshNotificationDialogInEDT();
					// print alert description in it
					notificationDialog.start(popupDurationMillis, popupTransparencyPct, alert.getDescription(), null,
							backgroundColor, foregroundColor, topBackgroundColor, disableFadeEffect);
				}
			}

			// extract addresses from alert spec specified for current alert
			final IAlertSpec alertSpec = alert.getSpec();
			// Email goes out for every non-suppressed alert, whatever its console or popup flags.
			// The spec's addresses are used only when it overrides the global settings and names
			// both addresses; otherwise the global addresses are used when a recipient is set.
			final boolean alertOverrideGlobalEmailCofig = alertSpec.overrideGlobalEmailCofig();
			final String alertSpecEmailAddress = alertSpec.getAddressToSendEmail();
			final String alertSpecFromEmailAddress = alertSpec.getFromAddressToSendEmail();
			// send email notification
			if (alertOverrideGlobalEmailCofig && alertSpecEmailAddress != null && alertSpecFromEmailAddress != null)
			{
				sendEmailNotification(alertSpecEmailAddress, alertSpecFromEmailAddress, alertSpec.getName(), alert
						.getDescription());
			}
			else
			{
				if (EmailAddress_ != null)
				{
					sendEmailNotification(EmailAddress_, FromEmailAddress_, alertSpec.getName(), alert.getDescription());
				}
			}
		}

		/**
		 * Only the recipient is parsed; a parse failure turns into a Warning alert with no popup,
		 * and no mail is sent.
		 */
		private void sendEmailNotification(String toAddress, String fromAddress, String subject, String message)
		{
			try
			{
				InternetAddress.parse(toAddress);
			}
			catch (AddressException e)
			{
				String warning = "Unable to send email notification: wrong recipient address \"" + toAddress
						+ "\" - " + e.getMessage().toLowerCase();
				AlertSpec warningSpec = new AlertSpec("Warning");
				warningSpec.setShowMessageInPopup(false);
				// For the global address the warning goes straight into the buffer; posting it
				// through processAlert would dispatch it and try the same global address again.
				if (toAddress.equals(EmailAddress_))
				{
					bufferedAlerts_.add(new AlertEvent(new Alert(warning, warningSpec), System.currentTimeMillis()));
				}
				else
				{
					VAlertConsole.getInstance().processAlert(new Alert(warning, warningSpec));
				}
				return;
			}

			// Delivery is handed to the program-wide email dispatcher; without one only an error
			// is logged.
			if (GlobalSystem.getEmailAlertsDispatcher() != null)
			{
				PlainMailEvent mailEvent = new PlainMailEvent(toAddress, fromAddress, subject, message, true);
				GlobalSystem.getEmailAlertsDispatcher().dispatchEvent(mailEvent);
			}
			else
			{
				GlobalSystem.getLogFacility().error()
						.write("Unable to send email notification about alert: mail client is not configured.");
			}
		}

		/**
		 * Takes a snapshot of the current size, copies that many entries and removes exactly
		 * those, so events added by dispatchEvent in between stay for the next tick.
		 */
		public void actionPerformed(ActionEvent e)
		{
			IAlert[] alerts = null;
			Date dates[] = null;

			// there are alerts to add
			int count = bufferedAlerts_.size();
			if (count > 0)
			{
				alerts = new IAlert[count];
				dates = new Date[count];

				for (int i = 0; i < count; i++)
				{
					AlertEvent event = bufferedAlerts_.get(i);
					dates[i] = event.getAlertTime();
					alerts[i] = event.getAlert();
				}
				bufferedAlerts_.subList(0, count).clear();
			}

			// Without an initialized view system the batch is not added to the model but is still
			// logged, while autoReactOnAlert itself checks the view system and does nothing then.
			if (alerts != null)
			{
				if (ViewSystem.isInitialized())
				{
					addAlertInfos(alerts, dates);
				}

				for (IAlert alert : alerts)
				{
					autoReactOnAlert(alert);
					logAlert(alert);
				}
			}
		}
	}

	/**
	 * Read by shouldBringToFrontForAlerts for each drained batch; it only matters while
	 * bringToFront is true.
	 */
	public static void setBringToFrontOnlyForUrgentAlert(boolean bringToFrontOnlyForUrgentAlert)
	{
		VAlertConsole.bringToFrontOnlyForUrgentAlert = bringToFrontOnlyForUrgentAlert;
	}

	public static void setBringToFront(boolean bringToFront)
	{
		VAlertConsole.bringToFront = bringToFront;
	}

	/**
	 * Alert used by main: a random name from Alert0 to Alert9, a random sound from the four-entry
	 * table, a confirmation request on every instance, and a reaction that is active only for
	 * table index 1.
	 */
	private static class TestAlert extends AbstractAlert implements IAlertUserReactionProcessor
	{
		/**
		 * Index into the sound name table, also used for the description and for isActive.
		 */
		int descriptionIndex = -1;
		IAlertSpec spec;

		public TestAlert()
		{
			descriptionIndex = _random.nextInt(4);
			final String name = "Alert" + _random.nextInt(10);
			final String soundFileName = "\\Example\\Projects\\Sample\\trunk\\release\\backend\\Directory\\Client\\Sample\\Common\\Sounds\\"
					+ _testSoundFileNames[descriptionIndex];
			// Overriding showConfirmation makes every test alert go through
			// ConfirmationDialog.show in processAlert.
			spec = new AlertSpec(name) {
				@Override
				public boolean showConfirmation() {
					return true;
				}
			};
			((AlertSpec)spec).setSoundFileName(soundFileName);
		}

		public String getDescription()
		{
			return "Sound:" + _testSoundFileNames[descriptionIndex];
		}

		public IAlertSpec getSpec()
		{
			return spec;
		}

		public IAlertUserReactionProcessor getAlertUserReactionProcessor()
		{
			return this;
		}

		public void processReactionOnAlert(IAlert alert)
		{
			JOptionPane.showMessageDialog(null, "User reacted on alert \"" + getDescription() + "\" !");
		}

		public boolean isActive(IAlert alert)
		{
			return descriptionIndex == 1;
		}
	}

	final static Random _random = new Random();

	/**
	 * Indexes 0 and 1 hold the same sound, so a reaction-capable alert and a plain one can sound
	 * alike.
	 */
	final static String[] _testSoundFileNames = { "NewOrderReceived.wav", "NewOrderReceived.wav",
			"OrderSizeIncreased.wav", "YourOrdersWereRejected.wav", };

	/**
	 * Manual test window: enables popups with 80 percent transparency and 5 second duration, and
	 * registers an external viewer so the console leaves exclusive mode. Its buttons post two
	 * alerts one millisecond apart, post alerts from inside a modal dialog to exercise the modal
	 * handling, and start or stop periodic alerts.
	 */
	public static void main(String[] args)
	{
		// init sound
		SoundPlayer.setIntroSoundFile("\\Example\\Projects\\Sample\\trunk\\release\\backend\\Directory\\Client\\Sample\\Common\\Sounds\\Intro.wav");
		GlobalSystem.initializeTimeZone();
		try
		{
			// Failures to set the look and feel are ignored and the default one stays.
			VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		}
		catch (Exception e)
		{
			// ignore
		}

		final JFrame frame = new JFrame("Test Alert Console");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(400, 240);

		setPopupEnabled(true);
		setPopupTransparencyPct(80);
		setPopupDurationMillis(5000);

		JButton processAlert = new JButton("Process alert");
		processAlert.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				long now = System.currentTimeMillis();
				getInstance().processAlert(new TestAlert(), now);
				getInstance().processAlert(new TestAlert(), now + 1);
				System.out.println("queue size:" + getInstance().eventQueue.getSize());
			}
		});

		JButton showModalDlg = new JButton("Show modal dlg");
		showModalDlg.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JButton processAlert = new JButton("Post alert");
				processAlert.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								long now = System.currentTimeMillis();
								getInstance().processAlert(new TestAlert(), now);
							}
						});
					}
				});
				JOptionPane.showMessageDialog(frame, processAlert);
			}
		});

		final JButton startAutomatedAlerting = new JButton("Start automated alerting");
		final JButton stopAutomatedAlerting = new JButton("Stop automated alerting");
		stopAutomatedAlerting.setEnabled(false);

		startAutomatedAlerting.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Random rnd = new Random();
				automatedAlertTask = new TimerTask()
				{
					protected void onTimerEvent()
					{
						long now = System.currentTimeMillis();
						getInstance().processAlert(new TestAlert(), now);
						System.out.println("queue size:" + getInstance().eventQueue.getSize());
					}
				};
				// The period is chosen once per start, between 100 and 599 ms, and the first alert
				// is posted immediately.
				GlobalSystem.getTimer().scheduleAtFixedRate(automatedAlertTask, 0, 100 + rnd.nextInt(500));
				startAutomatedAlerting.setEnabled(false);
				stopAutomatedAlerting.setEnabled(true);
			}
		});

		stopAutomatedAlerting.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				automatedAlertTask.cancel();
				startAutomatedAlerting.setEnabled(true);
				stopAutomatedAlerting.setEnabled(false);
			}
		});

		VTableAlertViewer alertList = new VTableAlertViewer();

		frame.getContentPane().setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel(new GridLayout(4, 1));
		buttonPanel.add(processAlert);
		buttonPanel.add(showModalDlg);
		buttonPanel.add(startAutomatedAlerting);
		buttonPanel.add(stopAutomatedAlerting);

		getInstance().registerViewer(alertList);

		frame.getContentPane().add(alertList, BorderLayout.CENTER);
		frame.getContentPane().add(buttonPanel, BorderLayout.EAST);

		frame.setVisible(true);
	}

	/**
	 * Shared by the start and stop listeners; the stop button is enabled only after a task has
	 * been scheduled.
	 */
	private static TimerTask automatedAlertTask;

	/**
	 * At most one confirmation dialog exists. The first alert fills it and opens it; alerts
	 * arriving while it is open add rows to the shared details table, disable React, show the
	 * details button and report how many alerts are listed. Hiding it resets everything for the
	 * next alert.
	 */
	static class ConfirmationDialog extends VErrorDetailsDialog
	{
		private static final long serialVersionUID = 1L;

		private static ConfirmationDialog instance;

		/**
		 * Static table of listed name and description pairs, shared across dialog instances and
		 * emptied when the dialog is hidden.
		 */
		private static DefaultTableModel detailsModel;

		private static String SHOW_DETAILS_OPTION_KEY;

		// buttons:
		// 0 - ok
		// 1 - react
		// 2 - details
		private JButton[] buttons;

		private IAlert alert;

		static
		{
			detailsModel = new DefaultTableModel(new String[] { "Name", "Description" }, 0);
			SHOW_DETAILS_OPTION_KEY = "_showConfirmationDetails";
		}

		/**
		 * Owned by the topmost frame; title and text start empty and are filled in by show.
		 */
		protected ConfirmationDialog()
		{
			super(VFrame.getTopmostFrame(), "", "", OK_OPTION, INFORMATION_MESSAGE,
					new VDetailsPanel(EmptyArrays.STRING_ARRAY), false);
		}

		/**
		 * All work is posted to the event dispatch thread, so callers on any thread return at
		 * once.
		 */
		public static void show(final IAlert alert)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					String name = alert.getSpec().getName();
					String description = alert.getDescription();

					// filter out duplicated alert
					for (int i = 0; i < detailsModel.getRowCount(); i++)
					{
						if (name.equals(detailsModel.getValueAt(i, 0)))
						{
							if (description.equals(detailsModel.getValueAt(i, 1)))
							{
								return;
							}
						}
					}

					detailsModel.addRow(new Object[] { name, description });

					// The details panel opens expanded or collapsed as it was when the dialog was
					// last hidden.
					boolean expanded = UserPreferences.getInstance().getBoolean(
							ConfirmationDialog.class.getName() + SHOW_DETAILS_OPTION_KEY, false);
					String title = "Confirmation";

					if (instance == null)
					{
						instance = new ConfirmationDialog();
						instance.setTitle(title + ": " + alert.getSpec().getName());
						instance.textLabel_.setText(alert.getDescription());
						instance.setDetailsPanelVisible(expanded);
						IAlertUserReactionProcessor alertUserReactionProcessor = alert.getAlertUserReactionProcessor();
						instance.buttons[1].setEnabled(alertUserReactionProcessor != null
								&& alertUserReactionProcessor.isActive(alert));
						instance.buttons[2].setVisible(false); // no details at first time
						instance.alert = alert;

						instance.pack();
						instance.showModal();
					}
					else
					{
						instance.setTitle(title + ": " + alert.getSpec().getName());
						((VDetailsPanel)instance.getDetailsPanel()).getDetailsTable().setModel(detailsModel);

						instance.setDetailsPanelVisible(expanded);
						instance.buttons[1].setEnabled(false); // no reaction possible for 1 and more
						instance.buttons[2].setVisible(true); // details always
						// The count includes every listed row, also the first alert and the one
						// just added: after a second distinct alert it is 2, giving "There are 2
						// more alerts."
						int moreCount = detailsModel.getRowCount();

						instance.textLabel_.setText(HTMLUtils.getHtmlString(alert.getDescription()
								+ "\n\n"
								+ "There "
								+ (moreCount > 1 ? "are " : "is ")
								+ moreCount
								+ " more alert"
								+ (moreCount > 1 ? "s" : "")
								+ "."));

						instance.pack();
					}
				}
			});
		}

		/**
		 * Builds the three-slot array described at the buttons field, placing the React button
		 * between the inherited OK and details buttons.
		 */
		protected JButton[] createButtons()
		{
			buttons = new JButton[3];
			JButton[] btns = super.createButtons();
			buttons[0] = btns[0];
			// react closes the dialog and processes the reaction
			buttons[1] = new JButton("React");
			buttons[1].addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The alert is copied before hiding because setVisible(false) clears
					// instance.alert.
					IAlert localAlert = alert;
					setVisible(false);
					localAlert.getAlertUserReactionProcessor().processReactionOnAlert(localAlert);
				}
			});
			buttons[2] = btns[1];
			return buttons;
		}

		protected String getDetailsButtonText(boolean detailsPanelVisible)
		{
			return "View " + (detailsPanelVisible ? "<<" : ">>");
		}

		/**
		 * Hiding saves the details state, disposes the dialog, drops the singleton and empties the
		 * shared table, so the next alert opens a fresh dialog.
		 */
		public void setVisible(boolean b)
		{
			if (!b)
			{
				UserPreferences.getInstance().put(getClass().getName() + SHOW_DETAILS_OPTION_KEY,
						getDetailsPanelVisible());
				instance.dispose();
				instance.alert = null;
				instance = null;
				detailsModel.setNumRows(0);
			}

			super.setVisible(b);
		}
	}
}
