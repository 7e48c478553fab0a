/*
 * Builds a Swing look and feel on top of the platform Windows look and feel. When Swing installs
 * it, the parent's UI defaults are filled first and then overlaid with this code's entries.
 * initClassDefaults maps component UI class IDs to delegate classes in this package.
 * initComponentDefaults adds borders, fonts, icons, key bindings, sizes and colors, and then
 * branches on whether the XP visual style is active. loadIcon reads classpath images for those
 * defaults and returns null on failure, and isWindowsXPThemed caches its answer in a static field
 * for as long as the class is loaded.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.ViewSystem;
import com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.security.AccessController;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;

import sun.security.action.GetPropertyAction;

/**
 * <p>Описание: Look and Feel для операционной системы Windows </p>
 */
public class WindowsLookAndFeel extends com.sun.java.swing.plaf.windows.WindowsLookAndFeel {
  /**
   * Возвращает имя Look and Feel
   * @return имя Look and Feel
   */
  public String getName() {
    // Returns the same literal as getDescription and getID, so the three values cannot tell each
    // other apart.
    return "InfoReach windows look and feel";
  }

  /**
   * Возвращает описание Look and Feel
   * @return описание Look and Feel
   */
  public String getDescription() {
    return "InfoReach windows look and feel";
  }

  /**
   * Возвращает уникальный идентификатор Look and Feel
   * @return уникальный идентификатор Look and Feel
   */
  public String getID() {
    return "InfoReach windows look and feel";
  }

  /**
   * Инициализация классов компонентов
   * @param table UI-defaults
   */
  protected void initClassDefaults(UIDefaults table) {
    // The parent runs first so its entries exist; any key repeated below then overwrites the
    // parent's delegate for that component type.
    super.initClassDefaults(table);

    // The class names built from this prefix are only loaded by reflection when a component asks
    // UIDefaults for its UI, so a misspelled name fails at that moment, not here.
    String inforeachPackageName = "com.zalrizo.view.plaf.windows.";

    // Keys and class names alternate, so the array length must stay even. The
    // GroupingTableHeaderUI delegate is chosen once, when the defaults are built: SINGLE selects
    // the variant without check boxes, and any other header type selects the other one. A later
    // change of header type only takes effect after the look and feel is installed again.
    Object[] uiDefaults = {
      "ToolPanelUI", inforeachPackageName + "WindowsToolPanelUI",
      "MenuBarToolPanelUI", inforeachPackageName + "WindowsMenuBarToolPanelUI",
      "CompoundButtonUI", inforeachPackageName + "WindowsCompoundPopupButtonUI",
      "RiseCompoundButtonUI", inforeachPackageName + "WindowsRiseCompoundPopupButtonUI",
      "MultiSliderUI", inforeachPackageName + "WindowsMultiSliderUI",
      "RiseButtonUI", inforeachPackageName + "WindowsRiseButtonUI",
      "RadioButtonUI", inforeachPackageName + "WindowsRadioButtonUI",
      "ButtonUI", inforeachPackageName + "WindowsButtonUI",
      "ToggleButtonUI", inforeachPackageName + "WindowsToggleButtonUI",
      "MenuBarUI", inforeachPackageName + "WindowsMenuBarUI",
      "MenuUI", inforeachPackageName + "WindowsMenuUI",
      "MenuItemUI", inforeachPackageName + "WindowsMenuItemUI",
      "CheckBoxMenuItemUI", inforeachPackageName + "WindowsCheckBoxMenuItemUI",
      "PopupMenuSeparatorUI", inforeachPackageName + "WindowsPopupMenuSeparatorUI",
      "ScrollBarUI", inforeachPackageName + "WindowsScrollBarUI",
      "TreeComboBoxUI", inforeachPackageName + "WindowsTreeComboBoxUI",
      "SortedComboBoxUI", inforeachPackageName + "WindowsSortedComboBoxUI",
      "TreeUI", inforeachPackageName + "WindowsTreeUI",
      "DesktopPaneUI", inforeachPackageName + "WindowsDesktopPaneUI",
      "InternalFrameUI", inforeachPackageName + "WindowsInternalFrameUI",
      "ComboBoxUI", inforeachPackageName + "WindowsComboBoxUI",
      "CheckBoxUI", inforeachPackageName + "WindowsCheckBoxUI",
      "SliderUI", inforeachPackageName + "WindowsSliderUI",
      "ListUI", inforeachPackageName + "WindowsListUI",

      "DateComboBoxUI", inforeachPackageName + "WindowsDateComboBoxUI",
      "TimeEditorUI", inforeachPackageName + "WindowsTimeEditorUI",

      "SpinnerUI", inforeachPackageName + "WindowsSpinnerUI",
      "TableUI", inforeachPackageName + "WindowsTableUI",
      "LabelUI", inforeachPackageName + "WindowsLabelUI",
      "TableHeaderUI", inforeachPackageName + "WindowsTableHeaderUI",
      "SplitPaneUI", inforeachPackageName + "WindowsSplitPaneUI",
      "DirectoryChooserUI", inforeachPackageName + "WindowsDirectoryChooserUI",
      "GroupingTableHeaderUI", inforeachPackageName + (ViewSystem.getAutoFilterHeaderType() == ViewSystem.AutoFilterHeaderType.SINGLE ? "WindowsAutoFilterTableHeaderWithoutCheckBoxesUI" : "WindowsAutoFilterTableHeaderUI"),
      "RootPaneUI", inforeachPackageName + "WindowsRootPaneUI",

      "PopupMenuUI", inforeachPackageName + "WindowsPopupMenuUI",
      "TabbedPaneUI", inforeachPackageName + "WindowsTabbedPaneUI",
      "ToolTipUI", inforeachPackageName + "WindowsToolTipUI",
      "ActionSelectorTreeUI", inforeachPackageName + "WindowsActionSelectorTreeUI",
      "ProgressBarUI", inforeachPackageName + "WindowsProgressBarUI",
      "TextFieldUI", inforeachPackageName + "WindowsTextFieldUI",
      "ViewportUI", inforeachPackageName + "WindowsViewportUI",
      "TimeSpinnerUI", inforeachPackageName + "WindowsTimeSpinnerUI",
      "HyperlinkUI", inforeachPackageName + "WindowsHyperlinkUI",
      "CompoundMenuItemUI", inforeachPackageName + "WindowsCompoundMenuItemUI",
      "SearchComboBoxUI", inforeachPackageName + "WindowsSearchComboBoxUI",
      "SearchListUI", inforeachPackageName + "WindowsSearchListUI",
      "SpreadsheetTableUI", inforeachPackageName + "WindowsSpreadsheetTableUI",
      "ToolPanelContainerUI", inforeachPackageName + "WindowsToolPanelContainerUI"
    };

    // putDefaults walks the array two entries at a time, storing each value under the key before
    // it.
    table.putDefaults(uiDefaults);
  }

  /**
   * Инициализация свойств компонентов
   * @param table  UI-defaults
   */
  protected void initComponentDefaults(UIDefaults table) {
    // Runs first so that colors such as control, controlShadow and controlDkShadow are already in
    // the table; several borders below call darker() on them or read them directly and depend on
    // their presence.
    super.initComponentDefaults(table);

    // LazyValue defers building the border until InternalFrame.border is first looked up, reading
    // the colors at that time. The raised bevel is 2 pixels per side and the matte is 2 more
    // inside it, giving 4 pixels of insets on every side.
    Object internalFrameBorder = new UIDefaults.LazyValue() {
      public Object createValue(UIDefaults table) {
	return new BorderUIResource.CompoundBorderUIResource(
	    new BevelBorder(BevelBorder.RAISED,
			    table.getColor("controlHighlight"),
			    table.getColor("controlLtHighlight"),
			    table.getColor("controlDkShadow"),
			    table.getColor("controlShadow")),
	    BorderFactory.createMatteBorder(2, 2, 2, 2,
                                            table.getColor("control")));
      }
    };

    // On first lookup this calls the static BasicBorders.getButtonBorder by reflection; the result
    // is used for RiseButton.border.
    Object buttonBorder = new UIDefaults.ProxyLazyValue(
	"javax.swing.plaf.basic.BasicBorders",
	"getButtonBorder");

    // These borders are created now, and each single instance is shared by every component that
    // reads its key.
    Border toolPanelBorder = WindowsBorders.getToolPanelBorder();
    Border menuBarBorder = WindowsBorders.getMenuBarBorder();
    Border popupMenuBorder = WindowsBorders.getPopupMenuBorder();
    Border tableScrollPaneBorder = WindowsBorders.getTableScrollPaneBorder();
    Border listScrollPaneBorder = WindowsBorders.getListScrollPaneBorder();

    // An ActiveValue runs createValue on every lookup of List.cellRenderer, so each list that asks
    // gets its own renderer instance rather than a shared one.
    Object listCellRendererActiveValue = new UIDefaults.ActiveValue() {
      public Object createValue(UIDefaults table) {
	return new DefaultListCellRenderer.UIResource() {
          public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Focus is also painted on row 0 when the list itself has focus and nothing is
            // selected (getSelectedIndex returns -1). Example: a focused list with an empty
            // selection renders index 0 with cellHasFocus false, but needPaintFocus becomes true.
            boolean needPaintFocus = cellHasFocus || (list.hasFocus() && (index == 0) && (list.getSelectedIndex() < 0));
            return super.getListCellRendererComponent(list, value, index, isSelected, needPaintFocus);
          }
        };
      }
    };

    // The same border object serves both the list and table focus keys.
    Border focusCellHighlightBorder = WindowsBorders.getFocusCellHighlightBorder();

    // Creates FontUIResource("MonoSpaced", PLAIN, 14) by reflection on first lookup; it becomes
    // TextArea.font.
    Object fixedTextControlFont = new UIDefaults.ProxyLazyValue(
        "javax.swing.plaf.FontUIResource", null,
        new Object[] {"MonoSpaced", Integer.valueOf(Font.PLAIN), Integer.valueOf(14)});

    // Same lazy construction with SansSerif, plain, 12 points; used only for ButtonBar.font.
    Object dialogPlain12 = new UIDefaults.ProxyLazyValue(
        "javax.swing.plaf.FontUIResource", null,
        new Object[] {"SansSerif", Integer.valueOf(Font.PLAIN), Integer.valueOf(12)});

    // The button bar shares the table scroll pane border object, not a copy of it.
    Border buttonBarBorder = tableScrollPaneBorder;

    // A 1-pixel top line in controlDkShadow sits outside a 1-pixel left line two steps darker,
    // giving insets top 1, left 1, bottom 0, right 0.
    Border buttonBarScrollPaneBorder =
      new CompoundBorder(
          BorderFactory.createMatteBorder(1, 0, 0, 0, table.getColor("controlDkShadow")),
          BorderFactory.createMatteBorder(0, 1, 0, 0, table.getColor("controlDkShadow").darker().darker()));

    // The nesting adds up as (0,0,1,1) plus (1,1,0,0) plus (0,0,1,1), which gives insets top 1,
    // left 1, bottom 2, right 2: a light top-left edge with shadow at the bottom-right.
    Border buttonBarTabButtonBorder =
      new CompoundBorder(
          new CompoundBorder(
              BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("controlShadow")),
              BorderFactory.createMatteBorder(1, 1, 0, 0, table.getColor("controlLtHighlight"))),
          BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("control")));

    // Same geometry as the plain tab button border, with darker bottom and right edges for the
    // highlighted state. Because the insets are equal, switching between the two borders does not
    // resize the button.
    Border buttonBarTabButtonHighlightBorder =
      new CompoundBorder(
          new CompoundBorder(
              BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("controlDkShadow")),
              BorderFactory.createMatteBorder(1, 1, 0, 0, table.getColor("controlLtHighlight"))),
          BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("controlShadow")));

    // The light and dark edges of the highlight border are swapped here to draw a sunken look for
    // the pressed state, still with insets of 1, 1, 2, 2.
    Border buttonBarTabButtonPressedHighlightBorder =
      new CompoundBorder(
          new CompoundBorder(
              BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("controlLtHighlight")),
              BorderFactory.createMatteBorder(1, 1, 0, 0, table.getColor("controlDkShadow"))),
          BorderFactory.createMatteBorder(0, 0, 1, 1, table.getColor("control")));

    // Looks in this class's package first, then in the parent look and feel's resources. If both
    // fail the value stays null, and putDefaults then removes the key instead of storing it.
    Object newFolderIcon = loadIcon(getClass(), "icons/NewFolder.gif");
    if (newFolderIcon == null) {
      newFolderIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/NewFolder.gif");
    }

    Object upFolderIcon = loadIcon(getClass(), "icons/UpFolder.gif");
    if (upFolderIcon == null) {
      upFolderIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/UpFolder.gif");
    }

    Object  homeFolderIcon = loadIcon(getClass(), "icons/HomeFolder.gif");
    if (homeFolderIcon == null) {
      homeFolderIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/HomeFolder.gif");
    }

    Object detailsViewIcon = loadIcon(getClass(), "icons/DetailsView.gif");
    if (detailsViewIcon == null) {
      detailsViewIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/DetailsView.gif");
    }

    Object listViewIcon = loadIcon(getClass(), "icons/ListView.gif");
    if (listViewIcon == null) {
      listViewIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/ListView.gif");
    }

    Object directoryIcon = loadIcon(getClass(), "icons/Directory.gif");
    if (directoryIcon == null) {
      directoryIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/Directory.gif");
    }

    Object fileIcon = loadIcon(getClass(), "icons/File.gif");
    if (fileIcon == null) {
      fileIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/File.gif");
    }

    Object computerIcon = loadIcon(getClass(), "icons/Computer.gif");
    if (computerIcon == null) {
      computerIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/Computer.gif");
    }

    Object hardDriveIcon = loadIcon(getClass(), "icons/HardDrive.gif");
    if (hardDriveIcon == null) {
      hardDriveIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/HardDrive.gif");
    }

    Object floppyDriveIcon = loadIcon(getClass(), "icons/FloppyDrive.gif");
    if (floppyDriveIcon == null) {
      floppyDriveIcon = loadIcon(com.sun.java.swing.plaf.windows.WindowsLookAndFeel.class, "icons/FloppyDrive.gif");
    }

    // A single icon instance is shared by every check box menu item.
    Object checkBoxMenuItemIcon = WindowsIconFactory.getCheckBoxMenuItemIcon();

    // table.get resolves the parent's lazy input map, and the bindings are added to that resolved
    // map in place. If the parent had not defined the key, the next line would throw a
    // NullPointerException.
    InputMap tableInputMap = (InputMap) table.get("Table.ancestorInputMap");
    // Ctrl+C and Ctrl+Insert both map to the copyToClipboard action name used by Swing's table
    // transfer handling.
    tableInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "copyToClipboard");
    tableInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK), "copyToClipboard");

    // Keys and values alternate as in initClassDefaults. Every table.get in the array is read now,
    // so the RiseButton entries hold the Button values as they stand at this point. The tree and
    // tool panel icons have no fallback location, so a missing image removes that key. The lazy
    // input maps are built on first use from their key-name/action pairs. The RootPane bindings
    // make Enter and Ctrl+Enter press the default button and Escape trigger cancel.
    Object defaults[] = {
      "Tree.openIcon", loadIcon(getClass(), "icons/TreeOpen.gif"),
      "Tree.closedIcon", loadIcon(getClass(), "icons/TreeClosed.gif"),
      "Tree.leafIcon", loadIcon(getClass(), "icons/TreeLeaf.gif"),

      "MenuBar.border", menuBarBorder,
      "MenuBar.background", table.getColor("control"),
      "PopupMenu.border", popupMenuBorder,

      "ComboBox.background", table.get("window"),
      "ComboBox.foreground", table.get("windowText"),

      "ComboBox.ancestorInputMap", new UIDefaults.LazyInputMap(new Object[] {
					"ENTER",        "enterPressed",
					"ESCAPE",       "hidePopup",
					"PAGE_UP",      "pageUpPassThrough",
					"PAGE_DOWN",    "pageDownPassThrough",
					"HOME",         "homePassThrough",
					"END",          "endPassThrough",
					"DOWN",         "selectNext",
					"KP_DOWN",      "selectNext",
					"UP",           "selectPrevious",
					"KP_UP",        "selectPrevious",
					"F4",           "togglePopup"}),

      "TextPane.background", table.get("window"),
      "TextPane.foreground", table.get("windowText"),

      "TextArea.font", fixedTextControlFont,

      "InternalFrame.border", internalFrameBorder,

      "List.cellRenderer", listCellRendererActiveValue,
      "List.focusCellHighlightBorder", focusCellHighlightBorder,
      "Table.focusCellHighlightBorder", focusCellHighlightBorder,
      "Table.rowHeight", new Integer(16),

      "ToolPanel.floatingWindowCloseIcon", loadIcon(getClass(), "icons/Close.gif"),
      "ToolPanel.horizontalWideTailIcon", loadIcon(getClass(), "icons/DownArrow.gif"),
      "ToolPanel.verticalWideTailIcon", loadIcon(getClass(), "icons/LeftArrow.gif"),
      "ToolPanel.horizontalTailIcon",loadIcon(getClass(), "icons/HToolPanelTail.gif"),
      "ToolPanel.verticalTailIcon",loadIcon(getClass(), "icons/VToolPanelTail.gif"),
      "ToolPanel.border", toolPanelBorder,

      "MenuBarToolPanel.border", toolPanelBorder,
      "MenuBarToolPanel.horizontalTailIcon",loadIcon(getClass(), "icons/HToolPanelTail.gif"),
      "MenuBarToolPanel.verticalTailIcon",loadIcon(getClass(), "icons/VToolPanelTail.gif"),

      "RiseButton.font", table.get("Button.font"),
      "RiseButton.background", table.get("control"),
      "RiseButton.foreground", table.get("controlText"),
      "RiseButton.border", buttonBorder,
      "RiseButton.margin", new InsetsUIResource(2, 2, 2, 2),
      "RiseButton.textIconGap", table.get("Button.textIconGap"),
      "RiseButton.textShiftOffset", table.get("Button.textShiftOffset"),
      "RiseButton.dashedRectGapX", table.get("Button.dashedRectGapX"),
      "RiseButton.dashedRectGapY", table.get("Button.dashedRectGapY"),
      "RiseButton.dashedRectGapWidth", table.get("Button.dashedRectGapWidth"),
      "RiseButton.dashedRectGapHeight", table.get("Button.dashedRectGapHeight"),
      "RiseButton.textShiftOffset", table.get("Button.textShiftOffset"),
      "RiseButton.focus", table.get("Button.focus"),
      "RiseButton.rolloverForeground", Color.blue,

      "DateComboBox.ancestorInputMap", new UIDefaults.LazyInputMap(
        new Object[]{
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
          "RIGHT", "right"
        }),

      "TimeEditor.ancestorInputMap", new UIDefaults.LazyInputMap(
        new Object[]{
          "ENTER", "generateActionEvent",
          "LEFT", "moveCaretOneFieldLeft",
          "RIGHT", "moveCaretOneFieldRight",
          "DOWN", "decrease",
          "KP_DOWN", "decrease",
          "UP", "increase",
          "KP_UP", "increase",
          "DELETE", "clear"
        }),

      "FileView.directoryIcon", directoryIcon,
      "FileView.fileIcon", fileIcon,
      "FileView.computerIcon", computerIcon,
      "FileView.hardDriveIcon", hardDriveIcon,
      "FileView.floppyDriveIcon", floppyDriveIcon,

      "DirectoryChooser.upLevelIcon", upFolderIcon,
      "DirectoryChooser.homeIcon", homeFolderIcon,
      "DirectoryChooser.newFolderIcon", newFolderIcon,

      "DirectoryChooser.folderIcon", directoryIcon,
      "DirectoryChooser.fileIcon", fileIcon,

      "FileChooser.newFolderIcon", newFolderIcon,
      "FileChooser.upFolderIcon", upFolderIcon,
      "FileChooser.homeFolderIcon", homeFolderIcon,
      "FileChooser.detailsViewIcon", detailsViewIcon,
      "FileChooser.listViewIcon", listViewIcon,
      "FileChooser.acceptAllFileFilterText", "All files (*.*)",

      "ButtonBar.font", dialogPlain12,
      "ButtonBar.border", buttonBarBorder,
      "ButtonBar.scrollPaneBorder", buttonBarScrollPaneBorder,
      "ButtonBar.TabPageButton.border", buttonBarTabButtonBorder,
      "ButtonBar.TabPageButton.highlightBorder", buttonBarTabButtonHighlightBorder,
      "ButtonBar.TabPageButton.pressedHighlightBorder", buttonBarTabButtonPressedHighlightBorder,
      "PopupMenuSeparator.verticalGap", new Integer(4),
      "PopupMenuSeparator.horizontalGap", new Integer(13),

      "SplitPane.border", new EmptyBorder(0, 0, 0, 0),
      "SplitPaneDivider.border", new EmptyBorder(0, 0, 0, 0),
      "SplitPane.dividerSize", new Integer(4),

      "List.scrollPaneBorder", listScrollPaneBorder,
      "Table.scrollPaneBorder", tableScrollPaneBorder,
      "TableHeader.margin", new InsetsUIResource(0, 2, 0, 2),

      "Label.disabledForeground", table.getColor("controlLtHighlight"),
      "Button.disabledText", table.getColor("controlLtHighlight"),

      "CheckBoxMenuItem.checkIcon", checkBoxMenuItemIcon,

      "MenuItem.margin", new InsetsUIResource(3, 2, 3, 2),
      "MenuItem.textIconGap", new Integer(4),
      "MenuItem.menuItemGap", new Integer(1),
      "RadioButtonMenuItem.margin", new InsetsUIResource(3, 2, 3, 2),
      "CheckBoxMenuItem.margin", new InsetsUIResource(3, 2, 3, 2),
      "Menu.margin", new InsetsUIResource(3, 2, 3, 2),
      "Menu.textIconGap", new Integer(4),
      "Menu.menuItemGap", new Integer(1),
      "MenuBar.menuItemGap", new Integer(4),

      "PasswordField.font", table.getFont("TextField.font"),

      // windows - специфические мэппировния для нажатий клавиш в диалогах
      "RootPane.defaultButtonWindowKeyBindings", new Object[] {
        "ENTER", "press",
        "released ENTER", "release",
        "ctrl ENTER", "press",
        "ctrl released ENTER", "release",
        "ESCAPE", "press cancel",
        "released ESCAPE", "release cancel"
      },

    };

    // Loads the pairs in order; a null value removes its key rather than storing it. The puts
    // after this line override anything set here.
    table.putDefaults(defaults);

    // Added after the bulk load, and kept in both theme branches below.
    table.put("CheckBox.icon", WindowsIconFactory.getCheckBoxIcon());

    // The first call caches the theme answer, so the same branch is taken on every later install
    // in this class loader.
    if (isWindowsXPThemed()) {
      // One insets instance, 2 pixels per side, is shared by all three text field margin keys.
      Insets fixedTextFieldMargin = new InsetsUIResource(2,2,2,2);
      table.put("TextField.margin", fixedTextFieldMargin);
      table.put("PasswordField.margin", fixedTextFieldMargin);
      table.put("FormattedTextField.margin", fixedTextFieldMargin);

      // With a zero offset, button text does not move when the button is pressed.
      table.put("Button.textShiftOffset", 0);

      // Negative insets, wrapped inside the existing titled border, reduce its total insets.
      // Example: a border of 2 pixels per side becomes top 2, left -3, bottom -3, right -3.
      Border emptyBorder = BorderFactory.createEmptyBorder(0, -5, -5, -5);
      // This reads the TitledBorder.border value currently in the table before replacing it.
      Border titledBorder = BorderFactory.createCompoundBorder((Border) table.get("TitledBorder.border"), emptyBorder);
      table.put("TitledBorder.border", titledBorder);
    } else {
      // Without the XP style, check boxes and radio buttons get the window color as background and
      // the light highlight color, and titled borders use VEtchedBorder.
      table.put("CheckBox.enabledBackground", table.getColor("window"));
      table.put("CheckBox.highlight", table.getColor("controlLtHighlight"));
      table.put("RadioButton.icon", WindowsIconFactory.getRadioButtonIcon());
      table.put("RadioButton.enabledBackground", table.getColor("window"));
      table.put("RadioButton.highlight", table.getColor("controlLtHighlight"));
      table.put("TitledBorder.border", new VEtchedBorder());
    }
  }

  /**
   * Загрузка ресурсной картинки
   * @param baseClass класс из пакета ресурсной картинки
   * @param imagePath путь к ресурсной картинке
   * @return ресурсная картинка
   */
  protected static Object loadIcon(Class baseClass, String imagePath) {
    // getResource resolves a relative path against baseClass's package, so "icons/X.gif" means an
    // icons folder beside that class. A missing resource gives a null URL, and the ImageIcon
    // constructor then throws a NullPointerException, which is caught below.
    try {
      return new javax.swing.ImageIcon(baseClass.getResource(imagePath));
    } catch (Exception ex) {
      // Only the exception message is logged; the failure is not rethrown.
      GlobalSystem.getLogFacility().error().write(2, ex.getMessage());

      // A null result lets the caller try another location, or makes putDefaults drop the key.
      return null;
    }
  }

  /**
   * Tells whether the platform is Windows Vista or later (Windows version 6.0 and up).
   */
  public static boolean isOnVista() {
    // The defaults mean a missing os.name fails the prefix test and a missing os.version parses as
    // 0.
    String osName = System.getProperty("os.name", "");
    String osVersion = System.getProperty("os.version", "0");
    if (!osName.startsWith("Windows")) {
      return false;
    }
    try {
      // The regex keeps the leading major or major.minor part. Example: "6.1.7601" becomes "6.1",
      // which is at least 6.0, so the result is true, while "5.1" gives false. A version not
      // starting with a digit is left unchanged and fails to parse, giving false.
      return Double.parseDouble(osVersion.replaceAll("^(\\d+(\\.\\d+)?).*$", "$1")) >= 6.0;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Tells whether the current look and feel is the application's own Windows look and feel.
   */
  public static boolean isInfoReachLAF() {
    // instanceof also accepts subclasses, and returns false when no look and feel is set.
    return UIManager.getLookAndFeel() instanceof InfoReachLookAndFeel;
  }

  /**
   * A null value means not computed yet; once set it is never reset.
   */
  static Boolean xpThemeActive_;

  // Determines once whether the Windows XP visual style is in effect
  public static boolean isWindowsXPThemed() {
    if (xpThemeActive_ == null) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // The desktop property is absent on platforms that do not publish it, which leaves null and
      // falls through to FALSE.
      xpThemeActive_ = (Boolean) toolkit.getDesktopProperty("win.xpstyle.themeActive");
      if (xpThemeActive_ == null) {
        xpThemeActive_ = Boolean.FALSE;
      }
      // The result is true only when the theme is active, the swing.noxp system property is unset
      // (any value disables it, even "false"), and the current look and feel is not the classic
      // Windows one. The property is read inside doPrivileged so that the lookup runs with this
      // code's own permissions.
      xpThemeActive_ =
          (xpThemeActive_.booleanValue() &&
           (AccessController.doPrivileged(new GetPropertyAction("swing.noxp")) == null) &&
           !(UIManager.getLookAndFeel() instanceof WindowsClassicLookAndFeel));
    }
    return xpThemeActive_.booleanValue();
  }

}
