/*
 * Packs a byte array into a single-entry zip archive at best compression, with a four-byte length
 * prefix ahead of the data, and unpacks such an archive back into the original array. Both
 * directions reuse stream objects held by the instance, so calls on one instance share that state.
 */
package com.zalrizo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Compressor implements ICompressor
{
     private ByteArrayOutputStream   byteArrayOutputStream_ = new ByteArrayOutputStream();

  /** Reusable ByteArrayInputStream (to avoid GC on each invocation). */
  private ReusableByteArrayInputStream byteArrayInputStream_  = new ReusableByteArrayInputStream(new byte[0]);

 /**
  * Zip a byte array.
  *
  * @return source array in zipped format, or the same array if it was null or zero length.
  */
 public byte[] zip(byte[] src)
   throws IOException
 {
   if (src == null || src.length == 0) {
     return src;
   }

   // Clears bytes left over from an earlier zip call, so only this archive is returned.
   byteArrayOutputStream_.reset();
   ZipOutputStream zos = new ZipOutputStream(byteArrayOutputStream_);

   zos.putNextEntry(new ZipEntry("1"));
   zos.setMethod(ZipOutputStream.DEFLATED);
   zos.setLevel(Deflater.BEST_COMPRESSION);

   // Write length:
   int len = src.length;
   // The length prefix is big-endian: 300 is written as 0, 0, 1, 44, which unzip recombines as (1
   // << 8) + 44.
   zos.write((byte) (len >>> 24));
   zos.write((byte) (len >>> 16));
   zos.write((byte) (len >>>  8));
   zos.write((byte) (len >>>  0));
   zos.write(src);

   zos.closeEntry();
   zos.close();

   return byteArrayOutputStream_.toByteArray();
 }

 /**
  * Unzip a byte array.
  *
  * @return the source array in unzipped format, or the same array if it was null or zero length.
  */
 public byte[] unzip(byte[] src)
   throws IOException
 {
   if (src == null || src.length == 0) {
     return src;
   }

   ZipInputStream zis = new ZipInputStream(byteArrayInputStream_.reset(src));

   // Positions the stream at the single entry that zip writes; the entry name is not checked.
   zis.getNextEntry();

   // Read length:
   int len = ((zis.read() << 24) + (zis.read() << 16) + (zis.read() << 8) + (zis.read() << 0));

   // The prefix alone sizes the result, so unzip expects input that zip produced.
   byte[] result = new byte[len];

   for (int i = 0; i < result.length; i++) {
     int c = zis.read();

     if (c < 0) {
       // Data shorter than the recorded length ends in EOFException rather than a partly filled
       // array.
       throw new EOFException();
     }

     result[i] = (byte)c;
   }

   return result;
 }

 /** Reusable ByteArrayInputStream (to avoid GC on each invocation). */
 static class ReusableByteArrayInputStream extends ByteArrayInputStream {

   /**
    * Constructor.
    * @param b Byte array.
    */
   public ReusableByteArrayInputStream(byte[] b) {
     super(b);
   }

   /**
    * Sets the byte array to read from.<br>
    * @param b Array.
    * @return Fluent method (a reference to itself).
    */
   public ReusableByteArrayInputStream reset(byte[] b) {
     // Rebinds the inherited ByteArrayInputStream fields to the new array, so the same wrapper
     // reads the new array from its start.
     buf   = b;
     pos   = 0;
     count = buf.length;
     mark  = 0;
     return this;
   }

 }

 public static void main(String[] args)
   throws IOException
 {

   int size = 5 * 1024 * 1024;

   ICompressor  c = ThreadSafeCompressor.getInstance();

   byte[] bb = new byte[size];
   Random r = new Random();
   r.nextBytes(bb);


   // Round-trips 5 MiB of random bytes through the compressor and prints whether the result
   // matches the input.
   byte[] bb1 = c.unzip(c.zip(bb));
   System.err.println("!!! AD_TEMP " + Arrays.equals(bb, bb1));
 }

}
