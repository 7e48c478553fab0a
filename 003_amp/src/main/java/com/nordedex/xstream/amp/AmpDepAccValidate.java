/*
 * Wraps a single required depAccId as a BER sequence. decode resets the field, reads it and
 * rejects any extra copy. encode writes the field followed by the sequence header, and print shows
 * it when it is set.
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

public class AmpDepAccValidate extends Asn1Type {
protected AmpDepAccId depAccId;
public AmpDepAccValidate() {
}
public AmpDepAccValidate(AmpDepAccId depAccId) {
this.depAccId = depAccId;
}
public AmpDepAccValidate(byte [] depAccId) {
this.depAccId = new AmpDepAccId(depAccId);
}
public void init() {
depAccId = null;
}

public AmpDepAccId getDepAccId() { return depAccId;}

public void setDepAccId(AmpDepAccId t){ depAccId = t;}
public void setDepAccId(byte [] t){ depAccId = new AmpDepAccId(t);}

public void decode(
Asn1BerDecodeBuffer emBuf,
boolean expTag,
int tagLen)
throws Asn1Exception, IOException {
IntHolder intHolder = new IntHolder();
Asn1BerDecodeContext con;
if (expTag)
tagLen = matchTag(emBuf, Asn1Tag.SEQUENCE);
// The field is reset after the header match, so a missing depAccId leaves it null when
// Asn1MissingRequiredException is thrown, rather than holding an earlier value.
init();
con = new Asn1BerDecodeContext(emBuf, tagLen);
// Universal tag 4 (OCTET STRING) is required. Any other first element throws
// Asn1MissingRequiredException.
if (con.matchElemTag((short) 0x0000, (short) 0x0000, 0x0004, intHolder, false)) {
depAccId = new AmpDepAccId();
depAccId.decode
(emBuf, true, intHolder.value);
// Accepted lengths are 0 to 12 inclusive, so 12 passes and 13 throws.
if (!(depAccId.getLength() >= 0 && depAccId.getLength() <= 12))
throw new Asn1ConsVioException("depAccId.getLength()", depAccId.getLength());
}
else throw new Asn1MissingRequiredException(emBuf);
// A second tag-4 element left in the sequence raises Asn1SeqOrderException.
if (!con.expired()) {
Asn1Tag elemTag = emBuf.peekTag();
if (elemTag.equals((short) 0x0000, (short) 0x0000, 0x0004))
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
// depAccId is dereferenced without a check, so encode needs it set. The header length equals the
// content length that depAccId.encode returns.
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
indent (ps, level);
ps.println ("}");
}
}
