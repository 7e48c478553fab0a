/*
 * Represents a message with no fields. decode only checks the outer sequence framing, and encode
 * writes at most an empty sequence header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpDepAccReq extends Asn1Type {

public AmpDepAccReq() {
}
public void init () {
}
public void decode(
Asn1BerDecodeBuffer emBuf,
boolean expTag,
int tagLen)
throws Asn1Exception, IOException {
Asn1BerDecodeContext con;
if (expTag)
tagLen = matchTag(emBuf, Asn1Tag.SEQUENCE);
init();
// empty sequence: there are no elements to decode
con = new Asn1BerDecodeContext(emBuf, tagLen);
// A header that reported -9999 leaves an end-of-contents marker after the empty body, and it must
// be consumed here.
if(expTag && tagLen == -9999)
matchTag(emBuf, Asn1Tag.EOC);
}

public int encode(
Asn1BerEncodeBuffer emBuf,
boolean expTag)
throws Asn1Exception {
int _enc_len = 0;
// With expTag the header carries a content length of 0. Without expTag nothing is written and 0 is
// returned.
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
indent (ps, level);
ps.println ("}");
}
}
