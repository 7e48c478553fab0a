/*
 * Puts a custom layout designer and an editor-handler rules panel side by side in two tabs, and
 * loads and saves both from one XML resource. prepare builds the rules panel, and placeComponents,
 * setFieldsMetaData, load, save and clearTabs all use it, so they depend on prepare having run
 * first. Loading parses the file once and reads the layout config and the rules from the same
 * XMLData. Saving writes the layout config and adds the rules only when there are any. The tool
 * panel's test action installs a DefaultEditorHandler built from the current rules before it runs
 * the base test.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.dataedit.handler.DefaultEditorHandler;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.view.util.designer.XMLComponentDataConverter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class VTabbedCustomLayoutEditor extends VLayoutEditor {

  private static final long serialVersionUID = 3893634484344110586L;
  /**
   * Edits the editor-handler rules shown in the "Rules" tab. It is null until prepare runs. The
   * test action reads it to build the handler.
   */
  private VEditorHandlerConfigurationPanel configurationPanel;

  protected void prepare() {
    super.prepare();
    // Starts with empty metadata; the real field list only arrives through setFieldsMetaData.
    configurationPanel = new VEditorHandlerConfigurationPanel(BaseFieldsMetaData.EMPTY_FIELDS_META_DATA);
    configurationPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  public void setFieldsMetaData(IFieldsMetaData metaData) {
    ((VCustomLayoutMetadataEditor) getLayoutEditorImpl()).setFieldsMetaData(metaData);
    configurationPanel.initialize(metaData);
  }

  public void loadLayoutEditorConfig(String configFileName) throws DefaulterException {
    XMLData data = new XMLData(configFileName);
    // The same parsed document feeds both readers, so one file holds the layout and the rules
    // together.
    getLayoutEditorImpl().setConfig(XMLComponentDataConverter.xmlToConfig(data));

    IEditorHandlerConfiguration configuration = XMLEditorHandlerConfigurationConverter.getSharedInstance().convertFromXMLData(data);
    configurationPanel.setConfiguration(configuration);
  }

  public void saveLayoutEditorConfig(String configFileName) throws ResourceLoaderException {
    // An empty file name returns without writing anything.
    if (configFileName.isEmpty()) {
      return;
    }

    XMLData data = XMLComponentDataConverter.configToXML(getLayoutConfig());

    IEditorHandlerConfiguration layoutRules = getLayoutRules();
    // With no rules configured, the saved file contains only the layout XML.
    if (layoutRules != null) {
      data.addData(XMLEditorHandlerConfigurationConverter.getSharedInstance().convertToXMLData(layoutRules));
    }
    ResourceLoader.getInstance().saveResource(configFileName, data.stringValue(true).getBytes(), true);
  }


  public CustomLayoutEditorConfig getLayoutConfig() {
    return getLayoutEditorImpl().getConfig();
  }

  public IEditorHandlerConfiguration getLayoutRules() {
    return configurationPanel.getConfiguration();
  }

  protected void clearTabs() {
    // Resets both tabs by passing null to each.
    getLayoutEditorImpl().setConfig(null);
    configurationPanel.setConfiguration(null);
  }

  protected void placeComponents() {
    setLayout(new BorderLayout());
    JPanel topPanel = new JPanel(new GridBagLayout());
    // Top row of the grid: tool panel in column 0, a separator in column 1, palette in column 2.
    topPanel.add(getToolPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    // weighty 1 with VERTICAL fill stretches the separator to the full row height.
    topPanel.add(new JSeparator(JSeparator.VERTICAL), new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
    // weightx 1 gives the palette column all spare width, but fill NONE keeps the palette at its
    // preferred size, anchored top-left.
    topPanel.add(getLayoutEditorImpl().getPalette(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

    JPanel layoutPanel = new JPanel(new BorderLayout());
    layoutPanel.add(topPanel, BorderLayout.NORTH);
    layoutPanel.add(getLayoutEditorImpl().getEditorPanel(), BorderLayout.CENTER);

    VTabbedPane tabbedPane  = new VTabbedPane(SwingConstants.TOP);
    tabbedPane.addTab("Layout", layoutPanel);
    tabbedPane.addTab("Rules", configurationPanel);

    add(tabbedPane, BorderLayout.CENTER);
  }

  protected VCustomLayoutEditor createEditorImpl() {
    return new LayoutEditor();
  }

  protected JPanel createToolPanel(VCustomLayoutEditor editor) {
    return new VCustomLayoutToolPanel(editor) {
      private static final long serialVersionUID = 1L;

      // Sets the handler from the current rules before running the base test. If building it
      // throws DefaulterException, the error is logged and super.test still runs without the new
      // handler.
      protected void test() {
        try {
          getEditor().setEditorHandler(new DefaultEditorHandler(configurationPanel.getConfiguration()));
        } catch (DefaulterException e) {
          GlobalSystem.getLogFacility().error().write(e);
        }
        super.test();
      }
    };
  }

  /**
   * Designer with empty starting metadata, the advanced presentation-type selector, and a palette
   * limited to the nine names listed.
   */
  protected static class LayoutEditor extends VCustomLayoutMetadataEditor {
    
    public LayoutEditor() {
      super(BaseFieldsMetaData.EMPTY_FIELDS_META_DATA);
    }

    protected VPresentationTypeSelector createPresentationTypeSelector() {
      return new VAdvancedPresentationTypeSelector();
    }

    protected String[] getPaletteComponentsNames() {
      return new String[] {
          "Label", "Simple Container", "Optional Container", "Split Panel", "Separator", "Custom Panel",
          "Layout Panel", "Button", "Info Label"
      };
    }

  }

}
