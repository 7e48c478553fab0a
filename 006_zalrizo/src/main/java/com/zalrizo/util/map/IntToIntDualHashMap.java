/*
 * Keeps a two-way mapping between int keys and int values by holding two IntToIntHashMap
 * instances, one from key to value and one from value to key. Every put and remove writes to both
 * maps so lookups work in either direction, while size, key iteration and toString read only the
 * key-to-value side. Equality, hashing, cloning and serialization treat the pair of maps together.
 * Because both fields are transient, the custom writeObject and readObject carry them in a fixed
 * order.
 */
package com.zalrizo.util.map;

import com.zalrizo.util.IIntIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

public class IntToIntDualHashMap implements Cloneable, Serializable {
  /**
   * use serialVersionUID for interoperability
   */
  static final long serialVersionUID = 3409484199487509754L;

  /**
   * Both maps are transient because writeObject and readObject serialize them by hand rather than
   * through default serialization.
   */
  private transient IntToIntHashMap keyToValue_ = new IntToIntHashMap();
  private transient IntToIntHashMap valueToKey_  = new IntToIntHashMap();

  public IntToIntDualHashMap() {
  }

  public void put(int key, int value) {
    keyToValue_.put(key, value);
    valueToKey_.put(value, key);
  }

  public int getKey(int value) {
    return valueToKey_.get(value);
  }

  public int getValue(int key) {
    return keyToValue_.get(key);
  }

  /**
   * The value is read before anything is removed because it is the key needed to drop the matching
   * reverse entry. Returns false and changes nothing when the key is absent.
   */
  public boolean removeByKey(int key) {
    if (keyToValue_.containsKey(key)) {
      int value = keyToValue_.get(key);
      keyToValue_.remove(key);
      valueToKey_.remove(value);
      return true;
    }
    return false;
  }

  public boolean removeByValue(int value) {
    if (valueToKey_.containsKey(value)) {
      int key = valueToKey_.get(value);
      valueToKey_.remove(value);
      keyToValue_.remove(key);
      return true;
    }
    return false;
  }

  public IIntIterator getKeyIterator() {
    return keyToValue_.intKeyIterator();
  }

  public Iterator getValueIterator() {
    return valueToKey_.keySet().iterator();
  }

  public int size() {
    return keyToValue_.size();
  }

  public void clear() {
    keyToValue_.clear();
    valueToKey_.clear();
  }

  public boolean containsKey(int key) {
    return keyToValue_.containsKey(key);
  }

  public boolean containsValue(int value) {
    return valueToKey_.containsKey(value);
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof IntToIntDualHashMap)) {
      return false;
    }

    IntToIntDualHashMap intToIntDualHashMap = (IntToIntDualHashMap) o;

    if (!keyToValue_.equals(intToIntDualHashMap.keyToValue_)) {
      return false;
    }
    if (!valueToKey_.equals(intToIntDualHashMap.valueToKey_)) {
      return false;
    }

    return true;
  }

  /**
   * Mixes the hash codes of both maps, matching equals, which requires both maps to be equal.
   */
  public int hashCode() {
    int result;
    result = keyToValue_.hashCode();
    result = 29 * result + valueToKey_.hashCode();
    return result;
  }

  public Object clone() {
    try {
      IntToIntDualHashMap map = (IntToIntDualHashMap) super.clone();
      // Give the clone its own copies of both maps.
      map.keyToValue_ = (IntToIntHashMap) keyToValue_.clone();
      map.valueToKey_ = (IntToIntHashMap) valueToKey_.clone();
      return map;
    } catch (CloneNotSupportedException ex) {
      // This is impossible.
      throw new InternalError(ex.getMessage());
    }
  }

  public String toString() {
    return keyToValue_.toString();
  }

  /**
   * The key-to-value map is written before the reverse map, and readObject must read them back in
   * exactly this order.
   */
  private void writeObject(ObjectOutputStream s) throws IOException {
    // Write out the default serializable data elements
    s.defaultWriteObject();

    // Write out both maps
    s.writeObject(keyToValue_);
    s.writeObject(valueToKey_);
  }

  private void readObject(ObjectInputStream s)
      throws IOException, ClassNotFoundException {

    // Read in the DEFAULT serializable data elements
    s.defaultReadObject();

    // Read in both maps
    keyToValue_ = (IntToIntHashMap) s.readObject();
    valueToKey_ = (IntToIntHashMap) s.readObject();
  }

}
