/*
 * Carries a credit-centre name and a display-credit choice, both required, plus an optional update
 * user and last-updated time, encoded as one BER sequence. decode resets all four fields and reads
 * them strictly in declaration order, which is what lets two fields that share tag 4 be told
 * apart. encode writes the fields in reverse order and then the sequence header. The has methods
 * report which optional fields were present.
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

public class AmpDisplayCreditDetail extends Asn1Type {
protected AmpTrdAccName cpCreditCentreName;
protected AmpDisplayCredit displayCredit;
protected AmpUserId updateUser;
protected AmpDateTime lastUpdated;
public AmpDisplayCreditDetail() {
}
public AmpDisplayCreditDetail(AmpTrdAccName cpCreditCentreName, AmpDisplayCredit displayCredit, AmpUserId updateUser, AmpDateTime lastUpdated) {
this.cpCreditCentreName = cpCreditCentreName;
this.displayCredit = displayCredit;
this.updateUser = updateUser;
this.lastUpdated = lastUpdated;
}
public AmpDisplayCreditDetail(AmpTrdAccName cpCreditCentreName, AmpDisplayCredit displayCredit) {
this.cpCreditCentreName = cpCreditCentreName;
this.displayCredit = displayCredit;
}

public AmpDisplayCreditDetail(byte [] cpCreditCentreName, int displayCredit, byte [] updateUser, AmpDateTime lastUpdated) {
this.cpCreditCentreName = new AmpTrdAccName(cpCreditCentreName);
this.displayCredit = new AmpDisplayCredit(displayCredit);
this.updateUser = new AmpUserId(updateUser);
this.lastUpdated = lastUpdated;
}
public AmpDisplayCreditDetail(byte [] cpCreditCentreName, int displayCredit) {
this.cpCreditCentreName = new AmpTrdAccName(cpCreditCentreName);
this.displayCredit = new AmpDisplayCredit(displayCredit);
}
public void init() {
cpCreditCentreName = null;
displayCredit = null;
updateUser = null;
lastUpdated = null;
}

public AmpTrdAccName getCpCreditCentreName() { return cpCreditCentreName;}

public void setCpCreditCentreName(AmpTrdAccName t){ cpCreditCentreName = t;}
public void setCpCreditCentreName(byte [] t){ cpCreditCentreName = new AmpTrdAccName(t);}

public AmpDisplayCredit getDisplayCredit() { return displayCredit;}

public void setDisplayCredit(AmpDisplayCredit t){ displayCredit = t;}
public void setDisplayCredit(int t){ displayCredit = new AmpDisplayCredit(t);}

public AmpUserId getUpdateUser() { return updateUser;}

public void setUpdateUser(AmpUserId t){ updateUser = t;}
public void setUpdateUser(byte [] t){ updateUser = new AmpUserId(t);}

public boolean hasUpdateUser(){ return (updateUser != null);}

public AmpDateTime getLastUpdated() { return lastUpdated;}

public void setLastUpdated(AmpDateTime t){ lastUpdated = t;}

public boolean hasLastUpdated(){ return (lastUpdated != null);}

public void decode(
Asn1BerDecodeBuffer emBuf,
boolean expTag,
int tagLen)
throws Asn1Exception, IOException {
IntHolder intHolder = new IntHolder();
Asn1BerDecodeContext con;
if (expTag)
tagLen = matchTag(emBuf, Asn1Tag.SEQUENCE);
// Resetting all four fields here means any optional field absent from this message ends up null,
// even if the object held a value before.
init();
con = new Asn1BerDecodeContext(emBuf, tagLen);
if (con.matchElemTag((short) 0x0000, (short) 0x0000, 0x0004, intHolder, false)) {
cpCreditCentreName = new AmpTrdAccName();
cpCreditCentreName.decode
(emBuf, true, intHolder.value);
// The name length must be 0 to 255, so 256 throws Asn1ConsVioException.
if (!(cpCreditCentreName.getLength() >= 0 && cpCreditCentreName.getLength() <= 255))
throw new Asn1ConsVioException("cpCreditCentreName.getLength()", cpCreditCentreName.getLength());
}
else throw new Asn1MissingRequiredException(emBuf);
// Tag 10 (ENUMERATED) must follow the name directly. Without it, decoding stops with
// Asn1MissingRequiredException.
if (con.matchElemTag((short) 0x0000, (short) 0x0000, 0x000A, intHolder, false)) {
displayCredit = new AmpDisplayCredit();
displayCredit.decode
(emBuf, true, intHolder.value);
}
else throw new Asn1MissingRequiredException(emBuf);
// updateUser has the same tag 4 as the name. Only because the name was consumed first is this
// second tag-4 element taken as updateUser.
if (con.matchElemTag((short) 0x0000, (short) 0x0000, 0x0004, intHolder, false)) {
updateUser = new AmpUserId();
updateUser.decode
(emBuf, true, intHolder.value);
// The limit is 0 to 30, so a 31-long user id fails.
if (!(updateUser.getLength() >= 0 && updateUser.getLength() <= 30))
throw new Asn1ConsVioException("updateUser.getLength()", updateUser.getLength());
}
// 0x0020 marks a constructed element and 0x0010 is the universal SEQUENCE number, so lastUpdated
// is expected as a nested sequence.
if (con.matchElemTag((short) 0x0000, (short) 0x0020, 0x0010, intHolder, false)) {
lastUpdated = new AmpDateTime();
lastUpdated.decode
(emBuf, true, intHolder.value);
}
// Leftover elements with any field tag mean a repeat or misordering. For example, sending
// lastUpdated before updateUser lets lastUpdated match, leaves the tag-4 user behind, and throws
// Asn1SeqOrderException.
if (!con.expired()) {
Asn1Tag elemTag = emBuf.peekTag();
if (elemTag.equals((short) 0x0000, (short) 0x0000, 0x0004) ||
elemTag.equals((short) 0x0000, (short) 0x0000, 0x000A) ||
elemTag.equals((short) 0x0000, (short) 0x0020, 0x0010))
throw new Asn1SeqOrderException();
}
// A -9999 length leaves an end-of-contents marker to consume after the last field.
if(expTag && tagLen == -9999)
matchTag(emBuf, Asn1Tag.EOC);
}

public int encode(
Asn1BerEncodeBuffer emBuf,
boolean expTag)
throws Asn1Exception {
// Fields are written last-first, and optional fields only when non-null. displayCredit and
// cpCreditCentreName are dereferenced unchecked, so both must be set before encode.
int _enc_len = 0;
if (lastUpdated != null) {
_enc_len += lastUpdated.encode(emBuf,true);
}
if (updateUser != null) {
_enc_len += updateUser.encode(emBuf,true);
}
_enc_len += displayCredit.encode(emBuf,true);
_enc_len += cpCreditCentreName.encode(emBuf,true);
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
// Each set field prints one level deeper, in decode order.
if(this.cpCreditCentreName != null)
cpCreditCentreName.print(ps,"cpCreditCentreName", level + 1);
if(this.displayCredit != null)
displayCredit.print(ps,"displayCredit", level + 1);
if(this.updateUser != null)
updateUser.print(ps,"updateUser", level + 1);
if(this.lastUpdated != null)
lastUpdated.print(ps,"lastUpdated", level + 1);
indent (ps, level);
ps.println ("}");
}
}
