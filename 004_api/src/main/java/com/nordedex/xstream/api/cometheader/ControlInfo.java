/*
 * Decodes and encodes a BER SEQUENCE of a required command, matched by universal tag 2 (INTEGER),
 * followed by up to three optional context objects, each inside an explicit context-specific
 * constructed tag [1], [2] or [3]. decode fills the public fields in that order and rejects a
 * missing command or an out-of-order tag. encode writes the fields last to first and returns the
 * byte count. The nested types do their own BER work; this class only adds and checks the wrapper
 * tags around them.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ControlInfo extends Asn1Type {


    /**
     * Required; encode uses it without a null check, so it must be set.
     */
    public ControlCommand command;
    public IntControlContext int_context; // [1] OPTIONAL
    public StrControlContext str_context; // [2] OPTIONAL
    public ListControlContext context; // [3] OPTIONAL

    /**
    * Constructor.  Sets all fields to <b>null</b>.
    */
    public ControlInfo() {
    }

    /**
    * Constructor.  Sets all fields to the given values.
    */
    public ControlInfo(ControlCommand command, IntControlContext int_context,
                       StrControlContext str_context, ListControlContext context) {
        this.command = command;
        this.int_context = int_context;
        this.str_context = str_context;
        this.context = context;
    }

    /**
    * Constructor that sets required fields only.
    */
    public ControlInfo(ControlCommand command) {
        this.command = command;
    }

    /**
    * Constructor.  Sets all fields to the given values.
    */
    public ControlInfo(long command, IntControlContext int_context,
                       StrControlContext str_context, ListControlContext context) {
        // The long is wrapped in a new ControlCommand; the context arguments are stored as given,
        // and a null one leaves that part absent.
        this.command = new ControlCommand(command);
        this.int_context = int_context;
        this.str_context = str_context;
        this.context = context;
    }

    /**
    * Constructor that sets required fields only.
    */
    public ControlInfo(long command) {
        this.command = new ControlCommand(command);
    }

    public void init() {
        command = null;
        int_context = null;
        str_context = null;
        context = null;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {
        int len;
        IntHolder implTag = new IntHolder();

        if (explicit) {
            len = matchTag(buffer, Asn1Tag.SEQUENCE);
        } else {
            len = implicitLen;
        }
        // Resets all four fields so a reused object drops optional parts that the new input omits.
        init();
        // This local has the same name as the context field, which is why the [3] branch below
        // reaches the field through this.context.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);

        // The command must come first; if the first element is not tagged INTEGER, decoding stops
        // with Asn1MissingRequiredException.
        if (context.matchElemTag((short)0, (short)0,
                                 2, implTag, false)) {
            command = new ControlCommand();
            command.decode(buffer, true, implTag.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        if (context.matchElemTag((short)128, (short)0x20,
                                 1, implTag, true)) {
            int_context = new IntControlContext();
            int_context.decode(buffer, true, implTag.value);
            // After a [1] wrapper of indefinite length, its end-of-contents marker has to be read
            // before [2] can be matched.
            if (implTag.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }

        }

        if (context.matchElemTag((short)128, (short)0x20,
                                 2, implTag, true)) {
            str_context = new StrControlContext();
            str_context.decode(buffer, true, implTag.value);
            if (implTag.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }

        }

        if (context.matchElemTag((short)128, (short)0x20,
                                 3, implTag, true)) {
            this.context = new ListControlContext();
            this.context.decode(buffer, true, implTag.value);
            if (implTag.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }

        }

        // A [1] that follows [2], for example, fails every earlier match and is caught here as
        // Asn1SeqOrderException; tags outside this sequence pass this check.
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 2) ||
                tag.equals((short)128, (short)0x20, 1) ||
                tag.equals((short)128, (short)0x20, 2) ||
                tag.equals((short)128, (short)0x20, 3)) {
                throw new Asn1SeqOrderException();
            }
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && len == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {
        int dataLen, implLen1;

        int size = 0;

        // Encoded in reverse order ([3], [2], [1], command) since each wrapper's tag and length
        // are written after its content; a 10-byte encoded context gets tag A3 and length 0A,
        // adding 2 bytes.
        if (this.context != null) {
            implLen1 = this.context.encode(buffer, true);

            implLen1 += buffer.encodeTagAndLength((short)128, (short)32, 3, implLen1);
            size += implLen1;
        }

        if (str_context != null) {
            implLen1 = str_context.encode(buffer, true);

            implLen1 += buffer.encodeTagAndLength((short)128, (short)32, 2, implLen1);
            size += implLen1;
        }

        if (int_context != null) {
            implLen1 = int_context.encode(buffer, true);

            implLen1 += buffer.encodeTagAndLength((short)128, (short)32, 1, implLen1);
            size += implLen1;
        }

        dataLen = command.encode(buffer, true);
        size += dataLen;

        // The returned size counts the outer SEQUENCE header only when explicit is true.
        if (explicit) {
            size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }
        return size;


    }

    public void print(PrintStream out, String varName, int level) {

        indent(out, level);
        out.println(varName + " {");

        if (command != null) {
            command.print(out, "command", level+1);
        }

        if (int_context != null) {
            int_context.print(out, "int_context", level+1);
        }

        if (str_context != null) {
            str_context.print(out, "str_context", level+1);
        }

        if (context != null) {
            context.print(out, "context", level+1);
        }

        indent(out, level);
        out.println("}");
    }

}
