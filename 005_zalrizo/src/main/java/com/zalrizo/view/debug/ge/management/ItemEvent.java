package com.zalrizo.view.debug.ge.management;

import java.util.EventObject;

/**
 * Event to signal from a sender to listeners about an object's change of internal state.
 */
public class ItemEvent<Item> extends EventObject {

  private static final long serialVersionUID = 1L;

  /** Old managed item. */
  private Item oldItem;

  /** New managed item selected for inspection. */
  private Item newItem;

  /**
   * Creates the event.
   * 
   * @param source Source of the event.
   * @param oldItem Item prior to change.
   * @param newItem Item after change.
   */
  public ItemEvent(Object source, Item oldItem, Item newItem) {
    // EventObject rejects a null source with IllegalArgumentException. Both items may be null; a
    // null new item means nothing is selected.
    super(source);
    this.oldItem = oldItem;
    this.newItem = newItem;
  }

  /**
   * @return Notification item prior to change.
   */
  public Item getOldItem() {
    return oldItem;
  }

  /**
   * @return Notification item after change.
   */
  public Item getNewItem() {
    return newItem;
  }
}
