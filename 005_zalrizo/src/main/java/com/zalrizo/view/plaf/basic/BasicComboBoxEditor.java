/*
 * Provides a combo box editor whose text field drives type-ahead autoselection. Each key release
 * in the field does one of three things: Enter selects all text, left or right arrow hides an open
 * history popup, and a typed character calls tryToSelectItem. tryToSelectItem asks selectionForKey
 * for the best match from the IListSelectionMatcher, writes the match back and selects the
 * completed tail. A document listener handles editable combos flagged as table cell editors: it
 * clears the popup list or combo selection while the typed text stops matching, and restores it
 * once the text matches again. currentItem holds the last text the editor set, and
 * notificationEnabled is switched off while tryToSelectItem rewrites the text.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.HistoryComboBoxModel;
import com.zalrizo.view.IListSelectionMatcher;
import com.zalrizo.view.IListSelectionMatcher.IAutoselectionMatchingInfo;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class BasicComboBoxEditor extends javax.swing.plaf.basic.BasicComboBoxEditor
{
  /**
   * The default is overwritten in the constructor with whether the combo is a VComboBox.
   */
  private boolean autoselectMode = true;
  /**
   * Last value given to setItem or text written by tryToSelectItem; the key handler skips
   * autoselection while the editor item still equals it.
   */
  private Object currentItem;
  private boolean notificationEnabled;
  protected JComboBox comboBox_;
  /**
   * List of the combo's popup, or null when the UI exposes no ComboPopup; when null, the document
   * listener works on the combo's own selection instead.
   */
  private JList popupList;
  private IListSelectionMatcher selectionMatcher;
  
  public BasicComboBoxEditor(JComboBox comboBox)
  {
    this.comboBox_ = comboBox;
    if (this.comboBox_ != null)
        popupList = findPopupList(this.comboBox_);
    
    // Only VComboBox combos start in autoselect mode; setAutoselectMode can change this later.
    autoselectMode = comboBox_ instanceof VComboBox;
    notificationEnabled = true;
    // The field already exists here because the inherited constructor created it via
    // createEditorComponent; its document listener reads comboBox_ only when events fire, so it
    // sees the value assigned above.
    editor.addKeyListener(
      new KeyAdapter()
      {
        public void keyReleased(KeyEvent e)
        {
          int keyCode = e.getKeyCode();
          
          if(keyCode == KeyEvent.VK_ENTER)
          {
            selectAllText();
            setNotificationEnabled(true);
          }
          else if((currentItem != null && currentItem.equals(getItem())) 
            || !(comboBox_.isEditable() && autoselectMode) 
            || (keyCode <= KeyEvent.VK_DOWN || keyCode >= KeyEvent.VK_DIVIDE))
          {
            // No autoselection runs here when the text still equals currentItem, when the combo is
            // not editable or not in autoselect mode, or when the key is outside the typing range:
            // Backspace (8), space (32) and arrows are at or below VK_DOWN, while Delete (127) and
            // function keys are at or above VK_DIVIDE (111). Letters, digits and numpad digits
            // fall between these limits.
            if ((comboBox_.getModel() instanceof HistoryComboBoxModel) && comboBox_.isPopupVisible() && (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT))
                comboBox_.hidePopup();
          }
          else
          {
            // Reached for a typing key that changed the text away from currentItem in an editable
            // autoselect combo.
            tryToSelectItem();
          }
        }
      }
    );
    
    // Default matcher for this combo; setSelectionMatcher may replace it, and a null matcher
    // disables both autoselection matching and the document listener's checks.
    selectionMatcher = new DefaultComboBoxSelectionMatcher(comboBox_);
  }
  
  protected JTextField createEditorComponent()
  {
    // Uses createEditor so the field gets the document listener, then applies the look-and-feel
    // editor border.
    JTextField editor = createEditor();
    editor.setBorder(UIManager.getBorder("ComboBox.editorBorder"));
    
    return editor;      
  }  
  
  public void setItem(Object obj)
  {
    super.setItem(obj);
    // Recorded so the key handler can tell whether the user has changed the text since it was set.
    this.currentItem = obj;
  }
  
  /**
   * Sets autoselect mode for this editor.
   * 
   * @param autoselectMode
   */
  public void setAutoselectMode(boolean autoselectMode)
  {
    this.autoselectMode = autoselectMode;
  }
  
  /**
   * Returns an indicator that this editor is in the autoselect mode.
   * 
   * @return an indicator that editor is in autoselect mode.
   */
  public boolean isAutoselectMode()
  {
    return this.autoselectMode;
  }
  
  /**
   * Returns an indicator that notification is enabled.
   * 
   * @return <code>true</code> if notification is enabled.
   */
  public boolean isNotificationEnabled()
  {
    return this.notificationEnabled;
  }
  
  /**
   * Sets the matching order of the autoselection in the case 
   * where two or more items match to the entered text 
   * (e.g. autoselection SPRING -> SPRING-DAY and SPRING -> SPRING-TERM)
   * @param selectionMatcher
   */
  public void setSelectionMatcher(IListSelectionMatcher selectionMatcher)
  {
    this.selectionMatcher = selectionMatcher;
  }
  
  /**
   * Text field whose setText ignores a value equal to the current text, so no remove/insert
   * document events reach EditorDocumentListener for a no-op update.
   */
  static class BorderedTextField extends JTextField
  {      
    private static final long serialVersionUID = 1L;

    public BorderedTextField(String text, int columns)
    {
      super(text, columns);
    }

    public void setText(String s)
    {
      if(getText().equals(s))
      {
        return;
      }
      
      super.setText(s);
    }
  }    
  
  protected JTextField createEditor()
  {
    // Starts empty with 9 columns of preferred width.
    JTextField editor = new BorderedTextField("", 9);
    editor.getDocument().addDocumentListener(new EditorDocumentListener());
    return editor;
  }  
  
  protected void tryToSelectItem()
  {
    // Captured before any setText call moves the caret; the typed character is assumed to sit just
    // before this position.
    int caretPosition = editor.getCaretPosition();
    Object itemForAutoselect = getItemForMatching();
    
    IAutoselectionMatchingInfo matchInfo = selectionForKey(itemForAutoselect.toString(), comboBox_);
    boolean enableNotification = isNotificationEnabled();
    // Notifications stay off while the text is rewritten and are restored to their previous value
    // at the end, not forced on.
    setNotificationEnabled(false);
    
    // Without a matcher result, an item is selected only if it equals the typed text exactly, and
    // the text is left as typed.
    if(matchInfo == null)
    {
      for(int i = 0; i < comboBox_.getItemCount(); i++)
      {
        if(itemForAutoselect.equals(comboBox_.getItemAt(i)))
        {
          comboBox_.setSelectedItem(itemForAutoselect);
          break;
        }
      }
    } 
    else
    {
      boolean replaced = false;
      if(comboBox_ instanceof VComboBox)
      {
        // User precedence keeps the user's own casing inside a case-insensitive completion.
        // Example: item "SPRING", currentItem "Spr", typed "Spri", caret 4. The parts are before
        // "SPR", inserted "i" and after "NG". "SPR" equals "Spr" ignoring case and is replaced by
        // "Spr". The result "SpriNG" differs from "SPRING", so it is written and the combo
        // selection is left unchanged.
        if(!((VComboBox) comboBox_).isTypeAheadCaseSensitive() && ((VComboBox) comboBox_).isTypeAheadWithUserPrecedence() && caretPosition > 0 && matchInfo.getObject() != null)
        {
          String matchedItem = matchInfo.getObject().toString();
          // The matched text before the typed character spans the first caret-1 characters.
          String matchedItemBeforCaretPosition = matchedItem.substring(0, caretPosition - 1);
          String matchedItemAfterCaretPosition = matchedItem.substring(caretPosition);
          String insertedLetter = itemForAutoselect.toString().substring(caretPosition - 1, caretPosition);
          
          if(currentItem != null)
          {
            String item = currentItem.toString();
            String itemBeforeCaretPosition = item.substring(0, Math.min(caretPosition - 1, item.length()));
            // Both cut points are clamped to the previous text's length, so a shorter previous
            // text yields an empty part.
            String itemAfterCaretPosition = item.substring(Math.min(caretPosition, item.length()));

            if(matchedItemBeforCaretPosition.equalsIgnoreCase(itemBeforeCaretPosition))
            {
              matchedItemBeforCaretPosition = itemBeforeCaretPosition;
            }
            
            if(matchedItemAfterCaretPosition.equalsIgnoreCase(itemAfterCaretPosition))
            {
              matchedItemAfterCaretPosition = itemAfterCaretPosition;
            }
          }          
          
          String matchedItemWithPrecedence = matchedItemBeforCaretPosition + insertedLetter + matchedItemAfterCaretPosition;
          // Only a result that differs from the matched item's text replaces the editor text;
          // otherwise the normal selection path below runs.
          if(!matchedItem.equals(matchedItemWithPrecedence))
          {
            editor.setText(matchedItemWithPrecedence);
            replaced = true;
          }
        }        
      }
      
      if(!replaced)
      {
        // Selects the matched object and shows the matcher's presentation of it, which may differ
        // from the item's toString.
        comboBox_.setSelectedItem(matchInfo.getObject());
        editor.setText(matchInfo.getMatchedPresentation());          
      }
    }      
    
    Document doc = editor.getDocument();
    // After a match with the caret past position 0, the caret goes to the end and the selection
    // extends back to the old caret, highlighting the completed tail. Example: typed "Spr" (caret
    // 3) completed to "Spring" (length 6) selects "ing".
    if(doc != null && caretPosition != 0 && matchInfo != null)
    {
      int docLength = doc.getLength();              
      editor.setCaretPosition(docLength);
      editor.moveCaretPosition(caretPosition < docLength ? caretPosition : docLength);
    } 
    else
    {
      // Otherwise the caret is only clamped to the text length; with no document, MAX_VALUE makes
      // min keep the old caret position.
      editor.setCaretPosition(Math.min(doc != null ? doc.getLength() : Integer.MAX_VALUE, caretPosition));
    }          
    
    setNotificationEnabled(enableNotification);
    // Storing the written text makes a following key release that changes nothing skip
    // autoselection.
    currentItem = editor.getText();          
  }  
  
  /**
   * Returns a text that used to find item for the autoselect mode.
   * The returned object is used as a parameter of the {@link #selectionForKey} method.
   * By default this method returns a text represented by editor 
   * {@link #getItem editor value}. 
   * 
   * @return the item for the autoselect mode.
   */
  public Object getItemForMatching()
  {
    // For VNumEditField editors a String item is replaced by the field's raw editor text.
    Object result = getItem();
    if(result instanceof String && editor instanceof VNumEditField)
    {
      result = ((VNumEditField) editor).getTextInEditor();
    }

    return result;
  }
  
  /**
   * Builds a string as long as s2; each position takes s1's character when it equals s2's ignoring
   * case, else s2's. Example: merge("SPr", "spring") gives "SPring".
   */
  protected String merge(String s1, String s2)
  {
    String result = "";
    StringBuffer b1 = new StringBuffer(s1.toLowerCase());
    StringBuffer b2 = new StringBuffer(s2.toLowerCase());
    
    for(int i = 0; i < s2.length(); i++)
    {
      result += i < s1.length() && b1.charAt(i) == b2.charAt(i) ? s1.charAt(i) : s2.charAt(i);
    }
    
    return result;
  }

  /**
   * Finds item in the <code>comboBox</code> combo box matching
   * the <code>typedText</code> with the best match ratio. 
   * 
   * @param typedText autoselection text to find item
   * @param comboBox combo box in which item is searched
   * @return the best matching info, or <code>null</code> if no item matches
   */
  protected IAutoselectionMatchingInfo selectionForKey(String typedText, JComboBox comboBox)
  {
    Object matchedItem = null; 
    IAutoselectionMatchingInfo result = null;
    
    // Combos that are not VComboBox are matched case-sensitively.
    boolean caseSensitive = true;
    if((comboBox instanceof VComboBox))
    {
      caseSensitive = ((VComboBox)comboBox).isTypeAheadCaseSensitive();
    }
    
    for (int i = 0; i < comboBox.getItemCount(); i++)
    {
      IAutoselectionMatchingInfo candidateInfo = null;
      
      if(selectionMatcher!=null)
      {
        candidateInfo = selectionMatcher.matchAutoSelection(typedText, comboBox.getItemAt(i), caseSensitive);
      }
            
      // The comparison is strict, so among equal ratios the earliest item in the combo wins.
      if(candidateInfo != null && (result == null || candidateInfo.getMatchRatio() > result.getMatchRatio()))
      {
        result = candidateInfo;
      }
    }
    
    return result;
  }
  
  /**
   * Computes number of the leading, case insensitive matches between two strings,
   * i.e. matching string prefix length. Empty string is assumed
   * to match to any other string in a comparison, so its prefix length 0
   * is returned.
   * @param text1 first string to compare.
   * @param text2 second string to compare.
   * @param ignoreCase flag to ignore case of the text while matching.
   * @return matching prefix length.
   */
  protected int match(String text1, String text2, boolean ignoreCase)
  {
    // Returns Integer.MAX_VALUE for equal strings (after optional lowercasing), and the prefix
    // length when text1 is a shorter prefix of text2. Otherwise, including a null argument,
    // returns 0. Example: match("spr", "Spring", true) is 3, and match("spx", "spring", true) is
    // 0.
    int result = 0;
    if((text1 != null) && (text2 != null))
    {
      if (ignoreCase)
      {
        text1 = text1.toLowerCase();
        text2 = text2.toLowerCase();
      }

      // completely identical items
      if (text1.equals(text2))
        return Integer.MAX_VALUE;
      
      // Equal-length unequal strings and a longer text1 skip the loop and give 0.
      if (text1.length() < text2.length())
      {
        int i = 0;
        int len = text1.length();
        while (i < len)
        {
          if (text1.charAt(i) == text2.charAt(i))
            result++;
          else 
            return 0;
          i++;
        }
      }
    }
    
    return result;
  }
  
  private void selectAllText()
  {
    // select all text
    editor.setCaretPosition(editor.getDocument().getLength());
    // Caret placed at the end, then the mark moved to 0, so the whole text is selected with the
    // caret at the start.
    editor.moveCaretPosition(0);
  }
  
  private void setNotificationEnabled(boolean notificationEnabled)
  {
    this.notificationEnabled = notificationEnabled;
  }
  
  /**
   * Keeps the list or combo selection in step with the typed text; pendingItem and savedIndex
   * remember a selection that was cleared, so it can be restored when the text matches it again.
   */
  private class EditorDocumentListener implements DocumentListener
  {
    private static final String TABLE_CELL_EDITOR_KEY = "JComboBox.isTableCellEditor";
    private Object pendingItem;
    private int savedIndex;

    public void changedUpdate(DocumentEvent e)
    {
      processDocumentChange(e);
    }
    
    public void insertUpdate(DocumentEvent e)
    {
      processDocumentChange(e);
    }
    
    public void removeUpdate(DocumentEvent e)
    {
      processDocumentChange(e);
    }

    private void processDocumentChange(final DocumentEvent e)
    {
      if(!comboBox_.isEditable())
      {
        return;
      }
      
      Boolean isTableCellEditor = getTableCellEditorFlag(comboBox_);
      // Works only when the combo's "JComboBox.isTableCellEditor" client property is Boolean.TRUE;
      // a missing property counts as false.
      if(isTableCellEditor == null || !isTableCellEditor.booleanValue())
      {
        return;
      }
      
      // Selection changes must run on the event dispatch thread, so events from other threads are
      // deferred there.
      if(SwingUtilities.isEventDispatchThread())
      {
        updateSelectionForText(e, popupList, comboBox_);
      }
      else
      {
        SwingUtilities.invokeLater(
          new Runnable()
          {
            public void run()
            {
              updateSelectionForText(e, popupList, comboBox_);
            }
          }
        );
      }
    }
    
    private Boolean getTableCellEditorFlag(JComboBox comboBox)
    { 
      return (Boolean) comboBox.getClientProperty(TABLE_CELL_EDITOR_KEY); 
    }
    
    private void updateSelectionForText(DocumentEvent e, JList list, JComboBox comboBox)
    {
      // Zero-length events skip the checks and fall through to drop any pending item.
      if(e.getLength() > 0)
      {
        Object selection = list != null ? list.getSelectedValue() : comboBox.getSelectedItem();
        
        String mPattern = null;
        try
        {
          // The whole document text, trimmed, is matched, not only the changed part.
          mPattern = e.getDocument().getText(0, e.getDocument().getLength()).trim();
        }
        catch(BadLocationException be)
        {
          GlobalSystem.getLogFacility().error().write(be); 
          return;
        }        
        // The selection no longer matches the text, so it is remembered and cleared; returning
        // early keeps pendingItem for a later restore.
        if(selection != null && selectionMatcher != null && !selectionMatcher.textMatchesItem(mPattern, selection))
        {
          if(list != null)
          {
            savedIndex = list.getSelectedIndex();
            pendingItem = selection;        
            list.clearSelection();
          }
          else
          {
            savedIndex = comboBox.getSelectedIndex();
            pendingItem = selection;        
            comboBox.setSelectedIndex(-1);
          }
          
          return;
        }
        else if(pendingItem != null && selectionMatcher != null && selectionMatcher.textMatchesItem(mPattern, pendingItem))
        {
          if(list != null)
          {
            // The text matches the remembered item again, so its saved index is reselected.
            list.setSelectedIndex(savedIndex);
          }
          else
          {
            comboBox.setSelectedIndex(savedIndex);
          }
        }
      }
      
      // Reached after a restore, a non-mismatching edit or a zero-length event, so a stale pending
      // item is dropped.
      pendingItem = null;
    }
  }

  /**
   * Basic combo UIs expose the popup as accessible child 0; any other child yields null.
   */
  private JList findPopupList(JComboBox comboBox)
  {
    JList lst = null;
    Accessible acc = null;
    if (comboBox.getUI() != null)
        acc = comboBox.getUI().getAccessibleChild(comboBox, 0); 
    if (acc instanceof ComboPopup)
        lst = ((ComboPopup)acc).getList();
    return lst;
  }
}
