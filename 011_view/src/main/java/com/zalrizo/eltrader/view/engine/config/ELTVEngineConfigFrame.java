/*
 * A single-document frame for editing an engine network configuration. An ELTVEngineConfigPanel
 * does the loading, saving and change tracking. On construction the frame restores its bounds and
 * panel settings, and it stores them again when it closes. Closing goes through the overridden
 * dispose, which can ask to save unsaved changes or cancel the close. The Save controls in the
 * menu and the tool panel are switched together by setSaveEnabled, which is called by the panel's
 * editor listener, load and save. Menus come from overridden factory methods in the nested menu
 * classes.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.eltrader.view.engine.framework.IELTDefaultConstants;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.dataedit.EditorEvent;
import com.zalrizo.view.dataedit.IEditorListener;
import com.zalrizo.view.framework.VDefaultFileMenu;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.framework.VDefaultMenuBar;
import com.zalrizo.view.framework.VDefaultSDIFrame;
import com.zalrizo.view.framework.VDefaultToolPanelGroup;
import com.zalrizo.view.framework.VDefaultWindowsMenu;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.VSplashScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ELTVEngineConfigFrame extends VDefaultSDIFrame {
	private static final long serialVersionUID = 1L;

	private static final String WINDOW_TITLE = "Engine Config";

	public static String SAVE_BUTTON = "SAVE_BUTTON";
	
	public ELTVEngineConfigFrame() {
		// mainPanel_ is set by its field initializer before this constructor body runs, so
		// restoreFrame can already use it.
		restoreFrame();

		VToolPanel.setDefaultTextStyle(ToolPanelTextStyle.TEXT_STYLE_RIGHT);
		
		fillRecentWindowsMenu();
		
		getContentPane().setBackground(getMainMenuBar().getBackground());
		getContentPane().add(mainPanel_);

		setTitle(ViewSystem.createWindowTitle(""));
		setIconImage(ViewSystem.getApplicationLogoImage());
		
		((VDefaultToolPanelGroup) getToolPanelContainerGroup()).getNewWindowsButton().setText("New");
		((VDefaultToolPanelGroup) getToolPanelContainerGroup()).getOpenWindowsButton().setText("Open...");
		((VDefaultToolPanelGroup) getToolPanelContainerGroup()).getSaveWindowsButton().setText("Save");

		// The close listener is added only when no WindowListener is registered yet. With
		// DO_NOTHING_ON_CLOSE, the window's close button then leads only to dispose, which may
		// refuse to close.
		if (0 == this.getListeners(WindowListener.class).length) {
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			this.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent evt) {
						dispose();
					}
				});
		}
		// Save and Save As stay disabled until a load, a save or a data change enables them.
		setSaveEnabled(false);
	}
	
	protected String getStorableKey() {
		// The key includes the current title, so it varies with whatever title the frame has when
		// settings are read or written.
		return WINDOW_TITLE + "_" + getTitle() + "_" + super.getStorableKey();
	}
	
	/**
	 * Lazily creates the shared frame manager once; later calls keep the existing one.
	 */
	public static void buildFrameManager() {
		if (null == frameManager_)
			frameManager_ = new ELTVEngineConfigFrameManager();
	}
	
	/**
	 * The casts rely on createMenuBar returning a LocalMenuBar and on the tool panel group being a
	 * VDefaultToolPanelGroup, as this class's factory methods provide.
	 */
	protected void setSaveEnabled(boolean isEnabled) {
		((LocalFileMenu) ((LocalMenuBar) getMainMenuBar()).getFileMenu()).setSaveEnabled(isEnabled);
		((VDefaultToolPanelGroup) getToolPanelContainerGroup()).getSaveWindowsButton().setEnabled(isEnabled);
	}
	
	public void setFileName(String fileName) {
		super.setFileName(fileName);
		setTitle(ViewSystem.createWindowTitle(fileName));
	}

	/**
	 * The panel loads first; the file name, the title and Save are updated only after that.
	 */
	public void load(String fileName) {
		mainPanel_.load(fileName);
		setFileName(fileName);
		setSaveEnabled(true);
	}

	public void dispose() {
		// Makes sure the frame is showing before the confirmation dialog is placed over it.
		setVisible(true);

		// Defaults to YES, so an unchanged panel closes with no prompt.
		int result = JOptionPane.YES_OPTION;
		
		if (mainPanel_.wasChanged()) {
			result = JOptionPane.showConfirmDialog(this,
						"OK to save configuration before exit?",
						"Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
			// Only YES saves; NO falls through and closes without saving.
			if (result == JOptionPane.YES_OPTION) {
				frameManager_.saveWindow(this);
			}
		}
		// CANCEL keeps the frame open. Closing the dialog with its window button returns
		// CLOSED_OPTION (-1), which also keeps the frame open.
		if (result != JOptionPane.CANCEL_OPTION && result != JOptionPane.CLOSED_OPTION) {
			this.setVisible(false);
			
			// Settings are stored after hiding but before super.dispose releases the window.
			storeFrame();
			
			super.dispose();
		}
	}
	
	protected void storeFrame() {
		storeFrameBounds();
		
		mainPanel_.saveSettings();
	}
	
	protected void restoreFrame() {
		restoreFrameBounds();
		
		mainPanel_.restoreSettings();
	}

	public void save(String fileName) {
		// The name with the xml extension applied is what the panel writes, and it also becomes
		// the frame's file name and title.
		fileName = UtilityFunctions.addExtensionToName(fileName, "xml", true);
		mainPanel_.save(fileName);
		setFileName(fileName);
		setSaveEnabled(true);
	}
	
	protected JMenuBar createMenuBar() {
		LocalMenuBar menuBar = new LocalMenuBar();
		
		((VDefaultWindowsMenu) menuBar.getWindowsMenu()).getCascadeMenuItem().setIcon(
				new ImageIcon(IELTDefaultConstants.class.getResource("images/Cascade16.gif")));
		((VDefaultWindowsMenu) menuBar.getWindowsMenu()).getTileHorizontalMenuItem().setIcon(
				new ImageIcon(IELTDefaultConstants.class.getResource("images/TileHorizontally16.gif")));
		((VDefaultWindowsMenu) menuBar.getWindowsMenu()).getTileVerticalMenuItem().setIcon(
				new ImageIcon(IELTDefaultConstants.class.getResource("images/TileVertically16.gif")));
		
		return menuBar;
	}

	static class LocalMenuBar extends VDefaultMenuBar {
		private static final long serialVersionUID = 1L;
		
		/**
		 * The order of these calls sets the left-to-right order of the menus: File, View, Windows,
		 * Help.
		 */
		protected void createMenuBar() {
			add(getFileMenu());
			add(getViewMenu());
			add(getWindowsMenu());
			add(getHelpMenu());
		}
		
		/**
		 * Returning a LocalFileMenu here is what lets setSaveEnabled cast getFileMenu's result
		 * safely.
		 */
		protected JMenu createFileMenu() {
			return new LocalFileMenu();
		}
		
		protected JMenu createHelpMenu() {
			return new LocalHelpMenu();
		}
	}
	
	static class LocalFileMenu extends VDefaultFileMenu {
		private static final long serialVersionUID = 1L;

		LocalFileMenu() {
			super("Configuration");
			setMnemonic('C');
		}
		
		protected void createFileMenu() {
			add(getNewMenuItem());
			add(getOpenMenuItem());
			add(getSaveMenuItem());
			add(getSaveAsMenuItem());
			add(getRecentWindowsMenu());
			addSeparator();
			add(getCloseMenuItem());
		}

		/**
		 * The null checks allow the superclass to return no item; in that case the menu simply
		 * skips relabelling it.
		 */
		protected JMenuItem createNewMenuItem() {
			JMenuItem menuItem = super.createNewMenuItem();
			
			if (null != menuItem)
				menuItem.setText("New...");
				
			return menuItem;
		}

		protected JMenuItem createOpenMenuItem() {
			JMenuItem menuItem = super.createOpenMenuItem();
			
			if (null != menuItem)
				menuItem.setText("Open...");
				
			return menuItem;
		}

		protected JMenuItem createSaveMenuItem() {
			JMenuItem menuItem = super.createSaveMenuItem();
			
			if (null != menuItem)
				menuItem.setText("Save");
				
			return menuItem;
		}

		protected JMenuItem createSaveAsMenuItem() {
			JMenuItem menuItem = super.createSaveAsMenuItem();
			
			if (null != menuItem)
				menuItem.setText("Save As...");
				
			return menuItem;
		}

		/**
		 * Save As is toggled together with Save. Unlike the create methods, this assumes both
		 * items exist.
		 */
		void setSaveEnabled(boolean isEnabled) {
			getSaveMenuItem().setEnabled(isEnabled);
			getSaveAsMenuItem().setEnabled(isEnabled);
		}
		
		/**
		 * Supplies the empty Recent submenu that fillRecentWindowsMenu in the frame's constructor
		 * fills.
		 */
		protected JMenu createRecentWindowsMenu() {
			JMenu subMenu = new VMenu("Recent");
			subMenu.setMnemonic('R');
			return subMenu;
		}
	}

	static class LocalHelpMenu extends VDefaultHelpMenu {
		private static final long serialVersionUID = 1L;

		public LocalHelpMenu() {}

		protected JMenuItem createAboutMenuItem() {
			JMenuItem menuItem = super.createAboutMenuItem();
			
			menuItem.setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/About16.gif")));
			
			menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Shows the about panel over whichever SDI frame is active, which need not
						// be this one.
						VSplashScreen.getInstance().showAsAboutPanel(VSDIFrame.getActiveSDIFrame());
				}
			});

			return menuItem;
		}
	}
	
	/**
	 * Saves through the panel without touching the file name, the title or the Save state.
	 */
	public void save() {
		mainPanel_.save();
	}
	
	protected ToolPanelContainerGroup createToolPanelContainerGroup() {
		return new VDefaultToolPanelGroup(DEFAULT_TOOLPANEL_SETTINGS) {
			protected String getWindowsToolPanelName() {
				return "Standard";
			}			
		};
	}
	
	/**
	 * Each change event enables Save, and a null event disables it.
	 */
	protected ELTVEngineConfigPanel mainPanel_ = new ELTVEngineConfigPanel(
		new IEditorListener() {
			public void dataChanged(EditorEvent dsEvent) {
				setSaveEnabled(dsEvent != null);
			}
		}
	);
}
