/*
 * Holds up to fifty optional AmpTrancheDetail values and converts them to and from BER as a
 * SEQUENCE. Each component carries a context-specific constructed tag from 1 to 50, one per field.
 * Callers fill the fields through the constructor or the setters and then call encode, which
 * writes every non-null field into an encode buffer. decode does the reverse: it clears every
 * field first, then reads components in ascending tag order and rejects a leftover tag in the 1 to
 * 50 range once all fifty checks have run. A null field is an absent component, so encode and
 * print skip it and its has method returns false.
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

/**
 * Each field's position is fixed by its tag number, not by any list order: the field numbered n is
 * paired with context tag n in decode, encode and print. Instances are mutable and keep the
 * AmpTrancheDetail references handed to them. A change made later through one of those objects
 * therefore shows up in the next encode or print of this group.
 */
public class AmpTrancheDetailGrp extends Asn1Type {

	/**
	 * First of fifty slots; null means the component is absent on the wire. Every slot from here
	 * to tranche50 follows the same rule, and the number in a slot's name is the context tag it is
	 * written with.
	 */
	protected AmpTrancheDetail tranche01;

	protected AmpTrancheDetail tranche02;

	protected AmpTrancheDetail tranche03;

	protected AmpTrancheDetail tranche04;

	protected AmpTrancheDetail tranche05;

	protected AmpTrancheDetail tranche06;

	protected AmpTrancheDetail tranche07;

	protected AmpTrancheDetail tranche08;

	protected AmpTrancheDetail tranche09;

	protected AmpTrancheDetail tranche10;

	protected AmpTrancheDetail tranche11;

	protected AmpTrancheDetail tranche12;

	protected AmpTrancheDetail tranche13;

	protected AmpTrancheDetail tranche14;

	protected AmpTrancheDetail tranche15;

	protected AmpTrancheDetail tranche16;

	protected AmpTrancheDetail tranche17;

	protected AmpTrancheDetail tranche18;

	protected AmpTrancheDetail tranche19;

	protected AmpTrancheDetail tranche20;

	protected AmpTrancheDetail tranche21;

	protected AmpTrancheDetail tranche22;

	protected AmpTrancheDetail tranche23;

	protected AmpTrancheDetail tranche24;

	protected AmpTrancheDetail tranche25;

	protected AmpTrancheDetail tranche26;

	protected AmpTrancheDetail tranche27;

	protected AmpTrancheDetail tranche28;

	protected AmpTrancheDetail tranche29;

	protected AmpTrancheDetail tranche30;

	protected AmpTrancheDetail tranche31;

	protected AmpTrancheDetail tranche32;

	protected AmpTrancheDetail tranche33;

	protected AmpTrancheDetail tranche34;

	protected AmpTrancheDetail tranche35;

	protected AmpTrancheDetail tranche36;

	protected AmpTrancheDetail tranche37;

	protected AmpTrancheDetail tranche38;

	protected AmpTrancheDetail tranche39;

	protected AmpTrancheDetail tranche40;

	protected AmpTrancheDetail tranche41;

	protected AmpTrancheDetail tranche42;

	protected AmpTrancheDetail tranche43;

	protected AmpTrancheDetail tranche44;

	protected AmpTrancheDetail tranche45;

	protected AmpTrancheDetail tranche46;

	protected AmpTrancheDetail tranche47;

	protected AmpTrancheDetail tranche48;

	protected AmpTrancheDetail tranche49;

	/**
	 * Last slot, tag 50. Under BER, tag numbers above 30 need a multi-octet identifier. Slots 31
	 * to 50 therefore spend one more header byte than slots 1 to 30 holding the same content.
	 */
	protected AmpTrancheDetail tranche50;

	/**
	 * Leaves every slot null, which encodes to an empty sequence. With explicit true, encode then
	 * writes only the SEQUENCE tag and a zero length. With explicit false, it writes nothing and
	 * returns 0.
	 */
	public AmpTrancheDetailGrp() {
	}

	/**
	 * Takes one argument per slot in tag order, so argument n lands in slot n. Pass null for any
	 * component that should be absent. The arguments are stored as given, with no check on any of
	 * them.
	 */
	public AmpTrancheDetailGrp(AmpTrancheDetail tranche01,
			AmpTrancheDetail tranche02, AmpTrancheDetail tranche03,
			AmpTrancheDetail tranche04, AmpTrancheDetail tranche05,
			AmpTrancheDetail tranche06, AmpTrancheDetail tranche07,
			AmpTrancheDetail tranche08, AmpTrancheDetail tranche09,
			AmpTrancheDetail tranche10, AmpTrancheDetail tranche11,
			AmpTrancheDetail tranche12, AmpTrancheDetail tranche13,
			AmpTrancheDetail tranche14, AmpTrancheDetail tranche15,
			AmpTrancheDetail tranche16, AmpTrancheDetail tranche17,
			AmpTrancheDetail tranche18, AmpTrancheDetail tranche19,
			AmpTrancheDetail tranche20, AmpTrancheDetail tranche21,
			AmpTrancheDetail tranche22, AmpTrancheDetail tranche23,
			AmpTrancheDetail tranche24, AmpTrancheDetail tranche25,
			AmpTrancheDetail tranche26, AmpTrancheDetail tranche27,
			AmpTrancheDetail tranche28, AmpTrancheDetail tranche29,
			AmpTrancheDetail tranche30, AmpTrancheDetail tranche31,
			AmpTrancheDetail tranche32, AmpTrancheDetail tranche33,
			AmpTrancheDetail tranche34, AmpTrancheDetail tranche35,
			AmpTrancheDetail tranche36, AmpTrancheDetail tranche37,
			AmpTrancheDetail tranche38, AmpTrancheDetail tranche39,
			AmpTrancheDetail tranche40, AmpTrancheDetail tranche41,
			AmpTrancheDetail tranche42, AmpTrancheDetail tranche43,
			AmpTrancheDetail tranche44, AmpTrancheDetail tranche45,
			AmpTrancheDetail tranche46, AmpTrancheDetail tranche47,
			AmpTrancheDetail tranche48, AmpTrancheDetail tranche49,
			AmpTrancheDetail tranche50) {
		this.tranche01 = tranche01;
		this.tranche02 = tranche02;
		this.tranche03 = tranche03;
		this.tranche04 = tranche04;
		this.tranche05 = tranche05;
		this.tranche06 = tranche06;
		this.tranche07 = tranche07;
		this.tranche08 = tranche08;
		this.tranche09 = tranche09;
		this.tranche10 = tranche10;
		this.tranche11 = tranche11;
		this.tranche12 = tranche12;
		this.tranche13 = tranche13;
		this.tranche14 = tranche14;
		this.tranche15 = tranche15;
		this.tranche16 = tranche16;
		this.tranche17 = tranche17;
		this.tranche18 = tranche18;
		this.tranche19 = tranche19;
		this.tranche20 = tranche20;
		this.tranche21 = tranche21;
		this.tranche22 = tranche22;
		this.tranche23 = tranche23;
		this.tranche24 = tranche24;
		this.tranche25 = tranche25;
		this.tranche26 = tranche26;
		this.tranche27 = tranche27;
		this.tranche28 = tranche28;
		this.tranche29 = tranche29;
		this.tranche30 = tranche30;
		this.tranche31 = tranche31;
		this.tranche32 = tranche32;
		this.tranche33 = tranche33;
		this.tranche34 = tranche34;
		this.tranche35 = tranche35;
		this.tranche36 = tranche36;
		this.tranche37 = tranche37;
		this.tranche38 = tranche38;
		this.tranche39 = tranche39;
		this.tranche40 = tranche40;
		this.tranche41 = tranche41;
		this.tranche42 = tranche42;
		this.tranche43 = tranche43;
		this.tranche44 = tranche44;
		this.tranche45 = tranche45;
		this.tranche46 = tranche46;
		this.tranche47 = tranche47;
		this.tranche48 = tranche48;
		this.tranche49 = tranche49;
		this.tranche50 = tranche50;
	}

	/**
	 * Resets every slot to null, the same state the no-argument constructor produces. decode calls
	 * this before reading any component. A reused group therefore never keeps a tranche from an
	 * earlier message when the new input leaves that tag out.
	 */
	public void init() {
		// Nulling the slots, rather than filling them with empty objects, keeps absent components
		// absent. After decoding an empty sequence, hasTranche01 through hasTranche50 all report
		// false.
		tranche01 = null;
		tranche02 = null;
		tranche03 = null;
		tranche04 = null;
		tranche05 = null;
		tranche06 = null;
		tranche07 = null;
		tranche08 = null;
		tranche09 = null;
		tranche10 = null;
		tranche11 = null;
		tranche12 = null;
		tranche13 = null;
		tranche14 = null;
		tranche15 = null;
		tranche16 = null;
		tranche17 = null;
		tranche18 = null;
		tranche19 = null;
		tranche20 = null;
		tranche21 = null;
		tranche22 = null;
		tranche23 = null;
		tranche24 = null;
		tranche25 = null;
		tranche26 = null;
		tranche27 = null;
		tranche28 = null;
		tranche29 = null;
		tranche30 = null;
		tranche31 = null;
		tranche32 = null;
		tranche33 = null;
		tranche34 = null;
		tranche35 = null;
		tranche36 = null;
		tranche37 = null;
		tranche38 = null;
		tranche39 = null;
		tranche40 = null;
		tranche41 = null;
		tranche42 = null;
		tranche43 = null;
		tranche44 = null;
		tranche45 = null;
		tranche46 = null;
		tranche47 = null;
		tranche48 = null;
		tranche49 = null;
		tranche50 = null;
	}

	/**
	 * Returns the stored reference. It is null when tag 1 was missing from the last decoded input
	 * or was never set, so a caller that skips hasTranche01 must handle null itself.
	 */
	public AmpTrancheDetail getTranche01() {
		return tranche01;
	}

	/**
	 * Passing null removes the component: encode will then omit tag 1 and print will skip it. Only
	 * this slot changes; the other forty-nine are untouched.
	 */
	public void setTranche01(AmpTrancheDetail tranche01) {
		this.tranche01 = tranche01;
	}

	/**
	 * True exactly when getTranche01 would return a non-null value. Every has method below follows
	 * the same rule for its own slot.
	 */
	public boolean hasTranche01() {
		return tranche01 != null;
	}

	/**
	 * The accessors for slots 2 to 50 repeat the get, set and has trio shown for slot 1. Each trio
	 * is bound only to the slot whose number it carries, so renumbering a field means changing its
	 * accessors, its decode check, its encode block and its print line together.
	 */
	public AmpTrancheDetail getTranche02() {
		return tranche02;
	}

	public void setTranche02(AmpTrancheDetail tranche02) {
		this.tranche02 = tranche02;
	}

	public boolean hasTranche02() {
		return tranche02 != null;
	}

	public AmpTrancheDetail getTranche03() {
		return tranche03;
	}

	public void setTranche03(AmpTrancheDetail tranche03) {
		this.tranche03 = tranche03;
	}

	public boolean hasTranche03() {
		return tranche03 != null;
	}

	public AmpTrancheDetail getTranche04() {
		return tranche04;
	}

	public void setTranche04(AmpTrancheDetail tranche04) {
		this.tranche04 = tranche04;
	}

	public boolean hasTranche04() {
		return tranche04 != null;
	}

	public AmpTrancheDetail getTranche05() {
		return tranche05;
	}

	public void setTranche05(AmpTrancheDetail tranche05) {
		this.tranche05 = tranche05;
	}

	public boolean hasTranche05() {
		return tranche05 != null;
	}

	public AmpTrancheDetail getTranche06() {
		return tranche06;
	}

	public void setTranche06(AmpTrancheDetail tranche06) {
		this.tranche06 = tranche06;
	}

	public boolean hasTranche06() {
		return tranche06 != null;
	}

	public AmpTrancheDetail getTranche07() {
		return tranche07;
	}

	public void setTranche07(AmpTrancheDetail tranche07) {
		this.tranche07 = tranche07;
	}

	public boolean hasTranche07() {
		return tranche07 != null;
	}

	public AmpTrancheDetail getTranche08() {
		return tranche08;
	}

	public void setTranche08(AmpTrancheDetail tranche08) {
		this.tranche08 = tranche08;
	}

	public boolean hasTranche08() {
		return tranche08 != null;
	}

	public AmpTrancheDetail getTranche09() {
		return tranche09;
	}

	public void setTranche09(AmpTrancheDetail tranche09) {
		this.tranche09 = tranche09;
	}

	public boolean hasTranche09() {
		return tranche09 != null;
	}

	public AmpTrancheDetail getTranche10() {
		return tranche10;
	}

	public void setTranche10(AmpTrancheDetail tranche10) {
		this.tranche10 = tranche10;
	}

	public boolean hasTranche10() {
		return tranche10 != null;
	}

	public AmpTrancheDetail getTranche11() {
		return tranche11;
	}

	public void setTranche11(AmpTrancheDetail tranche11) {
		this.tranche11 = tranche11;
	}

	public boolean hasTranche11() {
		return tranche11 != null;
	}

	public AmpTrancheDetail getTranche12() {
		return tranche12;
	}

	public void setTranche12(AmpTrancheDetail tranche12) {
		this.tranche12 = tranche12;
	}

	public boolean hasTranche12() {
		return tranche12 != null;
	}

	public AmpTrancheDetail getTranche13() {
		return tranche13;
	}

	public void setTranche13(AmpTrancheDetail tranche13) {
		this.tranche13 = tranche13;
	}

	public boolean hasTranche13() {
		return tranche13 != null;
	}

	public AmpTrancheDetail getTranche14() {
		return tranche14;
	}

	public void setTranche14(AmpTrancheDetail tranche14) {
		this.tranche14 = tranche14;
	}

	public boolean hasTranche14() {
		return tranche14 != null;
	}

	public AmpTrancheDetail getTranche15() {
		return tranche15;
	}

	public void setTranche15(AmpTrancheDetail tranche15) {
		this.tranche15 = tranche15;
	}

	public boolean hasTranche15() {
		return tranche15 != null;
	}

	public AmpTrancheDetail getTranche16() {
		return tranche16;
	}

	public void setTranche16(AmpTrancheDetail tranche16) {
		this.tranche16 = tranche16;
	}

	public boolean hasTranche16() {
		return tranche16 != null;
	}

	public AmpTrancheDetail getTranche17() {
		return tranche17;
	}

	public void setTranche17(AmpTrancheDetail tranche17) {
		this.tranche17 = tranche17;
	}

	public boolean hasTranche17() {
		return tranche17 != null;
	}

	public AmpTrancheDetail getTranche18() {
		return tranche18;
	}

	public void setTranche18(AmpTrancheDetail tranche18) {
		this.tranche18 = tranche18;
	}

	public boolean hasTranche18() {
		return tranche18 != null;
	}

	public AmpTrancheDetail getTranche19() {
		return tranche19;
	}

	public void setTranche19(AmpTrancheDetail tranche19) {
		this.tranche19 = tranche19;
	}

	public boolean hasTranche19() {
		return tranche19 != null;
	}

	public AmpTrancheDetail getTranche20() {
		return tranche20;
	}

	public void setTranche20(AmpTrancheDetail tranche20) {
		this.tranche20 = tranche20;
	}

	public boolean hasTranche20() {
		return tranche20 != null;
	}

	public AmpTrancheDetail getTranche21() {
		return tranche21;
	}

	public void setTranche21(AmpTrancheDetail tranche21) {
		this.tranche21 = tranche21;
	}

	public boolean hasTranche21() {
		return tranche21 != null;
	}

	public AmpTrancheDetail getTranche22() {
		return tranche22;
	}

	public void setTranche22(AmpTrancheDetail tranche22) {
		this.tranche22 = tranche22;
	}

	public boolean hasTranche22() {
		return tranche22 != null;
	}

	public AmpTrancheDetail getTranche23() {
		return tranche23;
	}

	public void setTranche23(AmpTrancheDetail tranche23) {
		this.tranche23 = tranche23;
	}

	public boolean hasTranche23() {
		return tranche23 != null;
	}

	public AmpTrancheDetail getTranche24() {
		return tranche24;
	}

	public void setTranche24(AmpTrancheDetail tranche24) {
		this.tranche24 = tranche24;
	}

	public boolean hasTranche24() {
		return tranche24 != null;
	}

	public AmpTrancheDetail getTranche25() {
		return tranche25;
	}

	public void setTranche25(AmpTrancheDetail tranche25) {
		this.tranche25 = tranche25;
	}

	public boolean hasTranche25() {
		return tranche25 != null;
	}

	public AmpTrancheDetail getTranche26() {
		return tranche26;
	}

	public void setTranche26(AmpTrancheDetail tranche26) {
		this.tranche26 = tranche26;
	}

	public boolean hasTranche26() {
		return tranche26 != null;
	}

	public AmpTrancheDetail getTranche27() {
		return tranche27;
	}

	public void setTranche27(AmpTrancheDetail tranche27) {
		this.tranche27 = tranche27;
	}

	public boolean hasTranche27() {
		return tranche27 != null;
	}

	public AmpTrancheDetail getTranche28() {
		return tranche28;
	}

	public void setTranche28(AmpTrancheDetail tranche28) {
		this.tranche28 = tranche28;
	}

	public boolean hasTranche28() {
		return tranche28 != null;
	}

	public AmpTrancheDetail getTranche29() {
		return tranche29;
	}

	public void setTranche29(AmpTrancheDetail tranche29) {
		this.tranche29 = tranche29;
	}

	public boolean hasTranche29() {
		return tranche29 != null;
	}

	public AmpTrancheDetail getTranche30() {
		return tranche30;
	}

	public void setTranche30(AmpTrancheDetail tranche30) {
		this.tranche30 = tranche30;
	}

	public boolean hasTranche30() {
		return tranche30 != null;
	}

	public AmpTrancheDetail getTranche31() {
		return tranche31;
	}

	public void setTranche31(AmpTrancheDetail tranche31) {
		this.tranche31 = tranche31;
	}

	public boolean hasTranche31() {
		return tranche31 != null;
	}

	public AmpTrancheDetail getTranche32() {
		return tranche32;
	}

	public void setTranche32(AmpTrancheDetail tranche32) {
		this.tranche32 = tranche32;
	}

	public boolean hasTranche32() {
		return tranche32 != null;
	}

	public AmpTrancheDetail getTranche33() {
		return tranche33;
	}

	public void setTranche33(AmpTrancheDetail tranche33) {
		this.tranche33 = tranche33;
	}

	public boolean hasTranche33() {
		return tranche33 != null;
	}

	public AmpTrancheDetail getTranche34() {
		return tranche34;
	}

	public void setTranche34(AmpTrancheDetail tranche34) {
		this.tranche34 = tranche34;
	}

	public boolean hasTranche34() {
		return tranche34 != null;
	}

	public AmpTrancheDetail getTranche35() {
		return tranche35;
	}

	public void setTranche35(AmpTrancheDetail tranche35) {
		this.tranche35 = tranche35;
	}

	public boolean hasTranche35() {
		return tranche35 != null;
	}

	public AmpTrancheDetail getTranche36() {
		return tranche36;
	}

	public void setTranche36(AmpTrancheDetail tranche36) {
		this.tranche36 = tranche36;
	}

	public boolean hasTranche36() {
		return tranche36 != null;
	}

	public AmpTrancheDetail getTranche37() {
		return tranche37;
	}

	public void setTranche37(AmpTrancheDetail tranche37) {
		this.tranche37 = tranche37;
	}

	public boolean hasTranche37() {
		return tranche37 != null;
	}

	public AmpTrancheDetail getTranche38() {
		return tranche38;
	}

	public void setTranche38(AmpTrancheDetail tranche38) {
		this.tranche38 = tranche38;
	}

	public boolean hasTranche38() {
		return tranche38 != null;
	}

	public AmpTrancheDetail getTranche39() {
		return tranche39;
	}

	public void setTranche39(AmpTrancheDetail tranche39) {
		this.tranche39 = tranche39;
	}

	public boolean hasTranche39() {
		return tranche39 != null;
	}

	public AmpTrancheDetail getTranche40() {
		return tranche40;
	}

	public void setTranche40(AmpTrancheDetail tranche40) {
		this.tranche40 = tranche40;
	}

	public boolean hasTranche40() {
		return tranche40 != null;
	}

	public AmpTrancheDetail getTranche41() {
		return tranche41;
	}

	public void setTranche41(AmpTrancheDetail tranche41) {
		this.tranche41 = tranche41;
	}

	public boolean hasTranche41() {
		return tranche41 != null;
	}

	public AmpTrancheDetail getTranche42() {
		return tranche42;
	}

	public void setTranche42(AmpTrancheDetail tranche42) {
		this.tranche42 = tranche42;
	}

	public boolean hasTranche42() {
		return tranche42 != null;
	}

	public AmpTrancheDetail getTranche43() {
		return tranche43;
	}

	public void setTranche43(AmpTrancheDetail tranche43) {
		this.tranche43 = tranche43;
	}

	public boolean hasTranche43() {
		return tranche43 != null;
	}

	public AmpTrancheDetail getTranche44() {
		return tranche44;
	}

	public void setTranche44(AmpTrancheDetail tranche44) {
		this.tranche44 = tranche44;
	}

	public boolean hasTranche44() {
		return tranche44 != null;
	}

	public AmpTrancheDetail getTranche45() {
		return tranche45;
	}

	public void setTranche45(AmpTrancheDetail tranche45) {
		this.tranche45 = tranche45;
	}

	public boolean hasTranche45() {
		return tranche45 != null;
	}

	public AmpTrancheDetail getTranche46() {
		return tranche46;
	}

	public void setTranche46(AmpTrancheDetail tranche46) {
		this.tranche46 = tranche46;
	}

	public boolean hasTranche46() {
		return tranche46 != null;
	}

	public AmpTrancheDetail getTranche47() {
		return tranche47;
	}

	public void setTranche47(AmpTrancheDetail tranche47) {
		this.tranche47 = tranche47;
	}

	public boolean hasTranche47() {
		return tranche47 != null;
	}

	public AmpTrancheDetail getTranche48() {
		return tranche48;
	}

	public void setTranche48(AmpTrancheDetail tranche48) {
		this.tranche48 = tranche48;
	}

	public boolean hasTranche48() {
		return tranche48 != null;
	}

	public AmpTrancheDetail getTranche49() {
		return tranche49;
	}

	public void setTranche49(AmpTrancheDetail tranche49) {
		this.tranche49 = tranche49;
	}

	public boolean hasTranche49() {
		return tranche49 != null;
	}

	public AmpTrancheDetail getTranche50() {
		return tranche50;
	}

	public void setTranche50(AmpTrancheDetail tranche50) {
		this.tranche50 = tranche50;
	}

	public boolean hasTranche50() {
		return tranche50 != null;
	}

	/**
	 * Reads one group from b. With explicit true, the SEQUENCE tag and its length are read here.
	 * With explicit false, the caller has already consumed the outer tag and passes the content
	 * length as elemLen. Components are accepted only in ascending tag order, each at most once,
	 * and any of them may be missing. If the runtime throws partway through, the slots reached
	 * before the failure stay filled and the slot being read may hold a partly decoded object.
	 */
	public void decode(Asn1BerDecodeBuffer b, boolean explicit, int elemLen)
			throws Asn1Exception, IOException {

		// Stays null until the outer length is settled, because the context is built from that
		// length.
		Asn1BerDecodeContext context = null;
		Asn1Tag tag;

		// When the group carries its own SEQUENCE header, the length that matchTag returns for
		// that tag replaces the elemLen the caller passed. The component loop is then bounded by
		// the sequence's own content.
		if (explicit) {
			elemLen = matchTag(b, Asn1Tag.SEQUENCE);
		}

		// Clearing has to come before any component is read. Moved later, it would wipe tranches
		// that had just been decoded. Dropped, it would let slots from a previous decode survive
		// when the new data leaves them out.
		init();

		// The context is built from the buffer and the final elemLen, and every matchElemTag and
		// expired call below goes through it. It therefore has to be created after the explicit
		// branch has settled elemLen.
		context = new Asn1BerDecodeContext(b, elemLen);
		// One holder serves all fifty checks. Each component's decode and EOC test read
		// lenHolder.value right after the matchElemTag call that filled it, so each component sees
		// only its own length.
		IntHolder lenHolder = new IntHolder();
		// In a BER identifier, class 128 is the context-specific class and form 32 is the
		// constructed form. With tag number 1, this call looks for a [1] wrapper around a
		// constructed component. If the next tag is different, tranche01 stays null and the check
		// for tag 2 runs next.
		if (context.matchElemTag((short) 128, (short) 32, 1, lenHolder, true)) {
			// A new object is created for each decoded component. An AmpTrancheDetail handed out
			// earlier by getTranche01 is therefore not altered by this decode.
			tranche01 = new AmpTrancheDetail();
			// explicit is false because matchElemTag has already taken the [1] tag. The component
			// reads only its contents, using the length just placed in lenHolder.
			tranche01.decode(b, false, lenHolder.value);
			// When the reported length is the sentinel -9999, an end-of-contents tag follows the
			// component's content and must be consumed here. If it were left in place, the EOC
			// would sit where the check for the next tag looks.
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		// Same pattern for tag 2. The checks run strictly from 1 to 50, so a component is picked
		// up only if every component before it in the data had a lower tag. Example: input [2][5]
		// fills slots 2 and 5 and leaves the other forty-eight null.
		if (context.matchElemTag((short) 128, (short) 32, 2, lenHolder, true)) {
			tranche02 = new AmpTrancheDetail();
			tranche02.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 3, lenHolder, true)) {
			tranche03 = new AmpTrancheDetail();
			tranche03.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 4, lenHolder, true)) {
			tranche04 = new AmpTrancheDetail();
			tranche04.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 5, lenHolder, true)) {
			tranche05 = new AmpTrancheDetail();
			tranche05.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 6, lenHolder, true)) {
			tranche06 = new AmpTrancheDetail();
			tranche06.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 7, lenHolder, true)) {
			tranche07 = new AmpTrancheDetail();
			tranche07.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 8, lenHolder, true)) {
			tranche08 = new AmpTrancheDetail();
			tranche08.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 9, lenHolder, true)) {
			tranche09 = new AmpTrancheDetail();
			tranche09.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 10, lenHolder, true)) {
			tranche10 = new AmpTrancheDetail();
			tranche10.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 11, lenHolder, true)) {
			tranche11 = new AmpTrancheDetail();
			tranche11.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 12, lenHolder, true)) {
			tranche12 = new AmpTrancheDetail();
			tranche12.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 13, lenHolder, true)) {
			tranche13 = new AmpTrancheDetail();
			tranche13.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 14, lenHolder, true)) {
			tranche14 = new AmpTrancheDetail();
			tranche14.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 15, lenHolder, true)) {
			tranche15 = new AmpTrancheDetail();
			tranche15.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 16, lenHolder, true)) {
			tranche16 = new AmpTrancheDetail();
			tranche16.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 17, lenHolder, true)) {
			tranche17 = new AmpTrancheDetail();
			tranche17.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 18, lenHolder, true)) {
			tranche18 = new AmpTrancheDetail();
			tranche18.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 19, lenHolder, true)) {
			tranche19 = new AmpTrancheDetail();
			tranche19.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 20, lenHolder, true)) {
			tranche20 = new AmpTrancheDetail();
			tranche20.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 21, lenHolder, true)) {
			tranche21 = new AmpTrancheDetail();
			tranche21.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 22, lenHolder, true)) {
			tranche22 = new AmpTrancheDetail();
			tranche22.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 23, lenHolder, true)) {
			tranche23 = new AmpTrancheDetail();
			tranche23.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 24, lenHolder, true)) {
			tranche24 = new AmpTrancheDetail();
			tranche24.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 25, lenHolder, true)) {
			tranche25 = new AmpTrancheDetail();
			tranche25.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 26, lenHolder, true)) {
			tranche26 = new AmpTrancheDetail();
			tranche26.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 27, lenHolder, true)) {
			tranche27 = new AmpTrancheDetail();
			tranche27.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 28, lenHolder, true)) {
			tranche28 = new AmpTrancheDetail();
			tranche28.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 29, lenHolder, true)) {
			tranche29 = new AmpTrancheDetail();
			tranche29.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 30, lenHolder, true)) {
			tranche30 = new AmpTrancheDetail();
			tranche30.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 31, lenHolder, true)) {
			tranche31 = new AmpTrancheDetail();
			tranche31.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 32, lenHolder, true)) {
			tranche32 = new AmpTrancheDetail();
			tranche32.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 33, lenHolder, true)) {
			tranche33 = new AmpTrancheDetail();
			tranche33.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 34, lenHolder, true)) {
			tranche34 = new AmpTrancheDetail();
			tranche34.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 35, lenHolder, true)) {
			tranche35 = new AmpTrancheDetail();
			tranche35.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 36, lenHolder, true)) {
			tranche36 = new AmpTrancheDetail();
			tranche36.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 37, lenHolder, true)) {
			tranche37 = new AmpTrancheDetail();
			tranche37.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 38, lenHolder, true)) {
			tranche38 = new AmpTrancheDetail();
			tranche38.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 39, lenHolder, true)) {
			tranche39 = new AmpTrancheDetail();
			tranche39.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 40, lenHolder, true)) {
			tranche40 = new AmpTrancheDetail();
			tranche40.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 41, lenHolder, true)) {
			tranche41 = new AmpTrancheDetail();
			tranche41.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 42, lenHolder, true)) {
			tranche42 = new AmpTrancheDetail();
			tranche42.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 43, lenHolder, true)) {
			tranche43 = new AmpTrancheDetail();
			tranche43.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 44, lenHolder, true)) {
			tranche44 = new AmpTrancheDetail();
			tranche44.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 45, lenHolder, true)) {
			tranche45 = new AmpTrancheDetail();
			tranche45.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 46, lenHolder, true)) {
			tranche46 = new AmpTrancheDetail();
			tranche46.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 47, lenHolder, true)) {
			tranche47 = new AmpTrancheDetail();
			tranche47.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 48, lenHolder, true)) {
			tranche48 = new AmpTrancheDetail();
			tranche48.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		if (context.matchElemTag((short) 128, (short) 32, 49, lenHolder, true)) {
			tranche49 = new AmpTrancheDetail();
			tranche49.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		// Last slot check. After it, every tag from 1 to 50 has had exactly one chance to match.
		// Anything still left in the content therefore either came after a higher tag or is not
		// one of the fifty.
		if (context.matchElemTag((short) 128, (short) 32, 50, lenHolder, true)) {
			tranche50 = new AmpTrancheDetail();
			tranche50.decode(b, false, lenHolder.value);
			if (lenHolder.value == -9999)
				matchTag(b, Asn1Tag.EOC);
		}
		// The remaining tag is inspected only while the context is not expired. Example: input
		// [3][1] makes the check for 3 take [3], then checks 4 to 50 all miss, so [1] is still
		// waiting here.
		if (!context.expired()) {
			// The tag is only peeked, not consumed. The method either throws on it or leaves it
			// where it is.
			tag = b.peekTag();
			// A leftover tag numbered 1 to 50 means a component came after one with a higher tag,
			// or the same tag appeared twice. With [2][2], for instance, the second [2] is still
			// present after check 50; both cases raise Asn1SeqOrderException. A leftover tag
			// outside this range does not throw here, and the method moves on to the EOC step.
			if (tag.equals((short) 128, (short) 32, 1)
					|| tag.equals((short) 128, (short) 32, 2)
					|| tag.equals((short) 128, (short) 32, 3)
					|| tag.equals((short) 128, (short) 32, 4)
					|| tag.equals((short) 128, (short) 32, 5)
					|| tag.equals((short) 128, (short) 32, 6)
					|| tag.equals((short) 128, (short) 32, 7)
					|| tag.equals((short) 128, (short) 32, 8)
					|| tag.equals((short) 128, (short) 32, 9)
					|| tag.equals((short) 128, (short) 32, 10)
					|| tag.equals((short) 128, (short) 32, 11)
					|| tag.equals((short) 128, (short) 32, 12)
					|| tag.equals((short) 128, (short) 32, 13)
					|| tag.equals((short) 128, (short) 32, 14)
					|| tag.equals((short) 128, (short) 32, 15)
					|| tag.equals((short) 128, (short) 32, 16)
					|| tag.equals((short) 128, (short) 32, 17)
					|| tag.equals((short) 128, (short) 32, 18)
					|| tag.equals((short) 128, (short) 32, 19)
					|| tag.equals((short) 128, (short) 32, 20)
					|| tag.equals((short) 128, (short) 32, 21)
					|| tag.equals((short) 128, (short) 32, 22)
					|| tag.equals((short) 128, (short) 32, 23)
					|| tag.equals((short) 128, (short) 32, 24)
					|| tag.equals((short) 128, (short) 32, 25)
					|| tag.equals((short) 128, (short) 32, 26)
					|| tag.equals((short) 128, (short) 32, 27)
					|| tag.equals((short) 128, (short) 32, 28)
					|| tag.equals((short) 128, (short) 32, 29)
					|| tag.equals((short) 128, (short) 32, 30)
					|| tag.equals((short) 128, (short) 32, 31)
					|| tag.equals((short) 128, (short) 32, 32)
					|| tag.equals((short) 128, (short) 32, 33)
					|| tag.equals((short) 128, (short) 32, 34)
					|| tag.equals((short) 128, (short) 32, 35)
					|| tag.equals((short) 128, (short) 32, 36)
					|| tag.equals((short) 128, (short) 32, 37)
					|| tag.equals((short) 128, (short) 32, 38)
					|| tag.equals((short) 128, (short) 32, 39)
					|| tag.equals((short) 128, (short) 32, 40)
					|| tag.equals((short) 128, (short) 32, 41)
					|| tag.equals((short) 128, (short) 32, 42)
					|| tag.equals((short) 128, (short) 32, 43)
					|| tag.equals((short) 128, (short) 32, 44)
					|| tag.equals((short) 128, (short) 32, 45)
					|| tag.equals((short) 128, (short) 32, 46)
					|| tag.equals((short) 128, (short) 32, 47)
					|| tag.equals((short) 128, (short) 32, 48)
					|| tag.equals((short) 128, (short) 32, 49)
					|| tag.equals((short) 128, (short) 32, 50))
				throw new Asn1SeqOrderException();
		}
		// For an explicit group whose SEQUENCE length came back as the sentinel -9999, the outer
		// end-of-contents tag follows the last component and is consumed here. With explicit
		// false, that closing tag is left for the caller, just as this method handles the EOC
		// after each of its own components.
		if (explicit && elemLen == -9999)
			matchTag(b, Asn1Tag.EOC);

	}

	/**
	 * Writes the present components into b and returns the number of bytes written, which a caller
	 * uses as this group's length. With explicit false no SEQUENCE header is added, so a caller
	 * wrapping the group in its own tag writes the header itself, mirroring decode's explicit
	 * flag.
	 */
	public int encode(Asn1BerEncodeBuffer b, boolean explicit)
			throws Asn1Exception {
		// Running byte total: each present slot adds its content length plus the octets of its tag
		// and length.
		int len = 0;

		// Slots are written from 50 down to 1. Each component's content is encoded before its tag
		// and length, so the buffer has to place later writes in front of earlier ones. Going in
		// reverse therefore leaves tag 1 first in the output, which is the ascending order decode
		// requires.
		if (tranche50 != null) {
			// The component writes only its contents (explicit false). The size it returns becomes
			// the length value for the [50] header written next.
			int tmplen = tranche50.encode(b, false);
			// encodeTagAndLength writes the context-specific constructed tag 50 with length tmplen
			// and returns how many octets those take. Example, in minimal BER form: if tranche50
			// encodes to 10 bytes, the identifier needs 2 octets because 50 is above 30, and the
			// length needs 1. len therefore grows by 13.
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 50,
					tmplen);
		}
		// Each block from here down repeats the pattern for the next lower tag. A null slot writes
		// nothing and adds nothing, so the total counts only slots actually present.
		if (tranche49 != null) {
			int tmplen = tranche49.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 49,
					tmplen);
		}
		if (tranche48 != null) {
			int tmplen = tranche48.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 48,
					tmplen);
		}
		if (tranche47 != null) {
			int tmplen = tranche47.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 47,
					tmplen);
		}
		if (tranche46 != null) {
			int tmplen = tranche46.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 46,
					tmplen);
		}
		if (tranche45 != null) {
			int tmplen = tranche45.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 45,
					tmplen);
		}
		if (tranche44 != null) {
			int tmplen = tranche44.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 44,
					tmplen);
		}
		if (tranche43 != null) {
			int tmplen = tranche43.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 43,
					tmplen);
		}
		if (tranche42 != null) {
			int tmplen = tranche42.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 42,
					tmplen);
		}
		if (tranche41 != null) {
			int tmplen = tranche41.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 41,
					tmplen);
		}
		if (tranche40 != null) {
			int tmplen = tranche40.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 40,
					tmplen);
		}
		if (tranche39 != null) {
			int tmplen = tranche39.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 39,
					tmplen);
		}
		if (tranche38 != null) {
			int tmplen = tranche38.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 38,
					tmplen);
		}
		if (tranche37 != null) {
			int tmplen = tranche37.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 37,
					tmplen);
		}
		if (tranche36 != null) {
			int tmplen = tranche36.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 36,
					tmplen);
		}
		if (tranche35 != null) {
			int tmplen = tranche35.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 35,
					tmplen);
		}
		if (tranche34 != null) {
			int tmplen = tranche34.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 34,
					tmplen);
		}
		if (tranche33 != null) {
			int tmplen = tranche33.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 33,
					tmplen);
		}
		if (tranche32 != null) {
			int tmplen = tranche32.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 32,
					tmplen);
		}
		if (tranche31 != null) {
			int tmplen = tranche31.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 31,
					tmplen);
		}
		if (tranche30 != null) {
			int tmplen = tranche30.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 30,
					tmplen);
		}
		if (tranche29 != null) {
			int tmplen = tranche29.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 29,
					tmplen);
		}
		if (tranche28 != null) {
			int tmplen = tranche28.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 28,
					tmplen);
		}
		if (tranche27 != null) {
			int tmplen = tranche27.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 27,
					tmplen);
		}
		if (tranche26 != null) {
			int tmplen = tranche26.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 26,
					tmplen);
		}
		if (tranche25 != null) {
			int tmplen = tranche25.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 25,
					tmplen);
		}
		if (tranche24 != null) {
			int tmplen = tranche24.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 24,
					tmplen);
		}
		if (tranche23 != null) {
			int tmplen = tranche23.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 23,
					tmplen);
		}
		if (tranche22 != null) {
			int tmplen = tranche22.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 22,
					tmplen);
		}
		if (tranche21 != null) {
			int tmplen = tranche21.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 21,
					tmplen);
		}
		if (tranche20 != null) {
			int tmplen = tranche20.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 20,
					tmplen);
		}
		if (tranche19 != null) {
			int tmplen = tranche19.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 19,
					tmplen);
		}
		if (tranche18 != null) {
			int tmplen = tranche18.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 18,
					tmplen);
		}
		if (tranche17 != null) {
			int tmplen = tranche17.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 17,
					tmplen);
		}
		if (tranche16 != null) {
			int tmplen = tranche16.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 16,
					tmplen);
		}
		if (tranche15 != null) {
			int tmplen = tranche15.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 15,
					tmplen);
		}
		if (tranche14 != null) {
			int tmplen = tranche14.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 14,
					tmplen);
		}
		if (tranche13 != null) {
			int tmplen = tranche13.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 13,
					tmplen);
		}
		if (tranche12 != null) {
			int tmplen = tranche12.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 12,
					tmplen);
		}
		if (tranche11 != null) {
			int tmplen = tranche11.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 11,
					tmplen);
		}
		if (tranche10 != null) {
			int tmplen = tranche10.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 10,
					tmplen);
		}
		if (tranche09 != null) {
			int tmplen = tranche09.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 9,
					tmplen);
		}
		if (tranche08 != null) {
			int tmplen = tranche08.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 8,
					tmplen);
		}
		if (tranche07 != null) {
			int tmplen = tranche07.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 7,
					tmplen);
		}
		if (tranche06 != null) {
			int tmplen = tranche06.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 6,
					tmplen);
		}
		if (tranche05 != null) {
			int tmplen = tranche05.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 5,
					tmplen);
		}
		if (tranche04 != null) {
			int tmplen = tranche04.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 4,
					tmplen);
		}
		if (tranche03 != null) {
			int tmplen = tranche03.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 3,
					tmplen);
		}
		if (tranche02 != null) {
			int tmplen = tranche02.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 2,
					tmplen);
		}
		// Written last, so it ends up at the front of the output. Example: if tranche01 encodes to
		// 10 bytes, tag 1 fits in one identifier octet and the length in one octet, adding 12. If
		// tranche01 and tranche50 are the only slots present, len is 25 here (13 + 12).
		if (tranche01 != null) {
			int tmplen = tranche01.encode(b, false);
			len += tmplen + b.encodeTagAndLength((short) 128, (short) 32, 1,
					tmplen);
		}
		// An explicit encoding puts the universal SEQUENCE tag and the total length in front of
		// everything. Continuing the example, 25 bytes of content need a one-octet tag and a
		// one-octet length in minimal BER form, so the method returns 27.
		if (explicit)
			len += b.encodeTagAndLength(Asn1Tag.SEQUENCE, len);

		// The count covers exactly what this call added to b, including the SEQUENCE header when
		// explicit is true. A caller nesting this group adds it to its own running length.
		return len;
	}

	/**
	 * Writes a readable tree: a name line at _level, one nested block per present slot at _level +
	 * 1, then a closing brace. Null slots print nothing, so a group with all fifty slots empty
	 * prints only the opening and closing lines.
	 */
	public void print(PrintStream _ps, String _varName, int _level) {
		// indent gets the same _level here and before the closing brace, so both lines of this
		// block start at the same depth.
		indent(_ps, _level);
		_ps.println(_varName + " {");
		// Slots print in ascending order under their field names, the same order they take on the
		// wire. Each nested print gets _level + 1 so its lines sit one step deeper than this
		// group's braces.
		if (tranche01 != null) {
			tranche01.print(_ps, "tranche01", _level + 1);
		}
		if (tranche02 != null) {
			tranche02.print(_ps, "tranche02", _level + 1);
		}
		if (tranche03 != null) {
			tranche03.print(_ps, "tranche03", _level + 1);
		}
		if (tranche04 != null) {
			tranche04.print(_ps, "tranche04", _level + 1);
		}
		if (tranche05 != null) {
			tranche05.print(_ps, "tranche05", _level + 1);
		}
		if (tranche06 != null) {
			tranche06.print(_ps, "tranche06", _level + 1);
		}
		if (tranche07 != null) {
			tranche07.print(_ps, "tranche07", _level + 1);
		}
		if (tranche08 != null) {
			tranche08.print(_ps, "tranche08", _level + 1);
		}
		if (tranche09 != null) {
			tranche09.print(_ps, "tranche09", _level + 1);
		}
		if (tranche10 != null) {
			tranche10.print(_ps, "tranche10", _level + 1);
		}
		if (tranche11 != null) {
			tranche11.print(_ps, "tranche11", _level + 1);
		}
		if (tranche12 != null) {
			tranche12.print(_ps, "tranche12", _level + 1);
		}
		if (tranche13 != null) {
			tranche13.print(_ps, "tranche13", _level + 1);
		}
		if (tranche14 != null) {
			tranche14.print(_ps, "tranche14", _level + 1);
		}
		if (tranche15 != null) {
			tranche15.print(_ps, "tranche15", _level + 1);
		}
		if (tranche16 != null) {
			tranche16.print(_ps, "tranche16", _level + 1);
		}
		if (tranche17 != null) {
			tranche17.print(_ps, "tranche17", _level + 1);
		}
		if (tranche18 != null) {
			tranche18.print(_ps, "tranche18", _level + 1);
		}
		if (tranche19 != null) {
			tranche19.print(_ps, "tranche19", _level + 1);
		}
		if (tranche20 != null) {
			tranche20.print(_ps, "tranche20", _level + 1);
		}
		if (tranche21 != null) {
			tranche21.print(_ps, "tranche21", _level + 1);
		}
		if (tranche22 != null) {
			tranche22.print(_ps, "tranche22", _level + 1);
		}
		if (tranche23 != null) {
			tranche23.print(_ps, "tranche23", _level + 1);
		}
		if (tranche24 != null) {
			tranche24.print(_ps, "tranche24", _level + 1);
		}
		if (tranche25 != null) {
			tranche25.print(_ps, "tranche25", _level + 1);
		}
		if (tranche26 != null) {
			tranche26.print(_ps, "tranche26", _level + 1);
		}
		if (tranche27 != null) {
			tranche27.print(_ps, "tranche27", _level + 1);
		}
		if (tranche28 != null) {
			tranche28.print(_ps, "tranche28", _level + 1);
		}
		if (tranche29 != null) {
			tranche29.print(_ps, "tranche29", _level + 1);
		}
		if (tranche30 != null) {
			tranche30.print(_ps, "tranche30", _level + 1);
		}
		if (tranche31 != null) {
			tranche31.print(_ps, "tranche31", _level + 1);
		}
		if (tranche32 != null) {
			tranche32.print(_ps, "tranche32", _level + 1);
		}
		if (tranche33 != null) {
			tranche33.print(_ps, "tranche33", _level + 1);
		}
		if (tranche34 != null) {
			tranche34.print(_ps, "tranche34", _level + 1);
		}
		if (tranche35 != null) {
			tranche35.print(_ps, "tranche35", _level + 1);
		}
		if (tranche36 != null) {
			tranche36.print(_ps, "tranche36", _level + 1);
		}
		if (tranche37 != null) {
			tranche37.print(_ps, "tranche37", _level + 1);
		}
		if (tranche38 != null) {
			tranche38.print(_ps, "tranche38", _level + 1);
		}
		if (tranche39 != null) {
			tranche39.print(_ps, "tranche39", _level + 1);
		}
		if (tranche40 != null) {
			tranche40.print(_ps, "tranche40", _level + 1);
		}
		if (tranche41 != null) {
			tranche41.print(_ps, "tranche41", _level + 1);
		}
		if (tranche42 != null) {
			tranche42.print(_ps, "tranche42", _level + 1);
		}
		if (tranche43 != null) {
			tranche43.print(_ps, "tranche43", _level + 1);
		}
		if (tranche44 != null) {
			tranche44.print(_ps, "tranche44", _level + 1);
		}
		if (tranche45 != null) {
			tranche45.print(_ps, "tranche45", _level + 1);
		}
		if (tranche46 != null) {
			tranche46.print(_ps, "tranche46", _level + 1);
		}
		if (tranche47 != null) {
			tranche47.print(_ps, "tranche47", _level + 1);
		}
		if (tranche48 != null) {
			tranche48.print(_ps, "tranche48", _level + 1);
		}
		if (tranche49 != null) {
			tranche49.print(_ps, "tranche49", _level + 1);
		}
		// Last slot. Unlike encode, print needs no reversed order, because each line goes straight
		// to the stream in the order it is written.
		if (tranche50 != null) {
			tranche50.print(_ps, "tranche50", _level + 1);
		}
		indent(_ps, _level);
		_ps.println("}");
	}

}
