package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.plaf.windows.WindowsDateComboBoxUI;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ActionMapUIResource;

/**
 * Date and time editor
 */
public class VDateTimeChooser extends JPanel {

    //================================================================
    //   Constants
    //================================================================
    private final static long serialVersionUID = 1L;

    public static final int DATE_ONLY    = 0;

    public static final int TIME_ONLY    = 1;

    public static final int DATE_AND_TIME  = 2;

    /**
     * Create image icon resource name.
     */
    protected static final String IMAGE_ICON_RESOURCE_NAME = "images/Eraser.png";

    /**
     * The clear button label.
     */
    private static final String clearButtonLabel = "X";

    /**
     * Default style.
     */
    private static final int dateAndTimeStyle = DATE_AND_TIME;

    /**
     * Time only style.
     */
    private static final int timeOnlyStyle = TIME_ONLY;

    /**
     * Default style.
     */
    private static final int defaultStyle = dateAndTimeStyle;

    /**
     * Time format pattern used when the 24 hour clock is preferred.
     */
    private static final String twentyFourHourPattern = "H:mm:ss";

    //================================================================
    //   Members
    //================================================================
    /**
     * Create Time Panel object.
     */
    protected JPanel timePanel_ = new JPanel();

    /**
     * Create Date Combo Box object.
     */
    protected VDateComboBox dateComboBox_;

    /**
     * Create Date button object.
     */
    protected JButton calendarButton_;

    /**
     * Create time spinner object.
     */
    protected VTimeSpinner timeSpinner_;

    /**
     * Create time combo box object.
     */
    protected TimeComboBox timeComboBox_;

    /**
     * Create time button panel object.
     */
    protected JPanel timeButtonsPanel_;

    /**
     * Create grid layout object.
     */
    protected GridLayout timeButtonsPanelGridLayout_;

    /**
     * The Create time not set button object.
     */
    protected VRiseButton timeNotSetButton_;

    /**
     * The flag of the style of the component.
     */
    protected boolean dateTimeCompactMode_;

    /**
     * The flag records the status whether the calendar popup show or not.
     */
    private boolean calendarPopupShown;

    /**
     * The none button is enabled or not. for the date and time part.
     */
    protected boolean emptyInputAllowed_ = true;

    /** Determines whether there exists a state when a focus request
       from an editor component is not processed */
    protected boolean isDateEditorRequestsFocus_ = false;
    protected boolean isTimeEditorRequestsFocus_ = false;

    private boolean firingActionEvent = false;

    private HashMap<FocusListener, FocusListenerWrapper> focusWrappers = new HashMap<FocusListener, FocusListenerWrapper>();

    /**
     * Restored as the root value.
     */
    private TimeZone timeZone;

    /**
     * Restored  the root value.
     */
    private Calendar calendar;

    /**
     * Stored time style value.
     */
    private int style = -1;
    private int timeStyle = -1;

    /**
     * Default interval between two adjacent preset times in milliseconds.
     */
    private long presetTimeIncrement;

    /**
     * Range of preset times (minimum).
     */
    private Calendar firstPresetTime;

    /**
     * Range of preset times (maximum).
     */
    private Calendar lastPresetTime;

    private final class FocusListenerWrapper implements FocusListener
    {
        private FocusListener delegate;

        FocusListenerWrapper(FocusListener delegate)
        {
            this.delegate = delegate;
        }

        // <editor-fold defaultstate="collapsed" desc=" FocusListener methods ">
        @Override
        public void focusGained(FocusEvent e)
        {
            delegate.focusGained(e);
        }

        /**
         * focusLost is passed on only while neither flag is set. The flags are raised only for the
         * length of an inner component's own requestFocus call.
         */
        @Override
        public void focusLost(FocusEvent e)
        {
            // don't allow to lose focus for the time chooser part
            // when date popup is visible and date editor looses focus (receives focus)
            if (!isTimeEditorRequestsFocus_ &&
                    (!isDateEditorRequestsFocus_))
                delegate.focusLost(e);
        }
        // </editor-fold>

    }

    //================================================================
    //   Constructor
    //================================================================
    public VDateTimeChooser(int style, int timeStyle)
    {
       this(style, timeStyle, false);
    }

    public VDateTimeChooser(int style, int timeStyle, boolean dateTimeCompactMode)
    {
        dateTimeCompactMode_ = dateTimeCompactMode;
        // DATE_ONLY uses the JVM default zone and the other styles use GlobalSystem's local zone,
        // as adjustTimeZoneForStyle does.
        if(style == DATE_ONLY)
            timeZone = TimeZone.getDefault();
        else
            timeZone = GlobalSystem.getLocalTimeZone();

        // Must come after timeZone is set, because the preset calendars are built in
        // getTimeZone().
        initPresetTimeRange();

        // Creates the inner components that every following call uses.
        initComponents();

        timeSpinner_.setMinimumSize(new Dimension(50, 10));
        timeSpinner_.setRollWithAlt(true);

        // Style goes first, from the initial -1, so the layout is always built here.
        setStyle(style);
        // The second constructor argument is applied as the date format style.
        setDateStyle(timeStyle);
        // defaultStyle is 2, which setTimeStyle reads as DateFormat.MEDIUM. Because timeStyle
        // starts at -1, this call always applies.
        setTimeStyle(defaultStyle);

        // init time combo box values
        timeComboBox_.populatePresets();

        dateComboBox_.setListenerForDateUpdates(new IObjectChangeListener() {
            @Override
            public void dataChanged(boolean result) {
                onDateChanged();
            }
        });

        // key bindings for setting today and none
        InputMap inputMap = timeComboBox_.getInputMap(JComponent.
            WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), "today");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK), "today");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), "none");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK), "none");

        ActionMap actionMap = timeComboBox_.getActionMap();
        // Without an action map the bindings would have nothing to resolve to, so a UI resource
        // map is installed.
        if (actionMap == null)
        {
            actionMap = new ActionMapUIResource();
            SwingUtilities.replaceUIActionMap(timeComboBox_, actionMap);
        }

        actionMap.put("today", new AbstractAction()
        {
            private final static long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                ((WindowsDateComboBoxUI)dateComboBox_.getUI()).getPopup().setTodayDate();
            }
        });

        actionMap.put("none", new AbstractAction()
        {
            private final static long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // "none" does nothing when empty input is not allowed.
                if (emptyInputAllowed_ == true)
                    ((WindowsDateComboBoxUI)dateComboBox_.getUI()).getPopup().setNoneDate();
            }
        });
    }

    /**
     * Construct a new Date Time Chooser.
     */
    public VDateTimeChooser()
    {
        // DateFormat.LONG is the date style here, and the time style stays MEDIUM.
        this(defaultStyle, DateFormat.LONG);
        setCalendar(Calendar.getInstance(timeZone));
    }

    /**
     * Uses the text field background of the current look and feel.
     * @see UIManager#setLookAndFeel(javax.swing.LookAndFeel)
     */
    @Override
    public void updateUI()
    {
        super.updateUI();
        setBackground(UIManager.getColor("TextField.background"));
        setOpaque(false);
    }

    /**
     * Down here is for the none part.
     */
    public void setEmptyInputAllowed(boolean emptyInputAllowed)
    {
        emptyInputAllowed_ = emptyInputAllowed;

        updateClearButton();

        // don't expose unnecessary publics
        dateComboBox_.putClientProperty("emptyInputAllowed", emptyInputAllowed_);
    }

    public boolean isEmptyInputAllowed()
    {
        return emptyInputAllowed_;
    }

    public void setClearButtonEnabled(boolean enabled)
    {
        timeNotSetButton_.setVisible(enabled);

        updatePrototypeDisplayValue();

        revalidate();
        repaint();
    }

    /**
     * @return value of the calendar object. Correct date and time representation.
     */
    public Calendar getCalendar()
    {
        // In DATE_AND_TIME the internal instance itself is returned, so changes made by the caller
        // reach the chooser. The other two styles return an adjusted clone.
        Calendar result = calendar;

        // 1. in style TIME_ONLY keep only the time of day
        // 2. in style DATE_ONLY clear the time of day
        if (calendar != null && style == TIME_ONLY)
        {
            // to avoid parallel access to the same object instance
            result = (Calendar) calendar.clone();
            //adjust to the local time
            normalizeToZoneOffset(result);
        }

        if (calendar != null && style == DATE_ONLY)
        {
            // avoid access to the same instance
            result = (Calendar) calendar.clone();
            clearTimeOfDay(result);
        }

        return result;
    }

    /**
     * @return value of the calendar object. Correct date and time representation.
     */
    public Date getTime()
    {
        Calendar calendar = getCalendar();
        return calendar == null ? null : calendar.getTime();
    }

    /**
     * Return the instance of the VTimeSpinner component.
     * @return the instance of the VTimeSpinner
     */
    public VTimeSpinner getTimeSpinner()
    {
        return timeSpinner_;
    }

    /**
     * Set the today date.
     */
    public void setTodayDate()
    {
        setCalendar(Calendar.getInstance(timeZone));
    }

    /**
     * Set the today MIDNIGHT date.
     */
    public void setTodayMidnightDate()
    {
        setMidnightDate(Calendar.getInstance(timeZone));
    }

    /**
     * Set the MIDNIGHT date.
     */
    public void setMidnightDate(Calendar calendar)
    {
        // Sets the fields of the calendar passed in. The millisecond field is left as it was.
        calendar.set(calendar.get(calendar.YEAR),
                     calendar.get(calendar.MONTH),
                     calendar.get(calendar.DATE), 0, 0, 0);
        setCalendar(calendar);
    }

    /**
     * Set the today NOON date.
     */
    public void setTodayNoonDate()
    {
        setNoonDate(Calendar.getInstance(timeZone));
    }

    /**
     * Set the NOON date.
     */
    public void setNoonDate(Calendar calendar)
    {
        calendar.set(calendar.get(calendar.YEAR),
                     calendar.get(calendar.MONTH),
                     calendar.get(calendar.DATE), 12, 0, 0);
        setCalendar(calendar);
    }


    /**
     * @param calendar the calendar object.
     */
    public void setCalendar(Calendar calendar)
    {
        // The clone keeps the caller's calendar unchanged. In DATE_ONLY, convertToChooserZone
        // returns this same clone, so dateValue and this.calendar are one object.
        Calendar dateValue = calendar != null ? (Calendar)calendar.clone() : null;
        // time zone from param
        this.calendar = convertToChooserZone(dateValue);

        if (this.calendar != null)
       {
            // TIME_ONLY values are moved onto today's date before the zone is adopted.
            if (style == TIME_ONLY)
                rebuildCalendarInZone();
            // Presets, combo boxes and the stored zone follow the zone of the new value.
            if (style != DATE_ONLY)
                // calendar.timeZone - "ZONE_OFFSET" value should be adjusted to the selected
                // chooser's calendar timezone that should be set
                setTimeZoneImpl(this.calendar.getTimeZone());
        }

        setDateComboBoxDate(style == DATE_ONLY ? dateValue : this.calendar);
        // Reloads this.calendar from the date combo box, so the stored value is whatever the combo
        // box holds after setDate.
        onDateChanged();
    }

    /**
     * Moves the time of day of the calendar to the current date.
     */
    private void rebuildCalendarInZone()
    {
        if (calendar != null)
        {
            // new instance with calendar's time zone
            Calendar tempCalendar = calendar;

            calendar = Calendar.getInstance(calendar.getTimeZone());
            calendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, tempCalendar.get(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, tempCalendar.get(Calendar.MILLISECOND));
        }
    }

    /**
     * Sets the same tooltip to all inner components.
     * @param text - tooltip text to be set.
     */
    @Override
    public void setToolTipText(String text)
    {
        super.setToolTipText(text);
        timePanel_.setToolTipText(text);
        dateComboBox_.setToolTipText(text);
        timeSpinner_.getEditor().setToolTipText(text);
        timeComboBox_.setToolTipText(text);
    }

    /**
     * Keeps only the time of day, shifted by the zone offset of the calendar.
     */
    private void normalizeToZoneOffset(Calendar cal)
    {
        int hrs = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        int milSec = cal.get(Calendar.MILLISECOND);

        // Wall-clock time of day minus the zone offset at the calendar's current instant gives the
        // UTC instant on 1 January 1970 for that time. Example: 11:00 in a zone at -5 h gives
        // 39,600,000 + 18,000,000 = 57,600,000 ms, which is 16:00 UTC. Each term stays below
        // 86,400,000, so int arithmetic cannot overflow.
        long millisInDay =
                hrs * 60 * 60 * 1000 +
                min * 60 * 1000 +
                sec * 1000 +
                milSec -
                cal.getTimeZone().getOffset(cal.getTimeInMillis());

        cal.setTimeInMillis(millisInDay);
    }

    /**
     * Clear the time part of calendar
     */
    private void clearTimeOfDay(Calendar cal)
    {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * With Time Zone.
     * @return the time zone.
     */
    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    /**
     * Set the time zone.
     * @param zone Time zone
     */
    public void setTimeZone(TimeZone zone)
    {
        // Nothing happens for the current zone. The stored value keeps its instant and only its
        // zone changes.
        if (!timeZone.equals(zone))
        {
            if (calendar != null)
                calendar.setTimeZone(zone);

            setTimeZoneImpl(zone);
        }
    }

    /**
     * Set the Date.
     * @param date Java standard Date.
     */
    public void setDate(Date date)
    {
        Calendar cal = null;
        if (date != null)
        {
            if (style == TIME_ONLY)
            {
                // For TIME_ONLY the shift is the zone offset now minus the offset at the given
                // date, so the UTC time of day survives the move to today's date. Example: a
                // winter 16:00 UTC in a zone at -6 h reads 10:00. If the zone is now at -5 h, the
                // shift is +1 h to 11:00, and 11:00 today at -5 h is again 16:00 UTC. getCalendar
                // turns this back the same way.
                cal = Calendar.getInstance(getTimeZone());
                cal.setTime(date);
                // HACK: adjust to the local time (from (UTC) for example)
                cal.add(Calendar.MILLISECOND,
                        -getTimeZone().getOffset(date.getTime()) +
                        getTimeZone().getOffset(System.currentTimeMillis()));
            }
            else
            {
                cal = Calendar.getInstance(timeZone);
                cal.setTime(date);
            }
        }
        setCalendar(cal);
    }

    /**
     * Set the time zone by style.
     */
    public final void adjustTimeZoneForStyle()
    {
        if(style == DATE_ONLY)
            setTimeZone(TimeZone.getDefault());
        else
            setTimeZone(GlobalSystem.getLocalTimeZone());
    }

    /**
     * Params should be one of: DATE_ONLY, TIME_ONLY, DATE_AND_TIME
     */
    public void setStyle(int style)
    {
        // Unchanged styles do not rebuild the layout.
        if (this.style != style)
        {
            this.style = style;
            updateLayoutForStyle();
        }
    }

    /**
     * Restored style.
     * @return the style of the chooser.
     */
    public int getStyle()
    {
        return style;
    }

    /**
     * Sets the style for the date.
     * @param newDateStyle - style to be set.
     */
    public void setDateStyle(int newDateStyle)
    {
        dateComboBox_.setDateStyle(newDateStyle);
    }

    /**
     * Returns current date format style.
     */
    public int getDateStyle()
    {
        return dateComboBox_.getDateStyle();
    }

    /**
     * Set the time mask of the spinner and the pattern of the drop-down list.
     */
    public void setTimeMask(String mask)
    {
        if (timeSpinner_ != null)
            timeSpinner_.setMask(mask);
        if (timeComboBox_ != null)
            timeComboBox_.setListRendererPattern(mask);
    }

    /**
     * @return the time mask.
     */
    public String getTimeMask()
    {
        if (timeSpinner_ != null)
            return timeSpinner_.getMask();
        return "";
    }

    public void setDateFormat(DateFormat format)
    {
        dateComboBox_.setDateFormat(format);
    }

    public DateFormat getDateFormat()
    {
        return dateComboBox_.getDateFormat();
    }

    /**
     * Set Time Style.
     * @param format The format of the time style.
     * Parameter should be one of: 0, 1, 2, 3
     * they are equal respectively to:
     * DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT
     */
    public void setTimeStyle(int format)
    {
        if (timeStyle != format)
        {
            // Only 0 to 3, the DateFormat style constants, are accepted.
            if (format != DateFormat.FULL &&
                    format != DateFormat.LONG &&
                    format != DateFormat.MEDIUM &&
                    format != DateFormat.SHORT)
                throw new IllegalArgumentException("Illegal format argument, should be 0-3");

            timeStyle = format;
            // A 24-hour preference replaces the style-based pattern with H:mm:ss.
            SimpleDateFormat order = ViewSystem.shouldUse24HourClock() ? new SimpleDateFormat(twentyFourHourPattern) :
                                    (SimpleDateFormat) DateFormat.getTimeInstance(timeStyle);
            timeSpinner_.setMask(order.toPattern());
            // The list uses the spinner's resulting pattern so both show the same text.
            timeComboBox_.setListRendererPattern(timeSpinner_.getFormatPattern());

            updatePrototypeDisplayValue();

        }
    }

    /**
     * @return the style of the time.
     */
    public int getTimeStyle()
    {
        return timeStyle;
    }

    /**
     * @param enable. Enable or disable the component.
     */
    @Override
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        switch (style)
        {
            case DATE_ONLY :
                dateComboBox_.setEnabled(enable);
                break;
            case TIME_ONLY :
                timeSpinner_.setEnabled(enable);
                timeComboBox_.setEnabled(enable);
                updateClearButton();
                break;
            case DATE_AND_TIME :
                dateComboBox_.setEnabled(enable);
                timeSpinner_.setEnabled(enable);
                timeComboBox_.setEnabled(enable);
                updateClearButton();
                break;
        }
    }

    /**
     * Show the drop list depend on the styles.
     */

    public void  showPopup()
    {
        if (style == DATE_ONLY)
            dateComboBox_.showPopup();
        else if (style == TIME_ONLY)
            timeComboBox_.showPopup();
    }

    /**
     * set the font of the dateComboBox_, timeSpinner_, timeComboBox_
     * if font is changed
     */
    @Override
    public void setFont(Font font)
    {
        super.setFont(font);

        // 1. on swing startup this method will be invoked before
        //    component placing on the panel
        // 2. inner values from component factory will not be configured !!!
        if (dateComboBox_ != null)
            dateComboBox_.setFont(font);

        if (timeSpinner_ != null)
            timeSpinner_.setFont(font);

        if (timeComboBox_ != null)
            timeComboBox_.setFont(font);
    }

    //================================================================
    //   Implementation
    //================================================================
    /**
     * Update the layout of the chooser, depends on the style is choosen.
     */
    private void updateLayoutForStyle()
    {

        // The panel is emptied first, so switching style or compact mode rebuilds it from scratch.
        switch (style)
        {
            case DATE_ONLY :
                removeAll();
                add(dateComboBox_, BorderLayout.CENTER);
                revalidate();
                break;
            case TIME_ONLY :
                removeAll();
                add(timeComboBox_, BorderLayout.CENTER);
                revalidate();
                break;
            case DATE_AND_TIME :
                removeAll();
                if (dateTimeCompactMode_)
                {
                    JPanel datepanel =new JPanel();
                    GroupLayout layoutDate = new GroupLayout(datepanel);
                    datepanel.setLayout(layoutDate);

                    int dateHeight = timeComboBox_.getPreferredSize().height;

                    // the date combo box gets no width of its own and the height of the time combo box
                    GroupLayout.SequentialGroup dateHor = layoutDate.createSequentialGroup();
                    // Width 0 leaves the date combo box only as the anchor of its popup, which is
                    // opened by the calendar button.
                    dateHor.addComponent(dateComboBox_, 0, 0, 0);

                    GroupLayout.ParallelGroup dateVert =
                                   layoutDate.createParallelGroup(GroupLayout.Alignment.TRAILING);
                    // Height is fixed to the time combo box's preferred height so both line up.
                    dateVert.addComponent(dateComboBox_, dateHeight, dateHeight, dateHeight);

                    layoutDate.setHorizontalGroup(dateHor);
                    layoutDate.setVerticalGroup(dateVert);

                    this.add(datepanel, BorderLayout.WEST);
                    this.add(timeComboBox_, BorderLayout.CENTER);
                    this.add(calendarButton_, BorderLayout.EAST);

                    // When the calendar popup closes, focus goes back to the time spinner.
                    dateComboBox_.addPopupMenuListener(new PopupMenuListener() {
                        @Override
                        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

                        @Override
                        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                            VUtilityFunctions.requestFocusToComponent(timeSpinner_);
                        }

                        @Override
                        public void popupMenuCanceled(PopupMenuEvent e) {}
                    });
                }
                else
                {
                    add(dateComboBox_, BorderLayout.CENTER);
                    add(timeComboBox_, BorderLayout.EAST);
                }

                revalidate();
                break;
            // Any value other than the three style constants is rejected here.
            default :
                throw new IllegalArgumentException(
                        "Illegal style argument, should be 0-2");
        }
    }

    /**
     * Sets the minimum preset time to the time of day part of the given <code>calendar</code>.
     * Takes effect immediately.
     * @param calendar - the calendar value which time of day part will be set as a time to miniminum.
     * @return true if this preset time has been changed.
     */
    private boolean updateMinimumTime(Calendar calendar)
    {
        // keepDate true gives the minimum today's date in the given calendar's zone, matching the
        // other presets.
        Calendar newMinimumValue = getTimeOfDayCalendar(calendar, true);
        // Calendar.equals compares both the instant and the calendar settings, including zone.
        if (!firstPresetTime.equals(newMinimumValue))
        {
            firstPresetTime = newMinimumValue;
            ((SpinnerTimeModel)timeSpinner_.getModel()).setMinimum(firstPresetTime);

            return true;
        }

        return false;
    }

    /**
     * Sets the maximum preset time to the time of day part of the given <code>calendar</code>.
     * Takes effect immediately.
     * @param calendar - the calendar value which time of day part will be set as a time to maximum.
     * @return true if this preset time has been changed.
     */
    private boolean updateMaximumTime(Calendar calendar)
    {
        Calendar newMaximumValue = getTimeOfDayCalendar(calendar, true);
        if (!lastPresetTime.equals(newMaximumValue))
        {
            lastPresetTime = newMaximumValue;
            ((SpinnerTimeModel)timeSpinner_.getModel()).setMaximum(lastPresetTime);

            return true;
        }

        return false;
    }

    /**
     * Sets range of preset time values for the time part of this chooser.
     * Components will be automatically populated and rerendered if only new presetTime has really changed.
     * @see #setPresetTimeIncrement(long)
     * @see #getFirstPresetTime()
     * @see #getLastPresetTime()
     * @param firstPresetTime Minimum time value, ignored if null.
     * @param lastPresetTime Maximum time value, ignored if null.
     */
    public void setPresetTimeRange(Calendar firstPresetTime, Calendar lastPresetTime)
    {
        // A null bound is skipped, and the list is rebuilt at most once for both bounds.
        boolean startChanged = firstPresetTime != null && updateMinimumTime(firstPresetTime);
        boolean endChanged = lastPresetTime != null && updateMaximumTime(lastPresetTime);

        // both start and/or end have changed - rebuild time combo box
        if (startChanged || endChanged)
            populateTimeComboBox();
    }

    /**
     * Resets the preset time range to the whole day.
     * @see #setPresetTimeRange(Calendar, Calendar)
     */
    public void resetPresetTimeRange(){
        initPresetTimeRange();
        timeComboBox_.populatePresets();
    }

    /**
     * Sets interval between two adjacent preset times and rebuilds the drop down list.
     * @param presetTimeIncrement interval in milliseconds.
     */
    public void setPresetTimeIncrement(long presetTimeIncrement)
    {
        // Repopulates only on a real change.
        if (this.presetTimeIncrement != presetTimeIncrement)
        {
            this.presetTimeIncrement = presetTimeIncrement;
            populateTimeComboBox();
        }
    }

    public Calendar getFirstPresetTime()
    {
        return firstPresetTime;
    }

    public Calendar getLastPresetTime()
    {
        return lastPresetTime;
    }

    public long getPresetTimeIncrement()
    {
        return presetTimeIncrement;
    }

    public void setDateTimeCompactMode(boolean dateTimeCompactMode)
    {
        if (dateTimeCompactMode != dateTimeCompactMode_)
        {
            dateTimeCompactMode_ = dateTimeCompactMode;
            updateLayoutForStyle();
        }
    }

    /**
     * Requests the focus on the time spinner or the date combo box, depending on the style.
     */
    @Override
    public void requestFocus()
    {
        if (getStyle() == TIME_ONLY)
            timeSpinner_.requestFocus();
        else
            dateComboBox_.requestFocus();
    }

    public VDateComboBox getDateComboBox()
    {
        return dateComboBox_;
    }

    public VComboBox getTimeComboBox()
    {
        return timeComboBox_;
    }

    /**
     * Adds the specified action listener to receive action events from this chooser.
     * @param l - the action listener to be added.
     */
    public void addActionListener(ActionListener l)
    {
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes the specified action listener so that it no longer receives
     * action events from this chooser.
     * @param l the action listener to be removed.
     */
    public void removeActionListener(ActionListener l)
    {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Adds a listener to receive FocusListener events from all inner components
     * at the same time.
     */
    @Override
    public synchronized void addFocusListener(FocusListener l)
    {
        // Where a listener goes depends on the style at the time it is added. The style should
        // stay the same until the matching removeFocusListener, or the listener is looked for in
        // the wrong place.
        switch (getStyle())
        {
            case DATE_ONLY:
                if (dateComboBox_ != null)
                    dateComboBox_.addFocusListener(l);
                break;

            case TIME_ONLY:
                if (timeComboBox_ != null)
                    timeComboBox_.addFocusListener(l);
                break;

            default:
                // The wrapper is kept by listener so that removeFocusListener can find the same
                // instance it put on both combo boxes.
                FocusListenerWrapper wrapper = new FocusListenerWrapper(l);
                focusWrappers.put(l, wrapper);

                if (dateComboBox_ != null)
                    dateComboBox_.addFocusListener(wrapper);

                if (timeComboBox_ != null)
                    timeComboBox_.addFocusListener(wrapper);
                break;
        }
    }

    /**
     * Removes FocusListener from the each inner component.
     */
    @Override
    public synchronized void removeFocusListener(FocusListener l)
    {
        switch (getStyle())
        {
            case DATE_ONLY:
                if (dateComboBox_ != null)
                    dateComboBox_.removeFocusListener(l);
                break;

            case TIME_ONLY:
                if (timeComboBox_ != null)
                    timeComboBox_.removeFocusListener(l);
                break;

            default:
                FocusListenerWrapper wrapper = focusWrappers.remove(l);

                if (dateComboBox_ != null)
                    dateComboBox_.removeFocusListener(wrapper);

                if (timeComboBox_ != null)
                    timeComboBox_.removeFocusListener(wrapper);
                break;
        }
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type.
     * Notification is done only for the styles DATE_ONLY and TIME_ONLY.
     */
    protected void fireActionEventIfNeeded()
    {
        // In DATE_AND_TIME the action comes from the date combo box and spinner listeners instead.
        if (style != DATE_AND_TIME)
            fireActionEvent();
    }

    protected void fireActionEvent()
    {
        // Re-entry guard: if a listener's reaction leads back here while listeners are being
        // notified, the nested call does nothing, so no listener is called twice for one change.
        if (!firingActionEvent)
        {
            firingActionEvent = true;
            ActionEvent event = null;

            // Process them in reverse order
            Object[] listeners = listenerList.getListenerList();

            // Listener list entries come in (class, listener) pairs, so the walk starts at length
            // - 2 and steps by 2, newest listener first. One event object is made on the first
            // matching listener and shared by the rest.
            for (int index = listeners.length - 2; index >= 0; index -= 2)
            {
                if (listeners[index] == ActionListener.class)
                {
                    if (event == null)
                        event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);

                    ((ActionListener) listeners[index + 1]).actionPerformed(event);
                }
            }

            firingActionEvent = false;
        }
    }

    protected VDateComboBox createDateComboBox()
    {
        return new VDateComboBox()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void requestFocus()
            {
                // Raised only around the request so the focus wrapper can tell an internal
                // hand-over from a real focus loss.
                isDateEditorRequestsFocus_ = true;
                super.requestFocus();
                isDateEditorRequestsFocus_ = false;
            }
        };
    }

    protected JButton createCalendarButton()
    {
        JButton calendarButton = new VRiseButton();

        // Not focusable, so a click does not take focus from the editors.
        calendarButton.setFocusable(false);

        calendarButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent event)
            {
                //not use ESC to restore the flag and show is false
                if (dateComboBox_.isPopupVisible() == false)
                    calendarPopupShown = false;
            }
        });

        calendarButton.addActionListener(new ActionListener()
        {
            // A click while the flag is set only clears it, so that click does not reopen the
            // popup. mouseEntered clears the flag when the popup was closed some other way.
            @Override
            public void actionPerformed(ActionEvent event)
            {
                //change flag and be showed
                if (calendarPopupShown == true)
                    calendarPopupShown = false;
                else
                {
                    VUtilityFunctions.requestFocusToComponent(dateComboBox_);
                    dateComboBox_.showPopup();
                    calendarPopupShown = true;
                }
            }
        });
        calendarButton.setToolTipText("Show calendar");
        calendarButton.setIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Calendar.png"));
        calendarButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        calendarButton.setRequestFocusEnabled(false);

        return calendarButton;
    }

    protected JPanel createTimePanel()
    {
        return new JPanel(new BorderLayout())
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void requestFocus()
            {
                isTimeEditorRequestsFocus_ = true;
                super.requestFocus();
                isTimeEditorRequestsFocus_ = false;
            }
        };
    }

    protected VTimeSpinner createTimeSpinner()
    {
        return new VTimeSpinner()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void requestFocus()
            {
                // The request goes to the editor, not the spinner, and is flagged the same way as
                // the other inner components.
                isTimeEditorRequestsFocus_ = true;
                getEditor().requestFocus();
                isTimeEditorRequestsFocus_ = false;
            }

            @Override
            protected JComponent createEditor(SpinnerModel model)
            {
                if (model instanceof SpinnerTimeModel)
                {
                    return new LocalTimeEditor((SpinnerTimeModel)model);
                }
                return super.createEditor(model);
            }

        };
   }

    public class LocalTimeEditor extends VTimeEditor
    {
        private static final long serialVersionUID = 1L;

        public LocalTimeEditor(SpinnerTimeModel model)
        {
            super(model);

            new BorderRemover(this);
        }

        @Override
        public void processKeyEvent(KeyEvent ev)
        {
            // N and T are taken for any key event of that code, whatever the modifiers, and
            // consumed so the editor never sees them.
            if (ev.getKeyCode() == KeyEvent.VK_N)
            {
                // set none value
                if (emptyInputAllowed_ && ev.getID() == KeyEvent.KEY_PRESSED)
                    ((WindowsDateComboBoxUI)dateComboBox_.getUI()).getPopup().setNoneDate();
                ev.consume();
            }
            else if (ev.getKeyCode() == KeyEvent.VK_T)
            {
                // set today
                ((WindowsDateComboBoxUI)dateComboBox_.getUI()).getPopup().setTodayDate();
                ev.consume();
            }
            else
            {
                super.processKeyEvent(ev);
            }
        }
    }


    protected TimeComboBox createTimeComboBox()
    {
        return new TimeComboBox()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void requestFocus()
            {
                isTimeEditorRequestsFocus_ = true;
                super.requestFocus();
                isTimeEditorRequestsFocus_ = false;
            }
        };
    }

    protected void setTimeZoneImpl(TimeZone zone)
    {
        timeZone = zone;
        firstPresetTime.setTimeZone(zone);
        lastPresetTime.setTimeZone(zone);
        timeComboBox_.setTimeZone(zone);
        dateComboBox_.setTimeZone(zone);
    }

    /**
     * Copies time of day values (without date) from <code>source</code> to
     * <code>destination</code> keeping the the date of <code>destination</code>.
     */
    private void copyTimeOfDay(Calendar source, Calendar destination)
    {
        destination.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        destination.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        destination.set(Calendar.SECOND, source.get(Calendar.SECOND));
        destination.set(Calendar.MILLISECOND, source.get(Calendar.MILLISECOND));
    }

    /**
     * Creates new calendar in time zone of <code>calendar</code> and copies
     * time of day values (without date) from <code>calendar</code> to it.
     * If <code>keepDate</code> is true then calendar date is not reset to
     * zero date 01.01.1970.
     */
    private Calendar getTimeOfDayCalendar(Calendar calendar, boolean keepDate)
    {
        Calendar timeOfDayCalendar = Calendar.getInstance(calendar.getTimeZone());
        // Without keepDate all fields are cleared first, so the result lies on 1 January 1970.
        if (!keepDate)
            timeOfDayCalendar.clear();

        copyTimeOfDay(calendar, timeOfDayCalendar);

        return timeOfDayCalendar;
    }

    /**
     * Copies date calendar with local data
     */
    private Calendar copyWithLocalZone(Calendar calendar)
    {
        // The date comes from the current day in the JVM default zone.
        Calendar timeOfDayCalendar = Calendar.getInstance();

        copyTimeOfDay(calendar, timeOfDayCalendar);
        timeOfDayCalendar.setTimeZone(calendar.getTimeZone());

        return timeOfDayCalendar;
    }

    /**
     * Adds preset time values to the drop-down list.
     * Creates elements of type {@link java.util.Calendar} in range from first
     * to last preset time separated with the preset time increment.
     * Old items, if any, are removed from the list.
     */
    protected void populateTimeComboBox()
    {
        timeComboBox_.removeAllItems();

        // The first item added is the firstPresetTime instance itself, and later items are clones.
        // Changing an item's zone therefore also changes firstPresetTime. The increment is cast to
        // int, so it must be positive and within Integer.MAX_VALUE ms for the loop to reach the
        // last preset. With the defaults, 0:00 to 23:59:59.999 in 15 min steps, this gives 96
        // items from 0:00 to 23:45.
        for (Calendar calendar = firstPresetTime; calendar.before(lastPresetTime)
                || calendar.equals(lastPresetTime); )
        {
            timeComboBox_.addItem(calendar);
            calendar = (Calendar)calendar.clone();
            calendar.add(Calendar.MILLISECOND, (int)presetTimeIncrement);
        }
    }

    /**
     * Fills the drop-down list with the first preset time, the given times
     * lying strictly between the first and last preset time, and the last preset time.
     * Old items, if any, are removed from the list.
     */
    protected void populateTimeComboBox(Calendar[] appointments)
    {
        timeComboBox_.removeAllItems();
        // First and last presets are always present. Appointments strictly inside the range follow
        // in the given order, and duplicates are kept. An empty array leaves just the two bounds.
        timeComboBox_.addItem(getFirstPresetTime());

        for (Calendar appointment: appointments)
        {
            if ((getFirstPresetTime().before(appointment)) && (getLastPresetTime().after(appointment)))
                timeComboBox_.addItem(appointment);
        }
        timeComboBox_.addItem(getLastPresetTime());
    }

    protected void onDateChanged()
    {
        if(style == DATE_ONLY)
        {
            // time combobox listens only time spinner
            Calendar date = dateComboBox_.getDate();
            // Cloned because convertToChooserZone changes its argument in place.
            if(date != null)
                date = (Calendar)date.clone();
            calendar = convertToChooserZone(date);
        }
        else
        {
            // Outside DATE_ONLY, the chooser shares the combo box's calendar instance.
            calendar = dateComboBox_.getDate();
        }

        if (style != DATE_ONLY)
        {
            // date should be set to the time spinner with default local time zone
            // and 0:00:0:00 time
            if (calendar != null)
                timeSpinner_.setValue(calendar);
            else
                ((SpinnerTimeModel)timeSpinner_.getModel()).clearTime();
        }

        timeComboBox_.selectPresetTime();
        updateClearButton();
    }

    protected void updateClearButton()
    {
        // The button can be used only when the chooser is enabled, a value is set and empty input
        // is allowed.
        timeNotSetButton_.setEnabled(isEnabled() && calendar != null && emptyInputAllowed_);
    }

    void timeNotSetButton_actionPerformed(ActionEvent event)
    {
        // clear time
        setCalendar(null);
        fireActionEvent();
    }

    private void updatePrototypeDisplayValue()
    {
        // Prototype width is the current time's text plus the spinner's arrow area (spinner width
        // minus editor width), plus the clear-button panel if it is visible. Example: 60 px of
        // text and 20 px of arrows gives spaces appended until the string measures at least 80 px.
        // A space must have nonzero width in this font for the loop to end.
        FontMetrics fontMetrics = timeComboBox_.getFontMetrics(timeComboBox_.getFont());
        String prototypeDateTime = ((VTimeEditor)timeSpinner_.getEditor()).timeToText(new java.util.Date());
        int minWidth = fontMetrics.stringWidth(prototypeDateTime);
        minWidth += timeSpinner_.getPreferredSize().width - timeSpinner_.getEditor().getPreferredSize().width;
        minWidth += timeNotSetButton_.isVisible() ? timeButtonsPanel_.getPreferredSize().width : 0;

        // pad with spaces until the prototype is wide enough
        String spacestr = " ";
        while (fontMetrics.stringWidth(prototypeDateTime) < minWidth)
        {
            prototypeDateTime += spacestr;
        }

        timeComboBox_.setPrototypeDisplayValue(prototypeDateTime);
    }

    /**
     * Initializes range of preset times with default values: from 0:00 to 23:45.
     * Default increment is 15 minutes.
     */
    private void initPresetTimeRange()
    {
        firstPresetTime = Calendar.getInstance(getTimeZone());
        firstPresetTime.set(Calendar.HOUR_OF_DAY, firstPresetTime.getMinimum(Calendar.HOUR_OF_DAY));
        firstPresetTime.set(Calendar.MINUTE, firstPresetTime.getMinimum(Calendar.MINUTE));
        firstPresetTime.set(Calendar.SECOND, firstPresetTime.getMinimum(Calendar.SECOND));
        firstPresetTime.set(Calendar.MILLISECOND, firstPresetTime.getMinimum(Calendar.MILLISECOND));

        lastPresetTime = Calendar.getInstance(getTimeZone());
        // The calendar's maxima give 23:59:59.999 today in the chooser's zone.
        lastPresetTime.set(Calendar.HOUR_OF_DAY, lastPresetTime.getMaximum(Calendar.HOUR_OF_DAY));
        lastPresetTime.set(Calendar.MINUTE, lastPresetTime.getMaximum(Calendar.MINUTE));
        lastPresetTime.set(Calendar.SECOND, lastPresetTime.getMaximum(Calendar.SECOND));
        lastPresetTime.set(Calendar.MILLISECOND, lastPresetTime.getMaximum(Calendar.MILLISECOND));

        // 900,000 ms is 15 minutes.
        presetTimeIncrement = 900000L;
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());

        // time panel with spinner
        timePanel_ = createTimePanel();
        timePanel_.setOpaque(false);

        dateComboBox_ = createDateComboBox();
        dateComboBox_.setFireActionEventInDropList(true);
        calendarButton_ = createCalendarButton();


        timeSpinner_ = createTimeSpinner();
        timeSpinner_.setOpaque(false);

        ((VTimeEditor)timeSpinner_.getEditor()).setListenerForTimeUpdates(new IObjectChangeListener() {
            @Override
            public void dataChanged(boolean result) {
                // Spinner edits are pushed to the date combo box, and the same instance becomes
                // the chooser's value.
                if(style != DATE_ONLY)
                {
                    Calendar date = (Calendar)timeSpinner_.getValue();
                    dateComboBox_.setDate(date);
                    calendar = date;
                }
            }
        });

        // time preset values
        timeComboBox_ = createTimeComboBox();

        // time buttons panel
        timeButtonsPanel_ = new JPanel(new GridBagLayout());

        ImageIcon imageIcon = null;
        try {
            // A missing image makes the icon creation throw, and the button then falls back to the
            // text label.
            imageIcon = new ImageIcon(VDateTimeChooser.class.getResource(IMAGE_ICON_RESOURCE_NAME));
        } catch (Throwable exc) {
        }

        timeNotSetButton_ = imageIcon != null ? new VRiseButton(imageIcon) : new VRiseButton(clearButtonLabel);

        // without an icon the button shows its text
        if (imageIcon == null)
            timeNotSetButton_.setTextShowed(true);

        //The top, left, bottom, right insets of the component's border.
        timeNotSetButton_.setMargin(imageIcon != null ? new Insets(-1, 0, -1, 0) : new Insets(-1, 2, -1, 1));

        // Not focusable, for the same reason as the calendar button.
        timeNotSetButton_.setFocusable(false);
        timeNotSetButton_.setVisible(false);

        timeNotSetButton_.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                timeNotSetButton_actionPerformed(evt);
            }
        });
        // Column 1, spanning two rows, filling vertically with vertical weight 1.
        timeButtonsPanel_.add(timeNotSetButton_,
                new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0,
                                       GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
        // end ui stuff for date part

        timePanel_.add(timeButtonsPanel_, BorderLayout.EAST);
        timeSpinner_.setInsideComponent(true);
        timePanel_.add(timeSpinner_, BorderLayout.CENTER);

        dateComboBox_.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent event)
            {
                    fireActionEvent();
            }
        });

        ((VTimeEditor)timeSpinner_.getEditor()).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if (style != DATE_ONLY)
                {
                    // Keeps the date combo box in step with the spinner before listeners are told.
                    dateComboBox_.setDate((Calendar)timeSpinner_.getValue());
                    fireActionEvent();
                }
            }
        });
        // Set for every style, including DATE_ONLY.
        timeComboBox_.setTimeZone(GlobalSystem.getLocalTimeZone());
    }

    /**
     * Moves the calendar to the chooser's time zone keeping its wall clock time (DATE_ONLY style only).
     * @param cal The calendar.
     * @return The result calendar.
     */
    private Calendar convertToChooserZone(Calendar cal)
    {
        if (cal != null)
        {
            if(style == DATE_ONLY)
            {
                long millis = cal.getTimeInMillis();
                // Keeps the wall-clock reading while moving the calendar into the chooser's zone.
                // Example: 00:00 in UTC with the chooser at -5 h gives offset 0 - (-5 h) = +5 h.
                // The instant becomes 05:00 UTC, which reads 00:00 in the chooser's zone. The
                // calendar passed in is changed in place and returned.
                long offset = cal.getTimeZone().getOffset(millis) - timeZone.getOffset(millis);
                cal.setTimeZone(timeZone);
                cal.setTimeInMillis(millis + offset);
                return cal;
            }
            else
                return cal;
        }
        else
            return null;
    }

    private void setDateComboBoxDate(Calendar calendar){
        if (calendar != null && style == DATE_ONLY)
        {
            long millis = calendar.getTimeInMillis();
            // Same wall-clock-preserving shift as convertToChooserZone, but into the date combo
            // box's zone. The calendar passed in is changed in place.
            long offset = calendar.getTimeZone().getOffset(millis) - dateComboBox_.getTimeZone().getOffset(millis);
            calendar.setTimeZone(dateComboBox_.getTimeZone());
            calendar.setTimeInMillis(millis + offset);
        }
        dateComboBox_.setDate(calendar);

    }

    //================================================================
    //   Implementation
    //================================================================
    /**
     * Preset combo box.
     */
    protected class TimeComboBox extends VComboBox
    {
        private static final long serialVersionUID = 1L;
        private boolean selectingPresetTime = false;
        private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

        /**
         * An editor update happens only for real user selections, not for selectPresetTime or
         * populatePresets. After a pick from the open list, the action fires once the popup has
         * closed and the combo is still showing.
         */
        @Override
        public void configureEditor(ComboBoxEditor anEditor, Object anItem)
        {
            //do not change spinner's value when selected time preset,
            //keep spinner information
            if (!selectingPresetTime)
            {
                super.configureEditor(anEditor, anItem);

                if (isPopupVisible())
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            if (isShowing() && !isPopupVisible())
                                fireActionEvent();
                        }
                    });
            }
        }

        /**
         * format the Date.
         */
        private String formatCalendar(Object obj)
        {
            return timeFormat.format((((Calendar) obj).getTime()));
        }

        /**
         * Runs while the chooser's timeSpinner_ and timePanel_ already exist, as initComponents
         * creates them first.
         */
        public TimeComboBox()
        {
            super();

            setEditable(true);

            addPopupMenuListener(new PopupMenuListener() {

                public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                    requestFocus();
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                    timeSpinner_.requestFocus();
                }

                public void popupMenuCanceled(PopupMenuEvent event) {
                    timeSpinner_.requestFocus();
                }
            });

            new BorderRemover(timeSpinner_);

            setRenderer(new DefaultListCellRenderer()
            {
                private static final long serialVersionUID = 1L;

                @Override
                public Component getListCellRendererComponent(JList list, Object obj, int index,
                                                              boolean isSelected, boolean hasFocus)
                {
                    Component cmp = super.getListCellRendererComponent(list, obj, index,
                                                                       isSelected, hasFocus);
                    if (obj instanceof Calendar)
                        ((JLabel) cmp).setText(formatCalendar(obj));

                    return cmp;
                }
            });

            setKeySelectionItemPresenter(new IItemPresenter() {

                @Override
                public String getPresentation(Object obj)
                {
                    String text = formatCalendar(obj);

                    // A leading zero is dropped so a typed first character can match, for example
                    // "09:15" is presented as "9:15".
                    if (text.startsWith("0"))
                        text = text.substring(1);

                    return text;
                }
            });

            setEditor(new ComboBoxEditor()
            {
                private boolean keyListenerAdded = false;

                @Override
                public Component getEditorComponent()
                {
                    if (!keyListenerAdded)
                    {
                    keyListenerAdded = true;
                    timePanel_.addKeyListener(new KeyAdapter() {
                        @Override
                        public void keyPressed(KeyEvent ev)
                        {
                            // filter out key bindings
                            if (hasKeyBinding(ev.getKeyCode(), ev.getModifiers()))
                                return;

                            if (isEnabled() && getModel().getSize() != 0 && isTypingKey(ev))
                            {
                                if (selectWithKeyChar(ev.getKeyChar()))
                                    ev.consume();
                            }
                        }

                        // Keys that have a binding, such as T and N, are left to that binding and
                        // not used for preset selection by typed character.
                        private boolean hasKeyBinding(int code, int mod)
                        {
                            InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                            KeyStroke key = KeyStroke.getKeyStroke(code, mod);
                            if (inputMap != null && inputMap.get(key) != null)
                                return true;

                            return false;
                        }

                        private boolean isTypingKey(KeyEvent ev)
                        {
                            return !ev.isAltDown() && !ev.isControlDown() && !ev.isMetaDown();
                        }
                    });
                    }
                    return timePanel_;
                }

                @Override
                public void setItem(Object obj)
                {
                    // A null item leaves the spinner untouched. With a spinner value, only the
                    // preset's time of day is copied onto a clone of it, so the chosen date is
                    // kept. Without one, the value starts from today's date.
                    if (obj != null)
                    {
                        Calendar spinnerCal = (Calendar) timeSpinner_.getValue();
                        Calendar comboCal = (Calendar) obj;
                        if (spinnerCal != null)
                        {
                            spinnerCal = (Calendar) spinnerCal.clone();
                            copyTimeOfDay(comboCal, spinnerCal);
                            // allow date value to be incorrect
                            timeSpinner_.setValue(spinnerCal);
                        }
                        else
                        {
                            // The time-of-day fields are copied before the zone is switched to the
                            // preset's zone, then the result goes through setCalendar like any
                            // other new value.
                            spinnerCal = copyWithLocalZone(comboCal);
                            setCalendar(spinnerCal);
                        }
                    }
                }

                @Override
                public Object getItem()
                {
                    return timeSpinner_.getValue();
                }

                @Override
                public void selectAll()
                {
                    // Disable selectAll.
                }

                @Override
                public void addActionListener(ActionListener l)
                {
                    // Not supported.
                }

                @Override
                public void removeActionListener(ActionListener l)
                {
                    // Not supported.
                }
            });

            timeSpinner_.getEditor().addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    selectPresetTime();
                    // Deferred so focus has settled first. The action fires only if focus has left
                    // the spinner editor, both combo boxes and the popup, so moving between the
                    // date and time parts fires nothing.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            if (!timeSpinner_.getEditor().hasFocus() &&
                                    !timeComboBox_.hasFocus() &&
                                    !dateComboBox_.hasFocus() &&
                                    !isPopupVisible())
                            {
                                fireActionEvent();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Selects preset time nearest to the current time spinner value.
         */
        protected void selectPresetTime()
        {
            // Stays null, which clears the selection, when the spinner is empty, when the list has
            // one item or none, or when no item is closer than its successor, as when the value
            // lies nearest the last preset.
            Calendar nearestDate = null;
            if (timeSpinner_.getValue() != null && getItemCount() > 0)
            {
                //set the same time zone as the root
                Calendar currentDateWithoutTime =
                        getTimeOfDayCalendar((Calendar) timeSpinner_.getValue(), true);
                currentDateWithoutTime.setTimeZone(((Calendar)getItemAt(0)).getTimeZone());

                long currentDateInMillis = currentDateWithoutTime.getTime().getTime();

                for (int i = 0; i < getItemCount() - 1; i++)
                {
                    Calendar firstValue = (Calendar) getItemAt(i);
                    Calendar secondValue = (Calendar) getItemAt(i + 1);

                    long firstValueInMillis = firstValue.getTime().getTime();
                    long secondValueInMillis = secondValue.getTime().getTime();

                    // Presets are taken to be ascending, and the first item that is closer than
                    // its successor wins. Example: presets 9:00, 9:15 and 9:30 with a value of
                    // 9:10. 9:00 is 10 min away and 9:15 is 5 min, so the loop goes on. Then 9:15
                    // at 5 min beats 9:30 at 20 min, and 9:15 is picked. On equal distances the
                    // later item wins.
                    if (Math.abs(firstValueInMillis - currentDateInMillis) <
                            Math.abs(secondValueInMillis - currentDateInMillis))
                    {
                        nearestDate = firstValue;
                        break;
                    }
                }
            }

            // The flag makes configureEditor skip updating the editor, so the spinner keeps its
            // exact value while the list only highlights the nearest preset.
            selectingPresetTime = true;
            setSelectedItem(nearestDate);
            selectingPresetTime = false;
        }

        public TimeZone getTimeZone()
        {
            return ((SpinnerTimeModel)timeSpinner_.getModel()).getTimeZone();
        }

        public void setTimeZone(TimeZone timeZone)
        {
            //set the time zone
            ((SpinnerTimeModel)timeSpinner_.getModel()).setTimeZone(timeZone);
            timeFormat.setTimeZone(timeZone);

            // Items are changed in place, which also covers firstPresetTime as the first item.
            for (int i = 0, size = getItemCount(); i < size; i++)
            {
                Object item = getItemAt(i);
                if (item instanceof Calendar)
                {
                    ((Calendar)item).setTimeZone(timeZone);
                }
            }

            // The nearest preset is chosen again, since zone changes move the compared instants.
            selectPresetTime();
        }

        public void setListRendererPattern(String pattern)
        {
            TimeZone curTimeZone = timeFormat.getTimeZone();
            // A new format would start in the default zone, so the current zone is carried over.
            timeFormat = new SimpleDateFormat(pattern);
            timeFormat.setTimeZone(curTimeZone);
        }

        protected void populatePresets()
        {
            // Raised so that configureEditor does not push a preset into the spinner while the
            // model is swapped.
            selectingPresetTime = true;
            DefaultComboBoxModel timeModel = new DefaultComboBoxModel();
            for (Calendar calendar = firstPresetTime; calendar.before(lastPresetTime)
                    || calendar.equals(lastPresetTime); )
            {
                // As in populateTimeComboBox, the first element is the firstPresetTime instance
                // and later ones are clones. Unlike that method, the whole model is replaced and
                // its selection is left empty.
                timeModel.addElement(calendar);
                calendar = (Calendar)calendar.clone();
                calendar.add(Calendar.MILLISECOND, (int)presetTimeIncrement);
            }
            timeModel.setSelectedItem(null);
            timeComboBox_.setModel(timeModel);
            selectingPresetTime = false;
        }

        /** Get the Text.
         */
        @Override
        public String getText()
        {
            Calendar cal = (Calendar) timeSpinner_.getValue();
            return cal != null ? formatCalendar(cal) : "";
        }
    }

    /**
     * Keeps the component's border null, undoing any border set later, for example by a
     * look-and-feel update.
     */
    private static class BorderRemover implements PropertyChangeListener
    {
        BorderRemover(JComponent component)
        {
            component.setBorder(null);
            component.addPropertyChangeListener("border", this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // The null check stops the listener from reacting to its own setBorder(null).
            if (((JComponent)evt.getSource()).getBorder() != null)
                ((JComponent)evt.getSource()).setBorder(null);
        }
    }

    /**
     * Running test.
     */
    public static void main(String[] args)
    {
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (UnsupportedLookAndFeelException ex) {
        }

        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("CST"));

        JFrame jf = new JFrame();
        Calendar cal1 = Calendar.getInstance();
        // HOUR is the 12-hour field, so the current AM/PM is kept.
        cal1.set(Calendar.HOUR, 5);
        cal1.set(Calendar.MINUTE, 20);
        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.HOUR, 7);
        cal2.set(Calendar.MINUTE, 20);
        final VDateTimeChooser editor = new VDateTimeChooser();
        editor.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                System.out.println(" some date/time selected");
            }
        });

        editor.setClearButtonEnabled(true);
        // These set the range without rebuilding the list. The increment change below rebuilds it,
        // because 600,000 differs from the default 900,000.
        editor.updateMinimumTime(cal1);
        editor.updateMaximumTime(cal2);
        editor.setPresetTimeIncrement(10 * 60 * 1000);
        editor.setTodayDate();
        jf.getContentPane().setLayout(new BorderLayout());
        jf.getContentPane().add(editor, BorderLayout.CENTER);
        jf.pack();
        jf.setVisible(true);
        jf.setDefaultCloseOperation(jf.EXIT_ON_CLOSE);
        jf.addComponentListener(new ComponentAdapter()
        {

            @Override
            public void componentHidden(ComponentEvent event)
            {
                System.out.println("result date:" + editor.getTime());
                System.out.println("date's time zone:" + editor.getCalendar().getTimeZone().getDisplayName());
            }
        });
    }
}
