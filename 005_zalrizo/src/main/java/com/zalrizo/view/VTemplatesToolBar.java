/*
 * Builds a non-floating toolbar in two sections. The file section holds a label, a fixed-width
 * history combo, a Browse button and a separator. The templates section holds a label, an editable
 * combo and New, Save and Delete buttons. Getters expose the widgets so other code attaches their
 * behaviour. setFileBrowsing removes or re-inserts the file section at the front, and
 * isFileBrowsing infers its presence from the child count. Collapsed state and icon and label
 * visibility are saved to and restored from UserPreferences under keys built from a history name
 * the caller supplies.
 */
package com.zalrizo.view;

import com.zalrizo.util.UserPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * A toolbar to display file and assortment combos and other editing buttons.
 */
public class VTemplatesToolBar extends VToolBar
{
   private static final long  serialVersionUID = 1L;

   /**
    * Icons loaded at 16x16 in the constructor, before createComponents assigns them to the
    * buttons.
    */
   ImageIcon       newImage;

   ImageIcon       saveImage;

   ImageIcon       deleteImage;

   ImageIcon       browseImage;

   JLabel          introLabel;

   JLabel          fileIntroLabel;

   VComboBox       assortmentComboBox;

   VHistComboBox   fileField;

   VRiseButton     browseButton;

   VRiseButton     deleteButton;

   VRiseButton     saveButton;

   VRiseButton     newButton;

   private boolean enabled   = true;

   /**
    * Fallbacks that restoreSettings uses when a preference has not been stored; the three key
    * suffixes are appended to the history prefix.
    */
   private static boolean defaultCollapsed = false;
   private static boolean defaultIconsShown = true;
   private static boolean defaultTextLabelsShown = true;
   private static String collapsedKey = "is toolbar collapsed";
   private static String textLabelsKey = "are labels shown in toolbar";
   private static String iconsKey = "are icons shown in toolbar";


   /**
    * Constructor. It creates a toolbar with a file combo,
    * an assortment combo and some buttons.
    */
   public VTemplatesToolBar()
   {
      // Any failure while loading icons or building components is printed and swallowed, so the
      // toolbar can be left partly built with some getters returning null.
      try
      {
         // Icons are loaded first because createComponents passes these fields to setIcon.
         newImage = VUtilityFunctions.loadImageIcon(VTemplatesToolBar.class, "images/NewWizardReport.gif", 16, 16);
         saveImage = VUtilityFunctions.loadImageIcon(VTemplatesToolBar.class, "images/SaveWizardReport.gif", 16, 16);
         deleteImage = VUtilityFunctions.loadImageIcon(VTemplatesToolBar.class, "images/DeleteWizardReport.gif", 16, 16);
         browseImage = VUtilityFunctions.loadImageIcon(VTemplatesToolBar.class, "images/BrowseWizardReport.gif", 16, 16);
         createComponents();
         // These run after createComponents, so the buttons they affect already exist.
         showIcons(true);
         showTextLabels(true);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * This method only instantiates the visual beans and puts them on canvas.
    */
   private void createComponents() throws Exception
   {
      // Each widget is created through Beans.instantiate with this class's loader, which can
      // throw; that is why this method declares Exception.
      introLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
      assortmentComboBox = (VComboBox) Beans.instantiate(getClass().getClassLoader(), VComboBox.class.getName());

      fileIntroLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
      fileField = (VHistComboBox) Beans.instantiate(getClass().getClassLoader(), VHistComboBox.class.getName());
      browseButton = (VRiseButton) Beans.instantiate(getClass().getClassLoader(), VRiseButton.class.getName());
      deleteButton = (VRiseButton) Beans.instantiate(getClass().getClassLoader(), VRiseButton.class.getName());
      saveButton = (VRiseButton) Beans.instantiate(getClass().getClassLoader(), VRiseButton.class.getName());
      newButton = (VRiseButton) Beans.instantiate(getClass().getClassLoader(), VRiseButton.class.getName());

      browseButton.setIcon(browseImage);
      browseButton.setAlignmentY(0.5F);
      browseButton.setText("Browse");
      // The key code taken from this KeyStroke is just VK_B, so the mnemonic is the B key; Swing
      // triggers it with Alt, which matches the tooltip suffix.
      browseButton.setMnemonic(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.ALT_MASK).getKeyCode());
      browseButton.setToolTipText("Choose a template file" + " Alt+B");

      fileIntroLabel.setText("Template file: ");
      // Pins the file combo to 200 pixels wide at its natural height by giving it the same
      // preferred, minimum and maximum size.
      int hh = fileField.getPreferredSize().height;
      fileField.setPreferredSize(new Dimension(200, hh));
      fileField.setMaximumSize(new Dimension(200, hh));
      fileField.setMinimumSize(new Dimension(200, hh));
      fileField.setEditable(false);

      deleteButton.setIcon(deleteImage);
      deleteButton.setAlignmentY(0.5F);
      deleteButton.setText("Delete");
      deleteButton.setMnemonic(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK).getKeyCode());
      deleteButton.setToolTipText("Delete chosen template" + " Alt+D");

      saveButton.setIcon(saveImage);
      saveButton.setAlignmentY(0.5F);
      saveButton.setText("Save");
      saveButton.setMnemonic(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK).getKeyCode());
      saveButton.setToolTipText("Save chosen template" + " Alt+S");

      newButton.setIcon(newImage);
      newButton.setAlignmentY(0.5F);
      newButton.setText("New");
      newButton.setMnemonic(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK).getKeyCode());
      newButton.setToolTipText("Create a new template" + " Alt+N");

      this.setFloatable(false);

      introLabel.setText("Templates: ");
      assortmentComboBox.setEditable(true);
      assortmentComboBox.setPreferredSize(new Dimension(120, 24));

      // This add order gives nine children: four for the file section (label, combo, Browse,
      // separator) and then five for templates; isFileBrowsing and setFileBrowsing depend on this
      // layout.
      add(fileIntroLabel, null);
      add(fileField, null);
      add(browseButton, null);
      addSeparator();

      add(introLabel, null);
      add(assortmentComboBox, null);
      add(newButton, null);
      add(saveButton, null);
      add(deleteButton, null);

      // Ties the label to the templates combo, so the label's mnemonic and accessibility refer to
      // it.
      introLabel.setLabelFor(assortmentComboBox);

   }

   /**
    * Removes all assortments and resets the fileField.
    */
   public void clearAll()
   {
      // The file combo only loses its selection and keeps its items, while the templates combo
      // loses all of its items.
      fileField.setSelectedItem(null);
      assortmentComboBox.removeAllItems();
   }

   public VHistComboBox getFileField()
   {
      return fileField;
   }

   public VComboBox getAssortmentComboBox()
   {
      return assortmentComboBox;
   }

   public VRiseButton getDeleteButton()
   {
      return deleteButton;
   }

   public VRiseButton getNewButton()
   {
      return newButton;
   }

   public VRiseButton getSaveButton()
   {
      return saveButton;
   }

   public VRiseButton getBrowseButton()
   {
      return browseButton;
   }

   public JLabel getIntroLabel()
   {
      return introLabel;
   }

   public void setToolBarEnabled(boolean value)
   {
      assortmentComboBox.setEnabled(value);
      fileField.setEnabled(value);
      browseButton.setEnabled(value);
      deleteButton.setEnabled(value);
      saveButton.setEnabled(value);
      newButton.setEnabled(value);

      if (value)
      {
         // The editable combo's editor is tinted white when enabled and light gray when disabled.
         assortmentComboBox.getEditor().getEditorComponent()
               .setBackground(Color.white);
      }
      else
      {
         assortmentComboBox.getEditor().getEditorComponent()
               .setBackground(Color.lightGray);
      }
   }

   public void setFileBrowsing(boolean isFileBrowsing)
   {
      // Acts only on a change, so repeated calls with the same value do not add or remove
      // components twice.
      if (isFileBrowsing != isFileBrowsing())
      {
         if (isFileBrowsing)
         {
            // Each insert goes to index 0, so adding in reverse order leaves the label, combo,
            // Browse and a new separator at the front in that order.
            add(new VSeparator(), 0);
            add(browseButton, 0);
            add(fileField, 0);
            add(fileIntroLabel, 0);
         }
         else
         {
            remove(fileIntroLabel);
            remove(fileField);
            remove(browseButton);
            // Once the three named components are removed, the file-section separator has moved to
            // index 0.
            remove(0);
         }
      }
   }

   public boolean isFileBrowsing()
   {
      // Nine children means the file section is present; with it removed the count is five, so
      // this test holds only while the toolbar has no other children.
      return getComponentCount() == 9;
   }

   public void saveSettings(String history)
   {
      String historyKey;
      UserPreferences prefs = UserPreferences.getInstance();

      // Keys are this prefix plus a fixed suffix; for example, history "report" gives
      // "Option_history_reportis toolbar collapsed".
      historyKey = "Option_history" + "_" + history;

      prefs.putBoolean(historyKey + collapsedKey, this.getCollapsed());
      // iconShowed_ and textShowed_ are inherited and hold the current visibility.
      prefs.putBoolean(historyKey + iconsKey, this.iconShowed_);
      prefs.putBoolean(historyKey + textLabelsKey, this.textShowed_);
   }

   public void restoreSettings(String history)
   {
      String historyKey;

      boolean isCollapsed = defaultCollapsed;
      boolean areIconsShown = defaultIconsShown;
      boolean areLabelsShown = defaultTextLabelsShown;
      UserPreferences prefs = UserPreferences.getInstance();

      historyKey = "Option_history" + "_" + history;

      // Each stored value falls back to its static default when absent, so a new history name
      // yields an expanded toolbar with icons and labels shown.
      isCollapsed = prefs.getBoolean(historyKey + collapsedKey, isCollapsed);
      areIconsShown = prefs.getBoolean(historyKey + iconsKey, areIconsShown);
      areLabelsShown = prefs.getBoolean(historyKey + textLabelsKey, areLabelsShown);

      setCollapsed(isCollapsed);
      showTextLabels(areLabelsShown);
      showIcons(areIconsShown);
   }

}
