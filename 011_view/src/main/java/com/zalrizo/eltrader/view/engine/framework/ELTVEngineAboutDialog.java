/*
 * An About dialog for engine frames, built on VAboutDialog with an ELTVEngineAboutPanel, a splash
 * background image and the global version. The program name comes from the owner frame's type.
 * showModalStatic puts the owner in wait status while the dialog is built, then shows it modally;
 * with no owner it shows an error message instead. A mouse release or the Escape key disposes the
 * dialog.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.framework.VAboutDialog;
import com.zalrizo.view.framework.VAboutPanel;
import com.zalrizo.view.framework.VDefaultSDIFrame;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class ELTVEngineAboutDialog extends VAboutDialog {

  private static final long serialVersionUID = 1L;

  public ELTVEngineAboutDialog() {

    // No owner, an empty title, and modal.
    this(null, "", true);
  }

  public ELTVEngineAboutDialog(Frame owner, String title, boolean modal) {

    super(owner, title, modal);
    // The image, program name and version are set before validate and pack, so the dialog is sized
    // with them in place.
    this.initDialog(owner);
    this.validate();
    this.pack();
  }

  public static void showModalStatic(String name) {

    showModalStatic(VDefaultSDIFrame.getActiveSDIFrame(), name);
  }

  public static void showModalStatic(VFrame owner, String name) {

    if (owner != null) {
      owner.setWaitStatus("About... dialog is loading...", true);

      // A null name falls back to the owner's type-based name, which can itself be null for other
      // frame types.
      if (name == null) {
        name = extractProgramName(owner);
      }

      ELTVEngineAboutDialog dlg = new ELTVEngineAboutDialog(owner,
        "About " + name, true);
      dlg.setProgramName(name);
      dlg.pack();
      // The owner's ready status is restored before the dialog is shown.
      owner.setReadyStatus();
      dlg.showModal();

    }
    else {
      JOptionPane.showMessageDialog(null, "Cannot display the dialog: active frame is null",
        "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  protected VAboutPanel createAboutPanel() {

    return new ELTVEngineAboutPanel();
  }

  protected void initDialog(Frame owner) {

    // A failure while loading the splash image is logged as a warning, and the dialog is still
    // built.
    try {
      this.setBackgroundImage(new ImageIcon(ELTVEngineAboutDialog.class
          .getResource("images/splash.png")));
    }
    catch (Exception e) {
      GlobalSystem.getLogFacility().warning().write(e);
    }

    String pn = extractProgramName(owner);
    if (pn != null) {
      if (this.getTitle() == null) {
        this.setTitle("About " + pn);
      }
      this.setProgramName(pn);
    }

    this.setVersion(GlobalSystem.getVersion().toString());
  }

  protected void setupComponents() {

    this.mainPanel.setLayout(this.mainBorderLayout);
    this.mainPanel.add(this.aboutPanel, "Center");

    // The background image sits 10 layers below the frame content layer, so the main panel draws
    // over it.
    this.getLayeredPane().add(this.backgroundImage,
      new Integer(JLayeredPane.FRAME_CONTENT_LAYER.intValue() - 10));
    this.getContentPane().add(this.mainPanel);

    this.setBackgroundImage(null);
    
    this.addMouseListener(new MouseAdapter () {
      public void mouseReleased(MouseEvent e) {
        ELTVEngineAboutDialog.this.dispose();
      }
    });
    this.addKeyListener(new KeyAdapter () {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          ELTVEngineAboutDialog.this.dispose();
        }
      }
    });
  }

  /**
   * Returns null for a null owner or any frame type other than the two engine frame classes.
   */
  protected static String extractProgramName(Frame owner) {

    String pn = null;
    if (owner instanceof ELTVDefaultEngineSDIFrame) {
      pn = ((ELTVDefaultEngineSDIFrame)owner).getApplicationName();
    }
    else if (owner instanceof ELTVEngineViewFrame) {
      ELTVEngineViewFrame viewFrame = (ELTVEngineViewFrame)owner;
      pn = ELTVEngineViewFrame.getAppName();

    }
    
    return pn;
  }

  /**
   * A standalone launcher that shows the dialog under the Windows look and feel, then exits with
   * code 0.
   */
  public static void main(String[] args) {

    try {
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
      ELTVEngineAboutDialog dlg = new ELTVEngineAboutDialog(
        null, "About FIX Metadata Editor", true);
      dlg.setProgramName("FIX Metadata Editor");
      dlg.validate();
      dlg.pack();
      dlg.showModal();

    }
    catch (Exception e) {
      e.printStackTrace();
    }
    System.exit(0);
  }
}
