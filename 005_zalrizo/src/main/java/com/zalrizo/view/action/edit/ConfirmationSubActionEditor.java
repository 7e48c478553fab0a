/*
 * Edits a confirmation sub-action spec as a panel, with a message editor on the first row and an
 * icon path editor on the second. The message editor comes from the spec's handler. setActionSpec
 * must run before getActionSpec, because the handler and its text component come from the spec.
 * getActionSpec then builds a new spec from the handler's text and the icon path and reattaches
 * the same handler.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ConfirmationSubAction;
import com.zalrizo.view.action.ConfirmationSubActionSpec;
import com.zalrizo.view.action.IconEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfirmationSubActionEditor extends JPanel implements IActionSpecEditor<ConfirmationSubActionSpec>
{
   private static final long serialVersionUID = -4841656800535387143L;
   private IconEditor iconEditor;
   private JPanel messagePanel;
   private JComponent textEditorComponent;
   private ConfirmationSubAction.IActionHandler handler;

   /**
    * The layout is built once, at construction.
    */
   ConfirmationSubActionEditor()
   {
      this.prepare();
   }

   void prepare()
   {
      this.setLayout(new GridBagLayout());

      this.iconEditor = new IconEditor(this);
      this.messagePanel = new JPanel(new BorderLayout());

      this.add (
            new JLabel("Message:"),
            new GridBagConstraints(
               0, 0, 1, 1, 0d, 0d,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // The message panel spans three columns and takes all extra width; its content is added
      // later by setActionSpec.
      this.add(
            this.messagePanel,
            new GridBagConstraints(
               1, 0, 3, 1, 1d, 0d,
               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      this.add (
            new JLabel("Icon:"),
            new GridBagConstraints(
               0, 1, 1, 1, 0d, 0d,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      this.add(
            this.iconEditor,
            new GridBagConstraints(
               1, 1, 1, 1, 0d, 0d,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
   }

   public Class<ConfirmationSubActionSpec> getActionSpecClass()
   {
      return ConfirmationSubActionSpec.class;
   }

   public Component getEditorComponent() {
      return this;
   }

   public void setActionSpec(ConfirmationSubActionSpec actionSpec)
   {
      this.handler = actionSpec.getHandler();
      this.textEditorComponent = this.handler.getTextEditorComp();
      // The handler supplies the component placed in the panel center, and later reads the message
      // text back from it.
      this.messagePanel.add(this.textEditorComponent, BorderLayout.CENTER);
      this.iconEditor.setIconPath(actionSpec.getIconUrl());
   }

   public ConfirmationSubActionSpec getActionSpec()
   {
      ConfirmationSubActionSpec actionSpec =
         new ConfirmationSubActionSpec(this.handler.getText(this.textEditorComponent), this.iconEditor.getIconPath());
      actionSpec.setHandler(this.handler);
      return actionSpec;
   }

   /**
    * Performs no checks, so any message and icon are accepted.
    */
   public void checkEditorData() throws ActionConfigurationException
   {
   }
}
