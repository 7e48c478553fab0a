/*
 * Swing panel for editing a modify-message spec. A condensed free-form message editor in the
 * centre holds the fields, and a "Rules..." button below opens a modal dialog for the defaulter
 * rules. setActionSpec loads the spec's field group into the editor and keeps its rules.
 * getActionSpec builds a new spec from the editor's first field group and the rules currently
 * held. checkEditorData rejects a spec that has neither fields nor rules. The nested subclass
 * gives the add, delete and clear field buttons text labels and narrow margins.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.ELTVFreeFormMessageEditorPanel;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.defaulting.VDefaulterRuleListEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.JOptionPane;

/**
 * The 'Modify Message' action specification editor.
 */
public class ELTVModifyMessageActionSpecEditor
   extends JPanel
   implements IActionSpecEditor<ELTModifyMessageActionSpec>
{
   private static final long serialVersionUID = 1L;
   
   // fields
   protected ELTVFreeFormMessageEditorPanel messageFieldsEditor_ = new VCondensedFreeFormMessageEditorPanel();
   protected JButton rulesButton_;

   /**
    * The rules are kept outside the field editor. They are replaced only by setActionSpec or by OK
    * in the rules dialog, and they may be null.
    */
   private IDefaulterRulesContainer defaulterRules;
   
   /**
    * Creates a new 'modify message action specification editor' instance populated with default data.
    */
   public ELTVModifyMessageActionSpecEditor()
   {
      // A 5-pixel vertical gap separates the field editor from the button row below it.
      super(new BorderLayout(0, 5));
      
      // set up the GUI
      messageFieldsEditor_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
      add(messageFieldsEditor_, BorderLayout.CENTER);
      
      rulesButton_ = new JButton("Rules...");
      rulesButton_.setMnemonic('R');
      // The same narrow insets are used as on the field editor's buttons, so the buttons look
      // alike.
      rulesButton_.setMargin(VCondensedFreeFormMessageEditorPanel.createNarrowButtonInsets());
      rulesButton_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent in_e)
         {
        	 rulesButton_actionPerformed(in_e);
         }
      });
      JPanel bopanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      bopanel.add(new JLabel("Postprocess messages using:"));
      bopanel.add(rulesButton_);
      add(bopanel, BorderLayout.SOUTH);
   }
      
   public Class<ELTModifyMessageActionSpec> getActionSpecClass()
   {
      return ELTModifyMessageActionSpec.class;
   }
   
   public Component getEditorComponent()
   {
      return this;
   }
   
   public void setActionSpec(ELTModifyMessageActionSpec in_spec)
   {
      // The editor is cleared first, so the spec's group becomes index 0, which getActionSpec
      // reads back.
      messageFieldsEditor_.removeAllMessages();
      messageFieldsEditor_.addFieldGroup(in_spec.getMessageFieldsContainer());
      defaulterRules = in_spec.getDefaulterRules();
   }
   
   public ELTModifyMessageActionSpec getActionSpec()
   {
      // A new spec is built on each call from the current editor contents and the rules field.
      return new ELTModifyMessageActionSpec(
    		  messageFieldsEditor_.getFieldGroup(0),
    		  defaulterRules);
   }

   public void checkEditorData()
      throws ActionConfigurationException
   {
     // The check runs on a freshly built spec. For example, an empty field group with null rules
     // throws.
     if(getActionSpec().isVoid())
        throw new ActionConfigurationException("At least one message field"+
           " or post-processing rule should be specified");
   }

   /**
    * Shows a modal panel editing defaulter rules.
    * @param in_evt the action event.
    */
   protected void rulesButton_actionPerformed(ActionEvent in_evt)
   {
      // The rule editor is built from the protocol's field metadata and starts from the currently
      // held rules.
      final VDefaulterRuleListEditorPanel rulesEditor = new VDefaulterRuleListEditorPanel(ELTSystem.protocol().getFieldsMetaData());
      // setup data
      rulesEditor.setDefaulterRules(defaulterRules);
      // request focus asynchronously
      SwingUtilities.invokeLater(
            new Runnable()
            {
               // The focus request is queued on the event thread instead of running now, before
               // the editor is inside the dialog.
               public void run() { rulesEditor.requestFocus(); }
            });
      // create the dialog
      VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentDialog(this),
    		  "Rules", true, rulesEditor);
      // showModal blocks until the dialog closes and returns which button was used.
      int retCode = dialog.showModal();
      // Only return code OK takes the edited rules. Any other code keeps the previous rules
      // unchanged. The dialog is disposed in both cases.
      if (retCode==JOptionPane.OK_OPTION)
    	  defaulterRules = rulesEditor.getDefaulterRules(); 
      dialog.dispose();
   }

   /**
    * A message editor variant whose field buttons have text labels without icons, keyboard
    * mnemonics and narrow margins.
    */
   protected static class VCondensedFreeFormMessageEditorPanel extends ELTVFreeFormMessageEditorPanel
   {
      private static final long serialVersionUID = 1L;

      /**
       * Insets of 0 top and bottom and 10 left and right. They are shared by the rules button and
       * the three field buttons.
       */
      public static Insets createNarrowButtonInsets()
      {
         return new Insets(0, 10, 0, 10);
      }
      
      /**
       * The action properties are replaced before super.configureButtons is called, and the button
       * margins are set after it.
       */
      protected void configureButtons()
      {
         IActionProperties ap;

         // The existing properties are copied, so only the name, icon and mnemonic change and
         // everything else is kept.
         ap = new ActionProperties(getActionProvider().getAddFieldAction().getProperties());
         ap.setProperty("Name", "Add...");
         ap.setProperty("SmallIcon", null);
         ap.setProperty("MnemonicKey", KeyEvent.VK_A);
         getActionProvider().getAddFieldAction().setProperties(ap);
         
         ap = new ActionProperties(getActionProvider().getDeleteFieldAction().getProperties());
         ap.setProperty("Name", "Delete");
         ap.setProperty("SmallIcon", null);
         ap.setProperty("MnemonicKey", KeyEvent.VK_D);
         getActionProvider().getDeleteFieldAction().setProperties(ap);

         ap = new ActionProperties(getActionProvider().getClearFieldAction().getProperties());
         ap.setProperty("Name", "Clear");
         ap.setProperty("SmallIcon", null);
         ap.setProperty("MnemonicKey", KeyEvent.VK_C);
         getActionProvider().getClearFieldAction().setProperties(ap);
         
         super.configureButtons();

         addFieldButton_.setMargin(createNarrowButtonInsets());
         deleteButton_.setMargin(createNarrowButtonInsets());
         clearFieldButton_.setMargin(createNarrowButtonInsets());
      }
   }
}
