package com.zalrizo.view.debug.ge.management;

/**
 * Provider of an item to {@link IItemListener}s via {@link ItemEvent}s.
 */
public interface IItemProvider<Item> {

  /**
   * Register listener to be signaled with a {@link ItemEvent}.
   * 
   * @param listener Listener to register.
   */
  void addItemListener(IItemListener<Item> listener);

  /**
   * Unregister listener.
   * 
   * @param listener Listener to unregister.
   */
  void removeItemListener(IItemListener<Item> listener);

  /**
   * Fires an {@link ItemEvent} with the old and new item to the registered listeners.
   * 
   * @param oldItem Item prior to change.
   * @param newItem Item after change.
   */
  void fireItemChanged(Item oldItem, Item newItem);
}
