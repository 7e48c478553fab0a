/*
 * Configurator editor that hosts a slider configurator panel and forwards the selection provider
 * to it.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.view.editors.VConfiguratorEditor;
import com.zalrizo.view.util.designer.palette.ISelectedComponentsProvider;
import com.zalrizo.view.util.designer.palette.VSliderConfiguratorEditorPanel;

public class VConfiguratorEditorValueDescription extends VConfiguratorEditor
{

  public VConfiguratorEditorValueDescription()
  {
    super(new VSliderConfiguratorEditorPanel());
  }

  /**
   * The cast holds only while configuratorEditorPanel_ still holds the panel passed to super.
   */
  public void setSelectedComponentsProvider(ISelectedComponentsProvider provider)
  {
    ((VSliderConfiguratorEditorPanel) configuratorEditorPanel_)
        .setSelectedComponentsProvider(provider);
  }
}
