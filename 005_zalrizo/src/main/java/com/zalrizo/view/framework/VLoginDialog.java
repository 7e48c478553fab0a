/*
 * Login frame that collects a user name, a password and a "use default settings" choice, then runs
 * a caller-supplied login action on its own thread. The constructor must call jbInit before
 * prepare, because prepare wires listeners onto the fields and panels that jbInit creates; reinit
 * then resets the fields and pack sizes the window. Pressing OK calls login, which makes the
 * inputs non-editable and starts the action, and reinit or unlockControls is what makes them
 * editable and enabled again. Cancel sets isNeedExit_ and disposes the frame, and MinSizer keeps
 * the frame from shrinking below the size that getDefaultSize reports.
 */
package com.zalrizo.view.framework;

import com.zalrizo.security.login.view.ILoginDialog;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.VFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * vLoginDialog is the login dialog with the following functionality: <br>
 * - user ID input <br>
 * - password input <br>
 * - ability to input Custom/Default User Settings (via check-box)
 */
public class VLoginDialog extends VFrame implements ILoginDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Key returned by getStorableKey.
     */
    private static final String HISTORY_KEY = "history_logins";
    private static final String LOGIN_THREAD_NAME = "Login Thread";
    /**
     * MIN_WIDTH and MIN_HEIGHT serve as both the lower bound that MinSizer enforces and the size
     * that getDefaultSize and restoreFrameBounds apply, so the frame opens at its minimum size.
     */
    private static final int MIN_WIDTH = 300;
    private static final int MIN_HEIGHT = 190;

    /** Is this frame needed hide or exit on close (<i>true</i>=exit, <i>false</i>=hide)?
     */
    protected boolean isNeedExit_ = false;
    
    /**
     * Runnable started on a new thread by each call to login; login throws if it is null.
     */
    private Runnable loginAction;

    Border externBorder = BorderFactory.createEmptyBorder( 5, 5, 0, 5 );

    BorderLayout mainBorderLayout = new BorderLayout();
    JPanel iconPanel = new JPanel();

    JCheckBox useDefaultSettingsCheckBox;
    GridBagLayout loginGridBagLayout;

    VEqualSizeButtonPanel buttonPanel;

    JPanel mainPanel = new JPanel();
    JPanel controlsPanel;

    JTextField idField;
    JPasswordField passwordField;
    /**
     * A read-only, wrapping text area used as the status label so that long messages wrap by word
     * instead of being cut off.
     */
    JTextArea infoLabel = new JTextArea();
    JButton cancelButton;
    JButton okButton;
    JLabel idLabel;
    JLabel iconLabel;
    JLabel passwordLabel;

    BorderLayout statusBorderLayout = new BorderLayout();
    JPanel statusPanel = new JPanel();
    JPanel loginPanel;
    BorderLayout controlsBorderLayout;

    /**
     * The try block catches any exception from setup and only prints it, so a failure partway
     * through still returns a partly built frame. pack runs after reinit, so the layout is sized
     * with the fields already filled in.
     */
    public VLoginDialog(String title, Runnable login) {
        this.loginAction = login;
        try {
            setTitle(title);
            jbInit();
            setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            prepare();
            reinit();
            pack();
            setDefaultButton(okButton);
            setCancelButton(cancelButton);
            centering();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Returns component of login window.
     *  @return component of login window
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /** Places window to center of screen.
     */
    @Override
    public void centering() {
        // Example: on a 1920x1080 screen, a 300x190 window gets x = 810 and y = 445. A window
        // larger than the screen would get a negative offset, so that axis is set to 0 instead.
        Dimension dimension = getToolkit().getScreenSize();
        int x = ( dimension.width - getSize().width ) / 2;
        int y = ( dimension.height - getSize().height ) / 2;

        if( dimension.width < getSize().width ) {
            x = 0;
        }
        if( dimension.height < getSize().height ) {
            y = 0;
        }
        setLocation( x, y );
    }

    /**
     * Init class LoginDialog.
     */
    protected void prepare() {
        // Masks each typed character with a bullet character.
        passwordField.setEchoChar( '\u2022' );

        // select position of control buttons
        buttonPanel = new VEqualSizeButtonPanel( VEqualSizeButtonPanel.HORIZONTAL_POZITION );
        buttonPanel.addButton( okButton );
        buttonPanel.addButton( cancelButton );

        // place control button panel into mainPanel
        mainPanel.add( buttonPanel, BorderLayout.SOUTH );

        infoLabel.setFocusable( false );
        infoLabel.setEditable( false );
        infoLabel.setLineWrap( true );
        infoLabel.setWrapStyleWord( true );
        // The background is copied from controlsPanel so the text area blends in with the
        // surrounding panel.
        infoLabel.setBackground( controlsPanel.getBackground() );

        // report license ending date in login screen
        long currentTime = System.currentTimeMillis();
        // Example of the count: with 3.5 days left, 302400000 / 86400000 = 3, plus 1 gives "4". A
        // date half a day in the past gives 0 + 1 = "1", because integer division truncates toward
        // zero.
        long endDate = GlobalSystem.getLicenseExpirationDate().getTime();
        // 86400000 = 24*60*60*1000 = 1 day in miliseconds
        // 1209600000 = 2 weeks in miliseconds
        if( ( endDate - currentTime ) < 1209600000L ) {
            String rest = Long.toString( ( endDate - currentTime ) / 86400000 + 1 );
            String message = "";
            try {
                // The decrypted string is used as the MessageFormat pattern and the day count is
                // passed as its only argument. If decryption or formatting throws, message stays
                // empty, and an empty error-colored text is shown.
                message = MessageFormat.format( CryptUtilities
                        .decryptString( "0bbd3f8fac651eba071f01c99201b371752161e7f998121fc5c282eb05af5e1f4af15789b6351179" ), rest ); //$NON-NLS-1$
            } catch( Exception e ) {
            }
            setInformation( message, true );
        }
        // setUserName also decides whether OK starts out enabled.
        setUserName( GlobalSystem.getSystemUserId() );

        // enable OK button only when user ID is not empty
        idField.addKeyListener( new KeyAdapter() {
            @Override
            public void keyReleased( KeyEvent e ) {
                // While login runs the fields are non-editable, so typing during that time cannot
                // enable OK again.
                if( idField.isEditable() && passwordField.isEditable() ) {
                    okButton.setEnabled( ( idField.getText().length() > 0 ) );
                }
            }
        } );

        // select all text in idField when it receives focus
        idField.addFocusListener( new FocusAdapter() {
            @Override
            public void focusGained( FocusEvent e ) {
                idField.selectAll();
            }
        } );

        addWindowListener( new WindowAdapter() {
            @Override
            public void windowOpened( WindowEvent e ) {
                // Focus is set only once the window is open, because a request made earlier may
                // not take effect.
                setCorrectFocus();
            }
        } );

        // Resizing is not stopped as it happens; the frame is corrected after each resize event.
        addComponentListener( new MinSizer() );

    }

    /**
     * Creates every field and component that prepare and the other methods use, and lays them out.
     * The outer panel puts the icon on the west, the controls in the center, and the buttons
     * (added later in prepare) on the south.
     */
    void jbInit() throws Exception {
        cancelButton = new JButton();
        okButton = new JButton();
        controlsPanel = new JPanel();
        controlsBorderLayout = new BorderLayout();
        idField = new JTextField();
        idLabel = new JLabel();
        iconLabel = new JLabel();
        passwordField = new JPasswordField();
        passwordLabel = new JLabel();
        loginPanel = new JPanel();
        loginGridBagLayout = new GridBagLayout();
        useDefaultSettingsCheckBox = new JCheckBox();

        cancelButton.setText( "Cancel" ); //$NON-NLS-1$
        cancelButton.addActionListener(
            new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed( ActionEvent e ) {
                    cancelButton_actionPerformed( e );
                }
            }
        );
        okButton.setText( "Log In" ); //$NON-NLS-1$
        okButton.addActionListener(
            new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed( ActionEvent e ) {
                    okButton_actionPerformed( e );
                }
            }
        );
        okButton.setEnabled( false );

        controlsPanel.setLayout( controlsBorderLayout );
        controlsBorderLayout.setVgap( 10 );
        mainPanel.setLayout( mainBorderLayout );
        mainPanel.setBorder( externBorder );
        idLabel.setText( "Login Name:" ); //$NON-NLS-1$
        // Together with setLabelFor, the mnemonic moves focus to the labeled field.
        idLabel.setDisplayedMnemonic( 'L' );
        idLabel.setLabelFor( idField );
        passwordField.setColumns( 15 );
        passwordLabel.setDisplayedMnemonic( 'P' );
        passwordLabel.setText( "Password:" ); //$NON-NLS-1$
        passwordLabel.setLabelFor( passwordField );
        useDefaultSettingsCheckBox.setText( "Use default settings" ); //$NON-NLS-1$
        useDefaultSettingsCheckBox.setMnemonic( 'D' );
        loginPanel.setLayout( loginGridBagLayout );
        infoLabel.setFont( new java.awt.Font( "Dialog", 0, 10 ) );
        statusPanel.setLayout( statusBorderLayout );
        controlsPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ) );

        controlsPanel.add( loginPanel, BorderLayout.NORTH );
        loginPanel.add(
            idLabel,
            new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 )
        );
        loginPanel.add(
            passwordLabel,
            new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 )
        );
        // The name field has weightx 1.0, so it takes any extra width. The password field's column
        // count sets the preferred width of the whole column.
        loginPanel.add(
            idField,
            new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 1, 0 )
        );
        loginPanel.add(
            passwordField,
            new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 1, 0 )
        );
        // Spans both grid columns on row 2.
        loginPanel.add(
            useDefaultSettingsCheckBox,
            new GridBagConstraints( 0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 5 ), 1, 0 )
        );
        iconPanel.add( iconLabel, BorderLayout.NORTH );
        getContentPane().add( mainPanel );
        controlsPanel.add( statusPanel, BorderLayout.SOUTH );
        statusPanel.add( infoLabel, BorderLayout.CENTER );
        mainPanel.add( controlsPanel, BorderLayout.CENTER );
        mainPanel.add( iconPanel, BorderLayout.WEST );
    }

    /** Sets user name to identify.
     *  @param userName the user name
     */
    @Override
    public void setUserName(String userName) {
        idField.setText(userName);
        // A null or empty name disables OK, so doLogin and the OK button cannot proceed without a
        // name.
        okButton.setEnabled((userName != null) && (userName.length() > 0));
    }

    /** Gets user name login value.
     *  @return user name login value
     */
    @Override
    public String getUserName() {
        return idField.getText();
    }

    /** Sets password to identify.
     *  @param pwd the password
     */
    public void setPassword(String pwd) {
        passwordField.setText(pwd);
    }

    /** Gets password login value.
     *  @return password login value
     */
    @Override
    public String getPassword() {
        // Converts the char array returned by the field into a String.
        return new String(passwordField.getPassword());
    }

    /** Returns <i>true</i> (<i>false</i>) if default (custom) settings are used.
     *  @return <i>true</i> (<i>false</i>) if default (custom) settings are used
     */
    @Override
    public boolean shouldUseDefaultSettings() {
        // The confirmation dialog is shown only when the box is checked. Any answer other than
        // YES_OPTION (0), including closing the dialog, unchecks the box, so the method then
        // returns false.
        if( useDefaultSettingsCheckBox.isSelected()
            && JOptionPane.showConfirmDialog(this, "OK to overwrite custom settings?", "Confirm", //$NON-NLS-1$ //$NON-NLS-2$
                JOptionPane.YES_NO_OPTION) != 0 )
        {
            useDefaultSettingsCheckBox.setSelected(false);
        }

        return useDefaultSettingsCheckBox.isSelected();
    }

    /** Sets login image.
     *  @param icon icon to display login image
     */
    public void setLoginImage(final Icon icon) {
        iconLabel.setIcon(icon);
    }

    /** Locks controls on login window.
     */
    @Override
    public void lockControls() {
        idField.setEnabled(false);
        passwordField.setEnabled(false);
        okButton.setEnabled(false);
        useDefaultSettingsCheckBox.setEnabled(false);
        // The empty wait status replaces whatever status was shown before.
        setWaitStatus("", true); //$NON-NLS-1$
    }

    /** Unlocks controls on login window.
     */
    public void unlockControls() {
        idField.setEnabled(true);
        passwordField.setEnabled(true);
        // OK is re-enabled only when a name is present, the same rule used by setUserName and the
        // key listener.
        okButton.setEnabled(getUserName().length() > 0 ? true:false);
        useDefaultSettingsCheckBox.setEnabled(true);
        setReadyStatus();
    }

    void okButton_actionPerformed(ActionEvent e) {
        login();
    }

    /** Logins using IDs.
     */
    public void login() {
        // Inputs are locked before the null check and before the thread starts. The action runs on
        // a new thread each time, outside the Swing event thread.
        okButton.setEnabled(false);
        idField.setEditable(false);
        passwordField.setEditable(false);
        useDefaultSettingsCheckBox.setEnabled(false);
        if (loginAction == null) {
            throw new IllegalStateException("Login action is undefined.");
        }
        new Thread(loginAction, LOGIN_THREAD_NAME).start();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        // The flag is set before dispose so that isNeedExit already reports true while the frame
        // is disposed.
        isNeedExit_ = true;
        dispose();
    }

    /** Sets information on login process.
     *  @param info information on login process
     */
    @Override
    public void setInformation(String info) {
        setInformation(info, false);
    }

    /** Sets information on login process.
     *  @param info information on login process
     *  @param isError true to display as an error, false to display as an information
     */
    public void setInformation(String info, boolean isError) {
        infoLabel.setText(info);
        // Error text is shown in red and ordinary information in black.
        infoLabel.setForeground(isError ? Color.red : Color.black );
    }

    /** Sets error message.
     */
    @Override
    public void setError(String msg) {
        setInformation(msg, true);
    }

    /** Reinitializes login window.
     */
    @Override
    public void reinit() {
        // unlockControls enables the components, and editable is restored separately because login
        // turned it off. The password is cleared each time, while the name is kept.
        unlockControls();
        idField.setEditable(true);
        passwordField.setEditable(true);
        passwordField.setText(""); //$NON-NLS-1$

        passwordField.setCaretPosition(0);

        setCorrectFocus();
    }

    @Override
    protected void exit() {
        // Shuts down the global system before the VM exits with status 0.
        GlobalSystem.uninitialize();
        System.exit(0);
    }

    /** Sets focus to correct component.
     */
    protected void setCorrectFocus() {
        // When a name is already filled in, focus goes to the password field; otherwise it goes to
        // the name field. The chosen field's text is selected so typing replaces it.
        if (idField.getText().length() > 0) {
            passwordField.requestFocus();
            passwordField.selectAll();
        } else {
            idField.requestFocus();
            idField.selectAll();
        }
    }

    /** Shows login window.
     */
    @Override
    public void showLogin() {
        setVisible(true);
        toFront();
    }

    /**
     * @return true if this frame is needed to exit on close
     */
    @Override
    protected boolean isNeedExit() {
        return isNeedExit_;
    }

    @Override
    public Dimension getDefaultSize() {
        return new Dimension(MIN_WIDTH, MIN_HEIGHT);
    }

    @Override
    protected String getStorableKey() {
        return HISTORY_KEY;
    }

    /** Perform login
     */
    public void doLogin() throws Exception {
        // OK is clicked only when it is enabled, so while a login is already running (OK disabled)
        // this method throws instead of starting a second thread.
        if ((getUserName() != null)
            && (getUserName().length() > 0)
            && okButton.isEnabled()
        ) {
            // doClick fires the OK listener, which calls login.
            okButton.doClick();
        } else {
            throw new Exception("Couldn't login, name not specified or login denied."); //$NON-NLS-1$
        }
    }

    @Override
    protected void restoreFrameBounds() {
        // size and position are reset to defaults at login
        setSize(getDefaultSize());
        setLocation(getDefaultLocation());
    }

    @Override
    protected void storeFrameBounds() {
        // do nothing for login
    }

    /**
     * Example: a resize to 250x400 is corrected to 300x400. A resize to 350x200 is left as it is,
     * and no further setSize event follows.
     */
    protected static class MinSizer extends ComponentAdapter {
        @Override
        public void componentResized( ComponentEvent e ) {
            boolean resizeNeeded = false;
            int width = e.getComponent().getWidth();
            int height = e.getComponent().getHeight();
            if(width < MIN_WIDTH ) {
                resizeNeeded = true;
                width = MIN_WIDTH;
            }
            if(height < MIN_HEIGHT) {
                resizeNeeded = true;
                height = MIN_HEIGHT;
            }
            if (resizeNeeded) {
                e.getComponent().setSize(width, height);
            }
        }
    } // :~ MinSizer
}
