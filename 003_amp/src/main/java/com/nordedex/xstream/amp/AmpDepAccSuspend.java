/*
 * Holds a required depAccId and an optional displayMode and converts them to and from a BER
 * sequence. decode resets both fields, reads depAccId and then displayMode in that order, and
 * rejects repeated or misplaced elements. encode writes the fields in reverse order and then the
 * sequence header. print writes whichever fields are set as a nested block.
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

public class AmpDepAccSuspend extends Asn1Type {
protected AmpDepAccId depAccId;
protected AmpDisplayMode displayMode;
public AmpDepAccSuspend() {
}
public AmpDepAccSuspend(AmpDepAccId depAccId, AmpDisplayMode displayMode) {
this.depAccId = depAccId;
this.displayMode = displayMode;
}
public AmpDepAccSuspend(AmpDepAccId depAccId) {
this.depAccId = depAccId;
}

public AmpDepAccSuspend(byte [] depAccId, int displayMode) {
this.depAccId = new AmpDepAccId(depAccId);
this.displayMode = new AmpDisplayMode(displayMode);
}
public AmpDepAccSuspend(byte [] depAccId) {
this.depAccId = new AmpDepAccId(depAccId);
}
public void init() {
depAccId = null;
displayMode = null;
}

public AmpDepAccId getDepAccId() { return depAccId;}

public void setDepAccId(AmpDepAccId t){ depAccId = t;}
public void setDepAccId(byte [] t){ depAccId = new AmpDepAccId(t);}

public AmpDisplayMode getDisplayMode() { return displayMode;}

public void setDisplayMode(AmpDisplayMode t){ displayMode = t;}
public void setDisplayMode(int t){ displayMode = new AmpDisplayMode(t);}

/**
 * displayMode is the only optional field. Null means it was absent on decode, and encode skips it.
 */
public boolean hasDisplayMode(){ return (displayMode != null);}

public void decode(
Asn1BerDecodeBuffer emBuf,
boolean expTag,
int tagLen)
throws Asn1Exception, IOException {
IntHolder intHolder = new IntHolder();
Asn1BerDecodeContext con;
if (expTag)
tagLen = matchTag(emBuf, Asn1Tag.SEQUENCE);
// The fields are cleared after the header match, so a reused object cannot keep a displayMode from
// an earlier message when the new one omits it.
init();
con = new Asn1BerDecodeContext(emBuf, tagLen);
if (con.matchElemTag((short) 0x0000, (short) 0x0000, 0x0004, intHolder, false)) {
depAccId = new AmpDepAccId();
depAccId.decode
(emBuf, true, intHolder.value);
// The length must lie in 0 to 12, so a 13-long id raises Asn1ConsVioException.
if (!(depAccId.getLength() >= 0 && depAccId.getLength() <= 12))
throw new Asn1ConsVioException("depAccId.getLength()", depAccId.getLength());
}
else throw new Asn1MissingRequiredException(emBuf);
if (con.matchElemTag((short) 0x0000, (short) 0x0000, 0x000A, intHolder, false)) {
displayMode = new AmpDisplayMode();
displayMode.decode
(emBuf, true, intHolder.value);
}
// Leftover elements carrying either field's tag mean a repeat or a wrong order, such as a second
// displayMode, and they raise Asn1SeqOrderException.
if (!con.expired()) {
Asn1Tag elemTag = emBuf.peekTag();
if (elemTag.equals((short) 0x0000, (short) 0x0000, 0x0004) ||
elemTag.equals((short) 0x0000, (short) 0x0000, 0x000A))
throw new Asn1SeqOrderException();
}
if(expTag && tagLen == -9999)
matchTag(emBuf, Asn1Tag.EOC);
}

public int encode(
Asn1BerEncodeBuffer emBuf,
boolean expTag)
throws Asn1Exception {
int _enc_len = 0;
// depAccId has no null check here, so it must be set before encode. Fields are written in the
// reverse of decode order, and the header is added last using the summed content length.
if (displayMode != null) {
_enc_len += displayMode.encode(emBuf,true);
}
_enc_len += depAccId.encode(emBuf,true);
if (expTag) {
_enc_len += emBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _enc_len);
}
return _enc_len;
}

public void print(
PrintStream ps,
String fldName,
int level)
{
indent (ps, level);
ps.println (fldName + " {");
if(this.depAccId != null)
depAccId.print(ps,"depAccId", level + 1);
if(this.displayMode != null)
displayMode.print(ps,"displayMode", level + 1);
indent (ps, level);
ps.println ("}");
}
}
