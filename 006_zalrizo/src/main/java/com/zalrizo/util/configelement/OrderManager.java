/*
 * Reorders a list to follow the order its items had in an earlier list. getMatches pairs each
 * current item with at most one earlier item that has the same order key. arrange then walks the
 * earlier list to sort the matched items. Depending on keepNewInPlace, it either writes them back
 * into the positions that matched items held, or puts them before all unmatched items. The
 * optional custom key provider is state read by every createOrderKey call, so it must be set
 * before matching.
 */
package com.zalrizo.util.configelement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the items of a list back into the order they had in a previous version of the list,
 * so that a ConfigElement saved after editing keeps the order of the file it was loaded from.
 * Items are matched through their order keys (see {@link #createOrderKey}); items without a key
 * or without a match in the previous list are new.
 */
public class OrderManager<T>
{
  /**
   * Supplies the part of an item's order key that tells it apart from its siblings.
   */
  public interface IOrderKeyProvider<T>
  {
    /** Returns the key of the item, or null if the provider gives it none. */
    Object getKey(T item);
  }

  /**
   * Fixed per instance; chooses the arrangement strategy in arrange.
   */
  private final boolean             keepNewInPlace_;
  /**
   * Null means items are their own keys.
   */
  private IOrderKeyProvider<T>      customOrderKeyProvider_ = null;

  /**
   * @param keepNewInPlace if true, new items stay at their positions and the matched ones are
   *                       re-ordered in the positions they take; else new items follow the matched ones
   */
  public OrderManager(boolean keepNewInPlace)
  {
    keepNewInPlace_ = keepNewInPlace;
  }

  public void setCustomOrderKeyProvider(IOrderKeyProvider<T> provider)
  {
    customOrderKeyProvider_ = provider;
  }

  public IOrderKeyProvider<T> getCustomOrderKeyProvider()
  {
    return customOrderKeyProvider_;
  }

  /**
   * Returns the order key of the item: the custom provider's key if one is set, else the item.
   * A null key leaves the item unmatched.
   */
  public Object createOrderKey(T item)
  {
    // Without a provider the key is the item itself, so matching relies on the items' equals and
    // hashCode.
    return customOrderKeyProvider_ != null ? customOrderKeyProvider_.getKey(item) : item;
  }

  /**
   * Returns for each item the item of the previous list it matches, or null. Items with equal
   * keys are matched in their order of appearance.
   */
  public List<T> getMatches(List<? extends T> items, List<? extends T> previous)
  {
    // Groups earlier items by key, keeping their order within each group. Earlier items with a
    // null key are left out and can never be matched.
    Map<Object, List<T>> prevByKey = new HashMap<Object, List<T>>();
    for (T prevItem : previous)
    {
      Object key = createOrderKey(prevItem);
      if (key != null)
      {
        List<T> sameKey = prevByKey.get(key);
        if (sameKey == null)
        {
          sameKey = new ArrayList<T>();
          prevByKey.put(key, sameKey);
        }
        sameKey.add(prevItem);
      }
    }

    List<T> matches = new ArrayList<T>(items.size());
    for (T item : items)
    {
      Object key = createOrderKey(item);
      List<T> sameKey = key != null ? prevByKey.get(key) : null;
      // remove(0) takes the earliest unused earlier item, so each earlier item is matched once.
      // Example: items [a, a, a] against earlier [a, a] give [first a, second a, null].
      matches.add(sameKey != null && !sameKey.isEmpty() ? sameKey.remove(0) : null);
    }

    return matches;
  }

  /**
   * Returns the items in the order of their matches in the previous list.
   */
  public List<T> arrange(List<? extends T> items, List<? extends T> previous)
  {
    List<T> matches = getMatches(items, previous);
    List<Integer> matchedPositions = new ArrayList<Integer>();
    List<T> result = new ArrayList<T>(items);
    List<T> unmatched = new ArrayList<T>();

    // Collects the positions of matched items and, in order, the unmatched items.
    for (int i = 0; i < items.size(); i++)
    {
      if (matches.get(i) != null)
      {
        matchedPositions.add(i);
      }
      else
      {
        unmatched.add(items.get(i));
      }
    }

    // matched items sorted by the position of their match in the previous list
    List<T> matched = new ArrayList<T>();
    for (T prevItem : previous)
    {
      // Walking the earlier list gives the target order, and the identity lookup finds which
      // current item took this earlier item.
      int index = indexOfIdentical(matches, prevItem);
      if (index >= 0)
      {
        matched.add(items.get(index));
      }
    }

    // Example: items [n, b, a] against earlier [a, b], with n unmatched, give matches [null, b,
    // a], positions [1, 2] and matched [a, b]. In place this yields [n, a, b]; otherwise it yields
    // [a, b, n].
    if (keepNewInPlace_)
    {
      for (int i = 0; i < matchedPositions.size(); i++)
      {
        result.set(matchedPositions.get(i), matched.get(i));
      }
    }
    else
    {
      result.clear();
      result.addAll(matched);
      result.addAll(unmatched);
    }

    return result;
  }

  /**
   * Compares by == rather than equals, because matches holds the exact earlier objects and equal
   * but distinct earlier items must stay apart. The search is linear per call.
   */
  private static int indexOfIdentical(List<?> list, Object item)
  {
    for (int i = 0; i < list.size(); i++)
    {
      if (list.get(i) == item)
      {
        return i;
      }
    }

    return -1;
  }
}
