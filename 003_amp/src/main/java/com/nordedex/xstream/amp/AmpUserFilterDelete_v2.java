/*
 * Carries a request to delete one user filter as a BER SEQUENCE of two optional elements: a user
 * id as an OCTET STRING, then a filter id as an INTEGER. decode fills the fields from a buffer,
 * encode writes them back, and print dumps them as an indented tree. Either field may be null; the
 * has methods report presence, and encode and print skip an absent field.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserFilterDelete_v2 extends Asn1Type {

  protected AmpUserId filterUserId;

  protected AmpUserFilterId filterId;



  public AmpUserFilterDelete_v2 () {

  }


  
  public AmpUserFilterDelete_v2 (AmpUserId filterUserId, AmpUserFilterId filterId) {
    this.filterUserId = filterUserId;
    this.filterId = filterId;
  }

  public AmpUserFilterDelete_v2 (byte[] filterUserId, long filterId) {
    this.filterUserId = new AmpUserId(filterUserId);
    this.filterId = new AmpUserFilterId(filterId);
  }


  public void init () {
    filterUserId = null;
    filterId = null;
  }

  
  public AmpUserId getFilterUserId () {
    return filterUserId;
  }


  public void setFilterUserId (AmpUserId filterUserId) {
    this.filterUserId = filterUserId;
  }

  public void setFilterUserId (byte[] filterUserId) {
    this.filterUserId = new AmpUserId(filterUserId);
  }

  public boolean hasFilterUserId () {
    if (filterUserId != null)
      return true;
    else
      return false;
  }


  
  public AmpUserFilterId getFilterId () {
    return filterId;
  }


  public void setFilterId (AmpUserFilterId filterId) {
    this.filterId = filterId;
  }

  public void setFilterId (long filterId) {
    this.filterId = new AmpUserFilterId(filterId);
  }

  public boolean hasFilterId () {
    if (filterId != null)
      return true;
    else
      return false;
  }


  
  public void decode (Asn1BerDecodeBuffer buffer,
		      boolean explicit,
		      int implicitLen)
    throws Asn1Exception, IOException {

    int len;

    // With explicit set, the SEQUENCE tag is read here and its length bounds the context;
    // otherwise the caller has already read the tag and passes the length in.
    if (explicit) {
      len = matchTag (buffer, Asn1Tag.SEQUENCE);
    }
    else {
      len = implicitLen;
    }

    
    // Clears both fields so that an element absent from the input reads back as null rather than
    // as a value from an earlier decode.
    init ();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
    IntHolder lenHolder = new IntHolder ();


    // The match only tests the tag, and the child decodes with explicit true, so it reads its own
    // tag and length; a 31-byte id throws Asn1ConsVioException.
    if (context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
      filterUserId = new AmpUserId ();
      filterUserId.decode (buffer, true, lenHolder.value);

      if ((filterUserId.getLength() < 0) ||
	  (filterUserId.getLength() > 30))
	throw new Asn1ConsVioException ("filterUserId.getLength()",
					filterUserId.getLength());	
    }
    
    
    if (context.matchElemTag ((short) 0, (short) 0, 2, lenHolder, false)) {
      filterId = new AmpUserFilterId ();
      filterId.decode (buffer, true, lenHolder.value);
    }


    // A further OCTET STRING or INTEGER left in the SEQUENCE is a repeated or out-of-order field
    // and fails the decode; other tags are not rejected here.
    if (! context.expired()) {
      Asn1Tag tag = buffer.peekTag();

      if (tag.equals ((short) 0, (short) 0, 4) ||
	  tag.equals ((short) 0, (short) 0, 2))
	throw new Asn1SeqOrderException ();
    }

    // A length of -9999 marks an indefinite-length SEQUENCE, whose end-of-contents marker is
    // consumed here.
    if (explicit && (len == -9999)) {
      matchTag (buffer, Asn1Tag.EOC);
    }
  }


  
  public int encode (Asn1BerEncodeBuffer buffer,
		     boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;




    // Fields are written in reverse because the SEQUENCE header is added after the contents, so
    // the buffer fills from the back and filterUserId still comes first on the wire.
    if (filterId != null)
      totalLen += filterId.encode (buffer, true);

    if (filterUserId != null)
      totalLen += filterUserId.encode (buffer, true);

    
    if (explicit) {
      totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }


  
  public void print (PrintStream ps, String fieldName, int level) {
    indent (ps, level); ps.println (fieldName + " {");

    if (filterUserId != null)
      filterUserId.print (ps, "filterUserId", level+1);


    if (filterId != null)
      filterId.print (ps, "filterId", level+1);

    indent (ps, level); ps.println ("}");
  }


}
