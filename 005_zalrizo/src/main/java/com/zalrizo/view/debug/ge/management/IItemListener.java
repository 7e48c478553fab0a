package com.zalrizo.view.debug.ge.management;

/**
 * Listener to an {@link IItemProvider}.
 */
public interface IItemListener<Item> {

  /**
   * State change that item provider signals its listeners about.
   * 
   * @param event Description of the state change.
   */
  void itemChanged(ItemEvent<? extends Item> event);
}
