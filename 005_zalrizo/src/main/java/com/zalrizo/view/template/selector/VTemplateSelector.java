/*
 * A Swing panel that lets the user pick a resource file and a template inside it, and edit the
 * defaulting rules stored in that template. A change of resource name in the file panel goes to
 * applyData, which loads the template identifiers of the type from getTemplateType into the combo
 * box. The "..." button validates the choice, loads the template's rules into a modal
 * IncludedRulesEditor and then applies the resource and id again, which may have changed. On OK
 * the dialog saves the edited rules through saveTemplateRules. init must run before the methods
 * that touch the components. User variables in resource names are resolved before each lookup,
 * while the unresolved name is the one shown and kept.
 */
package com.zalrizo.view.template.selector;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.IRulesContainerXmlConverter;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.TemplateInfo;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.util.template.common.SimpleXmlTemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.VDefaulterRuleListEditorPanel;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VTemplateSelector extends JPanel implements IVValidateable
{
   private static final long serialVersionUID = 1L;
   private TemplateFilePanel resourceSelector;
   private VComboBox templateComboBox;
   private JButton showDialogButton;
   private JLabel nameLabel;
   /**
    * The editor built by the latest press of the "..." button. It is null until the first press
    * and replaced on every press.
    */
   private IncludedRulesEditor includedRulesEditor;
   /**
    * Optional. When set, its field metadata goes to the rule list editor that each new dialog
    * builds; otherwise that editor gets null metadata.
    */
   private IFieldActionEditorParameters parameters;
   
   /**
    * Builds the components and wires their listeners. Call it once before the selector is used,
    * since every component field is null until then.
    */
   public void init()
   {
      templateComboBox = new VComboBox();
      templateComboBox.setNullSelectionAllowed(false);
      showDialogButton = new JButton("...");
      
      // createFilePanel is declared to return VTemplateFilePanel, but this cast needs a
      // TemplateFilePanel, so an override returning another panel type fails here with
      // ClassCastException.
      resourceSelector = (TemplateFilePanel) createFilePanel();
      nameLabel = new JLabel(TEMPLATE_NAME_LABEL);
      // Gives the file label the width of the "Template name:" label so the two rows line up.
      resourceSelector.setLabelSize(nameLabel.getPreferredSize());
        
      // The button stays disabled until a template id is selected. The listener below and
      // setTemplateId keep it in step with the combo selection.
      showDialogButton.setEnabled(false);
      templateComboBox.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            showDialogButton.setEnabled(((VComboBox)ae.getSource()).getSelectedItem() != null);
         }
      });

      // Makes the button a square whose side equals the combo box height. Minimum, preferred and
      // maximum sizes are all set so layouts cannot stretch it.
      int side = templateComboBox.getPreferredSize().height;
      Dimension btnSize = new Dimension(side, side);
      showDialogButton.setPreferredSize(btnSize);
      showDialogButton.setMaximumSize(btnSize);
      showDialogButton.setMinimumSize(btnSize);

      showDialogButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            // isValidData shows its own error dialog, so a failed check just ends the handler.
            if (!isValidData())
            {
               return;
            }
            includedRulesEditor =
                createIncludedRulesEditor(VUtilityFunctions.getParentDialog((Component) ae.getSource()));

            // The name as typed is kept for display and for applyData; only the lookup below uses
            // the resolved form.
            String tempFileName = getResourceName();

            // loadTemplateRules returns null on failure, and a conversion failure also clears the
            // combo selection.
            includedRulesEditor.setDefaulterRules(loadTemplateRules(
                VUtilityFunctions.getParentDialog(VTemplateSelector.this),
                AbstractDefaulterIncludeAction.resolveUserVariables(tempFileName),
                getTemplateId()));

            // Read again after loading because a CannotConvertTemplateException inside
            // loadTemplateRules calls setTemplateId(null). Stopping here keeps setTemplateInfo
            // from calling toString on null.
            Object includedTmpId = getTemplateId();
            if (includedTmpId == null)
            {
               return;
            }
            includedRulesEditor.setTemplateInfo(tempFileName, includedTmpId);

            // On OK the dialog has already saved the rules, and its fields may hold a new resource
            // and id if the user accepted a replacement in wholeListSaved. On cancel the original
            // values are reused.
            if (includedRulesEditor.showModal() == JOptionPane.OK_OPTION)
            {
               tempFileName = includedRulesEditor.getTemplateResourceName();
               includedTmpId = includedRulesEditor.getTemplateId();
            }
            
            // Runs on both outcomes, so the id list is reloaded from the resource even after
            // cancel.
            applyData(tempFileName, includedTmpId);
         }
      });

   }

   public void setResourceSelectorLabelSize(Dimension size)
   {
      resourceSelector.setLabelSize(size);
   }
   
   public JLabel getNameLabel()
   {
      return nameLabel;
   }

   public IFieldActionEditorParameters getParameters()
   {
      return parameters;
   }

   public IncludedRulesEditor getIncludedRulesEditor()
   {
      return includedRulesEditor;
   }

   /**
    * Loads the template of this selector's type with the given id from the given file and converts
    * its XML into a rules container. For each caught failure it shows an error and returns null; a
    * conversion failure also clears the selected id. The cast expects TemplateUtil to return a
    * SimpleXmlTemplate.
    */
   protected IDefaulterRulesContainer loadTemplateRules(Window parent, String fileName, Object id)
   {
      IDefaulterRulesContainer rulesContainer = null;
      try
      {
         SimpleXmlTemplate template = (SimpleXmlTemplate) TemplateUtil.loadTemplate(fileName, id, getTemplateType());
         XMLData xmlData = template.getData();
         
         rulesContainer = getTemplateXmlConverter().convertFromXMLData(xmlData);
      }
      catch (DefaulterException e)
      {
         showError(parent, e.getMessage());
      }
      catch (BadResourceException e)
      {
         showError(parent, e.getMessage());
      }
      catch (CannotConvertTemplateException e)
      {
         showError(parent, e.getMessage());
         setTemplateId(null);
      }
      
      return rulesContainer;
   }
   
   public void setParameters(IFieldActionEditorParameters parameters)
   {
      this.parameters = parameters;
   }

   /**
    * Checks in this order: a non-empty trimmed file name, a selected id, a non-blank id, an
    * existing resolved resource, loadable template infos, and an info whose identifier equals the
    * id. The first three failures skip the later checks. Any error left at the end is shown in one
    * dialog and false is returned. Example: "rules.xml" exists and holds ids "A" and "B" while "C"
    * is selected, which gives the "absent" message.
    */
   public boolean isValidData()
   {
      String currentError = null;
      
      String fileName = getResourceName();
      Object id = getTemplateId();
      if (fileName.length() == 0)
      {
         currentError = "Template file name cannot be empty.";
      }
      else if (id == null)
      {
         currentError = "A template must be selected in the list.";
      }
      else if (id.toString().trim().length() == 0)
      {
         currentError = "Template ID cannot be empty.";
      }
      else
      {
         boolean resourceExists = false;
         String resolvedFileName = AbstractDefaulterIncludeAction.resolveUserVariables(fileName);
         
         try
         {
            resourceExists = ResourceLoader.doesResourceExist(resolvedFileName);
         }
         catch(ResourceLoaderException e)
         {
            currentError = "Failed to locate resource '" + resolvedFileName + "': " + e.getMessage();
         }
         
         // If loading the infos fails, templateInfos stays null, so the search is skipped and the
         // load error is the one reported.
         TemplateInfo[] templateInfos = null;
         
         if (resourceExists)
         {
            try
            {
               templateInfos = TemplateUtil.loadTemplateInfos(resolvedFileName, getTemplateType());
            }
            catch(BadResourceException e)
            {
               currentError = "Failed to load templates of type '"+getTemplateType()+"' from '" + resolvedFileName + "': " + e.getMessage();
            }
            
            int foundInfo = -1;
            
            if (id != null && templateInfos != null)
            {
               for (int j = 0; j < templateInfos.length; j++)
               {
                  // Matching uses equals, so the selected object must equal the stored identifier,
                  // not just print the same text.
                  if (id.equals(templateInfos[j].getTemplateIdentifier()))
                  {
                     foundInfo = j;
                     break;
                  }
               }

               if (foundInfo < 0)
               {
                  currentError = "Template '" + id + "' of type '"+getTemplateType()+"' is absent in the resource '"
                               + resolvedFileName + "'.";
               }
            }
         }
         else
         {
            currentError = "Resource "+resolvedFileName+" does not exist";
         }
      }

      if (currentError != null)
      {
         showError(VUtilityFunctions.getParentDialog(this), currentError);
         return false;
      }
      
      return true;
   }

   /**
    * Creates the file panel and names its history list per template type, e.g.
    * "include_rule_template_file_name_DefaulterRules" for the default type, so selectors of
    * different types keep separate histories.
    */
   protected VTemplateFilePanel createFilePanel()
   {
      VTemplateFilePanel filePanel = new TemplateFilePanel();
      if (filePanel.getFileField() instanceof VHistComboBox)
      {
         ((VHistComboBox) filePanel.getFileField()).setHistoryName(
             HISTORY_KEY + getTemplateType());
      }

      filePanel.addPropertyChangeListener("resourceName", new PropertyChangeListener()
      {
         public void propertyChange(PropertyChangeEvent evt)
         {
            Object newVal = evt.getNewValue();
            // Changes are forwarded when the new name differs from the old one, and always when it
            // is null; an unchanged non-null name does not reload the list.
            if (newVal == null || !newVal.equals(evt.getOldValue()))
            {
               onResourceNameChanged(evt.getNewValue());
            }
         }
      });

      return filePanel;
   }

   public JButton getShowDialogButton()
   {
      return showDialogButton;
   }

   /**
    * Trimmed, so a name of only spaces counts as empty in isValidData.
    */
   public String getResourceName()
   {
      return resourceSelector.getResourceName().trim();
   }

   public Object getTemplateId()
   {
      return templateComboBox.getSelectedItem();
   }

   public VTemplateFilePanel getResourceSelector()
   {
      return resourceSelector;
   }

   public VComboBox getTemplateComboBox()
   {
      return templateComboBox;
   }

   /**
    * Empties both the file selection and the list of template ids.
    */
   public void clear()
   {
      resourceSelector.getFileField().setSelectedItem(null);
      templateComboBox.removeAllItems();
   }

   /**
    * Passes on the id selected before the change, so the selection survives when the new resource
    * still lists it; applyData drops it if the resource does not exist.
    */
   public void onResourceNameChanged(Object resourceName)
   {
      applyData((String)resourceName, getTemplateId());
   }

   /**
    * Rebuilds the id list for a resource. It resolves user variables, loads the template infos
    * when the resolved resource exists, fills a new combo model with their identifiers and selects
    * includedTmpId. A missing resource clears the id and leaves the list empty. A load failure is
    * only logged at debug level and also leaves the list empty. The file panel keeps the
    * unresolved name.
    */
   public void applyData(String resourceName, Object includedTmpId)
   {
      String resolvedResourceName = AbstractDefaulterIncludeAction.resolveUserVariables(resourceName);
      
      TemplateInfo[] templateInfos = null;
      
      if (checkResourceName(resolvedResourceName))
      {
         try
         {
            templateInfos = TemplateUtil.loadTemplateInfos(resolvedResourceName, getTemplateType());
         }
         catch(BadResourceException e)
         {
            GlobalSystem.getLogFacility().debug().write(
                "Failed to load templates '" + getTemplateType() + "' from '" + resolvedResourceName + "': " + e.getMessage());
         }
      }
      else
      {
         includedTmpId = null;
      }
      
      resourceSelector.setTemplateResource(resourceName);
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      
      if (templateInfos != null)
      {
         for (int j = 0; j < templateInfos.length; j++)
         {
            model.addElement(templateInfos[j].getTemplateIdentifier());
         }
      }
      
      templateComboBox.setModel(model);
      
      setTemplateId(includedTmpId);
   }
   
   /**
    * True only for a non-null name that ResourceLoader reports as existing. Lookup errors are
    * logged at debug level and count as absent. Expects a name already resolved.
    */
   public boolean checkResourceName(String resourceName)
   {
      boolean resourceExists = false;
      
      if (resourceName != null)
      {
         try
         {
            resourceExists = ResourceLoader.doesResourceExist(resourceName);
         }
         catch(ResourceLoaderException e)
         {
            GlobalSystem.getLogFacility().debug().write(
                "Failed to locate resource '" + resourceName + "': " + e.getMessage());
         }
      }

      return resourceExists;
   }

   /**
    * The button state follows what the combo actually selected after the call, so a null id
    * disables it.
    */
   public void setTemplateId(Object id)
   {
      templateComboBox.setSelectedItem(id);
      showDialogButton.setEnabled(templateComboBox.getSelectedItem() != null);
   }

   /**
    * Override to choose another template type. It drives loading, saving, the XML root name and
    * the history key.
    */
   protected Object getTemplateType()
   {
      return "DefaulterRules";
   }

   protected IncludedRulesEditor createIncludedRulesEditor(Dialog parent)
   {
      return new IncludedRulesEditor(parent, "Included Action - Defaulting Rules", this);
   }

   /**
    * Converts the rules into XML whose root is named after the template type, wraps it with the
    * given id in a SimpleXmlTemplate and saves it to the given file. When saving fails it shows an
    * error and returns false. Callers pass a file name already resolved.
    */
   public boolean saveTemplateRules(Window parent, IDefaulterRulesContainer rulesContainer, String currentFileName,
                                    Object currentTemplateId)
   {
      boolean ok = true;

      XMLData currentXmlData = XMLData.newInstance(getTemplateType().toString());
      getTemplateXmlConverter().convertToXMLData(rulesContainer, currentXmlData);
      
      SimpleXmlTemplate currentTemplate = new SimpleXmlTemplate(getTemplateType(), currentTemplateId, currentXmlData);
      
      try
      {
         TemplateUtil.saveTemplate(currentFileName, currentTemplate);
      }
      catch (BadResourceException e)
      {
         ok = false;
         showError(parent, e.getMessage());
      }
      catch (CannotConvertTemplateException e)
      {
         ok = false;
         showError(parent, e.getMessage());
      }

      return ok;
   }

   protected void showError(Window parent, String message)
   {
      JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
   }

   /**
    * The same converter serves loadTemplateRules and saveTemplateRules; override to change the XML
    * mapping for both.
    */
   protected IRulesContainerXmlConverter getTemplateXmlConverter()
   {
      return XMLDefaulterRulesContainerConverter.getSharedInstance();
   }

   /**
    * File panel whose history list admits only names that resolve to an existing resource. It is
    * an inner class so it can call checkResourceName on the enclosing selector.
    */
   public class TemplateFilePanel extends VTemplateFilePanel
   {
      private static final long serialVersionUID = 1L;

      protected VComboBox createFileBox()
      {
         return new VHistComboBox()
         {
            private static final long serialVersionUID = 1L;

            protected boolean allowItemInHistory(Object value)
            {
               return checkResourceName(AbstractDefaulterIncludeAction.resolveUserVariables((String) value));
            }
         };
      }
      
      /**
       * Sets both preferred and minimum size so the label keeps the aligned width when space is
       * short.
       */
      public void setLabelSize(Dimension size)
      {
         templateFileLabel.setPreferredSize(size);
         templateFileLabel.setMinimumSize(size);
      }
   }
   
   protected static final String TEMPLATE_NAME_LABEL = "Template name:";
   protected static final String HISTORY_KEY = "include_rule_template_file_name_";

   /**
    * Modal dialog that shows the chosen template's id and file read-only above an editor of its
    * rules. On OK it saves through the owning selector.
    */
   public static class IncludedRulesEditor extends VAbstractOKCancelContainerDialog
   {
      private static final long serialVersionUID = 1L;

      VDefaulterRuleListEditorPanel mainEditor_;

      JTextField templateFileField_;
      JTextField templateIdField_;

      /**
       * The owning selector. It supplies the parameters for field metadata, the save operation and
       * the resource name compared in wholeListSaved.
       */
      VTemplateSelector selector_;

      public IncludedRulesEditor(Dialog parent, String title, VTemplateSelector selector)
      {
         // The true argument makes the dialog modal, so showModal blocks until the dialog closes.
         super(parent, title, true);
         // Must be set before buildLayout, which reads selector_.parameters.
         selector_ = selector;
         buildLayout();
      }

      public void setDefaulterRules(IDefaulterRulesContainer rulesContainer)
      {
         mainEditor_.setDefaulterRules(rulesContainer);
      }

      public IDefaulterRulesContainer getDefaulterRules()
      {
         return mainEditor_.getDefaulterRules();
      }

      /**
       * id must be non-null, because its toString is what the field shows.
       */
      public void setTemplateInfo(String resourceName, Object id)
      {
         templateIdField_.setText(id.toString());
         templateFileField_.setText(resourceName);
      }

      public String getTemplateResourceName()
      {
         return templateFileField_.getText();
      }

      /**
       * Returns the field text, so after OK the id handed back is a String, whatever type the
       * original identifier had.
       */
      public Object getTemplateId()
      {
         return templateIdField_.getText();
      }

      /**
       * Called after the whole rule list was saved as a template. If the saved id or resource
       * differs from the current reference, it asks whether to point the reference at the saved
       * one. The resource is compared with the selector's current name, not with this dialog's
       * file field.
       */
      public void wholeListSaved(String resourceRef, Object tmplId)
      {
         if (!(getTemplateId().equals(tmplId) && selector_.getResourceName().equals(resourceRef)))
         {
            if (JOptionPane.showConfirmDialog(
                this,
                "Replace edited template reference with new name/resource?",
                "Confirm", JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION)
            {
               setTemplateInfo(resourceRef, tmplId);
            }
         }
      }

      /**
       * Rule list editor that reports whole-list saves to this dialog. The flag holds
       * isWholeRuleSaved as seen at the consumer's latest get or set of a template. The
       * sub-template selector reads it when it records a recent entry.
       */
      protected VDefaulterRuleListEditorPanel createRuleListEditor(IFieldsMetaData fieldsMetaData)
      {
         // Kept because the anonymous selector below needs the dialog, and inside it this refers
         // to the panel.
         final IncludedRulesEditor rulesEditor = this;
         return new VDefaulterRuleListEditorPanel(fieldsMetaData)
         {
            private static final long serialVersionUID = 1L;

            boolean wholeRuleOperationApplied_;

            protected ITemplateConsumer createSubTemplateConsumer()
            {
               return new SubRuleTemplateConsumer()
               {
                  public void setTemplate(ITemplate template)
                      throws CannotConsumeTemplateException
                  {
                     wholeRuleOperationApplied_ = isWholeRuleSaved();
                     super.setTemplate(template);
                  }

                  public ITemplate getTemplate(Object editVal)
                  {
                     wholeRuleOperationApplied_ = isWholeRuleSaved();
                     return super.getTemplate(editVal);
                  }
               };
            }

            protected ITemplateSelector createSubTemplateSelector()
            {
               return new DefaulterTemplateSelector("SubRuleTemplateSelectorId", this)
               {
                  private static final long serialVersionUID = 1L;

                  // Calls wholeListSaved with the entry's resource and id before recording the
                  // entry, but only when the flag is set.
                  protected void putRecentItem(RecentListEntry entry)
                  {
                     if (wholeRuleOperationApplied_)
                     {
                        rulesEditor.wholeListSaved(entry.getResourceName(), entry.getTemplateId());
                     }
                     super.putRecentItem(entry);
                  }
               };
            }
         };
      }

      protected boolean isValidData()
      {
         return mainEditor_.isValidData();
      }

      /**
       * Saves to the resolved file name. The base OK handling runs only when saving succeeds;
       * otherwise it is skipped after the error is shown.
       */
      protected void doWhenOK()
      {
         if (selector_.saveTemplateRules(this, getDefaulterRules(),
                 AbstractDefaulterIncludeAction.resolveUserVariables(getTemplateResourceName()), getTemplateId()))
         {
            super.doWhenOK();
         }
      }

      /**
       * BorderLayout with 5 pixel gaps; buildLayout adds the header to the north and the rules
       * editor to the centre.
       */
      protected Component createContentComponent()
      {
         return new JPanel(new BorderLayout(5, 5));
      }

      /**
       * Header grid: row 0 has the name label and id field, row 1 has the file label and file
       * field, and only the file field fills horizontally.
       */
      private void buildLayout()
      {
         templateFileField_ = new JTextField();
         templateFileField_.setEditable(false);

         templateIdField_ = new JTextField();
         templateIdField_.setEditable(false);
         templateIdField_.setColumns(30);

         JPanel northPanel = new JPanel(new GridBagLayout());
         northPanel.setBorder(
             BorderFactory.createCompoundBorder(
                 new VEtchedBorder(VEtchedBorder.LOWERED, VEtchedBorder.DRAW_BOTTOM),
                 BorderFactory.createEmptyBorder(5, 5, 5, 5)
             ));

         northPanel.add(new JLabel(TEMPLATE_NAME_LABEL),
             new GridBagConstraints(0, 0, 1, 1, 0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         northPanel.add(templateIdField_,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

         northPanel.add(new JLabel("Template file:"),
             new GridBagConstraints(0, 1, 1, 1, 0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
         northPanel.add(templateFileField_,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

         // Stays null when the selector has no parameters, and the rule editor receives null
         // metadata.
         IFieldsMetaData fieldsMetaData = null;

         if (selector_.parameters != null)
         {
            fieldsMetaData = selector_.parameters.getFieldsMetaData();
         }

         // Built after the header and placed in the centre of the content component.
         mainEditor_ = createRuleListEditor(fieldsMetaData);

         ((Container) getContentComponent()).add(northPanel, BorderLayout.NORTH);
         ((Container) getContentComponent()).add(mainEditor_, BorderLayout.CENTER);

      }
   }
}
