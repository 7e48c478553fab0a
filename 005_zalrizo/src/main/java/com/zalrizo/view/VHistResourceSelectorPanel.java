package com.zalrizo.view;

import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.directory.browser.CommonChoosableFilter;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * Management of selection of resource name with usage history support
 */
@SuppressWarnings("serial")
public class VHistResourceSelectorPanel
{
    /**
     * Separator between names in multi-selection text. composeResourceString writes "; " and
     * getSelectedNames trims each token, so {"a.txt", "b.txt"} becomes "a.txt; b.txt" and reads
     * back as the same two names.
     */
    private static String separator = ";";

    private JComponent labelComponent;
    private JComponent selectorComponent;

    private boolean multiSelectionEnabled = false;
    private boolean acceptAllFilterRemoved = false;
    private boolean enabled = true;

    protected VHistComboBox resourceNameSelector_;
    protected AbstractButton browseButton_;
    protected List<CommonChoosableFilter> filters_ = new ArrayList<CommonChoosableFilter>();
    private FileSystemAccess.EntityType entityType;

    /**
     * Renderer for shared resource selector combo box.
     * It can fit combo's text inside the combo. If the text is too long to be displayed
     * in the combo, this renderer puts '...' symbol at the beginning of it and 
     * cuts off some of its starting characters in order to make it smaller.
     * This is looks better especially in case of selecting directory for 
     * Windows style paths (c:/...) because it shows the part of path that is more meaningfull.
     * For example "..test/wokspace/json_implementation" is easier to identify than "c:/pro..." 
     *
     */
    static class ResourceSelectorRenderer  implements ListCellRenderer
    {
        /**
         * Shared by all renderer instances. It only receives throwaway output rectangles from
         * layoutCompoundLabel, and its values are never read.
         */
        private static Rectangle scratchRect = new Rectangle();
        private static final String ellipsis = "...";

        private JComboBox comboBox;
        private ListCellRenderer delegateRenderer;
        private String lastText;
        private String layoutText;
        private String[] pathParts;

        /**
         * Constructor.
         * @param combo Combo box for which text should be shown.
         */
        public ResourceSelectorRenderer(JComboBox combo)
        {
            // The combo's renderer at construction time does the real rendering. This class only
            // shortens the text of the label that renderer returns.
            comboBox = combo;
            delegateRenderer = combo.getRenderer();
        }

        /* (non-Javadoc)
         * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus)
        {
            //delegate to see which component it will give us
            Component delegateComponent = delegateRenderer.getListCellRendererComponent(list,
              value, index, isSelected, cellHasFocus);
            
            // Index -1 is the combo's own display area, so rows in the popup list keep their full
            // text. Only a JLabel result can be shortened.
            if (index == -1 && delegateComponent instanceof JLabel)
            {
                JLabel label = (JLabel)delegateComponent;

                //Skip this for empty list of prototype renderer
                String text = label.getText();
                
                //Check whether its text is empty values or prototype to be displayed
                if (!text.equals(comboBox.getPrototypeDisplayValue()))
                {
                    int width = 0;
                    // Available text area: combo size minus the combo insets, minus the width of
                    // any button child (the arrow), minus the label's own insets.
                    Rectangle paintIconR = new Rectangle(comboBox.getSize());

                    //Get current combo's size
                    applyInsets(paintIconR, comboBox.getInsets());
                    //Exclude space needed for button
                    for (int i = 0; i < comboBox.getComponentCount(); i++)
                    {
                        Component currentComp = comboBox.getComponent(i);
                        if (currentComp instanceof AbstractButton)
                        {
                            paintIconR.width -= currentComp.getWidth();
                        }
                    }
                    
                    //Exclude space needed for label's insets
                    applyInsets(paintIconR, label.getInsets());

                    boolean valueChanged = !label.getText().equals(lastText);

                    // layoutCompoundLabel clips at the end of the text. Laying the text out
                    // reversed makes the clipped result show how many of the last characters fit.
                    if (valueChanged)                    
                        layoutText = reverse(label.getText());

                    //Detect whether text will be cut off
                    String clippedText = SwingUtilities.layoutCompoundLabel(
                        label,
                        label.getFontMetrics(label.getFont()),
                        layoutText,
                        label.getIcon(),
                        label.getVerticalAlignment(),
                        label.getHorizontalAlignment(),
                        label.getVerticalTextPosition(),
                        label.getHorizontalTextPosition(),
                        paintIconR,
                        scratchRect,
                        scratchRect,
                        label.getIconTextGap());

                    //Analyze whether the end of text was cut off - it means
                    //that we need to cut off some part of the string - we cut off the part
                    //that ends at the beginning of the string
                    if (clippedText.endsWith(ellipsis) && !clippedText.equals(label.getText()))
                    {
                        // Number of characters of the original text that may be kept, with one
                        // fewer as a margin. Example: a clipped result of 14 characters gives 14 -
                        // 3 - 1 = 10.
                        width = clippedText.length() - ellipsis.length() - 1;
                        if (width > 0)
                        {
                            String[] parts;
                            //Path should be split into parts by '/' or '\' symbols
                            if (valueChanged)
                            {
                                //Split into parts
                                StringTokenizer tok = new StringTokenizer(label.getText(),
                                    "\\/", true);
                                parts = new String[tok.countTokens()];
                                int i = 0;
                                while (tok.hasMoreTokens())
                                {
                                    parts[i] = tok.nextToken();
                                    i++;
                                }
                            }
                            else
                            {
                                lastText = label.getText();
                                parts = pathParts;
                            }
                            if (parts.length > 0)
                            {
                                // These branches run when the final name fits and there are
                                // separators to work with. Otherwise only the last width
                                // characters are kept, behind a leading ellipsis.
                                if (parts.length >= 2 && parts[parts.length-1].length() <= width)
                                {                                    
                                    // Example: with width 10, first part "workspace" (9) and last
                                    // part "file.txt" (8) do not fit together, so the text becomes
                                    // "wo...file.txt".
                                    if (parts[0].length() + parts[parts.length-1].length() > width)
                                    {
                                        //At least first and last parts are displayed together
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(parts[parts.length-1]);
                                        //Cut off from the end as many letters as needed
                                        sb.insert(0, ellipsis);
                                        sb.insert(0, parts[0].substring(0,
                                            width - parts[parts.length-1].length()));
                                        label.setText(sb.toString());
                                    }
                                    else
                                    {
                                        // idx moves past the separators that follow the first
                                        // part, so the kept head ends with them.
                                        int idx = parts[0].length();
                                        while (idx < label.getText().length()
                                        && (label.getText().charAt(idx) == '\\' 
                                            || label.getText().charAt(idx) == '/'))
                                        {
                                            idx++;
                                        }
                                        
                                        //Cut off from the middle of it
                                        StringBuilder sb = new StringBuilder();
                                        if (idx + parts[parts.length-1].length() > width)
                                        {
                                            //But keep the last part
                                            sb.append(parts[parts.length-1]);
                                            sb.insert(0, ellipsis);
                                            sb.insert(0, label.getText().substring(0,
                                                width - parts[parts.length-1].length()));
                                        }
                                        else
                                        {
                                            // Head through its separators, then the ellipsis, then
                                            // the last width - idx characters. Example:
                                            // "c:/work/proj/file.txt" with width 12 gives idx 3
                                            // and "c:/.../file.txt".
                                            sb.append(label.getText().substring(0, idx));
                                            sb.append(ellipsis);
                                            sb.append(label.getText().substring(
                                                label.getText().length() - (width - idx)));                                            
                                        }
                                        
                                        label.setText(sb.toString());
                                    }
                                }
                                else
                                if (parts.length <= 1)
                                {
                                    //Cut off text itself
                                    label.setText(ellipsis + label.getText().substring(
                                        label.getText().length() - width));
                                }
                                else
                                {
                                    //Cut off the last part itself
                                    label.setText(ellipsis + label.getText().substring(
                                        label.getText().length() - width));
                                }
                            }
                        }
                    }
                }
            }
            // Always returns the delegate's component. Shortening only changes its text.
            return delegateComponent;
        }

        /**
         * Reduce area defined by rectangle with insets provided.
         * @param rect Rectangle.
         * @param insets Insets.
         */
        private void applyInsets(Rectangle rect, Insets insets)
        {
            rect.x += insets.left;
            rect.y += insets.top;
            rect.width -= insets.left + insets.right;
            rect.height -= insets.top + insets.bottom;
        }

        /**
         * Reverse string.
         * Like this: abc => cba
         * @param s String to reverse.
         */
        private String reverse(String s)
        {
            char data[] = new char[s.length()];
            for (int i = 0; i < s.length(); ++i)
                data[data.length-1-i] = s.charAt(i);

            return String.valueOf(data);
        }
    }
    
    /**
     * Constructor
     *
     * @param labelText Text label when necessary
     */
    public VHistResourceSelectorPanel(String labelText)
    {
        this(new JLabel(labelText), new VHistComboBox(), new JButton("Browse..."));
    }

    /**
     * Constructor
     *
     * @param label Label component
     * @param selector Resource name selector to use
     * @param browseBtn Button that will be pressed to show browse dialog
     * @param addBrowseBtnToContainer Whether to include Browse button into
     * selectorComponent container or let IDE's UI designer to place it
     */
    public VHistResourceSelectorPanel(JComponent label,
        VHistComboBox selector, AbstractButton browseBtn, boolean addBrowseBtnToContainer)
    {
        labelComponent = label;
        resourceNameSelector_ = selector;
        // Keeps at most five history entries, and an empty selection is not allowed. The text is
        // never typed in; it comes from Browse, setText or a history item.
        resourceNameSelector_.setMaxHistorySize(5);
        resourceNameSelector_.setNullSelectionAllowed(false);
        // The renderer reads the combo's current renderer in its constructor, so it wraps whatever
        // was installed before this call.
        resourceNameSelector_.setRenderer(new ResourceSelectorRenderer(resourceNameSelector_));
        resourceNameSelector_.setEditable(false);

        browseButton_ = browseBtn;
        browseButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    onBrowse((Component)evt.getSource());
                }
            });

        // The combo takes all extra width. The button keeps its preferred size at the right, with
        // a 5 pixel gap.
        selectorComponent = new JPanel(new GridBagLayout());
        selectorComponent.setOpaque(false);
        //This will be the combo box
        selectorComponent.add(resourceNameSelector_,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // When false, the button is still wired to onBrowse, but the caller must place it.
        if (addBrowseBtnToContainer)
        {
            //This will be the browse button
            selectorComponent.add(browseButton_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                 GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
    }

    /**
     * Constructor
     *
     * @param label Label component
     * @param selector Resource name selector to use
     * @param browseBtn Button that will be pressed to show browse dialog
     */
    public VHistResourceSelectorPanel(JComponent label,
        VHistComboBox selector, AbstractButton browseBtn)
    {
        this(label, selector, browseBtn, true);
    }

    public void addActionListener(ActionListener listener)
    {
        resourceNameSelector_.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        resourceNameSelector_.removeActionListener(listener);
    }
    
    /** 
     * Set view enabled or disabled
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled)
    {
        // Kept separately because this class is not a component itself. isEnabled returns this
        // flag.
        this.enabled = enabled;
        labelComponent.setEnabled(enabled);
        resourceNameSelector_.setEnabled(enabled);
        browseButton_.setEnabled(enabled);
    }

    /** 
     * Get whether view is enabled
     * @return the enabled
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setHistoryName(String name)
    {
        resourceNameSelector_.setHistoryName(name);
    }

    public Component getLabelComponent()
    {
        return labelComponent;
    }
    
    public Component getSelectorComponent()
    {
        return selectorComponent;
    }

    public Component getBrowseButton()
    {
        return browseButton_;
    }

    public VHistComboBox getResourceNameSelector()
    {
        return resourceNameSelector_;
    }

    public void setMultiSelectionEnabled(boolean enableMultiSelect)
    {
        multiSelectionEnabled = enableMultiSelect;
    }
    
    public String getSelectedResourcePath()
    {
        // In multi-selection mode this is the first name left after denied paths are removed, or
        // "" if none remain.
        if (multiSelectionEnabled)
        {
            String[] names = getSelectedNames();
            return names.length > 0 ? names[0] : "";
        }
        else
            return resourceNameSelector_.getText();
    }

    public String[] getSelectedNames()
    {
        if (multiSelectionEnabled)
        {
            // Names are split on ";" and trimmed. Each call checks access and may show a denial
            // dialog.
            StringTokenizer tok = new StringTokenizer(resourceNameSelector_.getText(),
                separator);
            List<String> list = new ArrayList<String>();
            while (tok.hasMoreTokens())
            {
                String next = tok.nextToken().trim();
                list.add(next);
            }

            return removeDeniedPaths(list.toArray(list.toArray(new String[list.size()])));
        }
        else
            return removeDeniedPaths(new String[] { resourceNameSelector_.getText() });
    }

	public void setEntityType(FileSystemAccess.EntityType entityType) {
		this.entityType = entityType;
	}

	/**
     * Remove from the array all the paths that are not accessible for reading
     * @param paths Paths to check accessiblity for
     * @return Paths to files/directories that are available for reading
     */
    private String[] removeDeniedPaths(String[] paths)
    {
        // When the entity type has no permission object, all paths are returned unchanged.
        FileSystemAccess reader = FileSystemAccess.getPermission(entityType, FileSystemAccess.AccessType.Open);
        if (reader != null)
        {
            List<String> deniedPaths = new ArrayList<String>(paths.length);
            for (int i = 0; i < paths.length; i++)
            {
                if (!paths[i].startsWith("directory://") && !reader.isAllowedPath(paths[i]))
                    deniedPaths.add(paths[i]);
            }

            if (deniedPaths.size() > 0)
            {
                // The user is told every time denied paths are found, and those paths are then
                // dropped from the result.
                JOptionPane.showMessageDialog(resourceNameSelector_, "Access to the file path" +
                    (deniedPaths.size() == 1 ? " " : "s ") + deniedPaths.toString() + " is denied.",
                    "Information", JOptionPane.INFORMATION_MESSAGE);
                paths = UtilityFunctions.excludeFromArray(paths,
                    deniedPaths.toArray(new String[deniedPaths.size()]));
            }
        }
        return paths;
    }

    /**
     * Add to the list of allowed filters to the browser
     * @param filter Filter to add
     */
    public void addCommonChoosableFilter(CommonChoosableFilter filter)
    {
        // Filters are added to a new browser on every browse, in the order they were added here.
        filters_.add(filter);
    }
    
    public void removeAcceptAllFilter()
    {
        acceptAllFilterRemoved = true;
    }

    /**
     * Add item to the 'history' of the selector
     * @param item Item to add
     */
    public void addToHistory(String item)
    {
        resourceNameSelector_.addItem(item);
    }

    /**
     * Remove item from history
     * @param item Item to remove
     */
    public void removeFromHistory(String item)
    {
        resourceNameSelector_.removeItem(item);
    }

    public void setText(String text)
    {
        resourceNameSelector_.setText(text);
    }

    /**
     * Joins names with "; ", the form getSelectedNames splits. An empty array gives an empty
     * string.
     */
    public static String composeResourceString(String[] names)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++)
        {
            if (i > 0)
                sb.append(separator).append(' ');

            sb.append(names[i]);
        }

        return sb.toString();
    }

    /**
     * Create type of browser to use
     * Derived classes can override this method to create more detailed
     * type of browser
     * @return Browser to show
     */
    protected VCompoundBrowser createBrowser()
    {
        // The browser starts from the raw combo text. onBrowse sets the start path again
        // afterwards.
        VCompoundBrowser compoundBrowser = new VCompoundBrowser(resourceNameSelector_.getText());
    	compoundBrowser.setEntityType(entityType);
    	return compoundBrowser;
    }

    /**
     * Show file chooser dialog for entering file name.
     * This method can be overriden by descending classes.
     * @param parent Parent component for owning dialog.
     */
    protected int onBrowse(Component parent)
    {
        VCompoundBrowser df = createBrowser();
        df.setMultiSelectionEnabled(multiSelectionEnabled);

        //remove the 'All files' option from the list
        if (acceptAllFilterRemoved)
            df.removeAcceptAllFilter();

        for (CommonChoosableFilter filter : filters_)
        {
            df.addChoosableFilter(filter);
        }

        // With several names, only the part before the first separator is used. Example: "a/x.txt;
        // a/y.txt" starts at "a/x.txt".
        String startPath = resourceNameSelector_.getText();
        if (multiSelectionEnabled && startPath != null && startPath.length() > 0
        && startPath.contains(separator))
        {
            startPath = startPath.substring(0, startPath.indexOf(separator));
        }

        df.setCurrentPath(startPath);
        int res = df.showOpenDialog(VUtilityFunctions.getParentWindow(parent));
        // Only result 0 updates the text. Any other result leaves the text unchanged and is
        // returned to the caller.
        if (res == 0)
        {
            if (multiSelectionEnabled)
            {
                // Every chosen name is placed in the directory of the selected path, so all
                // results share one directory.
                String resPath = UtilityFunctions.getFilePath(df.getSelectedResourcePath());
                String[] files = df.getSelectedNames();
                String[] fullFileNames = new String[files.length];
                for (int i = 0; i < files.length; i++)
                {
                    fullFileNames[i] = resPath.concat(UtilityFunctions.getFileName(files[i]));
                }
                resourceNameSelector_.setText(composeResourceString(fullFileNames));
            }
            else
                resourceNameSelector_.setText(df.getSelectedResourcePath());
        }
        return res;
    }
}
