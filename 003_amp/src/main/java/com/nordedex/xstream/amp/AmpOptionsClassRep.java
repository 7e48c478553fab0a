/*
 * Models one option strike as a BER SEQUENCE. It holds a required strike identifier followed by up
 * to four optional parts: call static, call dynamic, put dynamic and put static, under context
 * tags [1] to [4]. Decode clears every field with init, reads the parts in that fixed order and
 * then rejects any leftover element that reuses one of these tags. Encode writes the parts in
 * reverse, because each tag and length is placed in front of content already written. The has
 * methods report which optional parts are present.
 */
package com.nordedex.xstream.amp;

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

public class AmpOptionsClassRep extends Asn1Type {
    /**
     * The only required element; encode calls its encode with no null check, so it has to be set
     * before encoding.
     */
    protected AmpOptionsStrikeId optionsStrikeId;
    protected AmpOptionsClassRepStatic callStatics;
    protected AmpSecBoardRepDynamic_v4 callDynamics;
    protected AmpSecBoardRepDynamic_v4 putDynamics;
    protected AmpOptionsClassRepStatic putStatics;

    public AmpOptionsClassRep() {
    }

    public AmpOptionsClassRep(AmpOptionsStrikeId strikeId,
                              AmpOptionsClassRepStatic callStaticData, AmpSecBoardRepDynamic_v4 callDynamicData,
                              AmpSecBoardRepDynamic_v4 putDynamicData, AmpOptionsClassRepStatic putStaticData) {
        optionsStrikeId = strikeId;
        callStatics = callStaticData;
        callDynamics = callDynamicData;
        putDynamics = putDynamicData;
        putStatics = putStaticData;
    }

    /**
     * Leaves all four optional parts null, so encode emits only the strike identifier and the has
     * methods all return false.
     */
    public AmpOptionsClassRep(AmpOptionsStrikeId strikeId) {
        optionsStrikeId = strikeId;
    }

    /**
     * Decode calls this first, so an optional part absent from the new input does not keep a value
     * from an earlier decode into the same object.
     */
    public void init() {
        optionsStrikeId = null;
        callStatics = null;
        callDynamics = null;
        putDynamics = null;
        putStatics = null;
    }

    public AmpOptionsStrikeId getOptionsStrikeId() {
        return optionsStrikeId;
    }

    public void setOptionsStrikeId(AmpOptionsStrikeId strikeId) {
        optionsStrikeId = strikeId;
    }

    public AmpOptionsClassRepStatic getCallStatics() {
        return callStatics;
    }

    public void setCallStatics(AmpOptionsClassRepStatic staticData) {
        callStatics = staticData;
    }

    public boolean hasCallStatics() {
        return callStatics != null;
    }

    public AmpSecBoardRepDynamic_v4 getCallDynamics() {
        return callDynamics;
    }

    public void setCallDynamics(AmpSecBoardRepDynamic_v4 dynamicData) {
        callDynamics = dynamicData;
    }

    public boolean hasCallDynamics() {
        return callDynamics != null;
    }

    public AmpSecBoardRepDynamic_v4 getPutDynamics() {
        return putDynamics;
    }

    public void setPutDynamics(AmpSecBoardRepDynamic_v4 dynamicData) {
        putDynamics = dynamicData;
    }

    public boolean hasPutDynamics() {
        return putDynamics != null;
    }

    public AmpOptionsClassRepStatic getPutStatics() {
        return putStatics;
    }

    public void setPutStatics(AmpOptionsClassRepStatic staticData) {
        putStatics = staticData;
    }

    public boolean hasPutStatics() {
        return putStatics != null;
    }

    public void decode(Asn1BerDecodeBuffer berdecodebuffer, boolean explicit,
                       int i) throws Asn1Exception, IOException {
        // With explicit true the outer SEQUENCE header is read here and its length replaces i;
        // with false the caller has already read the tag and i is the content length.
        if (explicit) {
            int j = matchTag(berdecodebuffer, Asn1Tag.SEQUENCE);
            i = j;
        }
        init();
        // The context limits reading to this sequence's content, either i bytes or up to the
        // end-of-contents mark, and expired reports when that content is used up.
        Asn1BerDecodeContext berdecodecontext = new Asn1BerDecodeContext(
                berdecodebuffer, i);
        IntHolder intholder = new IntHolder();
        // Universal class, constructed form, tag 16 is SEQUENCE; the else branch makes the
        // identifier mandatory, so any other first element throws Asn1MissingRequiredException.
        if (berdecodecontext.matchElemTag((short) 0, (short) 32, 16,
                intholder, false)) {
            optionsStrikeId = new AmpOptionsStrikeId();
            // Decoded with explicit true, so AmpOptionsStrikeId reads its own SEQUENCE header
            // inside this one.
            optionsStrikeId.decode(berdecodebuffer, true, intholder.value);
        } else {
            throw new Asn1MissingRequiredException(berdecodebuffer);
        }

        // Each optional part carries a context tag [n] and is decoded implicitly (explicit false), so
        // no SEQUENCE header of its own is read. A length of -9999 marks BER indefinite form,
        // whose end-of-contents tag must be consumed here.
        if (berdecodecontext.matchElemTag((short) 128, (short) 32, 1,
                intholder, true)) {
            callStatics = new AmpOptionsClassRepStatic();
            callStatics.decode(berdecodebuffer, false, intholder.value);
            if (intholder.value == -9999)
                matchTag(berdecodebuffer, Asn1Tag.EOC);
        }
        if (berdecodecontext.matchElemTag((short) 128, (short) 32, 2,
                intholder, true)) {
            callDynamics = new AmpSecBoardRepDynamic_v4();
            callDynamics.decode(berdecodebuffer, false, intholder.value);
            if (intholder.value == -9999)
                matchTag(berdecodebuffer, Asn1Tag.EOC);
        }
        if (berdecodecontext.matchElemTag((short) 128, (short) 32, 3,
                intholder, true)) {
            putDynamics = new AmpSecBoardRepDynamic_v4();
            putDynamics.decode(berdecodebuffer, false, intholder.value);
            if (intholder.value == -9999)
                matchTag(berdecodebuffer, Asn1Tag.EOC);
        }
        if (berdecodecontext.matchElemTag((short) 128, (short) 32, 4,
                intholder, true)) {
            putStatics = new AmpOptionsClassRepStatic();
            putStatics.decode(berdecodebuffer, false, intholder.value);
            if (intholder.value == -9999)
                matchTag(berdecodebuffer, Asn1Tag.EOC);
        }
        // After all four optional tags have been tried, a remaining element with one of this
        // sequence's five tags must be out of order, such as [1] after [3], and raises
        // Asn1SeqOrderException. An unrelated tag is not rejected here.
        if (!berdecodecontext.expired()) {
            Asn1Tag asn1tag = berdecodebuffer.peekTag();
            if (asn1tag.equals((short) 0, (short) 32, 16)
                    || asn1tag.equals((short) 128, (short) 32, 1)
                    || asn1tag.equals((short) 128, (short) 32, 2)
                    || asn1tag.equals((short) 128, (short) 32, 3)
                    || asn1tag.equals((short) 128, (short) 32, 4))
                throw new Asn1SeqOrderException();
        }
        // For an explicit header with indefinite length (-9999), the closing end-of-contents
        // octets are consumed so the buffer ends up past this SEQUENCE.
        if (explicit && i == -9999)
            matchTag(berdecodebuffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer berencodebuffer, boolean explicit)
            throws Asn1Exception {
        // j totals every byte written and is returned, so an enclosing element can use it as this
        // element's length.
        int j = 0;
        // Parts go from [4] down to the strike identifier, because each tag and length is written
        // after its content; the finished bytes therefore read in the order decode expects.
        if (putStatics != null) {
            int k = putStatics.encode(berencodebuffer, false);
            // k is the content size alone, and the context tag [4] with length k is added around
            // it. For 10 content bytes, a one-byte tag and a one-byte length give j += 12.
            j += k
                    + berencodebuffer.encodeTagAndLength((short) 128,
                    (short) 32, 4, k);
        }
        if (putDynamics != null) {
            int j1 = putDynamics.encode(berencodebuffer, false);
            j += j1
                    + berencodebuffer.encodeTagAndLength((short) 128,
                    (short) 32, 3, j1);
        }
        if (callDynamics != null) {
            int k1 = callDynamics.encode(berencodebuffer, false);
            j += k1
                    + berencodebuffer.encodeTagAndLength((short) 128,
                    (short) 32, 2, k1);
        }
        if (callStatics != null) {
            int l1 = callStatics.encode(berencodebuffer, false);
            j += l1
                    + berencodebuffer.encodeTagAndLength((short) 128,
                    (short) 32, 1, l1);
        }
        // Encoded with explicit true, so the identifier carries its own SEQUENCE header, matching
        // how decode reads it.
        int i1 = optionsStrikeId.encode(berencodebuffer, true);
        j += i1;
        // With explicit false the caller supplies the tag, for example an enclosing context tag,
        // and only the content length is returned.
        if (explicit)
            j += berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, j);
        return j;
    }

    /**
     * Prints a nested block with each child one indent level deeper and null parts skipped, so a
     * partly filled object prints without error.
     */
    public void print(PrintStream printstream, String s, int i) {
        indent(printstream, i);
        printstream.println(s + " {");
        if (optionsStrikeId != null)
            optionsStrikeId.print(printstream, "optionsStrikeId", i + 1);
        if (callStatics != null)
            callStatics.print(printstream, "callStatics", i + 1);
        if (callDynamics != null)
            callDynamics.print(printstream, "callDynamics", i + 1);
        if (putDynamics != null)
            putDynamics.print(printstream, "putDynamics", i + 1);
        if (putStatics != null)
            putStatics.print(printstream, "putStatics", i + 1);
        indent(printstream, i);
        printstream.println("}");
    }
}
