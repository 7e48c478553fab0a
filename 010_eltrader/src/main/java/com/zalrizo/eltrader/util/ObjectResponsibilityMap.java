package com.zalrizo.eltrader.util;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registers objects by their responsibilities and finds them on request.
 */
public abstract class ObjectResponsibilityMap {

  /**
   * Positions inside each Object[] entry: register writes the responsibility at 0 and the object
   * at 1, and getObject reads them back by these indexes.
   */
  protected final static int RESPONSIBILITY_INDEX  = 0;

  protected final static int OBJECT_INDEX          = 1;

  /**
   * Map from Object key to Object[] which contains responsibility Expression and
   * the object itself.
   */
  protected Map objectsByResponsibility_           = new HashMap();


  /**
   * Registers given object by the given responsibility.
   * @param mark a key which will be used to identify the registered object.
   * @param responsibility the given responsibility.
   * @param objectToRegister the given Object.
   */
  protected synchronized void register(Object mark, BoolExpr responsibility, Object objectToRegister){
    // Registering again under an existing mark replaces the earlier entry.
    this.objectsByResponsibility_.put(mark, new Object[]{responsibility, objectToRegister});
  }


  /**
   * Unregisters the object registered with the given keyMark.
   * @param mark the registered key.
   */
  protected synchronized void unregister(Object mark){
    this.objectsByResponsibility_.remove(mark);
  }


  /**
   * Finds registered object for which the given searchCriteria is responsible.
   * @param searchCriteria the given criteria
   * @return found object or null.
   */
  protected synchronized Object getObject(ELTFieldGroup searchCriteria){
    // HashMap iteration order is unspecified, so when several responsibilities match, which object
    // is returned is not fixed. The first match wins.
    for(Iterator it = this.objectsByResponsibility_.values().iterator(); it.hasNext(); ){
      Object[] value = (Object[])it.next();
      BoolExpr responsibility = (BoolExpr)value[RESPONSIBILITY_INDEX];
      if(responsibility.evaluateWithErrorReporting(searchCriteria))
        return value[OBJECT_INDEX];
    }
    // Also reached when nothing is registered.
    return null;
  }
}
