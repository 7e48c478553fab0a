/*
 * Static helpers for the trigger code. The metadata getters look up tree or table metadata by
 * identifier and fall back to empty metadata objects. The event helpers sort events into table or
 * tree kinds and map record, tree and buffered-node actions onto one set of entity action codes: 0
 * for added or inserted, 1 for removed, 2 for changed or updated, and -1 for any other action.
 * Those codes are what canFireEventForEntity compares against a condition spec's accepted actions.
 * The class holds no state, so its methods can be called in any order.
 */
package com.zalrizo.report.trigger.util;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTLevelsMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTLevelsMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.grouping.RPTGroupersMetaData;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.trigger.IRPTTriggerElement;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.lang.reflect.Constructor;

public class RPTTriggerUtilities
{
  /**
   * Uses the tree metadata for the identifier, or the default tree metadata when there is none.
   * When even the default is null, it returns a new empty groupers metadata instead of null.
   */
  public static IRPTGroupersMetaData getTreeGroupersMetaData(Object identifier)
  {
    IRPTTreeMetaData tmd = getTreeMetaData(identifier);
    return tmd != null ? tmd.getGroupersMetaData() : new RPTGroupersMetaData();
  }

  /**
   * Uses the same fallback chain as the groupers getter, but ends in an empty levels metadata.
   */
  public static IRPTLevelsMetaData getTreeLevelsMetaData(Object identifier)
  {
    IRPTTreeMetaData tmd = getTreeMetaData(identifier);
    return tmd != null ? tmd.getLevelsMetaData() : new RPTLevelsMetaData();
  }

  /**
   * Reads the registry directly, without the tree-spec default. Tree fields are merged with the
   * groupers so grouping values can be addressed as fields. Table metadata gives its fields as
   * they are. Anything else, including a missing entry, gives an empty BaseFieldsMetaData.
   */
  public static IFieldsMetaData getFieldsMetaData(Object identifier)
  {
    IMetaData md = MetaDataRegistry.getInstance().getMetaData(identifier);
    if (md instanceof IRPTTreeMetaData)
      return UtilityFunctions.mergeFieldsMetaDatas(
          ((IRPTTreeMetaData)md).getFieldsMetaData(), 
          ((IRPTTreeMetaData)md).getGroupersMetaData()
          );
    else if (md instanceof IRPTTableMetaData)
      return ((IRPTTableMetaData)md).getFieldsMetaData();
    return new BaseFieldsMetaData(); 
  }

  /**
   * True for single-record events and for buffered batches of record events.
   */
  public static boolean isEventForTableTrigger(RPTEvent event)
  {
    return (event instanceof RPTRecordEvent) || (event instanceof RPTBufferedRecordsEvent);
  }

  public static boolean isEventForTreeTrigger(RPTEvent event)
  {
    return (event instanceof RPTTreeEvent) || (event instanceof RPTBufferedTreeEvent);
  }
  
  /**
   * Uses the event's raw action, so a moved record gives -1 here.
   */
  public static int getEventType(RPTRecordEvent event)
  {
    return convertRecordActionType(event.getAction()); 
  }

  // maps a record event action to a trigger entity action
  public static int convertRecordActionType(int actionType)
  {
    // Record change and update collapse to entity action 2; any other action, a move too, gives -1.
    switch (actionType)
    {
    case RPTRecordEvent.EVENT_RECORD_INSERTED:
      return 0;
    case RPTRecordEvent.EVENT_RECORD_REMOVED:
      return 1;
    case RPTRecordEvent.EVENT_RECORD_CHANGED:
    case RPTRecordEvent.EVENT_RECORD_UPDATED:
      return 2;
    default: return -1;
    }
  }
  
  // maps a tree event action to a trigger entity action
  public static int getEventType(RPTTreeEvent event)
  {
    // Subtree added gives 0, subtree removed gives 1, and subtree changed or node updated gives 2.
    switch (event.getAction())
    {
    case RPTTreeEvent.EVENT_SUBTREE_ADDED:
      return 0;
    case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
      return 1;
    case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
    case RPTTreeEvent.EVENT_NODE_UPDATED:
      return 2;
    default: return -1;
    }
  }


  /**
   * Only the action of the buffered tree's root is used, not the actions of its descendants.
   */
  public static int getEventType(RPTBufferedTreeEvent event)
  {
    return convertBufferedNodeActionType(event.getBufferedTreeRoot().getAction());
  }

  // maps a buffered node action to a trigger entity action
  public static int convertBufferedNodeActionType(int actionType)
  {
    // Buffered nodes have no separate update action, so only the three subtree actions map to
    // codes.
    switch (actionType)
    {
    case RPTBufferedNode.ACTION_SUBTREE_ADDED:
      return 0;
    case RPTBufferedNode.ACTION_SUBTREE_CHANGED:
      return 2;
    case RPTBufferedNode.ACTION_SUBTREE_REMOVED:
      return 1;
    default: return -1;
    }
  }
  
  /**
   * True when the entity's action code appears in the spec's accepted actions. An entity with code
   * -1 passes only if -1 itself is listed.
   */
  public static boolean canFireEventForEntity(IRPTTriggerEntity entity, RPTConditionTriggerElementSpec triggerSpec)
  {
    return UtilityFunctions.indexOfInArray(entity.getActionType(), triggerSpec.getAcceptedSourceActions()) >= 0;
  }
  
  /**
   * Creates the trigger element of a spec: an instance of the custom class, built by its public
   * constructor that takes the spec, or without a custom class the element the report system's
   * factory creates for the spec. Returns null, after logging, when it cannot be created.
   */
  public static IRPTTriggerElement createTriggerElement(IRPTTriggerElementSpec spec,
                                                        Class<? extends IRPTTriggerElement> customTriggerClass)
  {
    // Any failure while looking up the factory, casting the result or invoking the constructor is
    // logged, and the method returns null.
    try
    {
      if (customTriggerClass == null)
        return (IRPTTriggerElement)RPTSystem.getElementFactory(spec.getClass()).createReportElement(spec);
      // getConstructors lists public constructors only. The first one with a single parameter that
      // accepts the spec's runtime class is used. A constructor taking a supertype or interface of
      // the spec also matches.
      Constructor[] constructors = customTriggerClass.getConstructors();
      for (int i = 0; i < constructors.length; i++)
      {
        Class[] parameters = constructors[i].getParameterTypes();
        if (parameters.length == 1 && parameters[0].isInstance(spec))
          return (IRPTTriggerElement)constructors[i].newInstance(new Object[] {spec});
      }
      // Reached only when no constructor matched; after logging, control falls through to return
      // null.
      GlobalSystem.getLogFacility().error().write(
        customTriggerClass.getName() + " has no constructor taking " + spec.getClass().getName());
    }
    catch (Exception ex)
    {
      GlobalSystem.getLogFacility().error().write(ex);
    }
    return null;
  }

  /**
   * Returns the spec's metadata for the identifier, or the default when none is registered. The
   * result can still be null, and the public getters above handle that case.
   */
  private static IRPTTreeMetaData getTreeMetaData(Object identifier)
  {
    IRPTTreeMetaData tmd = RPTTreeElementSpec.getTreeMetaData(identifier);
    if (tmd == null)
      tmd = RPTTreeElementSpec.getDefaultTreeMetaData();
    return tmd;
  }
 
}
