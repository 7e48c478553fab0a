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

/**
 * BER SEQUENCE of three optional parts: secBoardId with its own SEQUENCE tag, statics under [2]
 * and dynamics under [3]. Any of them may be null, and an empty sequence is valid.
 */
public class AmpSecBoardRep_v6 extends Asn1Type {
	
protected AmpSecBoardId secBoardId;
protected AmpSecBoardRepStatic_v6 statics;
protected AmpSecBoardRepDynamic_v5 dynamics;


/**
 * Construct an empty object
 */
public AmpSecBoardRep_v6() {
}


/**
 * Construct a new object from parameters
 */
public AmpSecBoardRep_v6(AmpSecBoardId secBoardId, AmpSecBoardRepStatic_v6 statics, AmpSecBoardRepDynamic_v5 dynamics) {
  this.secBoardId = secBoardId;
  this.statics = statics;
  this.dynamics = dynamics;
}
public void init() {
  secBoardId = null;
  statics = null;
  dynamics = null;
}


/**
 * Returns the value of field secBoardId
 */
public AmpSecBoardId getSecBoardId() {
  return secBoardId;
}

/**
 * Set the value of field secBoardId
 * @param secBoardId the value to use (as a AmpSecBoardId)
 */
public void setSecBoardId(AmpSecBoardId secBoardId) {
  this.secBoardId = secBoardId;
}

/**
 * Returns whether optional field secBoardId is present
 */
public boolean hasSecBoardId() {
  return secBoardId != null ? true : false;
}


/**
 * Returns the value of field statics
 */
public AmpSecBoardRepStatic_v6 getStatics() {
  return statics;
}

/**
 * Set the value of field statics
 * @param statics the value to use (as a AmpSecBoardRepStatic_v6)
 */
public void setStatics(AmpSecBoardRepStatic_v6 statics) {
  this.statics = statics;
}

/**
 * Returns whether optional field statics is present
 */
public boolean hasStatics() {
  return statics != null ? true : false;
}


/**
 * Returns the value of field dynamics
 */
public AmpSecBoardRepDynamic_v5 getDynamics() {
  return dynamics;
}

/**
 * Set the value of field dynamics
 * @param dynamics the value to use (as a AmpSecBoardRepDynamic_v5)
 */
public void setDynamics(AmpSecBoardRepDynamic_v5 dynamics) {
  this.dynamics = dynamics;
}

/**
 * Returns whether optional field dynamics is present
 */
public boolean hasDynamics() {
  return dynamics != null ? true : false;
}





/**
 * Decode from encoded BER data
 */
public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {

  int content_length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
  init();

  Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, content_length);
  IntHolder content_length_holder_0 = new IntHolder();
  
  // secBoardId has no context tag and is recognised by its universal SEQUENCE tag. It decodes with
  // explicit=true, and encode writes it the same way.
  if (context.matchElemTag((short) 0, (short) 32, 16, content_length_holder_0, false)) {
    secBoardId = new AmpSecBoardId();
    secBoardId.decode(buffer, true, content_length_holder_0.value);
  }

  // a length of -9999 marks indefinite-length encoding, closed by an EOC tag
  if (context.matchElemTag((short) 128, (short) 32, 2, content_length_holder_0, true)) {
    statics = new AmpSecBoardRepStatic_v6();
    // The [2] and [3] tags replace the elements' own tags, so both decode with explicit=false,
    // mirroring encode.
    statics.decode(buffer, false, content_length_holder_0.value);
    if (content_length_holder_0.value == -9999) matchTag(buffer, Asn1Tag.EOC);
  }
  if (context.matchElemTag((short) 128, (short) 32, 3, content_length_holder_0, true)) {
    dynamics = new AmpSecBoardRepDynamic_v5();
    dynamics.decode(buffer, false, content_length_holder_0.value);
    if (content_length_holder_0.value == -9999) matchTag(buffer, Asn1Tag.EOC);
  }

  // A leftover tag of one of these three fields means a repeated or misplaced field and is
  // rejected.
  if (! context.expired()) {
    Asn1Tag peek_tag = buffer.peekTag();
    if (peek_tag.equals((short) 0, (short) 32, 16)
        || peek_tag.equals((short) 128, (short) 32, 2)
        || peek_tag.equals((short) 128, (short) 32, 3))
      throw new Asn1SeqOrderException();
  }

  if (explicit && content_length == -9999) matchTag(buffer, Asn1Tag.EOC);

}


/**
 * Encode to BER data
 */
public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
  int total_length = 0;
  int length_0 = 0;
  int length_1;

  // Written last first, so the bytes read secBoardId, statics, dynamics as decode expects. With
  // all three null the body is empty, and explicit encoding yields 2 bytes.
  if (dynamics != null) {
    length_1 = dynamics.encode(buffer, false);
    length_0 += length_1 + buffer.encodeTagAndLength((short) 128, (short) 32, 3, length_1);
  }
  if (statics != null) {
    length_1 = statics.encode(buffer, false);
    length_0 += length_1 + buffer.encodeTagAndLength((short) 128, (short) 32, 2, length_1);
  }
  if (secBoardId != null) {
    length_0 += secBoardId.encode(buffer, true);
  }

  total_length += length_0;

  if (explicit) {
    total_length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length_0);
  }
  return total_length;
}


/**
 * Print to the given output stream
 */
public void print(PrintStream output, String element_name, int indent) {
  indent(output, indent);
  output.println(element_name + " {");
  if (secBoardId != null) {
    secBoardId.print(output, "secBoardId", indent + 1);
  }
  if (statics != null) {
    statics.print(output, "statics", indent + 1);
  }
  if (dynamics != null) {
    dynamics.print(output, "dynamics", indent + 1);
  }
  indent(output, indent);
  output.println("}");
}



}
