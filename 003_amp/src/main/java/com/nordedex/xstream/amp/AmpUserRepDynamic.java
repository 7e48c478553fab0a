/*
 * Holds the optional, changeable attributes of one user representation and converts them to and
 * from BER as a SEQUENCE whose eight fields carry context-specific tags [1] to [8]. A null field
 * means absent: the has methods test for null, and each setter either stores a ready wrapper or
 * builds one from a raw byte array, int or boolean. decode first clears every field through init,
 * then reads the tags in ascending order and checks the four sized fields against their limits.
 * encode writes the fields from tag 8 down to 1, each content before its tag and length, and print
 * walks them in tag order.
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

/**
 * <P>
 * Dynamic portion of the data describing a single User Representation.
 * All fields are optional.
 */
public class AmpUserRepDynamic extends Asn1Type {

    /**
     * Context tag [1]; a decoded length above 12 is rejected.
     */
    protected AmpTERoleId defaultRole;

    protected AmpSuspensionStatus status;

    /**
     * Context tag [3]; ipClient below is tag [4] with the same type and the same decode limit of
     * 16.
     */
    protected AmpIpAddress ipGateway;

    protected AmpIpAddress ipClient;

    /**
     * approveOrders is tag [5] and onBehalfOf tag [7]; like status [2] and state [6], neither gets
     * a length check in this class.
     */
    protected AmpBoolean approveOrders;

    protected AmpUserLogonStatus state;

    protected AmpBoolean onBehalfOf;

    /**
     * Context tag [8], limited to 50 on decode.
     */
    protected AmpVersion ampVersion;


    public AmpUserRepDynamic() {
    }


    /**
     * Stores each reference as given, so any argument may be null to leave that field out of
     * encode and print.
     */
    public AmpUserRepDynamic( AmpTERoleId defaultRole,
                              AmpSuspensionStatus status,
                              AmpIpAddress ipGateway,
                              AmpIpAddress ipClient,
                              AmpBoolean approveOrders,
                              AmpUserLogonStatus state,
                              AmpBoolean onBehalfOf,
                              AmpVersion ampVersion)
    {
        this.defaultRole = defaultRole;

        this.status = status;

        this.ipGateway = ipGateway;

        this.ipClient = ipClient;

        this.approveOrders = approveOrders;

        this.state = state;

        this.onBehalfOf = onBehalfOf;

        this.ampVersion = ampVersion;
    }


    /**
     * Wraps every raw argument, so all eight fields are present afterwards; the int and boolean
     * ones cannot be passed as absent.
     */
    public AmpUserRepDynamic( byte[] defaultRole,
                              int status,
                              byte[] ipGateway,
                              byte[] ipClient,
                              boolean approveOrders,
                              int state,
                              boolean onBehalfOf,
                              byte[] ampVersion)
    {
        this.defaultRole = new AmpTERoleId( defaultRole); 

        this.status = new AmpSuspensionStatus( status); 

        this.ipGateway = new AmpIpAddress( ipGateway); 

        this.ipClient = new AmpIpAddress( ipClient); 

        this.approveOrders = new AmpBoolean( approveOrders); 

        this.state = new AmpUserLogonStatus( state); 

        this.onBehalfOf = new AmpBoolean( onBehalfOf); 

        this.ampVersion = new AmpVersion( ampVersion); 
    }


    /**
     * Marks every field absent. decode calls it before reading, so a field missing from the input
     * does not keep a value from an earlier decode of the same object.
     */
    public void init() {
        defaultRole = null;

        status = null;

        ipGateway = null;

        ipClient = null;

        approveOrders = null;

        state = null;

        onBehalfOf = null;

        ampVersion = null;
    }


    public AmpTERoleId getDefaultRole() { 
      return defaultRole;
    }

    public void setDefaultRole(AmpTERoleId value) {
        defaultRole = value;
    }

    /**
     * Assigns a newly built wrapper instead of changing the held one, so a wrapper fetched earlier
     * with getDefaultRole is not altered by this call.
     */
    public void setDefaultRole( byte[] value) {
        defaultRole = new AmpTERoleId( value); 
    }

    /**
     * True while the field holds a wrapper; the same null test decides whether encode and print
     * include the field.
     */
    public boolean hasDefaultRole() {
      return defaultRole != null;
    }

    public AmpSuspensionStatus getStatus() { 
      return status;
    }

    public void setStatus(AmpSuspensionStatus value) {
        status = value;
    }

    public void setStatus( int value) {
        status = new AmpSuspensionStatus( value); 
    }

    public boolean hasStatus() {
      return status != null;
    }

    public AmpIpAddress getIpGateway() { 
      return ipGateway;
    }

    public void setIpGateway(AmpIpAddress value) {
        ipGateway = value;
    }

    public void setIpGateway( byte[] value) {
        ipGateway = new AmpIpAddress( value); 
    }

    public boolean hasIpGateway() {
      return ipGateway != null;
    }

    public AmpIpAddress getIpClient() { 
      return ipClient;
    }

    public void setIpClient(AmpIpAddress value) {
        ipClient = value;
    }

    public void setIpClient( byte[] value) {
        ipClient = new AmpIpAddress( value); 
    }

    public boolean hasIpClient() {
      return ipClient != null;
    }

    public AmpBoolean getApproveOrders() { 
      return approveOrders;
    }

    public void setApproveOrders(AmpBoolean value) {
        approveOrders = value;
    }

    public void setApproveOrders( boolean value) {
        approveOrders = new AmpBoolean( value); 
    }

    public boolean hasApproveOrders() {
      return approveOrders != null;
    }

    public AmpUserLogonStatus getState() { 
      return state;
    }

    public void setState(AmpUserLogonStatus value) {
        state = value;
    }

    public void setState( int value) {
        state = new AmpUserLogonStatus( value); 
    }

    public boolean hasState() {
      return state != null;
    }

    public AmpBoolean getOnBehalfOf() { 
      return onBehalfOf;
    }

    public void setOnBehalfOf(AmpBoolean value) {
        onBehalfOf = value;
    }

    public void setOnBehalfOf( boolean value) {
        onBehalfOf = new AmpBoolean( value); 
    }

    public boolean hasOnBehalfOf() {
      return onBehalfOf != null;
    }

    public AmpVersion getAmpVersion() { 
      return ampVersion;
    }

    public void setAmpVersion(AmpVersion value) {
        ampVersion = value;
    }

    public void setAmpVersion( byte[] value) {
        ampVersion = new AmpVersion( value); 
    }

    public boolean hasAmpVersion() {
      return ampVersion != null;
    }


    /**
     * With explicit true the universal SEQUENCE tag is matched here and its length bounds the
     * content; with false the caller has already read the tag and passes the content length in
     * len.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len) throws Asn1Exception, IOException {
        int content_len;
        content_len = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : len;

        init();
        // The context is bounded by content_len; expired later tells whether the sequence still
        // has bytes left.
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buf, content_len);
        IntHolder lenHolder = new IntHolder();
        // Each optional field is tried once, in tag order: on a match lenHolder receives its
        // length and the field decodes its content with explicit false, because the context tag
        // stands in for its own.
        if (ctx.matchElemTag((short)0x80, (short)0, 1, lenHolder, true)) {
            defaultRole = new AmpTERoleId();
            defaultRole.decode(buf, false, lenHolder.value);
            // A decoded length outside 0 to 12 raises Asn1ConsVioException naming the field and
            // the length; a length of 13 fails here even though the bytes decoded.
            if( defaultRole.getLength() < 0 || defaultRole.getLength() > 12) {
                throw new Asn1ConsVioException( "defaultRole.getLength()", defaultRole.getLength());
            }
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 2, lenHolder, true)) {
            status = new AmpSuspensionStatus();
            status.decode(buf, false, lenHolder.value);
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 3, lenHolder, true)) {
            ipGateway = new AmpIpAddress();
            ipGateway.decode(buf, false, lenHolder.value);
            if( ipGateway.getLength() < 0 || ipGateway.getLength() > 16) {
                throw new Asn1ConsVioException( "ipGateway.getLength()", ipGateway.getLength());
            }
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 4, lenHolder, true)) {
            ipClient = new AmpIpAddress();
            ipClient.decode(buf, false, lenHolder.value);
            if( ipClient.getLength() < 0 || ipClient.getLength() > 16) {
                throw new Asn1ConsVioException( "ipClient.getLength()", ipClient.getLength());
            }
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 5, lenHolder, true)) {
            approveOrders = new AmpBoolean();
            approveOrders.decode(buf, false, lenHolder.value);
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 6, lenHolder, true)) {
            state = new AmpUserLogonStatus();
            state.decode(buf, false, lenHolder.value);
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 7, lenHolder, true)) {
            onBehalfOf = new AmpBoolean();
            onBehalfOf.decode(buf, false, lenHolder.value);
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 8, lenHolder, true)) {
            ampVersion = new AmpVersion();
            ampVersion.decode(buf, false, lenHolder.value);
            if( ampVersion.getLength() < 0 || ampVersion.getLength() > 50) {
                throw new Asn1ConsVioException( "ampVersion.getLength()", ampVersion.getLength());
            }
        }

       // Bytes left after tag [8] whose next tag is one of [1] to [8] mean a field came out of
       // order or twice. Example: input [2] then [1] skips [1], matches [2], skips [3] to [8]
       // because [1] is next, and lands here, raising Asn1SeqOrderException. Any other leftover
       // tag passes this check.
       if (!ctx.expired()) {
            Asn1Tag tag = buf.peekTag();
            if (tag.equals((short)0x80, (short)0, 1) ||
                tag.equals((short)0x80, (short)0, 2) ||
                tag.equals((short)0x80, (short)0, 3) ||
                tag.equals((short)0x80, (short)0, 4) ||
                tag.equals((short)0x80, (short)0, 5) ||
                tag.equals((short)0x80, (short)0, 6) ||
                tag.equals((short)0x80, (short)0, 7) ||
                tag.equals((short)0x80, (short)0, 8) ) {
                throw new Asn1SeqOrderException();
            }
        }
        // -9999 marks indefinite length; consume the end-of-contents tag
        if (explicit && content_len == -9999) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }


    /**
     * Returns the number of bytes written: each present field adds its content length plus its tag
     * and length header.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        int stag;
        int length = 0;
        if (ampVersion != null) {
            // stag keeps the content length so the header written next can state it; writing
            // fields from [8] down, content before header, yields ascending order only because the
            // buffer is filled from its end.
            length += stag = ampVersion.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 8, stag);
        }


        if (onBehalfOf != null) {
            length += stag = onBehalfOf.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 7, stag);
        }


        if (state != null) {
            length += stag = state.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 6, stag);
        }


        if (approveOrders != null) {
            length += stag = approveOrders.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 5, stag);
        }


        if (ipClient != null) {
            length += stag = ipClient.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 4, stag);
        }


        if (ipGateway != null) {
            length += stag = ipGateway.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 3, stag);
        }


        if (status != null) {
            length += stag = status.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 2, stag);
        }


        if (defaultRole != null) {
            length += stag = defaultRole.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 1, stag);
        }

        // The SEQUENCE header wraps all field bytes and is added only when explicit. Example: with
        // only approveOrders set and 1 content byte, the field adds 1 plus a 2-byte [5] header for
        // 3, and the SEQUENCE tag and 1-byte length make 5.
        if (explicit) {
            length += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }
        return length;
    }


    /**
     * Prints fieldName and a brace at indent, each present field one level deeper in tag order,
     * then a closing brace; absent fields print nothing.
     */
    public void print(PrintStream outputStream, String fieldName, int indent) {
        indent(outputStream, indent); outputStream.println(fieldName + " {");
        if (defaultRole != null) defaultRole.print(outputStream, "defaultRole", indent + 1);
        if (status != null) status.print(outputStream, "status", indent + 1);
        if (ipGateway != null) ipGateway.print(outputStream, "ipGateway", indent + 1);
        if (ipClient != null) ipClient.print(outputStream, "ipClient", indent + 1);
        if (approveOrders != null) approveOrders.print(outputStream, "approveOrders", indent + 1);
        if (state != null) state.print(outputStream, "state", indent + 1);
        if (onBehalfOf != null) onBehalfOf.print(outputStream, "onBehalfOf", indent + 1);
        if (ampVersion != null) ampVersion.print(outputStream, "ampVersion", indent + 1);
        indent(outputStream, indent); outputStream.println("}");
    }

}
