/*
 * Supplies the Slider entry: a ticked, snapping slider starting at 0. Its default Dictionary maps
 * "0" to "100", and its default Step is 20. initialize adds two listeners so that tick labels keep
 * the slider's font: one fires when the font changes, the other when the label table is replaced.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.util.Configurator;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Slider
 */
public class VSliderComponent extends VAbstractPaletteComponent<JSlider>
{
  public static final String NAME = "Slider";

  public VSliderComponent()
  {
    super("Slider");
    // Runs in the constructor, so the Dictionary default is present before any slider is created.
    buildDictionary();
    putDefaultValue("Step", 20d);
  }

  @Override
  public Class<JSlider> getComponentClass()
  {
    return JSlider.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] {"Minimum", "Maximum", "Font Name", "Font Size",
        "Font Style", "Step", "Dictionary", "BorderColor"};

  }

  @Override
  public void initialize(JSlider component)
  {
    super.initialize(component);

    component.setPaintTicks(true);
    // Snapping to ticks makes the knob settle only on tick values, whose spacing comes from the
    // Step property.
    component.setSnapToTicks(true);
    component.setValue(0);

    // When the font changes, each existing label gets the new font, read from the event's new
    // value. Without this, labels would keep the font they had when created.
    component.addPropertyChangeListener("font", new PropertyChangeListener()
    {

      @SuppressWarnings("unchecked")
      public void propertyChange(PropertyChangeEvent evt)
      {
        Dictionary<Integer, JLabel> labelTable = ((JSlider)evt.getSource()).getLabelTable();
        if (labelTable != null)
          for (Enumeration<JLabel> e = labelTable.elements(); e.hasMoreElements();)
          {
            JLabel l = e.nextElement();
            l.setFont((Font)evt.getNewValue());
          }
      }
    });

    // When a new label table is set, its labels get the slider's current font. This covers tables
    // installed after the last font change, which the font listener would miss.
    component.addPropertyChangeListener("labelTable", new PropertyChangeListener()
    {

      @SuppressWarnings("unchecked")
      public void propertyChange(PropertyChangeEvent evt)
      {
        Dictionary<Integer, JLabel> labelTable = ((JSlider)evt.getSource()).getLabelTable();
        Font font = ((JSlider)evt.getSource()).getFont();
        if (labelTable != null && !labelTable.isEmpty())
          for (Enumeration<JLabel> e = labelTable.elements(); e.hasMoreElements();)
          {
            JLabel l = e.nextElement();
            l.setFont(font);
          }
      }
    });
  }

  /**
   * The loop runs from 0 to 100 inclusive in steps of 1, giving 101 entries. Each key maps to the
   * same string, so "0" maps to "0" and "100" maps to "100".
   */
  private void buildDictionary()
  {
    Integer min = 0;
    Integer max = 100;
    Integer step = 1;
    Configurator conf = new Configurator();
    for (Integer i = min; i <= max; i += step)
    {
      conf.put(i.toString(), i.toString());
    }
    putDefaultValue("Dictionary", conf);
  }

}
