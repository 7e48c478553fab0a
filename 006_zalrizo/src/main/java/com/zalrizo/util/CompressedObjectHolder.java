/*
 * Wraps one object for externalization, zipping its serialized bytes once they exceed a size
 * threshold. writeExternal writes a one-byte mode marker and then either the object itself or a
 * length-prefixed byte body, and readExternal reads the marker to pick the matching path.
 */
package com.zalrizo.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CompressedObjectHolder implements IExternalizable
{

  private static final byte MODE_DISABLED       = 'e';
  private static final byte MODE_COMPRESSED     = 'f';
  private static final byte MODE_NOT_COMPRESSED = 'g';

  private Object obj_;
  private int    startCompressionThreshold_;

  public CompressedObjectHolder()
  {
  }

  public CompressedObjectHolder(Object obj, int startCompressionThreshold)
  {
    obj_                       = obj;
    startCompressionThreshold_ = startCompressionThreshold;
  }

  public Object getObject()
  {
    return obj_;
  }

  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // A negative threshold skips byte serialization and compression and hands the object to the
    // stream's own writeObject.
    if (0 > startCompressionThreshold_)
    {
      out.write(MODE_DISABLED);
      out.writeObject(obj_);
    }
    else
    {
      byte[] body = UtilityFunctions.objectToBytesWithException(obj_);
      // Compression starts only above the threshold. With a threshold of 1024, a 2000-byte body is
      // zipped and a 1024-byte body is written as is; a threshold of 0 zips every non-empty body.
      boolean flag = (body.length > startCompressionThreshold_);

      out.write(flag ? MODE_COMPRESSED : MODE_NOT_COMPRESSED);

      if (flag)
      {
        body = ThreadSafeCompressor.getInstance().zip(body);
      }

      UtilityFunctions.writeBytes(out, body);
    }
  }

  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    readExternal(in, new StringBuilder());
  }

  public void readExternal(ObjectInput in, final StringBuilder reusableBuffer)
    throws IOException, ClassNotFoundException
  {
    byte mode = in.readByte();

    if (mode == MODE_DISABLED)
    {
      obj_ = in.readObject();
    }
    else
    {
      byte[] body = UtilityFunctions.readBytes(in);

      if (mode == MODE_COMPRESSED)
      {
        body = ThreadSafeCompressor.getInstance().unzip(body);
      }

      obj_ = UtilityFunctions.bytesToObjectWithException(body);
      // After a byte-body read the holder keeps no threshold, so writing it out again takes the
      // writeObject path.
      startCompressionThreshold_ = -1;
    }
  }

}
