/*
 * Edits the user's security preferences. It shows the user id and offers a password change when
 * the login kind and a permission allow it. It also edits an automatic logoff schedule made of an
 * on/off flag, a time of day, a time zone and an auto-save flag. setOptions must run first: it
 * copies the stored values into the controls, and through refreshTimeChooser it creates or reuses
 * the time chooser and applies the stored zone via updateChooserTimeZone. That method records the
 * chosen zone in localTimeZoneSelected and timeZoneId, and applyOptions later reads both when it
 * formats the chooser's time and writes everything back into the same options object. The password
 * path reads the stored password, opens a change dialog and stores the encrypted result through
 * the admin assistant.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.security.util.AutologoffScheduler;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDateTimeChooser;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VChangePasswordDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class RPTSecurityOptionsEditorPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Passed to the chooser as its preset time increment; 600000 ms is 10 minutes.
     */
    private static final long presetIncrementMillis = 600000L;
    
    // Data members

    protected RPTSecurityOptions options_ = null;

    protected GridBagLayout securityGridBagLayout = new GridBagLayout();
    protected JLabel userLabel_ = new JLabel();
    protected JLabel userIdLabel_ = new JLabel();
    protected JButton changePasswordButton_ = new JButton();
    protected JPanel securityDummyPanel_ = new JPanel();

    protected JPanel timeEditorContainer_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    protected JLabel passwordLabel_ = new JLabel();
    
    private JCheckBox autologoffCheckBox = new JCheckBox("Automatically log off at: ");
    /**
     * Created on the first setOptions call and replaced only when the time mask changes; it is
     * null until then, which applyOptions and the zone listener check for.
     */
    private VDateTimeChooser timeChooser;
    /**
     * Clock style used for the current mask and for formatting the saved time; it is taken from
     * the general options on each setOptions call.
     */
    private boolean use24HourClock;
    private VComboBox<String> timeZoneComboBox = new VComboBox<>();
    private JCheckBox autoSaveCheckBox = new JCheckBox("auto-save the workspace");
    /**
     * Both are set by updateChooserTimeZone from the last selected combo item; applyOptions saves
     * "<local>" when the flag is set, otherwise the raw id.
     */
    private boolean localTimeZoneSelected;
    private String timeZoneId;

    /**
     * Default constructor.
     */
    public RPTSecurityOptionsEditorPanel() {
        super();
        initLayout();
    }

    public void setOptions(RPTSecurityOptions options) {
        this.options_ = options;
        
        // The zone combo and the auto-save box follow the stored enabled flag; the time chooser
        // gets the same flag only when refreshTimeChooser creates it.
        autologoffCheckBox.setSelected(options_.isAutologoffScheduleEnabled());
        timeZoneComboBox.setEnabled(options_.isAutologoffScheduleEnabled());
        autoSaveCheckBox.setEnabled(options_.isAutologoffScheduleEnabled());
        autoSaveCheckBox.setSelected(options_.shouldSaveSettingsOnLogoff());
        
        // The clock style comes from the general options, not from the flag stored with the
        // schedule, so a time saved in the other style is shown with the current mask.
        refreshTimeChooser(options, RPTGeneralOptions.getInstance().shouldUse24HourClock());
    }

    public void applyOptions() {
        if (this.timeChooser != null) {
            // Re-reads the combo selection so the recorded zone fields and the chooser's zone
            // match what is shown before the time is formatted.
            this.updateChooserTimeZone(this.timeChooser, timeZoneComboBox.getSelectedItem().toString(), true);
            
            // The time is formatted in the current clock style, and that style is saved next to it
            // so that refreshTimeChooser later parses the string with the matching format.
            String autologoffScheduleTime = AutologoffScheduler.createDateFormat(use24HourClock).format(this.timeChooser.getTime());
            String timeZoneId = localTimeZoneSelected ? "<local>" : this.timeZoneId;
            options_.setAutologoffParams(autologoffCheckBox.isSelected(), autologoffScheduleTime, timeZoneId, use24HourClock, autoSaveCheckBox.isSelected());
        } else {
            GlobalSystem.getLogFacility().error().write("Autologoff options wasn't set correctly.");
        }
    }

    private void initLayout()
    {
        this.setLayout(this.securityGridBagLayout);

        this.userLabel_.setText("User id:");

        // Read once at construction; the label text is also passed to the change password dialog.
        this.userIdLabel_.setText(GlobalSystem.getUserTicket().getUserId());

        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.changePasswordButton_.setText("Change Password...");
        this.changePasswordButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                changePasswordButton_actionPerformed(e);
            }
        });

        // Keeps the time, zone and auto-save controls enabled exactly while the checkbox is
        // selected.
        autologoffCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                timeChooser.setEnabled(autologoffCheckBox.isSelected());
                timeZoneComboBox.setEnabled(autologoffCheckBox.isSelected());
                autoSaveCheckBox.setEnabled(autologoffCheckBox.isSelected());
            }
        });
        
        this.passwordLabel_.setText("Password:");

        this.add(this.userLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
        this.add(this.userIdLabel_, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // Row 6 has both weights set to 1.0, so this empty panel takes the spare space and keeps
        // rows 0 to 2 at the top.
        this.add(this.securityDummyPanel_, new GridBagConstraints(0, 6, 5, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(this.changePasswordButton_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        this.add(this.passwordLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));

        // The model is filled and "<local>" is selected before the listener is added, so that
        // first selection does not reach updateChooserTimeZone.
        populateTimeZones();
        timeZoneComboBox.setNullSelectionAllowed(false);
        timeZoneComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (timeChooser != null) {
                    // False because the combo already shows this item; only the recorded zone and
                    // the chooser's range change.
                    updateChooserTimeZone(timeChooser, timeZoneComboBox.getSelectedItem().toString(), false);
                }
            }
        });
        
        JPanel autologoffPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        autologoffPanel.add(autologoffCheckBox);
        autologoffPanel.add(timeEditorContainer_);
        JPanel timeZonesPanel = new JPanel(new BorderLayout());
        timeZonesPanel.add(timeZoneComboBox, BorderLayout.CENTER);
        timeZonesPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        autologoffPanel.add(timeZonesPanel);
        autologoffPanel.add(new JLabel(" and "));
        autologoffPanel.add(autoSaveCheckBox);

        this.add(autologoffPanel, new GridBagConstraints(0, 2, 5, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));

        addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorRemoved(AncestorEvent event) { }
            @Override
            public void ancestorMoved(AncestorEvent event) { }
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // Rechecked each time the panel is added to a hierarchy, so the button follows the
                // current login kind and CanChangePassword permission on every showing; an
                // "implicit" login always disables it.
                changePasswordButton_.setEnabled(!"implicit".equals(SecuritySystem.getInstance().getLoginKind())
                    && SecurityService.checkActionPermission("CanChangePassword"));
            }
        });
    }

    /**
     * Builds the zone list as "<local>" followed by every JVM zone id in sorted order; with N
     * available ids the model holds N + 1 entries, and "<local>" at index 0 is the default.
     */
    private void populateTimeZones() {
        String[] zoneIds = TimeZone.getAvailableIDs();
        Arrays.sort(zoneIds);
        String[] allZones = new String[zoneIds.length + 1];
        allZones[0] = "<local>";
        System.arraycopy(zoneIds, 0, allZones, 1, zoneIds.length);
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(allZones);
        timeZoneComboBox.setModel(model);
        timeZoneComboBox.setSelectedItem(allZones[0]);
    }

    /**
     * Resolves the id to a TimeZone in one of three ways. "<local>" uses the application's local
     * zone, or the JVM default when that is null. A non-blank id goes through
     * UtilityFunctions.getTimeZone. A null or blank id falls back to the JVM default. The fields
     * are updated before the early return, so applyOptions sees the selection even when the
     * chooser has no time.
     */
    private void updateChooserTimeZone(VDateTimeChooser timeChooser, String selectedItem, boolean updatePanel) {
        localTimeZoneSelected = false;
        timeZoneId = selectedItem;
        
        TimeZone newTimeZone = null;
        if ("<local>".equals(timeZoneId)) {
            localTimeZoneSelected = true;
            newTimeZone = GlobalSystem.getLocalTimeZone();
            if (newTimeZone == null) {
                newTimeZone = TimeZone.getDefault();
            }
        } else if (timeZoneId != null && timeZoneId.trim().length() != 0) {
            newTimeZone = UtilityFunctions.getTimeZone(timeZoneId);
        } else {
            newTimeZone = TimeZone.getDefault();
        }
        
        if (updatePanel) {
            // Only the setOptions and applyOptions paths sync the combo; the combo's own listener
            // passes false.
            timeZoneComboBox.setSelectedItem(timeZoneId);
        }
        
        TimeZone timeZone = newTimeZone;
        Date oldDate = timeChooser.getTime();
        if (oldDate == null) {
            return;
        }
        
        // The limits are midnight and 23:59:59 of this instant's calendar day in the new zone. For
        // example, with the epoch instant and a zone five hours behind UTC, the local day is the
        // one before the epoch day, and the range runs from that day's 00:00:00 to 23:59:59.
        Date date = new Date(oldDate.getTime());
        Calendar lower = Calendar.getInstance(timeZone);
        lower.setTime(date);
        lower.set(Calendar.HOUR_OF_DAY, 0);
        lower.set(Calendar.MINUTE, 0);
        lower.set(Calendar.SECOND, 0);
        lower.set(Calendar.MILLISECOND, 0);
        Calendar rangeUpper = Calendar.getInstance(timeZone);
        rangeUpper.setTime(date);
        rangeUpper.set(Calendar.HOUR_OF_DAY, 0);
        rangeUpper.set(Calendar.MINUTE, 0);
        rangeUpper.set(Calendar.SECOND, 0);
        rangeUpper.set(Calendar.MILLISECOND, 0);
        rangeUpper.add(Calendar.DAY_OF_YEAR, 1);
        rangeUpper.add(Calendar.SECOND, -1); 
        // Calendar applies set and add calls lazily; reading the millis makes each calendar
        // compute its time before it is handed to the chooser.
        lower.getTimeInMillis();
        rangeUpper.getTimeInMillis();
        
        timeChooser.setTimeZone(timeZone);
        timeChooser.setPresetTimeRange(lower, rangeUpper);
        timeChooser.setDate(date);
    }

    protected void changePasswordButton_actionPerformed(ActionEvent e) {
        // This is null when there is no admin assistant or the lookup failed; the dialog receives
        // it as given.
        String realPassword = getCurrentPassword();
        VChangePasswordDialog changePasswordDialog = new VChangePasswordDialog(GlobalSystem.getUserTicket().getUserId(),
                realPassword, VUtilityFunctions.getParentFrame(RPTSecurityOptionsEditorPanel.this), this.userIdLabel_.getText(), true);
        int oResult = changePasswordDialog.showModal();
        // Only a result of OK from the dialog stores the new password.
        if (oResult == JOptionPane.OK_OPTION) {
            applyPassword(changePasswordDialog.getPassword());
        }
    }
    
    /**
     * Reads the "password" property of the current user through the admin assistant; a
     * SecurityAssistantException is logged and null is returned.
     */
    private static String getCurrentPassword() {
        String result = null;
        IAdminAssistant admin = SecuritySystem.getInstance().getAdminAssistant();
        if (admin != null) {
            try {
                result = admin.getUserProperties(GlobalSystem.getUserTicket(),
                        GlobalSystem.getUserTicket().getUserId()).getPropertyStringValue("password", null);
            } catch (SecurityAssistantException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
        return result;
    }

    /**
     * Encrypts the password together with the user id and stores the result as the user's only
     * updated property, "password". Nothing happens without an admin assistant. An encryption
     * failure shows an error and returns before anything is stored, and a storing failure shows an
     * "Access Denied" message; both failures are logged.
     */
    public static void applyPassword(String password) {
        IAdminAssistant admin = SecuritySystem.getInstance().getAdminAssistant();
        if (admin != null) {

            String cryptedPassword;
            try {
                cryptedPassword = CryptUtilities.encryptLoginPassword(GlobalSystem.getUserTicket().getUserId(),
                        password);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(RPTActionDataProvider.getInstance().getParentFrame(), ex
                        .getMessage(), "Change Password", JOptionPane.ERROR_MESSAGE);
                GlobalSystem.getLogFacility().error().write(ex);
                return;
            }

            Configurator userConfig = new Configurator();
            userConfig.setPropertyValue("password", cryptedPassword);

            try {
                admin.addUserProperties(GlobalSystem.getUserTicket(), GlobalSystem.getUserTicket().getUserId(), userConfig);
            } catch (SecurityAssistantException ex) {
                JOptionPane.showMessageDialog(RPTActionDataProvider.getInstance().getParentFrame(), ex
                        .getMessage(), "Access Denied", JOptionPane.ERROR_MESSAGE);
                GlobalSystem.getLogFacility().error().write(ex);
            }

        }
    }

    /**
     * Builds or reuses the chooser for the given clock style, loads the stored time, then applies
     * the stored zone. The zone step must come last, because updateChooserTimeZone returns early
     * without a date and derives the range from it.
     */
    private VDateTimeChooser refreshTimeChooser(RPTSecurityOptions options, boolean use24HourClock) {
        this.use24HourClock = use24HourClock;
        
        // A chooser built for the other clock style has a different mask, for example after
        // switching from 12-hour to 24-hour, so it is dropped and rebuilt.
        if (this.timeChooser != null && !this.timeChooser.getTimeMask().equals(AutologoffScheduler.getTimeMask(use24HourClock))) {
            timeEditorContainer_.removeAll();
            timeChooser = null;
        }
        if (this.timeChooser == null) {
            timeChooser = new VDateTimeChooser();
            timeEditorContainer_.add(this.timeChooser);
            timeChooser.setStyle(VDateTimeChooser.TIME_ONLY);
            timeChooser.setClearButtonEnabled(false);
            timeChooser.setPresetTimeIncrement(presetIncrementMillis);
            timeChooser.setTimeMask(AutologoffScheduler.getTimeMask(use24HourClock));
            timeChooser.setEnabled(options_.isAutologoffScheduleEnabled());
            timeChooser.setEmptyInputAllowed(false);
        }
        // The epoch is the fallback that stays shown when the stored time is null or does not
        // parse.
        timeChooser.setDate(new Date(0));
        
        String autologoffScheduleTime = options_.getAutologoffScheduleTime();
        if (autologoffScheduleTime != null) {
            try {
                // Parsed with the clock style saved alongside the string, which can differ from
                // the style of the current mask.
                Date date = AutologoffScheduler.createDateFormat(options_.shouldUse24HoursFormat()).parse(options_.getAutologoffScheduleTime());
                timeChooser.setDate(date);
            } catch (ParseException ex) {
                // A bad time is only logged while the schedule is on; otherwise the epoch fallback
                // is kept silently.
                if (options_.isAutologoffScheduleEnabled()) {
                    GlobalSystem.getLogFacility().error().write("Incorrect time [" + options_.getAutologoffScheduleTime() + "] to schedule automatic logoff. Schedule time cleared.");
                }
            }
        }
        
        String storedTimeZoneId = options_.getTimeZoneId();
        // A null or blank stored zone is treated as the local zone.
        if (storedTimeZoneId != null && !storedTimeZoneId.trim().isEmpty()) {
            this.updateChooserTimeZone(timeChooser, options_.getTimeZoneId(), true);
        } else {
            this.updateChooserTimeZone(timeChooser, "<local>", true);
        }
        return timeChooser;
    }
}
