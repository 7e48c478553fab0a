/*
 * Matches typed text against combo box items by testing whether the text is a prefix of each
 * item's presentation. Both matchAutoSelection and textMatchesItem obtain that presentation
 * through getPresentation, so the same rule for turning an item into text applies to both kinds of
 * match.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.IItemPresenter;
import com.zalrizo.view.IListSelectionMatcher;
import com.zalrizo.view.VComboBox;

import javax.swing.JComboBox;

/**
 * Selection matcher of the combo box editors: an item matches the typed text when its
 * presentation starts with that text, and the ratio of the match is the length of the text. The
 * presentation is given by the key selection presenter of a VComboBox, else by the item's
 * toString.
 */
public class DefaultComboBoxSelectionMatcher implements IListSelectionMatcher {

  protected JComboBox comboBox_;

  public DefaultComboBoxSelectionMatcher(JComboBox comboBox) {
    comboBox_ = comboBox;
  }

  /**
   * @param text the typed text
   * @param item an item of the combo box
   * @param caseSensitive whether the case of the letters must match
   * @return the match, or null if the item's presentation does not start with the text
   */
  public IAutoselectionMatchingInfo matchAutoSelection(String text, final Object item, boolean caseSensitive) {
    final String presentation = getPresentation(item);
    // regionMatches compares the first text.length() characters. An empty text therefore matches
    // every item, and a text longer than the presentation matches none.
    if (text == null || presentation == null || !presentation.regionMatches(!caseSensitive, 0, text, 0, text.length())) {
      return null;
    }
    // The ratio is the number of typed characters, so typing "ab" gives 2 for every matching item.
    final int ratio = text.length();
    return new IAutoselectionMatchingInfo() {
      public Object getObject() {
        return item;
      }

      public String getMatchedPresentation() {
        return presentation;
      }

      public int getMatchRatio() {
        return ratio;
      }
    };
  }

  public boolean textMatchesItem(String text, Object item) {
    String presentation = getPresentation(item);
    // Unlike matchAutoSelection, this always ignores case.
    return text != null && presentation != null && presentation.regionMatches(true, 0, text, 0, text.length());
  }

  protected String getPresentation(Object item) {
    if (item == null) {
      return null;
    }
    // Only a VComboBox can supply a presenter. If the presenter returns null for an item, that
    // item matches nothing.
    if (comboBox_ instanceof VComboBox) {
      IItemPresenter presenter = ((VComboBox) comboBox_).getKeySelectionItemPresenter();
      if (presenter != null) {
        return presenter.getPresentation(item);
      }
    }
    return item.toString();
  }
}
