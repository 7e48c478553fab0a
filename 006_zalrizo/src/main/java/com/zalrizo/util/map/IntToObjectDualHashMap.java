/*
 * Keeps a two-way mapping between int keys and object values, using an IntToObjectHashMap for key
 * to value and an ObjectToIntHashMap for value to key. Writes go to both maps. Size, key
 * iteration, keyArray and toString read the int side, while value iteration and valueArray read
 * the key set of the object side. The generic type V is applied only through unchecked casts on
 * the way out. Both maps are transient and are carried by the custom writeObject and readObject in
 * a fixed order.
 */
package com.zalrizo.util.map;

import com.zalrizo.util.IIntIterator;

import java.io.Serializable;
import java.util.Iterator;

public class IntToObjectDualHashMap<V> implements Cloneable, Serializable {
  /**
   * use serialVersionUID for interoperability
   */
  static final long serialVersionUID = 3409484199487509754L;

  private transient IntToObjectHashMap intToObj_ = new IntToObjectHashMap();
  private transient ObjectToIntHashMap objToInt_ = new ObjectToIntHashMap();

  public IntToObjectDualHashMap() {
  }

  public void put(int key, V value) {
    intToObj_.put(key, value);
    objToInt_.put(value, key);
  }

  /**
   * The parameter is Object rather than V, so any object can be queried against the value-to-key
   * map.
   */
  public int getKey(Object value) {
    return objToInt_.get(value);
  }

  @SuppressWarnings("unchecked")
  public V getValue(int key) {
    return (V) intToObj_.get(key);
  }

  /**
   * The stored object is fetched first because it is the key needed to drop the reverse entry.
   * Returns false without changes when the key is absent.
   */
  public boolean removeByKey(int key) {
    if (intToObj_.containsKey(key)) {
      Object value = intToObj_.get(key);
      intToObj_.remove(key);
      objToInt_.remove(value);
      return true;
    }
    return false;
  }

  public boolean removeByValue(Object value) {
    if (objToInt_.containsKey(value)) {
      int key = objToInt_.get(value);
      objToInt_.remove(value);
      intToObj_.remove(key);
      return true;
    }
    return false;
  }

  public IIntIterator getKeyIterator() {
    return intToObj_.intKeyIterator();
  }

  @SuppressWarnings("unchecked")
  public Iterator<V> getValueIterator() {
    return (Iterator<V>) objToInt_.keySet().iterator();
  }

  public int size() {
    return intToObj_.size();
  }

  public void clear() {
    intToObj_.clear();
    objToInt_.clear();
  }

  public boolean containsKey(int key) {
    return intToObj_.containsKey(key);
  }

  public boolean containsValue(Object value) {
    return objToInt_.containsKey(value);
  }

  /**
   * Two instances are equal only when both their forward maps and their reverse maps are equal.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof IntToObjectDualHashMap)) {
      return false;
    }

    IntToObjectDualHashMap intToObjectDualHashMap = (IntToObjectDualHashMap) o;

    if (!intToObj_.equals(intToObjectDualHashMap.intToObj_)) {
      return false;
    }
    if (!objToInt_.equals(intToObjectDualHashMap.objToInt_)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result;
    result = intToObj_.hashCode();
    result = 29 * result + objToInt_.hashCode();
    return result;
  }

  public Object clone() {
    try {
      IntToObjectDualHashMap map = (IntToObjectDualHashMap) super.clone();
      // Give the clone its own copies of both maps.
      map.intToObj_ = (IntToObjectHashMap) intToObj_.clone();
      map.objToInt_ = (ObjectToIntHashMap) objToInt_.clone();
      return map;
    } catch (CloneNotSupportedException ex) {
      // This is impossible.
      throw new InternalError(ex.getMessage());
    }
  }

  public int[] keyArray() {
      return intToObj_.intKeyArray();
  }

  /**
   * Values come from the reverse map's key set, so nothing in this code ties position i of this
   * array to keyArray()[i].
   */
  public Object[] valueArray() {
      return objToInt_.keySet().toArray();
  }

  public String toString() {
    return intToObj_.toString();
  }

  private void writeObject(java.io.ObjectOutputStream s)
      throws java.io.IOException {
    // Write out the default serializable data elements
    s.defaultWriteObject();

    // Write out both maps
    s.writeObject(intToObj_);
    s.writeObject(objToInt_);
  }

  /**
   * intToObj_ must be read before objToInt_, the same order writeObject uses.
   */
  private void readObject(java.io.ObjectInputStream s)
      throws java.io.IOException, ClassNotFoundException {

    // Read in the DEFAULT serializable data elements
    s.defaultReadObject();

    // Read in both maps
    intToObj_ = (IntToObjectHashMap) s.readObject();
    objToInt_ = (ObjectToIntHashMap) s.readObject();
  }
}
