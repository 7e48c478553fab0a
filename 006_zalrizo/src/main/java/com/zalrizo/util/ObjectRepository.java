package com.zalrizo.util;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
* Provides functionality of storing objects in AbstractRepositorable.
*/
public class ObjectRepository extends AbstractRepositorable
{
  /** Stores all objects with type as a key. */
  private Map map_ = new HashMap();

  private static final String TYPES = "types";
  private static final String IDS = "_ids";

  /** Separator for _tag_ in configuration file. */
  private static final char TAG_SEPARATOR = '_';

  /**
   * Add given object to the repository.
   *
   * @param obj object to add
   */
  synchronized public void addObject( IRepositorable obj )
  {
    // obj.getId() and obj.getType() are both called before the null-id check, so a null id throws
    // before anything is stored.
    String objId = obj.getId();
    String objType = obj.getType().getName();

    if( objId == null )
      throw new NullPointerException( "Object id cannot be null." );

    // Each inner map holds id to either a loaded IRepositorable or, after restore, its location
    // string.
    Map set = null;
    if( map_.containsKey( objType ) )
    {
      set = (Map)map_.get( objType );
    }
    else
    {
      set = new HashMap();
      map_.put( objType, set );
    }

    // An object with the same id and type replaces the previous one.
    set.put( objId, obj );
    // A location is assigned only when none is set, as base/type/id, for example base + "a.B" +
    // separator + "x". The parent directories are created.
    if( obj.getLocation() == null )
    {
      String location = getRelativeLocation( objType, objId );
      String fileName = getBaseLocation() + location;
      new File( new File( fileName ).getParent() ).mkdirs();
      obj.setLocation( fileName );
    }

    // The object is saved first, and then the repository index.
    obj.store();
    store();
  }

  /**
   * Deletes the specified object from the repository and the storage,
   * and returns it.
   *
   * @param obj object to delete
   * @return deleted object
   */
  synchronized public IRepositorable deleteObject( IRepositorable obj )
  {
    return deleteObject( obj.getType(), obj.getId() );
  }

  /**
   * Deletes the specified object from the repository and the storage,
   * and returns it.
   *
   * @param type class of object to delete
   * @param id id of object to delete
   * @return deleted object
   */
  synchronized public IRepositorable deleteObject( Class type, String id )
  {
    IRepositorable obj = removeObject( type, id );
    // An unknown object returns null and nothing is deleted from storage.
    if( obj == null )
      return null;

    obj.delete();
    return obj;
  }

  /**
   * Removes the object from the repository, and returns it.
   * Note that it state remains on the disk, so in order to delete
   * it physically, use method deleteObject.
   *
   * @param obj object to remove
   * @return removed object
   * @see #deleteObject(IRepositorable)
   * @see #addObject(IRepositorable)
   */
  synchronized public IRepositorable removeObject( IRepositorable obj )
  {
    return removeObject( obj.getType(), obj.getId() );
  }

  /**
   * Removes the object from the repository, and returns it.
   * Note that it state remains on the disk, so in order to delete
   * it physically, use method deleteObject.
   *
   * @param type class of object to remove
   * @param id id of object to remove
   * @return removed object
   * @see #deleteObject(IRepositorable)
   * @see #addObject(IRepositorable)
   */
  synchronized public IRepositorable removeObject( Class type, String id )
  {
    Map set = (Map)map_.get( type.getName() );
    if( set == null )
      return null;

    IRepositorable obj = (IRepositorable)set.remove( id );
    if( obj == null )
      return null;

    // An empty type map is dropped so the type is not listed in the stored index.
    if( set.isEmpty() )
      map_.remove( type.getName() );

    store();

    return obj;
  }

  /**
   * Returns the object from the repository.
   *
   * @param type class of object to return
   * @param id id of object to return
   * @return required object
   */
  synchronized public IRepositorable getObject( Class type, String id )
  {
    Map set = (Map)map_.get( type.getName() );
    if( set == null )
      return null;

    Object obj = set.get( id );

    if( obj == null )
      return null;

    // A string value is a location from restore. The object is loaded on first access and replaces
    // the string in the map.
    if( obj instanceof IRepositorable )
      return (IRepositorable)obj;

    try
    {
      return loadObject( set, type, id, (String)obj );
    }
    catch( Exception ex )
    {
      // A failed load returns null, and the location string stays in place.
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Returns the clone of the object from the repository.
   *
   * @param type class of object to return
   * @param id id of object to return
   * @return required object
   */
  synchronized public IRepositorable getObjectCopy( Class type, String id )
  {
    try
    {
      IRepositorable obj = getObject( type, id );
      if( obj != null )
        obj = (IRepositorable)obj.clone();
      return obj;
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Returns iterator of objects by specified class.
   *
   * @param type class of objects to return
   * @return iterator of objects by specified class
   */
  synchronized public Iterator getObjects( Class type )
  {
    Map set = (Map)map_.get( type.getName() );
    // An unknown type gives null, not an empty iterator.
    if( set == null )
      return null;

    try
    {
      Iterator iter = set.keySet().iterator();
      while( iter.hasNext() )
      {
        String key = (String)iter.next();
        Object obj = set.get( key );
        // All objects of the type are loaded before iterating. Any failed load makes the whole
        // call return null.
        if( !(obj instanceof IRepositorable) )
          loadObject( set, type, key, (String)obj );
      }
    }
    catch( Exception ex )
    {
      GlobalSystem.getLogFacility().error().write( ex );
      return null;
    }

    return set.values().iterator();
  }

  /**
   * Stores information about all objects in the repository.
   */
  synchronized public void store()
  {
    Configurator config = new Configurator();

    Set types = map_.keySet();
    Object[] typeObjs = types.toArray();
    String[] typeStrs = new String[typeObjs.length];
    for( int i = 0; i < typeObjs.length; i++ )
      typeStrs[i] = typeObjs[i].toString();
    // Index layout: "types" lists the type names, "<type>_ids" lists the ids, and "<type>_<id>"
    // holds the location, e.g. "a.B_x".
    config.setPropertyValue( TYPES, typeStrs );

    Iterator iter = types.iterator();
    while( iter.hasNext() )
    {
      String type = (String)iter.next();
      Map set = (Map)map_.get( type );

      Set ids = set.keySet();
      Object[] idObjs = ids.toArray();
      String[] idStrs = new String[idObjs.length];
      for( int i = 0; i < idObjs.length; i++ )
        idStrs[i] = idObjs[i].toString();
      config.setPropertyValue( type + IDS, idStrs );

      Iterator j = ids.iterator();
      while( j.hasNext() )
      {
        String id = (String)j.next();

        Object obj = set.get( id );
        if( obj instanceof IRepositorable )
          obj = ((IRepositorable)obj).getLocation();
        String fileName = (String)obj;

        String base = getBaseLocation();
        // Locations under the base directory are saved relative to it, and restore adds the base
        // back.
        if( ((String)obj).startsWith( base ) )
          fileName = ((String)obj).substring( base.length() );

        config.setPropertyValue( type + TAG_SEPARATOR + id, fileName );
      }
    }

    try
    {
      config.save( getLocation() );
    }
    catch( Exception ex )
    {
      GlobalSystem.getLogFacility().error().write( ex );
    }
  }

  /**
   * Recovers previous state of repository.
   */
  public synchronized void restore()
  {
    Configurator config;
    try
    {
      // A bad index file is logged, and the repository keeps its current contents.
      config = new Configurator( getLocation() );
    }
    catch( BadConfigFileException ex )
    {
      GlobalSystem.getLogFacility().error().write( ex );
      return;
    }

    String[] types = config.getPropertyArrayValue( TYPES, new String[0] );
    for( int i = 0; i < types.length; i++ )
    {
      String type = types[i];
      // Entries are added to map_ without clearing it first, and each listed type gets a new map.
      Map set = new HashMap();
      map_.put( type, set );

      String[] ids = config.getPropertyArrayValue( type + IDS, new String[0] );
      for( int j = 0; j < ids.length; j++ )
      {
        String id = ids[j];
        String key = type + TAG_SEPARATOR + id;

        // Ids without a location key are skipped.
        if( config.isPropertySet( key ) )
          set.put( id, getBaseLocation() + config.getPropertyStringValue( key ) );
      }
    }
  }

  /**
   * Removes all objects (with their location files!) by the repository.
   */
  synchronized public void clear()
  {
    Collection sets = map_.values();
    delete();

    Iterator i = sets.iterator();
    while( i.hasNext() )
    {
      Object obj = i.next();
      if( !(obj instanceof IRepositorable) )
      {
        String location = (String)obj;
        try
        {
          obj = getType().newInstance();
        }
        catch( IllegalAccessException ex )
        {
          ex.printStackTrace();
        }
        catch( InstantiationException ex )
        {
          ex.printStackTrace();
        }
        ((IRepositorable)obj).setLocation( location );
      }

      ((IRepositorable)obj).delete();
    }
  }

  /**
   * Removes all objects from the repository by the repository
   * and removes repository configuration file from disk.
   */
  synchronized public void delete()
  {
    // Only the in-memory index and the index file are removed. Object files stay on disk.
    map_.clear();
    new File( getLocation() ).delete();
  }

  /**
   * Returns relative location of specified object. Relative means
   * without base directory.
   *
   * @param type object type
   * @param id object id
   * @return relative location of specified object
   */
  protected String getRelativeLocation( String type, String id )
  {
    return type + File.separatorChar + id;
  }

  /**
   * Returns base location for all objects in repository.
   *
   * @return base location
   */
  protected String getBaseLocation()
  {
    // The base is the directory holding the index file, with a trailing separator.
    return new File( getLocation() ).getParent() + File.separatorChar;
  }

  /**
   * Loads object for the location information.
   *
   * @param set map of objects of specified type
   * @param type object type
   * @param id object id
   * @param location object location
   * @return loaded object
   */
  private IRepositorable loadObject( Map set, Class type, String id, String location )
    throws InstantiationException, IllegalAccessException
  {
    IRepositorable obj = (IRepositorable)type.newInstance();
    // The location must be set before restore. The id from the index is set after restore, so it
    // overrides any restored id.
    obj.setLocation( location );
    obj.restore();
    obj.setId( id );
    set.put( id, obj );

    return obj;
  }

  /**
   * Returns the copy of this object and its state.
   */
  public Object clone()
  {
    // Here map must be cloned, but objects must remain unchanged!

    ObjectRepository obj = (ObjectRepository)super.clone();
    // This is a shallow copy: the per-type maps are shared with the original, so changes within an
    // existing type show in both.
    obj.map_ = (Map)((HashMap)map_).clone();
    return obj;
  }
}
