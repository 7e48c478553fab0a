package com.zalrizo.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A simple wrapper to group radio buttons. This guarantees that the radio
 * buttons are selected individually but ALWAYS one of them is selected using
 * arrow keys. Final product will be a group of radio buttons which both can be
 * operated using mouse and keys with the usual behaviour you want from radio
 * buttons except that one is ALWAYS selected.
 */
public class VRadioButtonGroup extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * Internal event forwarder
   */
  private class InternalActionListener implements ActionListener
  {
    /**
     * Generic event method handler.
     */
    public void actionPerformed(ActionEvent ae)
    {
      // Listeners run in the order they were added. They receive the button's own event, so the
      // source is the JRadioButton.
      for (int i = 0; i < actionListeners.size(); i++)
      {
        actionListeners.get(i).actionPerformed(ae);
      }
    }
  }

  /**
   * For vertical orientation.
   */
  public final static int ORIENTATION_VERTICAL = 0;

  /**
   * For horizontal orientation.
   */
  public final static int ORIENTATION_HORIZONTAL = 1;

  /**
   * Pointer to action forwarder.
   */
  private ActionListener forwardingListener;

  /**
   * An internal group of radio buttons.
   */
  private ButtonGroup buttonGroup;

  /**
   * Used for layouting radio buttons.
   */
  private GridBagLayout gridLayout;

  /**
   * Used for layouting radio buttons (constrainter for grid).
   */
  private GridBagConstraints constraints;

  /**
   * For keeping track of radio buttons.
   */
  private ArrayList<JRadioButton> buttons;

  /**
   * Keep track of selected button
   */
  private int currentIndex;

  /**
   * Default vertical orientation. That means everything is vertical.
   */
  private int orientation;

  /**
   * Event listeners.
   */
  private ArrayList<ActionListener> actionListeners;

  /**
   * Constructs an empty VRadioButtonGroup with vertical orientation
   *
   * @see VRadioButtonGroup(int)
   */
  public VRadioButtonGroup()
  {
    this(ORIENTATION_VERTICAL);
  }

  /**
   * Constructs an empty VRadioButtonGroup with user specifiable orientation.
   * Possible values:
   * <p/>
   * <pre>
   *  ORIENTATION_VERTICAL
   *  ORIENTATION_HORIZONTAL
   * </pre>
   * <p/>
   * All radio buttons will be grouped vertically respective to the orientation
   * above.
   */
  public VRadioButtonGroup(int orientation)
  {
    this.orientation = orientation;
    prepare();
  }

  /**
   * A constructor which is able to construct radio buttons directly from an
   * array of strings matching the orientation passed.
   */
  public VRadioButtonGroup(int orientation, String[] itemTexts)
  {
    this(orientation);
    for (int i = 0; i < itemTexts.length; i++)
    {
      addRadioButton(itemTexts[i]);
    }
  }

  /**
   * Change vertical/horizontal orientation.
   */
  public void setOrientation(int orientation)
  {
    // Only affects the grid cell of buttons added afterwards. Existing buttons keep their cells.
    this.orientation = orientation;
  }

  /**
   * Change insets of the group component (this changes layout constraints of
   * subsequently added buttons).
   */
  public void setInsets(Insets insets)
  {
    // GridBagLayout copies the constraints when a button is added, so new insets apply to later
    // buttons only.
    if (constraints != null)
    {
      constraints.insets = insets;
    }
  }

  /**
   * This method appends and preconfigures a new internal radio button to
   * internal panel.
   */
  private JRadioButton createRadioButton(String itemText, Object userData)
  {
    JRadioButton button = new JRadioButton();

    button.addActionListener(forwardingListener);
    button.setText(itemText);

    buttonGroup.add(button);
    buttons.add(button);
    // The grid index is the count after adding, so the n-th button added gets row or column n.
    updateGridPosition();

    // key events
    button.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent ke)
      {
        onArrowKey(ke);
      }
    });

    // handle actual selection of the buttons in focus
    button.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        onFocusChanged(e);
      }
    });

    super.add(button, constraints);
    // Validated here so the new button appears without the caller having to relayout.
    super.validate();

    // select this button if no selection is already available
    selectFirstIfNone();

    return button;
  }

  /**
   * Add a new radio button with a given label (the label usually appears next
   * to radio button itself).
   */
  public JRadioButton addRadioButton(String itemText)
  {
    return createRadioButton(itemText, null);
  }

  /**
   * Sets this radio button selected programmatically, also sets the focus to
   * that radio button.
   */
  public void setSelected(int index)
  {
    // An out-of-range index is ignored, including the -1 returned for unknown text.
    if (index >= 0 && index < getButtonsCount())
    {
      buttons.get(index).setSelected(true);
      buttons.get(index).requestFocus();
    }
  }

  /**
   * Sets this radio button selected programmatically, also sets the focus to
   * that radio button.
   */
  public void setSelected(String itemText)
  {
    setSelected(getButtonIndex(itemText));
  }

  /**
   * Removes a radio button from the group.
   */
  public void removeRadioButton(int index)
  {
    if (index < getButtonsCount() && index >= 0)
    {
      // The button is removed from the panel and the group before the list, because getButtonAt
      // reads the list. Later buttons each move into the cell of the button before them, so the
      // last cell is freed for the next added button.
      for (int i = getButtonsCount() - 1; i > index; i--)
      {
        GridBagConstraints moved = gridLayout.getConstraints(getButtonAt(i));
        GridBagConstraints previous = gridLayout.getConstraints(getButtonAt(i - 1));
        moved.gridx = previous.gridx;
        moved.gridy = previous.gridy;
        gridLayout.setConstraints(getButtonAt(i), moved);
      }
      super.remove(getButtonAt(index));
      buttonGroup.remove(getButtonAt(index));
      buttons.remove(index);
      updateGridPosition();
      // If the selected button was removed, the first remaining one becomes selected.
      selectFirstIfNone();
      super.repaint();
    }
  }

  /**
   * Removes a radio button from the group.
   */
  public void removeRadioButton(String itemText)
  {
    removeRadioButton(getButtonIndex(itemText));
  }

  /**
   * Removes all radio buttons from the group.
   */
  public void removeAllRadioButtons()
  {
    if (getButtonsCount() > 0)
    {
      for (int i = 0; i < getButtonsCount(); i++)
      {
        super.remove(getButtonAt(i));
        buttonGroup.remove(getButtonAt(i));
      }
      // The list is cleared only after the loop, so the count stays fixed while iterating.
      buttons.clear();
      updateGridPosition();
      selectFirstIfNone();
      super.repaint();
    }
  }

  /**
   * Add your own ActionListener
   *
   * @param listener the listener to add
   */
  public void addActionListener(ActionListener listener)
  {
    actionListeners.add(listener);
  }

  /**
   * Remove existing ActionListener
   *
   * @param listener the listener to remove
   */
  public void removeActionListener(ActionListener listener)
  {
    actionListeners.remove(listener);
  }

  /**
   * Returns number of buttons in a radio button group
   */
  public int getButtonsCount()
  {
    return buttons.size();
  }

  /**
   * Returns an enumeration of buttons in a radio button group.
   */
  public Enumeration<JRadioButton> getButtons()
  {
    // The enumeration walks a snapshot, so later adds or removes do not affect it.
    final JRadioButton[] buttons = new JRadioButton[this.buttons.size()];
    this.buttons.toArray(buttons);
    return new Enumeration<JRadioButton>()
    {
        public boolean hasMoreElements()
        {
            return index < buttons.length;
        }

        public JRadioButton nextElement()
        {
          index++;
          return buttons[index - 1];
        }

      private int index = 0;
    };
  }

  /**
   * Returns a reference to radio button at given index.
   */
  public JRadioButton getButtonAt(int index)
  {
    if (index < getButtonsCount())
    {
      return buttons.get(index);
    }
    else
    {
      return null;
    }
  }

  /**
   * Gets a text of currently selected radio button item.
   */
  public String getSelectedText()
  {
    for (int i = 0; i < buttons.size(); i++)
    {
      if (buttons.get(i).isSelected())
      {
        return (buttons.get(i)).getText();
      }
    }
    // Returns null only when no button is selected, for example in an empty group.
    return null;
  }


  /**
   * Gets index of currently selected radio button item.
   */
  public int getSelectedIndex()
  {
    for (int i = 0; i < buttons.size(); i++)
    {
      if (buttons.get(i).isSelected())
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Gets index of currently focused radio button item.
   */
  public int getFocusedButtonIndex()
  {
    for (int i = 0; i < buttons.size(); i++)
    {
      if (buttons.get(i).hasFocus())
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * If you know the text of a radio button but you don't know it's index this
   * method may help.
   */
  public int getButtonIndex(String itemText)
  {
    for (int i = 0; i < buttons.size(); i++)
    {
      // itemText must not be null. With duplicate texts, the first match wins.
      if (itemText.equals(buttons.get(i).getText()))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Check if given index is selected.
   */
  public boolean isSelected(int index)
  {
    return index == getSelectedIndex();
  }

  /**
   * Check if given text is selected.
   */
  public boolean isSelected(String itemText)
  {
    // Unknown text with no selection returns true, since both sides are -1.
    return getButtonIndex(itemText) == getSelectedIndex();
  }

  /**
   * Class preparation, this will be called by all constructors. Members are
   * initialized, internal listener added.
   */
  protected void prepare()
  {
    actionListeners = new ArrayList<>();
    buttonGroup = new ButtonGroup();
    gridLayout = new GridBagLayout();
    constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(0, 0, 0, 0);
    // With all weights zero, the grid stays at its preferred size and is centred in the panel.
    // Each button is anchored WEST within its cell.
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    buttons = new ArrayList<>();
    setLayout(gridLayout);

    // start with none selected (this will change if you add some buttons to
    // this group)
    currentIndex = 0;

    // init the internal listener for event forwarding
    forwardingListener = new InternalActionListener();
  }

  /*
   * Event handler for focus-changes
   */
  private void onFocusChanged(FocusEvent fe)
  {
    // Arrow keys move from whichever button last gained focus, including mouse-focused ones.
    currentIndex = getFocusedButtonIndex();
    selectFirstIfNone();
  }

  /*
   * Event handler for all arrow keypresses
   */
  private void onArrowKey(KeyEvent ke)
  {
    switch (ke.getKeyCode())
    {
      // move selection 1 up (down)
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_UP:
        if (currentIndex > 0)
        {
          currentIndex--;
        }
        else
        {
          // Wraps around: Up or Left on the first button selects the last. With 3 buttons, index 0
          // becomes 2.
          currentIndex = buttons.size() - 1;
        }
        buttons.get(currentIndex).setSelected(true);
        // Requesting focus fires onFocusChanged, which re-reads currentIndex from the focused
        // button.
        buttons.get(currentIndex).requestFocus();
        break;

      // move selection 1 down (up)
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_DOWN:
        if (currentIndex < buttons.size() - 1)
        {
          currentIndex++;
        }
        else
        {
          // Down or Right on the last button wraps to index 0.
          currentIndex = 0;
        }
        buttons.get(currentIndex).setSelected(true);
        buttons.get(currentIndex).requestFocus();
        break;
        
      default:
        break;
    }
  }

  /*
   * Forces that one of the radio buttons in this group is ALWAYS selected. If
   * you create an empty group and don't select using the following methods you
   * have bad luck: setSelected(int) setSelected(String)
   */
  private void selectFirstIfNone()
  {
    // check if selection occured
    if ((getSelectedIndex() == -1) && getButtonsCount() > 0)
    {
      // Keeps exactly one button selected after adds, removals and focus changes whenever the
      // group is non-empty.
      currentIndex = 0;
      buttons.get(currentIndex).setSelected(true);
    }
  }

  /*
   * This method handles the posiion of new radio button all the time
   */
  private void updateGridPosition()
  {
    switch (orientation)
    {
      case ORIENTATION_VERTICAL:
        constraints.gridy = buttons.size();
        break;
      case ORIENTATION_HORIZONTAL:
        // Only the coordinate for the current orientation moves. An unknown orientation leaves the
        // constraints unchanged.
        constraints.gridx = buttons.size();
        break;
      default:
        break;
    }
  }
}
