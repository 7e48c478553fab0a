/*
 * Creates objects by class or class name under a string handle, and decides for each handle
 * whether to keep the created instance for reuse. Policy "always" keeps it and "never" drops it;
 * an unset or "statistically" policy keeps it once the handle's weighted use frequency reaches
 * reuseLimit_. Each handle owns a PooledObjectInfo in objectPool_, and objects are created while
 * holding that info's monitor. The constructor restores saved counts, policies and class names
 * through loadConfigData and parseConfig, and can start a daemon thread that pre-creates instances
 * in compareTo order. A registered uninitializer stops that thread and writes the state back
 * through storeConfig.
 */
package com.zalrizo.util;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
* The <code>ObjectPoolingFactory</code> class creates objects of any type
* and keeps them in a pool by handle.
* Whether an object is kept depends on its reuse policy or, statistically,
* on its usage frequency compared to the reuse limit.
* The reuse policy of any object may be changed programatically if needed.
*/
public abstract class ObjectPoolingFactory
{
  /**
  * <code>PooledObjectInfo</code> contains information about
  * an object handled by the pool.
  */
  protected static class PooledObjectInfo implements Comparable
  {
    public String handle_;
    public Object pooledObject_;
    public String className_;
    /**
     * Holds -1 while unset, otherwise one of the POLICY_REUSE_* constants; every keep decision
     * treats -1 exactly like POLICY_REUSE_STATISTICALLY.
     */
    public int policy_;
    /**
     * useCount_ accumulates across runs because parseConfig adds the stored count to it, while
     * executionCount_ counts only the uses in this run; calculateFrequency weights the two
     * differently.
     */
    public int useCount_;
    public int executionCount_;
    
    public PooledObjectInfo( String handle )
    {
      handle_ = handle;
      policy_ = -1; // policy not set
      useCount_ = 0;
      executionCount_ = 0;
    }
    
    /**
     * Orders "always" first and "never" last; an unset policy is treated
     * like "statistically". Equal policies are ordered by descending use count.
     */
    public int compareTo(Object o)
    {
      PooledObjectInfo other = (PooledObjectInfo) o;
      int result = 0;
      
      // Entries whose policies differ, other than the pair unset/statistically, are ordered by
      // policy alone; for example "always" against "statistically" gives -1. Equal policies, or
      // unset against statistically, fall through to the use-count comparison.
      if( policy_ != other.policy_
          && (policy_ != -1 || other.policy_ != POLICY_REUSE_STATISTICALLY)
          && (policy_ != POLICY_REUSE_STATISTICALLY || other.policy_ != -1) )
      {
        // In this branch an entry that is neither "always" nor "never" sorts after an "always"
        // entry and before a "never" entry; for example statistically against never gives -1.
        if( policy_ == POLICY_REUSE_ALWAYS )
          result = -1;
        else if( policy_ == POLICY_REUSE_NEVER )
          result = 1;
        else if( other.policy_ == POLICY_REUSE_ALWAYS )
          result = 1;
        else
          result = -1;
      }
      else if( useCount_ > other.useCount_ )
        result = -1;
      else if( useCount_ < other.useCount_ )
        result = 1;
      
      return result;
    }
  } // PooledObjectInfo
  
  /**
   * Uninitializer which stores object pooling configuration.
   */
  private IUninitializer uninitializer_ = new IUninitializer()
  {
    public void uninitialize()
    {
      // Interrupting first makes the pre-caching loop skip its remaining entries before the counts
      // and class names are written out.
      if( precreateThread_ != null )
        precreateThread_.interrupt();
      
      storeConfig();
    }
  }; // uninitializer_
  
  /**
   * These values are what policy_ stores; storeConfig and parseConfig translate them to and from
   * the *_DESC strings below.
   */
  public static final int POLICY_REUSE_ALWAYS = 0;
  public static final int POLICY_REUSE_NEVER = 1;
  public static final int POLICY_REUSE_STATISTICALLY = 2;
  
  protected static final String POLICY_REUSE_ALWAYS_DESC = "always";
  protected static final String POLICY_REUSE_NEVER_DESC = "never";
  protected static final String POLICY_REUSE_STATISTICALLY_DESC = "statistically";
  
  /** Milliseconds per execution time unit */
  protected static final int TIME_PRECISION = 1000;
  
  /** Reuse limit */
  protected static final double DFLT_REUSE_LIMIT = 0.01;
  
  /** Weight of uses in the current execution */
  protected static final double DFLT_EXECUTION_WEIGHT = 2.0;
  
  /** Factory configuration node name */
  protected static final String POOLING_FACTORY_NODE_NAME = "PoolingFactory";
  
  /** Reusing object configuration node name */
  protected static final String REUSING_OBJECT_NODE_NAME = "ReusingObject";
  
  /** Reuse limit attribute */
  protected static final String REUSE_LIMIT_ATTR = "reuseLimit";
  
  /** Execution time attribute */
  protected static final String EXECUTION_TIME_ATTR = "summaryExecutionTime";
  
  /** Execution weight attribute */
  protected static final String EXECUTION_WEIGHT_ATTR = "executionWeight";
  
  /** Handle attribute */
  protected static final String HANDLE_ATTR = "handle";
  
  /** Policy attribute */
  protected static final String POLICY_ATTR = "policy";
  
  /** Class name attribute */
  protected static final String CLASS_NAME_ATTR = "className";
  
  /** Use count attribute */
  protected static final String USECOUNT_ATTR = "usingCount";

  /** Repository configuration */
  protected String resourceName_;
  
  /**
   * Seconds of execution recorded by earlier runs, restored by parseConfig and used as the base of
   * the frequency denominator.
   */
  protected long summaryExecutionTime_ = 0;
  
  /**
   * Start of this run in whole seconds (milliseconds divided by TIME_PRECISION); storeConfig and
   * calculateFrequency subtract it from the current time.
   */
  protected long startExecutionTime_ = 0;
  
  /**
  * Reuse limit. Objects whose usage frequency reaches it
  * are preserved in the object pool.
  */
  protected double reuseLimit_ = DFLT_REUSE_LIMIT;
  
  /**
   * Multiplier applied to this run's uses in calculateFrequency, so recent use counts more than
   * history.
   */
  protected double executionWeight_ = DFLT_EXECUTION_WEIGHT;
  
  /**
   * Maps handle to PooledObjectInfo; its monitor guards insertions and lookups, while each info's
   * own monitor guards that entry's fields.
   */
  protected HashMap objectPool_ = new HashMap( 11, 1.0F );

  /** Pre-caching thread */
  private Thread precreateThread_ = null;
  
  /**
  * Loads the stored pool configuration from the given resource
  * and optionally starts pre-caching.
  */
  protected ObjectPoolingFactory( String directoryResourceName, boolean startPrecaching )
  {
    // A null or empty name throws IllegalStateException. The uninitializer is registered before
    // loading, so configuration is stored on shutdown even when no saved file existed.
    if( directoryResourceName != null && directoryResourceName.length() > 0 )
    {
      GlobalSystem.registerUninitializer( uninitializer_ );
    
      resourceName_ = directoryResourceName;
      startExecutionTime_ = System.currentTimeMillis() / TIME_PRECISION;
      
      // When no configuration is found the pool starts empty, and no pre-caching starts even if
      // requested.
      XMLData configData = loadConfigData();
      if( configData != null )
      {
        parseConfig( configData );
        if( startPrecaching )
          startPrecaching();
      }
    }
    else
      throw new IllegalStateException( "Invalid resource name: " + directoryResourceName );
  }
  
  /**
   * The four public createObject variants pass precaching=false, so each of these calls counts as
   * a use of the handle.
   */
  public Object createObject( String className, String handle )
    throws Exception
  {
    return createObject( className, handle, null );
  }
  
  public Object createObject( String className, String handle, Object data )
    throws Exception
  {
    return createObjectImpl( className, handle, data, false );
  }

  public Object createObject( Class cl, String handle )
    throws Exception
  {
    return createObject( cl, handle, null );
  }
  
  public Object createObject( Class cl, String handle, Object data )
    throws Exception
  {
    return createObjectImpl( cl, handle, data, false );
  }
  
  /**
   * Drops only the cached instance; the info keeps its counts and policy, so a later createObject
   * may cache a new instance again.
   */
  public void removeFromPool( String handle )
  {
    PooledObjectInfo info = null;
    
    synchronized( objectPool_ )
    {
      info = (PooledObjectInfo) objectPool_.get( handle );
      
      if( info != null )
      {
        synchronized( info )
        {
          info.pooledObject_ = null;
        }
      }
    }
  }
  
  /**
   * True only while an instance is cached; an unknown handle reports false.
   */
  public boolean isInPool( String handle )
  {
    boolean result = false;
    
    synchronized( objectPool_ )
    {
      PooledObjectInfo info = (PooledObjectInfo) objectPool_.get( handle );
      
      if( info != null )
      {
        synchronized( info )
        {
          result = info.pooledObject_ != null;
        }
      }
    }
    
    return result;
  }
  
  public double getReuseLimit()
  {
    return reuseLimit_;
  }
  
  /**
   * Takes effect on the next keep decision; storeConfig persists it only when it differs from
   * DFLT_REUSE_LIMIT.
   */
  public void setReuseLimit( double reuseLimit )
  {
    reuseLimit_ = reuseLimit;
  }
  
  public double getExecutionWeight()
  {
    return executionWeight_;
  }
  
  public void setExecutionWeight( double executionWeight )
  {
    executionWeight_ = executionWeight;
  }
  
  /**
   * Unknown handles and unset policies both report POLICY_REUSE_STATISTICALLY.
   */
  public int getObjectPolicy( String handle )
  {
    int result = POLICY_REUSE_STATISTICALLY;
    
    synchronized( objectPool_ )
    {
      PooledObjectInfo info = (PooledObjectInfo) objectPool_.get( handle );
      
      if( info != null )
      {
        synchronized( info )
        {
          result = info.policy_ != -1 ? info.policy_ : POLICY_REUSE_STATISTICALLY;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Values other than the three constants throw IllegalArgumentException. An unknown handle gets
   * an info entry, so a policy can be set before the first creation; "never" also discards any
   * cached instance at once.
   */
  public void setObjectPolicy( String handle, int policy )
  {
    if( policy != POLICY_REUSE_ALWAYS && policy != POLICY_REUSE_NEVER && policy != POLICY_REUSE_STATISTICALLY )
      throw new IllegalArgumentException( "Invalid policy: " + policy );
    
    synchronized( objectPool_ )
    {
      PooledObjectInfo info = (PooledObjectInfo) objectPool_.get( handle );
      if( info == null )
      {
        info = new PooledObjectInfo( handle );
        objectPool_.put( handle, info );
      }
      
      synchronized( info )
      {
        info.policy_ = policy;
        if( policy == POLICY_REUSE_NEVER )
          info.pooledObject_ = null;
      }
    }
  }
  
  public void startPrecaching()
  {
    startPrecaching( 0 );
  }
  
  /**
   * Does nothing on an empty pool. The delay is in milliseconds and passes to Thread.sleep before
   * any object is created.
   */
  public void startPrecaching( final int delay )
  {
    synchronized( objectPool_ )
    {
      if( objectPool_.size() > 0 )
      {
        precreateThread_ = new Thread()
        {
          public void run()
          {
            if( delay > 0 )
            {
              try
              {
                Thread.sleep( delay );
              }
              catch( InterruptedException ex )
              {
              }
            }
            
            PooledObjectInfo[] pooledObjects = null;
            synchronized( objectPool_ )
            {
              // Snapshot taken under the pool lock, so the loop below creates objects without
              // holding the pool monitor.
              pooledObjects = (PooledObjectInfo[]) objectPool_.values().toArray( new PooledObjectInfo[objectPool_.size()] );
            }
            
            // Sorting by compareTo puts "always" handles first, the most used next, and "never"
            // last, so the likeliest objects are built first.
            Arrays.sort( pooledObjects );
            
            for( int i = 0; i < pooledObjects.length; i++ )
            {
              synchronized( pooledObjects[i] )
              {
                // Checked before each entry, so an interrupt from the uninitializer stops the
                // remaining creations.
                if( !isInterrupted() )
                {
                  // Only handles without a live instance and with a class name restored from
                  // configuration can be pre-created.
                  if( pooledObjects[i].pooledObject_ == null && pooledObjects[i].className_ != null )
                  {
                    // Same keep rule as createObjectImpl; "never" handles and handles below the
                    // reuse limit are skipped.
                    if( pooledObjects[i].policy_ == POLICY_REUSE_ALWAYS
                        || (pooledObjects[i].policy_ == -1 || pooledObjects[i].policy_ == POLICY_REUSE_STATISTICALLY)
                        && calculateFrequency( pooledObjects[i].useCount_, pooledObjects[i].executionCount_ ) >= reuseLimit_ )
                    {
                      GlobalSystem.getLogFacility().debug().write( "Pre-creating object for handle '" + pooledObjects[i].handle_ + "'." );
                      try
                      {
                        // precaching=true leaves the use counters untouched, so pre-created
                        // objects do not raise a handle's frequency.
                        createObjectImpl( pooledObjects[i].className_, pooledObjects[i].handle_, null, true );
                      }
                      catch( Exception ex )
                      {
                        GlobalSystem.getLogFacility().error().write( "Unable to precache object for handle " + pooledObjects[i].handle_ );
                        GlobalSystem.getLogFacility().error().write( ex );
                      }
                    }
                  }
                }
              }
            }
            
            // Cleared so a later uninitialize has no finished thread to interrupt.
            precreateThread_ = null;
            
            GlobalSystem.getLogFacility().debug().write( "Object pooling factory pre-caching thread finished." );
          }
        };
        
        precreateThread_.setName( "Pooling factory pre-caching" );
        precreateThread_.setDaemon( true );
        precreateThread_.start();
        
        GlobalSystem.getLogFacility().debug().write( "Object pooling factory pre-caching thread started." );
      }
    }
  }
  
  protected void storeConfig()
  {
    XMLData configData = new XMLData( new XMLData().createNewElement( POOLING_FACTORY_NODE_NAME ) );
    
    // Default values are omitted; parseConfig falls back to the same defaults when an attribute is
    // missing.
    if( reuseLimit_ != DFLT_REUSE_LIMIT )
      configData.setAttributeValue( REUSE_LIMIT_ATTR, reuseLimit_ );
    
    if( executionWeight_ != DFLT_EXECUTION_WEIGHT )
      configData.setAttributeValue( EXECUTION_WEIGHT_ATTR, executionWeight_ );
    
    // Accumulates total execution time; for example 3600 stored seconds plus a run from second
    // 1000 to second 1600 writes 4200.
    configData.setAttributeValue( EXECUTION_TIME_ATTR, summaryExecutionTime_ + (System.currentTimeMillis() / 1000L - startExecutionTime_) );

    synchronized( objectPool_ )
    {
      Iterator pooledObjects = objectPool_.values().iterator();
      while( pooledObjects.hasNext() )
      {
        PooledObjectInfo pooledObject = (PooledObjectInfo) pooledObjects.next();
        
        synchronized( pooledObject )
        {
          XMLData pooledObjectConfig = new XMLData( configData.createNewElement( REUSING_OBJECT_NODE_NAME ) );
          
          pooledObjectConfig.setAttributeValue( HANDLE_ATTR, pooledObject.handle_ );
          
          // The written count already includes earlier runs' counts, so counts grow across runs.
          pooledObjectConfig.setAttributeValue( USECOUNT_ATTR, pooledObject.useCount_ );
          
          String policyDescription = null;
          // An unset policy (-1) writes no policy attribute, so the handle stays unset after
          // reload.
          switch( pooledObject.policy_ )
          {
            case POLICY_REUSE_ALWAYS:
              policyDescription = POLICY_REUSE_ALWAYS_DESC;
              break;
            case POLICY_REUSE_NEVER:
              policyDescription = POLICY_REUSE_NEVER_DESC;
              break;
            case POLICY_REUSE_STATISTICALLY:
              policyDescription = POLICY_REUSE_STATISTICALLY_DESC;
              break;
            default:
              break;
          }
          
          if( policyDescription != null )
            pooledObjectConfig.setAttributeValue( POLICY_ATTR, policyDescription );
          
          // A class name is saved only for handles that currently pass the keep rule, so the next
          // run pre-creates only those; a live instance supplies its actual class name.
          if( pooledObject.pooledObject_ != null || pooledObject.className_ != null )
          {
            if( pooledObject.policy_ == POLICY_REUSE_ALWAYS
                || (pooledObject.policy_ == -1 || pooledObject.policy_ == POLICY_REUSE_STATISTICALLY)
                && calculateFrequency( pooledObject.useCount_, pooledObject.executionCount_ ) >= reuseLimit_ )
            {
              pooledObjectConfig.setAttributeValue(
                CLASS_NAME_ATTR, 
                pooledObject.pooledObject_ != null ?
                  pooledObject.pooledObject_.getClass().getName() :
                  pooledObject.className_
              );
            }
          }
          
          configData.addData( pooledObjectConfig );
        } 
      }
    }
    
    try
    {
      // Saved under a name that SecurityUtilities derives for the user and process; a save failure
      // is logged and otherwise ignored.
      ResourceLoader.save(
        SecurityUtilities.getResourceNameForUserAndProcess( "", resourceName_ ),
        UtilityFunctions.stringToBytes( configData.stringValue( true ) )
      );
    }
    catch( ResourceLoaderException ex )
    {
      GlobalSystem.getLogFacility().error().write( ex );
    }
  }
  
  /**
   * Without a PoolingFactory node the current limits and pool stay unchanged.
   */
  protected void parseConfig( XMLData configData )
  {
    PooledObjectInfo info;
    
    synchronized( objectPool_ )
    {
      XMLData poolingFactoryConfig = 
        configData.getDocumentPart( POOLING_FACTORY_NODE_NAME );
      
      if( poolingFactoryConfig != null )
      {
        reuseLimit_ = 
          poolingFactoryConfig.getAttributeDoubleValue( 
            REUSE_LIMIT_ATTR, DFLT_REUSE_LIMIT 
          );
        
        executionWeight_ = 
          poolingFactoryConfig.getAttributeDoubleValue( 
            EXECUTION_WEIGHT_ATTR, DFLT_EXECUTION_WEIGHT 
          );
        
        summaryExecutionTime_ = poolingFactoryConfig.getAttributeIntValue( EXECUTION_TIME_ATTR, 0 );
        
        String handle;
        ISizedIterator reusingObjectsConfigIterator = 
          poolingFactoryConfig.getDocumentPartsByTagName(
            REUSING_OBJECT_NODE_NAME
          );
          
        while( reusingObjectsConfigIterator.hasNext() )
        {
          XMLData reusingObjectConfig = (XMLData) reusingObjectsConfigIterator.next();
          
          if( (handle = reusingObjectConfig.getAttributeStringValue( HANDLE_ATTR, null )) != null )
          {
            info = (PooledObjectInfo) objectPool_.get( handle );
            if( info == null )
            {
              info = new PooledObjectInfo( handle );
              objectPool_.put( handle, info );
            }
            synchronized( info )
            {
              // Adds the stored count to whatever count the entry already holds, rather than
              // replacing it.
              info.useCount_ += 
                reusingObjectConfig.getAttributeIntValue( USECOUNT_ATTR, 0 );
            
              // A stored class name is restored only when no instance is cached, so a live
              // instance is never overridden.
              if( info.pooledObject_ == null )
                info.className_ = 
                  reusingObjectConfig.getAttributeStringValue( CLASS_NAME_ATTR, null );
              
              // A policy set programmatically takes precedence over the stored one
              if( info.policy_ == -1 )
              {
                String policyDescr = reusingObjectConfig.getAttributeStringValue( POLICY_ATTR, null );
                if( policyDescr != null )
                {
                  // Unrecognised policy strings are ignored and leave the policy unset.
                  if( policyDescr.equals( POLICY_REUSE_ALWAYS_DESC ) )
                    info.policy_ = POLICY_REUSE_ALWAYS;
                  else if( policyDescr.equals( POLICY_REUSE_NEVER_DESC ) )
                    info.policy_ = POLICY_REUSE_NEVER;
                  else if( policyDescr.equals( POLICY_REUSE_STATISTICALLY_DESC ) )
                    info.policy_ = POLICY_REUSE_STATISTICALLY;
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Override point for subclasses; the default calls the public no-argument constructor through
   * Class.newInstance.
   */
  protected Object newInstance( Class cl )
    throws
      Exception
  {
    return cl.newInstance();
  }
  
  protected Object createObjectImpl( String className, String handle, Object data, boolean precaching )
    throws Exception
  {
    // An unknown class name throws from Class.forName and propagates to the caller.
    Class cl = Class.forName( className );
    return createObjectImpl( cl, handle, data, precaching );
  }
  
  protected Object createObjectImpl( Class cl, String handle, Object data, boolean precaching )
    throws Exception
  {
    Object result = null;
    
    PooledObjectInfo info = null;
    
    // The pool lock is held only for the lookup; the object itself
    // is created under the lock of its info object.
    
    synchronized( objectPool_ )
    {
      info = (PooledObjectInfo) objectPool_.get( handle );
      if( info == null )
      {
        info = new PooledObjectInfo( handle );
        objectPool_.put( handle, info );
      }
    }
    
    synchronized( info )
    {
      // Pre-caching calls skip counting; ordinary calls increment both counters before the keep
      // check, so the current use is included.
      if( !precaching )
      {
        info.executionCount_++;
        info.useCount_++;
      }
      
      // A cached instance is shared: every caller of the same handle receives the same object
      // until it is removed from the pool.
      result = info.pooledObject_;
      
      if( result == null )
      {
        result = newInstance( cl );
      
        // Example with weight 2, useCount 10, executionCount 4, 100 stored seconds and 19 seconds
        // of this run: (10-4+4*2)/(100+19+1) = 14/120 ≈ 0.117, which is at least 0.01, so the
        // instance is cached.
        if( info.policy_ == POLICY_REUSE_ALWAYS
            || (info.policy_ == -1 || info.policy_ == POLICY_REUSE_STATISTICALLY)
            && calculateFrequency( info.useCount_, info.executionCount_ ) >= reuseLimit_ )
        {
          info.pooledObject_ = result;
        }
      }
      
      // Both fresh and reused IReusable instances are reinitialised with data, so callers always
      // get state set from their own argument.
      if( result instanceof IReusable )
        ((IReusable) result).reinit( data );
    }

    return result;
  }
  
  /**
   * Returns null when the resource is not found or cannot be loaded, and the constructor then
   * skips parsing.
   */
  protected XMLData loadConfigData()
  {
    XMLData result = null;
    
    String fullResourceName = SecurityUtilities.findResourceForProcessInUserProfile( "", resourceName_ );
    
    if( fullResourceName != null )
    {
      try
      {
        result = XMLData.valueOf( 
          UtilityFunctions.bytesToString(
            ResourceLoader.load( fullResourceName )
          )
        );
      }
      catch( ResourceLoaderException ex )
      {
      }
    }
    
    return result;
  }
  
  /**
   * Returns uses per second over the whole recorded execution time,
   * where uses of the current execution count with executionWeight_.
   */
  private double calculateFrequency( int totalExecutionCount, int currentExecutionCount )
  {
    // The +1 keeps the denominator positive at startup; for example 0 stored seconds, 0 elapsed
    // and one use this run gives (1-1+1*2)/1 = 2.0.
    return (totalExecutionCount - currentExecutionCount + currentExecutionCount * executionWeight_)
      / (summaryExecutionTime_ + (System.currentTimeMillis() / 1000L - startExecutionTime_) + 1L);
  }
}
