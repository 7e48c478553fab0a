/*
 * Holds up to fifty optional AmpTrancheValue components and converts them to and from BER as a
 * SEQUENCE in which component n travels under context tag [n]. A null field means the component is
 * absent. Decode first clears every field through init, then fills in only those whose tags
 * appear. Encode skips nulls. Decode tries the tags once each in ascending order, 1 to 50, and
 * throws if a known tag turns up after its slot has passed. Encode writes from 50 down to 1, each
 * content before its header, so the finished bytes come out ascending. Print lists the present
 * components in ascending order under their field names.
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
 * Value type for a SEQUENCE of fifty optional components, all of type AmpTrancheValue. The number
 * in each field name is also the context tag that component uses on the wire, and that number is
 * how decode, encode and print line a field up with its tag. Changing a tag number in one method
 * but not the others breaks round trips. Instances are mutable and keep the references they are
 * given, so a component changed after being set also changes what the next encode writes.
 */
public class AmpTrancheValueGrp extends Asn1Type {

   /**
    * Carried under tag [1]. It is the first slot decode tries and the last block encode writes.
    * Null means absent, which is the state after the no-argument constructor and after init.
    */
   protected AmpTrancheValue tranche01;

   /**
    * Carried under tag [2]. Like every field here it may be null independently of the others. The
    * code imposes no rule that lower-numbered tranches be present first, so tranche02 may be set
    * while tranche01 is null.
    */
   protected AmpTrancheValue tranche02;

   /**
    * Carried under tag [3]. Decode fills this only if [3] arrives after any [1] and [2] and before
    * any [4] or higher. A [3] found later is left unread and caught by the order check at the end
    * of decode.
    */
   protected AmpTrancheValue tranche03;

   protected AmpTrancheValue tranche04;

   protected AmpTrancheValue tranche05;

   protected AmpTrancheValue tranche06;

   protected AmpTrancheValue tranche07;

   protected AmpTrancheValue tranche08;

   protected AmpTrancheValue tranche09;

   protected AmpTrancheValue tranche10;

   protected AmpTrancheValue tranche11;

   protected AmpTrancheValue tranche12;

   protected AmpTrancheValue tranche13;

   protected AmpTrancheValue tranche14;

   protected AmpTrancheValue tranche15;

   protected AmpTrancheValue tranche16;

   protected AmpTrancheValue tranche17;

   protected AmpTrancheValue tranche18;

   protected AmpTrancheValue tranche19;

   protected AmpTrancheValue tranche20;

   protected AmpTrancheValue tranche21;

   protected AmpTrancheValue tranche22;

   protected AmpTrancheValue tranche23;

   protected AmpTrancheValue tranche24;

   protected AmpTrancheValue tranche25;

   protected AmpTrancheValue tranche26;

   protected AmpTrancheValue tranche27;

   protected AmpTrancheValue tranche28;

   protected AmpTrancheValue tranche29;

   protected AmpTrancheValue tranche30;

   /**
    * Tag [31] is the first number here that BER cannot fit in a single identifier byte. From
    * tranche31 on, each present component costs one more header byte than tranche01 to tranche30
    * with the same content.
    */
   protected AmpTrancheValue tranche31;

   protected AmpTrancheValue tranche32;

   protected AmpTrancheValue tranche33;

   protected AmpTrancheValue tranche34;

   protected AmpTrancheValue tranche35;

   protected AmpTrancheValue tranche36;

   protected AmpTrancheValue tranche37;

   protected AmpTrancheValue tranche38;

   protected AmpTrancheValue tranche39;

   protected AmpTrancheValue tranche40;

   protected AmpTrancheValue tranche41;

   protected AmpTrancheValue tranche42;

   protected AmpTrancheValue tranche43;

   protected AmpTrancheValue tranche44;

   protected AmpTrancheValue tranche45;

   protected AmpTrancheValue tranche46;

   protected AmpTrancheValue tranche47;

   protected AmpTrancheValue tranche48;

   protected AmpTrancheValue tranche49;

   /**
    * Tag [50] is the highest number handled: decode tries it last and encode writes it first. A
    * context tag numbered above 50 matches no slot and is not in the order check's list either.
    */
   protected AmpTrancheValue tranche50;

   /**
    * Leaves all fifty fields null, the same state init produces. Callers then fill components
    * through the setters or by calling decode.
    */
   public AmpTrancheValueGrp() {
   }

   /**
    * Stores each argument in the matching field without checking or copying it; pass null for any
    * tranche that should be absent. All fifty parameters are positional and share one type, so
    * argument order alone decides which tag each value is written under.
    */
   public AmpTrancheValueGrp(AmpTrancheValue tranche01,
                             AmpTrancheValue tranche02,
                             AmpTrancheValue tranche03,
                             AmpTrancheValue tranche04,
                             AmpTrancheValue tranche05,
                             AmpTrancheValue tranche06,
                             AmpTrancheValue tranche07,
                             AmpTrancheValue tranche08,
                             AmpTrancheValue tranche09,
                             AmpTrancheValue tranche10,
                             AmpTrancheValue tranche11,
                             AmpTrancheValue tranche12,
                             AmpTrancheValue tranche13,
                             AmpTrancheValue tranche14,
                             AmpTrancheValue tranche15,
                             AmpTrancheValue tranche16,
                             AmpTrancheValue tranche17,
                             AmpTrancheValue tranche18,
                             AmpTrancheValue tranche19,
                             AmpTrancheValue tranche20,
                             AmpTrancheValue tranche21,
                             AmpTrancheValue tranche22,
                             AmpTrancheValue tranche23,
                             AmpTrancheValue tranche24,
                             AmpTrancheValue tranche25,
                             AmpTrancheValue tranche26,
                             AmpTrancheValue tranche27,
                             AmpTrancheValue tranche28,
                             AmpTrancheValue tranche29,
                             AmpTrancheValue tranche30,
                             AmpTrancheValue tranche31,
                             AmpTrancheValue tranche32,
                             AmpTrancheValue tranche33,
                             AmpTrancheValue tranche34,
                             AmpTrancheValue tranche35,
                             AmpTrancheValue tranche36,
                             AmpTrancheValue tranche37,
                             AmpTrancheValue tranche38,
                             AmpTrancheValue tranche39,
                             AmpTrancheValue tranche40,
                             AmpTrancheValue tranche41,
                             AmpTrancheValue tranche42,
                             AmpTrancheValue tranche43,
                             AmpTrancheValue tranche44,
                             AmpTrancheValue tranche45,
                             AmpTrancheValue tranche46,
                             AmpTrancheValue tranche47,
                             AmpTrancheValue tranche48,
                             AmpTrancheValue tranche49,
                             AmpTrancheValue tranche50) {
      // Plain reference assignment: the group shares these objects with the caller rather than
      // owning copies.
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
      // Nothing here requires at least one tranche to be present. An all-null group is accepted
      // and encodes as an empty sequence.
      this.tranche50 = tranche50;
   }

   /**
    * Resets every component to absent. Decode calls this before reading so that a reused instance
    * does not keep tranches from an earlier message. For example, if a previous decode set
    * tranche07 and the next input carries only [1], tranche07 ends up null rather than holding the
    * old value.
    */
   public void init() {
      this.tranche01 = null;
      this.tranche02 = null;
      this.tranche03 = null;
      this.tranche04 = null;
      this.tranche05 = null;
      this.tranche06 = null;
      this.tranche07 = null;
      this.tranche08 = null;
      this.tranche09 = null;
      this.tranche10 = null;
      this.tranche11 = null;
      this.tranche12 = null;
      this.tranche13 = null;
      this.tranche14 = null;
      this.tranche15 = null;
      this.tranche16 = null;
      this.tranche17 = null;
      this.tranche18 = null;
      this.tranche19 = null;
      this.tranche20 = null;
      this.tranche21 = null;
      this.tranche22 = null;
      this.tranche23 = null;
      this.tranche24 = null;
      this.tranche25 = null;
      this.tranche26 = null;
      this.tranche27 = null;
      this.tranche28 = null;
      this.tranche29 = null;
      this.tranche30 = null;
      this.tranche31 = null;
      this.tranche32 = null;
      this.tranche33 = null;
      this.tranche34 = null;
      this.tranche35 = null;
      this.tranche36 = null;
      this.tranche37 = null;
      this.tranche38 = null;
      this.tranche39 = null;
      this.tranche40 = null;
      this.tranche41 = null;
      this.tranche42 = null;
      this.tranche43 = null;
      this.tranche44 = null;
      this.tranche45 = null;
      this.tranche46 = null;
      this.tranche47 = null;
      this.tranche48 = null;
      this.tranche49 = null;
      // Clearing drops only this group's references. The AmpTrancheValue objects themselves are
      // not modified, so a caller still holding one keeps its contents.
      this.tranche50 = null;
   }

   /**
    * Returns the stored reference itself, or null when tranche01 is absent, so callers must check
    * hasTranche01 or handle null. Changes made through the returned object show up in the next
    * encode and print.
    */
   public AmpTrancheValue getTranche01() {
      return this.tranche01;
   }

   /**
    * Passing null removes tranche01, so encode skips it and hasTranche01 reports false. No other
    * field is touched.
    */
   public void setTranche01(AmpTrancheValue tranche01) {
      this.tranche01 = tranche01;
   }

   /**
    * Presence means only a non-null reference. Encode and print apply the same test, so has,
    * encode and print always agree on which tranches exist.
    */
   public boolean hasTranche01() {
      return (this.tranche01 != null);
   }

   /**
    * The accessors for tranches 02 to 50 follow the tranche01 pattern exactly, and each one
    * touches only its own field.
    */
   public AmpTrancheValue getTranche02() {
      return this.tranche02;
   }

   public void setTranche02(AmpTrancheValue tranche02) {
      this.tranche02 = tranche02;
   }

   public boolean hasTranche02() {
      return (this.tranche02 != null);
   }

   public AmpTrancheValue getTranche03() {
      return this.tranche03;
   }

   public void setTranche03(AmpTrancheValue tranche03) {
      this.tranche03 = tranche03;
   }

   public boolean hasTranche03() {
      return (this.tranche03 != null);
   }

   public AmpTrancheValue getTranche04() {
      return this.tranche04;
   }

   public void setTranche04(AmpTrancheValue tranche04) {
      this.tranche04 = tranche04;
   }

   public boolean hasTranche04() {
      return (this.tranche04 != null);
   }

   public AmpTrancheValue getTranche05() {
      return this.tranche05;
   }

   public void setTranche05(AmpTrancheValue tranche05) {
      this.tranche05 = tranche05;
   }

   public boolean hasTranche05() {
      return (this.tranche05 != null);
   }

   /**
    * Returns null when tag [6] was absent from the last decode or was never set. Dereferencing the
    * result without a check throws NullPointerException in that case.
    */
   public AmpTrancheValue getTranche06() {
      return this.tranche06;
   }

   public void setTranche06(AmpTrancheValue tranche06) {
      this.tranche06 = tranche06;
   }

   public boolean hasTranche06() {
      return (this.tranche06 != null);
   }

   public AmpTrancheValue getTranche07() {
      return this.tranche07;
   }

   public void setTranche07(AmpTrancheValue tranche07) {
      this.tranche07 = tranche07;
   }

   public boolean hasTranche07() {
      return (this.tranche07 != null);
   }

   public AmpTrancheValue getTranche08() {
      return this.tranche08;
   }

   public void setTranche08(AmpTrancheValue tranche08) {
      this.tranche08 = tranche08;
   }

   public boolean hasTranche08() {
      return (this.tranche08 != null);
   }

   public AmpTrancheValue getTranche09() {
      return this.tranche09;
   }

   public void setTranche09(AmpTrancheValue tranche09) {
      this.tranche09 = tranche09;
   }

   public boolean hasTranche09() {
      return (this.tranche09 != null);
   }

   public AmpTrancheValue getTranche10() {
      return this.tranche10;
   }

   public void setTranche10(AmpTrancheValue tranche10) {
      this.tranche10 = tranche10;
   }

   public boolean hasTranche10() {
      return (this.tranche10 != null);
   }

   public AmpTrancheValue getTranche11() {
      return this.tranche11;
   }

   public void setTranche11(AmpTrancheValue tranche11) {
      this.tranche11 = tranche11;
   }

   public boolean hasTranche11() {
      return (this.tranche11 != null);
   }

   public AmpTrancheValue getTranche12() {
      return this.tranche12;
   }

   public void setTranche12(AmpTrancheValue tranche12) {
      this.tranche12 = tranche12;
   }

   public boolean hasTranche12() {
      return (this.tranche12 != null);
   }

   public AmpTrancheValue getTranche13() {
      return this.tranche13;
   }

   public void setTranche13(AmpTrancheValue tranche13) {
      this.tranche13 = tranche13;
   }

   public boolean hasTranche13() {
      return (this.tranche13 != null);
   }

   public AmpTrancheValue getTranche14() {
      return this.tranche14;
   }

   public void setTranche14(AmpTrancheValue tranche14) {
      this.tranche14 = tranche14;
   }

   public boolean hasTranche14() {
      return (this.tranche14 != null);
   }

   public AmpTrancheValue getTranche15() {
      return this.tranche15;
   }

   public void setTranche15(AmpTrancheValue tranche15) {
      this.tranche15 = tranche15;
   }

   public boolean hasTranche15() {
      return (this.tranche15 != null);
   }

   public AmpTrancheValue getTranche16() {
      return this.tranche16;
   }

   public void setTranche16(AmpTrancheValue tranche16) {
      this.tranche16 = tranche16;
   }

   public boolean hasTranche16() {
      return (this.tranche16 != null);
   }

   public AmpTrancheValue getTranche17() {
      return this.tranche17;
   }

   public void setTranche17(AmpTrancheValue tranche17) {
      this.tranche17 = tranche17;
   }

   public boolean hasTranche17() {
      return (this.tranche17 != null);
   }

   public AmpTrancheValue getTranche18() {
      return this.tranche18;
   }

   public void setTranche18(AmpTrancheValue tranche18) {
      this.tranche18 = tranche18;
   }

   public boolean hasTranche18() {
      return (this.tranche18 != null);
   }

   public AmpTrancheValue getTranche19() {
      return this.tranche19;
   }

   public void setTranche19(AmpTrancheValue tranche19) {
      this.tranche19 = tranche19;
   }

   public boolean hasTranche19() {
      return (this.tranche19 != null);
   }

   public AmpTrancheValue getTranche20() {
      return this.tranche20;
   }

   public void setTranche20(AmpTrancheValue tranche20) {
      this.tranche20 = tranche20;
   }

   public boolean hasTranche20() {
      return (this.tranche20 != null);
   }

   public AmpTrancheValue getTranche21() {
      return this.tranche21;
   }

   public void setTranche21(AmpTrancheValue tranche21) {
      this.tranche21 = tranche21;
   }

   public boolean hasTranche21() {
      return (this.tranche21 != null);
   }

   public AmpTrancheValue getTranche22() {
      return this.tranche22;
   }

   public void setTranche22(AmpTrancheValue tranche22) {
      this.tranche22 = tranche22;
   }

   public boolean hasTranche22() {
      return (this.tranche22 != null);
   }

   public AmpTrancheValue getTranche23() {
      return this.tranche23;
   }

   public void setTranche23(AmpTrancheValue tranche23) {
      this.tranche23 = tranche23;
   }

   public boolean hasTranche23() {
      return (this.tranche23 != null);
   }

   public AmpTrancheValue getTranche24() {
      return this.tranche24;
   }

   public void setTranche24(AmpTrancheValue tranche24) {
      this.tranche24 = tranche24;
   }

   public boolean hasTranche24() {
      return (this.tranche24 != null);
   }

   public AmpTrancheValue getTranche25() {
      return this.tranche25;
   }

   public void setTranche25(AmpTrancheValue tranche25) {
      this.tranche25 = tranche25;
   }

   public boolean hasTranche25() {
      return (this.tranche25 != null);
   }

   public AmpTrancheValue getTranche26() {
      return this.tranche26;
   }

   public void setTranche26(AmpTrancheValue tranche26) {
      this.tranche26 = tranche26;
   }

   public boolean hasTranche26() {
      return (this.tranche26 != null);
   }

   public AmpTrancheValue getTranche27() {
      return this.tranche27;
   }

   public void setTranche27(AmpTrancheValue tranche27) {
      this.tranche27 = tranche27;
   }

   public boolean hasTranche27() {
      return (this.tranche27 != null);
   }

   public AmpTrancheValue getTranche28() {
      return this.tranche28;
   }

   /**
    * A value set here after a decode overrides what was read for tag [28]. A later decode replaces
    * it again, because decode calls init first.
    */
   public void setTranche28(AmpTrancheValue tranche28) {
      this.tranche28 = tranche28;
   }

   public boolean hasTranche28() {
      return (this.tranche28 != null);
   }

   public AmpTrancheValue getTranche29() {
      return this.tranche29;
   }

   public void setTranche29(AmpTrancheValue tranche29) {
      this.tranche29 = tranche29;
   }

   public boolean hasTranche29() {
      return (this.tranche29 != null);
   }

   public AmpTrancheValue getTranche30() {
      return this.tranche30;
   }

   public void setTranche30(AmpTrancheValue tranche30) {
      this.tranche30 = tranche30;
   }

   public boolean hasTranche30() {
      return (this.tranche30 != null);
   }

   /**
    * Behaves like the other getters. The only difference for tag [31] and above is the longer
    * header that encode writes around the content.
    */
   public AmpTrancheValue getTranche31() {
      return this.tranche31;
   }

   public void setTranche31(AmpTrancheValue tranche31) {
      this.tranche31 = tranche31;
   }

   public boolean hasTranche31() {
      return (this.tranche31 != null);
   }

   public AmpTrancheValue getTranche32() {
      return this.tranche32;
   }

   public void setTranche32(AmpTrancheValue tranche32) {
      this.tranche32 = tranche32;
   }

   public boolean hasTranche32() {
      return (this.tranche32 != null);
   }

   public AmpTrancheValue getTranche33() {
      return this.tranche33;
   }

   public void setTranche33(AmpTrancheValue tranche33) {
      this.tranche33 = tranche33;
   }

   public boolean hasTranche33() {
      return (this.tranche33 != null);
   }

   public AmpTrancheValue getTranche34() {
      return this.tranche34;
   }

   public void setTranche34(AmpTrancheValue tranche34) {
      this.tranche34 = tranche34;
   }

   public boolean hasTranche34() {
      return (this.tranche34 != null);
   }

   public AmpTrancheValue getTranche35() {
      return this.tranche35;
   }

   public void setTranche35(AmpTrancheValue tranche35) {
      this.tranche35 = tranche35;
   }

   public boolean hasTranche35() {
      return (this.tranche35 != null);
   }

   public AmpTrancheValue getTranche36() {
      return this.tranche36;
   }

   public void setTranche36(AmpTrancheValue tranche36) {
      this.tranche36 = tranche36;
   }

   public boolean hasTranche36() {
      return (this.tranche36 != null);
   }

   public AmpTrancheValue getTranche37() {
      return this.tranche37;
   }

   public void setTranche37(AmpTrancheValue tranche37) {
      this.tranche37 = tranche37;
   }

   public boolean hasTranche37() {
      return (this.tranche37 != null);
   }

   public AmpTrancheValue getTranche38() {
      return this.tranche38;
   }

   public void setTranche38(AmpTrancheValue tranche38) {
      this.tranche38 = tranche38;
   }

   public boolean hasTranche38() {
      return (this.tranche38 != null);
   }

   public AmpTrancheValue getTranche39() {
      return this.tranche39;
   }

   public void setTranche39(AmpTrancheValue tranche39) {
      this.tranche39 = tranche39;
   }

   public boolean hasTranche39() {
      return (this.tranche39 != null);
   }

   public AmpTrancheValue getTranche40() {
      return this.tranche40;
   }

   public void setTranche40(AmpTrancheValue tranche40) {
      this.tranche40 = tranche40;
   }

   public boolean hasTranche40() {
      return (this.tranche40 != null);
   }

   public AmpTrancheValue getTranche41() {
      return this.tranche41;
   }

   public void setTranche41(AmpTrancheValue tranche41) {
      this.tranche41 = tranche41;
   }

   public boolean hasTranche41() {
      return (this.tranche41 != null);
   }

   public AmpTrancheValue getTranche42() {
      return this.tranche42;
   }

   public void setTranche42(AmpTrancheValue tranche42) {
      this.tranche42 = tranche42;
   }

   public boolean hasTranche42() {
      return (this.tranche42 != null);
   }

   public AmpTrancheValue getTranche43() {
      return this.tranche43;
   }

   public void setTranche43(AmpTrancheValue tranche43) {
      this.tranche43 = tranche43;
   }

   public boolean hasTranche43() {
      return (this.tranche43 != null);
   }

   public AmpTrancheValue getTranche44() {
      return this.tranche44;
   }

   public void setTranche44(AmpTrancheValue tranche44) {
      this.tranche44 = tranche44;
   }

   public boolean hasTranche44() {
      return (this.tranche44 != null);
   }

   public AmpTrancheValue getTranche45() {
      return this.tranche45;
   }

   public void setTranche45(AmpTrancheValue tranche45) {
      this.tranche45 = tranche45;
   }

   public boolean hasTranche45() {
      return (this.tranche45 != null);
   }

   public AmpTrancheValue getTranche46() {
      return this.tranche46;
   }

   public void setTranche46(AmpTrancheValue tranche46) {
      this.tranche46 = tranche46;
   }

   public boolean hasTranche46() {
      return (this.tranche46 != null);
   }

   public AmpTrancheValue getTranche47() {
      return this.tranche47;
   }

   public void setTranche47(AmpTrancheValue tranche47) {
      this.tranche47 = tranche47;
   }

   public boolean hasTranche47() {
      return (this.tranche47 != null);
   }

   public AmpTrancheValue getTranche48() {
      return this.tranche48;
   }

   public void setTranche48(AmpTrancheValue tranche48) {
      this.tranche48 = tranche48;
   }

   public boolean hasTranche48() {
      return (this.tranche48 != null);
   }

   public AmpTrancheValue getTranche49() {
      return this.tranche49;
   }

   public void setTranche49(AmpTrancheValue tranche49) {
      this.tranche49 = tranche49;
   }

   public boolean hasTranche49() {
      return (this.tranche49 != null);
   }

   public AmpTrancheValue getTranche50() {
      return this.tranche50;
   }

   /**
    * Setting tranche50 makes it the first block encode writes into the buffer and the last slot
    * decode fills.
    */
   public void setTranche50(AmpTrancheValue tranche50) {
      this.tranche50 = tranche50;
   }

   /**
    * True exactly when encode would emit a [50] block for this group.
    */
   public boolean hasTranche50() {
      return (this.tranche50 != null);
   }

   /**
    * Reads this group from asn1Buf. With explicit true it first matches the outer SEQUENCE tag and
    * takes the content length from it. With explicit false the caller has already consumed the
    * outer tag and passes the content length as implicitLen. All fields are cleared, then tags [1]
    * to [50] are each tried once in ascending order, and a final check rejects a known tag left
    * out of place. If a component's own decode fails, its field stays assigned in a partly read
    * state, and earlier fields stay set.
    */
   public void decode(Asn1BerDecodeBuffer asn1Buf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
      // decodeLength keeps the outer length as read, so the closing step can tell whether the
      // outer SEQUENCE used the indefinite form. componentsLen is the length handed to the decode
      // context.
      int decodeLength;
      int componentsLen;
      Asn1BerDecodeContext __bc;
      Asn1Tag __atag;

      // Default for the implicit case: the caller's length bounds the components.
      componentsLen = implicitLen;
      if (explicit) {
         // matchTag consumes the SEQUENCE tag and its length and returns that length. Both
         // variables take it, so the components are bounded by it and the end step can test it.
         decodeLength = matchTag(asn1Buf, Asn1Tag.SEQUENCE);
         componentsLen = decodeLength;
      } else {
         // Without an outer tag read here, an indefinite-length group is closed by the caller. The
         // final end-of-contents step below runs only when explicit is true.
         decodeLength = implicitLen;
      }
      // Must run before any slot is tried. Each slot writes its field only when its tag is
      // present, so without this reset an absent tag would leave an old value in place.
      init();
      // Built with the group's length, so expired, called after the slots, can report whether this
      // group's content is used up.
      __bc = new Asn1BerDecodeContext(asn1Buf, componentsLen);
      // One holder is reused for all fifty slots. Each successful match overwrites value with that
      // component's length, so it must be read before the next matchElemTag call.
      IntHolder lenHolder = new IntHolder();
      // Slot for tag [1]. Class 128 and form 32 are the BER context-specific class and constructed
      // form bits, and 1 is the tag number, so only a constructed [1] matches. On any other tag
      // the field stays null and the next slot is tried against the same unread tag.
      if (__bc.matchElemTag((short)128, (short)32, 1, lenHolder, true)) {
         // A new object is made on every decode instead of reusing the old one, so a caller still
         // holding a previous tranche01 is not affected.
         this.tranche01 = new AmpTrancheValue();
         // Passes explicit false because the [1] header was already matched here. The component
         // reads only its content, bounded by the length just stored in lenHolder.
         this.tranche01.decode(asn1Buf, false, lenHolder.value);
         // This code treats -9999 as an indefinite length. The component's content then ends with
         // an end-of-contents marker, which must be consumed here or the next slot would see it
         // instead of the next tag.
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // Slots run in fixed ascending order and each is tried once. If the input carries [1] then
      // [3], the slot for [2] simply fails to match and the next slot picks up [3]. Gaps are fine;
      // backward steps are not.
      if (__bc.matchElemTag((short)128, (short)32, 2, lenHolder, true)) {
         this.tranche02 = new AmpTrancheValue();
         this.tranche02.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // A duplicate is handled like a reversed pair. After [3] is read here, a second [3] matches
      // no later slot and is left for the order check.
      if (__bc.matchElemTag((short)128, (short)32, 3, lenHolder, true)) {
         this.tranche03 = new AmpTrancheValue();
         this.tranche03.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // Worked case of a reversed pair, input [4] then [3]. Slots 1 to 3 do not match [4], this
      // slot reads it, and slots 5 to 50 do not match [3]. So [3] is still unread when the order
      // check runs, and decode throws.
      if (__bc.matchElemTag((short)128, (short)32, 4, lenHolder, true)) {
         this.tranche04 = new AmpTrancheValue();
         this.tranche04.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // Content decoding is left entirely to AmpTrancheValue. This method handles only the [n]
      // header in front of it and any end-of-contents marker behind it.
      if (__bc.matchElemTag((short)128, (short)32, 5, lenHolder, true)) {
         this.tranche05 = new AmpTrancheValue();
         this.tranche05.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 6, lenHolder, true)) {
         this.tranche06 = new AmpTrancheValue();
         this.tranche06.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 7, lenHolder, true)) {
         this.tranche07 = new AmpTrancheValue();
         this.tranche07.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 8, lenHolder, true)) {
         this.tranche08 = new AmpTrancheValue();
         this.tranche08.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 9, lenHolder, true)) {
         this.tranche09 = new AmpTrancheValue();
         this.tranche09.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // This block runs only after a successful match for [10], so the lenHolder value used for
      // the component and for the marker test is the one just read for [10].
      if (__bc.matchElemTag((short)128, (short)32, 10, lenHolder, true)) {
         this.tranche10 = new AmpTrancheValue();
         this.tranche10.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 11, lenHolder, true)) {
         this.tranche11 = new AmpTrancheValue();
         this.tranche11.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 12, lenHolder, true)) {
         this.tranche12 = new AmpTrancheValue();
         this.tranche12.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 13, lenHolder, true)) {
         this.tranche13 = new AmpTrancheValue();
         this.tranche13.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 14, lenHolder, true)) {
         this.tranche14 = new AmpTrancheValue();
         this.tranche14.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 15, lenHolder, true)) {
         this.tranche15 = new AmpTrancheValue();
         this.tranche15.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 16, lenHolder, true)) {
         this.tranche16 = new AmpTrancheValue();
         this.tranche16.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // Each block repeats one shape: match, create, decode content, then consume a trailing
      // marker for indefinite length. Dropping the marker step from any one block would leave that
      // marker in front of the following slot.
      if (__bc.matchElemTag((short)128, (short)32, 17, lenHolder, true)) {
         this.tranche17 = new AmpTrancheValue();
         this.tranche17.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 18, lenHolder, true)) {
         this.tranche18 = new AmpTrancheValue();
         this.tranche18.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 19, lenHolder, true)) {
         this.tranche19 = new AmpTrancheValue();
         this.tranche19.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 20, lenHolder, true)) {
         this.tranche20 = new AmpTrancheValue();
         this.tranche20.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // A component with a definite length of zero still gets a new AmpTrancheValue here. Its own
      // decode decides what empty content means.
      if (__bc.matchElemTag((short)128, (short)32, 21, lenHolder, true)) {
         this.tranche21 = new AmpTrancheValue();
         this.tranche21.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 22, lenHolder, true)) {
         this.tranche22 = new AmpTrancheValue();
         this.tranche22.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 23, lenHolder, true)) {
         this.tranche23 = new AmpTrancheValue();
         this.tranche23.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 24, lenHolder, true)) {
         this.tranche24 = new AmpTrancheValue();
         this.tranche24.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 25, lenHolder, true)) {
         this.tranche25 = new AmpTrancheValue();
         this.tranche25.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 26, lenHolder, true)) {
         this.tranche26 = new AmpTrancheValue();
         this.tranche26.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 27, lenHolder, true)) {
         this.tranche27 = new AmpTrancheValue();
         this.tranche27.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 28, lenHolder, true)) {
         this.tranche28 = new AmpTrancheValue();
         this.tranche28.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 29, lenHolder, true)) {
         this.tranche29 = new AmpTrancheValue();
         this.tranche29.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 30, lenHolder, true)) {
         this.tranche30 = new AmpTrancheValue();
         this.tranche30.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // On the wire, [31] and above use the multi-byte identifier form. The match compares class,
      // form and tag number, so these slots are written the same way as the lower ones.
      if (__bc.matchElemTag((short)128, (short)32, 31, lenHolder, true)) {
         this.tranche31 = new AmpTrancheValue();
         this.tranche31.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 32, lenHolder, true)) {
         this.tranche32 = new AmpTrancheValue();
         this.tranche32.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 33, lenHolder, true)) {
         this.tranche33 = new AmpTrancheValue();
         this.tranche33.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 34, lenHolder, true)) {
         this.tranche34 = new AmpTrancheValue();
         this.tranche34.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 35, lenHolder, true)) {
         this.tranche35 = new AmpTrancheValue();
         this.tranche35.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 36, lenHolder, true)) {
         this.tranche36 = new AmpTrancheValue();
         this.tranche36.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 37, lenHolder, true)) {
         this.tranche37 = new AmpTrancheValue();
         this.tranche37.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 38, lenHolder, true)) {
         this.tranche38 = new AmpTrancheValue();
         this.tranche38.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 39, lenHolder, true)) {
         this.tranche39 = new AmpTrancheValue();
         this.tranche39.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // Tags may be skipped freely. Input carrying only [40] leaves tranche01 to tranche39 and
      // tranche41 to tranche50 null, with tranche40 filled.
      if (__bc.matchElemTag((short)128, (short)32, 40, lenHolder, true)) {
         this.tranche40 = new AmpTrancheValue();
         this.tranche40.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 41, lenHolder, true)) {
         this.tranche41 = new AmpTrancheValue();
         this.tranche41.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 42, lenHolder, true)) {
         this.tranche42 = new AmpTrancheValue();
         this.tranche42.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 43, lenHolder, true)) {
         this.tranche43 = new AmpTrancheValue();
         this.tranche43.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 44, lenHolder, true)) {
         this.tranche44 = new AmpTrancheValue();
         this.tranche44.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 45, lenHolder, true)) {
         this.tranche45 = new AmpTrancheValue();
         this.tranche45.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 46, lenHolder, true)) {
         this.tranche46 = new AmpTrancheValue();
         this.tranche46.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 47, lenHolder, true)) {
         this.tranche47 = new AmpTrancheValue();
         this.tranche47.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 48, lenHolder, true)) {
         this.tranche48 = new AmpTrancheValue();
         this.tranche48.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      if (__bc.matchElemTag((short)128, (short)32, 49, lenHolder, true)) {
         this.tranche49 = new AmpTrancheValue();
         this.tranche49.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // Last slot. After it, any of the fifty known tags still waiting means the input broke
      // ascending order or repeated a tag.
      if (__bc.matchElemTag((short)128, (short)32, 50, lenHolder, true)) {
         this.tranche50 = new AmpTrancheValue();
         this.tranche50.decode(asn1Buf, false, lenHolder.value);
         if (lenHolder.value == -9999) {
            matchTag(asn1Buf, Asn1Tag.EOC);
         }
      }
      // The check runs only while bytes of this group remain. Once the context has used up the
      // group's length, the next tag belongs to the enclosing data and must not be judged here.
      if (!__bc.expired()) {
         // peekTag reads the next tag without consuming it. The list covers exactly this group's
         // fifty tags, so a tag outside it, such as [51] or a universal tag, does not raise this
         // exception.
         if ((__atag = asn1Buf.peekTag()).equals((short)128, (short)32, 1) ||
             __atag.equals((short)128, (short)32, 2) ||
             __atag.equals((short)128, (short)32, 3) ||
             __atag.equals((short)128, (short)32, 4) ||
             __atag.equals((short)128, (short)32, 5) ||
             __atag.equals((short)128, (short)32, 6) ||
             __atag.equals((short)128, (short)32, 7) ||
             __atag.equals((short)128, (short)32, 8) ||
             __atag.equals((short)128, (short)32, 9) ||
             __atag.equals((short)128, (short)32, 10) ||
             __atag.equals((short)128, (short)32, 11) ||
             __atag.equals((short)128, (short)32, 12) ||
             __atag.equals((short)128, (short)32, 13) ||
             __atag.equals((short)128, (short)32, 14) ||
             __atag.equals((short)128, (short)32, 15) ||
             __atag.equals((short)128, (short)32, 16) ||
             __atag.equals((short)128, (short)32, 17) ||
             __atag.equals((short)128, (short)32, 18) ||
             __atag.equals((short)128, (short)32, 19) ||
             __atag.equals((short)128, (short)32, 20) ||
             __atag.equals((short)128, (short)32, 21) ||
             __atag.equals((short)128, (short)32, 22) ||
             __atag.equals((short)128, (short)32, 23) ||
             __atag.equals((short)128, (short)32, 24) ||
             __atag.equals((short)128, (short)32, 25) ||
             __atag.equals((short)128, (short)32, 26) ||
             __atag.equals((short)128, (short)32, 27) ||
             __atag.equals((short)128, (short)32, 28) ||
             __atag.equals((short)128, (short)32, 29) ||
             __atag.equals((short)128, (short)32, 30) ||
             __atag.equals((short)128, (short)32, 31) ||
             __atag.equals((short)128, (short)32, 32) ||
             __atag.equals((short)128, (short)32, 33) ||
             __atag.equals((short)128, (short)32, 34) ||
             __atag.equals((short)128, (short)32, 35) ||
             __atag.equals((short)128, (short)32, 36) ||
             __atag.equals((short)128, (short)32, 37) ||
             __atag.equals((short)128, (short)32, 38) ||
             __atag.equals((short)128, (short)32, 39) ||
             __atag.equals((short)128, (short)32, 40) ||
             __atag.equals((short)128, (short)32, 41) ||
             __atag.equals((short)128, (short)32, 42) ||
             __atag.equals((short)128, (short)32, 43) ||
             __atag.equals((short)128, (short)32, 44) ||
             __atag.equals((short)128, (short)32, 45) ||
             __atag.equals((short)128, (short)32, 46) ||
             __atag.equals((short)128, (short)32, 47) ||
             __atag.equals((short)128, (short)32, 48) ||
             __atag.equals((short)128, (short)32, 49) ||
             __atag.equals((short)128, (short)32, 50)) {
            // Thrown for a known tag out of sequence, such as [2] after [5], or a repeated one,
            // such as a second [5]. Fields read before it stay set on this object.
            throw new Asn1SeqOrderException();
         }
      }
      // When the outer SEQUENCE was read here with indefinite length, its closing end-of-contents
      // marker is consumed so the buffer is left just past this group. A definite length has no
      // marker to consume.
      if (explicit && decodeLength == -9999) {
         matchTag(asn1Buf, Asn1Tag.EOC);
      }
   }

   /**
    * Writes the group into asn1Buf and returns the number of bytes written. Each present tranche
    * is encoded with explicit false and then wrapped in its own [n] constructed header; absent
    * tranches add nothing. With explicit true, a SEQUENCE header covering the sum is added. With
    * false, the returned length covers only the components, ready for an outer tag written by the
    * caller.
    */
   public int encode(Asn1BerEncodeBuffer asn1Buf, boolean explicit)
      throws Asn1Exception {
      // Running total of every byte this call writes, headers included. It becomes the SEQUENCE
      // length when explicit is true.
      int len = 0;

      // Content is written before its header because the header needs the content length, so the
      // buffer grows from the end toward the start. That is why tranches go from 50 down to 1: [1]
      // lands first in the finished bytes, the order decode requires.
      if (this.tranche50 != null) {
         // __totlen first holds only the content length returned by the component. It must be
         // passed to encodeTagAndLength before being increased.
         int __totlen = this.tranche50.encode(asn1Buf, false);
         // encodeTagAndLength returns the header size, which is added on top. For 3 content bytes
         // under [50], two identifier bytes plus one length byte give 3 + 3 = 6.
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 50,
                                                __totlen);
         // Adds this tranche's full size, header included, to the group total.
         len += __totlen;
      }
      if (this.tranche49 != null) {
         int __totlen = this.tranche49.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 49,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche48 != null) {
         int __totlen = this.tranche48.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 48,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche47 != null) {
         int __totlen = this.tranche47.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 47,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche46 != null) {
         int __totlen = this.tranche46.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 46,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche45 != null) {
         int __totlen = this.tranche45.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 45,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche44 != null) {
         int __totlen = this.tranche44.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 44,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche43 != null) {
         int __totlen = this.tranche43.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 43,
                                                __totlen);
         len += __totlen;
      }
      // Blocks differ only in field and tag number. Keeping each field paired with the same number
      // used in decode is what makes a written group read back into the same fields.
      if (this.tranche42 != null) {
         int __totlen = this.tranche42.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 42,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche41 != null) {
         int __totlen = this.tranche41.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 41,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche40 != null) {
         int __totlen = this.tranche40.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 40,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche39 != null) {
         int __totlen = this.tranche39.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 39,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche38 != null) {
         int __totlen = this.tranche38.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 38,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche37 != null) {
         int __totlen = this.tranche37.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 37,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche36 != null) {
         int __totlen = this.tranche36.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 36,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche35 != null) {
         int __totlen = this.tranche35.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 35,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche34 != null) {
         int __totlen = this.tranche34.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 34,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche33 != null) {
         int __totlen = this.tranche33.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 33,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche32 != null) {
         int __totlen = this.tranche32.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 32,
                                                __totlen);
         len += __totlen;
      }
      // [31] is the lowest tag here needing a two-byte identifier: 5 content bytes cost 5 + 2 + 1
      // = 8 under it.
      if (this.tranche31 != null) {
         int __totlen = this.tranche31.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 31,
                                                __totlen);
         len += __totlen;
      }
      // From [30] down, the tag fits in one identifier byte, so 5 content bytes cost 5 + 1 + 1 = 7
      // under [30].
      if (this.tranche30 != null) {
         int __totlen = this.tranche30.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 30,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche29 != null) {
         int __totlen = this.tranche29.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 29,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche28 != null) {
         int __totlen = this.tranche28.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 28,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche27 != null) {
         int __totlen = this.tranche27.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 27,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche26 != null) {
         int __totlen = this.tranche26.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 26,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche25 != null) {
         int __totlen = this.tranche25.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 25,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche24 != null) {
         int __totlen = this.tranche24.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 24,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche23 != null) {
         int __totlen = this.tranche23.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 23,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche22 != null) {
         int __totlen = this.tranche22.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 22,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche21 != null) {
         int __totlen = this.tranche21.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 21,
                                                __totlen);
         len += __totlen;
      }
      // The length field grows with the content. 200 content bytes need the long form, one marker
      // byte plus one length byte, so under [20] the tranche costs 200 + 1 + 2 = 203.
      if (this.tranche20 != null) {
         int __totlen = this.tranche20.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 20,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche19 != null) {
         int __totlen = this.tranche19.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 19,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche18 != null) {
         int __totlen = this.tranche18.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 18,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche17 != null) {
         int __totlen = this.tranche17.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 17,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche16 != null) {
         int __totlen = this.tranche16.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 16,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche15 != null) {
         int __totlen = this.tranche15.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 15,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche14 != null) {
         int __totlen = this.tranche14.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 14,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche13 != null) {
         int __totlen = this.tranche13.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 13,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche12 != null) {
         int __totlen = this.tranche12.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 12,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche11 != null) {
         int __totlen = this.tranche11.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 11,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche10 != null) {
         int __totlen = this.tranche10.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 10,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche09 != null) {
         int __totlen = this.tranche09.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 9,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche08 != null) {
         int __totlen = this.tranche08.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 8,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche07 != null) {
         int __totlen = this.tranche07.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 7,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche06 != null) {
         int __totlen = this.tranche06.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 6,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche05 != null) {
         int __totlen = this.tranche05.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 5,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche04 != null) {
         int __totlen = this.tranche04.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 4,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche03 != null) {
         int __totlen = this.tranche03.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 3,
                                                __totlen);
         len += __totlen;
      }
      if (this.tranche02 != null) {
         int __totlen = this.tranche02.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 2,
                                                __totlen);
         len += __totlen;
      }
      // Written last, so tranche01 ends up first in the output.
      if (this.tranche01 != null) {
         int __totlen = this.tranche01.encode(asn1Buf, false);
         __totlen += asn1Buf.encodeTagAndLength((short)128, (short)32, 1,
                                                __totlen);
         len += __totlen;
      }
      // The SEQUENCE header is added only after every component, since its length is the sum in
      // len. With all fifty tranches null, len is 0 and an explicit encode writes just that
      // header, 2 bytes.
      if (explicit) {
         len += asn1Buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
      }
      // Includes the SEQUENCE header when one was written, so a caller can add the result to its
      // own lengths when wrapping this group in further tags.
      return len;
   }

   /**
    * Writes a readable dump: varName and an opening brace at the given level, each present tranche
    * at level+1 under its field name, then a closing brace at the original level. Absent tranches
    * print nothing, so an empty group shows as just the two brace lines.
    */
   public void print(PrintStream out, String varName, int level) {
      // indent runs before both the opening and the closing line so they align. Nested components
      // get level+1 and indent themselves.
      indent(out, level);
      out.println(varName + " {");
      // Printed in ascending order, the same order decode reads, whatever order encode writes in.
      if (this.tranche01 != null) {
         // Each component prints itself. The label passed is the field name, not the tag number.
         this.tranche01.print(out, "tranche01", level+1);
      }
      if (this.tranche02 != null) {
         this.tranche02.print(out, "tranche02", level+1);
      }
      if (this.tranche03 != null) {
         this.tranche03.print(out, "tranche03", level+1);
      }
      if (this.tranche04 != null) {
         this.tranche04.print(out, "tranche04", level+1);
      }
      if (this.tranche05 != null) {
         this.tranche05.print(out, "tranche05", level+1);
      }
      if (this.tranche06 != null) {
         this.tranche06.print(out, "tranche06", level+1);
      }
      if (this.tranche07 != null) {
         this.tranche07.print(out, "tranche07", level+1);
      }
      if (this.tranche08 != null) {
         this.tranche08.print(out, "tranche08", level+1);
      }
      if (this.tranche09 != null) {
         this.tranche09.print(out, "tranche09", level+1);
      }
      if (this.tranche10 != null) {
         this.tranche10.print(out, "tranche10", level+1);
      }
      if (this.tranche11 != null) {
         this.tranche11.print(out, "tranche11", level+1);
      }
      if (this.tranche12 != null) {
         this.tranche12.print(out, "tranche12", level+1);
      }
      if (this.tranche13 != null) {
         this.tranche13.print(out, "tranche13", level+1);
      }
      if (this.tranche14 != null) {
         this.tranche14.print(out, "tranche14", level+1);
      }
      if (this.tranche15 != null) {
         this.tranche15.print(out, "tranche15", level+1);
      }
      if (this.tranche16 != null) {
         this.tranche16.print(out, "tranche16", level+1);
      }
      if (this.tranche17 != null) {
         this.tranche17.print(out, "tranche17", level+1);
      }
      if (this.tranche18 != null) {
         this.tranche18.print(out, "tranche18", level+1);
      }
      if (this.tranche19 != null) {
         this.tranche19.print(out, "tranche19", level+1);
      }
      if (this.tranche20 != null) {
         this.tranche20.print(out, "tranche20", level+1);
      }
      if (this.tranche21 != null) {
         this.tranche21.print(out, "tranche21", level+1);
      }
      if (this.tranche22 != null) {
         this.tranche22.print(out, "tranche22", level+1);
      }
      if (this.tranche23 != null) {
         this.tranche23.print(out, "tranche23", level+1);
      }
      if (this.tranche24 != null) {
         this.tranche24.print(out, "tranche24", level+1);
      }
      if (this.tranche25 != null) {
         this.tranche25.print(out, "tranche25", level+1);
      }
      if (this.tranche26 != null) {
         this.tranche26.print(out, "tranche26", level+1);
      }
      if (this.tranche27 != null) {
         this.tranche27.print(out, "tranche27", level+1);
      }
      if (this.tranche28 != null) {
         this.tranche28.print(out, "tranche28", level+1);
      }
      if (this.tranche29 != null) {
         this.tranche29.print(out, "tranche29", level+1);
      }
      // The null checks are required: calling print on an absent tranche would throw
      // NullPointerException.
      if (this.tranche30 != null) {
         this.tranche30.print(out, "tranche30", level+1);
      }
      if (this.tranche31 != null) {
         this.tranche31.print(out, "tranche31", level+1);
      }
      if (this.tranche32 != null) {
         this.tranche32.print(out, "tranche32", level+1);
      }
      if (this.tranche33 != null) {
         this.tranche33.print(out, "tranche33", level+1);
      }
      if (this.tranche34 != null) {
         this.tranche34.print(out, "tranche34", level+1);
      }
      if (this.tranche35 != null) {
         this.tranche35.print(out, "tranche35", level+1);
      }
      if (this.tranche36 != null) {
         this.tranche36.print(out, "tranche36", level+1);
      }
      if (this.tranche37 != null) {
         this.tranche37.print(out, "tranche37", level+1);
      }
      if (this.tranche38 != null) {
         this.tranche38.print(out, "tranche38", level+1);
      }
      if (this.tranche39 != null) {
         this.tranche39.print(out, "tranche39", level+1);
      }
      if (this.tranche40 != null) {
         this.tranche40.print(out, "tranche40", level+1);
      }
      if (this.tranche41 != null) {
         this.tranche41.print(out, "tranche41", level+1);
      }
      if (this.tranche42 != null) {
         this.tranche42.print(out, "tranche42", level+1);
      }
      if (this.tranche43 != null) {
         this.tranche43.print(out, "tranche43", level+1);
      }
      if (this.tranche44 != null) {
         this.tranche44.print(out, "tranche44", level+1);
      }
      if (this.tranche45 != null) {
         this.tranche45.print(out, "tranche45", level+1);
      }
      if (this.tranche46 != null) {
         this.tranche46.print(out, "tranche46", level+1);
      }
      if (this.tranche47 != null) {
         this.tranche47.print(out, "tranche47", level+1);
      }
      if (this.tranche48 != null) {
         this.tranche48.print(out, "tranche48", level+1);
      }
      if (this.tranche49 != null) {
         this.tranche49.print(out, "tranche49", level+1);
      }
      if (this.tranche50 != null) {
         this.tranche50.print(out, "tranche50", level+1);
      }
      // The closing line uses the same level as the opening one, so output stays balanced at any
      // nesting depth.
      indent(out, level);
      out.println("}");
   }

}
