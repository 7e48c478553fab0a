/*
 * Keeps the latest field for each tag of one symbol's quote, along with the id of the subscription
 * query that feeds it. When a tag is missing, getField asks the createField hook for a field and
 * stores it. Later lookups then find that field in the map.
 */
package com.zalrizo.util.comstock.ctf;

import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.IFieldProvider;
import com.zalrizo.util.comstock.Symbol;
import com.zalrizo.util.map.IntToObjectHashMap;

/**
 * Base class for CTF quote.
 */
public class CTFQuote implements IFieldProvider
{
  protected long                 subscribtionQueryId_;

  protected Symbol               symbol_;
  protected IntToObjectHashMap   fieldMap_  = new IntToObjectHashMap();

  public CTFQuote(Symbol symbol)
  {
    symbol_ = symbol;
  }

  public void setField(IField field)
  {
    fieldMap_.put(field.getTag(), field);
  }

  public IField getField(int tag)
  {
    IField field = (IField)fieldMap_.get(tag);
    if (field == null)
    {
      field = createField(tag);
      setField(field);
    }
    return field;
  }

  public IField[] getFields()
  {
    return (IField[])fieldMap_.values().toArray(new IField[fieldMap_.size()]);
  }

  /**
   * Hook that getField calls for a missing tag; here it returns null, and getField stores the
   * result as is.
   */
  protected IField createField(int tag)
  {
    return null;
  }

  public void setSubscriptionQueryId(long subscribtionQueryId)
  {
    subscribtionQueryId_ = subscribtionQueryId;
  }

  public long getSubscriptionQueryId()
  {
    return subscribtionQueryId_;
  }

  public String toString()
  {
    return "CTFQuote [" + symbol_ + "]";
  }
}
