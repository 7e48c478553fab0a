package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.view.plaf.UISettingsManager;
import com.zalrizo.view.plaf.metal.MetalLookAndFeel;
import com.zalrizo.view.settings.AbstractCompatibilitySettingsSaver;
import com.zalrizo.view.settings.DialogCompatibilitySettingsSaver;
import com.zalrizo.view.settings.ISettingsSaver;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class VDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	/** the result of using OK button to dismiss dialog. */
	public static final int OK = 0;

	/** the result of using Cancel button to dismiss dialog. */
	public static final int CANCEL = 1;

	/** the result of modal dismissal of the dialog. */
	protected int modalResult_ = CANCEL; // explicitly set to CANCEL
	
	/** Prefix for storing size. */
	public static final String HISTORY_SIZE_PREFIX = "Size_history_Dlg size of ";

	/** Prefix for storing location. */
	public static final String HISTORY_LOCATION_PREFIX = "Location_history_Dlg location of ";
	
	private boolean performSizePositionStoring;

	private boolean hideInProgress = false;

	private boolean hideAllowed = true;
	
	private AbstractCompatibilitySettingsSaver settingsSaver;

	/**
	 * Registered in prepare and unregistered in dispose. Size is saved only while the dialog is
	 * showing, but settings are always saved.
	 */
	protected IUninitializer uninitializer_ = new IUninitializer() {

		public void uninitialize() {
			if (isShowing()) {
				saveSize();
			}
			saveSettings();
		}
	}; 
	
	public VDialog(Frame owner, String title, boolean modal, boolean performSizePositionStoring) {
		super(owner, title, modal);
		prepare(performSizePositionStoring);
	}

	public VDialog(Dialog owner, String title, boolean modal, boolean performSizePositionStoring) {
		super(owner, title, modal);
		prepare(performSizePositionStoring);
	}

	public VDialog(Dialog owner, String title, boolean modal) {
		this(owner, title, modal, true);
	}

	public VDialog(Frame owner, String title, boolean modal) {
		this(owner, title, modal, true);
	}

	/**
	 * Window owners have no modal constructor here, so modality is set afterwards. Size and
	 * position storing is always enabled.
	 */
	public VDialog(Window owner, String title, boolean modal) {
		super(owner, title);
		setModal(modal);
		prepare(true);
	}

	public VDialog() {
		this((Frame) null, "", false, true);
	}

	protected void prepare(boolean performSizePositionStoring) {
		this.performSizePositionStoring = performSizePositionStoring;
		this.enableEvents(AWTEvent.KEY_EVENT_MASK);
		GlobalSystem.registerUninitializer(uninitializer_);
		// Memory tracking happens only when a diagnostics center exists.
		if (GlobalSystem.getDiagnosticsCenter() != null) {
			GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().trackObject(this);
		}
		VUtilityFunctions.installMoveUnderMousePointerShortcut(this);
		applyCustomWindowDecorations(getRootPane());
	}

	/**
	 * JDialog's constructor calls this before VDialog's field initializers run. It runs again
	 * whenever the root pane is replaced, so the shortcut, help key and decorations follow the new
	 * pane.
	 */
	@Override
	public void setRootPane(JRootPane root) {
		super.setRootPane(root);
		VUtilityFunctions.installMoveUnderMousePointerShortcut(this);
		initializeHelp(root);
		applyCustomWindowDecorations(getRootPane());
	}

	private void applyCustomWindowDecorations(JRootPane root) {
		// UIManager.getBoolean gives false when the key is absent, so the decoration style is left
		// as is by default.
		if (root != null && UIManager.getBoolean("Application.customWindowDecorations")) {
			root.setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		}
	}

	/**
	 * Subclasses must override this method if they are dialogs containing help button.
	 * @param rootPane the root pane of this dialog.
	 */
	protected void initializeHelp(JRootPane rootPane) {
		VUtilityFunctions.enableHelpKey(rootPane, "top");
	}

	public void setPerformSizePositionStoring(boolean performSizePositionStoring) {
		this.performSizePositionStoring = performSizePositionStoring;
	}

	public int getModalResult() {
		return modalResult_;
	}

	/**
	 * The result is reset to CANCEL before showing. Closing without setting it therefore yields
	 * CANCEL. For a modal dialog, setVisible blocks until the dialog is hidden.
	 */
	public int showModal() {
		modalResult_ = CANCEL;
		setModal(true);
		setVisible(true);
		logResult();
		return modalResult_;
	}

	protected void logResult() {
		if (!VUtilityFunctions.isLoggingOfShownMessagesEnabled()) {
			return;
		}
		String result = null;
		switch (modalResult_) {
		case OK:
			result = "0(OK)";
			break;
		case CANCEL:
			result = "1(CANCEL)";
			break;
		// Any value other than OK or CANCEL is logged as user defined.
		default:
			result = modalResult_ + "(user defined)";
		}
		if (ViewSystem.getLogFacility() != null) {
			ViewSystem.getLogFacility().debug().write(
					"User action: '" + getTitle() + "' returns " + result);
		}
	}	

	@Override
	public void setVisible(boolean value) {
		// Showing an already visible dialog does nothing, so its settings and size are not
		// restored a second time.
		if (value == isVisible()) {
			return;
		}
		if (value) {
			restoreSettings();
			if (!isMinimumSizeSet()) {
				setMinimumSize(getPreferredMinimumSize());
			}
			VUtilityFunctions.ensureWindowFitsScreen(this);
			UISettingsManager.getInstance().ensureUIRefreshed(this);
			// With storing enabled, restoreSize falls back to pack and centering when no history
			// exists. Without storing, the dialog is only centered.
			if (performSizePositionStoring) {
				restoreSize();
				invalidate();
			} else {
				makeDefaultPosition();
			}
			super.setVisible(true);
		} else {
			doHideOperation();
		}
	}

	protected Dimension getPreferredMinimumSize() {
		/*
		 * subclasses may adjust this method to change minimum size of dialog
		 */
		return getPreferredSize();
	}

	/**
	 * Each dimension is clamped separately to the smallest screen. Example: screens of 1920x1080
	 * and 1280x1024 with a request of 1500x1100 give 1280x1024. With no screens the value passes
	 * through unchanged, and null is passed on as is.
	 */
	@Override
	public void setMinimumSize(Dimension minimumSize) {
		/*
		 * The minimum size is limited to the smallest screen bounds.
		 */
		Dimension newMinimumSize;
		// These are indexes into sizeRestrictions: 0 holds the width limit and 1 holds the height
		// limit.
		final int maxWidth = 0;
		final int maxHeight = 1;
		if (minimumSize == null) {
			newMinimumSize = null;
		} else {
			int[] sizeRestrictions = { Integer.MAX_VALUE, Integer.MAX_VALUE };
			for (Rectangle screenBounds : VUtilityFunctions.getScreensBounds(true)) {
				if (screenBounds.height < sizeRestrictions[maxHeight]) {
					sizeRestrictions[maxHeight] = screenBounds.height;
				}
				if (screenBounds.width < sizeRestrictions[maxWidth]) {
					sizeRestrictions[maxWidth] = screenBounds.width;
				}
			}
			// Works on a copy, so the caller's Dimension is never changed.
			newMinimumSize = new Dimension(minimumSize);
			if (newMinimumSize.height > sizeRestrictions[maxHeight]) {
				newMinimumSize.height = sizeRestrictions[maxHeight];
			}
			if (newMinimumSize.width > sizeRestrictions[maxWidth]) {
				newMinimumSize.width = sizeRestrictions[maxWidth];
			}
		}
		super.setMinimumSize(newMinimumSize);
	}

	/**
	 * A non-resizable dialog without icons takes the owner's first icon, then the topmost frame's
	 * icon, and finally the application logo.
	 */
	@Override
	public void setResizable(boolean resizable) {
		super.setResizable(resizable);
		if (!resizable && getIconImages().isEmpty()) {
			Image image = null;
			Window owner = SwingUtilities.getWindowAncestor(this);
			if (owner != null && !owner.getIconImages().isEmpty()) {
				image = owner.getIconImages().get(0);
			}
			if (image == null && VFrame.getTopmostFrame() != null) {
				image = VFrame.getTopmostFrame().getIconImage();
			}
			if (image == null) {
				image = ViewSystem.getApplicationLogoImage();
			}
			setIconImage(image);
		}
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		/*
		 * Closing with EXIT_ON_CLOSE hides the dialog through doHideOperation(); any other event or close
		 * operation is handled by the default processing.
		 */
		if (e.getID() != WindowEvent.WINDOW_CLOSING) {
			super.processWindowEvent(e);
			return;
		}
		switch (getDefaultCloseOperation()) {
		case EXIT_ON_CLOSE:
			doHideOperation();
			break;
		default:
			super.processWindowEvent(e);
			break;
		}
	}

	/**
	 * Returning false keeps the dialog visible, because doHideOperation then skips
	 * super.setVisible(false). The size is saved only while the dialog is visible and storing is
	 * enabled.
	 */
	protected boolean handleWindowBeingClosedOrHidden() {
		/*
		 * descendants can override this method to perform various actions on window being closed by different
		 * ways
		 */
		if (isVisible() && performSizePositionStoring) {
			saveSize();
		}
		saveSettings();
		return true;
	}

	public void centering() {
		VUtilityFunctions.centerWindow(this);
	}

	public void saveSize() {
		saveSize(getStorableKey());
	}

	/**
	 * Size is saved only for resizable dialogs. Location is always saved.
	 */
	public void saveSize(String key) {
		saveSizeImpl(key);
		saveLocation(key);
	}

	public void saveLocation(String key) {
		saveLocationImpl(getSettingsSaver(key));
	}

	public void restoreSize() {
		restoreSize(getStorableKey());
	}

	public void restoreSize(String key) {
		restoreSizeImpl(getSettingsSaver(key));
		restoreLocation(getSettingsSaver(key));
	}

	@Deprecated
	public void restoreLocation(String key) {
		restoreLocation(getSettingsSaver(key));
	}

	/**
	 * Descendants may override this method in order to return a string used as a storable key (for position,
	 * size, settings and view state).
	 * @return key used for storing.
	 */
	protected String getStorableKey() {
		// The title is the key, so dialogs with the same title share stored size and position, and
		// changing the title loses them.
		return getTitle();
	}

	/**
	 * The dialog is hidden before super.dispose(), so the hide handling still sees it visible and
	 * can save its size and settings.
	 */
	@Override
	public void dispose() {
		GlobalSystem.unregisterUninitializer(uninitializer_);
		VUtilityFunctions.uninstallMoveUnderMousePointerShortcut(this);
		if (isVisible()) {
			doHideOperation();
		}
		JRootPane rootPane = getRootPane();
		if (rootPane != null && rootPane instanceof VRootPane && ((VRootPane) rootPane).getCancelButton() != null) {
			((VRootPane) rootPane).setCancelButton(null);
		}
		super.dispose();
	}

	/**
	 * Returns default button or null if it does not set.
	 */
	public JButton getDefaultButton() {
		JButton defaultButton = null;
		JRootPane rootPane = this.getRootPane();
		if (rootPane != null) {
			if (rootPane instanceof VRootPane) {
				defaultButton = ((VRootPane) rootPane).getCustomDefaultButton();
			} else {
				defaultButton = rootPane.getDefaultButton();
			}
		}
		return defaultButton;
	}

	/**
	 * Returns cancel button or null if it does not set.
	 */
	public JButton getCancelButton() {
		JButton cancelButton = null;
		JRootPane rootPane = this.getRootPane();
		if (rootPane != null && rootPane instanceof VRootPane) {
			cancelButton = ((VRootPane) rootPane).getCancelButton();
		}
		return cancelButton;
	}

	/**
	 * Sets the specified button to be the current default button.
	 * @param button the button to use as the current default button.
	 */
	public void setDefaultButton(JButton button) {
		JRootPane rootPane = this.getRootPane();
		if (rootPane != null) {
			if (rootPane instanceof VRootPane) {
				((VRootPane) rootPane).setCustomDefaultButton(button);
			} else {
				rootPane.setDefaultButton(button);
			}
		}
	}

	/**
	 * Sets the specified button to be the default Cancel button.
	 * @param button the button to be used as the default Cancel button.
	 */
	public void setCancelButton(JButton button) {
		JRootPane rootPane = this.getRootPane();
		if (rootPane != null && rootPane instanceof VRootPane) {
			((VRootPane) rootPane).setCancelButton(button);
		}
		if (button != null) {
			// Focusing the cancel button does not run the focused component's InputVerifier, so
			// Cancel still works while a field holds invalid input.
			button.setVerifyInputWhenFocusTarget(false);
		}
	}

	protected void restoreSettings() {
	}

	protected void saveSettings() {
	}

	protected void makeDefaultSize() {
		pack();
	}

	protected void makeDefaultPosition() {
		centering();
	}

	/**
	 * Factory method for creating this dialog's root pane.
	 */
	@Override
	protected JRootPane createRootPane() {
		return new VRootPane();
	}

	protected void saveSizeImpl(String key) {
		if (isResizable()) {
			saveSizeImpl(getSettingsSaver(key));
		}
	}

	@Deprecated
	protected void restoreSizeImpl(String key) {
		restoreSizeImpl(getSettingsSaver(key));
	}

	protected void setSizeFromHistory(Dimension size) {
		setSize(size);
	}

	/**
	 * hideAllowed keeps the decision of the outermost call, so nested calls follow it without
	 * asking handleWindowBeingClosedOrHidden again.
	 */
	protected void doHideOperation() {
		/*
		 * Guards against re-entrant calls of super.setVisible(false) when event processing is forced while
		 * hiding, for example by an auxiliary window. Only the outermost call clears the guard.
		 */
		boolean hideStartedHere = false;
		if (!hideInProgress) {
			hideInProgress = true;
			hideStartedHere = true;
			hideAllowed = handleWindowBeingClosedOrHidden();
		}
		if (hideAllowed) {
			super.setVisible(false);
		}
		if (hideStartedHere) {
			hideInProgress = false;
		}
	}

	/**
	 * Saves settings (size position etc) to specified <code>ISettingsSaver</code>. These settings will not
	 * apply automatically to the dialog after <code>show()</code> is called unless you call
	 * <code>restoreSettings(ISettingsSaver)</code>.
	 */
	public void saveSettings(ISettingsSaver settings) {
		saveSizeImpl(settings);
		saveLocationImpl(settings);
	}

	public void saveSizeImpl(ISettingsSaver settings) {
		settings.put(HISTORY_SIZE_PREFIX, getSize());
	}

	public void saveLocationImpl(ISettingsSaver settings) {
		settings.put(HISTORY_LOCATION_PREFIX, getLocation());
	}

	/**
	 * <p>
	 * Returns a settings saver to use with save and restore size and location of the window.
	 * </p>
	 * 
	 * @param key the key the saver is initialized with.
	 * @return the saver to use.
	 */
	public final ISettingsSaver getSettingsSaver(String key) {
		// There is one saver per dialog. Each call re-initializes it with the given key, so a
		// saver returned earlier now refers to the newest key.
		if (settingsSaver == null) {
			settingsSaver = new DialogCompatibilitySettingsSaver();
		}
		settingsSaver.initialize(key);
		return settingsSaver;
	}

	/**
	 * Restores settings (size position etc) from specified <code>ISettingsSaver</code>.
	 */
	public void restoreSettings(ISettingsSaver settings) {
		restoreSizeImpl(settings);
		restoreLocation(settings);
	}

	public void restoreSizeImpl(ISettingsSaver settings) {
		Dimension size = (Dimension) settings.get(HISTORY_SIZE_PREFIX);
		// A stored size is used only if the dialog is resizable and both dimensions are positive.
		// Otherwise the dialog is packed.
		if (this.isResizable() && size != null && size.width > 0 && size.height > 0) {
			setSizeFromHistory(size);
		} else {
			makeDefaultSize();
		}
	}

	public void restoreLocation(ISettingsSaver settings) {
		Point location = (Point) settings.get(HISTORY_LOCATION_PREFIX);
		if (location != null) {
			setLocation(location);
		} else {
			makeDefaultPosition();
		}
		// Runs after both stored and default placement.
		VUtilityFunctions.ensureWindowVisible(this);
	}
	
	/**
	 * The dialog is modal, so setVisible blocks until a button disposes it, and the program then
	 * exits.
	 */
	public static void main(String[] args) throws Exception {
        try {
        	UIManager.setLookAndFeel(MetalLookAndFeel.class.getName());
        	final VDialog d = new VDialog((Frame)null, "test", true);
        	
        	final JPanel p =new JPanel();
        	final JButton okBtn =new JButton("OK");
        	okBtn.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					System.err.println(">>> OK");
					d.dispose();
				}
			});
        	p.add(okBtn);
        	JButton cancelBtn =new JButton("Cancel");
        	cancelBtn.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					System.err.println(">>> Cancel");					
					d.dispose();					
				}
			});
        	p.add(cancelBtn);
        	JComboBox c = new JComboBox(new Object[]{"1", "2", "3", "4"});
        	d.getContentPane().add(c, BorderLayout.NORTH);
        	
        	JPanel pp = new JPanel(new BorderLayout());
        	JTable t = new JTable(new DefaultTableModel(new Object[]{"1", "2", "3"}, 2));
        	pp.add(new JScrollPane(t), BorderLayout.CENTER);
        	JTree tree = new JTree();
        	pp.add(new JScrollPane(tree), BorderLayout.WEST);
        	
        	d.getContentPane().add(pp, BorderLayout.CENTER);
        	d.getContentPane().add(p, BorderLayout.SOUTH);
        	d.setDefaultButton(okBtn);
        	d.setCancelButton(cancelBtn);
        	d.pack();
        	d.centering();
        	d.setVisible(true);
        } catch (Throwable t) {
        	t.printStackTrace();
        }
        System.exit(0);
    }

}
