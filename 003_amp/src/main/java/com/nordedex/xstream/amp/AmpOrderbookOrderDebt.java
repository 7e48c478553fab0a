/*
 * Wraps a single optional yield element as a BER SEQUENCE, so an empty SEQUENCE and one holding a
 * yield both decode without error. decode clears the field and reads the yield if its universal
 * SEQUENCE tag comes first. encode writes the yield with its own tag inside an optional outer
 * SEQUENCE header, and print dumps it as indented text.
 */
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

public class AmpOrderbookOrderDebt extends Asn1Type {
    protected AmpYield yield;
    public AmpOrderbookOrderDebt(AmpYield yield) {

        this.yield = yield;
    }

    public AmpOrderbookOrderDebt() {
    }

    public void init() {

        this.yield = null;
    }

    public AmpYield getYield() {

        return this.yield;
    }

    public void setYield(AmpYield value) {

        this.yield = value;
    }

    public boolean hasYield() {

        return this.yield != null;
    }

    /**
     * In explicit mode the method reads its own SEQUENCE tag and length; otherwise it takes the
     * caller's implicitLength.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {

        int length;

        if(explicit) {

            implicitLength = this.matchTag(buffer, Asn1Tag.SEQUENCE);
            length = implicitLength;
        } else {

            length = implicitLength;
        }

        this.init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        IntHolder elemLength = new IntHolder();

        if(context.matchElemTag((short) 0, (short) 32, 16, elemLength, false)) {

            this.yield = new AmpYield();
            this.yield.decode(buffer, true, elemLength.value);
        }

        // A second SEQUENCE tag left after the yield raises Asn1SeqOrderException, so a repeated
        // yield is rejected rather than ignored.
        if(!context.expired()) {

            Asn1Tag tag = buffer.peekTag();

            if(tag.equals((short) 0, (short) 32, 16)) {

                throw new Asn1SeqOrderException();
            }
        }

        // -9999 marks an indefinite length that ends with an EOC tag
        if(explicit) {

            if(length == -9999) {

                this.matchTag(buffer, Asn1Tag.EOC);
            }
        }
    }

    /**
     * With no yield and explicit true, the result is just the SEQUENCE header over 0 bytes of
     * content. With explicit false it returns 0 and writes nothing.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {

        int totalLength = 0;

        if(this.yield != null) {

            totalLength += this.yield.encode(buffer, true);
        }

        if(explicit) {

            totalLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
        }

        return totalLength;
    }

    public void print(PrintStream stream, String name, int level) {

        indent(stream, level);
        stream.println(name + " {");

        if(this.yield != null) {

            this.yield.print(stream, "yield", level + 1);
        }

        indent(stream, level);
        stream.println("}");
    }
}
