/*
 * Modal dialog that lists the given windows and lets the user bring one of them to the front. The
 * constructor builds the components in jbInit, wires the default and cancel buttons, then fills
 * the list through prepareList and updateWindowList. Those wrap each window in a WindowContainer,
 * and the container's title is what the list shows. Activate disposes the dialog and then raises
 * the selected window; Close disposes it and then raises the parent window, if one was given.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog providing list of windows for easy navigation thought them.
 * 
 *
 */
public class VWindowListDialog extends VDialog {

   private static final long serialVersionUID = 1L;
   EmptyBorder mainBorder = new EmptyBorder(5,5,5,5);
   JPanel mainPanel = new JPanel();
   BorderLayout mainBorderLayout = new BorderLayout();
   JPanel outerButtonPanel;
   JPanel buttonPanel;
   GridLayout buttonPanelGridLayout;
   JButton activateButton;
   JButton closeButton;
   JScrollPane listScrollPane;
   VList windowList;
   /**
    * Read by updateWindowList, which takes its length, so it must not be null.
    */
   private Window[] windows;
   private Window parentWindow;

   /**
    * Creates modal dialog providing window list navigation.
    *
    * @param windows list of the windows to navigate.
    * @param _parent parent window needed to bring back focus from modal dialog
    * ((can be null)).
    */
   public VWindowListDialog(Window[] windows, Window _parent) {
      // No owner frame is passed and the dialog is modal, so focus is handed back through
      // parentWindow when the dialog closes.
      super((Frame)null, "Windows", true);
      this.windows = windows;
      parentWindow = _parent;
      // Order matters: jbInit creates the buttons and the list, so the default button, the cancel
      // button and the list data can only be set afterwards. Any exception is printed and not
      // rethrown, so construction still completes.
      try {
         jbInit();
         setDefaultButton(activateButton);
         setCancelButton(closeButton);
         prepareList();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Prepares list models and attach listeners.
    */
   protected void prepareList() {
      updateWindowList();
      windowList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Preselects the first entry so that Activate targets the first window right away.
      windowList.setSelectedIndex(0);
      windowList.addListSelectionListener(new ListSelectionListener() {

         public void valueChanged(ListSelectionEvent e) {
            boolean enabled = e.getFirstIndex() >= 0;
            activateButton.setEnabled(enabled);
         }
      });
   }

   /**
    * Prepares internal container list for window list.
    */
   protected void updateWindowList() {
      int len = windows.length;
      WindowContainer[] windowList = new WindowContainer[len];
      for (int i = 0; i < len; i++) {
         // Labels are numbered from 1, and only Frame titles are shown; e.g. a Frame titled
         // "Report" at index 0 becomes "1. Report", while a plain Window at index 1 becomes "2. ".
         windowList[i] = new WindowContainer(windows[i], (i + 1 + ". " +
               ((windows[i] instanceof Frame) ?
               ((Frame)windows[i]).getTitle() :
               "")));
      }
      // Replaces the whole list content; the list renders each entry through
      // WindowContainer.toString.
      this.windowList.setListData(windowList);
   }

   /**
    * Initializes dialog.
    *
    * @throws Exception if a component can't be instantiated.
    */
   void jbInit() throws Exception {
      // Each component is created by class name through Beans.instantiate with this class's
      // loader. A failure throws and ends jbInit, and the constructor catches it.
      outerButtonPanel = (JPanel) java.beans.Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
      buttonPanel = (JPanel) java.beans.Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
      buttonPanelGridLayout = (GridLayout) java.beans.Beans.instantiate(getClass().getClassLoader(), "java.awt.GridLayout");
      activateButton = (JButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "javax.swing.JButton");
      closeButton = (JButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "javax.swing.JButton");
      listScrollPane = (JScrollPane) java.beans.Beans.instantiate(getClass().getClassLoader(), "javax.swing.JScrollPane");
      windowList = (VList) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.zalrizo.view.VList");
      mainPanel.setLayout(mainBorderLayout);
      buttonPanel.setLayout(buttonPanelGridLayout);
      mainBorderLayout.setHgap(5);
      mainPanel.setBorder(mainBorder);
      // The grid has one column of three rows with 5 px gaps, but only two buttons are added, so
      // the bottom cell stays empty.
      buttonPanelGridLayout.setColumns(1);
      buttonPanelGridLayout.setRows(3);
      buttonPanelGridLayout.setVgap(5);
      activateButton.setText("Activate");
      activateButton.addActionListener(new java.awt.event.ActionListener() {

         public void actionPerformed(ActionEvent e) {
            activateButton_actionPerformed(e);
         }
      });
      closeButton.setText("Close");
      closeButton.addActionListener(new java.awt.event.ActionListener() {

         public void actionPerformed(ActionEvent e) {
            closeButton_actionPerformed(e);
         }
      });
      getContentPane().add(mainPanel);
      // The buttons sit in the east area inside an extra panel, and the list fills the centre
      // inside the scroll pane.
      mainPanel.add(outerButtonPanel, BorderLayout.EAST);
      outerButtonPanel.add(buttonPanel, null);
      buttonPanel.add(activateButton, null);
      buttonPanel.add(closeButton, null);
      mainPanel.add(listScrollPane, BorderLayout.CENTER);
      listScrollPane.getViewport().add(windowList, null);
   }

   @Override
   protected void makeDefaultSize() {
      // Pads the packed size: a preferred size of 300 by 200 gives 350 by 210.
      Dimension size = getPreferredSize();
      setSize(size.width + 50, size.height + 10);
   }

   void activateButton_actionPerformed(ActionEvent e) {
      // Nothing happens if no entry is selected. The dialog is disposed before the window is
      // raised, so the modal dialog is gone when the target comes to the front.
      WindowContainer selCont = (WindowContainer)windowList.getSelectedValue();
      if (selCont != null) {
         dispose();
         selCont.activate();
      }
   }

   void closeButton_actionPerformed(ActionEvent e) {
      // Disposes first, then raises the parent so focus returns to it; with a null parent only the
      // dialog closes.
      dispose();
      if (parentWindow != null) {
         parentWindow.toFront();
      }
   }

   /**
    * Container for window and its representation.
    */
   protected static class WindowContainer {

      /**
       * Pairs a window with its numbered list label.
       */
      private Window window;
      private String title;

      WindowContainer(Window w, String t) {
         window = w;
         title = t;
      }

      /**
       * Activates window represented by this container.
       */
      public void activate() {
         // A VSDIFrame uses its own activate; any other window is only brought to the front with
         // toFront.
         if (window instanceof VSDIFrame) {
            ((VSDIFrame)window).activate();
         } else {
            window.toFront();
         }
      }

      /**
       * Retrieves string representation of the window.
       *
       * @return string to be used in windows list dialog.
       */
      @Override
      public String toString() {
         // The list shows this string, so it is the numbered label built in updateWindowList.
         return title;
      }
   }
}
