package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.listfilter.ListFilterView;
import com.zalrizo.view.plaf.basic.BasicComboBoxEditor;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Enhanced ComboBox.
 * <p>
 * Advanced functionality provided:<br> 
 *  1. Several advanced keySelection modes in dropdown and editing mode<br>
 *  2. New size modes. Now combobox popup's minimal width may be equal to popup preferred width<br>
 *  3. Better handling of Enter keystroke in JTables editable with comboboxes<br>
 *  4. Text property<br>
 *  5. Better integrated editor components VNumberComboBoxEditor and VFormattedComboBoxEditor<br>
 * <br>
 *  Note: unlike classic combo box, VComboBox doesn't support setSelectedItem(null) when nullSelectionAllowed == false
 *  and the combo box is not empty
 */
public class VComboBox<E> extends JComboBox<E> {

  private static final long serialVersionUID = 1;

  /** Specifies that size of the popup will be calculated using default algorithm. This is the default behaviour. */
  public static final int DEFAULT_POPUP_SIZE_MODE = 0;
  /** Specifies that size of the popup will be calculated by algorithm of auto-growing width (but never smaller
    * than a width required to fit combo width) up to the maximum possible screen width.
    */
  public static final int AUTO_POPUP_SIZE_MODE = 1;
  /** Specifies that size mode of the popup was manually set with setPopupWidth(int width) method. */
  public static final int MANUAL_POPUP_SIZE_MODE = 2;
  /** Specifies that size of the popup will be equal to the size of popup preferred size. */
  public static final int PREFERRED_POPUP_SIZE_MODE = 3;

  private static final boolean disabledFlag = false;

  /**
   * Name of the property that is fired when the selection changes during a typeahead operation.
   */
  public static final String PROPERTY_TYPE_AHEAD_INDEX = "type_ahead_index";

  public static final String PROPERTY_IS_TABLE_CELL_EDITOR = "JComboBox.isTableCellEditor";

  private static final String TEXT_DOCUMENT_PROPERTY = "comboTextDocument";

  private FocusListener editorFocusListener;
  private boolean pendingActionOnFocus;
  private String editorPromptText;

  // popup size mode
  private int popupWidth = 0;
  private int popupSizeMode = DEFAULT_POPUP_SIZE_MODE;
  // flag indicates that null can be set as selected item of this combobox
  // using setSelectedItem(null)
  private boolean nullSelectionAllowed = true;
  private EditableToolTip lookupToolTip;
  private ActionListener searcher;

  // comboBox's editor settings
  private boolean autoselectMode = true;
  // with advanced key selection, selectWithKeyChar() does nothing and typing opens a lookup tool tip
  private boolean scrollTypeAheadItemToTop = true,
    advancedKeySelection = false,
    typeAheadCaseSensitive = false, autoCompleteEnabled = false,
    typeAheadWithUserPrecedence = false,
    // when false, fireActionEvent() does not notify listeners
    notificationEnabled = true, fireActionEventInDropList = false;
  private int selectedIndexBeforePopup;
  private IListSelectionMatcher selectionMatcher;

  protected static com.zalrizo.view.KeySelectionManager TypeAheadManager_ = new com.zalrizo.view.KeySelectionManager();
  protected static boolean TypeAheadIgnoreSelection_ = false;

  protected IItemPresenter itemPresenter_; // custom presenter is used when searching elements in dropDown list

  public VComboBox() {
    super();
    prepare();
  }

  public VComboBox(boolean editable) {
    this();
    setEditable(editable);
  }

  /**
   * Creates a <code>JComboBox</code> that takes it's items from an
   * existing <code>ComboBoxModel</code>.  Since the
   * <code>ComboBoxModel</code> is provided, a combo box created using
   * this constructor does not create a default combo box model and
   * may impact how the insert, remove and add methods behave.
   *
   * @param aModel the <code>ComboBoxModel</code> that provides the
   *               displayed list of items
   * @see DefaultComboBoxModel
   */
  public VComboBox(ComboBoxModel<E> aModel) {
    super(aModel);
    prepare();
  }

  /**
   * Creates a <code>JComboBox</code> that contains the elements
   * in the specified array.  By default the first item in the array
   * (and therefore the data model) becomes selected.
   *
   * @param items an array of objects to insert into the combo box
   * @see DefaultComboBoxModel
   */
  public VComboBox(E[] items) {
    super(items);
    prepare();
  }

  @Override
  public void updateUI() {
    Object editorObj = null;
    // The look and feel may install a new editor during updateUI. The edited item is captured
    // first and put back afterwards so typed text survives a look and feel change.
    if (getEditor() != null) {
      editorObj = getEditor().getItem();
    }
    super.updateUI();
    //reset the editor value
    if (editorObj != null) {
      getEditor().setItem(editorObj);
    }
  }

  /**
   * Sets the <code>ComboBoxUI</code> on this combo box.
   *
   * @param ui the comboBoxUI
   */
  @Override
  public void setUI(ComboBoxUI ui) {
    super.setUI(ui);
    // The searcher holds the popup's list. A new UI creates a new popup list, so the reference is
    // refreshed.
    if (this.searcher instanceof VComboBox.Searcher) {
      ((Searcher) this.searcher).notifyUIChanged();
    }
  }

  protected void prepare() {
    // when action events are not fired in the drop list, one is fired when the popup closes
    // if the selection changed (always for a table cell editor)
    addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The index is recorded only when drop-list events are off. On close it is compared so
        // that one action event is fired per popup session, and only if the selection changed.
        if (!isFireActionEventInDropList()) {
          selectedIndexBeforePopup = getSelectedIndex();
        }
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (!isFireActionEventInDropList()) {
          if (selectedIndexBeforePopup != getSelectedIndex() || isTableCellEditor()) {
            // fireActionEvent() drops events while the popup is visible, and it still is during
            // popupMenuWillBecomeInvisible; raising the flag for this one call lets the closing
            // event through. The flag is lowered again at once.
            fireActionEventInDropList = true; // lets fireActionEvent() pass while the popup is still visible
            fireActionEvent();
            fireActionEventInDropList = false;
          }
        }
      }
    });
    addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
        // The typeahead manager is shared by all combo boxes. It is cleared on focus changes so
        // buffered keys from one box never carry into another. A table cell editor keeps the
        // buffer on focus gain.
        if (!isTableCellEditor()) {
          TypeAheadManager_.clearKeyInput();
        }
      }

      @Override
      public void focusLost(FocusEvent e) {
        TypeAheadManager_.clearKeyInput();
      }
    });

    // releases the lookup tool tip window when the popup closes
    // and the list filter shows all items for an empty pattern
    addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        boolean showAllMode = false;
        // The filter view is found through a client property. If that property is absent, the tool
        // tip window stays active.
        Object listFilterViewUninitializer = getClientProperty("listFilterUninitializer");
        if (listFilterViewUninitializer instanceof ListFilterView.ListFilterViewUninitializer) {
          showAllMode = ((ListFilterView.ListFilterViewUninitializer) listFilterViewUninitializer)
              .getTextComponentFilter().getShowAllForEmptyPattern();
        }
        // The tool tip window is released only while it is active and the filter shows all items
        // for an empty pattern.
        if (lookupToolTip != null && lookupToolTip.isTipWindowActive() && showAllMode) {
          lookupToolTip.releaseTipWindow();
        }
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  public boolean isTableCellEditor() {
    Boolean isTableCellEditor = (Boolean) this.getClientProperty(VComboBox.PROPERTY_IS_TABLE_CELL_EDITOR);
    return (isTableCellEditor != null ? isTableCellEditor.booleanValue() : false);
  }

  private FocusListener getEditorFocusListener() {
    if (editorFocusListener == null) {
      editorFocusListener = new FocusListener() {
        @Override
        public void focusGained(FocusEvent focusEvent) {
          // Consumes the flag set by the deferred check in setSelectedItem. It is cleared on every
          // focus gain, so a stale request never fires later.
          if (pendingActionOnFocus && isTableCellEditor()) {
            fireActionEvent();
          }
          pendingActionOnFocus = false;
        }

        @Override
        public void focusLost(FocusEvent focusEvent) {
          // A temporary focus loss, such as switching windows, leaves the popup open. Only a
          // permanent loss closes it.
          if (!focusEvent.isTemporary()) {
            setPopupVisible(false);
          }
          // Calls JComboBox.fireActionEvent() directly, bypassing the notification and popup
          // checks in this class. It fires only when the edited item equals the model's selected
          // item.
          if (VComboBox.this.isEditable() && VComboBox.this.getEditor().getItem() != null &&
                  getEditor().getItem().equals(getModel().getSelectedItem())) {
            VComboBox.super.fireActionEvent();
          }
        }
      };
    }
    return editorFocusListener;
  }
  
  /**
   * Set the size mode of popup<br>
   * Possible values 0..3<br>
   * <code>DEFAULT_POPUP_SIZE_MODE</code> - as specified by LAF<br>
   * <code>AUTO_POPUP_SIZE_MODE</code> - a length of the longest element in models is used, but not more than screen width<br>
   * <code>MANUAL_POPUP_SIZE_MODE</code> - specified by call setPopupWidth(..)<br>
   * <code>PREFERRED_POPUP_SIZE_MODE</code> - of a list component's preferred size<br>
   */
  public void setPopupSizeMode(int popupSizeMode) {
    // Only the four mode constants, 0 to 3, are accepted. Any other value throws and leaves the
    // current mode unchanged.
    if (popupSizeMode == DEFAULT_POPUP_SIZE_MODE || popupSizeMode == AUTO_POPUP_SIZE_MODE
      || popupSizeMode == MANUAL_POPUP_SIZE_MODE || popupSizeMode == PREFERRED_POPUP_SIZE_MODE) {
      this.popupSizeMode = popupSizeMode;
    } else {
      throw new IllegalArgumentException("Invalid popup size mode specified: " + popupSizeMode);
    }
  }

  public int getPopupSizeMode() {
    return this.popupSizeMode;
  }

  /**
   * Set the width of the popup used in MANUAL_POPUP_SIZE_MODE
   */
  public void setPopupWidth(int width) {
    popupWidth = width;
  }

  public int getPopupWidth() {
    return popupWidth;
  }

  // ----------------------- editor handling

  /**
   * Sets the editor used to paint and edit the selected item in the JComboBox field.
   * The focus listener and the shared text document are moved from the old editor
   * component to the new one, and the tool tip text is copied to the new editor component.
   *
   * @param anEditor the ComboBoxEditor that displays the selected item
   * @see ComboBoxEditor
   */
  @Override
  public void setEditor(ComboBoxEditor anEditor) {
    // Read before super.setEditor() so the shared document can be moved from the old editor
    // component to the new one.
    Document comboDoc = (Document) getClientProperty(TEXT_DOCUMENT_PROPERTY);

    if (editor != null) {
      getEditor().getEditorComponent().removeFocusListener(getEditorFocusListener());
      if (getEditor().getEditorComponent() instanceof JTextComponent) {
        JTextComponent tc = (JTextComponent) getEditor().getEditorComponent();
        if (comboDoc != null && tc.getDocument() == comboDoc) {
          // The old component gets a fresh document, so it no longer shares the stored document
          // with the new editor component.
          tc.setDocument(new PlainDocument());
        }
      }
    }

    super.setEditor(anEditor);
    ComboBoxEditor newEditor = getEditor();
    if (newEditor != null && newEditor.getEditorComponent() != null) {
      // The focus listener is a single lazily created instance, so removing it from the old
      // component and adding it here never stacks duplicates.
      getEditor().getEditorComponent().addFocusListener(getEditorFocusListener());
      if (comboDoc != null && newEditor.getEditorComponent() instanceof JTextComponent) {
        JTextComponent tc = (JTextComponent) newEditor.getEditorComponent();
        tc.setDocument(comboDoc);
      }

    }
    String ttt = getToolTipText();
    // The editor component must be a JComponent here for the tool tip to be copied.
    if (newEditor != null && (ttt != null)) {
      ((JComponent) newEditor.getEditorComponent()).setToolTipText(ttt);
    }
  }

  /** Sets combobox editable
    * @param aFlag - true make this a combo box which can be edited by the user.
    */
  @Override
  public void setEditable(boolean aFlag) {
    super.setEditable(aFlag);
    // reapply settings
    this.setAutoselectModeInternal(this.autoselectMode);
    boolean advanced = this.advancedKeySelection;
    this.setAdvancedKeySelection(false);
    this.setAdvancedKeySelection(advanced);
  }

  // ---------------- Selection handling

  /**
   * Sets the selected item in the JComboBox to be anObject.
   * Null is ignored unless null selection is allowed or the combo box is empty.
   * As a table cell editor, listeners are not notified by the selection change itself;
   * if the popup is visible, an action event is fired later, once the popup is closed
   * and the combo box (or its editor component) has focus, otherwise on the next focus gain of the editor.
   * @param item  the object to select or null if no selection is desired
   * @see JComboBox#setSelectedItem
   */
  @Override
  public void setSelectedItem(Object item) {
    // Null is accepted only if null selection is allowed or the list is empty. Otherwise the call
    // changes nothing and fires nothing.
    if (isNullSelectionAllowed() || item != null || getItemCount() == 0) {
      boolean wasNotificationEnabled = isNotificationEnabled();
      if (isTableCellEditor()) {
        // super.setSelectedItem() fires an action event itself. Turning notification off makes
        // fireActionEvent() drop it, so a table cell editor does not commit the moment the
        // selection changes.
        setNotificationEnabled(false);
      }

      super.setSelectedItem(item);

      if (isTableCellEditor()) {
        // Restores the earlier flag rather than forcing true, so a caller that had notification
        // off keeps it off.
        this.setNotificationEnabled(wasNotificationEnabled);
        if (isPopupVisible()) {
          // Runs after the current event, when the popup may have closed. If the combo box or its
          // editor already has focus the event is fired now. Otherwise pendingActionOnFocus defers
          // it to the editor's next focus gain.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              if (isShowing() && !isPopupVisible()) {
                if (!isEditable() && hasFocus() || (isEditable() &&
                        getEditor().getEditorComponent().hasFocus())) {
                  fireActionEvent();
                } else {
                  pendingActionOnFocus = true;
                }
              }
            }
          });
        }
      }
    }
  }

  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    // Kept in step with the editor component, which covers the combo box when it is editable.
    if (isEditable()) {
      ((JComponent) getEditor().getEditorComponent()).setToolTipText(text);
    }
  }

  /**
   * Sets whether the editor's text is autoselected; it only takes effect while the combo box is editable.
   */
  public void setAutoselectMode(boolean autoselectMode) {
    this.autoselectMode = autoselectMode;
    this.setAutoselectModeInternal(autoselectMode);
  }

  /** If advanced key selection is enabled on a non-editable combo box, typing opens
    * a lookup tool tip whose text is matched against the items by the searcher,
    * and <code>selectWithKeyChar()</code> no longer selects anything.
    * Enabling it turns off firing action events in the drop list.
    * Otherwise the lookup tool tip is uninstalled.
    */
  public void setAdvancedKeySelection(boolean advancedKeySelection) {
    if (this.advancedKeySelection != advancedKeySelection) {
      this.advancedKeySelection = advancedKeySelection;

      // An editable combo box never gets the lookup tool tip, even when advanced key selection is
      // requested.
      if (this.advancedKeySelection && !isEditable()) {
        if (searcher == null) {
          searcher = createSearcher();
        }
        // With drop-list firing off, the popup listener fires a single action event when the popup
        // closes.
        setFireActionEventInDropList(false);

        lookupToolTip = EditableToolTip.installForComponent(this,
            searcher, 143);
      } else if (lookupToolTip != null) {
        lookupToolTip.uninstall();
        lookupToolTip = null;
      }
    }
  }

  public boolean isAdvancedKeySelection() {
    return this.advancedKeySelection;
  }

  /**
   * Passes the autoselect mode to a <code>BasicComboBoxEditor</code>;
   * it is only switched on while the combo box is editable.
   */
  protected void setAutoselectModeInternal(boolean autoselect) {
    ComboBoxEditor currentEditor = this.getEditor();
    if (currentEditor instanceof BasicComboBoxEditor) {
      ((BasicComboBoxEditor) currentEditor).setAutoselectMode(autoselect && this.isEditable());
    }
  }

  public boolean isAutoselectMode() {
    if (this.isEditable()) {
      ComboBoxEditor currentEditor = this.getEditor();
      return ((currentEditor instanceof BasicComboBoxEditor) ? ((BasicComboBoxEditor) currentEditor)
        .isAutoselectMode()
        : false);
    } else
      return false;
  }

  /**
   * Sets whether <code>setSelectedItem(null)</code> clears the selection of a non-empty combo box.
   *
   * @param nullSelectionAllowed - <true> if the selection may be set to null
   */
  public void setNullSelectionAllowed(boolean nullSelectionAllowed) {
    this.nullSelectionAllowed = nullSelectionAllowed;
  }

  public boolean isNullSelectionAllowed() {
    return this.nullSelectionAllowed;
  }

  /**
   * Requests focus for the editor component if the combo box is editable.
   */
  @Override
  public void requestFocus() {
    if (isEditable()) {
      getEditor().getEditorComponent().requestFocus();
    } else {
      super.requestFocus();
    }
  }

  /** Returns a KeySelectionManager that delegates typeahead searching to the shared typeahead manager
    */
  @Override
  protected KeySelectionManager createDefaultKeySelectionManager() {
    return new SmartKeySelectionManager();
  }

  // ---------------- Overriden handlers

  public class SmartKeySelectionManager implements KeySelectionManager {
    @Override
    public int selectionForKey(char aKey, ComboBoxModel aModel) {
      // TypeAheadIgnoreSelection_ is static and affects every VComboBox. When it is set, -1 is
      // passed instead of the selected index.
      return TypeAheadManager_.selectionForKey(aKey, aModel,
          TypeAheadIgnoreSelection_ ? -1 : getSelectedIndex(),
          itemPresenter_, typeAheadCaseSensitive);
    }
  }

  /**
   * Causes this combo box to fire an <code>ACTION_PERFORMED</code> ActionEvent.
   * The event is only fired if notification is enabled and the popup is not visible,
   * unless firing in the drop list or advanced key selection is enabled.
   * For an editable combo box with a <code>BasicComboBoxEditor</code>, the editor's
   * notification flag must be enabled too.
   */
  @Override
  public void fireActionEvent() {
    // Events pass only while notification is on and the popup is closed, unless drop-list firing
    // or advanced key selection is on.
    boolean ok = isNotificationEnabled() &&
      (!isPopupVisible() || this.isFireActionEventInDropList() || isAdvancedKeySelection());
    if (ok && isEditable()) {
      ComboBoxEditor ed = getEditor();
      if (ed instanceof BasicComboBoxEditor) {
        // An editable combo box with a BasicComboBoxEditor is also muted by the editor's own
        // notification flag.
        ok = ((BasicComboBoxEditor) ed).isNotificationEnabled();
      }
    }
    if (ok) {
      super.fireActionEvent();
    }
  }

  /**
   * Does nothing when advanced key selection is enabled.
   * Otherwise selects by the key char and fires <code>PROPERTY_TYPE_AHEAD_INDEX</code>
   * if the selection was made.
   */
  @Override
  public boolean selectWithKeyChar(char keyChar) {
    boolean result = false;
    if (!this.isAdvancedKeySelection()) {
      int index = getSelectedIndex();
      // Notification is restored on every path, whether or not a key selection was made.
      boolean wasNotificationEnabled = isNotificationEnabled();
      // editable combo boxes don't notify listeners of the typeahead selection
      if (this.isEditable()) {
        this.setNotificationEnabled(false);
      }

      result = super.selectWithKeyChar(keyChar);

      if (result) {
        // Fired with the index before and after the selection. It is not fired when the key
        // selected nothing.
        firePropertyChange(PROPERTY_TYPE_AHEAD_INDEX, index, getSelectedIndex());
      }
      this.setNotificationEnabled(wasNotificationEnabled);
    }
    return result;
  }

  public boolean isNotificationEnabled() {
    return this.notificationEnabled;
  }

  public void setNotificationEnabled(boolean enable) {
    this.notificationEnabled = enable;
  }

  public void setFireActionEventInDropList(boolean fireActionEventInDropList) {
    this.fireActionEventInDropList = fireActionEventInDropList;
  }

  public boolean isFireActionEventInDropList() {
    return this.fireActionEventInDropList;
  }

  // ---------- Overrides

  /**
    * Sets the data model that the JComboBox uses to obtain the list of items
    * and drops the selected item reminder.
    *
    * @param aModel the <code>ComboBoxModel</code> that provides the list of items
    * for displays in the combo box
    */
  @Override
  public void setModel(ComboBoxModel<E> aModel) {
    super.setModel(aModel);
    // JComboBox.setModel() remembers the new model's selection. Clearing that reminder means the
    // next selection change fires no DESELECTED event, and the model's current item is reported as
    // newly selected.
    selectedItemReminder = null;
  }

  // ---------- Key-based navigation

  /**
    * Ignores key selection managers that are <code>UIResource</code>s
    */
  @Override
  public void setKeySelectionManager(KeySelectionManager aManager) {
    // Look and feel classes install UIResource managers. Ignoring them keeps the
    // SmartKeySelectionManager from createDefaultKeySelectionManager in place.
    if (!(aManager instanceof UIResource)) {
      super.setKeySelectionManager(aManager);
    }
  }

  public boolean isTypeAheadCaseSensitive() {
    return this.typeAheadCaseSensitive;
  }

  public void setTypeAheadCaseSensitive(boolean typeAheadCaseSensitive) {
    this.typeAheadCaseSensitive = typeAheadCaseSensitive;
  }

  public void setTypeAheadWithUserPrecedence(boolean typeAheadWithUserPrecedence) {
    this.typeAheadWithUserPrecedence = typeAheadWithUserPrecedence;
  }

  public boolean isTypeAheadWithUserPrecedence() {
    return this.typeAheadWithUserPrecedence;
  }

  public static boolean isTypeAheadIgnoreCurrentSelection() {
    return TypeAheadIgnoreSelection_;
  }

  public static void setTypeAheadIgnoreCurrentSelection(boolean ignore) {
    TypeAheadIgnoreSelection_ = ignore;
  }

  /**
   * As a table cell editor, the editor's text is selected on a key press that reaches
   * the combo box while the editor has no focus; a non-editable combo box without focus
   * selects by the typed key char, and releasing Enter fires an action event.
   */
  @Override
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      Component editorComp = getEditor().getEditorComponent();

      // As a table cell editor, a key press that arrives before the editor has focus selects the
      // whole text, so the typed character replaces it instead of being appended.
      if (editorComp instanceof JTextComponent && isTableCellEditor() &&
          isEditable() && !editorComp.hasFocus() && e.getID() == KeyEvent.KEY_PRESSED) {
        ((JTextComponent) editorComp).selectAll();
      }

      boolean result = super.processKeyBinding(ks, e, condition, pressed);
      if (!result && isTableCellEditor()) {
        // Only key codes strictly between VK_DOWN (40) and VK_DIVIDE (111) start a typeahead here.
        // For example, 'A' (65) and '5' (53) qualify, while Enter (10), Space (32) and the arrow
        // keys (37 to 40) do not.
        if (!hasFocus() && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED &&
            e.getKeyCode() > KeyEvent.VK_DOWN && e.getKeyCode() < KeyEvent.VK_DIVIDE) {
          if (!isEditable()) {
            result = selectWithKeyChar(getCharForSelection(e));
          }
        } else if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_ENTER && !isEditable()) {
          fireActionEvent();
          result = true;
        }
      }

      return result;
    }

  /**
   * Subclasses may map the key event to a different selection character.
   */
  protected char getCharForSelection(KeyEvent e) {
    return e.getKeyChar();
  }

  // -------------- operation with editor

  /**
   * Configures the editor with autoselect switched off and restores the autoselect mode afterwards.
   */
  @Override
  public void configureEditor(ComboBoxEditor anEditor, Object anItem) {
    // Autoselect is off while the base class puts the item into the editor. The stored mode is
    // then restored, so autoselect never acts on an item set programmatically.
    setAutoselectModeInternal(false);
    super.configureEditor(anEditor, anItem);
    this.setAutoselectModeInternal(this.autoselectMode);
  }

  // ---------------- Item presentation handling

  public void setKeySelectionItemPresenter(IItemPresenter presenter) {
    IItemPresenter old = this.itemPresenter_;
    this.itemPresenter_ = presenter;
    firePropertyChange("keySelectionItemPresenter", old, this.itemPresenter_);
  }

  public IItemPresenter getKeySelectionItemPresenter() {
    return this.itemPresenter_;
  }

  public boolean isScrollTypeAheadItemToTop() {
    return this.scrollTypeAheadItemToTop;
  }

  public void setScrollTypeAheadItemToTop(boolean scrollTypeAheadItemToTop) {
    this.scrollTypeAheadItemToTop = scrollTypeAheadItemToTop;
  }

  public void setSelectionMatcher(IListSelectionMatcher selectionMatcher) {
    this.selectionMatcher = selectionMatcher;
    ComboBoxEditor editor = this.getEditor();
    if (editor instanceof BasicComboBoxEditor) {
      ((BasicComboBoxEditor) editor).setSelectionMatcher(selectionMatcher);
    }
  }

  public IListSelectionMatcher getSelectionMatcher() {
    return this.selectionMatcher;
  }

  protected ComboPopup getComboPopup() {
    // The popup is looked up as accessible child 0 of the UI. The result is null when that child
    // is not a ComboPopup.
    Accessible comboPopup = this.getUI().getAccessibleChild(this, 0);
    return (comboPopup instanceof ComboPopup ? (ComboPopup) comboPopup : null);
  }

  /**
   * The underlying JList inside popup of a comboBox
   */

  protected JList<?> getList() {
    ComboPopup comboPopup = this.getComboPopup();
    return (comboPopup != null ? comboPopup.getList() : null);
  }

  /**
   * Returns the <ActionListener> used for advanced key selection.
   * It selects the first item matching the lookup text using
   * <code>UtilityFunctions.isStringLike()</code>, with '*' appended to the pattern.
   * The rendered text of the items is used for matching where possible.
   */
  protected ActionListener createSearcher() {
    return new Searcher();
  }

  /**
   * Selects the first item whose text matches the action command.
   */
  protected class Searcher implements ActionListener {

    /**
     * Taken when the searcher is created and refreshed by notifyUIChanged(). If it is null, no
     * item ever matches.
     */
    JList<?> list_ = getList();

    public void notifyUIChanged() {
      list_ = getList();
    }
    public void actionPerformed(ActionEvent ev) {
      // A non-editable combo box with auto-completion on leaves matching to the auto-completion.
      if (!isEditable()) {
        if (isAutoCompleteEnabled()) {
          return;
        }
      }

      // an empty action command selects nothing
      if (ev.getActionCommand().length() > 0) {
        if (!isPopupVisible()) {
          // The popup opens before matching, so the matched row can be scrolled into view.
          setPopupVisible(true);
        }

        int selectedItemIndex = this.findMatchingIndex(ev.getActionCommand());
        if (selectedItemIndex >= 0) {
          setSelectedIndex(selectedItemIndex);
          if (list_ != null) {
            list_.ensureIndexIsVisible(selectedItemIndex);
          }
        }
      }
    }

    /** Finds the element in list which matches the pattern and returns its index
      * if match isn't found, returns -1
      */
    private int findMatchingIndex(String pattern) {
      int result = -1;
      if (list_ != null) {
        // A trailing '*' is added once. For example, "Gr" becomes "Gr*", so the typed text acts as
        // a prefix; "Gr*" is left as is.
        if (!pattern.endsWith("*")) {
          pattern = pattern + "*";
        }
        ListCellRenderer rr = list_.getCellRenderer();
         
        ComboBoxModel modd = getModel();
        Component comp;
        Object ob;
        for (int i = 0; i < modd.getSize(); i++) {
          ob = modd.getElementAt(i);
          // The renderer's label text is matched when available, so the match follows what the
          // user sees; otherwise toString() is used.
          comp = (rr == null ? null :
               rr.getListCellRendererComponent(list_, ob, i, false, false));
          // starting with character '*' enables user to find any substring
          if (UtilityFunctions.isStringLike(comp instanceof JLabel ? ((JLabel) comp).getText() : ob.toString(), pattern, true)) {
            result = i;
            break;
          }
        }
      }
      return result;
    }
  }

  /////////////

  /**
   * Sets the text in this combobox. A non-empty text is put into the editor
   * only if this combo box is editable; an empty text clears the selection.
   * An action event is fired if the text changed.
   *
   * @param newText The text to be set
   */
  public void setText(String newText) {
    String oldText = getText();
    // newText must not be null. A non-empty text reaches the editor only if the combo box is
    // editable; a non-editable box keeps its selection.
    if (isEditable() && newText.length() > 0) {
      getEditor().setItem(newText);
    }
    // Goes through setSelectedItem(), so when null selection is not allowed and the list is not
    // empty, the selection stays.
    if (newText.length() == 0) {
      setSelectedItem(null);
    }
    // The old text is trimmed but newText is not. For example, setting " x" over "x" still fires
    // an action event.
    if (!oldText.equals(newText)) {
      fireActionEvent();
    }
  }

  /**
   * Gets the text from this combo box. The editor's item is used if this
   * combo box is editable, otherwise the string representation of the
   * selected object is returned, trimmed.
   *
   * @return The text obtained from this combo box. If there is no item,
   * an empty string is returned.
   */
  public String getText() {
    Object selectedObj = null;
    if (isEditable()) {
      selectedObj = getEditor().getItem();
    } else {
      selectedObj = getSelectedItem();
    }

    String retValue = "";
    if (selectedObj != null) {
      retValue = selectedObj.toString().trim();
    }
    return retValue;
  }

  public EditableToolTip getLookupToolTip() {
    return lookupToolTip;
  }

  public void setEditorPromptText(String promptText) {
    String old = editorPromptText;
    editorPromptText = promptText;
    firePropertyChange("promptText", old, promptText);
  }

  public String getEditorPromptText() {
    return editorPromptText;
  }

  public Document getTextEditorDocument() {
    Document doc = (Document) getClientProperty(TEXT_DOCUMENT_PROPERTY);
    // With no stored document, the editor component's current document is returned. If the editor
    // is not a text component the result is null.
    if (doc == null) {
      Component comp = getEditor().getEditorComponent();
      if (comp instanceof JTextComponent) {
        JTextComponent tc = (JTextComponent) comp;
        doc = tc.getDocument();
      }
    }

    return doc;
  }

  public void setTextEditorDocument(Document doc) {
    Component comp = getEditor().getEditorComponent();
    if (comp instanceof JTextComponent) {
      JTextComponent tc = (JTextComponent) comp;
      tc.setDocument(doc);
    }

    // Stored so that setEditor() moves this document to every later editor component.
    putClientProperty(TEXT_DOCUMENT_PROPERTY, doc);
  }

  /**
   * Sets <nullSelectionAllowed> flag to <true>, calls
   * <setSelectedItem(null)> to reset combo-data model's selection
   * and than sets back flag's state.
   */
  protected void setNullSelectedItem() {
    boolean nullAllowed = this.nullSelectionAllowed;
    // Lifts the null rule for this one call, then restores the caller's setting.
    this.nullSelectionAllowed = true;
    setSelectedItem(null);
    this.nullSelectionAllowed = nullAllowed;
  }

  public boolean isAutoCompleteEnabled() {
    return autoCompleteEnabled;
  }

  public void setAutoCompleteEnabled(boolean autoCompleteEnabled) {
    this.autoCompleteEnabled = autoCompleteEnabled;
  }

  /////////////////////////////////////////////

  /**
    * VNumberComboBoxEditor uses the VNumEditField instead of plain JTextField
    * Now we can accept long and double values and check if a field contains
    * fractional data
    */
  public static class VNumberComboBoxEditor implements ComboBoxEditor {

    private VNumEditField editField;

    public VNumberComboBoxEditor() {
      this.editField = new VNumEditField();
      editField.setBorder(UIManager.getBorder("ComboBox.editorBorder"));
    }

    /**
      * Returns an editor Component
      */
    public Component getEditorComponent() {
      return(editField);
    }

    /**
     * This accessor is used to get access to the VNumEditField
     * instead of the re-packed Component object
     */
    public VNumEditField getVNumEditField() {
      return editField;
    }

    /**
      * Assigns an item for editing
      */
    public void setItem(Object anObject) {
      // A null item leaves the current text unchanged.
      if (anObject != null) {
        editField.setText(anObject.toString());
      }
    }

    /**
      * Returns an edited item
      */
    public Object getItem() {
      // Returns a Double for fractional input. Otherwise it returns an empty string when empty
      // input is allowed and the field is empty, and a Long in all other cases.
      if (editField.isFractional())
        return new Double(editField.getDoubleValue());
      else {
        if (editField.isEmptyInputAllowed() && editField.getText().length() == 0)
          return "";
        else
          return new Long(editField.getLongValue());
      }
    }

    /**
      * Selects an entire field for editing
      */
    public void selectAll() {
      editField.selectAll();
    }

    /**
      * Forwards on action events to the text editor
      */
    public void addActionListener(ActionListener aListener) {
      editField.addActionListener(aListener);
    }

    /**
      * Removes action listeners from the text editor
      */
    public void removeActionListener(ActionListener aListener) {
      editField.removeActionListener(aListener);
    }

  //++++++++++++++++++++++++++++++

  } // end-class VNumberComboBoxEditor

  ///////////////////////////////

  public static class VFormattedComboBoxEditor implements ComboBoxEditor {

    private JFormattedTextField formattedField__;

    public VFormattedComboBoxEditor(JFormattedTextField.AbstractFormatter formatter) {
      this.formattedField__ = new JFormattedTextField(formatter);
      this.formattedField__.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
    }

    /**
    * Returns an editor Component
    */
    public Component getEditorComponent() {
      return(formattedField__);
    }

    /**
    * Assigns an item for editing
    */
    public void setItem(Object anObject) {
      // A null item clears the field.
      formattedField__.setText(anObject != null ? anObject.toString() : null);
    }

    /**
    * Returns an edited item
    */
    public Object getItem() {
      return formattedField__.getText();
    }

    /**
    * Selects an entire field for editing
    */
    public void selectAll() {
      formattedField__.selectAll();
    }

    /**
    * Forwards on action events to the text editor
    */
    public void addActionListener(ActionListener aListener) {
      formattedField__.addActionListener(aListener);
    }

    /**
    * Removes action listeners from the text editor
    */
    public void removeActionListener(ActionListener aListener) {
      formattedField__.removeActionListener(aListener);
    }

  //++++++++++++++++++++++++++++++

  } // end-class VFormattedComboBoxEditor

  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++

  /* start application */
  public static void main(String[] args) {
    try {
      // If the look and feel is unsupported, the exception is ignored and the current look and
      // feel stays.
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    } catch (UnsupportedLookAndFeelException notInitialized) {
    }

    JFrame testFrame = new JFrame();
    testFrame.setSize(200,100);
    VSortedComboBox testContent =
    new VSortedComboBox(new DefaultComboBoxModel(
      new String[] {
        "Pikeman","Archer","Griffin","Knight","Monk","Cavalier","Angel","Centaurus","Dwarf",
        "Elf","Pegasus","Dendroid","Unicorn","Green Dragon","Goblin","Wulf Rider","Orc","Ogre",
        "Rough","Cyclop","Behemoth","Troglodyte","Harpy","Beholder","Medusa","Minotaur",
        "Manticore","Red Dragon","Gremlin","Gargoyle","Stone Golem","Mag","Genie","Naga",
        "Gigant","Skeleton","Deadwalker","Spirit","Vampire","Lich","Dead Knight","Skeleton Dragon",
        "Imp","Gog","Hell Hound","Demon","Pit Fiend","Efreeti","Devil","Gnoll","Lizardman",
        "Serpent Fly","Basilisk","Gorgon","Wyvern","Hydra"
      }
    ));

    AutoFilterBuilder.enableAutoCompletion(testContent);
    testFrame.setLayout(new GridLayout(2,1));
    ((JComponent) testFrame.getContentPane()).setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    testFrame.add(testContent);
    testFrame.pack();
    testFrame.setLocationRelativeTo(null);
    testFrame.setVisible(true);
  }

}
