/*
 * Recycles ELTValue objects through a list used as a stack, locked by synchronizing on the list
 * itself. getInstance pops the most recently returned object or creates a fresh one when the list
 * is empty, and the typed overloads then set type and content on it. putInstance resets the type
 * to typeNone and clears the content before storing the object. getSharePool returns one shared
 * pool, while the public constructors allow separate ones.
 */
package com.zalrizo.eltrader.message.value;

import com.zalrizo.util.value.Value;
import java.util.ArrayList;

public final class ELTValuePool
{
   private static final int INITIAL_POOL_CAPACITY = 1000;
   private static final ELTValuePool Instance_ = new ELTValuePool();

   public static ELTValuePool getSharePool()
   {
      return Instance_;
   }

   public ELTValuePool()
   {
      this(INITIAL_POOL_CAPACITY);
   }

   public ELTValuePool(int initialCapacity)
   {
      pool_ = new ArrayList(initialCapacity);
   }

   public ELTValue getInstance()
   {
      synchronized (pool_)
      {
         int lastIndex = pool_.size() - 1;
         if (lastIndex >= 0)
         {
            // Taking from the end avoids shifting the remaining elements.
            return (ELTValue) pool_.remove(lastIndex);
         }
      }
      return new ELTValue();
   }

   public ELTValue getInstance(int type)
   {
      ELTValue v = getInstance();
      v.setType(type);
      return v;
   }

   public ELTValue getInstance(String strValue, int type)
   {
      ELTValue v = getInstance();
      v.setType(type);
      v.setValue(strValue);
      return v;
   }

   public ELTValue getInstance(ELTValue value)
   {
      ELTValue v = getInstance();
      v.setType(value.type());
      v.copyContentFrom(value);
      return v;
   }

   public void putInstance(ELTValue value)
   {
      synchronized (pool_)
      {
         value.setType(Value.typeNone);
         value.clear();
         pool_.add(value);
      }
   }

   private ArrayList pool_;
}
