/*
 * Builds the metadata editor's tool bar: a "File" panel with a split New button plus Open and
 * Save, and an "Edit" panel with clipboard, delete, find and properties buttons. Each button is
 * made once by a final getter and carries an action command from IELTActionNames, so the panels
 * and installActions work on the same instances. installActions hands every button to one action
 * performer. The New button's menu items go through addPerformerButton instead. As an action-state
 * listener, the bar moves the New button's selection when the default new action changes. The
 * nested popup button keeps a fixed size and builds a "New ..." tooltip from its selected text.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeActionStateEvent;
import com.zalrizo.view.DefaultMenuIconsProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VRiseCompoundPopupButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VDefaultSDIFrame;
import com.zalrizo.view.framework.VDefaultToolPanelGroup;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

public class ELTVMetadataEditorToolBar extends VDefaultToolPanelGroup implements IELTActionNames, IELTChangeActionStateListener
{
  /**
   * Created on the first getNewButton call through the createNewButton hook, then reused.
   */
  private VRiseCompoundPopupButton newButton;

  /**
   * Cached so addToolPanels and any later caller get the same panel.
   */
  private VToolPanel editToolPanel;
  private VRiseButton copyButton;
  private VRiseButton cutButton;
  private VRiseButton pasteButton;
  private VRiseButton deleteButton;
  private VRiseButton findButton;
  private VRiseButton findNextButton;
  private VRiseButton findPreviousButton;
  private VRiseButton propertiesButton;


  public ELTVMetadataEditorToolBar()
  {
    // Takes the same tool panel settings as the default SDI frame.
    super(VDefaultSDIFrame.DEFAULT_TOOLPANEL_SETTINGS);
  }

  protected void addToolPanels()
  {
    // Base panels are added first, so the Edit panel comes after whatever the base group adds.
    super.addToolPanels();

    addToolPanel(getEditToolPanel());
  }

  /**
   * The name comes from getWindowsToolPanelName, which returns "File" here.
   */
  protected VToolPanel createWindowsToolPanel()
  {
    VToolPanel tp = new VToolPanel(getWindowsToolPanelName());

    // The small and large icon files match the four New menu items in order: Metadata, Protocol,
    // Message, Field.
    DefaultMenuIconsProvider icons = new DefaultMenuIconsProvider();
    icons.setSmallIcon(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/Metadata16.gif"));
    icons.setSmallIcon(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/Protocol16.gif"));
    icons.setSmallIcon(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/Message16.gif"));
    icons.setSmallIcon(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/Field16.gif"));

    icons.setLargeIcon(VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/Metadata.gif"));
    icons.setLargeIcon(VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/Protocol.gif"));
    icons.setLargeIcon(VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/Message.gif"));
    icons.setLargeIcon(VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/Field.gif"));

    tp.add(getNewButton(), icons);
    // Open and Save icons load relative to VDefaultToolPanelGroup, so they come from that class's
    // package and not this one.
    tp.add(getOpenWindowsButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VDefaultToolPanelGroup.class, "images/OpenWindow16.png"),
            VUtilityFunctions.loadLargeIcon(VDefaultToolPanelGroup.class, "images/OpenWindow.png")));
    tp.add(getSaveWindowsButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VDefaultToolPanelGroup.class, "images/SaveWindow16.png"),
            VUtilityFunctions.loadLargeIcon(VDefaultToolPanelGroup.class, "images/SaveWindow.png")));

    // Called once every button has been added, as in createEditToolPanel.
    tp.restoreState();
    return tp;
  }

  /**
   * Final, so subclasses change the button only through createNewButton, while every caller shares
   * one instance.
   */
  public final VRiseCompoundPopupButton getNewButton()
  {
    if (newButton == null)
      newButton = createNewButton();

    return newButton;
  }

  protected VRiseCompoundPopupButton createNewButton()
  {
    return new MetadataCompoundPopupButton();
  }

  /**
   * Only DEFAULT_NEW_ACTION_CHANGED_EVENT events move the New button's selection; other types are ignored here. The
   * command is passed to setSelectedItem, which calls isEnabled on the matching menu item, so it
   * must be one of the popup item texts.
   */
  public void stateChanged(ELTChangeActionStateEvent e)
  {
    if (e.getEventType() == ELTChangeActionStateEvent.DEFAULT_NEW_ACTION_CHANGED_EVENT)
      getNewButton().setSelectedItem(e.getDefaultNewActionCommand());
  }

  public final VToolPanel getEditToolPanel()
  {
    if (editToolPanel == null)
      editToolPanel = createEditToolPanel();

    return editToolPanel;
  }

  /**
   * Separators split the panel into three groups: clipboard and delete, the three find buttons,
   * and properties.
   */
  protected VToolPanel createEditToolPanel()
  {
    VToolPanel tp = new VToolPanel("Edit");

    tp.add(getCopyButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/Copy16.gif"),
            VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/Copy.gif")));
    tp.add(getCutButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/Cut16.gif"),
            VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/Cut.gif")));
    tp.add(getPasteButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/Paste16.gif"),
            VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/Paste.gif")));
    tp.add(getDeleteButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/Delete16.gif"),
            VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/Delete.gif")));

    tp.addSeparator();

    // The Find and Properties icons load from classpath URLs in the shared view library, not
    // relative to this class.
    tp.add(getFindButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Find16.png"),
            VUtilityFunctions.loadLargeIcon("classpath://com/zalrizo/view/images/Find.png")));
    tp.add(getFindNextButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/FindNext16.gif"),
            VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/FindNext.gif")));
    tp.add(getFindPreviousButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorToolBar.class, "images/FindPrevious16.gif"),
            VUtilityFunctions.loadLargeIcon(ELTVMetadataEditorToolBar.class, "images/FindPrevious.gif")));

    tp.addSeparator();

    tp.add(getPropertiesButton(),
        new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Properties16.png"),
            VUtilityFunctions.loadLargeIcon("classpath://com/zalrizo/view/images/Properties.png")));

    tp.restoreState();
    return tp;
  }

  /**
   * Each button getter builds its button on first call with a label, a tooltip naming the shortcut
   * after a bar, and an action command. The action command is what the performer sees.
   */
  public final VRiseButton getCopyButton()
  {
    if (copyButton == null) {
      copyButton = new VRiseButton("Copy");
      copyButton.setTooltip("Copy to Clipboard | Ctrl+C");
      copyButton.setActionCommand(COPY_ACTION);
    }

    return copyButton;
  }

  public final VRiseButton getCutButton()
  {
    if (cutButton == null) {
      cutButton = new VRiseButton("Cut");
      cutButton.setTooltip("Cut to Clipboard | Ctrl+X");
      cutButton.setActionCommand(CUT_ACTION);
    }

    return cutButton;
  }

  public final VRiseButton getPasteButton()
  {
    if (pasteButton == null) {
      pasteButton = new VRiseButton("Paste");
      pasteButton.setTooltip("Paste from Clipboard | Ctrl+V");
      pasteButton.setActionCommand(PASTE_ACTION);
    }

    return pasteButton;
  }

  public final VRiseButton getDeleteButton()
  {
    if (deleteButton == null) {
      deleteButton = new VRiseButton("Delete");
      deleteButton.setTooltip("Delete");
      deleteButton.setActionCommand(DELETE_ACTION);
    }

    return deleteButton;
  }

  public final VRiseButton getFindButton()
  {
    if (findButton == null) {
      findButton = new VRiseButton("Find...");
      findButton.setTooltip("Find | Ctrl+F");
      findButton.setActionCommand(FIND_ACTION);
    }

    return findButton;
  }

  public final VRiseButton getFindNextButton()
  {
    if (findNextButton == null) {
      findNextButton = new VRiseButton("Find Next");
      findNextButton.setTooltip("Find Next | F3");
      findNextButton.setActionCommand(NEXT_ACTION);
    }

    return findNextButton;
  }

  public final VRiseButton getFindPreviousButton()
  {
    if (findPreviousButton == null) {
      findPreviousButton = new VRiseButton("Find Previous");
      findPreviousButton.setTooltip("Find Previous | Shift+F3");
      findPreviousButton.setActionCommand(PREV_ACTION);
    }

    return findPreviousButton;
  }

  public final VRiseButton getPropertiesButton()
  {
    if (propertiesButton == null) {
      propertiesButton = new VRiseButton("Properties...");
      propertiesButton.setTooltip("Properties");
      propertiesButton.setActionCommand(PROPERTIES_ACTION);
    }

    return propertiesButton;
  }

  /**
   * The "Save" command equals SAVE_ACTION in IELTActionNames, so the performer can test this
   * button against that constant.
   */
  protected VRiseButton createSaveWindowsButton()
  {
    VRiseButton b = new VRiseButton("Save");
    b.setTooltip("Save");
    b.setActionCommand("Save");
    return b;
  }

  /**
   * The "Open" command equals OPEN_ACTION.
   */
  protected VRiseButton createOpenWindowsButton()
  {
    VRiseButton b = new VRiseButton("Open...");
    b.setTooltip("Open");
    b.setActionCommand("Open");
    return b;
  }

  protected String getWindowsToolPanelName()
  {
    return "File";
  }

  /**
   * The removal follows registration, so the performer still tracks the item but no longer gets
   * its action events as a listener.
   */
  private void addPerformerButton(VAbstractActionPerformer actionPerformer, AbstractButton button)
  {
    actionPerformer.addAbstractButton(button);
    // let's remove the ActionPerformer from the actionListener list
    button.removeActionListener(actionPerformer);
  }

  /**
   * The getters create buttons on demand, so this works whether or not the panels have been built.
   * The New button itself is registered normally, and each of its menu items goes through
   * addPerformerButton.
   */
  public void installActions(VAbstractActionPerformer actionPerformer)
  {
    actionPerformer.addAbstractButton(getCopyButton());
    actionPerformer.addAbstractButton(getCutButton());
    actionPerformer.addAbstractButton(getPasteButton());
    actionPerformer.addAbstractButton(getDeleteButton());
    actionPerformer.addAbstractButton(getFindButton());
    actionPerformer.addAbstractButton(getFindNextButton());
    actionPerformer.addAbstractButton(getFindPreviousButton());
    actionPerformer.addAbstractButton(getPropertiesButton());
    actionPerformer.addAbstractButton(getSaveWindowsButton());
    actionPerformer.addAbstractButton(getOpenWindowsButton());

    VRiseCompoundPopupButton newButton = getNewButton();
    actionPerformer.addAbstractButton(newButton);
    // With the items defined below, this loops four times.
    for (int i = 0; i < newButton.getMenuItemsCount(); i++)
      addPerformerButton(actionPerformer, newButton.getMenuItem(i));
  }


  /**
   * A split New button whose popup lists the kinds of object to create. Whatever item is selected,
   * its size stays that of the longest item text.
   */
  static protected class MetadataCompoundPopupButton extends VRiseCompoundPopupButton
  {
    private static final long serialVersionUID = 1L;

    protected static final String NEW_PREFFIX = "New ";
    protected static final String MULTI_DOT = "...";

    /**
     * These texts equal the NEW_* constants in IELTActionNames. They are also the values
     * stateChanged passes to setSelectedItem.
     */
    protected final String[] POPUP_MENU_ITEMS = {"Metadata", "Protocol Version...", "Message...", "Field..."};

    public MetadataCompoundPopupButton()
    {
      int length = POPUP_MENU_ITEMS.length;
      for (int i = 0; i < length; i++)
        addMenuItem(POPUP_MENU_ITEMS[i]);

      // Selects "Metadata" at startup, which also sets the tooltip and the enabled state through
      // the overrides below.
      setSelectedItem("Metadata");
    }

    public void preparePopupMenu(JPopupMenu popupMenu)
    {
      super.preparePopupMenu(popupMenu);
      // Index 1 is after the first entry, so with items in added order "Metadata" sits above the
      // separator and the other three below it.
      popupMenu.insert(new JPopupMenu.Separator(), 1);
    }

    /**
     * All four size getters return computeSize, so the layout never changes size when the selected
     * item changes.
     */
    public Dimension getSize()
    {
      return computeSize();
    }

    public Dimension getPreferredSize()
    {
      return computeSize();
    }

    public Dimension getMaximumSize()
    {
      return computeSize();
    }

    public Dimension getMinimumSize()
    {
      return computeSize();
    }

    /**
     * Only the tooltip is rewritten; the button label keeps the text as given. For example,
     * "Protocol Version..." drops "..." and becomes "New Protocol Version", "Metadata" becomes
     * "New Metadata", and text already starting with "New " is left as is.
     */
    public void setText(String text)
    {
      super.setText(text);
      if (text.endsWith(MULTI_DOT))
        text = text.substring(0, text.length() - MULTI_DOT.length());
      if (!text.startsWith(NEW_PREFFIX))
        text = NEW_PREFFIX + text;
      getMainButton().setToolTipText(text);
    }

    public void setEnabled(boolean enabled)
    {
      super.setEnabled(enabled);
      // The choice arrow stays enabled even when the main part is disabled, so the user can still
      // open the popup and pick another item.
      getChoiceButton().setEnabled(true);
    }

    public void setSelectedItem(String menuItemText)
    {
      super.setSelectedItem(menuItemText);
      // The main button's enabled state follows the selected menu item's.
      setEnabled(getMenuItem(menuItemText).isEnabled());
    }

    /**
     * Returns the longest string, keeping the earlier one on ties; needs at least one element. For
     * the popup items, the lengths 8, 19, 10 and 8 make it "Protocol Version...".
     */
    public String maxString(String[] strings)
    {
      String res = strings[0];
      for (int i = 1; i < strings.length; i++) {
        if (res.length() < strings[i].length())
          res = strings[i];
      }

      return res;
    }

    /**
     * When text is shown, this sets the longest item text, measures the parent's preferred size
     * and restores the old text. Both setText calls go through the override above, so the tooltip
     * changes for a moment and then returns.
     */
    private Dimension computeSize()
    {
      if (isTextShowed()) {
        String text = getText();
        setText(maxString(POPUP_MENU_ITEMS));
        int width = (int) super.getPreferredSize().getWidth();
        int height = (int) super.getPreferredSize().getHeight();
        setText(text);
        return new Dimension(width, height);
      } else {
        // With no text shown, the item text does not affect size, so the parent's preferred size
        // is used as is.
        return super.getPreferredSize();
      }
    }
  }
}
