/*
 * General multiline editor that always stores text as HTML. getText passes the typed text through
 * HTMLUtils.getHtmlString and then applies the replace map in reverse, turning newlines into br
 * tags and tabs and spaces into entities. convertHtmlToString applies the map forward to get back
 * plain text.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.html.HTMLUtils;

import java.util.Map;

public class VMultilineStringEditorPanel extends VAbstractMultilineStringEditorPanel
{

  private static final long               serialVersionUID = 1720253434491071241L;

  private static final String             emptyString      = "";

  public VMultilineStringEditorPanel()
  {
    super();
  }

  /**
   * "&nbsp;&nbsp;" comes before "&nbsp;", so a doubled entity maps back to a tab.
   */
  public Map<String, String> createReplaceMap()
  {
    Map<String, String> map = new OrderedMap<String, String>();
    map.put("<html>", emptyString);
    map.put("</html>", emptyString);
    // A newline is stored as a br tag and read back as "\n".
    map.put("<br>", "\n");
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
    String result = HTMLUtils.getHtmlString(text);
    for (String key : replaceMap_.keySet())
    {
      String value = replaceMap_.get(key);
      // Empty values are skipped, because replacing an empty pattern would insert the key at every
      // position.
      if (!value.isEmpty())
      {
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
    // Example: "<html>a<br>b&nbsp;&nbsp;c</html>" becomes "a\nb\tc", because the double entity is
    // matched before the single one.
    for (String key : replaceMap_.keySet())
    {
      result = result.replaceAll(key, replaceMap_.get(key));
    }
    return result;
  }

  @Override
  public String getText()
  {
    return convertStringToHtml(textField_.getText());
  }

}
