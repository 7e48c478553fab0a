/*
 * Encodes and decodes an ASN.1 BER SEQUENCE of ten elements: seven required ones (event id, entry
 * and event times, event type, user id, message id, status) and three optional ones carried under
 * context tags [0], [1] and [2]. Decode walks the elements in one fixed order through nested tag
 * matches, and each required element that fails to match ends at its own
 * Asn1MissingRequiredException. Encode writes the same elements last to first, putting each header
 * after its contents, and reports the summed length. A null optional field means the element is
 * absent in both directions.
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

public class AmpControlEventRep_v1 extends Asn1Type
{
  protected AmpControlEventId eventId;
  protected AmpDateTime entryTime;
  protected AmpDateTime eventTime;
  protected AmpControlEventType eventType;
  protected AmpUserId userId;
  protected AmpBCMsgId msgId;
  /**
   * The optional elements subject, value1 and value2 are present exactly when non-null; encode
   * skips null ones and the has methods report presence the same way.
   */
  protected AmpEventSubject subject;
  protected AmpControlEventStatus status;
  protected AmpPrice value1;
  protected AmpPrice value2;

  public AmpControlEventRep_v1()
  {
  }

  public AmpControlEventRep_v1(AmpControlEventId eventId, AmpDateTime entryTime, AmpDateTime eventTime, AmpControlEventType eventType, AmpUserId userId, AmpBCMsgId msgId, AmpEventSubject subject, AmpControlEventStatus status, AmpPrice value1, AmpPrice value2)
  {
    this.eventId = eventId;
    this.entryTime = entryTime;
    this.eventTime = eventTime;
    this.eventType = eventType;
    this.userId = userId;
    this.msgId = msgId;
    this.subject = subject;
    this.status = status;
    this.value1 = value1;
    this.value2 = value2;
  }

  /**
   * Leaves subject, value1 and value2 null, so an object built here encodes with none of the
   * optional elements.
   */
  public AmpControlEventRep_v1(AmpControlEventId eventId, AmpDateTime entryTime, AmpDateTime eventTime, AmpControlEventType eventType, AmpUserId userId, AmpBCMsgId msgId, AmpControlEventStatus status)
  {
    this.eventId = eventId;
    this.entryTime = entryTime;
    this.eventTime = eventTime;
    this.eventType = eventType;
    this.userId = userId;
    this.msgId = msgId;
    this.status = status;
  }

  /**
   * Wraps the primitive arguments in their element types; the two times and the optional elements
   * are stored as given.
   */
  public AmpControlEventRep_v1(long eventId, AmpDateTime entryTime, AmpDateTime eventTime, int eventType, byte[] userId, long msgId, AmpEventSubject subject, int status, AmpPrice value1, AmpPrice value2)
  {
    this.eventId = new AmpControlEventId(eventId);
    this.entryTime = entryTime;
    this.eventTime = eventTime;
    this.eventType = new AmpControlEventType(eventType);
    this.userId = new AmpUserId(userId);
    this.msgId = new AmpBCMsgId(msgId);
    this.subject = subject;
    this.status = new AmpControlEventStatus(status);
    this.value1 = value1;
    this.value2 = value2;
  }

  public AmpControlEventRep_v1(long eventId, AmpDateTime entryTime, AmpDateTime eventTime, int eventType, byte[] userId, long msgId, int status)
  {
    this.eventId = new AmpControlEventId(eventId);
    this.entryTime = entryTime;
    this.eventTime = eventTime;
    this.eventType = new AmpControlEventType(eventType);
    this.userId = new AmpUserId(userId);
    this.msgId = new AmpBCMsgId(msgId);
    this.status = new AmpControlEventStatus(status);
  }

  /**
   * Decode calls this first, so a reused object cannot keep an optional element from an earlier
   * message that the new one lacks.
   */
  public void init()
  {
    this.eventId = null;
    this.entryTime = null;
    this.eventTime = null;
    this.eventType = null;
    this.userId = null;
    this.msgId = null;
    this.subject = null;
    this.status = null;
    this.value1 = null;
    this.value2 = null;
  }

  public AmpControlEventId getEventId()
  {
    return this.eventId;
  }

  public void setEventId(AmpControlEventId value)
  {
    this.eventId = value;
  }

  public void setEventId(long value)
  {
    this.eventId = new AmpControlEventId(value);
  }

  public AmpDateTime getEntryTime()
  {
    return this.entryTime;
  }

  public void setEntryTime(AmpDateTime value)
  {
    this.entryTime = value;
  }

  public AmpDateTime getEventTime()
  {
    return this.eventTime;
  }

  public void setEventTime(AmpDateTime value)
  {
    this.eventTime = value;
  }

  public AmpControlEventType getEventType()
  {
    return this.eventType;
  }

  public void setEventType(AmpControlEventType value)
  {
    this.eventType = value;
  }

  public void setEventType(int value)
  {
    this.eventType = new AmpControlEventType(value);
  }

  public AmpUserId getUserId()
  {
    return this.userId;
  }

  public void setUserId(AmpUserId value)
  {
    this.userId = value;
  }

  public void setUserId(byte[] value)
  {
    this.userId = new AmpUserId(value);
  }

  public AmpBCMsgId getMsgId()
  {
    return this.msgId;
  }

  public void setMsgId(AmpBCMsgId value)
  {
    this.msgId = value;
  }

  public void setMsgId(long value)
  {
    this.msgId = new AmpBCMsgId(value);
  }

  public AmpEventSubject getSubject()
  {
    return this.subject;
  }

  public void setSubject(AmpEventSubject value)
  {
    this.subject = value;
  }

  /**
   * Setting an optional field back to null removes that element from the next encoding.
   */
  public boolean hasSubject()
  {
    return this.subject != null;
  }

  public AmpControlEventStatus getStatus()
  {
    return this.status;
  }

  public void setStatus(AmpControlEventStatus value)
  {
    this.status = value;
  }

  public void setStatus(int value)
  {
    this.status = new AmpControlEventStatus(value);
  }

  public AmpPrice getValue1()
  {
    return this.value1;
  }

  public void setValue1(AmpPrice value)
  {
    this.value1 = value;
  }

  public boolean hasValue1()
  {
    return this.value1 != null;
  }

  public AmpPrice getValue2()
  {
    return this.value2;
  }

  public void setValue2(AmpPrice value)
  {
    this.value2 = value;
  }

  public boolean hasValue2()
  {
    return this.value2 != null;
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    // With explicit set, the SEQUENCE header is read here and its length replaces implicitLength;
    // otherwise the caller has already consumed the tag and passes the length in.
    if (explicit) 
      implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
    
    init();
    // The context bounds reading to this sequence's length, so expired() can later tell whether
    // contents remain.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
    IntHolder elemLength = new IntHolder();
    // Required elements are matched in the order INTEGER, SEQUENCE, SEQUENCE, ENUMERATED, OCTET
    // STRING, INTEGER, ENUMERATED; the first mismatch drops out of the nesting to the throw at the
    // same depth.
    if (context.matchElemTag((short)0, (short)0, 2, elemLength, false)) 
    {
      this.eventId = new AmpControlEventId();
      this.eventId.decode(buffer, true, elemLength.value);
      // entryTime and eventTime both carry the universal constructed SEQUENCE tag, so only their
      // position tells them apart.
      if (context.matchElemTag((short)0, (short)32, 16, elemLength, false)) 
      {
        this.entryTime = new AmpDateTime();
        this.entryTime.decode(buffer, true, elemLength.value);
        if (context.matchElemTag((short)0, (short)32, 16, elemLength, false)) 
        {
          this.eventTime = new AmpDateTime();
          this.eventTime.decode(buffer, true, elemLength.value);
          if (context.matchElemTag((short)0, (short)0, 10, elemLength, false)) 
          {
            this.eventType = new AmpControlEventType();
            this.eventType.decode(buffer, true, elemLength.value);
            if (context.matchElemTag((short)0, (short)0, 4, elemLength, false)) 
            {
              this.userId = new AmpUserId();
              this.userId.decode(buffer, true, elemLength.value);
              // userId must be 0 to 30 long; a value of length 31 is read in full and then
              // rejected with a constraint violation.
              if ((this.userId.getLength() >= 0) && (this.userId.getLength() <= 30)) 
              {
                if (context.matchElemTag((short)0, (short)0, 2, elemLength, false)) 
                {
                  this.msgId = new AmpBCMsgId();
                  this.msgId.decode(buffer, true, elemLength.value);
                  // Subject is optional under constructed context tag [0]; when it is absent
                  // nothing is consumed and decoding moves on to status. The context tag takes the
                  // place of the element's own tag, so it is decoded with explicit false and the
                  // length from the tag.
                  if (context.matchElemTag((short)128, (short)32, 0, elemLength, true)) 
                  {
                    this.subject = new AmpEventSubject();
                    this.subject.decode(buffer, false, elemLength.value);
                    // A length of -9999 is closed by an end-of-contents tag, which must be read
                    // before the next element can be matched.
                    if (elemLength.value == -9999)
                      matchTag(buffer, Asn1Tag.EOC);
                  }
                  if (context.matchElemTag((short)0, (short)0, 10, elemLength, false)) 
                  {
                    this.status = new AmpControlEventStatus();
                    this.status.decode(buffer, true, elemLength.value);
                    // value1 [1] and value2 [2] follow the same optional pattern; either may
                    // appear without the other, but only in this order and after status.
                    if (context.matchElemTag((short)128, (short)32, 1, elemLength, true)) 
                    {
                    	this.value1 = new AmpPrice();
                    	this.value1.decode(buffer, false, elemLength.value);
                      
                    	if (elemLength.value == -9999) 
                        matchTag(buffer, Asn1Tag.EOC);
                    	
                    }

                    if (context.matchElemTag((short)128, (short)32, 2, elemLength, true)) 
                    {
                      this.value2 = new AmpPrice();
                      this.value2.decode(buffer, false, elemLength.value);
                      if (elemLength.value == -9999)
                        matchTag(buffer, Asn1Tag.EOC);
                    }
                    
		            // Leftover contents are checked only against tags this sequence uses; finding
		            // one here means an element is repeated or out of order, for example a second
		            // [0] after status. Other tags are left unread.
		            if (!context.expired()) 
		              {
		                Asn1Tag tag = buffer.peekTag();
		                if ((tag.equals((short)0, (short)0, 2)) || 
		                  (tag.equals((short)0, (short)32, 16)) || 
		                  (tag.equals((short)0, (short)0, 10)) || 
		                  (tag.equals((short)0, (short)0, 4)) || 
		                  (tag.equals((short)128, (short)32, 0)) || 
		                  (tag.equals((short)128, (short)32, 1)) || 
		                  (tag.equals((short)128, (short)32, 2))) 
		                  throw new Asn1SeqOrderException();
		              }

		            // The end-of-contents tag is read here only when this method also read the
		            // SEQUENCE header and got the -9999 length.
		            if ((explicit) && (implicitLength == -9999)) 
		            	matchTag(buffer, Asn1Tag.EOC);
		              
	                return;
                    
                  }
                  // Each throw below pairs with the if at its depth: this one means status is
                  // missing, the next msgId, then a userId length violation, then a missing
                  // userId, eventType, eventTime, entryTime and eventId.
                  throw new Asn1MissingRequiredException(buffer);
                }
                throw new Asn1MissingRequiredException(buffer);
              }
              throw new Asn1ConsVioException("userId.getLength()", this.userId.getLength());
            }
            throw new Asn1MissingRequiredException(buffer);
          }
          throw new Asn1MissingRequiredException(buffer);
        }
        throw new Asn1MissingRequiredException(buffer);
      }
      throw new Asn1MissingRequiredException(buffer);
    }
    throw new Asn1MissingRequiredException(buffer);
  }

  /**
   * All seven required fields are dereferenced without null checks, so they must be set before
   * encoding. Elements go in last to first, and each header goes in after its contents, which
   * gives the decode order in a buffer that is filled back to front.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int len = 0;

    if (this.value2 != null) 
    {
      int elemLen = this.value2.encode(buffer, false);
      // The body is encoded without its own tag and then wrapped in context tag [2]; the length
      // added counts both the body and this header.
      len += elemLen + buffer.encodeTagAndLength((short)128, (short)32, 2, elemLen);
    }
    if (this.value1 != null) 
    {
    	int elemLen = this.value1.encode(buffer, false);
    	len += elemLen + buffer.encodeTagAndLength((short)128, (short)32, 1, elemLen);
    }
    len += this.status.encode(buffer, true);
    if (this.subject != null) 
    {
      int elemLen = this.subject.encode(buffer, false);
      len += elemLen + buffer.encodeTagAndLength((short)128, (short)32, 0, elemLen);
    }
    len += this.msgId.encode(buffer, true);
    len += this.userId.encode(buffer, true);
    len += this.eventType.encode(buffer, true);
    len += this.eventTime.encode(buffer, true);
    len += this.entryTime.encode(buffer, true);
    len += this.eventId.encode(buffer, true);
    // The SEQUENCE header covers everything written above; elements totalling 40 bytes get a
    // header coding length 40, and the return value adds the header's own size.
    if (explicit) 
    	len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    	
    return len;
  }

  /**
   * Prints each set field one level deeper, in decode order; null fields, including absent
   * optionals, are skipped.
   */
  public void print(PrintStream stream, String label, int level)
  {
    indent(stream, level);
    stream.println(label + " {");
    if (this.eventId != null)
      this.eventId.print(stream, "eventId", level + 1);
    if (this.entryTime != null)
      this.entryTime.print(stream, "entryTime", level + 1);
    if (this.eventTime != null)
      this.eventTime.print(stream, "eventTime", level + 1);
    if (this.eventType != null)
      this.eventType.print(stream, "eventType", level + 1);
    if (this.userId != null)
      this.userId.print(stream, "userId", level + 1);
    if (this.msgId != null)
      this.msgId.print(stream, "msgId", level + 1);
    if (this.subject != null)
      this.subject.print(stream, "subject", level + 1);
    if (this.status != null)
      this.status.print(stream, "status", level + 1);
    if (this.value1 != null)
      this.value1.print(stream, "value1", level + 1);
    if (this.value2 != null)
      this.value2.print(stream, "value2", level + 1);
    indent(stream, level);
    stream.println("}");
  }
}
