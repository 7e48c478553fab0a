package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.framework.ELTVDefaultEngineSDIFrame;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageActionProvider;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageEditorActionProvider;
import com.zalrizo.eltrader.view.engine.msgcomposer.event.ELTMessageComposerChangeEvent;
import com.zalrizo.eltrader.view.engine.msgcomposer.event.IELTMessageComposerListener;
import com.zalrizo.eltrader.view.engine.msgcomposer.table.ELTVMessageEditorTablePanel;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.ToolPanelIconsStyle;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.DefaultAction;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

/**
 * Frame holding at most one message editor; further editors open in new windows from the frame
 * manager. Save-action enablement doubles as the unsaved-changes flag.
 */
public class ELTVMessageComposerFrame extends ELTVDefaultEngineSDIFrame implements IELTMessageComposerConstants, IELTMessageComposerListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Editor settings are saved and restored under the class name, so every window of this class
	 * shares one settings entry.
	 */
	protected final static String HISTORY_KEY = ELTVMessageComposerFrame.class.getName();
	private final static String FRAME_TITLE = "ELT Message Composer";

	protected IELTMessageComposer messageEditor_ = null;

	public ELTVMessageComposerFrame() {
		super();
	}

	public ELTVMessageComposerFrame(String title) {
		super();
		setTitle(title);
	}

	public static void buildFrameManager() {
		if (frameManager_ == null) {
			frameManager_ = new ELTMessageComposerFrameManager();
		}
	}

	protected String getStorableKey() {
		// The title is part of the key, so windows with different titles keep their frame options
		// apart.
		return FRAME_TITLE + "_" + getTitle() + "_" + super.getStorableKey();
	}

	public void restoreAllOptions() {
		// The default toolbar placement is applied first; the parent restore runs after it.
		repositionEditToolbar();
		super.restoreAllOptions();
		if (messageEditor_ != null)
			messageEditor_.restoreSettings(HISTORY_KEY);
	}

	protected boolean isNeedExit() {
		// Only the last open window exits the application.
		return (getFrameManager().getWindowManager().getWindowCount() == 1);
	}

	/**
	 * Moves the edit toolbar down to a separate row of toolbars.
	 */
	private void repositionEditToolbar() {
		VToolPanelContainer[] containers = getToolPanelContainerGroup().getContainers();
		String editToolbarName = (String) propertiesRegistry_.getActionProperties("editToolbar").getProperty("Name");
		// The configured edit toolbar must be among the tool panels. Its y is twice its own
		// height, e.g. a height of 28 gives y = 56, a row below the first one.
		Point position = new Point(0, findToolPanel(editToolbarName).getPreferredSize().height * 2);
		for (VToolPanelContainer container : containers) {
			if (UtilityFunctions.indexOfInArray(editToolbarName, container.getToolPanelNames()) >= 0) {
				container.moveToolPanel(editToolbarName, position);
			}
		}
	}

	/**
	 * Returns the first panel with that name, or null when none matches.
	 */
	private VToolPanel findToolPanel(String name) {
		for (VToolPanel panel : getToolPanelContainerGroup().getToolPanels()) {
			if (panel.getPanelName().equals(name)) {
				return panel;
			}
		}
		return null;
	}

	/**
	 * Also true when there are no tool panels.
	 */
	private boolean areAllToolPanelsLargeIcons() {
		for (VToolPanel panel : getToolPanelContainerGroup().getToolPanels()) {
			if (panel.getIconsStyle() != ToolPanelIconsStyle.ICONS_STYLE_LARGE)
				return false;
		}
		return true;
	}

	public void storeAllOptions() {
		super.storeAllOptions();
		if (messageEditor_ != null)
			messageEditor_.saveSettings(HISTORY_KEY);
	}

	public void messageComposerStateChanged(ELTMessageComposerChangeEvent event) {
		if (event.isDataChanged()) {
			// Only data changes enable saving; a successful save in doSave disables it again.
			actionRegistry_.setActionEnabled("saveFile", true);
		}
	}

	/*
	 * Switches the status line on the event dispatch thread. Overrides parent
	 * method
	 */
	public void setReadyStatus() {
		// Called off the event dispatch thread, it re-posts itself there instead of touching the
		// UI directly.
		if (SwingUtilities.isEventDispatchThread()) {
			super.setReadyStatus();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ELTVMessageComposerFrame.this.setReadyStatus();
				}
			});
		}
	}

	protected IELTMessageComposer getNewEditor() {
		IELTMessageComposer result;
		// Dialog mode is switched off before the parent prepares the panel, so the panel is built
		// for the frame.
		result = new ELTVMessageEditorTablePanel() {
			private static final long serialVersionUID = 1L;

			protected void preparePanel() {
				setDialogMode(false);
				super.preparePanel();
			}
		};
		// Listener, component, action wiring and then settings, so restored settings apply to a
		// fully connected editor.
		result.addMessageComposerListener(this);
		getContentPane().add(result.getEditorComponent());
		connectMessageActions(result.getMessageActionProvider());
		connectEditorActions(result.getActionProvider());
		result.getEditorComponent().requestFocus();
		result.restoreSettings(HISTORY_KEY);
		result.getEditorComponent().revalidate();
		return result;
	}

	/**
	 * Disables the multi click threshold of the toolbar buttons for deleting and
	 * moving messages.
	 * @param provider
	 */
	private void clearButtonMultiClickThreshold(IELTMessageEditorActionProvider provider) {
		// Actions the provider leaves null are skipped. A threshold of 0 makes every quick
		// repeated click fire again, e.g. three fast clicks move a message three rows.
		IAction[] actions = new IAction[] { provider.getDeleteMessageAction(), provider.getMoveUpAction(), provider.getMoveDownAction() };
		for (IAction action : actions) {
			if (action != null) {
				AbstractButton button = MenuUtilities.findToolbarButton(getToolPanelContainerGroup(), action.getValue(Action.ACTION_COMMAND_KEY));
				if (button != null) {
					button.setMultiClickThreshhold(0);
				}
			}			
		}
	}

	/**
	 * Connects all the Action objects of the editor to the Menu objects.
	 * 
	 * @param provider
	 *            Action provider containing all editor-binded Action objects.
	 */
	private void connectEditorActions(IELTMessageEditorActionProvider provider) {
		registerEditorActions(provider, true);
	}

	/**
	 * Connects all the Action objects of the message to the Menu objects.
	 * 
	 * @param provider
	 *            Action provider containing all message-binded Action objects.
	 */
	private void connectMessageActions(IELTMessageActionProvider provider) {
		registerMessageActions(provider, true);
	}

	/**
	 * Disconnects all the Action objects of the editor from the Menu objects.
	 * 
	 * @param provider
	 *            Action provider containing all editor-binded Action objects.
	 */
	private void disconnectEditorActions(IELTMessageEditorActionProvider provider) {
		registerEditorActions(provider, false);
	}

	/**
	 * Disconnects all the Action objects of the message from the Menu objects.
	 * 
	 * @param provider
	 *            Action provider containing all message-binded Action objects.
	 */
	private void disconnectMessageActions(IELTMessageActionProvider provider) {
		registerMessageActions(provider, false);
	}

	/**
	 * Connects/disconnects Action objects of the message to the Menu objects
	 * according to a flag.
	 * 
	 * @param provider
	 *            Action provider containing all message-binded Action objects.
	 * @param connect
	 *            true to add Action objects, false otherwise.
	 */
	protected void registerMessageActions(IELTMessageActionProvider provider, boolean connect) {
		setAction(provider.getSendAction(), connect);
		setAction(provider.getPostAction(), connect);
		setAction(provider.getExportAction(), connect);
	}

	/**
	 * Connects/disconnects Action objects of the editor to the Menu objects
	 * according to a flag.
	 * 
	 * @param provider
	 *            Action provider containing all editor-binded Action objects.
	 * @param connect
	 *            true to add Action objects, false otherwise.
	 */
	protected void registerEditorActions(IELTMessageEditorActionProvider provider, boolean connect) {
		setAction(provider.getAddMessageAction(), connect);
		setAction(provider.getDeleteMessageAction(), connect);
		setAction(provider.getMoveUpAction(), connect);
		setAction(provider.getMoveDownAction(), connect);
		setAction(provider.getAddFieldAction(), connect);
		setAction(provider.getDeleteFieldAction(), connect);
		setAction(provider.getClearFieldAction(), connect);
		setAction(provider.getAddSubgroupAction(), connect);
		setAction(provider.getDeleteSubgroupAction(), connect);
		setAction(provider.getFindAction(), connect);
		setAction(provider.getFindNextAction(), connect);
		setAction(provider.getFindPrevAction(), connect);
		setAction(provider.getCopyAction(), connect);
		setAction(provider.getCutAction(), connect);
		setAction(provider.getPasteAction(), connect);
		// Connect view actions
		IAction[] viewActions = provider.getViewActions();
		for (IAction action : viewActions) {
			setAction(action, connect);
		}
		clearButtonMultiClickThreshold(provider);
	}

	/**
	 * Connects/disconnects Action object to the Menu object according to a
	 * flag. If the flag is false, the Action is replaced with a newly created
	 * DefaultAction built from its configured properties.
	 * 
	 * @param action
	 *            The Action object to be registered.
	 * @param connect
	 *            true to add Action objects,false otherwise.
	 */
	protected void setAction(IAction action, boolean connect) {
		IAction setupAction = action;
		// The identifier comes from the original action, so lookups still find the item after it
		// is replaced.
		Object identifier = setupAction.getIdentifier();
		if (!connect) {
			// On disconnect the menu item, button and registry get a fresh action built from the
			// configured properties, no longer bound to the editor.
			setupAction = new DefaultAction(propertiesRegistry_.getActionProperties(setupAction.getIdentifier()));
		}
		JMenuItem item = MenuUtilities.findMenuItem(getMainMenuBar(), identifier);
		if (item != null) {
			item.setAction(setupAction);
		}

		AbstractButton button = MenuUtilities.findToolbarButton(getToolPanelContainerGroup(), identifier);
		if (button != null) {
			button.setAction(setupAction);
			// Large icons are used only when every tool panel uses them.
			button.setIcon((areAllToolPanelsLargeIcons() ? (Icon) setupAction.getValue("LargeIcon") : (Icon) setupAction
					.getValue(Action.SMALL_ICON)));
		}
		actionRegistry_.registerAction(setupAction);
	}

	/**
	 * Creates a new Editing sub-window. If the 1-st sub-window had been created
	 * already, creates new sub-window in the Window system.
	 */
	public void createNewEditor() { 
		// The first editor goes into this frame; later requests open a new window and put the
		// editor there.
		if (messageEditor_ == null) {
			messageEditor_ = getNewEditor();
			super.createNewEditor();
			setFileName(null);
		} else {
			ELTVDefaultEngineSDIFrame window = (ELTVDefaultEngineSDIFrame) frameManager_.createNewWindow();
			window.createNewEditor();
		}
	}

	/**
	 * Returns the message editor.
	 * 
	 * @return The message editor, or null if none is open.
	 */
	public IELTMessageComposer getMessageEditor() {
		return messageEditor_;
	}

	/**
	 * Returns true, if there is no editor sub-window open.
	 */
	public boolean isFrameContentEmpty() {
		return messageEditor_ == null;
	}

	/**
	 * Returns true, if the editor can be closed.. Overrides parent method.
	 * 
	 * @return true, if editor has been saved already, or if changes were refused
	 *         upon close.
	 */
	public boolean mayClear() {
		// The dialog appears only when there is content and it is unsaved; only CANCEL_OPTION
		// keeps the frame from being cleared.
		return isFrameContentEmpty() || isSaved() || saveWithConfirmation() != JOptionPane.CANCEL_OPTION;
	}

	/**
	 * Closes all Editing sub-windows and releases resources. Overrides parent
	 * method.
	 */
	protected void clearFrameContent() {
		if (!isFrameContentEmpty()) {
			// Settings are saved before the editor is detached. The field is set to null before
			// the parent clear and the status update, so both see an empty frame.
			messageEditor_.saveSettings(HISTORY_KEY);
			getContentPane().remove((Component) messageEditor_);
			getContentPane().repaint();
			messageEditor_.removeMessageComposerListener(this);
			disconnectMessageActions(messageEditor_.getMessageActionProvider());
			disconnectEditorActions(messageEditor_.getActionProvider());
			messageEditor_ = null;

			super.clearFrameContent();
			updateActionsStatus();
		} else {
			super.clearFrameContent();
		}
	}

	protected void processWindowEvent(WindowEvent evt) {
		// With DISPOSE_ON_CLOSE, closing disposes at once and skips the parent's handling.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING && getDefaultCloseOperation() == JFrame.DISPOSE_ON_CLOSE) {
			dispose();
		} else {
			super.processWindowEvent(evt);
		}
	}

	/**
	 * Saves currently edited messages to a file. Overrides parent method.
	 * 
	 * @param fileName
	 *            A name of the file to save messages.
	 */
	public void save(String fileName) {
		// The file name changes only when the save returns 0 and the name differs.
		if (doSave(fileName, false) == 0 && !fileName.equals(getFileName())) {
			setFileName(fileName);
		}
	}

	/**
	 * Loads messages from a given file into current Editing sub-window. If the
	 * Editing sub-window was not created yet, creates it. Overrides parent
	 * method.
	 * 
	 * @param resource
	 *            A name of the file to load messages from.
	 * 
	 * @throws BadConfigFileException
	 *             if file is not found or has invalid format.
	 */
	public void load(String resource) throws BadConfigFileException {
		// Cancelling the save prompt leaves the frame unchanged and returns without an error.
		if (!isSaved() && saveWithConfirmation() == JOptionPane.CANCEL_OPTION) {
			return;
		}
		final ELTVMessageComposerFrame parentFrame = this;
		final ObjectHolder msgsHolder = new ObjectHolder();
		final StringBuffer error = new StringBuffer();
		// The runnable cannot assign locals, so messages and error text come back through the
		// holder and the buffer.
		VUtilityFunctions.executeAndWait(parentFrame, new Runnable() {
			public void run() {
				try {
					// The resource may list several files separated by ";".
					ELTMessage[] object = ELTVMessagesUtilityFunctions.loadMessages(parentFrame, UtilityFunctions.getTokens(resource, ";"));
					msgsHolder.setObject(object);
				} catch (ResourceLoaderException e) {
					error.append(e.getMessage());
				}
			}
		}, "Opening file " + UtilityFunctions.getFileName(resource) + "...");
		if (error.length() > 0) {
			throw new BadConfigFileException(error.toString());
		}
		setWaitStatus("Loading messages...", true);
		ELTMessage[] msgs = (ELTMessage[]) msgsHolder.getObject();
		// An empty result keeps the current editor and file name; otherwise all existing messages
		// are replaced.
		if (msgs.length > 0) {
			if (messageEditor_ == null) {
				messageEditor_ = getNewEditor();
			}
			if (messageEditor_.getMessageCount() > 0)
				messageEditor_.removeAllMessages();
			messageEditor_.addMessages(msgs);
			// The stored name is the whole resource string, separators included.
			setFileName(resource);
		}
		setActionsStatus();
		setReadyStatus();
	}

	/**
	 * Returns true if all currently edited data has been saved.
	 */
	public boolean isSaved() {
		// Save being enabled is what marks the data as unsaved.
		return !actionRegistry_.getAction("saveFile").isEnabled();
	}

	/**
	 * Auxiliary method to save all messages into a file.
	 * 
	 * @param fileName
	 *            A name of a file to save messages to.
	 * @param forwardEvents
	 *            true to forward FrameEvents regarding the save status,
	 *            allowing to show warning dialogs if there is an error during
	 *            the save operation, false otherwise.
	 * @return 0 in the case of the save operation is successful, another
	 *         status otherwise.
	 */
	private int doSave(String fileName, boolean forwardEvents) {
		int saveStatus = 0;
		if (messageEditor_ != null)
			saveStatus = ELTVMessagesUtilityFunctions.saveMessages(messageEditor_.getAllMessages(), new ObjectHolder<String>(fileName), messageEditor_,
					forwardEvents);
		else
			return JOptionPane.CANCEL_OPTION;
		// Save stays enabled after any nonzero status so the user can retry.
		actionRegistry_.setActionEnabled("saveFile", saveStatus == 0 ? false : true);
		return saveStatus;
	}
	
	protected void prepareMenuListeners() {
		super.prepareMenuListeners();
		prepareViewMenuListener();
	}

	protected void prepareViewMenuListener() {
		final JMenuBar menuBar = getMainMenuBar();
		
		final JMenu menu = (JMenu) MenuUtilities.findMenuItem(menuBar, "viewMenu");
		if (menu == null) {
			return;
		}
		menu.addMenuListener(new MenuAdapter() {
			public void menuSelected(MenuEvent evt) {
				JCheckBoxMenuItem splitVertically = (JCheckBoxMenuItem) MenuUtilities.findMenuItem(menuBar, "splitVertically");
				JCheckBoxMenuItem splitHorizontally = (JCheckBoxMenuItem) MenuUtilities.findMenuItem(menuBar, "splitHorizontally");
				if (messageEditor_ instanceof ELTVMessageEditorTablePanel) {
					// The checkboxes mirror the current split orientation each time the menu
					// opens; for other editors both are cleared.
					splitVertically.setSelected(((ELTVMessageEditorTablePanel) messageEditor_).getSplitPaneOrientation() == JSplitPane.VERTICAL_SPLIT);
					splitHorizontally.setSelected(!splitVertically.isSelected());
				} else {
					splitVertically.setSelected(false);
					splitHorizontally.setSelected(false);
				}
			}
		});
	}

	/**
	 * Updates action statuses according to the internal state of the window
	 * (whether the editor has been opened or not).
	 */
	protected void updateActionsStatus() {
		boolean enabled = !isFrameContentEmpty();
		IAction action = actionRegistry_.getAction("saveFile");
		if (action != null) {
			// Save can stay enabled but is never turned on here, and is always turned off once the
			// frame is empty.
			action.setEnabled(action.isEnabled() && enabled);
		}
		actionRegistry_.setActionEnabled("saveFileAs", enabled);
		actionRegistry_.setActionEnabled("addMessage", enabled);
		actionRegistry_.setActionEnabled("splitHorizontally", enabled);
		actionRegistry_.setActionEnabled("splitVertically", enabled);
		actionRegistry_.setActionEnabled("settings", enabled);
		if (!enabled) {
			actionRegistry_.setActionEnabled("postMessage", false);
			actionRegistry_.setActionEnabled("sendMessage", false);
			actionRegistry_.setActionEnabled("exportMessage", false);
			actionRegistry_.setActionEnabled("deleteMessage", false);
			actionRegistry_.setActionEnabled("moveMessageUp", false);
			actionRegistry_.setActionEnabled("moveMessageDown", false);
			actionRegistry_.setActionEnabled("addField", false);
			actionRegistry_.setActionEnabled("deleteField", false);
			actionRegistry_.setActionEnabled("clearField", false);
			actionRegistry_.setActionEnabled("addSubgroup", false);
			actionRegistry_.setActionEnabled("deleteSubgroup", false);
			actionRegistry_.setActionEnabled("find", false);
			actionRegistry_.setActionEnabled("findNext", false);
			actionRegistry_.setActionEnabled("findPrevious", false);
			actionRegistry_.setActionEnabled("copyToClipboard", false);
			actionRegistry_.setActionEnabled("cutToClipboard", false);
			actionRegistry_.setActionEnabled("pasteFromClipboard", false);
		} else {
			// With an editor open, its provider decides the status of each editor action.
			messageEditor_.getActionProvider().updateActionStatus();
		}
	}

	protected void setActionsStatus(boolean forwardEvents) {
		super.setActionsStatus(forwardEvents);
		updateActionsStatus();
	}

	/**
	 * Displays warning dialog and if needed saves changes to opened messages.
	 * 
	 * @return Depending on OK/Cancel option.
	 */
	protected int saveWithConfirmation() {
		// YES becomes the save status; since YES_OPTION is 0, a successful save reads as YES,
		// while NO and CANCEL come back unchanged.
		int option = JOptionPane.showConfirmDialog(this, "Data was changed. OK to save data?", ELTVMessageComposerView.APPLICATION_NAME,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option == JOptionPane.YES_OPTION) {
			option = doSave(getFileName(), true);
		}
		else if (option == JOptionPane.CLOSED_OPTION) {
			option = JOptionPane.CANCEL_OPTION;
		}
		return option;
	}

}
