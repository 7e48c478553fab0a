package com.zalrizo.view.framework;

import com.zalrizo.util.Version;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.ViewSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * This panel shows information about the application/component for which it is
 * designed. It shows an image, program name, current version and
 * copyright.
 *
 */
public class VAboutPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * Both fonts pass through ViewSystem.adjustFont once, when the class is initialized.
   */
  public static final Font TITLE_FONT = ViewSystem.adjustFont(new Font("Dialog", Font.BOLD, 30));

  public static final Font VERSION_FONT = ViewSystem.adjustFont(new Font("Dialog", Font.PLAIN, 16));

  public static final Color TITLE_COLOR = new Color(0, 0, 128);

  public static final Color VERSION_COLOR = Color.red;

  /**
   * Prepended to the text given to setVersion. The two spaces are part of the displayed text.
   */
  public static final String VERSION_PREFIX = "Version  ";

  /**
   * Outer padding of the whole panel: 20 top, 10 left, 0 bottom, 20 right.
   */
  protected static final Border externBorder = BorderFactory.createEmptyBorder(20, 10, 0, 20);

  /**
   * Adds 25 pixels above the program name at the top of the info panel.
   */
  protected static final Border infoBorder = BorderFactory.createEmptyBorder(25, 0, 0, 0);

  protected static final Border bottomLineBorder = BorderFactory.createCompoundBorder(
    new VEtchedBorder(VEtchedBorder.LOWERED, VEtchedBorder.DRAW_BOTTOM),
    BorderFactory.createEmptyBorder(0, 0, 3, 0));

  private final int zeroConstant = 0;

  private final int oneConstant = 1;

  private static final Version defaultVersion = new Version("0", "0");

  protected BorderLayout mainBorderLayout;

  protected JPanel imagePanel;

  protected BorderLayout imageBorderLayout;

  protected JLabel imageLabel;

  protected Component titleComponent;

  protected Component copyrightComponent;

  protected Component versionComponent;

  protected BorderLayout infoBorderLayout;

  protected JPanel infoPanel;

  protected GridLayout commentGridLayout;

  protected JPanel commentPanel;

  /**
   * Constructor.
   */
  public VAboutPanel()
  {
    prepare();
  }

  protected void prepare()
  {
    // Creation must come first, since setupComponents configures and adds the fields that
    // createComponents assigns.
    createComponents();
    setupComponents();
  }

  protected void createComponents()
  {
    mainBorderLayout = new BorderLayout();
    imagePanel = new JPanel();
    imageBorderLayout = new BorderLayout();
    imageLabel = new JLabel();
    infoBorderLayout = new BorderLayout();
    infoPanel = new JPanel();
    commentGridLayout = new GridLayout();
    commentPanel = new JPanel();

    // Taken from factory methods so a subclass can substitute other component types, which the
    // setters below handle.
    titleComponent = createProgramNameComponent();
    copyrightComponent = createCopyrightComponent();
    versionComponent = createVersionComponent();
  }

  protected void setupComponents()
  {
    this.setLayout(mainBorderLayout);
    mainBorderLayout.setHgap(10);
    mainBorderLayout.setVgap(10);
    this.setBorder(getExternalBorder());

    imagePanel.setLayout(imageBorderLayout);

    infoBorderLayout.setVgap(15);
    infoPanel.setLayout(infoBorderLayout);

    commentGridLayout.setColumns(oneConstant);
    commentGridLayout.setRows(2);
    commentGridLayout.setVgap(10);
    commentPanel.setLayout(commentGridLayout);
    commentPanel.setBorder(bottomLineBorder);

    this.add(imagePanel, BorderLayout.WEST);
    imagePanel.add(imageLabel, BorderLayout.NORTH);

    infoPanel.setBorder(infoBorder);
    this.add(infoPanel, BorderLayout.CENTER);
    // The comment block goes at the bottom of the info panel and the title at the top. The center
    // stays empty, so any extra height opens a gap between them.
    infoPanel.add(commentPanel, BorderLayout.SOUTH);
    commentPanel.add(versionComponent, zeroConstant);
    commentPanel.add(copyrightComponent, oneConstant);
    infoPanel.add(titleComponent, BorderLayout.NORTH);

    // Gives the text area the panel's background so it reads like a label.
    copyrightComponent.setBackground(this.getBackground());
  }

  public void setAboutImage(Icon icon)
  {
    imageLabel.setIcon(icon);
  }

  public Icon getAboutImage()
  {
    return imageLabel.getIcon();
  }

  public void setVersionTextColor(Color color)
  {
    versionComponent.setForeground(color);
  }

  /**
   * For a JLabel the text becomes the prefix plus the argument, so "1.2" shows as "Version  1.2".
   * Any other component is replaced by a fresh factory component at grid slot zero.
   */
  public void setVersion(String version)
  {
    if (versionComponent instanceof JLabel)
    {
      ((JLabel) versionComponent).setText(VERSION_PREFIX + version);
    }
    else
    {
      commentPanel.remove(versionComponent);
      versionComponent = createVersionComponent();
      commentPanel.add(versionComponent, zeroConstant);
    }
  }

  public void setVersionDefault(String version)
  {
  }

  /**
   * Returns the label text including VERSION_PREFIX, so it is not the same string that was passed
   * to setVersion.
   */
  public String getVersion()
  {
    String str = null;

    if (versionComponent instanceof JLabel)
    {
      str = ((JLabel) versionComponent).getText();
    }
    return str;
  }

  public Component getVersionComponent()
  {
    return versionComponent;
  }

  public void setCopyright(String copyright)
  {
    // Wraps the single string as a one-element array so both overloads share one path.
    String[] str = new String[1];
    str[0] = copyright;
    setCopyright(str);
  }

  public void setCopyright(String[] copyright)
  {
    // An existing text area is emptied first. After this branch the component is cast to
    // JTextArea, and the array must not be null.
    if (copyrightComponent instanceof JTextArea)
    {
      ((JTextArea) copyrightComponent).setText("");
    }
    else
    {
      commentPanel.remove(copyrightComponent);
      copyrightComponent = createCopyrightComponent();
      commentPanel.add(copyrightComponent, zeroConstant);
    }

    // Joins lines with newlines and no trailing newline, so {"a", "b"} becomes "a\nb". An empty
    // array leaves the area empty.
    for (int i = 0; i < copyright.length; i++)
    {
      ((JTextArea) copyrightComponent).append(copyright[i]);
      if (i != copyright.length - 1)
      {
        ((JTextArea) copyrightComponent).append("\n");
      }
    }
  }

  public String getCopyright()
  {
    String str = null;

    if (copyrightComponent instanceof JTextArea)
    {
      str = ((JTextArea) copyrightComponent).getText();
    }
    return str;
  }

  public Component getCopyrightComponent()
  {
    return copyrightComponent;
  }

  /**
   * Same pattern as setVersion, but the title text is set without any prefix, and a replacement
   * goes back to the NORTH position of infoPanel.
   */
  public void setProgramName(String title)
  {
    if (titleComponent instanceof JLabel)
    {
      ((JLabel) titleComponent).setText(title);
    }
    else
    {
      infoPanel.remove(titleComponent);
      titleComponent = createProgramNameComponent();
      infoPanel.add(titleComponent, BorderLayout.NORTH);
    }
  }

  public String getProgramName()
  {
    String str = null;

    if (titleComponent instanceof JLabel)
    {
      str = ((JLabel) titleComponent).getText();
    }
    return str;
  }

  public Component getProgramNameComponent()
  {
    return titleComponent;
  }

  protected Component createVersionComponent()
  {
    // A single space rather than empty text gives the label a text height before any version is
    // set.
    JLabel label = new JLabel(" ");
    label.setFont(VERSION_FONT);
    label.setForeground(VERSION_COLOR);
    return label;
  }

  protected Component createProgramNameComponent()
  {
    JLabel label = new JLabel("Program Name");
    label.setFont(TITLE_FONT);
    label.setForeground(TITLE_COLOR);
    return label;
  }

  protected Component createCopyrightComponent()
  {
    // The current year is read each time this runs and closes the year range of the default
    // notice. A custom notice from ViewSystem replaces the whole default text when it is not null.
    String now = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    JTextArea label = new JTextArea
      ((ViewSystem.getCustomCopyrightNotice() != null)
       ? ViewSystem.getCustomCopyrightNotice()
       : "Copyright \u00A9 1998-" + now + " Example Corp." +
       " All rights reserved."
      );

    label.setEditable(false);
    label.setForeground(Color.black);
    return label;
  }

  /**
   * Overridable so a subclass can change the outer padding applied in setupComponents.
   */
  protected Border getExternalBorder()
  {
    return externBorder;
  }
}
