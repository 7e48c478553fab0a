/*
 * Orders two objects with a DefaultComparator shared by every instance, then applies the
 * SortingKind's direction: true keeps the result, false negates it, and null makes every pair
 * compare equal.
 */
package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.util.DefaultComparator;
import com.zalrizo.view.table.SortingKind;

import java.util.Comparator;

/**
 * BidirectionalGroupComparator.
 */
public final class BidirectionalGroupComparator  implements Comparator {
   private static DefaultComparator DefaultComparator_ = new DefaultComparator();
   
   private SortingKind sorting_;
      
   /**
    * Creates an instance of the class.
    */
   public BidirectionalGroupComparator(SortingKind sorting) {
      sorting_ = sorting;
   }
   
   public SortingKind getSorting() {
      return sorting_;
   }
   
   /* (non-Javadoc)
    * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
    */
   public int compare(Object o1, Object o2) {
      int result = DefaultComparator_.compare(o1, o2);
      
      Boolean direction = sorting_.getDirection();

      // For example, a base result of 1 with direction false gives -1. The direction is read on
      // each call, so changes to the SortingKind apply to later comparisons.
      return direction != null
         ? (direction.booleanValue() ? result : -result)
         : 0;
   }
}
