/*
 * Multiline editor for slider label text. getText wraps the text as centered HTML only when
 * exactly one component is selected and it is a VSliderComponent; otherwise it returns the raw
 * text. Both conversions walk the ordered replace map, and each line becomes its own center block.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.designer.palette.ISelectedComponentsProvider;
import com.zalrizo.view.util.designer.palette.components.VSliderComponent;

import java.util.Map;

public class VMultilineSliderStringEditorPanel extends VAbstractMultilineStringEditorPanel
{

  private static final long               serialVersionUID = 1L;

  private static final String             emptyString      = "";

  /**
   * Stays null until set; while null, getText returns the raw text.
   */
  private ISelectedComponentsProvider selectedComponentsProvider;

  public VMultilineSliderStringEditorPanel()
  {
    super();
  }

  public void setSelectedComponentsProvider(ISelectedComponentsProvider selectedComponentsProvider)
  {
    this.selectedComponentsProvider = selectedComponentsProvider;
  }

  @Override
  public String getText()
  {
    if (selectedComponentsProvider != null
        && selectedComponentsProvider.getSelectedComponentsInfos().size() == 1
        && (selectedComponentsProvider.getSelectedComponentsInfos().iterator().next())
            .getComponent() instanceof VSliderComponent)
    {
      // Example: "a\nb" is wrapped into "<html><center>a\nb</center></html>". Replacing "\n" with
      // the separator then gives "<html><center>a</center><center>b</center></html>".
      return convertStringToHtml(textField_.getText());
    }
    else
    {
      return textField_.getText();
    }
  }

  /**
   * "&nbsp;&nbsp;" comes before "&nbsp;", so a doubled entity becomes a tab rather than two
   * spaces.
   */
  public Map<String, String> createReplaceMap()
  {
    Map<String, String> map = new OrderedMap<String, String>();
    map.put("<html>", emptyString);
    map.put("</html>", emptyString);
    map.put("</center><center>", "\n");
    map.put("&nbsp;&nbsp;", "\t");
    map.put("&nbsp;", " ");
    return map;
  }

  public String convertStringToHtml(String text)
  {
    if (text == null)
    {
      return null;
    }
    // Empty text stays empty rather than becoming an empty HTML wrapper.
    if (text.isEmpty())
    {
      return text;
    }
    String result = "<html><center>" + text + "</center></html>";
    for (String key : replaceMap_.keySet())
    {
      String value = replaceMap_.get(key);
      // Empty values are skipped, because replaceAll on an empty pattern would insert the key
      // between every character.
      if (!value.isEmpty())
      {
        // Arguments are regular expressions; the values newline, tab and space have no special
        // meaning in one.
        result = result.replaceAll(value, key);
      }
    }
    return result;
  }

  public String convertHtmlToString(String text)
  {
    if (text == null)
    {
      return null;
    }
    String result = text;
    for (String key : replaceMap_.keySet())
    {
      // Example: "<html><center>a</center><center>b</center></html>" loses its html tags, and its
      // separator becomes "\n", leaving "<center>a\nb</center>".
      result = result.replaceAll(key, replaceMap_.get(key));
    }
    // Runs after the map, so separators have already become newlines; stripping center tags first
    // would erase them.
    result = result.replaceAll("<center>", emptyString).replaceAll("</center>", emptyString);
    return result;
  }

}
