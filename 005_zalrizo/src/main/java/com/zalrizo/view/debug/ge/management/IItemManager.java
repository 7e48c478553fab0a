package com.zalrizo.view.debug.ge.management;

import java.awt.Component;

/**
 * Manager of some GUI entity, receiving {@link IItemProvider} notifications, processing,
 * converting or providing to further processing the notification item further to its listeners.
 */
public interface IItemManager<Source, Item> extends IItemListener<Source>, IItemProvider<Item> {

  /**
   * @return Component that represents managed entity, e.g., a tree for {@link AbstractTreeItemManager}.
   */
  Component getRepresentingComponent();

}
