/*
 * State query whose state comes from a converter element built from an element spec, not from the
 * queried element itself. The element is created through the registry on first use and cached in a
 * transient field, so it is built again after deserialization. The state extractor subscribes to
 * that element, asks the helper's event source for its complete state, and forwards each state
 * event with this query attached. createFlowConverterElement hands out the same cached element, or
 * null after logging a creation failure.
 */
package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;

public class RPTConvertedStateQuery extends RPTAbstractStateQuery implements IRPTCustomProcessingStateQuery {
   static final long serialVersionUID = -8918673567386783582L;
   private IRPTElementSpec converterSpec_;
   /**
    * Transient, so it is null after deserialization until the next getConverterElement call.
    */
   private transient IRPTElement converterElement_;

   /**
    * Defaults slicedResultPreferred to true.
    */
   public RPTConvertedStateQuery(IRPTElementSpec converterSpec) {
      this(converterSpec, true);
   }

   public RPTConvertedStateQuery(IRPTElementSpec converterSpec, boolean slicedResultPreferred) {
      super(slicedResultPreferred);
      this.setConverterSpec(converterSpec);
   }

   protected void setConverterSpec(IRPTElementSpec converterSpec) {
      if (converterSpec == null) {
         throw new IllegalArgumentException("Converter specification cannot be null");
      } else {
         this.converterSpec_ = converterSpec;
      }
   }

   public IRPTElementSpec getConverterSpec() {
      return this.converterSpec_;
   }

   /**
    * If creation throws, the field stays null and the next call tries again.
    */
   public IRPTElement getConverterElement() throws RPTReportCreationException {
      if (this.converterElement_ == null) {
         this.converterElement_ = RPTElementCreatorRegistry.getInstance().createReportElement(this.converterSpec_);
      }

      return this.converterElement_;
   }

   public IRPTStateExtractor getStateExtractor() {
      return new StateRedirector();
   }

   public IRPTElement createFlowConverterElement(IRPTStateExtractorHelper helper) {
      try {
         return this.getConverterElement();
      } catch (RPTReportCreationException ex) {
         GlobalSystem.getLogFacility().error().write(ex);
         return null;
      }
   }

   /**
    * Uses the class of the spec, not the spec's own hash. Queries whose specs are equal instances
    * of the same class therefore hash alike, which equals requires.
    */
   public int hashCode() {
      int converterSpecHashCode = this.converterSpec_.getClass().hashCode();
      return super.hashCode() ^ converterSpecHashCode;
   }

   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof RPTConvertedStateQuery)) {
         return false;
      } else {
         // Two queries differ when their converter specs are not equal, even if the superclass
         // state matches.
         return super.equals(obj) && this.converterSpec_.equals(((RPTConvertedStateQuery)obj).converterSpec_);
      }
   }

   // Requests the complete state of the converter element and passes its state events on as events of this query.
   class StateRedirector implements IRPTStateExtractor, IRPTEventListener {
      /**
       * Non-null only while requestState runs, so state events arriving outside that window are
       * dropped.
       */
      private IRPTEventListener listener_;

      public void extractState(IRPTEventListener listener, IRPTStateExtractorHelper stateHelper) {
         try {
            // The redirector is subscribed and listener_ is set before the request, so state
            // events produced during requestState reach processEvent. Both are undone once the
            // request returns.
            RPTConvertedStateQuery.this.getConverterElement().addListener(this, RPTCompleteStateQuery.getDefaultInstance());
            this.listener_ = listener;
            stateHelper.getEventSource().requestState(RPTConvertedStateQuery.this.getConverterElement(), RPTCompleteStateQuery.getDefaultInstance());
            this.listener_ = null;
            RPTConvertedStateQuery.this.getConverterElement().removeListener(this);
         } catch (RPTException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
         }

      }

      public void processEvent(RPTEvent event) {
         if (this.listener_ != null && event instanceof RPTStateEvent) {
            RPTStateEvent sourceStateEvent = (RPTStateEvent)event;
            // Keeps the source, events and the first, last, flushing and volatile flags, replacing
            // only the query with the outer RPTConvertedStateQuery.
            this.listener_.processEvent(new RPTStateEvent(sourceStateEvent.getSource(), sourceStateEvent.getEvents(), RPTConvertedStateQuery.this, sourceStateEvent.isFirst(), sourceStateEvent.isLast(), sourceStateEvent.isFlushing(), sourceStateEvent.isEventDataVolatile()));
         }

      }
   }
}
