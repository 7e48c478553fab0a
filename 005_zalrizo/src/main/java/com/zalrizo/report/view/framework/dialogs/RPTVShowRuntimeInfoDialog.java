/*
 * Read-only dialog that shows a report's runtime info in a panel above a Close button, with its
 * size saved and restored under one fixed key.
 */
package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.view.util.RPTVRuntimeInfoPanel;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class RPTVShowRuntimeInfoDialog extends VDialog {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Shared by all instances, so every runtime info dialog restores the same saved size.
   */
  private static final String sizeKey = "RPTVShowRuntimeInfoDialog";
  
  private RPTVRuntimeInfoPanel runtimeInfoPanel;

  private JButton closeButton;

  public RPTVShowRuntimeInfoDialog(Frame owner, String title, 
      boolean modal) {
    super(owner, title, modal);
    prepare();
  }
  
  protected void prepare() {
    runtimeInfoPanel = createRuntimeInfoPanel();
    runtimeInfoPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    getContentPane().add(runtimeInfoPanel, BorderLayout.CENTER);
    closeButton = createCloseButton();
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(closeButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // Registers Close with the base dialog as its cancel button.
    setCancelButton(closeButton);
  }

  /**
   * Subclasses may return a different runtime info panel; prepare adds a border and places it in
   * the center.
   */
  protected RPTVRuntimeInfoPanel createRuntimeInfoPanel() {
    return new RPTVRuntimeInfoPanel();
  }  
  
  protected JButton createCloseButton() {
    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only hides the dialog, so it can be shown again after a new setRuntimeInfo call.
        setVisible(false);
      }
    });
    return closeButton;
  }
  
  public void setRuntimeInfo(IRPTReportRuntimeInfo runtimeInfo) {
    runtimeInfoPanel.setRuntimeInfo(runtimeInfo);
  }
  
  public void restoreSize() {
    restoreSize(sizeKey);
  }

  public void saveSize() {
    saveSize(sizeKey);
  }
  
}
