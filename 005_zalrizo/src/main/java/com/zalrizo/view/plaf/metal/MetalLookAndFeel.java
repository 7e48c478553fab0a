/*
 * Extends the standard Swing Metal look and feel by registering extra UI delegate classes and
 * component defaults on top of those the superclass installs. Swing calls initClassDefaults and
 * initComponentDefaults while it builds the defaults table. Each override first lets the
 * superclass fill the table, then reads some of those values and writes its own entries with
 * putDefaults, so keys with the same name are replaced. UI classes are given as strings and loaded
 * only when a component asks for its delegate, and many icons and fonts are lazy values built on
 * first lookup; loadIcon is the eager exception.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.InsetsUIResource;

/**
 * Metal look-and-feel UI classes map. Defines used UI classes for InfoReach Components.
 */
public class MetalLookAndFeel extends javax.swing.plaf.metal.MetalLookAndFeel {

	public String getName() {
		return "InfoReach metal";
	}

	public String getDescription() {
		return "InfoReach metal look and feel";
	}

	/**
	 * Same text as getName; Swing uses this value as the look and feel's identifier.
	 */
	public String getID() {
		return "InfoReach metal";
	}

    /**
     * Initializes the uiClassID to BasicComponenUI mapping.
     * The JComponent classes define their own uiClassID constants
     * (see <code>JComponent.getUIClassID</code>).  This table must
     * map those constants to a BasicComponentUI class of the appropriate
     * type.
     * <p>
     * Note: This only gets called once a JCompoent of a certain type
     * is created, for that particular compoent class.
     *
     * @param table  the <code>UIDefaults</code> object, which is
     *		a mapping of <code>UIDefaults</code> keys to the
     *		<code>ComponentUI</code> class names.
     * @throws NullPointerException if the table param is null
     *
     * @see #initSystemColorDefaults
     */
    protected void initClassDefaults(UIDefaults table) {
		// The superclass must fill the table first, because the putDefaults call below overwrites
		// its entries for keys such as ButtonUI, TreeUI and TableUI, leaving Metal delegates only
		// for keys not listed here.
		super.initClassDefaults(table);

		// Every class name below is this package prefix plus a simple name; Swing resolves the
		// string to a class by reflection only when a component with that uiClassID requests its
		// delegate.
		String inforeachPackageName = "com.zalrizo.view.plaf.metal.";
		// Flat array of alternating uiClassID and class-name pairs, the layout putDefaults
		// expects; adding an entry means adding both halves, or every later pair shifts by one.
		Object[] uiDefaults = {
			"TimeSpinnerUI", inforeachPackageName + "MetalTimeSpinnerUI",
			"HyperlinkUI", inforeachPackageName + "MetalHyperlinkUI",
			"SearchComboBoxUI", inforeachPackageName + "MetalSearchComboBoxUI",
			"SearchListUI", inforeachPackageName + "MetalSearchListUI",
			"SpreadsheetTableUI", inforeachPackageName + "MetalSpreadsheetTableUI",
			"ToolPanelContainerUI", inforeachPackageName + "MetalToolPanelContainerUI",
			"ToolPanelUI", inforeachPackageName + "MetalToolPanelUI",
			"MenuBarToolPanelUI", inforeachPackageName + "MetalMenuBarToolPanelUI",
			"CompoundButtonUI", inforeachPackageName + "MetalCompoundPopupButtonUI",
			"RiseCompoundButtonUI", inforeachPackageName + "MetalRiseCompoundPopupButtonUI",
			"RiseButtonUI", inforeachPackageName + "MetalRiseButtonUI",
            "ButtonUI", inforeachPackageName + "MetalButtonUI",
            "ToggleButtonUI", inforeachPackageName + "MetalToggleButtonUI",
            "RadioButtonUI", inforeachPackageName + "MetalRadioButtonUI",
            "CheckBoxUI", inforeachPackageName + "MetalCheckBoxUI",
            "MenuItemUI", inforeachPackageName + "MetalMenuItemUI",
			"TreeComboBoxUI", inforeachPackageName + "MetalTreeComboBoxUI",
            "TreeUI", inforeachPackageName + "MetalTreeUI",
			"DesktopPaneUI", inforeachPackageName + "MetalDesktopPaneUI",
			"InternalFrameUI", inforeachPackageName + "MetalInternalFrameUI",
			"SortedComboBoxUI", inforeachPackageName + "MetalSortedComboBoxUI",
			"ComboBoxUI", inforeachPackageName + "MetalComboBoxUI",
			"SliderUI", inforeachPackageName + "MetalSliderUI",
			"ScrollBarUI", inforeachPackageName + "MetalScrollBarUI",
			"ListUI", inforeachPackageName + "MetalListUI",
			"DateComboBoxUI", inforeachPackageName + "MetalDateComboBoxUI",
			"TimeEditorUI", inforeachPackageName + "MetalTimeEditorUI",
			"SpinnerUI",  inforeachPackageName + "MetalSpinnerUI",
			"TableUI", inforeachPackageName + "MetalTableUI",
			"TableHeaderUI", inforeachPackageName + "MetalTableHeaderUI",
            "DirectoryChooserUI", inforeachPackageName + "MetalDirectoryChooserUI",
			"GroupingTableHeaderUI", inforeachPackageName + (ViewSystem.getAutoFilterHeaderType() == ViewSystem.AutoFilterHeaderType.SINGLE ? "MetalAutoFilterTableHeaderWithoutCheckBoxesUI" : "MetalAutoFilterTableHeaderUI"),
			"MultiSliderUI", inforeachPackageName + "MetalMultiSliderUI",
			"RootPaneUI", inforeachPackageName + "MetalRootPaneUI",
			"TabbedPaneUI", inforeachPackageName + "MetalTabbedPaneUI",
			"ProgressBarUI", inforeachPackageName + "MetalProgressBarUI",
			"ActionSelectorTreeUI", inforeachPackageName + "MetalActionSelectorTreeUI",
			"SplitPaneUI", inforeachPackageName + "MetalSplitPaneUI",
			"TextFieldUI", inforeachPackageName + "MetalTextFieldUI",

        };
        // Inserts all pairs at once; any key already set by the superclass is replaced.
        table.putDefaults(uiDefaults);
    }

	/**
	 * Initializes the uiDefaults table with component specific 
	 * colors, fonts, etc.  The keys used should be documented as part
	 * of the description of each of the <code>UIDefault</code> keys.
	 * The most basic keys for the <code>JComponent</code> subclasses
	 * are described in the {@link javax.swing.plaf.basic.BasicLookAndFeel}.
	 * Some possible entries are:
	 * <ul>
	 * <li><code>Button.highlight</code> (<code>Color</code>)
	 * <li><code>Table.sortIconHighlight</code> (<code>Color</code>)
	 * <li><code>Button.border</code> (<code>Border</code>)
	 * </ul>
	 * The table parameter can not be assumed to be the same instance
	 * as the return value of <code>UIManager.getDefaults</code>.
	 * 
	 * @param table  an <code>UIDefaults</code> table/hash table
	 *      of <code>ComponentUI</code> uiClassIDs to class names
	 * 
	 * @see #initClassDefaults
	 * @see javax.swing.plaf.basic.BasicLookAndFeel
	 * 
	 */
    protected void initComponentDefaults(UIDefaults table) {
		// Runs first so that the colour and button keys read below (controlShadow,
		// controlLtHighlight, control, Button.font and others) already exist; without it getColor
		// returns null and the darker() call below throws.
		super.initComponentDefaults(table);

        // Fetched once and installed under CheckBox.icon at the end of the array.
        Object checkBoxIcon = MetalIconFactory.getCheckBoxIcon();

        // Builds nothing yet: ProxyLazyValue with a null method name calls the FontUIResource
        // constructor with ("SansSerif", PLAIN, 12) only when ButtonBar.font is first looked up.
        Object dialogPlain12 = new UIDefaults.ProxyLazyValue("javax.swing.plaf.FontUIResource",
                                                             null,
                                                             new Object[]{"SansSerif",
                                                                          new Integer(Font.PLAIN),
                                                                          new Integer(12)});
        // Two one-pixel matte layers: the outer layer paints top and left in controlShadow
        // darkened twice, the inner layer paints bottom and right in controlLtHighlight, giving a
        // sunken edge that is 2 pixels wide and 2 pixels tall overall.
        Border buttonBorder = new CompoundBorder(BorderFactory.createMatteBorder(1,1,0,0, table.getColor("controlShadow").darker().darker()),
                BorderFactory.createMatteBorder(0,0,1,1, table.getColor("controlLtHighlight")));
        // Three nested layers, outermost first: bottom and right in controlShadow, then top and
        // left in controlLtHighlight, then an inner bottom and right line in control, so the
        // border adds 2 pixels at the bottom and right and 1 at the top and left.
        Border buttonTabButtonBorder = new CompoundBorder(
                new CompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("controlShadow")),
                BorderFactory.createMatteBorder(1, 1, 0, 0, table.getColor("controlLtHighlight"))),
                BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("control")));
        // Same layout as the tab button border but with controlDkShadow outside and controlShadow
        // inside, so the bottom and right edges look deeper.
        Border buttonBiTabButtonHighlightBorder = new CompoundBorder(
                new CompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("controlDkShadow")),
                BorderFactory.createMatteBorder(1, 1, 0, 0, table.getColor("controlLtHighlight"))),
                BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("controlShadow")));
        // Swaps the colours of the tab button border: light on the outer bottom and right, dark on
        // the top and left, which reads as pressed.
        Border buttonTabButtonPressedHighlightBorder = new CompoundBorder(
                new CompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("controlLtHighlight")),
                BorderFactory.createMatteBorder(1, 1, 0, 0, table.getColor("controlDkShadow"))),
                BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("control")));
        // Shares the very same border instance as ButtonBar.border rather than a copy.
        Border tableScrollPaneBorder = buttonBorder;

        // Add some extra actions for our Table!
        InputMap tableInputMap = (InputMap)table.get("Table.ancestorInputMap");
        // table.get turns the superclass's lazy input map into a real InputMap and keeps it in the
        // table, so this put changes the map that tables receive later; Ctrl+C is bound to the
        // action name copyToClipboard.
        tableInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), "copyToClipboard");

        // Alternating key and value pairs. Values read with table.get are copied now, so a later
        // change to, say, Button.font does not reach RiseButton.font. A null value makes
        // putDefaults remove that key, as happens for ButtonBar.scrollPaneBorder and for any Tree
        // icon that loadIcon failed to load. List.scrollPaneBorder reads Table.scrollPaneBorder
        // before this array is stored, so it gets the superclass's table border, not
        // tableScrollPaneBorder. The LazyInputMap entries list keystroke and action pairs and
        // build their InputMap on first use. In the root pane bindings, ctrl ENTER maps to the
        // same press and release actions as plain ENTER.
        Object[] defaults = {
        	"Tree.openIcon", loadIcon(getClass(), "icons/TreeOpen.gif"),
	        "Tree.closedIcon", loadIcon(getClass(), "icons/TreeClosed.gif"),
	        "Tree.leafIcon", loadIcon(getClass(), "icons/TreeLeaf.gif"),
        	"ToolPanel.floatingWindowCloseIcon", LookAndFeel.makeIcon(getClass(),"icons/Close.gif"),
            "ToolPanel.horizontalWideTailIcon", LookAndFeel.makeIcon(getClass(),"icons/DownArrow.gif"),
            "ToolPanel.verticalWideTailIcon", LookAndFeel.makeIcon(getClass(),"icons/DownArrow.gif"), 
        	"ToolPanel.horizontalTailIcon", LookAndFeel.makeIcon(getClass(),"icons/HToolPanelTail.gif"),
        	"ToolPanel.verticalTailIcon", LookAndFeel.makeIcon(getClass(),"icons/VToolPanelTail.gif"),
            "ToolPanel.border", BorderFactory.createEtchedBorder(),
			"MenuBarToolPanel.border", BorderFactory.createEtchedBorder(),
			"MenuBarToolPanel.horizontalTailIcon", LookAndFeel.makeIcon(getClass(),"icons/HToolPanelTail.gif"),
        	"MenuBarToolPanel.verticalTailIcon", LookAndFeel.makeIcon(getClass(),"icons/VToolPanelTail.gif"),
            "RiseButton.font", table.get("Button.font"),
            "RiseButton.background", table.get("control"),
            "RiseButton.foreground", table.get("controlText"),
            "RiseButton.border", table.get("Button.border"),
            "RiseButton.focus", table.get("Button.focus"),
            "RiseButton.select", table.get("Button.select"),
            "RiseButton.disabledText",  table.get("Button.disabledText"),
            "RiseButton.margin", new InsetsUIResource(2, 2, 2, 2),
            "RiseButton.textIconGap", table.get("Button.textIconGap"),
            "RiseButton.textShiftOffset", table.get("Button.textShiftOffset"),
            "RiseButton.dashedRectGapX", table.get("Button.dashedRectGapX"),
            "RiseButton.dashedRectGapY", table.get("Button.dashedRectGapY"),
            "RiseButton.dashedRectGapWidth", table.get("Button.dashedRectGapWidth"),
            "RiseButton.dashedRectGapHeight", table.get("Button.dashedRectGapHeight"),
            "RiseButton.textShiftOffset", table.get("Button.textShiftOffset"),
            "RiseButton.rolloverForeground", Color.blue,            
            "ComboBox.background",  table.get("window"),
            "ComboBox.foreground",  table.get("windowText"),
			"DateComboBox.ancestorInputMap",
				new UIDefaults.LazyInputMap(new Object[] {
					   "T", "today",
					   "N", "none",
					   "ESCAPE", "escapePressed",
					   "ENTER", "hidePopup",
					   "alt DOWN", "showPopup",
					   "PAGE_UP", "previousMonth",
					   "PAGE_DOWN", "nextMonth",
					   "DOWN", "down",
					   "KP_DOWN", "down",
					   "UP", "up",
					   "KP_UP", "up",
					   "LEFT", "left",
					   "RIGHT", "right",
				   }),

			"TimeEditor.ancestorInputMap",
				new UIDefaults.LazyInputMap(new Object[] {
					   "ENTER", "generateActionEvent",
					   "LEFT", "moveCaretOneFieldLeft",
					   "RIGHT", "moveCaretOneFieldRight",
					   "DOWN", "decrease",
					   "KP_DOWN", "decrease",
					   "UP", "increase",
					   "KP_UP", "increase",
					   "DELETE", "clear"
				   }),
            "DirectoryChooser.upLevelIcon",
                new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getFileChooserUpFolderIcon"),
            "DirectoryChooser.homeIcon",
                new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getFileChooserHomeFolderIcon"),
            "DirectoryChooser.newFolderIcon",
                new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getFileChooserNewFolderIcon"),
            "DirectoryChooser.folderIcon",
                new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFolderIcon"),
            "DirectoryChooser.fileIcon",
                new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeLeafIcon"),

            "ButtonBar.font", dialogPlain12,
            "ButtonBar.border", buttonBorder,
            "ButtonBar.scrollPaneBorder", null,
            "ButtonBar.TabPageButton.border", buttonTabButtonBorder,
            "ButtonBar.TabPageButton.highlightBorder", buttonBiTabButtonHighlightBorder,
            "ButtonBar.TabPageButton.pressedHighlightBorder", buttonTabButtonPressedHighlightBorder,

            "SplitPane.border", new EmptyBorder(0, 0, 0, 0),
            "SplitPaneDivider.border", new EmptyBorder(0, 0, 0, 0),

            "List.scrollPaneBorder", table.get("Table.scrollPaneBorder"),
            "Table.scrollPaneBorder", tableScrollPaneBorder,
            "Table.rowHeight", new Integer(16),
            "TableHeader.margin", new InsetsUIResource(0, 2, 0, 2),
            
           	"RootPane.defaultButtonWindowKeyBindings", new Object[] {
    			"ENTER", "press",
    			"released ENTER", "release",
    			"ctrl ENTER", "press",
    			"ctrl released ENTER", "release",
    			"ESCAPE", "press cancel",
    			"released ESCAPE", "release cancel"
            },

            "CheckBox.icon", checkBoxIcon  // override the super defaults
        };

        // Writes every pair into the table, replacing superclass values and removing keys whose
        // value is null.
        table.putDefaults(defaults);
    }
   
    /**
     * Unlike LookAndFeel.makeIcon, which returns a lazy value, this loads the image immediately.
     * When the resource is missing, getResource returns null and constructing the ImageIcon
     * throws. The exception is logged and null is returned, so in the caller's array the Tree icon
     * key ends up removed from the table.
     */
    protected static Object loadIcon(Class baseClass, String imagePath) {
    	try {
    		return new ImageIcon(baseClass.getResource(imagePath));
    	} catch (Exception e) {
    	    // Only the exception message is logged, and that message may itself be null.
    	    GlobalSystem.getLogFacility().error().write(2, e.getMessage());
	    	return null;
    	}
    }
	
}
