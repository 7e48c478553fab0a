/*
 * Query asking for no state. A lazily created shared instance serves as the default, and the
 * metadata's default-query factory returns that instance whatever source spec it is given.
 */
package com.zalrizo.report;

/**
 * Query for no state: the listener gets a single empty state event and then the flow of events.
 */
public final class RPTEmptyStateQuery extends RPTAbstractStateQuery {
   static final long serialVersionUID = -6904271316925416120L;
   private static final String QUERY_TYPE = "Empty";
   /**
    * Null until the first getDefaultInstance call, then reused by every later call.
    */
   private static RPTEmptyStateQuery DefaultInstance_;

   public static RPTEmptyStateQuery getDefaultInstance() {
      if (DefaultInstance_ == null) {
         // The default instance does not prefer sliced results.
         DefaultInstance_ = new RPTEmptyStateQuery(false);
      }

      return DefaultInstance_;
   }

   protected RPTEmptyStateQuery(boolean slicedResultPreferred) {
      super(slicedResultPreferred);
   }

   public static IRPTQueryMetaData getMetaData() {
      // Each call builds a new metadata object; only its default-query factory is overridden, to
      // hand back the shared instance.
      return new RPTDefaultQueryMetaData(RPTEmptyStateQuery.class, QUERY_TYPE, null) {
         public IRPTStateQuery createDefaultQuery(IRPTElementSpec sourceSpec) {
            return RPTEmptyStateQuery.getDefaultInstance();
         }
      };
   }

   public boolean equals(Object obj) {
      // Adds a type check to the base comparison, so a query of another class is unequal even when
      // the base comparison would accept it.
      return super.equals(obj) && obj instanceof RPTEmptyStateQuery;
   }

   public String toString() {
      return "Empty state";
   }
}
