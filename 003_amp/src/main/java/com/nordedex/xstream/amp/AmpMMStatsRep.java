/*
 * Holds a record of twelve members as an ASN.1 SEQUENCE and converts it to and from BER.
 * Constructors and setters fill the members. Decode clears them with init and reads them in a
 * fixed order. Encode writes them to the buffer in reverse order, and print dumps the non-null
 * ones as an indented tree. Nine members are required. The three start times are optional, carried
 * under context-specific tags [1] to [3], and null when absent.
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

public class AmpMMStatsRep extends Asn1Type
{
  /**
   * Every member except the three start times is required by decode, and encode calls it without a
   * null check, so it must be set before encoding.
   */
  protected AmpInteger mmStatsKey;

  protected AmpFirmId firmId;

  protected AmpMMGroupId mmGroupId;

  protected AmpSecBoardId secBoardId;

  protected AmpBoolean isActive;

  protected AmpInterval activeTotalTime;

  /**
   * Optional: null means the element is left out of the encoding, and hasActiveStartTime reports
   * whether it is present.
   */
  protected AmpDateTime activeStartTime;

  protected AmpMMComplyStatus complyStatus;

  protected AmpInterval complyTotalTime;

  protected AmpDateTime complyStartTime;

  protected AmpInterval adjustTotalTime;

  protected AmpDateTime adjustStartTime;

  public AmpMMStatsRep()
  {
  }

  /**
   * Stores each given reference as is; any argument may be null here, but a null required member
   * will fail in encode.
   */
  public AmpMMStatsRep(AmpInteger mmStatsKey, AmpFirmId firmId,
      AmpMMGroupId mmGroupId, AmpSecBoardId secBoardId, AmpBoolean isActive,
      AmpInterval activeTotalTime, AmpDateTime activeStartTime,
      AmpMMComplyStatus complyStatus, AmpInterval complyTotalTime,
      AmpDateTime complyStartTime, AmpInterval adjustTotalTime,
      AmpDateTime adjustStartTime)
  {
    this.mmStatsKey = mmStatsKey;
    this.firmId = firmId;
    this.mmGroupId = mmGroupId;
    this.secBoardId = secBoardId;
    this.isActive = isActive;
    this.activeTotalTime = activeTotalTime;
    this.activeStartTime = activeStartTime;
    this.complyStatus = complyStatus;
    this.complyTotalTime = complyTotalTime;
    this.complyStartTime = complyStartTime;
    this.adjustTotalTime = adjustTotalTime;
    this.adjustStartTime = adjustStartTime;
  }

  /**
   * Leaves the three start times null, so encode omits their optional elements.
   */
  public AmpMMStatsRep(AmpInteger mmStatsKey, AmpFirmId firmId,
      AmpMMGroupId mmGroupId, AmpSecBoardId secBoardId, AmpBoolean isActive,
      AmpInterval activeTotalTime, AmpMMComplyStatus complyStatus,
      AmpInterval complyTotalTime, AmpInterval adjustTotalTime)
  {
    this.mmStatsKey = mmStatsKey;
    this.firmId = firmId;
    this.mmGroupId = mmGroupId;
    this.secBoardId = secBoardId;
    this.isActive = isActive;
    this.activeTotalTime = activeTotalTime;
    this.complyStatus = complyStatus;
    this.complyTotalTime = complyTotalTime;
    this.adjustTotalTime = adjustTotalTime;
  }

  /**
   * Wraps each primitive in a new Amp value, for example true becomes new AmpBoolean(true);
   * secBoardId and the start times are stored as given.
   */
  public AmpMMStatsRep(long mmStatsKey, byte[] firmId, byte[] mmGroupId,
      AmpSecBoardId secBoardId, boolean isActive, long activeTotalTime,
      AmpDateTime activeStartTime, int complyStatus, long complyTotalTime,
      AmpDateTime complyStartTime, long adjustTotalTime,
      AmpDateTime adjustStartTime)
  {
    this.mmStatsKey = new AmpInteger(mmStatsKey);
    this.firmId = new AmpFirmId(firmId);
    this.mmGroupId = new AmpMMGroupId(mmGroupId);
    this.secBoardId = secBoardId;
    this.isActive = new AmpBoolean(isActive);
    this.activeTotalTime = new AmpInterval(activeTotalTime);
    this.activeStartTime = activeStartTime;
    this.complyStatus = new AmpMMComplyStatus(complyStatus);
    this.complyTotalTime = new AmpInterval(complyTotalTime);
    this.complyStartTime = complyStartTime;
    this.adjustTotalTime = new AmpInterval(adjustTotalTime);
    this.adjustStartTime = adjustStartTime;
  }

  public AmpMMStatsRep(long mmStatsKey, byte[] firmId, byte[] mmGroupId,
      AmpSecBoardId secBoardId, boolean isActive, long activeTotalTime,
      int complyStatus, long complyTotalTime, long adjustTotalTime)
  {
    this.mmStatsKey = new AmpInteger(mmStatsKey);
    this.firmId = new AmpFirmId(firmId);
    this.mmGroupId = new AmpMMGroupId(mmGroupId);
    this.secBoardId = secBoardId;
    this.isActive = new AmpBoolean(isActive);
    this.activeTotalTime = new AmpInterval(activeTotalTime);
    this.complyStatus = new AmpMMComplyStatus(complyStatus);
    this.complyTotalTime = new AmpInterval(complyTotalTime);
    this.adjustTotalTime = new AmpInterval(adjustTotalTime);
  }

  /**
   * decode calls this first, so an optional time missing from the input ends up null instead of
   * keeping a value from earlier use of this object.
   */
  public void init()
  {
    mmStatsKey = null;
    firmId = null;
    mmGroupId = null;
    secBoardId = null;
    isActive = null;
    activeTotalTime = null;
    activeStartTime = null;
    complyStatus = null;
    complyTotalTime = null;
    complyStartTime = null;
    adjustTotalTime = null;
    adjustStartTime = null;
  }

  public AmpInteger getMmStatsKey()
  {
    return mmStatsKey;
  }

  public void setMmStatsKey(AmpInteger mmStatsKey)
  {
    this.mmStatsKey = mmStatsKey;
  }

  /**
   * The primitive overloads of the setters always build a new wrapper rather than changing the
   * existing one.
   */
  public void setMmStatsKey(long mmStatsKey)
  {
    this.mmStatsKey = new AmpInteger(mmStatsKey);
  }

  public AmpFirmId getFirmId()
  {
    return firmId;
  }

  public void setFirmId(AmpFirmId firmId)
  {
    this.firmId = firmId;
  }

  public void setFirmId(byte[] firmId)
  {
    this.firmId = new AmpFirmId(firmId);
  }

  public AmpMMGroupId getMmGroupId()
  {
    return mmGroupId;
  }

  public void setMmGroupId(AmpMMGroupId mmGroupId)
  {
    this.mmGroupId = mmGroupId;
  }

  public void setMmGroupId(byte[] mmGroupId)
  {
    this.mmGroupId = new AmpMMGroupId(mmGroupId);
  }

  public AmpSecBoardId getSecBoardId()
  {
    return secBoardId;
  }

  public void setSecBoardId(AmpSecBoardId secBoardId)
  {
    this.secBoardId = secBoardId;
  }

  public AmpBoolean getIsActive()
  {
    return isActive;
  }

  public void setIsActive(AmpBoolean isActive)
  {
    this.isActive = isActive;
  }

  public void setIsActive(boolean isActive)
  {
    this.isActive = new AmpBoolean(isActive);
  }

  public AmpInterval getActiveTotalTime()
  {
    return activeTotalTime;
  }

  public void setActiveTotalTime(AmpInterval activeTotalTime)
  {
    this.activeTotalTime = activeTotalTime;
  }

  public void setActiveTotalTime(long activeTotalTime)
  {
    this.activeTotalTime = new AmpInterval(activeTotalTime);
  }

  public AmpDateTime getActiveStartTime()
  {
    return activeStartTime;
  }

  public void setActiveStartTime(AmpDateTime activeStartTime)
  {
    this.activeStartTime = activeStartTime;
  }

  public boolean hasActiveStartTime()
  {
    return (activeStartTime != null);
  }

  public AmpMMComplyStatus getComplyStatus()
  {
    return complyStatus;
  }

  public void setComplyStatus(AmpMMComplyStatus complyStatus)
  {
    this.complyStatus = complyStatus;
  }

  public void setComplyStatus(int complyStatus)
  {
    this.complyStatus = new AmpMMComplyStatus(complyStatus);
  }

  public AmpInterval getComplyTotalTime()
  {
    return complyTotalTime;
  }

  public void setComplyTotalTime(AmpInterval complyTotalTime)
  {
    this.complyTotalTime = complyTotalTime;
  }

  public void setComplyTotalTime(long complyTotalTime)
  {
    this.complyTotalTime = new AmpInterval(complyTotalTime);
  }

  public AmpDateTime getComplyStartTime()
  {
    return complyStartTime;
  }

  public void setComplyStartTime(AmpDateTime complyStartTime)
  {
    this.complyStartTime = complyStartTime;
  }

  public boolean hasComplyStartTime()
  {
    return (complyStartTime != null);
  }

  public AmpInterval getAdjustTotalTime()
  {
    return adjustTotalTime;
  }

  public void setAdjustTotalTime(AmpInterval adjustTotalTime)
  {
    this.adjustTotalTime = adjustTotalTime;
  }

  public void setAdjustTotalTime(long adjustTotalTime)
  {
    this.adjustTotalTime = new AmpInterval(adjustTotalTime);
  }

  public AmpDateTime getAdjustStartTime()
  {
    return adjustStartTime;
  }

  public void setAdjustStartTime(AmpDateTime adjustStartTime)
  {
    this.adjustStartTime = adjustStartTime;
  }

  public boolean hasAdjustStartTime()
  {
    return (adjustStartTime != null);
  }

  /**
   * With _aExpl true the outer SEQUENCE tag is read here; with false the caller has already read
   * it and passes its content length in aTagLen.
   */
  public void decode(Asn1BerDecodeBuffer _aBuf, boolean _aExpl, int aTagLen)
      throws Asn1Exception, IOException
  {
    int len = aTagLen;
    if (_aExpl)
    {
      // matchTag returns the content length, which bounds the members read below.
      len = matchTag(_aBuf, Asn1Tag.SEQUENCE);
    }
    init();
    // The context limits member matching to the len bytes of this SEQUENCE, so a match cannot run
    // into the next element.
    Asn1BerDecodeContext _lCtxt = new Asn1BerDecodeContext(_aBuf, len);
    IntHolder _lsiz = new IntHolder();

    // match mandatory tags
    if (_lCtxt.matchElemTag((short) 0, (short) 0, 2, _lsiz, false))
    {
      // Several members share universal tags: four use tag 2 (INTEGER) and two use tag 4. Members
      // are therefore told apart only by their position, and reordering these blocks would put
      // values in the wrong fields.
      mmStatsKey = new AmpInteger();
      mmStatsKey.decode(_aBuf, true, _lsiz.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    if (_lCtxt.matchElemTag((short) 0, (short) 0, 4, _lsiz, false))
    {
      firmId = new AmpFirmId();
      firmId.decode(_aBuf, true, _lsiz.value);
      // Length must lie in 0..30 inclusive; for example a 31-byte firmId raises
      // Asn1ConsVioException.
      if (firmId.getLength() < 0 || firmId.getLength() > 30)
        throw new Asn1ConsVioException("firmId.getLength()",
            firmId.getLength());
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    if (_lCtxt.matchElemTag((short) 0, (short) 0, 4, _lsiz, false))
    {
      mmGroupId = new AmpMMGroupId();
      mmGroupId.decode(_aBuf, true, _lsiz.value);
      if (mmGroupId.getLength() < 0 || mmGroupId.getLength() > 30)
        throw new Asn1ConsVioException("mmGroupId.getLength()",
            mmGroupId.getLength());
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    if (_lCtxt.matchElemTag((short) 0, (short) 32, 16, _lsiz, false))
    {
      // Class 0, form 32, number 16 is the constructed universal SEQUENCE tag, so secBoardId is
      // itself a sequence.
      secBoardId = new AmpSecBoardId();
      secBoardId.decode(_aBuf, true, _lsiz.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    if (_lCtxt.matchElemTag((short) 0, (short) 0, 1, _lsiz, false))
    {
      isActive = new AmpBoolean();
      isActive.decode(_aBuf, true, _lsiz.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    if (_lCtxt.matchElemTag((short) 0, (short) 0, 2, _lsiz, false))
    {
      activeTotalTime = new AmpInterval();
      activeTotalTime.decode(_aBuf, true, _lsiz.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    // Optional element under context-specific constructed tag [1]. If the tag does not match,
    // nothing is read, no exception is raised, and the field stays null from init.
    if (_lCtxt.matchElemTag((short) 128, (short) 32, 1, _lsiz, true))
    {
      activeStartTime = new AmpDateTime();
      // The context tag takes the place of AmpDateTime's own tag, so its decode is told not to
      // read one.
      activeStartTime.decode(_aBuf, false, _lsiz.value);
      // A size of -9999 means the element had no definite length, so its end-of-contents marker
      // has to be consumed before the next member.
      if (_lsiz.value == -9999) // match end-of-contents
      {
        matchTag(_aBuf, Asn1Tag.EOC);
      }
    }

    if (_lCtxt.matchElemTag((short) 0, (short) 0, 10, _lsiz, false))
    {
      // Tag 10 is the universal ENUMERATED tag.
      complyStatus = new AmpMMComplyStatus();
      complyStatus.decode(_aBuf, true, _lsiz.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    if (_lCtxt.matchElemTag((short) 0, (short) 0, 2, _lsiz, false))
    {
      complyTotalTime = new AmpInterval();
      complyTotalTime.decode(_aBuf, true, _lsiz.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    if (_lCtxt.matchElemTag((short) 128, (short) 32, 2, _lsiz, true))
    {
      // Same handling as activeStartTime, under context tag [2].
      complyStartTime = new AmpDateTime();
      complyStartTime.decode(_aBuf, false, _lsiz.value);
      if (_lsiz.value == -9999) // match end-of-contents
      {
        matchTag(_aBuf, Asn1Tag.EOC);
      }
    }

    if (_lCtxt.matchElemTag((short) 0, (short) 0, 2, _lsiz, false))
    {
      adjustTotalTime = new AmpInterval();
      adjustTotalTime.decode(_aBuf, true, _lsiz.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(_aBuf);
    }

    if (_lCtxt.matchElemTag((short) 128, (short) 32, 3, _lsiz, true))
    {
      // Same handling as activeStartTime, under context tag [3].
      adjustStartTime = new AmpDateTime();
      adjustStartTime.decode(_aBuf, false, _lsiz.value);
      if (_lsiz.value == -9999) // match end-of-contents
      {
        matchTag(_aBuf, Asn1Tag.EOC);
      }
    }

    // check for unknown tags
    if (!_lCtxt.expired())
    {
      // A leftover element that carries any member's tag means a member was repeated or out of
      // order, so it raises a sequence-order error.
      Asn1Tag _tmptag = _aBuf.peekTag();
      if (_tmptag.equals((short) 0, (short) 0, 2))
      {
        throw new Asn1SeqOrderException();
      }
      if (_tmptag.equals((short) 0, (short) 0, 4))
      {
        throw new Asn1SeqOrderException();
      }
      if (_tmptag.equals((short) 0, (short) 32, 16))
      {
        throw new Asn1SeqOrderException();
      }
      if (_tmptag.equals((short) 0, (short) 0, 1))
      {
        throw new Asn1SeqOrderException();
      }
      if (_tmptag.equals((short) 128, (short) 32, 1))
      {
        throw new Asn1SeqOrderException();
      }
      if (_tmptag.equals((short) 0, (short) 0, 10))
      {
        throw new Asn1SeqOrderException();
      }
      if (_tmptag.equals((short) 128, (short) 32, 2))
      {
        throw new Asn1SeqOrderException();
      }
      if (_tmptag.equals((short) 128, (short) 32, 3))
      {
        throw new Asn1SeqOrderException();
      }
    }
    // An outer SEQUENCE of indefinite length ends with an end-of-contents marker, which is
    // consumed only when this method read the outer tag itself.
    if (_aExpl && len == -9999)
    {
      matchTag(_aBuf, Asn1Tag.EOC);
    }
    return;
  }

  /**
   * Returns the total number of bytes written. Members are written from last to first, and each
   * context tag is written after its content, once that content's length i is known; decode reads
   * them in the opposite order.
   */
  public int encode(Asn1BerEncodeBuffer _aBuf, boolean _aExpl)
      throws Asn1Exception
  {
    int _lLen = 0;
    int i;

    // A null optional member contributes no bytes; a present one adds its content length plus the
    // size of its [3] tag and length header.
    if (adjustStartTime != null)
    {
      i = adjustStartTime.encode(_aBuf, false);
      _lLen += i;
      _lLen += _aBuf.encodeTagAndLength((short) 128, (short) 32, 3, i);
    }

    // Required members are encoded with their own universal tag (true) and no wrapper.
    i = adjustTotalTime.encode(_aBuf, true);
    _lLen += i;

    if (complyStartTime != null)
    {
      i = complyStartTime.encode(_aBuf, false);
      _lLen += i;
      _lLen += _aBuf.encodeTagAndLength((short) 128, (short) 32, 2, i);
    }

    i = complyTotalTime.encode(_aBuf, true);
    _lLen += i;

    i = complyStatus.encode(_aBuf, true);
    _lLen += i;

    if (activeStartTime != null)
    {
      i = activeStartTime.encode(_aBuf, false);
      _lLen += i;
      _lLen += _aBuf.encodeTagAndLength((short) 128, (short) 32, 1, i);
    }

    i = activeTotalTime.encode(_aBuf, true);
    _lLen += i;

    i = isActive.encode(_aBuf, true);
    _lLen += i;

    i = secBoardId.encode(_aBuf, true);
    _lLen += i;

    i = mmGroupId.encode(_aBuf, true);
    _lLen += i;

    i = firmId.encode(_aBuf, true);
    _lLen += i;

    i = mmStatsKey.encode(_aBuf, true);
    _lLen += i;

    if (_aExpl)
    {
      // The header length is computed from the sum of all member bytes, so it must come after
      // every member has been written.
      _lLen += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _lLen);
    }
    return _lLen;
  }

  /**
   * Prints one line per non-null member at _aIndent + 1, between a line with the tag name and a
   * closing brace; absent optional times produce no line.
   */
  public void print(PrintStream _aOut, String _aTagname, int _aIndent)
  {
    indent(_aOut, _aIndent);
    _aOut.println(_aTagname + " {");
    if (mmStatsKey != null)
    {
      mmStatsKey.print(_aOut, "mmStatsKey", _aIndent + 1);
    }
    if (firmId != null)
    {
      firmId.print(_aOut, "firmId", _aIndent + 1);
    }
    if (mmGroupId != null)
    {
      mmGroupId.print(_aOut, "mmGroupId", _aIndent + 1);
    }
    if (secBoardId != null)
    {
      secBoardId.print(_aOut, "secBoardId", _aIndent + 1);
    }
    if (isActive != null)
    {
      isActive.print(_aOut, "isActive", _aIndent + 1);
    }
    if (activeTotalTime != null)
    {
      activeTotalTime.print(_aOut, "activeTotalTime", _aIndent + 1);
    }
    if (activeStartTime != null)
    {
      activeStartTime.print(_aOut, "activeStartTime", _aIndent + 1);
    }
    if (complyStatus != null)
    {
      complyStatus.print(_aOut, "complyStatus", _aIndent + 1);
    }
    if (complyTotalTime != null)
    {
      complyTotalTime.print(_aOut, "complyTotalTime", _aIndent + 1);
    }
    if (complyStartTime != null)
    {
      complyStartTime.print(_aOut, "complyStartTime", _aIndent + 1);
    }
    if (adjustTotalTime != null)
    {
      adjustTotalTime.print(_aOut, "adjustTotalTime", _aIndent + 1);
    }
    if (adjustStartTime != null)
    {
      adjustStartTime.print(_aOut, "adjustStartTime", _aIndent + 1);
    }
    indent(_aOut, _aIndent);
    _aOut.println("}");
  }
}
