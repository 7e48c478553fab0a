/*
 * Shows the chart renderer configuration panel in a dialog with OK, Cancel and Apply buttons. The
 * panel is built from the schema held by RendererSystem's chart renderer settings. Apply writes
 * the panel's edited schema back to those settings and saves it, OK does the same and then closes,
 * and Cancel closes without writing. Closing goes through dispose, which also persists the panel's
 * sorting and splitter position, and registered listeners get dataChanged(saveMode) whenever
 * fireUpdateListener is called.
 */
package com.zalrizo.view.renderer.chart.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class VChartConfigRendererDialog extends VDialog {
  private static final long serialVersionUID = 1L;

  protected EventListenerList updateListeners_ = new EventListenerList();  

  /**
   * The field initializer runs after the super constructor returns and before preparePanel, so the
   * panel already exists when it is added to the content pane.
   */
  protected VChartConfigRendererPanel configRendererPanel_ = createConfigRendererPanel();
  
  protected JButton cancelButton_;
  
  protected JButton okButton_;
  
  protected JButton applyButton_;
  
  public VChartConfigRendererDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);

    // Components must be added before pack() so the dialog is sized to them, and the buttons must
    // exist before they become the default and cancel buttons.
    preparePanel();
    pack();

    setDefaultButton(okButton_);
    setCancelButton(cancelButton_);
  }
  
  protected void preparePanel() {
    JPanel localPanel = new JPanel();
    localPanel.setLayout(new BorderLayout());

    okButton_ = new JButton("OK");
    okButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });

    cancelButton_ = new JButton("Cancel");
    cancelButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });

    applyButton_ = new JButton("Apply");
    applyButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        applyButton_actionPerformed(e);
      }
    });
    
    VEqualSizeButtonPanel southPanel = new VEqualSizeButtonPanel();
    southPanel.addButton(okButton_);
    southPanel.addButton(cancelButton_);
    southPanel.addButton(applyButton_);

    localPanel.add(configRendererPanel_, BorderLayout.CENTER);
    localPanel.add(southPanel, BorderLayout.SOUTH);

    getContentPane().add(localPanel);
  }

  protected VChartConfigRendererPanel createConfigRendererPanel() {
    return new VChartConfigRendererPanel(RendererSystem.getInstance().
        getChartRendererSettings().getChartRendererSchema());
  }

  @Override
  public String getStorableKey() {
    // Two dialogs with the same title yield the same key.
    return getTitle();
  }
  
  void cancelButton_actionPerformed(ActionEvent e) {
    // The edited schema is never written back here, so edits made since the last Apply are
    // dropped.
    modalResult_ = CANCEL;
    dispose();
  }

  protected void okButton_actionPerformed(ActionEvent e) {
    modalResult_ = OK;
    // Saving reuses the Apply path, so OK behaves like Apply followed by closing.
    applyButton_actionPerformed(e);
    dispose();
  }
  
  protected void applyButton_actionPerformed(ActionEvent e) {
    RendererSystem.getInstance().getChartRendererSettings().setChartRendererSchema(
        configRendererPanel_.getRendererSchema());
    RendererSystem.getInstance().getChartRendererSettings().saveRendererSchema();
  }
  
  protected void makeDefaultSize() {
    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
    // Both sides derive from screen height: a 1080-pixel-high screen gives 972 by 756.
    setSize((int)(scrDim.height * 0.9), (int)(scrDim.height * 0.7));
  }
                                                                                                                                    
  public void addUpdateReportListener(IObjectChangeListener l) {
    updateListeners_.add(IObjectChangeListener.class, l);
  }

  public void removeUpdateReportListener(IObjectChangeListener l) {
    updateListeners_.remove(IObjectChangeListener.class, l);
  }

  protected void fireUpdateListener(boolean saveMode) {
    //
    // Process the listeners last to first, notifying
    // those that are interested in this event
    //
    Object[] listeners = updateListeners_.getListenerList();
    // The listener array holds class and listener pairs, so each pair starts at an even index;
    // with two listeners the length is 4 and i visits 2, then 0.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == IObjectChangeListener.class) {
        ((IObjectChangeListener)listeners[i + 1]).dataChanged(saveMode);
      }
    }
  }
  
  public void dispose() {
    super.dispose();
    // Runs for OK, Cancel and any other caller of dispose, so sorting and splitter position are
    // saved however the dialog closes.
    configRendererPanel_.storeSettings();
  }
}
