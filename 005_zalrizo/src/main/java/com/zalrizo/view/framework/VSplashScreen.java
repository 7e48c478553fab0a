/*
 * Shows an undecorated splash window whose background image, text labels, elapsed-time indicator,
 * login fields and status line are all laid out from an XML configuration chosen by system
 * property and screen color depth. getInstance builds one shared instance from that configuration,
 * startSplash displays it and starts the clock, and showLogin later reveals the login panel once
 * the window has been visible for at least five seconds. Pressing OK or Enter runs a
 * caller-supplied login task on its own thread, and the task drives the screen back through the
 * nested ILoginDialog adapter (errors, reinit, lock, dispose). The same window can be turned once
 * into an About box that hides instead of exiting. The instance, the window and the hide
 * permission are static, so every part of the class works on the one window last created.
 */
package com.zalrizo.view.framework;

import com.zalrizo.security.login.view.ILoginDialog;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VElapsedTimeIndicator;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Escape and closing the window both call shutDown, which ends the JVM; only the About mode
 * replaces that behaviour with hiding.
 */
public class VSplashScreen {

	protected static final String TEXT_ELEMENT = "Text";
	protected static final String TIMER_ELEMENT = "Timer";
	protected static final String LOGIN_ELEMENT = "Login";
	protected static final String STATUS_ELEMENT = "Status";

	protected static final String IMAGE_ATTR = "image";
	protected static final String FRAME_ICON_ATTR = "frameIcon";
	protected static final String TEXT_ATTR = "text";
	protected static final String FONT_ATTR = "font";
	protected static final String COLOR_ATTR = "color";
	protected static final String ERROR_COLOR_ATTR = "errorColor";
	protected static final String LOCATION_ATTR = "location";
	protected static final String SIZE_ATTR = "size";
	protected static final String ALIGN_ATTR = "align";
	protected static final String SEG_THICKNESS_ATTR = "segmentThickness";
	protected static final String BORDER_COLOR_ATTR = "borderColor";
	protected static final String BACKGROUND_COLOR_ATTR = "backgroundColor";
	protected static final String CHECK_BOX_COLOR_ATTR = "checkBoxColor";
	protected static final String EXTRA_COLOR_ATTR = "extraColor";
	protected static final String BUTTON_IMAGE_ATTR = "buttonImage";

	protected static final String ALIGN_LEFT = "left";
	protected static final String ALIGN_CENTER = "center";
	protected static final String ALIGN_RIGHT = "right";

	/**
	 * Root attribute that can switch per-pixel translucency off; when absent, it defaults to on
	 * unless the display uses low color depth.
	 */
	protected static final String USE_TRANSLUCENCY = "useTranslucency";

	protected static final String VERSION_VALUE = "Version";
	protected static final String BUILD_VALUE = "Build";
	protected static final String CURR_YEAR_VALUE = "CurrentYear";
	protected static final String APP_NAME_VALUE = "AppName";

	private static final String loginThreadName = "Login Thread";

	/**
	 * Fallback color strings for attributes that are absent from the configuration.
	 */
	protected static final String DFLT_INFORMATION_TEXT_COLOR = VColorUtilities.colorToString(Color.black);
	protected static final String DFLT_ERROR_TEXT_COLOR = VColorUtilities.colorToString(Color.red);
	/**
	 * Status line colors, set by configureStatusPanel and read by setInformation and setError.
	 */
	protected static Color StatusInfoTextColor_;
	protected static Color StatusErrorTextColor_;

	protected static final String TEXT_FIELD_FONT = "Tahoma";

	/**
	 * Minimum time the splash stays on screen before showLogin reveals the login panel, measured
	 * from startSplash.
	 */
	protected static final long MIN_SHOW_MILLIS = 5000L;

	/**
	 * Shared instance; stopSplash resets it to null, so the next getInstance builds a new window
	 * from the configuration.
	 */
	protected static VSplashScreen Instance_ = null;
	/**
	 * The one window, replaced by each constructor call and read by static code such as stopSplash
	 * and the mouse mover.
	 */
	protected static JFrame SplashWindow_ = null;
	/**
	 * When false, stopSplash does nothing, which also covers dispose and the stopSplash call
	 * inside shutDown.
	 */
	protected static boolean CanHide_ = true;
	/**
	 * Must be set before the constructor runs, because createComponents asks
	 * isTranslucencySupported while it builds the window.
	 */
	protected static boolean UseTranslucency_;

	protected VSplashScreenPanel mainPanel_;
	protected VElapsedTimeIndicator elapseTimeIndicator_;
	protected WindowListener shutDownListener_;
	protected ActionListener escapeShutdownListener_;

	protected JTextField idField_;
	protected JPasswordField passwordField_;
	protected JPanel loginPanel_;
	protected JCheckBox useDefaultSettingsBox_;

	protected JButton okButton_;

	/**
	 * Stays null unless the configuration has a Status element.
	 */
	protected TextElement statusTextElement_;
	/**
	 * Installed by the VSplashScreenLoginDialog constructor and started on a new thread for each
	 * login attempt.
	 */
	private Runnable loginTask;

	/**
	 * Resolves the placeholders in text elements when they are added to the panel.
	 */
	private static IValueProvider<String, Object> valueProvider = new SplashValueProvider();
	private boolean aboutShown = false;
	/**
	 * Cleared after a login starts so that repeated Enter or OK presses cannot start a second
	 * login thread, and set again by reinitLogin.
	 */
	private boolean loginAllowed = true;
	/**
	 * Toggled by Shift-click on the panel and read through isSpellOn; volatile so readers on other
	 * threads see the latest toggle.
	 */
	private volatile boolean spellOn = false;

	/**
	 * Taken from System.nanoTime in startSplash; volatile because showLogin can read it from a
	 * thread other than the one that wrote it.
	 */
	private volatile long startNanos;
	/**
	 * Kept so that showLogin can remove the Shift-click toggle once login begins.
	 */
	private MouseAdapter timerMouseListener;

	/**
	 * Builds all components first, then gives the panel the background image; text, timer and
	 * login placement come later from the configuration.
	 */
	protected VSplashScreen(ImageIcon image) {
		createComponents();
		mainPanel_.setIcon(image);
	}

	public boolean isSpellOn() {
		return spellOn;
	}

	/**
	 * Returns null when no configuration can be found, and in that case it tries to load again on
	 * the next call because Instance_ stays null.
	 */
	public static synchronized VSplashScreen getInstance() {
		if (Instance_ == null) {
			Instance_ = createInstanceFromConfig();
		}
		return Instance_;
	}

	/**
	 * Switches the status line to the information color and repaints, so the previous error color
	 * does not stay on the new text.
	 */
	public void setInformation(String info) {
		// The text is shown verbatim, including the empty string.
		statusTextElement_.text = info;
		statusTextElement_.color = StatusInfoTextColor_;
		mainPanel_.repaint();
	}

	public void setError(String error) {
		statusTextElement_.text = error;
		statusTextElement_.color = StatusErrorTextColor_;
		mainPanel_.repaint();
	}

	public void setVersion(String version) {
		// do nothing
	}

	/**
	 * A null user name clears the field instead of setting null, which keeps the isEmpty checks in
	 * showLogin safe.
	 */
	public void setUserName(String userName) {
		idField_.setText((userName == null) ? "" : userName);
	}

	/**
	 * Blocks the calling thread until the minimum display time has passed, then enables the login
	 * controls and shows any license warning.
	 */
	public void showLogin() {
		long elapsed;
		// The loop sleeps only the remaining time: with 1200 ms elapsed it sleeps 3800 ms, then
		// checks again in case it woke early.
		while ((elapsed =  Instance_.getElapsedMillis()) < MIN_SHOW_MILLIS) {
			try {
				Thread.sleep(MIN_SHOW_MILLIS - elapsed);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		// Once login is shown, Shift-click no longer toggles the timer color.
		if (timerMouseListener != null) {
			mainPanel_.removeMouseListener(timerMouseListener);
		}

		// Pre-fills the system user ID only when no name was supplied, so an earlier setUserName
		// call wins.
		if (idField_.getText().isEmpty()) {
			idField_.setText(GlobalSystem.getSystemUserId());
		}

		okButton_.setEnabled(!idField_.getText().isEmpty());
		loginPanel_.setVisible(true);
		// While the login panel is showing, Escape is bound for the whole focused window rather
		// than only for the focused root pane, so it exits from either text field.
		SplashWindow_.getRootPane().setFocusable(false);
		SplashWindow_.getRootPane().registerKeyboardAction(escapeShutdownListener_, KeyStroke.getKeyStroke('\u001b'), JComponent.WHEN_IN_FOCUSED_WINDOW);

		long cur = System.currentTimeMillis();
		long exp = GlobalSystem.getLicenseExpirationDate().getTime();

		String message = "";
		// Warns only when fewer than 14 days of license remain (14 × 86,400,000 = 1,209,600,000
		// ms, which still fits in an int).
		if ((exp - cur) < 86400000 * 14) {
			// The count is rounded up by whole days: 2.5 days left gives 2 + 1 = 3, and 0.3 days
			// gives 0 + 1 = 1.
			String daysLeft = Long.toString(((exp - cur) / 86400000) + 1);
			try {
				// The decrypted text is a MessageFormat pattern that receives the day count; if
				// decryption or formatting fails, the message stays empty and the status line is
				// simply cleared.
				message = MessageFormat.format(CryptUtilities.decryptString("0bbd3f8fac651eba071f01c99201b371752161e7f998121fc5c282eb05af5e1f4af15789b6351179"), daysLeft);
			} catch (Exception e) {
				// no-op
			}
		}

		if (!message.isEmpty()) {
			setError(message);
		} else {
			setInformation("");
		}

		// Focus goes to the password field when a user ID is already present; otherwise it goes to
		// the ID field.
		setCorrectFocus();
		// Freezes the elapsed-time display while the user types credentials.
		if (elapseTimeIndicator_ != null) {
			elapseTimeIndicator_.suspendCounting();
		}
	}

	/**
	 * Greys out every input and shows a wait cursor while the login task works;
	 * unlockLoginControls reverses this.
	 */
	public void lockLoginControls() {
		idField_.setEnabled(false);
		passwordField_.setEnabled(false);
		okButton_.setEnabled(false);
		useDefaultSettingsBox_.setEnabled(false);
		SplashWindow_.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	public void unlockLoginControls() {
		idField_.setEnabled(true);
		passwordField_.setEnabled(true);
		// OK is enabled only for an ID with visible characters, so an ID made only of spaces
		// leaves it disabled.
		okButton_.setEnabled(idField_.getText().trim().length() > 0);
		useDefaultSettingsBox_.setEnabled(true);
		SplashWindow_.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void hideLoginControls() {
		loginPanel_.setVisible(false);
		SplashWindow_.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Shared handler for OK, Enter in either field and Enter on the check box.
	 */
	protected void okButton__actionPerformed(ActionEvent e) {
		if (!loginAllowed) {
			return;
		}
		login();
		loginAllowed = false;
	}

	/**
	 * Makes the fields read-only before the thread starts; the key listener on the ID field checks
	 * editability, so typing cannot re-enable OK during the attempt.
	 */
	protected void login() {
		okButton_.setEnabled(false);
		idField_.setEditable(false);
		passwordField_.setEditable(false);
		useDefaultSettingsBox_.setEnabled(false);

		new Thread(loginTask, loginThreadName).start();
	}

	/**
	 * Called after a failed attempt: restores editing, clears the password and moves focus to the
	 * ID field so the user can try again.
	 */
	protected void reinitLogin() {
		unlockLoginControls();
		idField_.setEditable(true);
		passwordField_.setEditable(true);
		passwordField_.setText("");
		passwordField_.setCaretPosition(0);
		setCorrectFocus(true);
		loginAllowed = true;
	}

	/**
	 * The first call permanently changes the window into an About box; later calls only center it
	 * and show it.
	 */
	public void showAsAboutPanel(final Frame owner) {
		if (!aboutShown) {
			if (elapseTimeIndicator_ != null) {
				elapseTimeIndicator_.setVisible(false);
			}
			if (statusTextElement_ != null) {
				mainPanel_.removeTextElement(statusTextElement_);
			}
			loginPanel_.setVisible(false);
			// The About window takes its taskbar icon from the owner frame.
			SplashWindow_.setIconImage(owner.getIconImage());
			SplashWindow_.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			// Removes the exit-on-close listener so that closing the About box hides it instead of
			// ending the application.
			SplashWindow_.removeWindowListener(shutDownListener_);
			// Hides the About box as soon as the user switches to another window.
			SplashWindow_.addWindowListener(new WindowAdapter() {
				@Override
				public void windowDeactivated(WindowEvent e) {
					SplashWindow_.setVisible(false);
				}
			});
			// Removes the Escape binding made in createComponents for the root pane, which would
			// otherwise call shutDown, and puts hiding actions in its place.
			KeyStroke esc = KeyStroke.getKeyStroke('\u001b');
			SplashWindow_.getRootPane().unregisterKeyboardAction(esc);
			ActionListener hideAction = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SplashWindow_.setVisible(false);
				}
			};
			// The bindings below are WHEN_FOCUSED, so the root pane must be able to take focus,
			// and showLogin may have turned that off.
			if (!SplashWindow_.getRootPane().isFocusable()) {
				SplashWindow_.getRootPane().setFocusable(true);
			}
			SplashWindow_.getRootPane().registerKeyboardAction(hideAction, esc, JComponent.WHEN_FOCUSED);
			SplashWindow_.getRootPane().registerKeyboardAction(hideAction, KeyStroke.getKeyStroke('\n'), JComponent.WHEN_FOCUSED);
			// Any click on the image closes the About box.
			mainPanel_.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					SplashWindow_.setVisible(false);
				}
			});
			// Packs again because the status text, timer and login panel are now gone.
			SplashWindow_.pack();

			aboutShown = true;
		}

		centering();
		SplashWindow_.setVisible(true);
	}

	public VElapsedTimeIndicator getTimeIndicator() {
		return elapseTimeIndicator_;
	}

	/**
	 * Focus goes to the password field when an ID is already filled in; otherwise it goes to the
	 * ID field.
	 */
	protected void setCorrectFocus() {
		setCorrectFocus(false);
	}

	/**
	 * Passing true always focuses the ID field, which is what reinitLogin needs after a failed
	 * attempt.
	 */
	protected void setCorrectFocus(boolean firstLogin) {
		if (firstLogin || (idField_.getText().length() == 0)) {
			idField_.requestFocusInWindow();
			idField_.selectAll();
		} else {
			passwordField_.requestFocus();
			passwordField_.selectAll();
		}
	}

	/**
	 * Creates the listeners, the panel, the window and the login controls; the login panel is
	 * added to the image later by configureLoginPanel.
	 */
	protected void createComponents() {

		// Ends the application through shutDown; the same listener is bound to Escape on the root
		// pane and on both text fields.
		escapeShutdownListener_ = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				VSplashScreen.shutDown();
			}
		};

		shutDownListener_ = new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				VSplashScreen.shutDown();
			}
		};

		// The panel must exist before the window, because it becomes the content pane below.
		mainPanel_ = createSplashScreenPanel();
		SplashWindow_ = createSplashWindow();
		SplashWindow_.setTitle(ViewSystem.getApplicationName());
		SplashWindow_.setResizable(false);
		// Removing the frame decorations has to happen while the frame is not yet displayable, and
		// per-pixel translucency needs an undecorated frame.
		SplashWindow_.setUndecorated(true);
		SplashWindow_.getRootPane().setWindowDecorationStyle(JRootPane.NONE);

		// A fully transparent frame background lets the transparent parts of the image show the
		// desktop behind them.
		if (isTranslucencySupported()) {
			SplashWindow_.setBackground(new Color(0, 0, 0, 0));
		}
		SplashWindow_.setContentPane(mainPanel_);
		SplashWindow_.getRootPane().registerKeyboardAction(escapeShutdownListener_, KeyStroke.getKeyStroke('\u001b'), JComponent.WHEN_FOCUSED);

		// Lets the user drag the borderless window with the left mouse button.
		SplashWindow_.addMouseMotionListener(new SplashScreenMover());
		SplashWindow_.addWindowListener(shutDownListener_);

		final ActionListener loginListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okButton__actionPerformed(e);
			}
		};

		idField_ = new JTextField();
		idField_.setColumns(15);
		idField_.addActionListener(loginListener);
		idField_.registerKeyboardAction(escapeShutdownListener_, KeyStroke.getKeyStroke('\u001b'), JComponent.WHEN_FOCUSED);
		idField_.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				idField_.selectAll();
			}
		});
		// Enables OK only while the fields are editable, so typing during a running login cannot
		// re-enable the button.
		idField_.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (idField_.isEditable() && passwordField_.isEditable()) {
					okButton_.setEnabled(!idField_.getText().isEmpty());
				}
			}
		});

		passwordField_ = new JPasswordField();
		passwordField_.setColumns(12);
		// Masks password characters with a bullet.
		passwordField_.setEchoChar('\u2022');
		passwordField_.addActionListener(loginListener);
		passwordField_.registerKeyboardAction(escapeShutdownListener_, KeyStroke.getKeyStroke('\u001b'), JComponent.WHEN_FOCUSED);

		okButton_ = new JButton();
		// OK never takes focus, so clicking it leaves the caret in the text fields.
		okButton_.setFocusable(false);
		okButton_.addActionListener(loginListener);

		useDefaultSettingsBox_ = new JCheckBox();
		useDefaultSettingsBox_.setText("Use default settings");
		useDefaultSettingsBox_.setSelected(false);
		useDefaultSettingsBox_.setOpaque(false);
		useDefaultSettingsBox_.setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 1));
		// Enter on the focused check box starts login, as it does in the text fields.
		useDefaultSettingsBox_.registerKeyboardAction(loginListener, KeyStroke.getKeyStroke('\n'), JComponent.WHEN_FOCUSED);
		Font f = useDefaultSettingsBox_.getFont();
		if (f.isBold()) {
			useDefaultSettingsBox_.setFont(f.deriveFont(Font.PLAIN));
		}

		loginPanel_ = new JPanel(new GridBagLayout());
		loginPanel_.setOpaque(false);
		// Double buffering is turned off only when the window uses per-pixel translucency.
		loginPanel_.setDoubleBuffered(!isTranslucencySupported());
		// Grid: the ID field spans both columns of row 0, the password field and OK share row 1,
		// and the check box spans row 2.
		loginPanel_.add(idField_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		loginPanel_.add(passwordField_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		loginPanel_.add(okButton_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		loginPanel_.add(useDefaultSettingsBox_, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Repaints on each activation so the image and text are redrawn when the window comes back to
	 * the front.
	 */
	protected JFrame createSplashWindow() {
		return new JFrame() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void processWindowEvent(WindowEvent e) {
				super.processWindowEvent(e);
				if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
					repaint();
				}
			}
		};
	}

	protected VSplashScreenPanel createSplashScreenPanel() {
		return new VSplashScreenPanel();
	}

	/**
	 * Automatic segment thickness is enabled here; configureTimer then also sets an explicit
	 * thickness from the configuration.
	 */
	protected VElapsedTimeIndicator createElapseTimeIndicator() {
		VElapsedTimeIndicator elapseTimeIndicator = new VElapsedTimeIndicator();
		elapseTimeIndicator.setAutoSegmentThickness(true);
		return elapseTimeIndicator;
	}

	/**
	 * The clock starts here, and getElapsedMillis and showLogin measure the minimum display time
	 * from this moment.
	 */
	public void startSplash() {
		if (elapseTimeIndicator_ != null) {
			elapseTimeIndicator_.startCounting();
		}
		startNanos = System.nanoTime();
		// Packs before centering, because centering uses the packed window size.
		SplashWindow_.pack();
		centering();
		SplashWindow_.setVisible(true);
	}

	/**
	 * Hides the window and forgets the instance, unless hiding has been blocked through
	 * allowHiding(false).
	 */
	public static void stopSplash() {
		if (CanHide_) {
			if (Instance_ != null) {
				if (Instance_.elapseTimeIndicator_ != null) {
					Instance_.elapseTimeIndicator_.stopCounting();
				}
				SplashWindow_.setVisible(false);
				Instance_ = null;
			}
		}
	}

	/**
	 * Always measures from the shared instance's start time; for example, 2,500,000,000 ns elapsed
	 * gives 2500 ms.
	 */
	protected long getElapsedMillis() {
		return (System.nanoTime() - Instance_.startNanos) / 1_000_000;
	}

	public static void allowHiding(boolean canHide) {
		CanHide_ = canHide;
	}

	/**
	 * For example, a 600x400 window on a 1920x1080 screen is placed at (660, 340).
	 */
	protected void centering() {
		//Get the screen dimension
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		//Calculate the frame location
		int x = (screenSize.width - SplashWindow_.getSize().width) / 2;
		int y = (screenSize.height - SplashWindow_.getSize().height) / 2;

		// A window larger than the screen is pinned to the top-left edge instead of getting a
		// negative coordinate.
		if (screenSize.width < SplashWindow_.getSize().width) {
			x = 0;
		}
		if (screenSize.height < SplashWindow_.getSize().height) {
			y = 0;
		}

		//Set the new frame location
		SplashWindow_.setLocation(x, y);
	}

	public static JFrame getSplashWindow() {
		return SplashWindow_;
	}

	/**
	 * Child elements are applied in document order, and element names other than the four known
	 * ones are ignored.
	 */
	protected static VSplashScreen createInstanceFromConfig() {
		XMLData splashConfig = loadConfig();
		// With no configuration there is no splash at all; callers of getInstance receive null.
		if (splashConfig == null) {
			return null;
		}

		// Set before the constructor runs, because createComponents reads it through
		// isTranslucencySupported.
		UseTranslucency_ = splashConfig.getAttributeBooleanValue(USE_TRANSLUCENCY, !VColorUtilities.isUsingLowColorDepth());
		String backgroundImagePath = splashConfig.getAttributeStringValue(IMAGE_ATTR);
		VSplashScreen splashScreen = new VSplashScreen(VUtilityFunctions.loadImageIcon(backgroundImagePath));

		String frameIconPath = splashConfig.getAttributeStringValue(FRAME_ICON_ATTR);
		// The frame icon is set on the first ownerless frame that exists at this point.
		Frame[] frames = Frame.getFrames();
		for (Frame frame : frames) {
			// the icon goes to the first frame without an owner
			if (frame.getOwner() == null) {
				frame.setIconImage(VUtilityFunctions.loadImageIcon(frameIconPath).getImage());
				break;
			}
		}

		ISizedIterator elements = splashConfig.getChildElements();
		XMLData element;
		String elementName;
		while (elements.hasNext()) {
			element = (XMLData) elements.next();
			elementName = element.getName();
			switch (elementName) {
				case TEXT_ELEMENT:
					splashScreen.configureTextElement(element);
					break;
				case TIMER_ELEMENT:
					splashScreen.configureTimer(element);
					break;
				case LOGIN_ELEMENT:
					splashScreen.configureLoginPanel(element);
					break;
				case STATUS_ELEMENT:
					splashScreen.configureStatusPanel(element);
					break;
			}
		}

		return splashScreen;
	}

	protected void configureTextElement(XMLData element) {
		String text = element.getAttributeStringValue(TEXT_ATTR);
		int align = parseAlignment(element.getAttributeStringValue(ALIGN_ATTR, null));
		String colorStr = element.getAttributeStringValue(COLOR_ATTR, DFLT_INFORMATION_TEXT_COLOR);
		Font font = VUtilityFunctions.stringToFont(element.getAttributeStringValue(FONT_ATTR));
		// The location is a two-item "x,y" list; the text's anchor point depends on its alignment
		// when it is painted.
		String[] coords = element.getAttributeArrayValue(LOCATION_ATTR, true);
		Point location = new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));

		// Placeholders in the text are resolved once, inside addTextElement.
		mainPanel_.addTextElement(new TextElement(text, align, font, VColorUtilities.stringToColor(colorStr), location));
	}

	/**
	 * Size is given as "width,height" and location as "x,y", and both are applied together through
	 * setBounds.
	 */
	protected void configureTimer(XMLData element) {
		String[] coords = element.getAttributeArrayValue(LOCATION_ATTR, true);
		String[] bounds = element.getAttributeArrayValue(SIZE_ATTR, true);
		String colorStr = element.getAttributeStringValue(COLOR_ATTR, DFLT_INFORMATION_TEXT_COLOR);

		elapseTimeIndicator_ = createElapseTimeIndicator();
		elapseTimeIndicator_.setBounds(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]), Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]));
		elapseTimeIndicator_.setSegmentThickness(element.getAttributeIntegerValue(SEG_THICKNESS_ATTR));
		elapseTimeIndicator_.setForeground(VColorUtilities.stringToColor(colorStr));
		mainPanel_.add(elapseTimeIndicator_);

		// Shift-click anywhere on the panel toggles spellOn and turns the timer red, then restores
		// the earlier color on the next toggle.
		timerMouseListener = new MouseAdapter() {
			final JComponent component = elapseTimeIndicator_;
			Color oldColor;

			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isShiftDown()) {
					spellOn = !spellOn;
					if (spellOn) {
						oldColor = component.getForeground();
						component.setForeground(Color.RED);
					} else {
						component.setForeground(oldColor);
					}
					component.repaint();
				}
			}
		};

		mainPanel_.addMouseListener(timerMouseListener);
	}

	/**
	 * Styles the fields, check box and OK button, then places the login panel at the configured
	 * point, aligned by its own width.
	 */
	protected void configureLoginPanel(XMLData element) {
		String[] coords = element.getAttributeArrayValue(LOCATION_ATTR, true);
		String fontStr = element.getAttributeStringValue(FONT_ATTR, null);
		Color borderColor = VColorUtilities.stringToColor(element.getAttributeStringValue(BORDER_COLOR_ATTR, DFLT_INFORMATION_TEXT_COLOR));

		String str = element.getAttributeStringValue(BACKGROUND_COLOR_ATTR, null);
		// Attributes that are absent fall back to the system window and selection-highlight
		// colors.
		Color bgColor = str != null ? VColorUtilities.stringToColor(str) : SystemColor.window;

		str = element.getAttributeStringValue(EXTRA_COLOR_ATTR, null);
		Color extraColor = str != null ? VColorUtilities.stringToColor(str) : SystemColor.textHighlight;
		idField_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(borderColor), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		passwordField_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(borderColor), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		idField_.setBackground(bgColor);
		passwordField_.setBackground(bgColor);
		// The identity check matches the SystemColor.window fallback, and only then is the
		// selected text given the system highlight text color.
		if (bgColor == SystemColor.window) {
			idField_.setSelectedTextColor(SystemColor.textHighlightText);
			passwordField_.setSelectedTextColor(SystemColor.textHighlightText);
		}
		idField_.setSelectionColor(extraColor);
		idField_.setDisabledTextColor(extraColor);
		passwordField_.setSelectionColor(extraColor);
		passwordField_.setDisabledTextColor(extraColor);

		if (fontStr != null) {
			Font font = VUtilityFunctions.stringToFont(fontStr);
			idField_.setFont(font);
			passwordField_.setFont(font);
		}

		String checkBoxColorStr = element.getAttributeStringValue(CHECK_BOX_COLOR_ATTR, DFLT_INFORMATION_TEXT_COLOR);
		useDefaultSettingsBox_.setForeground(VColorUtilities.stringToColor(checkBoxColorStr));
		useDefaultSettingsBox_.setBackground(bgColor);
		useDefaultSettingsBox_.setIcon(new MyCheckBoxIcon());

		int align = parseAlignment(element.getAttributeStringValue(ALIGN_ATTR, null));

		String buttonImagePath = element.getAttributeStringValue(BUTTON_IMAGE_ATTR);
		ImageIcon buttonImage = VUtilityFunctions.loadImageIcon(buttonImagePath);
		okButton_.setIcon(buttonImage);
		// OK is sized exactly to its image.
		okButton_.setPreferredSize(new Dimension(buttonImage.getIconWidth(), buttonImage.getIconHeight()));

		// Sets the size from the preferred size so the width is known before the panel is aligned.
		loginPanel_.setSize(loginPanel_.getPreferredSize());
		int width = loginPanel_.getSize().width;

		Point location = new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
		// For a location x of 500 and a width of 200: left keeps 500, right gives 300, and center
		// gives 400.
		switch (align) {
			case SwingConstants.LEFT:
				break;
			case SwingConstants.RIGHT:
				location.x -= width;
				break;
			case SwingConstants.CENTER:
				location.x -= width / 2;
				break;
		}
		loginPanel_.setLocation(location);

		mainPanel_.add(loginPanel_);

		// The panel stays hidden until showLogin makes it visible.
		loginPanel_.setVisible(false);
	}

	/**
	 * The status line starts empty in the information color, and setInformation and setError
	 * change its text and color later.
	 */
	protected void configureStatusPanel(XMLData element) {
		Font font = VUtilityFunctions.stringToFont(element.getAttributeStringValue(FONT_ATTR));
		String[] coords = element.getAttributeArrayValue(LOCATION_ATTR, true);
		StatusInfoTextColor_ = VColorUtilities.stringToColor(element.getAttributeStringValue(COLOR_ATTR, DFLT_INFORMATION_TEXT_COLOR));
		StatusErrorTextColor_ = VColorUtilities.stringToColor(element.getAttributeStringValue(ERROR_COLOR_ATTR, DFLT_ERROR_TEXT_COLOR));
		int align = parseAlignment(element.getAttributeStringValue(ALIGN_ATTR, null));
		Point location = new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));

		statusTextElement_ = new TextElement("", align, font, StatusInfoTextColor_, location);
		mainPanel_.addTextElement(statusTextElement_);
	}

	/**
	 * null or "left" gives LEFT, "center" gives CENTER, and any other value, including
	 * misspellings, gives RIGHT.
	 */
	private int parseAlignment(String value) {
		int align = SwingConstants.LEFT;
		if ((value != null) && !value.equals(ALIGN_LEFT)) {
			align = value.equals(ALIGN_CENTER) ? SwingConstants.CENTER : SwingConstants.RIGHT;
		}
		return align;
	}

	/**
	 * This method attempts to check, whether the current capabilities enable using per-pixel transparency (particularly for splash screen background)
	 *
	 * @return <b>true</b> - use this kind of transparency; <b>false</b> - the splash screen should be non-transparent
	 */
	private static boolean isTranslucencySupported() {
		// Requires both the configuration flag and per-pixel translucency support on the default
		// screen.
		GraphicsDevice defaultScreen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		return UseTranslucency_ && defaultScreen.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
	}

	/**
	 * Called on Escape or window close: the application ends with status 0 even if stopSplash was
	 * blocked by allowHiding(false).
	 */
	private static void shutDown() {
		stopSplash();
		if (GlobalSystem.isInitialized()) {
			GlobalSystem.uninitialize();
		}
		System.exit(0);
	}

	/**
	 * Both URLs come from system properties; on low color depth the low-depth URL is preferred,
	 * and each branch falls back to the other URL when its own is missing.
	 */
	private static XMLData loadConfig() {
		String colorfulConfig = System.getProperty("splashScreenConfig");
		String monoConfig = System.getProperty("splashScreenConfigForLowColorDepth");

		if ((colorfulConfig == null) && (monoConfig == null)) {
			logError("Splash screen config URL is not provided");
			return null;
		}

		String configUrl = null;

		// For example, on a low-depth display with only the full-color property set, the error is
		// logged and the full-color config is used.
		if (VColorUtilities.isUsingLowColorDepth()) {
			if (monoConfig != null) {
				configUrl = monoConfig;
			} else {
				logError("Splash screen config URL for low color depth is not provided. Trying to use high color depth config");
			}
		}

		if (configUrl == null) {
			if (colorfulConfig != null) {
				configUrl = colorfulConfig;
			} else {
				logError("Splash screen config URL for high color depth is not provided. Using low color depth config");
				configUrl = monoConfig; // we have a guarantee here, that the monoConfig is not null
			}
		}

		return new XMLData(configUrl);
	}

	/**
	 * Writes to the view log when the view system is initialized, and to the global log otherwise.
	 */
	private static void logError(String message) {
		if (ViewSystem.isInitialized()) {
			ViewSystem.getLogFacility().error().write(message);
		} else {
			GlobalSystem.getLogFacility().error().write(message);
		}
	}


	/**
	 * Adapter that exposes the shared splash screen as an ILoginDialog for the login flow.
	 */
	public static class VSplashScreenLoginDialog implements ILoginDialog {

		private VSplashScreen splashScreen;

		public VSplashScreenLoginDialog(Runnable loginTask) {
			splashScreen = VSplashScreen.getInstance();
			// Installs the task that each OK press starts, so this adapter must be created before
			// the user can log in.
			splashScreen.loginTask = loginTask;
		}

		@Override
		public void showLogin() {
			splashScreen.showLogin();
		}

		protected void login() {
			splashScreen.login();
		}

		@Override
		public void setUserName(String userName) {
			splashScreen.setUserName(userName);
		}

		@Override
		public void setInformation(String message) {
			splashScreen.setInformation(message);
		}

		@Override
		public void setError(String message) {
			splashScreen.setError(message);
		}

		@Override
		public void reinit() {
			splashScreen.reinitLogin();
		}

		@Override
		public void lockControls() {
			splashScreen.lockLoginControls();
		}

		@Override
		public String getUserName() {
			return splashScreen.idField_.getText();
		}

		/**
		 * Copies the password characters into a new String.
		 */
		@Override
		public String getPassword() {
			return new String(splashScreen.passwordField_.getPassword());
		}

		@Override
		public boolean shouldUseDefaultSettings() {
			if (splashScreen.useDefaultSettingsBox_.isSelected()) {
				// Answering anything other than Yes unchecks the box, so the method then returns
				// false.
				if (JOptionPane.showConfirmDialog(SplashWindow_, "OK to overwrite custom settings?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					splashScreen.useDefaultSettingsBox_.setSelected(false);
				}
			}
			return splashScreen.useDefaultSettingsBox_.isSelected();
		}

		@Override
		public Component getComponent() {
			return splashScreen.loginPanel_;
		}

		/**
		 * Hides the splash only if hiding is currently allowed.
		 */
		@Override
		public void dispose() {
			stopSplash();
		}
	}

	/**
	 * Label that paints the background image and draws the configured text elements over it at
	 * absolute positions.
	 */
	protected static class VSplashScreenPanel extends JLabel {

		private static final long serialVersionUID = 1L;

		private List<TextElement> textElements = new ArrayList<>();

		public void addTextElement(TextElement element) {
			// Placeholders are resolved only when the element is added; text set later through
			// setInformation or setError is drawn unchanged.
			element.text = TextFormatter.defaultFormat(element.text, valueProvider);
			textElements.add(element);
		}

		public void removeTextElement(TextElement element) {
			textElements.remove(element);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			for (TextElement elem : textElements) {
				g.setColor(elem.color);
				g.setFont(elem.font);

				int width = SwingUtilities.computeStringWidth(g.getFontMetrics(), elem.text);
				int startX = elem.location.x;

				// The location is the left edge, right edge or center of the text: 180 px wide
				// text at x = 400 starts at 220 when right-aligned and at 310 when centered.
				switch (elem.align) {
					case SwingConstants.RIGHT:
						startX -= width;
						break;
					case SwingConstants.CENTER:
						startX -= width / 2;
						break;
				}

				Graphics2D g2d = (Graphics2D) g;
				Object renderingHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
				// Antialiasing is turned on only for fonts larger than 12 points, and the earlier
				// hint is restored after each element.
				if (elem.font.getSize() > 12) {
					g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}
				g.drawString(elem.text, startX, elem.location.y);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, renderingHint);
			}
		}
	}

	/**
	 * Mutable holder; setInformation and setError change the text and color of the status element
	 * in place.
	 */
	private static class TextElement {
		private String text;
		private int align;
		private Font font;
		private Color color;
		private Point location;

		public TextElement(String text, int align, Font font, Color color, Point location) {
			this.text = text;
			this.align = align;
			this.font = font;
			this.color = color;
			this.location = location;
		}
	}

	/**
	 * Draws a 13 px check box in the check box's foreground color, with a tick drawn only when the
	 * box is selected.
	 */
	private static class MyCheckBoxIcon implements Icon {

		public static final int ICON_SIZE = 13;

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(c.getForeground());
			g.drawRect(x, y, ICON_SIZE, ICON_SIZE);
			// Assumes the icon is installed only on a JCheckBox, as configureLoginPanel does.
			if (((JCheckBox) c).getModel().isSelected()) {
				g.fillRect(x + 3, y + 5, 2, 5);
				g.drawLine(x + 9, y + 3, x + 5, y + 7);
				g.drawLine(x + 9, y + 4, x + 5, y + 8);
			}
		}

		@Override
		public int getIconWidth() {
			return ICON_SIZE;
		}

		@Override
		public int getIconHeight() {
			return ICON_SIZE;
		}
	}

	/**
	 * Supplies the values for text placeholders; any key other than the four listed returns null.
	 */
	private static class SplashValueProvider implements IValueProvider<String, Object> {
		@Override
		public Object getValue(String key) {
			switch (key) {
				case VERSION_VALUE:
					return ViewSystem.getVersion().getSpecificationVersion();
				case BUILD_VALUE:
					return ViewSystem.getVersion().getImplementationVersion();
				case CURR_YEAR_VALUE:
					return Calendar.getInstance().get(Calendar.YEAR);
				case APP_NAME_VALUE:
					return ViewSystem.getApplicationName();
				default:
					return null;
			}
		}
	}

	/**
	 * Services a mouse dragging, allowing correct movement of the splash screen.
	 */
	private static class SplashScreenMover implements MouseMotionListener {

		/**
		 * Used as an identity marker for "no position seen yet", so a real mouse position of (0,0)
		 * stored by mouseMoved still counts as known.
		 */
		private static final Point ORIGIN = new Point(0, 0);

		/**
		 * screen location of the previous mouse event, or ORIGIN if none was seen yet
		 */
		private Point lastPoint;

		/**
		 * initializes to ORIGIN location
		 */
		public SplashScreenMover() {
			lastPoint = ORIGIN;
		}

		/**
		 * Moves the splash window by the mouse offset since the last known position
		 * while the left button is dragged.
		 */
		@Override
		public void mouseDragged(final MouseEvent event) {
			Point currentPoint = event.getLocationOnScreen();
			// No movement happens until a mouse position has been recorded, and no movement
			// happens when the pointer has not moved.
			if (!currentPoint.equals(lastPoint) && (lastPoint != ORIGIN)) {
				if (SwingUtilities.isLeftMouseButton(event)) {
					Point loc = SplashWindow_.getLocation();
					// The window moves by the pointer's change: from (100,100) to (110,95) it
					// shifts 10 px right and 5 px up.
					SplashWindow_.setLocation(loc.x + (currentPoint.x - lastPoint.x), loc.y + (currentPoint.y - lastPoint.y));
					lastPoint = currentPoint;
				}
			}
		}

		/**
		 * remembers the current mouse location for a later drag
		 */
		@Override
		public void mouseMoved(MouseEvent event) {
			lastPoint = event.getLocationOnScreen();
		}
	}
}
