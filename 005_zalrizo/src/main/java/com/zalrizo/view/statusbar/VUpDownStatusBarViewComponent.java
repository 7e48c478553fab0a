/*
 * Shows a monitor's component names as a row of labels in a left-aligned flow, with " | "
 * separators between them and the spec's colors applied to the name labels. Every label gets the
 * popup menu activator, so the menu can be opened from the labels as well. initialize must run
 * before reFillViewComponent, because it creates the labels list.
 */
package com.zalrizo.view.statusbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * This class is an actual viewer for the Bar part of the corresponding monitor.
 * <p>It shows the names of the monitor's components as labels.</p> 
 */
public class VUpDownStatusBarViewComponent extends VStatusViewComponent implements IRoundedWidth
{

  private static String SEPARATOR = " | ";
  private Color bgColor;
  private Color fgColor;
  private List<JLabel> labels;
  private final static long serialVersionUID = 1L;

  protected VUpDownStatusBarViewComponent(String specType, int containerId)
  {
    super(specType, containerId);
    setLayout(new CustomFlowLayout(FlowLayout.LEFT, 0, 0));
  }

  /**
   * It removes all the labels from this component.
   */
  public void cleaning()
  {
    removeAll();
  }

  /**
   * It puts a set of the names of the monitor's components into this viewer.
   */
  public void reFillViewComponent(String[] labelsPresentation)
  {
    // Each call rebuilds the labels from scratch, and an empty array leaves the component empty.
    labels.clear();
    removeAll();
    if (labelsPresentation.length != 0)
    {
      // For example, ["a", "b", "c"] gives five labels, "a | b | c". Only the name labels are
      // styled, and the separators stay plain.
      labels.add(createComponentLabel(labelsPresentation[0]));
      for (int i = 1; i < labelsPresentation.length; i++)
      {
        // To separate component labels
        labels.add(createTunedLabel(SEPARATOR));
        labels.add(createComponentLabel(labelsPresentation[i]));
      }

      for (JLabel label : labels)
      {
        add(label);
      }
    }
  }

  @Override
  public void setPopupMenuActivator(MouseListener popupMenuActivator)
  {
    super.setPopupMenuActivator(popupMenuActivator);
    tuneMenu(this, popupMenuActivator);
  }

  public int getRoundedWidth(int maxWidth, Component searchedComponent)
  {
    // Walks the children in order and converts each right edge to parent coordinates. At the first
    // child where that edge plus the searched component's preferred width exceeds maxWidth, it
    // returns the child's left edge. For example, maxWidth 300, preferred width 50 and a child of
    // width 40 ending at 280 give 330 > 300, so the result is 240. It returns 0 when everything
    // fits.
    int res = 0;
    for (Component c : getComponents())
    {
      Point loc = SwingUtilities.convertPoint(this, c.getBounds().x + c.getBounds().width,
              c.getBounds().y,
              getParent());
      int overs = loc.x + searchedComponent.getPreferredSize().width;
      if (overs > maxWidth)
      {
        res = overs - c.getBounds().width - searchedComponent.getPreferredSize().width;
        break;
      }

    }
    return res;
  }

  protected void initialize()
  {
    labels = new ArrayList<JLabel>();
  }

  protected JLabel createComponentLabel(final String name)
  {
    JLabel label = createTunedLabel(name);
    applyLabelStyle(label);
    return label;
  }

  void setBgColor(Color bgColor)
  {
    this.bgColor = bgColor;
  }

  void setFgColor(Color fgColor)
  {
    this.fgColor = fgColor;
  }

  private void applyLabelStyle(JLabel label)
  {
    label.setBackground(bgColor);
    label.setForeground(fgColor);
    label.setOpaque(true);
    // The 2-pixel side borders use the background color, so they act as padding in the label's
    // color.
    label.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 2, bgColor));
  }

  private JLabel createTunedLabel(String text)
  {
    JLabel tunedLabel = new JLabel(text);
    // The activator is read when the label is created.
    tuneMenu(tunedLabel, getPopupMenuActivator());
    return tunedLabel;
  }
}
