/*
 * Holds one CTF message as fields keyed by numeric tag and writes it back out as text of the form
 * tag=value joined by '|'. Received messages come in through the map constructor, which keeps the
 * raw text for toString. Outgoing ones are built from a field array that is then indexed into the
 * map. CTFSession routes replies by getQueryTag and getQueryStatus.
 */
package com.zalrizo.util.comstock.ctf;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.IMessage;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

public class CTFMessage implements IMessage
{
  protected final static SimpleDateFormat DATE_FORMAT_MMDDYY = new SimpleDateFormat("MMddyy");

  protected long                          queryTag_;
  protected IntToObjectHashMap            tagToFieldMap_ = new IntToObjectHashMap();
  protected IField[]                      fields_;
  protected String                        message_;

  public CTFMessage(IntToObjectHashMap tagToFieldMap, IField[] fields,
                    String message)
  {
    tagToFieldMap_ = tagToFieldMap;
    fields_ = fields;
    message_ = message;
    // A missing 5026 field gives query tag 0, which CTFSession treats as an unsolicited quote
    // message.
    IField field = (IField)tagToFieldMap_.get(5026);
    if (field == null)
    {
      queryTag_ = 0;
    }
    else
    {
      queryTag_ = field.getValue().longValue();
    }
  }

  public CTFMessage(long queryTag, IField[] fields)
  {
    fields_ = fields;
    queryTag_ = queryTag;
    tagToFieldMap_.clear();
    if (fields != null)
    {
      for (int i = 0; i < fields.length; i++)
      {
        tagToFieldMap_.put(fields[i].getTag(), fields[i]);
      }
    }
  }

  public IField getField(int tag)
  {
    return (IField)tagToFieldMap_.get(tag);
  }

  public void addField(IField field)
  {
    tagToFieldMap_.put(field.getTag(), field);
    // fields_ is rebuilt from the map values, so after this call its order follows the map.
    fields_ = (IField[])tagToFieldMap_.values().toArray(new IField[tagToFieldMap_.size()]);
  }

  public IField[] getFields()
  {
    return fields_;
  }

  public long getQueryTag()
  {
    return queryTag_;
  }

  public int getQueryStatus()
  {
    IField status = getField(5001);
    if (status == null)
    {
      // With no 5001 field the status is 10000, which CTFSession reads as a reply that is not yet
      // the last one for its query.
      return 10000;
    }
    return status.getValue().integerValue();
  }

  public boolean isFieldPresent(int tag)
  {
    return getField(tag) != null;
  }

  public byte[] toByteArray()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(tagToFieldMap_.size() * 20);
    try
    {
      int i = 0;
      for (Iterator iter = tagToFieldMap_.values().iterator(); iter.hasNext(); i++)
      {
        IField field = (IField)iter.next();
        out.write(String.valueOf(field.getTag()).getBytes());
        out.write('=');
        out.write(field.getValue().stringValue().getBytes());
        // i counts the fields written, so '|' goes between fields and not after the last, as in
        // "5022=Cancel|5026=7".
        if (i < tagToFieldMap_.size() - 1)
        {
          out.write('|');
        }
      }
    }
    catch (IOException ex)
    {
      // On a write failure the error is logged and the bytes written so far are returned.
      GlobalSystem.getLogFacility().error().write(ex);
    }
    return out.toByteArray();
  }

  public String toString()
  {
    // Raw text from a received message is returned as is. Otherwise the text is built from fields_
    // in array order.
    if (message_ != null)
    {
      return message_;
    }
    StringBuffer buffer = new StringBuffer(10 * 1024);
    for (int i = 0; i < fields_.length; i++)
    {
      buffer.append(fields_[i].getTag()).append('=');
      buffer.append(fields_[i].getValue().stringValue());
      if (i < fields_.length - 1)
      {
        buffer.append('|');
      }
    }
    return buffer.toString();
  }
  
  /**
   * Reads length ASCII digits at startIndex as a decimal number, from the last digit up. For "502"
   * that is 2*1 + 0*10 + 5*100 = 502.
   */
  protected int createTag(byte[] buf, int startIndex, int length)
  {
    int tag = 0;
    double mul = 1f;
    for (int i = 0; i < length; i++)
    {
      tag += (buf[startIndex + length - i - 1] - 0x30) * mul;
      mul *= 10f;
    }
    return tag;
  }
}
