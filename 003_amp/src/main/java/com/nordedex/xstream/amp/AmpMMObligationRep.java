/*
 * Wraps at most one AmpMMObligation in an outer BER SEQUENCE. decode clears the field and reads
 * the inner obligation only when the next tag is a constructed universal SEQUENCE; otherwise the
 * field stays null. encode writes the obligation, if any, followed by the outer header. print
 * shows the obligation one level deeper.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpMMObligationRep
    extends Asn1Type {

  public AmpMMObligationRep() {
  }

  public AmpMMObligationRep(AmpMMObligation obligation) {
    this.obligation = obligation;
  }


  public void init() {
    obligation = null;
  }

  public AmpMMObligation getObligation() {
    return obligation;
  }

  public void setObligation(AmpMMObligation obligation) {
    this.obligation = obligation;
  }

  public boolean hasObligation() {
    return obligation != null;
  }

  public void decode(Asn1BerDecodeBuffer pBuf, boolean explicit, int vlen) throws
      Asn1Exception, IOException {
    int mlen=0, tlen=vlen;

    if (explicit == true) {
      tlen = matchTag(pBuf, Asn1Tag.SEQUENCE); // DECODE SEQUENCE TAG
    }

    init();

    Asn1BerDecodeContext pCtxt1 = new Asn1BerDecodeContext(pBuf, tlen);
    IntHolder mlenHolder2 = new IntHolder();
    // Form 32 with universal tag 16 is the constructed SEQUENCE header that begins the inner
    // obligation. It is optional, so no exception follows a mismatch.
    if (pCtxt1.matchElemTag ((short) 0, (short) 32, 16,
                            mlenHolder2,false) == true) {
      mlen = mlenHolder2.value;

      obligation=new AmpMMObligation();
      obligation.decode(pBuf, true, mlen);

    }

    // A second inner SEQUENCE after the first throws Asn1SeqOrderException, so a message carries
    // at most one obligation.
    if (pCtxt1.expired() == false) {
      Asn1Tag nextTag = pBuf.peekTag();
      if (nextTag.equals((short) 0,(short) 32,16))
      {
        throw new Asn1SeqOrderException();
      }
    }

    if (explicit == true & tlen == -9999) {
       matchTag(pBuf,Asn1Tag.EOC);
    }

  }

  public int encode(Asn1BerEncodeBuffer pBuf, boolean explicit)
                                                                          throws
      Asn1Exception {
    int enclen = 0, totlen = 0;

    totlen = 0;

    // With obligation null and explicit true, only the outer header is written: an empty SEQUENCE
    // of 2 bytes, the tag and a zero length.
    if (obligation!=null) {
      enclen = obligation.encode(pBuf, true);
      totlen += enclen;
    }

    if (explicit == true) {
      totlen += pBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
    }

    return totlen;
  }

  public void print(PrintStream pOut, String name, int level) {
    indent(pOut, level);
    pOut.println(name + " {");

    if (obligation != null) {
      obligation.print(pOut, "obligation", level+1);
    }

    indent(pOut, level);
    pOut.println("}");
  }

  protected AmpMMObligation obligation;

}
