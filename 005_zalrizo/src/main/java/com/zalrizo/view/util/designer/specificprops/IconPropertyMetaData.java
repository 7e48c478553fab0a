/*
 * Describes the "Icon" property as a SelectedValue over five labels and maps each label to a
 * standard option-pane icon. getIconSelectedValue builds a selection from the label set, and
 * getIconByName turns a chosen label back into the Icon.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import javax.swing.Icon;
import javax.swing.UIManager;

public class IconPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Icon";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return SelectedValue.class;
    }

    /**
     * For example, "errorIcon" becomes the UIManager key "OptionPane.errorIcon"; the result is
     * null when the look and feel has no such entry.
     */
    private static Icon loadOptionPaneIcon(String id) {
        return UIManager.getIcon("OptionPane." + id);
    }

    public static final String NONE = "None";
    public static final String INFO = "Info";
    public static final String QUESTION = "Question";
    public static final String WARNING = "Warning";
    public static final String ERROR = "Error";
    private static final OrderedMap<String, Icon> icons = new OrderedMap<String, Icon>();
    static {
        // Icons are fetched once at class load; None maps to null, so getIconByName returns null
        // both for None and for any unknown label.
        icons.put(NONE, null);
        icons.put(INFO, loadOptionPaneIcon("informationIcon"));
        icons.put(QUESTION, loadOptionPaneIcon("questionIcon"));
        icons.put(WARNING, loadOptionPaneIcon("warningIcon"));
        icons.put(ERROR, loadOptionPaneIcon("errorIcon"));
    }

    public Object getDefaultValue() {
        return getIconSelectedValue(NONE);
    }

    public static SelectedValue getIconSelectedValue(String item) {
        return SelectedValueUtil.createValue(icons.keySet(), item);
    }

    public static Icon getIconByName(String name) {
        return icons.get(name);
    }

}
