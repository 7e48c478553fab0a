/*
 * Shows a borderless, always-on-top notification popup with a title, a wrapped message, optional
 * React and Dismiss buttons and a close button, fading it in and out over a given time. start
 * checks its arguments, may move the dialog, derives colors, wraps the text, shows the dialog and
 * starts a 50 ms Swing timer. Each tick sets the opacity from the elapsed time until the dialog
 * hides itself, saves its location to user preferences and fires the stop listener. One mouse
 * handler, attached to the dialog and every child, pauses the fade on hover, drags the window and
 * routes clicks. The busy flag, set by start and cleared when the dialog is hidden, makes start a
 * no-op while a notification is showing.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Undecorated, non-focusable dialog whose opacity is driven by fadeTimer. The drawn background and
 * border come from the custom content pane, and placement comes from the layout manager installed
 * in prepare.
 */
public class VTransparentNotificationDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Tick period of fadeTimer; each tick adds this value to elapsed, so a 7000 ms duration takes
	 * about 140 ticks.
	 */
	private static final int timerDelay = 50; // in milliseconds

	// Global user preference keys
	private static final String locationXKey = "transparentDlgX";
	/**
	 * Both keys are written by storeSettings and read back by the two-argument-size constructor as
	 * the default position of the next dialog.
	 */
	private static final String locationYKey = "transparentDlgY";

	/**
	 * Height in pixels of the shaded band drawn along the top edge by the content pane.
	 */
	private static final int borderWidth = 6;
	/**
	 * Unscaled side of the square close button; layout multiplies it by the view font scale.
	 */
	private static int closeButtonSize = 16;
	/**
	 * Name of a JVM system property read with Boolean.getBoolean; when it is "true", positioning
	 * and bounds changes are written to the debug log.
	 */
	private static final String debugPopupKey = "tempDebugAlertPopup";

	/**
	 * Derived in initFonts from the look-and-feel "Button.font"; the message text and both text
	 * buttons use it.
	 */
	private Font buttonFont;
	private Font titleFont;
	/**
	 * Colors are recomputed on every start, either from the caller's colors or from UIManager
	 * defaults.
	 */
	private Color backgroundColor; // background border
	private Color panelColor; // panel color
	private Color textColor;
	/**
	 * True when start was called with stayOnScreen false; only then do timer ticks change the
	 * opacity.
	 */
	private boolean autoFade;
	/**
	 * Read through hideExplicitly; when set, the timer stops on its first tick in the fade-out
	 * range, so the dialog stays visible at that opacity.
	 */
	private boolean explicitHide;
	/**
	 * When set, a click anywhere outside the buttons also triggers the React button.
	 */
	private boolean allAreaReact;
	private String message;

	/**
	 * Created in the constructor and stopped on hover, on any button click, at the end of the fade
	 * and at system uninitialization.
	 */
	private Timer fadeTimer;
	/**
	 * Set by start and cleared only when the dialog is hidden by a button or by the timer's end;
	 * while true, start returns early.
	 */
	private boolean busy;
	private float opacity;
	/**
	 * Peak opacity for the current notification, computed from the transparency percentage.
	 */
	private float maxOpacity;
	/**
	 * Milliseconds counted by timer ticks since the last setTimer; a mouse exit resets it to
	 * duration / 2.
	 */
	private int elapsed;
	private int duration;
	
	private JLabel titleLabel;
	private Component messageComponent;
	private AbstractButton reactButton;
	private AbstractButton dismissButton;
	private AbstractButton closeButton;
	private MouseAdapter mouseHandler;
	/**
	 * Guards mouseEntered, because enter events also arrive from each child component that shares
	 * the handler.
	 */
	private boolean hovered;

	private ActionListener clickListener;		// on click anywhere but call to action!
	private ActionListener reactListener;		// on click of "react" button
	private ActionListener removeListener;		// on click of "dismiss" button
	/**
	 * Notified only when the timer finishes the fade cycle, not when a button hides the dialog.
	 */
	private ActionListener stopListener;
	/**
	 * Receives every drag move, with the move delta as the action command.
	 */
	private ActionListener positionListener;
	
	/**
	 * Chooses between the two positioning rules in start.
	 */
	private boolean showNotificationsOutsideOfActiveWindow = false;

	/**
	 * @param width width of the dialog
	 * @param height height of the dialog
	 */
	public VTransparentNotificationDialog(Frame owner,  int width, int height) {
		// A location saved by storeSettings is reused. Without one, the dialog sits 25 pixels
		// from the top and right of the default screen, e.g. x = 1920 - 300 - 25 = 1595 for a
		// 300-wide dialog.
		this(owner, UserPreferences.getInstance().getInt(locationXKey, Toolkit.getDefaultToolkit().getScreenSize().width - width - 25),
				UserPreferences.getInstance().getInt(locationYKey, 25), width, height);
	}

	/**
	 * Builds all child components through prepare before the window settings are applied, so
	 * setBounds already triggers the custom layout.
	 */
	public VTransparentNotificationDialog(Frame owner, int x, int y, int width, int height) {
		super(owner);
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write("VTransparentNotificationDialog constructor invoke, location x="
					+ x + ", y=" + y + ")");
		}
		prepare();

		// APPLICATION_EXCLUDE keeps the popup usable while an application-modal dialog is open,
		// and a non-focusable window state keeps it from taking focus from the window the user is
		// working in.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setUndecorated(true);
		setAlwaysOnTop(true);
		setFocusableWindowState(false);
		setBounds(x, y, width, height);
		VUtilityFunctions.ensureWindowVisible(this);
		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		// Per-tick fade logic with d = duration. Opacity ramps up until d/2 - d/16, holds until
		// d/2 + d/16, and then falls. For d = 8000 the ramp ends at 3500 ms and the hold lasts
		// until 4500 ms.
		fadeTimer = new Timer(timerDelay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Skip the update while the system is being uninitialized
				if (GlobalSystem.isUninitializing()) {
					return;
				}

				// Linear fade-in. For d = 8000, maxOpacity = 0.8 and elapsed = 1750, opacity = 0.8
				// * 1750 / 3500 = 0.4.
				if (autoFade && elapsed < duration / 2 - duration / 16) {
					opacity = maxOpacity * ((float)elapsed / (duration / 2.0f - duration / 16.0f));
					if (opacity > 1.0f) {
						opacity = 1.0f;
					}
					setOpacitySafely(opacity);
				} else if (autoFade && elapsed > duration / 2 + duration / 16 && elapsed < duration) {
					// Fade-out by the square of the hold end over the elapsed time. For d = 8000
					// and elapsed = 6000, opacity = maxOpacity * (4500 / 6000)^2, about 0.56 of
					// the peak. When elapsed is exactly d, no branch matches and the tick only
					// advances the time.
					opacity = maxOpacity * ((float)Math.pow(((duration / 2.0f + duration / 16.0f)) / elapsed, 2));
					if (opacity < 0.0f) {
						opacity = 0.0f;
					}
					setOpacitySafely(opacity);
				} else if (elapsed > duration) {
					// Past the duration, the dialog is hidden and its location saved on each tick.
					// The timer keeps running for another 500 ms before it stops, clears the state
					// and fires the stop listener.
					setVisible(false);
					storeSettings();

					if (elapsed > duration + 500) {
						fadeTimer.stop();
						hovered = false;
						busy = false;

						if (getStopListener() != null) {
							getStopListener().actionPerformed(new ActionEvent(VTransparentNotificationDialog.this, 0, null));
						}
					}
				}

				// With explicit hiding, the timer stops inside the fade-out range without
				// advancing elapsed, which freezes the current opacity. Otherwise time advances by
				// one tick.
				if (hideExplicitly() && elapsed > duration / 2 + duration / 16 && elapsed < duration) {
					fadeTimer.stop();
				} else {
					elapsed = elapsed + timerDelay;
				}
			}
		});
		// Stops the timer at uninitialization so no more ticks reach the dialog.
		GlobalSystem.registerUninitializer(new IUninitializer() {
			@Override public void uninitialize() { 
				fadeTimer.stop();
			}
		});
	}

	/**
	 * Uses the look-and-feel colors, because all three colors are passed as null.
	 */
	public void start(int milliseconds, int transparency, String message, String title, boolean stayOnScreen) {
		start(milliseconds, transparency, message, title, null, null, null, stayOnScreen);
	}

	/**
	 * Returns true only when the popup overlaps the window by more than half its width and by more
	 * than half its height. For a 300x100 popup, the overlap must exceed 150 by 50 pixels.
	 */
	private boolean overlapsWindow(Window w, VTransparentNotificationDialog alertPopup) {
		Rectangle windowBounds = null;
		// For a maximized frame, the screen bounds of its first child are measured instead of the
		// frame bounds.
		if ((w instanceof Frame) && w.getComponentCount() != 0 && w.getComponent(0) != null 		// use the bounds of the window's first component
				&& ((((Frame) w).getExtendedState() & Frame.MAXIMIZED_BOTH) != 0)) {
			Rectangle compBounds = w.getComponent(0).getBounds();
			Point screenLoc = new Point(compBounds.x, compBounds.y);
			SwingUtilities.convertPointToScreen(screenLoc, w.getComponent(0));
			windowBounds = new Rectangle(screenLoc.x, screenLoc.y, compBounds.width, compBounds.height);
		} else {
			windowBounds = w.getBounds();
		}

		// We should allow more than half popup inside window
		Rectangle popupBounds = alertPopup.getBounds();
		// computeIntersection writes the overlap into popupBounds and returns it, so i is the
		// intersection rectangle.
		Rectangle i = SwingUtilities.computeIntersection(windowBounds.x, windowBounds.y, windowBounds.width, windowBounds.height, popupBounds);

		// getBounds is called again here because popupBounds now holds the intersection rather
		// than the popup size.
		return (i.width > alertPopup.getBounds().width / 2 && i.height > alertPopup.getBounds().height / 2);
	}
	
	/**
	 * Positioning runs before the argument and busy checks, so the dialog may move even when the
	 * call then throws or returns early. The notification only starts when milliseconds > 0,
	 * transparency is 0..100 and no notification is running.
	 */
	public void start(int milliseconds, int transparency, String message, String title, Color panelColor, Color textColor,
			Color borderColor, boolean stayOnScreen) {
		// Positions relative to the topmost application frame when there is one, otherwise
		// relative to the owner.
		Window w = (VFrame.getTopmostFrame() != null ? VFrame.getTopmostFrame() : getOwner());

		if (Boolean.getBoolean(debugPopupKey)) {
			for (Frame f : Frame.getFrames()) {
				if (f.isVisible()) {
					GlobalSystem.getLogFacility().debug().write("Visible frame found: " + f.getName() + "\n" + f.getName() + " screen bounds:  "
							+ VUtilityFunctions.getCurrentScreenBounds(f) + "\n" + f.getName() + " GC.getBounds(): " + f.getGraphicsConfiguration().getBounds() + "\n"
							+ f.getName() + " getBounds():    " + f.getBounds());
				}
			}
			GlobalSystem.getLogFacility().debug().write("Show popup outside of active window: " + showNotificationsOutsideOfActiveWindow + "\n"
					+ "owner screen bounds:  " + VUtilityFunctions.getCurrentScreenBounds(w) + "\n"
					+ "owner GC.getBounds(): " + w.getGraphicsConfiguration().getBounds() + "\n"
					+ "owner getBounds():    " + w.getBounds() + "\n"
					+ "VTransparentNotificationDialog screen bounds1: " + VUtilityFunctions.getCurrentScreenBounds(this) + "\n"
					+ "VTransparentNotificationDialog GC.getBounds(): " + getGraphicsConfiguration().getBounds() + "\n"
					+ "VTransparentNotificationDialog getBounds():    " + getBounds());
		}
		boolean dlgLocationChanged = false;		// debug helper
		// The dialog is moved relative to w only when ensureWindowBoundsAccessible returns true
		// for every screen's bounds taken one at a time. With two screens, both calls must pass.
		if (showNotificationsOutsideOfActiveWindow) {
			Rectangle[] sb = VUtilityFunctions.getScreensBounds();
			int countBtPI = 0;
			for (Rectangle r : sb) {
				if (VUtilityFunctions.ensureWindowBoundsAccessible(getBounds(), new Rectangle[] { r })) {
					countBtPI++;
				}
			}
			if (countBtPI == sb.length) {
				setLocationRelativeTo(w);
				dlgLocationChanged = true;
			}
		} else if (!showNotificationsOutsideOfActiveWindow && w != null	&& !overlapsWindow(w, this)
				&& (((((Frame) w).getExtendedState() & Frame.ICONIFIED) == 0) ? false : true) == false) {
			// Reached when w does not hold more than half of the popup and w is not iconified; the
			// cast assumes w is a Frame.
			setLocationRelativeTo(w);
			dlgLocationChanged = true;
		}
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write((dlgLocationChanged ? "Notification dlg location was changed" : "Notification dlg location was NOT changed"));
		}

		// The messages name visibleTimeMillis and transparencyPct, which are the milliseconds and
		// transparency arguments here.
		if (milliseconds <= 0) {
			throw new IllegalArgumentException("visibleTimeMillis should be grater than 0");
		}
		if (transparency < 0 || transparency > 100) {
			throw new IllegalArgumentException("transparencyPct should be in range of 0..100");
		}
		// A second start while one is active is dropped without error; its message and colors are
		// not applied.
		if (isBusy()) {
			return;
		}
		// Stays true until the dialog is hidden, by a button or by the timer's end.
		busy = true;

		// A caller-given panel color is lightened by derivePanelColor, while null falls back to
		// the derived OptionPane background.
		if (panelColor != null) {
			derivePanelColor(panelColor);
		} else {
			initBackgroundColor();
		}
		if (textColor != null) {
			this.textColor = textColor;
		} else {
			initForegroundColor();
		}
		if (borderColor != null) {
			deriveBorderColor(borderColor);
		} else {
			initBorderColor();
		}

		// stayOnScreen only turns off the fading; the timer still hides the dialog once the
		// duration has passed.
		autoFade = !stayOnScreen;
		// Transparency 20 gives 0.8, and transparency 0 is capped at 0.999. Transparency 100 gives
		// 0, which leaves the popup invisible.
		maxOpacity = Math.min(0.999f, 1.0f - transparency / 100.0f);

		titleLabel.setForeground(this.textColor);
		titleLabel.setText(title);

		// Initialize buttons so that options are visible before the message text is wrapped to the component dimensions
		reactButton.setForeground(this.textColor);
		dismissButton.setForeground(this.textColor);
		// Buttons are filled with a darker shade of the panel color.
		Color buttonBg = VColorUtilities.brightness(this.panelColor, -10);
		reactButton.setBackground(buttonBg);
		dismissButton.setBackground(buttonBg);

		this.message = message;
		// Wraps to the message component's current size from the last layout; the layout manager
		// wraps again whenever the dialog is laid out.
		FontMetrics fontMetrics = messageComponent.getFontMetrics(messageComponent.getFont());
		messageComponent.setForeground(this.textColor);
		setComponentText(messageComponent, createWrappedText(this.message, messageComponent.getWidth(), messageComponent.getHeight(),
												fontMetrics.getHeight(), fontMetrics));

		// An auto-fading popup starts invisible and ramps up on timer ticks; a non-fading one
		// appears at full maxOpacity.
		opacity = (autoFade ? 0f : maxOpacity);
		setOpacitySafely(opacity);

		setVisible(true);

		// Restarts the timer from zero for the new duration.
		setTimer(0, milliseconds);
	}

	public boolean getShowNotificationsOutsideOfActiveWindow() {
		return showNotificationsOutsideOfActiveWindow;
	}

	public void setShowNotificationsOutsideOfActiveWindow(boolean yes) {
		showNotificationsOutsideOfActiveWindow = yes;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean useAllAreaAsReactButton() {
		return allAreaReact;
	}

	public void setUseAllAreaAsReactButton(boolean flag) {
		allAreaReact = flag;
	}

	public void setClickListener(ActionListener listener) {
		clickListener = listener;
	}

	public ActionListener getClickListener() {
		return clickListener;
	}

	public void setReactListener(ActionListener reactListener) {
		this.reactListener = reactListener;
		// The React button is enabled only while a react listener is set; layout also gives it
		// zero size when none is set.
		reactButton.setEnabled(this.reactListener != null);
	}

	public ActionListener getReactListener() {
		return reactListener;
	}

	public void setRemoveListener(ActionListener removeListener) {
		this.removeListener = removeListener;
	}

	public ActionListener getRemoveListener() {
		return removeListener;
	}

	public void setStopListener(ActionListener stopListener) {
		this.stopListener = stopListener;
	}

	public ActionListener getStopListener() {
		return this.stopListener;
	}

	public void setPositionListener(ActionListener positionListener) {
		this.positionListener = positionListener;
	}

	public ActionListener getPositionListener() {
		return this.positionListener;
	}
	
	@Override
	protected JRootPane createRootPane() {
		// Installs a root pane that refuses decoration and border changes.
		return new RootPane();
	}

	protected JLabel createTitleComponent() {
		JLabel titleComp = new JLabel();
		titleComp.setOpaque(false);
		return titleComp;
	}

	/**
	 * setCursor(null) makes the text area inherit the dialog's move cursor.
	 */
	protected Component createMessageComponent() {
		JComponent msgComp = new JTextArea();
		msgComp.setCursor(null);
		msgComp.setOpaque(false);
		return msgComp;
	}

	protected AbstractButton createTextButton() {
		AbstractButton btn = new VStyledButton(VStyledButton.ButtonStyle.ROUNDED);
		btn.setFocusable(false);
		btn.setMargin(new Insets(0, 3, 0, 3));
		return btn;
	}

	/**
	 * Must run before anything that depends on the fields it creates: child components, fonts,
	 * colors, content pane, layout and listeners.
	 */
	protected void prepare() {
		initFonts();
		initBorderColor();
		initBackgroundColor();

		// Setup a content pane with the painting mechanism to draw background and border
		JComponent contentPane = new JComponent() {
			// Paints per row: a vertical gradient from panelColor, then the top border band and
			// one-pixel side and bottom lines in backgroundColor.
			private static final long serialVersionUID = 1L;
			
			@Override
			protected void paintComponent(Graphics g) {
				// Paint background
				for (int j = 0; j < getHeight(); ++j) {
					// Row j is panelColor darkened by j per channel and floored at 0, so a 100 px
					// tall dialog ends 99 levels darker.
					g.setColor(darkenedColor(j));
					g.drawLine(0, j, getWidth() - 1, j);
				}

				// Paint border
				for (int i = 0; i < borderWidth; ++i) {
					// Border row borderWidth - i - 1 is backgroundColor shifted by -25 + 12i and
					// clamped. Row 5 is 25 darker and row 0 is 35 lighter.
					g.setColor(new Color(
							Math.min(Math.max(backgroundColor.getRed() - 25 + i * 12, 0), 255),
							Math.min(Math.max(backgroundColor.getGreen() - 25 + i * 12, 0), 255),
							Math.min(Math.max(backgroundColor.getBlue() - 25 + i * 12, 0), 255)
						));
					g.drawLine(0, borderWidth - i - 1, getWidth(), borderWidth - i - 1);
				}
				// One-pixel left, right and bottom edges; the side lines start below the top band.
				g.setColor(backgroundColor);
				g.drawLine(0, borderWidth, 0, getHeight() - 2);
				g.drawLine(getWidth() - 1, borderWidth, getWidth() - 1, getHeight() - 2);
				g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
			}
		};
		// Non-opaque, so Swing does not fill the pane; paintComponent draws every pixel row
		// itself.
		contentPane.setOpaque(false);

		setContentPane(contentPane);

		// Create nested components to compose the window
		titleLabel = createTitleComponent();
		titleLabel.setFont(titleFont);
		messageComponent = createMessageComponent();
		messageComponent.setFont(buttonFont);

		reactButton = createTextButton();
		// The dismiss button copies this font, so both text buttons always match.
		reactButton.setFont(buttonFont.deriveFont(-1));
		reactButton.setText("React");

		dismissButton = createTextButton();
		dismissButton.setFont(reactButton.getFont());
		dismissButton.setText("Dismiss");

		// The close button only hides the dialog, through a plain ButtonListener.
		closeButton = VUtilityFunctions.createFlatCloseButton();

		// Add all components to the window
		add(titleLabel);
		add(messageComponent);
		add(reactButton);
		add(dismissButton);
		add(closeButton);

		// Layout places the parts absolutely from the dialog size and ignores preferred sizes.
		setLayout(new LayoutManager() {
			@Override public void addLayoutComponent(String name, Component comp) { }
			@Override public void removeLayoutComponent(Component comp) {	}
			// Returns null, so pack or any sizing from preferred sizes has no effect; the size
			// comes from setBounds.
			@Override public Dimension preferredLayoutSize(Container parent) { return null; }
			@Override public Dimension minimumLayoutSize(Container parent) { return null; }

			@Override
			public void layoutContainer(Container parent) {
				// Close button sits 3 px from the right and 8 px from the top, scaled by the font
				// scale. For example, 16 * 1.25 gives a 20 px button.
				int btnSize = (int) (closeButtonSize * ViewSystem.getFontScale());
				closeButton.setBounds(parent.getWidth() - btnSize - 3,
						8,
						btnSize,
						btnSize);

				// A button without its listener gets a zero size, which hides it without removing
				// it.
				Dimension reactBtnSize = (getReactListener() != null ? reactButton.getPreferredSize() : new Dimension());
				Dimension dismissBtnSize = (getRemoveListener() != null ? dismissButton.getPreferredSize() : new Dimension());

				// When both buttons show, each gets the larger width and height of the two.
				if (getReactListener() != null && getRemoveListener() != null) { // if both buttons visible
					reactBtnSize.setSize(Math.max(reactBtnSize.width, dismissBtnSize.width), Math.max(reactBtnSize.height, dismissBtnSize.height));
					dismissBtnSize.setSize(reactBtnSize);
				}
				// React sits left of Dismiss with a 5 px gap. Both are 5 px from the bottom and
				// Dismiss is 5 px from the right.
				reactButton.setBounds(parent.getWidth() - reactBtnSize.width - dismissBtnSize.width - 10,
						parent.getHeight() - reactBtnSize.height - 5,
						reactBtnSize.width,
						reactBtnSize.height);
				dismissButton.setBounds(parent.getWidth() - dismissBtnSize.width - 5,
						parent.getHeight() - dismissBtnSize.height - 5,
						dismissBtnSize.width,
						dismissBtnSize.height);

				// An empty or null title collapses the title label, and the message moves up and
				// widens into the space beside the close button.
				boolean showTitle = (titleLabel.getText() != null && !titleLabel.getText().isEmpty());
				titleLabel.setBounds(5, 9,
						(showTitle ? (parent.getWidth() - closeButton.getWidth() - 10) : 0),
						(showTitle ? closeButton.getHeight() : 0));
				// The message fills the area between the title row and the button row.
				messageComponent.setBounds(5,
								 closeButton.getY() + (showTitle ? closeButton.getHeight() + 2 : 0),
								 parent.getWidth() - 5 - 12 - (showTitle ? 0 : closeButton.getWidth() + 2),
								 parent.getHeight() - closeButton.getY() - (showTitle ? closeButton.getHeight() : 0)
								 	- Math.max(reactBtnSize.height, dismissBtnSize.height) - 5);

				// Re-wraps the stored message for the new size, so resizing the dialog also
				// re-fits the text.
				FontMetrics fontMetrics = messageComponent.getFontMetrics(messageComponent.getFont());
				setComponentText(messageComponent, createWrappedText(message, messageComponent.getWidth(), messageComponent.getHeight(),
							fontMetrics.getHeight(), fontMetrics));
			}
		});

		// Listeners are attached last because they reference the components created above.
		installListeners();
	}

	protected void installListeners() {
		// One shared handler serves the dialog and every child, so hover, drag and click work over
		// any part.
		mouseHandler = createMouseHandler();

		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);

		titleLabel.addMouseListener(mouseHandler);
		titleLabel.addMouseMotionListener(mouseHandler);

		messageComponent.addMouseListener(mouseHandler);
		messageComponent.addMouseMotionListener(mouseHandler);

		reactButton.addMouseListener(mouseHandler);
		reactButton.addMouseMotionListener(mouseHandler);
		// The superclass hides the dialog first, then the react listener gets an event whose
		// source is the dialog and whose command is the button text.
		reactButton.addActionListener(new ButtonListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				if (getReactListener() != null) {
					String commandLabel = (e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).getText() : "");
					getReactListener().actionPerformed(new ActionEvent(VTransparentNotificationDialog.this, ActionEvent.ACTION_FIRST, commandLabel));
				}
			}
		});

		dismissButton.addMouseListener(mouseHandler);
		dismissButton.addMouseMotionListener(mouseHandler);
		dismissButton.addActionListener(new ButtonListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				if (getRemoveListener() != null) {
					String commandLabel = (e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).getText() : "");
					getRemoveListener().actionPerformed(new ActionEvent(VTransparentNotificationDialog.this, ActionEvent.ACTION_FIRST, commandLabel));
				}
			}
		});

		closeButton.addMouseListener(mouseHandler);
		closeButton.addMouseMotionListener(mouseHandler);
		// A bare ButtonListener only hides, saves the position and resets the state.
		closeButton.addActionListener(new ButtonListener());
	}

	/**
	 * Moves by a delta rather than to an absolute point; only a position listener sees the move
	 * when syncWithUserPrefs is true.
	 */
	protected void updateDialogPosition(int dx, int dy, boolean syncWithUserPrefs) {
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write("VTransparentNotificationDialog: updateDialogPosition(" + dx + ", " + dy + ")");
		}
		setLocation(getX() + dx, getY() + dy);

		if (syncWithUserPrefs && getPositionListener() != null) {
			// The action command carries the delta as "dx,dy", for example "12,-4".
			String actionCommand = dx + "," + dy;
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_FIRST, actionCommand);
			getPositionListener().actionPerformed(event);
		}
	}

	protected String createWrappedText(String text, int width, int height, int rowHeight, FontMetrics fm) {
		// The maximum line count is height / rowHeight. For example, 60 px / 15 px allows 4 lines,
		// breaking only at spaces.
		return VUtilityFunctions.wrapString(text, fm, width, new char[] { ' ' }, height / rowHeight);
	}

	protected boolean hideExplicitly() {
		return explicitHide;
	}
	
	protected void setHideExplicitly(boolean flag) {
		explicitHide = flag;
	}

	/**
	 * Stops before resetting elapsed and duration, then restarts, so no tick runs with
	 * half-updated values.
	 */
	protected void setTimer(int elapsedMilli, int duration) {
		fadeTimer.stop();
		elapsed = elapsedMilli;
		this.duration = duration;
		fadeTimer.start();
	}
	
	/**
	 * Called on every hide path, so the next dialog built with the size-only constructor opens
	 * where this one was left.
	 */
	private void storeSettings() {
		Point loc = getLocation();
		UserPreferences.getInstance().putInt(locationXKey, loc.x);
		UserPreferences.getInstance().putInt(locationYKey, loc.y);
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write("VTransparentNotificationDialog: storeSettings(), dlg coords: x=" + loc.x + ", y=" + loc.y);
		}
	}

	public void setOpacitySafely(float opacity) {
		// Window.setOpacity throws when uniform translucency is unsupported; on such devices the
		// opacity is left unchanged and the dialog shows solid.
		if (getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
			setOpacity(opacity);
		}
	}

	private void initFonts() {
		Font baseFont = UIManager.getFont("Button.font");
		// The button and message font is one point smaller than the base, and the title is the
		// base font in bold.
		buttonFont = baseFont.deriveFont(baseFont.getSize2D() - 1);
		titleFont = baseFont.deriveFont(Font.BOLD);
	}

	private Color darkenedColor(int pct) {
		// Subtracts pct from each channel and floors at 0; the painter passes the row index.
		int darkenedR = Math.max(panelColor.getRed() - pct, 0);
		int darkenedG = Math.max(panelColor.getGreen() - pct, 0);
		int darkenedB = Math.max(panelColor.getBlue() - pct, 0);

		return new Color(darkenedR, darkenedG, darkenedB);
	}

	private void derivePanelColor(Color baseColor) { // lightened variant of the base color
		// Each channel becomes (c * 1.6 + 0x66) / 2 + 20, capped at 255. For example, 200 gives
		// (320 + 102) / 2 = 211, then 231.
		int newR = (int) ((baseColor.getRed() * 1.6 + 0x66) / 2.0);
		int newG = (int) ((baseColor.getGreen() * 1.6 + 0x66) / 2.0);
		int newB = (int) ((baseColor.getBlue() * 1.6 + 0x66) / 2.0);

		panelColor = new Color(Math.min(newR + 20, 255), Math.min(newG + 20, 255), Math.min(newB + 20, 255));
	}

	private void deriveBorderColor(Color baseColor) { // lightened variant of the base color
		// Each channel is raised by 40 and capped at 255, so 230 becomes 255.
		backgroundColor = new Color(Math.min(baseColor.getRed() + 40, 255), Math.min(baseColor.getGreen() + 40, 255), Math.min(baseColor.getBlue() + 40, 255));
	}

	private void initBackgroundColor() {
		Color base = UIManager.getColor("OptionPane.background");
		derivePanelColor(base);
	}

	private void initForegroundColor() {
		textColor = UIManager.getColor("OptionPane.foreground");
	}

	private void initBorderColor() {
		deriveBorderColor(UIManager.getColor("activeCaption"));
	}

	private void setComponentText(Component comp, String text) {
		// Components that are neither text components nor labels are left unchanged.
		if (comp instanceof JTextComponent) {
			((JTextComponent) comp).setText(text);
		} else if (comp instanceof JLabel) {
			((JLabel) comp).setText(text);
		}
	}

	private MouseAdapter createMouseHandler() {
		return new MouseAdapter() {
			private Point lastPoint;

			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				// Entering a child after the dialog fires enter again, and this return keeps the
				// state as it is.
				if (hovered) {
					return;
				}
				// Hovering pauses the fade and shows the popup at its peak opacity.
				fadeTimer.stop();
				opacity = maxOpacity;
				setOpacitySafely(opacity);
				hovered = true;
			}

			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				Point mp = e.getLocationOnScreen();
				SwingUtilities.convertPointFromScreen(mp, VTransparentNotificationDialog.this);
				// An exit into a child component still lies inside the dialog, so the fade resumes
				// only when the pointer truly leaves.
				if (!contains(mp)) {
					// Resuming at duration / 2 lands inside the hold window, so the popup stays at
					// peak for duration / 16 before fading. For 8000 ms that is 500 ms.
					elapsed = duration / 2;
					fadeTimer.start();
					hovered = false;
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Button clicks are handled by their own action listeners; only clicks elsewhere
				// reach the click listener.
				if (!(e.getSource() instanceof AbstractButton)) {
					if (getClickListener() != null) {
						getClickListener().actionPerformed(new ActionEvent(VTransparentNotificationDialog.this, ActionEvent.ACTION_FIRST, ""));
					}
					if (useAllAreaAsReactButton()) {
						// Runs the full React action, including hiding the dialog.
						reactButton.doClick(0);
					}
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				super.mouseMoved(e);
				// Records the start point for the next drag delta.
				lastPoint = e.getLocationOnScreen();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				super.mouseDragged(e);
				// A drag starting on a button does not move the dialog, and the first drag with no
				// recorded point only records one.
				if (!(e.getSource() instanceof AbstractButton) && lastPoint != null) {
					Point newPoint = e.getLocationOnScreen();
					int xd = newPoint.x - lastPoint.x;
					int yd = newPoint.y - lastPoint.y;

					updateDialogPosition(xd, yd, true);
				}
				// Updated after every drag event, so each move applies only the change since the
				// previous event.
				lastPoint = e.getLocationOnScreen();
			}
		};
	}
	
	/**
	 * The overrides below only add debug logging when the debug property is set.
	 */
	@Override public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write("VTransparentNotificationDialog: setBounds(" + x + ", " + y + ", " + width + ", " + height + ")");
		}
	}
	
	@Override public void setBounds(Rectangle r) {
		super.setBounds(r);
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write("VTransparentNotificationDialog: setBounds(" + r + ")");
		}
	}
	
	@Override public void setLocation(int x, int y) {
		super.setLocation(x, y);
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write("Notification dlg: setLocation(" + x + ", " + y + ")");
		}
	}

	@Override public void setLocation(Point p) {
		super.setLocation(p);
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write("Notification dlg: setLocation(" + p + ")");
		}
	}
	
	@Override public void setLocationRelativeTo(Component c) {
		super.setLocationRelativeTo(c);
		if (Boolean.getBoolean(debugPopupKey)) {
			GlobalSystem.getLogFacility().debug().write("Notification dlg: setLocationRelativeTo(Component)");
			GlobalSystem.getLogFacility().debug().write("Show popup outside of active window: " + showNotificationsOutsideOfActiveWindow + "\n"
					+ "comp screen bounds:  " + VUtilityFunctions.getCurrentScreenBounds(c) + "\n"
					+ "comp GC.getBounds(): " + c.getGraphicsConfiguration().getBounds() + "\n"
					+ "comp getBounds():    " + c.getBounds() + "\n"
					+ "VTransparentNotificationDialog screen bounds1: " + VUtilityFunctions.getCurrentScreenBounds(this) + "\n"
					+ "VTransparentNotificationDialog GC.getBounds(): " + getGraphicsConfiguration().getBounds() + "\n"
					+ "VTransparentNotificationDialog getBounds():    " + getBounds());
		}
	}

	/**
	 * Demo: a frame with duration and transparency sliders and a Run button that starts a fading
	 * notification with the chosen values.
	 */
	public static void main(String[] args) {
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

		final JFrame f = new JFrame("Semi-transparent floating box test");
		f.setBounds(300, 300, 400, 160);
		final VTransparentNotificationDialog tn = new VTransparentNotificationDialog(f, 300, 100);
		tn.setReactListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(f, "React button action performed");
			}
		});
		tn.setRemoveListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(f, "Remove button action performed");
			}
		});
		tn.setClickListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(f, "Click");
			}
		});
		f.setLayout(new BorderLayout());

		JPanel durationPanel = new JPanel(new BorderLayout());
		durationPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Duration "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		// Duration range 1000 to 14000 ms, default 7000.
		final JSlider durationSlider = new JSlider(1000, 14000);
		durationSlider.setValue(7000);
		durationPanel.add(new JLabel("Short"), BorderLayout.WEST);
		durationPanel.add(durationSlider, BorderLayout.CENTER);
		durationPanel.add(new JLabel("Long"), BorderLayout.EAST);

		JPanel transparencyPanel = new JPanel(new BorderLayout());
		transparencyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Transparency "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		// Transparency 0 to 100, default 20, which gives a peak opacity of 0.8.
		final JSlider transparencySlider = new JSlider(0, 100);
		transparencySlider.setValue(20);
		transparencyPanel.add(new JLabel("Solid"), BorderLayout.WEST);
		transparencyPanel.add(transparencySlider, BorderLayout.CENTER);
		transparencyPanel.add(new JLabel("Clear"), BorderLayout.EAST);

		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(durationPanel);
		panel.add(transparencyPanel);
		f.add(panel, BorderLayout.NORTH);

		JButton b1 = new JButton("Run");
		b1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Pressing Run while a notification is active is ignored because the dialog is
				// busy.
				tn.start(durationSlider.getValue(), transparencySlider.getValue(),
						"If you can fill the unforgiving minute With sixty seconds' worth of distance run, Yours is the Earth and everything that's in it, And -- which is more -- you'll be a Man, my son!",
						"10:00:45 PM  -  Notification", false);
			}
		});
		f.add(b1, BorderLayout.SOUTH);

		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}

	/**
	 * Shared hide routine for every button: hide, save the location, stop the timer and clear
	 * hovered and busy so start accepts the next call. Unlike the timer's end, it does not notify
	 * the stop listener.
	 */
	private class ButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			storeSettings();

			fadeTimer.stop();
			hovered = false;
			busy = false;
		}
	}

	/**
	 * Root pane that keeps the dialog without decoration or border.
	 */
	private static class RootPane extends JRootPane {
		private static final long serialVersionUID = 1522165573096087985L;

		/**
		 * Calls the superclass setter directly, because this class's own override ignores every
		 * call.
		 */
		public RootPane() { // force no window decoration and ignore later changes to decoration and border
			super.setWindowDecorationStyle(JRootPane.NONE);
			setOpaque(true);
		}

		/**
		 * A no-op, so later look-and-feel calls cannot add decoration.
		 */
		@Override
		public void setWindowDecorationStyle(int decoration) {
		}

		/**
		 * A no-op, so no border can be installed around the painted content.
		 */
		@Override
		public void setBorder(Border border) {
		}
	}
}
