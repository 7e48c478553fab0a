/*
 * State query that stands for an element's complete state, exposed through one shared instance and
 * metadata registered under the query type "None".
 */
package com.zalrizo.report;

public final class RPTCompleteStateQuery extends RPTAbstractStateQuery {
   static final long serialVersionUID = 2775793617272604465L;
   private static final String QUERY_TYPE = "None";
   private static RPTCompleteStateQuery DefaultInstance_;

   /**
    * Created on the first call with slicedResultPreferred false and reused afterwards, so callers
    * usually share one object.
    */
   public static RPTCompleteStateQuery getDefaultInstance() {
      if (DefaultInstance_ == null) {
         DefaultInstance_ = new RPTCompleteStateQuery(false);
      }

      return DefaultInstance_;
   }

   protected RPTCompleteStateQuery(boolean slicedResultPreferred) {
      super(slicedResultPreferred);
   }

   public static IRPTQueryMetaData getMetaData() {
      // For any source spec, the metadata's default query is the shared instance.
      return new RPTDefaultQueryMetaData(RPTCompleteStateQuery.class, "None", null) {
         public IRPTStateQuery createDefaultQuery(IRPTElementSpec sourceSpec) {
            return RPTCompleteStateQuery.getDefaultInstance();
         }
      };
   }

   public boolean equals(Object obj) {
      // Needs both the superclass's equality and this exact type.
      return super.equals(obj) && obj instanceof RPTCompleteStateQuery;
   }

   public String toString() {
      return "Complete state";
   }
}
