/*
 * Applies the designer property "Dictionary" to sliders. Each key of the Configurator gets a
 * consecutive integer slider position, and its description becomes an HTML label at that position.
 * The position-to-key mapping is a DualHashMap kept as a client property on the slider and reached
 * through getIndexToValueMap, so a slider position can be turned back into its dictionary key.
 * After labelling, the slider's range, minor tick spacing and preferred width are set to fit the
 * labels.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.DualHashMap;

import java.awt.Dimension;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JSlider;

public class SliderDictionaryImplementor extends AbstractSliderImplementor<Configurator<Object, String>> {

  private static final String INDEX_TO_VALUE_MAP_KEY = "IndexToValueMap";
  private static final int LABEL_GAP = 5;

  @Override
  public Class<JSlider> getSupportedComponentClass() {
    return JSlider.class;
  }

  public String getPropertyName() {
    return "Dictionary";
  }

  public void applyProperty(JSlider slider, Configurator<Object, String> value) {
    DualHashMap<Integer, Object> indexToValueMap = getIndexToValueMap(slider);
    // Cleared on each apply so keys from an earlier dictionary do not survive alongside the new
    // ones.
    indexToValueMap.clear();
    Dictionary<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
    int minValue = Integer.MAX_VALUE, maxValue = Integer.MIN_VALUE, i = 0, j = -1, minStep = -1, labelMaxWidth = 0;
    SortedSet<Integer> sortedIndices = new TreeSet<Integer>();
    for ( Iterator<Object> iterator = value.keys(); iterator.hasNext(); ) {
      Object key = iterator.next();
      Integer index = i++;
      indexToValueMap.put(index, key);
      String description = value.get(key);
      StringBuilder labelBuilder = new StringBuilder("<html><center>");
      sortedIndices.add(index);
      // Indices run 0..n-1 in iteration order, so for three keys minValue ends at 0 and maxValue
      // at 2.
      if ( i < minValue ) minValue = index;
      if ( i > maxValue ) maxValue = index;
      // Each space starts a new centered line, so "Very high" shows as two stacked words.
      labelBuilder.append(description.replace(" ", "</center><center>"));
      labelBuilder.append("</center></html>");
      JLabel label = new JLabel(labelBuilder.toString());
      labelTable.put(index, label);
      labelMaxWidth = Math.max(label.getPreferredSize().width, labelMaxWidth);
    }
    // Finds the smallest gap between neighbouring sorted indices; with consecutive indices it is
    // 1.
    for ( Integer currIndex : sortedIndices ) {
      if ( j != -1 ) {
        int range = currIndex - j;
        if ( minStep == -1 || range < minStep ) minStep = range;
      }
      j = currIndex;
    }
    int labelsCount = labelTable.size();
    if ( labelsCount > 0 ) {
      slider.setMinimum(minValue);
      slider.setMaximum(maxValue);
      slider.setMinorTickSpacing(minStep);
      slider.setLabelTable(labelTable);
      slider.setPaintLabels(true);
      Dimension preferredSize = slider.getPreferredSize();
      // Gives every label the widest label's width plus a 5-pixel gap: three labels at most 40
      // wide need 40*3 + 5*2 = 130, unless the slider already prefers more.
      int requiredWidth = Math.max(labelMaxWidth * labelsCount + LABEL_GAP * (labelsCount - 1), preferredSize.width);
      slider.setPreferredSize(new Dimension(requiredWidth, preferredSize.height));
    }
  }

  public static DualHashMap<Integer, Object> getIndexToValueMap(JSlider slider) {
    // Created lazily and stored on the slider, so every call for the same slider returns the same
    // map.
    DualHashMap<Integer, Object> indexToValueMap = (DualHashMap<Integer, Object>) slider.getClientProperty(INDEX_TO_VALUE_MAP_KEY);
    if ( indexToValueMap == null ) {
      indexToValueMap = new DualHashMap<Integer, Object>();
      slider.putClientProperty(INDEX_TO_VALUE_MAP_KEY, indexToValueMap);
    }
    return indexToValueMap;
  }

}
