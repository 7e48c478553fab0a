/*
 * Shows totals for an array of messages in a dialog. The constructor builds a totals panel over
 * those messages and a Close button, then prepare() places the panel in the centre and the button
 * in a centred row at the bottom. Pressing Close records CANCEL as the result and hides the
 * dialog.
 */
package com.zalrizo.eltrader.view.engine.tools.totals;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ELTVTotalsAlgorithmDialog extends VDialog {
  private static final long serialVersionUID = 1L;

  JButton closeButton_;
  ELTVTotalsAlgorithmPanel algorithmPanel_;

  public ELTVTotalsAlgorithmDialog(Frame frame, String title, boolean modal, ELTMessage[] message) {
    super(frame, title, modal);
    algorithmPanel_ = new ELTVTotalsAlgorithmPanel(frame, message);
    closeButton_ = new JButton("Close");
    // prepare() must run last because it lays out the two components created just above.
    prepare();
  }

  protected void prepare() {
    JPanel container     = new JPanel();
    JPanel buttonPanel_    = new JPanel();
    container.setLayout(new BorderLayout());
    container.add(algorithmPanel_, BorderLayout.CENTER);
    buttonPanel_.setLayout(new FlowLayout(FlowLayout.CENTER));

    closeButton_.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          onCloseButton(e);
        }
      }
    );
    buttonPanel_.add(closeButton_);

    container.add(buttonPanel_, BorderLayout.SOUTH);
    getContentPane().add(container);

    setDefaultButton(closeButton_);
    setCancelButton(closeButton_);
  }

  private void onCloseButton(ActionEvent e)
  {
    // CANCEL is the only result this class sets, and setVisible(false) hides the dialog without
    // disposing it.
    modalResult_ = CANCEL;
    setVisible(false);
  }
}
