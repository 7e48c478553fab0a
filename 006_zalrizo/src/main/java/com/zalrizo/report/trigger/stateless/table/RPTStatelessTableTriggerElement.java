package com.zalrizo.report.trigger.stateless.table;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.trigger.RPTAbstractTriggerEntityIterator;
import com.zalrizo.report.trigger.stateless.RPTStatelessExprTriggerElement;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.trigger.util.table.RPTTableTriggerEntity;
import com.zalrizo.report.trigger.util.table.RPTTableTriggerEntityIterator;

/**
 * Table trigger element. Operates on table entities. Data fields of table
 * entities can be used in expression/condition evaluated for each table
 * entity.
 */
public class RPTStatelessTableTriggerElement
  extends RPTStatelessExprTriggerElement {

  /**
   * Constructor.
   * @param spec trigger specification
   * @throws RPTElementStructureException when smth is wrong with spec.
   */
  public RPTStatelessTableTriggerElement(RPTStatelessTableTriggerElementSpec
                                         spec)
    throws RPTElementStructureException {
    super(spec);
  }

  /**
   * Obtain default element creator.
   * @return default element creator
   */
  public static IRPTElementCreator getDefaultElementCreator() {
    // Created on the first call and shared by all later calls.
    if (defaultElementCreator_ == null) {
      defaultElementCreator_ = new RPTAbstractElementCreator() {
        public Class getElementClass() {
          return RPTStatelessTableTriggerElement.class;
        }

        public Class getElementSpecClass() {
          return RPTStatelessTableTriggerElementSpec.class;
        }

        // A spec of any other type fails on this cast. Structure errors from the constructor are
        // rethrown wrapped as creation errors.
        public IRPTElement createReportElement(IRPTElementSpec spec)
          throws RPTReportCreationException {
          try {
            return new RPTStatelessTableTriggerElement(
              (RPTStatelessTableTriggerElementSpec) spec);
          } catch (RPTElementStructureException ee) {
            throw new RPTReportCreationException(ee);
          }
        }
      };

    }
    return defaultElementCreator_;
  }

  // Implementation.

  protected boolean isAppropriateEvent(RPTEvent event) {
    // Only events meant for table triggers are taken up. Everything else is ignored by this
    // element.
    return RPTTriggerUtilities.isEventForTableTrigger(event);
  }

  protected RPTAbstractTriggerEntityIterator createEntityIterator() {
    // Each call makes a new iterator, and each iterator has its own single entity.
    return new EntityIterator();
  }

// Internal parts.

  /**
   * Iterator over table entities that reuses a single entity instance.
   */
  protected class EntityIterator extends RPTTableTriggerEntityIterator {

    //Fields.
    private RPTTableTriggerEntity entity_ = new RPTTableTriggerEntity();

    //Implementation.

    protected RPTTableTriggerEntity createEntity() {
      // Every call returns the same object, so an entity must not be held after the iterator moves
      // on.
      return entity_;
    }

  }

  // Fields.

  private static IRPTElementCreator defaultElementCreator_ = null;

}
