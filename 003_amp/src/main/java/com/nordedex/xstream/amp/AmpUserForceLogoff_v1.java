/*
 * Carries a forced logoff for one user as a BER SEQUENCE holding a single required OCTET STRING
 * user id of at most 30 bytes. decode fills the field, encode writes it back with an optional
 * SEQUENCE header, and print dumps it as an indented tree.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserForceLogoff_v1 extends Asn1Type {

  protected AmpUserId userId;



  public AmpUserForceLogoff_v1 () {

  }


  
  public AmpUserForceLogoff_v1 (AmpUserId userId) {
    this.userId = userId;
  }

  public AmpUserForceLogoff_v1 (byte[] userId) {
    this.userId = new AmpUserId(userId);
  }


  public void init () {
    userId = null;
  }

  
  public AmpUserId getUserId () {
    return userId;
  }


  public void setUserId (AmpUserId userId) {
    this.userId = userId;
  }

  public void setUserId (byte[] userId) {
    this.userId = new AmpUserId(userId);
  }



  
  public void decode (Asn1BerDecodeBuffer buffer,
		      boolean explicit,
		      int implicitLen)
    throws Asn1Exception, IOException {

    int len;

    if (explicit) {
      len = matchTag (buffer, Asn1Tag.SEQUENCE);
    }
    else {
      len = implicitLen;
    }

    
    // Clears userId before reading so that the object holds only what this decode produces.
    init ();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
    IntHolder lenHolder = new IntHolder ();


    // A missing user id throws Asn1MissingRequiredException, and a 31-byte id throws
    // Asn1ConsVioException.
    if (context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
      userId = new AmpUserId ();
      userId.decode (buffer, true, lenHolder.value);

      if ((userId.getLength() < 0) ||
	  (userId.getLength() > 30))
	throw new Asn1ConsVioException ("userId.getLength()",
					userId.getLength());	
    }
    else
      throw new Asn1MissingRequiredException (buffer);


    // A second OCTET STRING inside the SEQUENCE is treated as out of order and throws
    // Asn1SeqOrderException.
    if (! context.expired()) {
      Asn1Tag tag = buffer.peekTag();

      if (tag.equals ((short) 0, (short) 0, 4))
	throw new Asn1SeqOrderException ();
    }

    if (explicit && (len == -9999)) {
      matchTag (buffer, Asn1Tag.EOC);
    }
  }


  
  public int encode (Asn1BerEncodeBuffer buffer,
		     boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;




    // userId must be set before encode, or this call throws NullPointerException; the SEQUENCE
    // header is then put in front with the content length.
    totalLen += userId.encode (buffer, true);

    
    if (explicit) {
      totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }


  
  public void print (PrintStream ps, String fieldName, int level) {
    indent (ps, level); ps.println (fieldName + " {");

    if (userId != null)
      userId.print (ps, "userId", level+1);



    indent (ps, level); ps.println ("}");
  }


}
