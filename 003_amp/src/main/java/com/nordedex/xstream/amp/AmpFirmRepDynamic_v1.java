/*
 * Models an ASN.1 SEQUENCE of ten context-tagged elements, tags 1 to 10, and converts it to and
 * from BER. Only creditUpdateNum, tag 6, must be present; every other element is optional and is
 * absent when its field is null. decode first clears all fields with init, then reads elements
 * strictly in ascending tag order. encode writes them from tag 10 down to tag 1 and adds the
 * SEQUENCE header last, so the buffer is filled back to front. Both the has methods and the null
 * checks in encode and print use the same rule: null means absent.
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

/**
 * Each field is an independent wrapper object with no shared state. decode replaces the fields
 * with fresh instances rather than updating existing ones.
 */
public class AmpFirmRepDynamic_v1
    extends Asn1Type
{
    /** Simple type: major = 128, minor = 0, tag = 1 */
    protected AmpSuspensionStatus firmStatus;

    /** Simple type: major = 128, minor = 0, tag = 2 */
    protected AmpInteger usersLoggedIn;

    /** Simple type: major = 128, minor = 0, tag = 3 */
    protected AmpCloseOutStatus closeOutStatus;

    /** Simple type: major = 128, minor = 0, tag = 4 */
    protected AmpShortInterval creditEmbargoTime;

    /** Simple type: major = 128, minor = 0, tag = 5 */
    protected AmpBoolean internalMatchAllowed;

    /** Simple type: major = 128, minor = 0, tag = 6 */
    protected AmpInteger creditUpdateNum;

    /** Simple type: major = 128, minor = 0, tag = 7 */
    protected AmpBoolean viewCreditTrdOnbehalfOn;

    /** Simple type: major = 128, minor = 0, tag = 8 */
    protected AmpBoolean viewCreditTrdOn;

    /** Simple type: major = 128, minor = 0, tag = 9 */
    protected AmpFirmName clearingFirmName;

    /** Simple type: major = 128, minor = 0, tag = 10 */
    protected AmpQuoteBases quoteBases;

    /**
     * Leaves every element absent, including the required creditUpdateNum. That field must be set
     * before encode, which uses it without a null check.
     */
    public AmpFirmRepDynamic_v1()
    {
    }

    /**
     * Stores the given wrapper references as they are. Null may be passed for any optional element
     * to leave it out of the encoding.
     */
    public AmpFirmRepDynamic_v1 (AmpSuspensionStatus firmStatus,
                          AmpInteger usersLoggedIn,
                          AmpCloseOutStatus closeOutStatus,
                          AmpShortInterval creditEmbargoTime,
                          AmpBoolean internalMatchAllowed,
                          AmpInteger creditUpdateNum,
                          AmpBoolean viewCreditTrdOnbehalfOn,
                          AmpBoolean viewCreditTrdOn,
                          AmpFirmName clearingFirmName,
                          AmpQuoteBases quoteBases)
    {

        this.firmStatus = firmStatus;
        this.usersLoggedIn = usersLoggedIn;
        this.closeOutStatus = closeOutStatus;
        this.creditEmbargoTime = creditEmbargoTime;
        this.internalMatchAllowed = internalMatchAllowed;
        this.creditUpdateNum = creditUpdateNum;
        this.viewCreditTrdOnbehalfOn = viewCreditTrdOnbehalfOn;
        this.viewCreditTrdOn = viewCreditTrdOn;
        this.clearingFirmName = clearingFirmName;
        this.quoteBases = quoteBases;
    }
    /**
     * Builds the smallest valid value: only the required element is set, so encode emits just the
     * tag 6 element.
     */
    public AmpFirmRepDynamic_v1 (AmpInteger creditUpdateNum)
    {

        this.creditUpdateNum = creditUpdateNum;
    }
    /**
     * Wraps each primitive in its element type, so all ten elements are present and encode emits
     * all ten.
     */
    public AmpFirmRepDynamic_v1 (int firmStatus,
                          long usersLoggedIn,
                          int closeOutStatus,
                          long creditEmbargoTime,
                          boolean internalMatchAllowed,
                          long creditUpdateNum,
                          boolean viewCreditTrdOnbehalfOn,
                          boolean viewCreditTrdOn,
                          byte[] clearingFirmName,
                          byte[] quoteBases)
    {

        this.firmStatus = new AmpSuspensionStatus(firmStatus);
        this.usersLoggedIn = new AmpInteger(usersLoggedIn);
        this.closeOutStatus = new AmpCloseOutStatus(closeOutStatus);
        this.creditEmbargoTime = new AmpShortInterval(creditEmbargoTime);
        this.internalMatchAllowed = new AmpBoolean(internalMatchAllowed);
        this.creditUpdateNum = new AmpInteger(creditUpdateNum);
        this.viewCreditTrdOnbehalfOn = new AmpBoolean(viewCreditTrdOnbehalfOn);
        this.viewCreditTrdOn = new AmpBoolean(viewCreditTrdOn);
        this.clearingFirmName = new AmpFirmName(clearingFirmName);
        this.quoteBases = new AmpQuoteBases(quoteBases);
    }
    /**
     * Same as the single-wrapper constructor, but wraps a primitive long in an AmpInteger first.
     */
    public AmpFirmRepDynamic_v1 (long creditUpdateNum)
    {

        this.creditUpdateNum = new AmpInteger(creditUpdateNum);
    }
    /**
     * Marks every element absent. decode calls this first so that elements from an earlier decode
     * into the same object cannot survive when the new input omits them.
     */
    public void init()
    {
        firmStatus = null;
        usersLoggedIn = null;
        closeOutStatus = null;
        creditEmbargoTime = null;
        internalMatchAllowed = null;
        creditUpdateNum = null;
        viewCreditTrdOnbehalfOn = null;
        viewCreditTrdOn = null;
        clearingFirmName = null;
        quoteBases = null;
    }

    /** Getter for firmStatus */
    public AmpSuspensionStatus getFirmStatus() {
        return firmStatus;
    }

    /** Setter for firmStatus */
    public void setFirmStatus(AmpSuspensionStatus firmStatus) {
        this.firmStatus = firmStatus;
    }
    /**
     * Convenience overload that builds a new wrapper from the primitive, replacing any earlier
     * wrapper object rather than changing it.
     */
    public void setFirmStatus(int firmStatus) {
        this.firmStatus = new AmpSuspensionStatus(firmStatus);
    }
    /**
     * Presence test: the same null check decides whether encode writes this element and whether
     * print shows it.
     */
    public boolean hasFirmStatus()
    {
        return (firmStatus != null);
    }

    /** Getter for usersLoggedIn */
    public AmpInteger getUsersLoggedIn() {
        return usersLoggedIn;
    }

    /** Setter for usersLoggedIn */
    public void setUsersLoggedIn(AmpInteger usersLoggedIn) {
        this.usersLoggedIn = usersLoggedIn;
    }
    public void setUsersLoggedIn(long usersLoggedIn) {
        this.usersLoggedIn = new AmpInteger(usersLoggedIn);
    }
    public boolean hasUsersLoggedIn()
    {
        return (usersLoggedIn != null);
    }

    /** Getter for closeOutStatus */
    public AmpCloseOutStatus getCloseOutStatus() {
        return closeOutStatus;
    }

    /** Setter for closeOutStatus */
    public void setCloseOutStatus(AmpCloseOutStatus closeOutStatus) {
        this.closeOutStatus = closeOutStatus;
    }
    public void setCloseOutStatus(int closeOutStatus) {
        this.closeOutStatus = new AmpCloseOutStatus(closeOutStatus);
    }
    public boolean hasCloseOutStatus()
    {
        return (closeOutStatus != null);
    }

    /** Getter for creditEmbargoTime */
    public AmpShortInterval getCreditEmbargoTime() {
        return creditEmbargoTime;
    }

    /** Setter for creditEmbargoTime */
    public void setCreditEmbargoTime(AmpShortInterval creditEmbargoTime) {
        this.creditEmbargoTime = creditEmbargoTime;
    }
    public void setCreditEmbargoTime(long creditEmbargoTime) {
        this.creditEmbargoTime = new AmpShortInterval(creditEmbargoTime);
    }
    public boolean hasCreditEmbargoTime()
    {
        return (creditEmbargoTime != null);
    }

    /** Getter for internalMatchAllowed */
    public AmpBoolean getInternalMatchAllowed() {
        return internalMatchAllowed;
    }

    /** Setter for internalMatchAllowed */
    public void setInternalMatchAllowed(AmpBoolean internalMatchAllowed) {
        this.internalMatchAllowed = internalMatchAllowed;
    }
    public void setInternalMatchAllowed(boolean internalMatchAllowed) {
        this.internalMatchAllowed = new AmpBoolean(internalMatchAllowed);
    }
    public boolean hasInternalMatchAllowed()
    {
        return (internalMatchAllowed != null);
    }

    /** Getter for creditUpdateNum */
    public AmpInteger getCreditUpdateNum() {
        return creditUpdateNum;
    }

    /** Setter for creditUpdateNum */
    public void setCreditUpdateNum(AmpInteger creditUpdateNum) {
        this.creditUpdateNum = creditUpdateNum;
    }
    public void setCreditUpdateNum(long creditUpdateNum) {
        this.creditUpdateNum = new AmpInteger(creditUpdateNum);
    }

    /** Getter for viewCreditTrdOnbehalfOn */
    public AmpBoolean getViewCreditTrdOnbehalfOn() {
        return viewCreditTrdOnbehalfOn;
    }

    /** Setter for viewCreditTrdOnbehalfOn */
    public void setViewCreditTrdOnbehalfOn(AmpBoolean viewCreditTrdOnbehalfOn) {
        this.viewCreditTrdOnbehalfOn = viewCreditTrdOnbehalfOn;
    }
    public void setViewCreditTrdOnbehalfOn(boolean viewCreditTrdOnbehalfOn) {
        this.viewCreditTrdOnbehalfOn = new AmpBoolean(viewCreditTrdOnbehalfOn);
    }
    public boolean hasViewCreditTrdOnbehalfOn()
    {
        return (viewCreditTrdOnbehalfOn != null);
    }

    /** Getter for viewCreditTrdOn */
    public AmpBoolean getViewCreditTrdOn() {
        return viewCreditTrdOn;
    }

    /** Setter for viewCreditTrdOn */
    public void setViewCreditTrdOn(AmpBoolean viewCreditTrdOn) {
        this.viewCreditTrdOn = viewCreditTrdOn;
    }
    public void setViewCreditTrdOn(boolean viewCreditTrdOn) {
        this.viewCreditTrdOn = new AmpBoolean(viewCreditTrdOn);
    }
    public boolean hasViewCreditTrdOn()
    {
        return (viewCreditTrdOn != null);
    }

    /** Getter for clearingFirmName */
    public AmpFirmName getClearingFirmName() {
        return clearingFirmName;
    }

    /** Setter for clearingFirmName */
    public void setClearingFirmName(AmpFirmName clearingFirmName) {
        this.clearingFirmName = clearingFirmName;
    }
    public void setClearingFirmName(byte[] clearingFirmName) {
        this.clearingFirmName = new AmpFirmName(clearingFirmName);
    }
    public boolean hasClearingFirmName()
    {
        return (clearingFirmName != null);
    }

    /** Getter for quoteBases */
    public AmpQuoteBases getQuoteBases() {
        return quoteBases;
    }

    /** Setter for quoteBases */
    public void setQuoteBases(AmpQuoteBases quoteBases) {
        this.quoteBases = quoteBases;
    }
    public void setQuoteBases(byte[] quoteBases) {
        this.quoteBases = new AmpQuoteBases(quoteBases);
    }
    public boolean hasQuoteBases()
    {
        return (quoteBases != null);
    }

    /**
     * When explicit is true, the outer SEQUENCE tag and length are read here. When false, the
     * caller has already read them and passes the content length in vlen.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int vlen)
        throws Asn1Exception, IOException
    {
        Asn1BerDecodeContext context;

        if (explicit) {
            // matchTag returns the content length, which can be INDEFINITE_LENGTH; that case is
            // checked at the end of this method.
            vlen = matchTag(buffer, Asn1Tag.SEQUENCE);
        }

        init();
        // The context bounds reading to vlen content bytes, so the element checks below stop at
        // the end of this sequence rather than reading into whatever follows it.
        context = new Asn1BerDecodeContext(buffer, vlen);
        IntHolder lenHolder = new IntHolder();

        // Each matchElemTag call reads a tag and length only when the next element carries the
        // expected tag, putting the content length in lenHolder. On a mismatch the field stays
        // null and the same element is offered to the next check, so each tag is tried once, in
        // ascending order.
        if (context.matchElemTag((short)128, (short)0, 1, lenHolder, true)) 
        {
            firmStatus = new AmpSuspensionStatus();
            // Passes explicit false because the element's tag and length have already been read;
            // the wrapper reads only lenHolder.value content bytes.
            firmStatus.decode(buffer, false, lenHolder.value);
        }


        if (context.matchElemTag((short)128, (short)0, 2, lenHolder, true)) 
        {
            usersLoggedIn = new AmpInteger();
            usersLoggedIn.decode(buffer, false, lenHolder.value);
        }


        if (context.matchElemTag((short)128, (short)0, 3, lenHolder, true)) 
        {
            closeOutStatus = new AmpCloseOutStatus();
            closeOutStatus.decode(buffer, false, lenHolder.value);
        }


        if (context.matchElemTag((short)128, (short)0, 4, lenHolder, true)) 
        {
            creditEmbargoTime = new AmpShortInterval();
            creditEmbargoTime.decode(buffer, false, lenHolder.value);
        }


        if (context.matchElemTag((short)128, (short)0, 5, lenHolder, true)) 
        {
            internalMatchAllowed = new AmpBoolean();
            internalMatchAllowed.decode(buffer, false, lenHolder.value);
        }


        // creditUpdateNum is the only required element
        if (context.matchElemTag((short)128, (short)0, 6, lenHolder, true)) 
        {
            // Reached only when tag 6 is next after any optional tags 1 to 5. For example, input
            // holding only tag 7 fails here with Asn1MissingRequiredException.
            creditUpdateNum = new AmpInteger();
            creditUpdateNum.decode(buffer, false, lenHolder.value);
        }
        else throw new Asn1MissingRequiredException(buffer);


        if (context.matchElemTag((short)128, (short)0, 7, lenHolder, true)) 
        {
            viewCreditTrdOnbehalfOn = new AmpBoolean();
            viewCreditTrdOnbehalfOn.decode(buffer, false, lenHolder.value);
        }


        if (context.matchElemTag((short)128, (short)0, 8, lenHolder, true)) 
        {
            viewCreditTrdOn = new AmpBoolean();
            viewCreditTrdOn.decode(buffer, false, lenHolder.value);
        }


        if (context.matchElemTag((short)128, (short)0, 9, lenHolder, true)) 
        {
            clearingFirmName = new AmpFirmName();
            clearingFirmName.decode(buffer, false, lenHolder.value);
            // The length is checked only after the full decode, and the field is already assigned
            // when the exception is thrown. For example, a 256-byte name is rejected, while an
            // empty name of length 0 passes.
            if (clearingFirmName.getLength() < 0 || clearingFirmName.getLength() > 255) 
            {
                throw new Asn1ConsVioException("clearingFirmName.getLength()", clearingFirmName.getLength());
            }

        }


        if (context.matchElemTag((short)128, (short)0, 10, lenHolder, true)) 
        {
            quoteBases = new AmpQuoteBases();
            quoteBases.decode(buffer, false, lenHolder.value);
            // Same after-decode bound as the firm name, but with a limit of 20. A length of 21
            // throws Asn1ConsVioException.
            if (quoteBases.getLength() < 0 || quoteBases.getLength() > 20) 
            {
                throw new Asn1ConsVioException("quoteBases.getLength()", quoteBases.getLength());
            }

        }


        // If content remains and its tag is one of 1 to 10, an element was repeated or out of
        // order. For example, with tag 6 followed by tag 2: checks 1 to 5 skip, 6 matches, checks
        // 7 to 10 fail on tag 2, and the peek then finds tag 2 and throws Asn1SeqOrderException.
        // Leftover elements with any other tag are not rejected here.
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)128, (short)0, 1) || tag.equals((short)128, (short)0, 2) || tag.equals((short)128, (short)0, 3) || tag.equals((short)128, (short)0, 4) || tag.equals((short)128, (short)0, 5) || tag.equals((short)128, (short)0, 6) || tag.equals((short)128, (short)0, 7) || tag.equals((short)128, (short)0, 8) || tag.equals((short)128, (short)0, 9) || tag.equals((short)128, (short)0, 10)) {
                throw new Asn1SeqOrderException();
            }
        }

        // An indefinite-length sequence ends with end-of-contents octets, which must be read so
        // the buffer is positioned past this value for the caller.
        if (explicit && vlen == Asn1Type.INDEFINITE_LENGTH) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the number of bytes written. That count includes the SEQUENCE header only when
     * explicit is true, so an enclosing encoder can use it as this value's length.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        // Real encoded length
        int reallen = 0;

        // Total encoded length
        int totallen = 0;

        // Elements are written from highest tag to lowest because the buffer is filled back to
        // front. Reading it forward then gives tags 1 to 10 in the order decode expects.
        if (quoteBases != null) 
        {
            reallen = quoteBases.encode(buffer, false);
            // encodeTagAndLength is called after the content, placing the header in front of it,
            // and returns the header's byte count. totallen therefore gains header plus content
            // for each present element.
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 10, reallen);
        }

        if (clearingFirmName != null) 
        {
            reallen = clearingFirmName.encode(buffer, false);
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 9, reallen);
        }

        if (viewCreditTrdOn != null) 
        {
            reallen = viewCreditTrdOn.encode(buffer, false);
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 8, reallen);
        }

        if (viewCreditTrdOnbehalfOn != null) 
        {
            reallen = viewCreditTrdOnbehalfOn.encode(buffer, false);
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 7, reallen);
        }
            
        // Written unconditionally because this element is required; a null creditUpdateNum fails
        // here instead of producing an encoding that decode would reject.
        reallen = creditUpdateNum.encode(buffer, false);
        totallen += reallen + buffer.encodeTagAndLength(
            (short)128, (short)0, 6, reallen);

        if (internalMatchAllowed != null) 
        {
            reallen = internalMatchAllowed.encode(buffer, false);
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 5, reallen);
        }

        if (creditEmbargoTime != null) 
        {
            reallen = creditEmbargoTime.encode(buffer, false);
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 4, reallen);
        }

        if (closeOutStatus != null) 
        {
            reallen = closeOutStatus.encode(buffer, false);
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 3, reallen);
        }

        if (usersLoggedIn != null) 
        {
            reallen = usersLoggedIn.encode(buffer, false);
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 2, reallen);
        }

        if (firmStatus != null) 
        {
            reallen = firmStatus.encode(buffer, false);
            totallen += reallen + buffer.encodeTagAndLength(
                (short)128, (short)0, 1, reallen);
        }


        if (explicit) {
            // The SEQUENCE header is written last, in front of all the elements, with totallen as
            // its length. The header's own size is then added, so the return value covers the
            // whole encoding.
            totallen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totallen);
        }

        return totallen;
    }

    /**
     * Prints one line per present element, indented one level deeper than the enclosing braces.
     * For example, at level 0 it prints "varName {", then each present element at level 1, then
     * "}" at level 0.
     */
    public void print(PrintStream out, String varName, int level)
    {
        indent(out, level);
        out.println(varName + " {");

        // Absent elements are skipped entirely rather than printed as empty, so the output shows
        // exactly what encode would emit apart from element order.
        if (firmStatus != null) 
        {
            firmStatus.print(out, "firmStatus", level+1);
        }

        if (usersLoggedIn != null) 
        {
            usersLoggedIn.print(out, "usersLoggedIn", level+1);
        }

        if (closeOutStatus != null) 
        {
            closeOutStatus.print(out, "closeOutStatus", level+1);
        }

        if (creditEmbargoTime != null) 
        {
            creditEmbargoTime.print(out, "creditEmbargoTime", level+1);
        }

        if (internalMatchAllowed != null) 
        {
            internalMatchAllowed.print(out, "internalMatchAllowed", level+1);
        }

        // Unlike encode, print checks the required element for null, so printing an incomplete
        // value still works.
        if (creditUpdateNum != null) 
        {
            creditUpdateNum.print(out, "creditUpdateNum", level+1);
        }

        if (viewCreditTrdOnbehalfOn != null) 
        {
            viewCreditTrdOnbehalfOn.print(out, "viewCreditTrdOnbehalfOn", level+1);
        }

        if (viewCreditTrdOn != null) 
        {
            viewCreditTrdOn.print(out, "viewCreditTrdOn", level+1);
        }

        if (clearingFirmName != null) 
        {
            clearingFirmName.print(out, "clearingFirmName", level+1);
        }

        if (quoteBases != null) 
        {
            quoteBases.print(out, "quoteBases", level+1);
        }


        // The closing brace uses the caller's level, matching the opening line so nested
        // structures line up.
        indent(out, level);
        out.println("}");
    }

}
