/*
 * Builds a Swing panel where the user picks a chart type and edits chart properties in an editor
 * that the selected type's creator supplies. Changing the type swaps that editor. The current
 * properties are stored into a fresh ChartProperties, the old editor component is removed, a new
 * one is obtained and restored from them, and then the cached field metadata and series names are
 * applied again. After the swap, the registered change listeners are told. The nested template
 * consumer saves templates from the panel and loads them back into it, passing through the same
 * store and restore methods.
 */
package com.zalrizo.view.chart.edit;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.SeriesProperties;
import com.zalrizo.view.chart.SeriesesProperties;
import com.zalrizo.view.chart.template.ChartPropertiesTemplate;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VChartPropertiesEditPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private static final String templateSelectorName = "ChartPropertiesTemplateSelector";
  
  private VComboBox chartTypeBox = new VComboBox(ChartType.values());
  private ITemplateConsumer templateConsumer;
  private boolean showTemplateSelector;
  private IChartPropertiesConfigurator chartPropertiesEditor;
  private List<ChangeListener> chartTypeListeners;
  private IFieldsMetaData fieldsMetaData;
  /**
   * Starts as a non-null array, so a template applied before setFieldsMetaData can still iterate
   * the series names.
   */
  private Object[] seriesNames = EmptyArrays.OBJECT_ARRAY;

  public VChartPropertiesEditPanel() {
    this(true);
  }

  /**
   * The flag must be assigned before prepare(), because createNothPanel reads it while the panel
   * is built.
   */
  public VChartPropertiesEditPanel(boolean showTemplateSelector) {
    this.showTemplateSelector = showTemplateSelector;
    prepare();
  }

  /**
   * Order matters here: templateConsumer must exist before createNothPanel hands it to the
   * template selector, and the first editor is created from whatever chart type the combo box
   * selects initially.
   */
  protected void prepare() {
    this.setLayout(new BorderLayout(5, 0));
    chartTypeBox.setNullSelectionAllowed(false);
    chartTypeBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // saves current chart properties
        ChartProperties chartProperties = new ChartProperties();
        // Snapshotting into a new ChartProperties before the old editor is removed is what carries
        // the user's edits across the type change into the new editor.
        chartPropertiesEditor.storeChartProperties(chartProperties);
        // removes old editor
        VChartPropertiesEditPanel.this.remove(chartPropertiesEditor.getEditor());
        // creates a new editor according to new chart type and restores chart
        // properties again
        chartPropertiesEditor = getChartType().getCreator().getChartPropertiesEditor();
        chartPropertiesEditor.restoreChartProperties(chartProperties);
        // fieldsMetaData is still null here if setFieldsMetaData was never called; the new editor
        // receives it as is.
        chartPropertiesEditor.setMetaData(fieldsMetaData, seriesNames);
        chartPropertiesEditor.setChartType(getChartType());
        VChartPropertiesEditPanel.this.add(chartPropertiesEditor.getEditor(), BorderLayout.CENTER);
        VChartPropertiesEditPanel.this.revalidate();
        VChartPropertiesEditPanel.this.repaint();
        // Listeners run only after the new editor is in place, so a listener that calls
        // storeChartProperties reads from the editor for the new type.
        notifyChartTypeListeners();
      }
    });
    templateConsumer = new ChartPropertiesTemplateConsumer();
    chartPropertiesEditor = getChartType().getCreator().getChartPropertiesEditor();
    this.add(createNothPanel(), BorderLayout.NORTH);
    this.add(chartPropertiesEditor.getEditor(), BorderLayout.CENTER);
  }

  /**
   * Lays out one row: label in column 0, type combo in column 1 and, if enabled, the template
   * selector in column 2 with weightx 1, so it takes the spare width and sits at the east edge.
   */
  JPanel createNothPanel() {
    JPanel nothPanel = new JPanel(new GridBagLayout());
    nothPanel.add(new JLabel("Chart type:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    nothPanel.add(chartTypeBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    if (showTemplateSelector) {
      nothPanel.add(new DefaultTemplateSelector(templateSelectorName).getSelectorComponent(templateConsumer),
          new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
              5, 0), 0, 0));
    }
    return nothPanel;
  }

  /**
   * Rebuilds the series properties to exactly the given names, in their order. Names absent from
   * newSeriesNames are dropped. Pass one keeps existing entries and collects their colors; pass
   * two gives each name still mapped to null a new SeriesProperties. For example, with names {a,
   * b} and only b existing in red, a gets a color from generateUniqueColor with usedColors {red}
   * and index 0.
   */
  public static void updateSeriesNames(IChartProperties chartProperties, Object[] newSeriesNames) {
    OrderedMap names = new OrderedMap();
    Set usedColors = new HashSet();
    for (int i = 0; i < newSeriesNames.length; i++) {
      String name = newSeriesNames[i].toString();
      ISeriesProperties sp = chartProperties.getSeriesesProperties().getSeriesesProperties().get(
          name);
      if (sp != null) {
        names.add(name, sp);
        usedColors.add(sp.getColor());
      } else {
        names.add(name, null);
      }
    }
    for (int i = 0; i < newSeriesNames.length; i++) {
      String name = newSeriesNames[i].toString();
      // A null value marks a placeholder that the first pass added for a name with no stored
      // properties.
      if (names.get(name) == null) {
        ISeriesProperties sp = new SeriesProperties();
        sp.setColor(SeriesesProperties.generateUniqueColor(usedColors, i));
        names.put(name, sp);
      }
    }
    chartProperties.setSeriesesProperties(new SeriesesProperties(names));
  }

  public ChartType getChartType() {
    return (ChartType) chartTypeBox.getSelectedItem();
  }

  /**
   * The list is created on first use, and a listener already present is not added a second time.
   */
  public void addCharTypeListener(ChangeListener listener) {
    if (chartTypeListeners == null) {
      chartTypeListeners = new ArrayList<ChangeListener>();
      chartTypeListeners.add(listener);
    } else if (!chartTypeListeners.contains(listener)) {
      chartTypeListeners.add(listener);
    }
  }

  public void removeCharTypeListener(ChangeListener listener) {
    if (chartTypeListeners != null) {
      chartTypeListeners.remove(listener);
    }
  }

  /**
   * The type is selected first so that, when that selection swaps the editor through the action
   * listener, the restore below lands in the editor for the restored type.
   */
  public void restoreChartProperties(IChartProperties chartProperties) {
    chartTypeBox.setSelectedItem(chartProperties.getChartType());
    chartPropertiesEditor.restoreChartProperties(chartProperties);
  }

  public void storeChartProperties(IChartProperties chartProperties) {
    chartProperties.setChartType(getChartType());
    chartPropertiesEditor.storeChartProperties(chartProperties);
  }

  public ITemplateConsumer getTemplateConsumer() {
    return templateConsumer;
  }

  /**
   * Both values are cached so that later editor swaps and template loads can pass them to a new
   * editor.
   */
  public void setFieldsMetaData(IFieldsMetaData metaData, Object[] seriesNames) {
    chartPropertiesEditor.setMetaData(metaData, seriesNames);
    this.fieldsMetaData = metaData;
    this.seriesNames = seriesNames;
  }
  
  public void setAllowedChartTypes( ChartType[] types )
  {
    chartTypeBox.setModel( new DefaultComboBoxModel( types ) );
  }

  private void notifyChartTypeListeners() {
    if (chartTypeListeners != null) {
      for (ChangeListener listener : chartTypeListeners) {
        // Each listener gets its own ChangeEvent whose source is this panel.
        listener.stateChanged(new ChangeEvent(this));
      }
    }
  }

  /**
   * Consumes only ChartPropertiesTemplate instances and throws CannotConsumeTemplateException for
   * any other kind; getTemplate snapshots the panel's current state into a new template.
   */
  protected class ChartPropertiesTemplateConsumer implements ITemplateConsumer {

    public Object getTemplateType() {
      return "Chart Properties";
    }

    public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
      if (!(template instanceof ChartPropertiesTemplate)) {
        throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
      }
      IChartProperties chartProperties = ((ChartPropertiesTemplate) template).getChartProperties();
      // Aligns the template's series with the panel's current series names before restoring, so
      // series the data does not have are dropped and new ones get colors.
      updateSeriesNames(chartProperties, seriesNames);
      restoreChartProperties(chartProperties);
      // Applied again after the restore, because restoring may have selected another chart type
      // and replaced the editor.
      chartPropertiesEditor.setMetaData(fieldsMetaData, seriesNames);
    }

    public ITemplate getTemplate(Object templateTypeId) {
      ChartProperties chartProperties = new ChartProperties();
      storeChartProperties(chartProperties);
      return new ChartPropertiesTemplate(chartProperties, templateTypeId);
    }

  }

  /**
   * Demo entry point that shows the panel in a frame with three double-typed fields as series.
   */
  public static void main(String[] args) {
    try {
      VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    BaseFieldsMetaData fmd = new BaseFieldsMetaData();
    fmd.addFieldMetaData(new BaseFieldMetaData("a", Value.typeDouble));
    fmd.addFieldMetaData(new BaseFieldMetaData("b", Value.typeDouble));
    fmd.addFieldMetaData(new BaseFieldMetaData("a.b", Value.typeDouble));
    VChartPropertiesEditPanel panel = new VChartPropertiesEditPanel();
    panel.setFieldsMetaData(fmd, new String[] { "a", "b", "a.b" });
    JFrame frame = new JFrame("Test Chart Properties Editor");
    frame.setSize(800, 600);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(panel);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

}
