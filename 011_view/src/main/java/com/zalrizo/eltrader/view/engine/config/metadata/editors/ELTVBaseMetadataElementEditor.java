package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorFrame;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorMenuItemProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeActionStateListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeDescriptionListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeEditorListener;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeActionStateEvent;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeDescriptionEvent;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeEditorEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Class ELTVBaseMetadataElementEditor is a base JPanel for metadata elements editors 
 * 
 */
public abstract class ELTVBaseMetadataElementEditor extends JPanel implements IELTVMetadataElementEditor {
	private static final long serialVersionUID = 1L;
    
    protected ELTVMetadataEditorMenuItemProvider menuItemProvider_ = new ELTVMetadataEditorMenuItemProvider();

    protected String protocolVersion_ = null;
    protected boolean isActive_ = false;

    /**
     * Nesting depth: only the first setWaitStatus and the matching last setReadyStatus touch the
     * parent frame.
     */
    private int waitCount_ = 0;  // used by setWaitStatus() and setReadyStatus()

    public ELTVBaseMetadataElementEditor() {
    }

    public void addEventListener(EventListener l_) {
        // Every listener is stored under EventListener.class, so filtering by type happens in
        // getListenersOfClass.
        listenerList.add(EventListener.class, l_);
    }

    public void removeEventListener(EventListener l_) {
        listenerList.remove(EventListener.class, l_);
    }

    /**
	 * Method fireEditorChangedEvent fires ELTChangeEditorEvent
	 * 
	 * @param editor_
	 *            new editor
	 */
	public void fireEditorChangedEvent(IELTVMetadataElementEditor editor_) {
		ELTChangeEditorEvent evt_ = new ELTChangeEditorEvent(editor_);
		
		// Only listeners that implement this interface receive the event; a listener implementing
		// several interfaces appears in each list.
		IELTChangeEditorListener listeners_[] = 
				getListenersOfClass(IELTChangeEditorListener.class);
		
		for(IELTChangeEditorListener l_ : listeners_){
			l_.editorChanged(evt_);
		}
	}

	/**
	 * Method fireDescriptionChangedEvent() fires ELTChangeDescriptionEvent
	 */
	public void fireDescriptionChangedEvent(String desc_) {
		ELTChangeDescriptionEvent evt_ = new ELTChangeDescriptionEvent(desc_);
		
		IELTChangeDescriptionListener[] listeners_ = 
				getListenersOfClass(IELTChangeDescriptionListener.class);
		
		for(IELTChangeDescriptionListener l_ : listeners_){
			l_.descriptionChanged(evt_);
		}
	}

	/**
	 * Method fireDefaultNewActionChangedEvent() fires ELTChangeActionStateEvent
	 * 
	 * @param actionID_
	 *            new default action for this editor
	 */
	public void fireDefaultNewActionChangedEvent(String actionID_) {
		ELTChangeActionStateEvent evt_ = 
				ELTChangeActionStateEvent.createDefaultNewActionCommandChangedEvent(actionID_);
		
		IELTChangeActionStateListener listeners_[] = 
				getListenersOfClass(IELTChangeActionStateListener.class);
		
		for (IELTChangeActionStateListener l_ : listeners_){
			l_.stateChanged(evt_);
		}
	}

	/**
	 * Method fireActionsStateChangedEvent() fires ELTChangeActionStateEvent
	 * 
	 * @param enableList_
	 *            set of actions to enable
	 * @param disableList_
	 *            set of actions to disable
	 */
	public void fireActionsStateChangedEvent(String[] enableList_, String[] disableList_) {
		ELTChangeActionStateEvent enabledEvent_ = 
				ELTChangeActionStateEvent.createEnabledActionsChangedEvent(enableList_);
		
		ELTChangeActionStateEvent disabledEvent_ = 
				ELTChangeActionStateEvent.createDisabledActionsChangedEvent(disableList_);
		
        // Each listener gets the enabled-actions event before the disabled-actions event.
        for (IELTChangeActionStateListener l_ : getListenersOfClass(IELTChangeActionStateListener.class)) {
            l_.stateChanged(enabledEvent_);
            l_.stateChanged(disabledEvent_);
        }
	}

    /**
     * Get listeners list of given class.
     * 
     * @return a list of EventListeners for the specified component
     * i.e. create from listenerList for listeners of class <code>listenerType</code>.
     * 
     */
    protected <T extends EventListener> T[] getListenersOfClass(Class<T> listenerType) {
        // The raw list alternates class keys and listeners; the Class entries never pass
        // isInstance, so only listeners are collected.
        Object[] temp = listenerList.getListenerList();
        List listeners = new ArrayList();
        for (Object l : temp) {
            if (listenerType.isInstance(l)) {
                listeners.add(l);
            }
        }
        // The array is created with listenerType as its runtime component type, so callers can
        // cast the result to their interface array.
        EventListener[] result = (EventListener[]) Array.newInstance(listenerType, listeners.size());
        return (T[]) listeners.toArray(result);
    }

    /**
     * @param clpbrd_ Clipboard to get data from
     * @return data from clipboard. If incompatible type, or if clipboard is empty, null is returned. 
     * @throws IllegalStateException if the clipboard is currently unavailable.
     */
    public Object getDataFromClipboard(@Nonnull Clipboard clpbrd_) throws IllegalStateException {
        Object clipboardData = null;
        
        DataFlavor clipboardFlavor = getClipboardDataFlavor();
        
        try{
            // Clipboard contents may change after the availability check, so the flavor is checked
            // again on the Transferable; IllegalStateException from a busy clipboard is not caught
            // here.
            if(clpbrd_.isDataFlavorAvailable(clipboardFlavor)){
                Transferable transfObject = clpbrd_.getContents(this);
                
                if (transfObject != null && transfObject.isDataFlavorSupported(clipboardFlavor)){
                    clipboardData = transfObject.getTransferData(clipboardFlavor);
                }
            }
        } catch (UnsupportedFlavorException e) {
            GlobalSystem.getLogFacility().error().write(e);
        } catch (IOException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
        
        return clipboardData;
    }
 

    /**
     * @return true if the editor active
     */
    public boolean isActive() {
        return isActive_;
    }

    /**
     * Deactivation of editor 
     */
    @Override
    public void deactivate() {
        isActive_ = false;
    }

    /**
     * Activation of editor 
     */
    @Override
    public void activate() {
        isActive_ = true;
    }

    /**
     * Method setWaitStatus() sets wait status to parent frame
     */
    public void setWaitStatus(String title_, boolean waitCursor_) {
        // Post-increment: only the step from 0 to 1 sets the frame status. Example: wait, wait,
        // ready, ready sets it once and clears it once.
        if (waitCount_++ == 0) {
            Frame parent_ = VUtilityFunctions.getParentFrame(this);
            if (parent_ instanceof IStatusSettingProvider) {
                ((IStatusSettingProvider) parent_).setWaitStatus(title_, waitCursor_);
            }
        }
    }

    /**
     * Method setReadyStatus() resets wait status set by setWaitStatus()
     */
    public void setReadyStatus() {
        // The frame is reset once the count falls to zero or below.
        if (--waitCount_ <= 0) {
            Frame parent_ = VUtilityFunctions.getParentFrame(this);
            if (parent_ instanceof IStatusSettingProvider) {
                ((IStatusSettingProvider) parent_).setReadyStatus();
            }
        }
    }

    /**
     * Method performAddAction() performs addition of new object in editor
     * 
     */
    @Override
    public void performAddAction() {
    }

    /**
     * Method performEditAction() performs editing of object in editor
     * 
     */
    @Override
    public void performEditAction() {
    }

    /**
     * Method performDeleteAction() performs deletion of object in editor
     * 
     */
    @Override
    public void performDeleteAction() {
    }

    /**
     * Method restoreSettings() restores editor settings
     * 
     */
    @Override
    public void restoreSettings(Object persistentSettingsId_) {
    }

    /**
     * Method saveSettings() saves editor settings
     * 
     */
    @Override
    public void saveSettings(Object persistentSettingsId_) {
    }

    /**
     * Method getProtocolVersion() returns name of current protocol version
     * 
     */
    @Override
    public String getProtocolVersion() {
        return protocolVersion_;
    }

    /**
     * Method setProtocolVersion() sets name of current protocol version
     */
    public void setProtocolVersion(String protocolVersion_) {
        this.protocolVersion_ = protocolVersion_;
    }

    /**
     * Method isEditable() returns is editor is editable or not
     * 
     * @return true if editor is editable
     */
    @Override
    public boolean isEditable() {
        
        // A null version and user-defined versions are always editable; standard versions depend
        // on the system-wide flag.
        String version = getProtocolVersion();
        
        if (version == null || ELTEngineUtil.isUserDefinedProtocolVersion(version)) {
            return true;
        }
        
        return ELTSystem.isStandartVersionEditable();
    }

    /**
     * Installs actions on the editor's popup menu items and listens to
     * clipboard changes.
     */
    public void installActions(VAbstractActionPerformer performer_) {
        // getNewMenuItem() returns null in this class, so a subclass that calls installActions
        // must override it to return a menu item.
        addPopupMenuItemActionListener(getNewMenuItem(),        performer_);
        addPopupMenuItemActionListener(getDeleteMenuItem(),     performer_);
        addPopupMenuItemActionListener(getPropertiesMenuItem(), performer_);

        addPopupMenuItemActionListener(getCopyMenuItem(),       performer_);
        addPopupMenuItemActionListener(getCutMenuItem(),        performer_);
        addPopupMenuItemActionListener(getPasteMenuItem(),      performer_);
   
        // Each call adds another clipboard listener; clipboard changes refresh action state only
        // while the editor is active.
        Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(new MetadataElementFlavorListener());
    }

    @Override
    public void paste(Clipboard system_) {
        // The finally block balances this wait status even on failure; IllegalStateException from
        // a busy clipboard is a RuntimeException and ends in the error dialog.
        setWaitStatus("Pasting...", true);
        
        try{
            pasteImpl(getDataFromClipboard(system_));

        } catch (RuntimeException e) {
           GlobalSystem.getLogFacility().error().write(e);
           JOptionPane.showMessageDialog(this, "Unexpected error occurred. Requested action cannot be completed.", "Error",JOptionPane.ERROR_MESSAGE);
        } finally{
            setReadyStatus();
        }
    }

    /**
     * Checks whether predefined is "User Defined Protocol".
     *  
     * @return true if this is editor for "User Defined Protocol" version.
     */
    protected boolean isEditorForUserDefinedVersion() {
        // Exact match against one constant, so a null version gives false; this differs from the
        // wider check in isEditable.
        return ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION.equals(getProtocolVersion());
    }

    /**
     * Method getNewMenuItem() returns menu item
     * 
     */
    protected JMenuItem getNewMenuItem() {
        return null;
    }

    /**
     * Method getCopyMenuItem() returns menu item
     * 
     */
    protected JMenuItem getCopyMenuItem() {
        return menuItemProvider_.getCopyMenuItem();
    }

    /**
     * Method getCutMenuItem() returns menu item
     * 
     */
    protected JMenuItem getCutMenuItem() {
        return menuItemProvider_.getCutMenuItem();
    }

    /**
     * Method getPasteMenuItem() returns menu item
     * 
     */
    protected JMenuItem getPasteMenuItem() {
        return menuItemProvider_.getPasteMenuItem();
    }

    /**
     * Method getDeleteMenuItem() returns menu item
     * 
     */
    protected JMenuItem getDeleteMenuItem() {
        return menuItemProvider_.getDeleteMenuItem();
    }

    /**
     * Method getPropertiesMenuItem() returns menu item
     * 
     */
    protected JMenuItem getPropertiesMenuItem() {
        return menuItemProvider_.getPropertiesMenuItem();
    }

    /**
     * Method getFindMenuItem() returns menu item
     * 
     */
    protected JMenuItem getFindMenuItem() {
        return menuItemProvider_.getFindMenuItem();
    }

    /**
     * Method getFindNextMenuItem() returns menu item
     * 
     */
    protected JMenuItem getFindNextMenuItem() {
        return menuItemProvider_.getFindNextMenuItem();
    }

    /**
     * Method getFindPreviousMenuItem() returns menu item
     * 
     */
    protected JMenuItem getFindPreviousMenuItem() {
        return menuItemProvider_.getFindPreviousMenuItem();
    }

    /**
     * Method checkPopupMenuItemsState() changes disabling/enabling state of all
     * menu items in the menu_ tree
     * 
     * @param menu_
     *            menu_ to update
     */
    protected void checkPopupMenuItemsState(JPopupMenu menu_) {
        // The active SDI frame must be an ELTVMetadataEditorFrame, otherwise the cast fails.
        ELTVMetadataEditorFrame activeFrame = 
                (ELTVMetadataEditorFrame) VSDIFrame.getActiveSDIFrame();
        
        VAbstractActionPerformer actionPerformer = activeFrame.getActionPerformer();
        
        JMenuItem menuItem_;
        Component c_;
        
        // Only direct children are checked; items inside a submenu are not visited.
        for (int i = 0, size_ = menu_.getComponentCount(); i < size_; i++) {
            c_ = menu_.getComponent(i);
            if (c_ instanceof JMenuItem) {
                menuItem_ = (JMenuItem) c_;
                try {
                    menuItem_.setEnabled(actionPerformer.isEnabled(menuItem_.getActionCommand()));  
                }
                catch (IllegalArgumentException e){
                    // commands unknown to the action performer are ignored
                }
            }
        }
    }

    /**
     * Method addPopupMenuItemActionListener() adds action listener for selected
     * menu item
     * 
     * @param menuItem_
     *            menu item for listener to be added
     * @param performer_
     *            action performer for listener
     */
    protected void addPopupMenuItemActionListener(JMenuItem menuItem_, final VAbstractActionPerformer performer_) {
        menuItem_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                performer_.actionPerformed(e);
            }
        });
    }


    /**
     * Updates state of actions according to the system clipboard content.
     * Does nothing if the editor is inactive; otherwise reads the clipboard
     * and calls updateActionsStatusImpl(clipboardData).
     */
    protected void updateActionsStatus(){
        if(isActive() == false){
            // it is inactive editor, needn't to update the action state 
            return;
        }
        
        Object clipboardData = null; 

        // With the clipboard busy, clipboardData stays null and actions are updated as for an
        // empty clipboard.
        try{
            clipboardData = getDataFromClipboard(Toolkit.getDefaultToolkit().getSystemClipboard());
        } catch (IllegalStateException e){
           // it's ok, ignore the error
        }
        
        updateActionsStatusImpl(clipboardData);
    }

    /**
     * Meant to implement the state changer for actions.
     * <br>Generally called from the updateActionsStatus,
     * when all the input data are prepared for action processing.
     * @param clipboardData object loaded from the clipboard.
     */
    protected void updateActionsStatusImpl(Object clipboardData){
    }
    
    private class MetadataElementFlavorListener implements FlavorListener{
        
        @Override
        public void flavorsChanged(FlavorEvent e) {
            updateActionsStatus();
        }
    }
}
