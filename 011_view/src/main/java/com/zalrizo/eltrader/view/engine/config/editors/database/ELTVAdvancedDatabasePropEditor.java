package com.zalrizo.eltrader.view.engine.config.editors.database;

import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Advanced Mode Editor for a databases
 *
 */
public class ELTVAdvancedDatabasePropEditor extends VDefaultAdvancedConfigElementEditor {
   
   private static final long serialVersionUID = 1L;

   /**
    * Reconnect/Failover Options tab title
    */
   protected static final String RECONNECT_OPTIONS_TAB_TITLE = " Reconnect/Failover Options ";
   
   /**
    * Backup List tab title
    */
   protected static final String BACKUP_LIST_TAB_TITLE = " Backup List ";
   
   /**
    * Layout manager for this panel
    */
   protected BorderLayout mainLayout_ = new BorderLayout();
   
   /**
    * Tabs of this panel
    */
   protected JTabbedPane tabbedPane_ = new JTabbedPane(JTabbedPane.TOP);
   
   /**
    * Reconnect Options tab
    */
   protected ELTVDatabaseReconnectOptionsEditor reconnectOptionsEditor_;
   
   /**
    * Backup List tab
    */
   protected ELTVDatabaseBackupListEditor backupListEditor_;
   
   /**
    * Editor which failed the check and gets the focus on the next focus request
    */
   protected JComponent currentEditor_ = null;
   
   /**
    * Constructs this editor
    * 
    * @param resetEditor interface to reset this editor
    * @param editable true if this editor is editable
    */
   public ELTVAdvancedDatabasePropEditor(IAdvancedModeConfigElementEditor resetEditor, boolean editable) {
      // Runs after super() so this class's field initializers, including tabbedPane_, have already
      // run; initGUI adds both tabs to that pane.
      super(resetEditor, editable);
      initGUI();
   }
   
   /**
    * @see com.zalrizo.view.config.VConfigElementEditor#setConfigElement(com.zalrizo.util.ConfigElement)
    */
   public void setConfigElement(ConfigElement configElement) {
      reconnectOptionsEditor_.setConfigElement(configElement);
      backupListEditor_.setConfigElement(configElement);
   }
   
   /**
    * @see com.zalrizo.view.config.VConfigElementEditor#fillConfigElement(com.zalrizo.util.ConfigElement)
    */
   public void fillConfigElement(ConfigElement configElement) {
      reconnectOptionsEditor_.fillConfigElement(configElement);
      backupListEditor_.fillConfigElement(configElement);
   }
   
   /**
    * Removes the settings of both tabs from the specified element
    * 
    * @param configElement element to clear
    */
   public void clearConfigElement(ConfigElement configElement) {
      reconnectOptionsEditor_.clearConfigElement(configElement);
      backupListEditor_.clearConfigElement(configElement);
   }
   
   /**
    * @see com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor#requestFocus()
    */
   public void requestFocus() {
      super.requestFocus();
      // currentEditor_ is set only when performCheck() fails. It redirects just the next focus
      // request and is then cleared, so later requests behave normally.
      if (currentEditor_ != null) {
         // A component on a tab that is not selected is not showing, so its tab is selected first;
         // otherwise the focus request would go to a hidden component.
         if (!currentEditor_.isShowing()) {
            Component parentTab = ELTEngineConfigUtil.getParentTabForComponent(tabbedPane_, currentEditor_);
            if (parentTab != null) {
               tabbedPane_.setSelectedComponent(parentTab);
            }
         }
         currentEditor_.requestFocus();
         currentEditor_ = null;
      }
   }
   
   /**
    * @see com.zalrizo.view.config.VConfigElementEditor#performCheck()
    */
   public boolean performCheck() {
      // Only the reconnect options tab is validated before the superclass check. On failure that
      // tab is remembered so the next requestFocus() brings it to the front.
      if (!reconnectOptionsEditor_.performCheck()) {
         currentEditor_ = reconnectOptionsEditor_;
         return false;
      }
      return super.performCheck();
   }
   
   /**
    * Initializes all GUI stuff
    */
   protected void initGUI() {
      reconnectOptionsEditor_ = new ELTVDatabaseReconnectOptionsEditor(editable_);
      reconnectOptionsEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      backupListEditor_ = new ELTVDatabaseBackupListEditor(editable_);
      backupListEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      tabbedPane_.addTab(RECONNECT_OPTIONS_TAB_TITLE, reconnectOptionsEditor_);
      tabbedPane_.addTab(BACKUP_LIST_TAB_TITLE, backupListEditor_);
      this.setLayout(mainLayout_);
      this.add(tabbedPane_, BorderLayout.CENTER);
   }
}
