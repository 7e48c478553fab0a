package com.zalrizo.report.trigger;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.trigger.util.RPTTriggerEntityRemovedEvent;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;

/**
 Base class for elements that fire trigger events under particular conditions
 (alerts, exceptions or some other triggers that occurs when some
 records' state satisfies some condition).
 <p>
 <code>IRPTTriggerElement</code> is implemented by this class by having condition
 trigger elements to inherit from <code>RPTConditionTriggerElement</code>,
 but having some additional "logic" code placed in abstract protected
 methods of this class, which should be implemented by descendants.
 <p>
 The logic how the trigger element works - how the records are being restored
 from the events sent to element, how the condition is checked and how the
 even is generated is separated into abstract methods. To generate another
 trigger type descendant has to implement those methods in descendant
 classes.
 <p>
 Objects of this class extend basic element class to fire trigger events
 depending on the conditions that are satisfied. Essentially the logic is
 quite simple:
 <ol>
 <li>The element is getting the actual records from the records it is
 receiving. What records are the actual ones are determined by
 {@link #isAppropriateEvent(RPTEvent)} method implementation.
 <li>After the actual records are known, descendants' method
 {@link #considerEntity(IRPTTriggerEntity)} is called for each element that should
 be considered. If the record should fire trigger this method should return
 <code>true</code>.
 <li>If method {@link #considerEntity(IRPTTriggerEntity)} returns
 <code>true</code>, the record is considered to be the trigger source record,
 and method {@link #generateTriggerEvent(IRPTTriggerEntity)} is called to generate the trigger entity
 for trigger being fired.
 </ol>
 <p>
 Descendants of this class should implement methods:
 <ul>
 <li>{@link #isAppropriateEvent(RPTEvent)} - takes event and should return
 <code>true</code> if the event should be considered to contain entities to
 be trigger entities.
 <li>{@link #considerEntity(IRPTTriggerEntity)} is called to restore
 actual entities from the event in case the event is considered to
 contain appropriate entities to be trigger source entities. Whenever the
 entity is restored this method should return true or false depending
 whether the trigger should be fired for the entity or not. If the
 trigger is being fired, it is considered to be the trigger source entity,
 and method {@link #generateTriggerEvent(IRPTTriggerEntity)} should be implemented to generate
 appropriate trigger event.
 <li>{@link #generateTriggerEvent(IRPTTriggerEntity)} - method that is
 called to generate the trigger event entity if some entity was restored
 from the event and that entity was considered to fire the trigger by method
 {@link #considerEntity(IRPTTriggerEntity)} call.
 <li>{@link #createEntityIterator()} - Factory method that should create
 the iterator that will iterate over the trigger source entities.
 </ul>
 These methods generally should be enough to build the logic of your trigger
 element. In case additional information is required or the state is required
 to be restored or accumulated, descendants can over-ride
 {@link RPTAbstractElement}'s protected methods, such as:
 <ul>
 <li>{@link #applySpec(IRPTElementSpec)} - should be implemented to extract
 additional information from the spec.
 It can extract required information into object's fields, however method
 {@link #isAppropriateEvent(RPTEvent)} should be overridden too to query the
 information possibly extracted by this method.
 <li>{@link #getTimeFired()} - should implement in order to provide the time
 in the descendant element's perception by using descendants' own clock.
 Default implementation just returns the current system time. This
 method can be used on trigger event generation.
 <li>{@link #createTriggerDescription(IRPTTriggerEntity)} - descendants should
 implement in order to generate the description of the trigger event that
 will be put in the event to be used by event consumer. If you implement
 this method, simply return <code>null</code> for undesired trigger firing
 information dump.
 <li>{@link #createRecordContext} - should be implementated to basically
 create your record context. This base class provides array-based
 implementation that uses {@link #getTriggerSpec() trigger spec} output
 fields from the spec. Override this method to add more context fields to the
 context, provide suggested fields, etc.
 <li>{@link #createOutputRecord(IRPTTriggerEntity)} - should be implemented
 to generate the output record, that should come on trigger element's output.
 Default implementation copies the output fields of the entity into the
 record.
 </ul>
 <p>
 The descendants can also declare more generic methods, that can be used
 in method {@link #generateTriggerEvent(IRPTTriggerEntity)} call.
 For example if the descendant is designed to support one source field only,
 a method can be added to descendants that can provide the source field
 identifier, and that method can be called from
 {@link #generateTriggerEvent(IRPTTriggerEntity)} implementation.
 */
public abstract class RPTConditionTriggerElement extends RPTAbstractElement
  implements IRPTTriggerElement
{
  /**
   The tokenized text.
   */
  protected TextFormatter formatter_ = new TextFormatter();

  /**
   The record context.
   */
  protected RPTRecordContext recordContext_;

  /**
   The record that accepted as match made just before the trigger
   event was generated.
   */
  protected IRPTRecord lastSatisfiedRecord_;

  /**
   The condition matches records consideration iterator.
   */
  protected RPTAbstractTriggerEntityIterator entityIterator_;

  /**
  Event information fields value filler. It is used by token formatter to
  substitute trigger entities' values into format strings. In addition to
  entity itself implements <code>IValueFiller</code> used to provide
  human-readable data for fields that has values assigned. It substitutes
  the field value with it's description for fields that have that information.
   */
  protected EventInfoValueFiller infoValueFiller_ = new EventInfoValueFiller();
  
  /**
   * Optimization: fields value are filled into this value instance - creating 
   * new value for each field for each record when generating output results 
   * in creation too many object instances. Reusing one instance instead.
   */
  private Value tempValue_ = new Value();  

  /**
   When set, a removed entity is announced by a {@link RPTTriggerEntityRemovedEvent}.
   */
  private boolean entityRemoveNotify_;

  /**
   The output record identifier.
   */
  protected static final String OUTPUT_RECORD_ID = "";

  /**
   The default firing info output template. Can be defined in
   descendants and should be used where default output template is
   required.
   */
  protected static final String DEFAULT_FIRING_INFO = "";

  /**
   Constructor that calls base constructor.
   */
  public RPTConditionTriggerElement(IRPTTriggerElementSpec spec) 
    throws RPTElementStructureException
  {
    super(spec);
  }
  
  /** @see RPTAbstractElement#applySpec */
  @Override
  protected void applySpec(IRPTElementSpec spec)
  {
    // One iterator instance is created per spec application and reused for every event.
    // processSingleEvent is synchronized so that two events never share it at once.
    entityIterator_ = createEntityIterator();
  }
  
  /**
   Returns the record context constructed on first request of
   method implementation. Each time after that the cached value is returned.
   */
  protected RPTRecordContext getRecordContext()
  {
    // The context is created lazily and cached without synchronization. Spec changes after the
    // first call are not reflected in it.
    if( recordContext_ == null )
    {
      recordContext_ = createRecordContext();
    }

    return recordContext_;
  }

  /**
   Returns the unique identifier of the trigger element.
   <p>
   By default returns the identifier of the trigger specification
   given to the trigger element.
   */
  public Object getId()
  {
    return getTriggerSpec().getTriggerId();
  }

  /**
   Returns last trigger satisfying record that resulted in
   trigger being fired.
   @return Cached record. May return null.
   */
  public IRPTRecord getLastSatisfiedRecord()
  {
    return lastSatisfiedRecord_;
  }

  public void setEntityRemoveNotify(boolean entityRemoveNotify)
  {
    entityRemoveNotify_ = entityRemoveNotify;
  }

  /** @see RPTAbstractElement#processSingleEvent */
  @Override
  protected synchronized void processSingleEvent(RPTEvent event)
  {
    // The method is synchronized because the iterator, lastSatisfiedRecord_, tempValue_ and
    // infoValueFiller_ are shared mutable state on this element.
    if( isAppropriateEvent( event ) )
    {
      entityIterator_.initialize( event );

      while( entityIterator_.hasNext() )
      {
        IRPTTriggerEntity entity =
          (IRPTTriggerEntity)entityIterator_.next();

        if( entity == null )
        {
          // only possible with incorrect iterator usage:
          continue;
        }

        if( entityRemoveNotify_ && entity.isRemoved() )
        {
          fireRPTEvent( new RPTTriggerEntityRemovedEvent( this, entity.getSourceRecord() ) );
        }

        if( considerEntity( entity ) )
        {
          // lastSatisfiedRecord_ is set before firing, so listeners reacting to the event see this
          // entity's record through getLastSatisfiedRecord.
          lastSatisfiedRecord_ = entity.getSourceRecord();

          fireRPTEvent( generateTriggerEvent( entity ) );
        }
      }
    }
  }

  /**
   Returns the time for the trigger event. Can be overridden in
   descendants. By default returns the
   value of <code>System.currentTimeMillis()</code>
   */
  protected long getTimeFired()
  {
    return System.currentTimeMillis();
  }

  /**
   Creates trigger description based on the output template specified
   in the element's specification. By default expands the input template
   by handling entity fields' tokens.
   */
  protected String createTriggerDescription(IRPTTriggerEntity entity)
  {
    if( !getTriggerSpec().isTextGenerationEnabled() )
    {
      return "";
    }
    // The entity itself serves as the filler here, so field values are not replaced by their
    // descriptions as they are in createFiringInfo.
    return formatter_.format(
      getTriggerSpec().getTriggerOutputTemplate(),
      entity );
  }

  /**
   Creates record context with fields from the trigger spec and
   types are picked from the fields context of trigger fields.
   @return The newly created context
   */
  protected RPTRecordContext createRecordContext()
  {
    // Each output field id is looked up in the spec's fields metadata, and its type is read
    // without a null check.
    Object[] outputFieldIds =
      getTriggerSpec().getOutputFieldIds();

    IFieldsMetaData fieldsMetaData =
      getTriggerSpec().getFieldsMetaData();

    // The array indexes line up with the output ids. The context's field i has the id
    // outputFieldIds[i] and the type fieldTypes[i].
    int[] fieldTypes = new int[outputFieldIds.length];

    for( int i = 0; i < fieldTypes.length; i++ )
    {
      fieldTypes[i] = fieldsMetaData.getFieldMetaDataById(
        outputFieldIds[i] ).getType();
    }

    return new RPTRecordContext(
      outputFieldIds,
      fieldTypes );
  }

  /**
   Creates the output record. This default implementation copies all
   output fields of the record context from the entity into the output
   record.
   @return the output record, or <code>null</code> if there are no
   output fields.
   */
  protected IRPTRecord createOutputRecord(IRPTTriggerEntity entity)
  {
    // The method returns null when the context has no output fields, so callers must handle a null
    // record.
    RPTDefaultRecord record = null;
    int fieldCount = getRecordContext().getFieldCount();

    if( fieldCount > 0 )
    {
      record = new RPTDefaultRecord( OUTPUT_RECORD_ID, getRecordContext() );

      for( int i = 0; i < fieldCount; i++ )
      {
        // One Value is reused for every field. Its type is reset per field, and its content is
        // copied into the record before the next field overwrites it.
        tempValue_.setType(getRecordContext().getFieldTypeAt( i ));
        entity.fillValue(getRecordContext().getFieldIdentifierAt( i ), tempValue_);

        // Numeric fields are stored as doubles and all others as strings, chosen by the context's
        // type for index i.
        if( getRecordContext().isFieldNumericAt( i ) )
        {
          record.setNumericFieldValueAt(tempValue_.doubleValue(), i);
        }
        else
        {
          record.setStringFieldValueAt(tempValue_.stringValue(), i);
        }
      }
    }

    return record;
  }

  /**
   Creates firing info that accompanies the trigger event.
   First uses the firing info output template
   obtained from trigger spec to create the information. If the
   output template from the spec is not provided, it calls
   {@link #createDefaultFiringInfo(EventInfoValueFiller)} to create default
   firing information in default format.
   */
  protected String createFiringInfo(IRPTTriggerEntity entity)
  {
    if( !getTriggerSpec().isTextGenerationEnabled() )
    {
      return DEFAULT_FIRING_INFO;
    }
    // The shared filler is re-pointed at this entity. Any earlier firing info must already have
    // been built before this call.
    infoValueFiller_.initialize( entity );
    // according to the firing info output template value filler would
    // substitute actual fields values
    // instead of references to them defined in firing info output
    // template.
    String template = getTriggerSpec().getFiringInfoOutputTemplate();

    // A whitespace-only template counts as absent. For example, "  " trims to length 0 and falls
    // back to createDefaultFiringInfo.
    return ( template == null || template.trim().length() <= 0 ) ?
           // no template specified means no evaluation
           createDefaultFiringInfo( infoValueFiller_ )
           : formatter_.format( template, infoValueFiller_ );
  }

  /**
   Returns the default dump for matching entities if the trigger
   specification has no firing info output template.
   By default returns empty string.
   Can be overridden in descendants to provide the default implementation.
   <p>
   The firing info value filler initialized with the ENTITY REFERENCED
   BY THE TRIGGER as the <code>getEntity()</code> value is passed as
   the parameter. The descendants can construct their own implementation
   using this filler and trigger entity that can be obtained from the
   value filler.
   */
  protected String createDefaultFiringInfo( EventInfoValueFiller infoValueFiller )
  {
    return DEFAULT_FIRING_INFO;
  }

  /**
   Checks whether the event contains some records that the triggers can
   be fired on. Returns <code>true</code> if the event is appropriate and
   should be considered to get the restored trigger eniities from, and
   operation should continue with that. If the event does not contain any
   records that should be considered the method should return
   <code>false</code>.
   @see #considerEntity(IRPTTriggerEntity)
   @see #generateTriggerEvent(IRPTTriggerEntity)
   @see #createEntityIterator()
   */
  protected abstract boolean isAppropriateEvent( RPTEvent event );

  /**
   Called from {@link #applySpec(IRPTElementSpec)} to initialize member
   field that references entity iterator.
   */
  protected abstract RPTAbstractTriggerEntityIterator createEntityIterator();

  /**
   Called to consider trigger entity restored from the event and
   the iterator, and decide whether the trigger should be fired for
   that entity or not. Returns <code>true</code> if the trigger should
   be fired; {@link #generateTriggerEvent(IRPTTriggerEntity)} is then
   called for the entity. If the method returns <code>false</code> the
   trigger will not be fired for the entity.
   */
  protected abstract boolean considerEntity( IRPTTriggerEntity triggerEntity );

  /**
   Creates trigger event. Implementations should construct new
   event of the class that is based on
   {@link RPTBaseTriggerEvent}. The returned event is fired
   by this element.
   @see #considerEntity(IRPTTriggerEntity)
   @see #isAppropriateEvent(RPTEvent)
   @see #createEntityIterator()
   @see RPTBaseTriggerEvent
   */
  protected abstract RPTBaseTriggerEvent generateTriggerEvent(
    IRPTTriggerEntity triggerEntity );

  /**
   The context specialization that support access only to fields from
   the entity provided initially to make queary specific for the entity.
   It implements {@link IValueFiller} and can be used to instruct
   text formatter to substitute values from the entity.
   */
  public class EventInfoValueFiller implements IValueFiller
  {
    /**
     Entity given by {@link #initialize(IRPTTriggerEntity)} call.
     Used to restore the field values.
     */
    private IRPTTriggerEntity entity_;

    /**
     Constructor.
     */
    protected EventInfoValueFiller()
    {
    }

    /**
     Associates instance with entity to fill fields from.
     */
    public void initialize( IRPTTriggerEntity entity )
    {
      entity_ = entity;
    }

    /** @see IValueFiller#fillValue */
    public boolean fillValue( Object key, Value valueContainer )
    {
      // Returns false when no entity is set or the entity cannot fill the key. The metadata lookup
      // happens only after a successful fill.
      boolean result = ( entity_ != null && entity_.fillValue( key, valueContainer ) );

      if (result)
      {
        IFieldMetaData fmd = getTriggerSpec().getFieldsMetaData().getFieldMetaDataById(key);
        
        // The raw value is swapped for its description only when the field exists in the spec's
        // metadata and declares a set of values.
        if ((fmd != null) && fmd.hasValues())
        {
          // String.valueOf turns a null description into the text "null" instead of failing.
          String description = String.valueOf(fmd.getValueDescription(valueContainer.stringValue()));
          
          // replace the value with its string description
          valueContainer.setType(Value.typeAlphaNumeric);
          valueContainer.setValue(description);   
        }        
      }

      return result;
    }

    /**
     Returns internal entity to get field values from.
     @return If entity is not set returns <code>null</code>.
     */
    public IRPTTriggerEntity getEntity()
    {
      return entity_;
    }

  }

  /**
   Unsupported functionality. Always throws
   <code>UnsupportedOperationException</code>.
   */
  @Override
  protected IRPTEventContext createEventContext()
  {
    // Any inherited path that needs an event context fails on this element with
    // UnsupportedOperationException.
    throw new UnsupportedOperationException( "Not yet implemneted" );
  }

  /**
   Returns specification cast to base trigger element
   specification class.
   */
  private RPTConditionTriggerElementSpec getTriggerSpec()
  {
    // The constructor accepts any IRPTTriggerElementSpec, but this cast requires
    // RPTConditionTriggerElementSpec. Any other spec type fails on first use.
    return (RPTConditionTriggerElementSpec)spec_;
  }
  
}
