/*
 * Shows an about box with a VAboutPanel in the center of the content pane and a right-aligned OK
 * button below it, plus an optional background image on the layered pane just below the content
 * layer. The constructor builds the components, lays them out, fills in the global version, then
 * packs and fixes the size. createComponents must run before setupComponents, because setup only
 * wires up the fields that creation assigned. The text accessors all forward to the about panel,
 * which a subclass can replace through createAboutPanel. Pressing OK records OK as the modal
 * result and disposes the dialog.
 */
package com.zalrizo.view.framework;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This dialog shows information about the application/component for which it is
 * designed. It shows a splash screen, project name, current version and
 * trademark. It also has an OK button.
 *
 */
public class VAboutDialog extends VDialog
{
  private static final long serialVersionUID = 1L;

  /**
   * Root panel added to the content pane. setBackgroundImage overwrites its preferred size so the
   * dialog grows to fit the background.
   */
  protected JPanel mainPanel;

  protected VAboutPanel aboutPanel;

  /**
   * Holds the scaled background icon. It sits on the layered pane rather than in the content pane,
   * so it is placed with setBounds and not by a layout manager.
   */
  protected JLabel backgroundImage;

  protected BorderLayout mainBorderLayout;

  protected JPanel buttonPanel;

  protected JButton okButton;

  protected FlowLayout buttonFlowLayout;

  /**
   * Constructor.
   */
  public VAboutDialog()
  {
    // Delegates with a null owner, an empty title and a modal dialog.
    this(null, "", true);
  }

  /**
   * Constructor.
   *
   * @param owner   Owner of the dialog.
   * @param title   Title of the dialog.
   * @param isModal <code>true</code> if the dialog is modal;
   *                <code>false</code> otherwise.
   */
  public VAboutDialog(Frame owner, String title, boolean isModal)
  {
    super(owner, title, isModal, false);
    // Components must exist before pack can compute sizes, and pack runs before setResizable and
    // centering so that both work on the final size.
    initComponents();
    pack();
    setResizable(false);
    centering();
  }

  /* Sets the image for the background of the dialog.
   *
   * @param icon the icon for use.
   */
  public void setBackgroundImage(Icon icon)
  {
    // Packing first gives the content pane a real width and height to compare against the icon.
    pack();

    // A null icon clears the background and makes the components opaque again. Any other icon must
    // be an ImageIcon, because it is cast below.
    if (icon != null)
    {
      // actual size of the icon
      int iconOldWidth = icon.getIconWidth();
      int iconOldHeight = icon.getIconHeight();

      // icon size for set
      int iconNewWidth;
      int iconNewHeight;

      // choose maximal sizes for proper presentation
      iconNewWidth = iconOldWidth > getContentPane().getWidth() ? iconOldWidth : getContentPane().getWidth();
      iconNewHeight = iconOldHeight > getContentPane().getHeight() ? iconOldHeight : getContentPane().getHeight();

      backgroundImage.setIcon(new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(
        iconNewWidth, iconNewHeight, Image.SCALE_REPLICATE)));

      // The current resizable flag is saved here so it can be put back after the pack below.
      boolean resizable = this.isResizable();

      // set label size for proper background displaying
      backgroundImage.setBounds(0, 0, iconNewWidth, iconNewHeight);

      // set content pane size for proper background displaying
      mainPanel.setPreferredSize(new Dimension(iconNewWidth, iconNewHeight));

      // The dialog is made resizable only for this pack, then the saved flag is restored, so the
      // call leaves resizability as the caller had it.
      setResizable(true);
      pack();
      setResizable(resizable);

      // Turning opacity off lets the background label, which lies beneath the content pane, show
      // through every panel.
      VUtilityFunctions.setOpaqueRecursively(getContentPane(), false);
    }
    else
    {
      backgroundImage.setIcon(null);
      VUtilityFunctions.setOpaqueRecursively(getContentPane(), true);
    }
  }

  private void initComponents()
  {
    createComponents();
    setupComponents();
    // Runs last because setVersion writes into the about panel that createComponents built.
    setVersion(GlobalSystem.getVersion().toString());
  }

  protected void createComponents()
  {
    mainPanel = new JPanel();
    backgroundImage = new JLabel();
    mainBorderLayout = new BorderLayout();
    buttonPanel = new JPanel();
    okButton = new JButton();
    buttonFlowLayout = new FlowLayout();

    // Built through an overridable factory so a subclass can supply its own panel type.
    aboutPanel = createAboutPanel();
  }

  protected void setupComponents()
  {
    mainPanel.setLayout(mainBorderLayout);

    okButton.setPreferredSize(new java.awt.Dimension(90, 27));
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okButton_actionPerformed(e);
      }
    });

    buttonPanel.setLayout(buttonFlowLayout);
    buttonFlowLayout.setAlignment(FlowLayout.RIGHT);
    buttonFlowLayout.setHgap(20);
    buttonFlowLayout.setVgap(10);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButton);

    mainPanel.add(aboutPanel, BorderLayout.CENTER);

    // The OK button serves as both the default and the cancel button, so the dialog has a single
    // way to close.
    setDefaultButton(okButton);
    setCancelButton(okButton);

    // Ten below FRAME_CONTENT_LAYER puts the label under the content pane, so it is painted behind
    // the panels.
    this.getLayeredPane().add(backgroundImage,
                              new Integer(JLayeredPane.FRAME_CONTENT_LAYER.intValue() - 10));
    this.getContentPane().add(mainPanel);

    // Starts with no background, which also makes every component opaque.
    this.setBackgroundImage(null);
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    // The result is set before dispose so it is in place once the dialog closes.
    modalResult_ = OK;
    dispose();
  }

  public VAboutPanel getAboutPanel()
  {
    return aboutPanel;
  }

  public void setAboutImage(Icon icon)
  {
    aboutPanel.setAboutImage(icon);
  }

  public Icon getAboutImage()
  {
    return aboutPanel.getAboutImage();
  }

  public void setVersion(String version)
  {
    aboutPanel.setVersion(version);
  }

  public void setVersionDefault(String version)
  {
    aboutPanel.setVersionDefault(version);
  }

  public String getVersion()
  {
    return aboutPanel.getVersion();
  }

  public Component getVersionComponent()
  {
    return aboutPanel.getVersionComponent();
  }

  public void setCopyright(String copyright)
  {
    aboutPanel.setCopyright(copyright);
  }

  public void setCopyright(String[] copyright)
  {
    aboutPanel.setCopyright(copyright);
  }

  public String getCopyright()
  {
    return aboutPanel.getCopyright();
  }

  public Component getCopyrightComponent()
  {
    return aboutPanel.getCopyrightComponent();
  }

  public void setProgramName(String title)
  {
    aboutPanel.setProgramName(title);
  }

  public String getProgramName()
  {
    return aboutPanel.getProgramName();
  }

  public Component getProgramNameComponent()
  {
    return aboutPanel.getProgramNameComponent();
  }

  /**
   * Factory hook called from createComponents. Override it to return a subclass of VAboutPanel.
   */
  protected VAboutPanel createAboutPanel()
  {
    return new VAboutPanel();
  }

  public static void main(String[] args)
  {
    try
    {
      // If the look and feel cannot be set, the exception is swallowed and the default stays in
      // use.
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    }
    catch (Exception e)
    {
    }

    VAboutDialog dlg = new VAboutDialog(null, "About Execution Manager", true);

    dlg.setBackgroundImage(new ImageIcon("d:\\temp\\EngineSplash.gif"));

    dlg.setProgramName("Execution Manager");

    dlg.setVersion(GlobalSystem.getVersion().toString());

    dlg.validate();

    dlg.pack();

    dlg.showModal();

    // Ends the process once the modal dialog returns.
    System.exit(0);
  }
}
