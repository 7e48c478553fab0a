/*
 * Builds, in memory, an INI-style text listing held as a static list of lines that holds a header,
 * a [MessageType] section, a [SubGroup] section and a [Fields] section. The numbers follow FIX tag
 * numbering, as the field names show (35=MsgType, 34=MsgSeqNum). The constructor is the only code
 * that fills the list: it replaces the shared static list with a new one and appends every line in
 * order. GetListIni then returns that shared list, so any Metadata instance must be built before
 * it is read. GetVersion is independent of the list and returns a fixed string.
 */
package com.cynonex.jonec.init;

import java.util.ArrayList;

public class Metadata {

    /**
     * Shared by all instances and by the static accessor. It stays null until the first
     * constructor call, and each later construction points it at a fresh list.
     */
    private static ArrayList<String> listIni;

    /**
     * Returns a constant version string; it does not read listIni, so it works before any Metadata
     * has been constructed.
     */
    public static String GetVersion()
    {
        return "5.7";
    }

    /**
     * Appends every line, in file order, to the current listIni. It assumes the constructor has
     * just assigned a fresh empty list, because calling it on a null field would throw and calling
     * it on a filled list would duplicate every entry. Sections are introduced by a bracketed name
     * line and separated by an empty string, as in an INI file, so a reader of the list must track
     * the last seen section header to interpret a key=value line.
     */
    private static void SetIniValue(){
        // Header entries come before any section line, so they belong to no named section; the key
        // "8" here is unrelated to the message-type key "8" further down.
        listIni.add("8=FIX.4.2-JSX");
        listIni.add("SEP=1");
        // An empty string marks the end of a block; readers that skip blank lines lose nothing,
        // but readers that split sections on blanks depend on it being present.
        listIni.add("");
        // Each following line until the next blank has the form key=list, where the key is a
        // message type and the list holds the tag numbers allowed at the top level of that
        // message.
        listIni.add("[MessageType]");
        // Each tag list starts and ends with a dash, so every number is wrapped on both sides,
        // e.g. "-15-". A lookup for "-1-" therefore cannot match the start of "-15-" or "-166-",
        // which a plain substring search for "1" would.
        listIni.add("7=-2-3-4-5-15-22-30-44-48-53-55-58-60-65-75-106-107-149-167-200-201-202-205-206-207-223-231-336-348-349-350-351-354-355-");
        listIni.add("J=-6-15-22-30-48-53-54-55-58-60-63-64-65-70-71-72-73-74-75-77-78-106-107-118-124-157-158-167-196-197-200-201-202-205-206-207-223-231-336-348-349-350-351-354-355-381-");
        listIni.add("P=-58-60-70-75-76-87-88-109-354-355-");
        listIni.add("k=-15-58-75-121-354-355-374-390-391-392-393-394-395-396-397-398-409-410-411-412-413-414-415-416-417-418-419-420-");
        listIni.add("l=-390-391-420-");
        listIni.add("j=-45-58-354-355-372-379-380-");
        listIni.add("Q=-17-22-31-32-37-38-48-54-55-58-65-106-107-127-152-167-200-201-202-205-206-207-223-231-348-349-350-351-354-355-");
        listIni.add("C=-11-33-37-42-94-95-96-146-147-164-215-356-357-");
        // Same key text as the header line "8=..." above, but it sits in the [MessageType]
        // section, so only the section context tells the two apart.
        listIni.add("8=-1-6-11-12-13-14-15-17-18-19-20-21-22-29-30-31-32-37-38-39-40-41-44-47-48-54-55-58-59-60-63-64-65-66-75-76-77-99-103-106-107-109-110-111-113-119-120-126-150-151-152-155-156-167-168-192-193-194-195-198-200-201-202-205-206-207-210-211-223-231-336-348-349-350-351-354-355-376-377-378-381-382-388-389-424-425-426-427-432-439-440-442-");
        // A list can hold a single tag; here the message type "0" allows only tag 112, which
        // [Fields] names TestReqID.
        listIni.add("0=-112-");
        listIni.add("6=-15-22-23-25-26-27-28-44-48-54-55-58-60-62-65-106-107-130-149-167-199-200-201-202-205-206-207-215-218-219-223-231-348-349-350-351-354-355-");
        listIni.add("K=-58-60-66-354-355-");
        listIni.add("L=-58-60-66-354-355-390-391-");
        listIni.add("N=-58-60-66-68-73-82-83-354-355-429-431-");
        listIni.add("M=-58-66-354-355-");
        listIni.add("m=-66-422-428-");
        listIni.add("A=-95-96-98-108-141-383-384-");
        listIni.add("5=-58-354-355-");
        listIni.add("X=-262-268-");
        listIni.add("V=-146-262-263-264-265-266-267-");
        listIni.add("Y=-58-262-281-354-355-");
        listIni.add("W=-22-48-55-65-106-107-167-200-201-202-205-206-207-223-231-262-268-291-292-348-349-350-351-387-");
        listIni.add("i=-117-131-293-294-296-301-");
        listIni.add("E=-66-68-69-73-352-353-390-391-394-414-415-433-");
        listIni.add("D=-1-11-12-13-15-18-21-22-23-38-40-44-47-48-54-55-58-59-60-63-64-65-76-77-78-81-99-100-106-107-109-110-111-114-117-120-121-126-140-152-167-168-192-193-200-201-202-203-204-205-206-207-210-211-223-231-348-349-350-351-354-355-376-377-386-388-389-427-432-439-440-");
        listIni.add("B=-33-42-61-95-96-146-148-149-215-358-359-");
        listIni.add("9=-1-11-37-39-41-58-60-66-76-102-109-198-354-355-434-");
        listIni.add("G=-1-11-12-13-15-18-21-22-37-38-40-41-44-47-48-54-55-58-59-60-63-64-65-66-76-77-78-99-100-106-107-109-110-111-114-120-121-126-152-167-168-192-193-200-201-202-203-204-205-206-207-210-211-223-231-348-349-350-351-354-355-376-377-386-388-389-427-432-439-440-");
        listIni.add("F=-1-11-22-37-38-41-48-54-55-58-60-65-66-76-106-107-109-152-167-200-201-202-205-206-207-223-231-348-349-350-351-354-355-376-377-");
        listIni.add("H=-1-11-22-37-48-54-55-65-76-106-107-109-167-200-201-202-205-206-207-223-231-348-349-350-351-");
        listIni.add("S=-15-22-40-48-55-60-62-64-65-106-107-117-131-132-133-134-135-167-188-189-190-191-192-193-200-201-202-205-206-207-223-231-301-336-348-349-350-351-");
        listIni.add("b=-58-117-131-296-297-300-301-336-");
        listIni.add("Z=-117-131-295-298-301-336-");
        listIni.add("R=-131-146-");
        listIni.add("a=-22-48-54-55-65-106-107-117-167-200-201-202-205-206-207-223-231-336-348-349-350-351-");
        listIni.add("3=-45-58-354-355-371-372-373-");
        listIni.add("2=-7-16-");
        listIni.add("d=-15-22-48-55-58-65-106-107-146-167-200-201-202-205-206-207-223-231-320-322-323-336-348-349-350-351-354-355-");
        listIni.add("c=-15-22-48-55-58-65-106-107-146-167-200-201-202-205-206-207-223-231-320-321-336-348-349-350-351-354-355-393-");
        listIni.add("f=-15-22-31-48-55-60-65-106-107-167-200-201-202-205-206-207-223-231-291-292-324-325-326-327-328-329-330-331-332-333-334-336-348-349-350-351-");
        listIni.add("e=-15-22-48-55-65-106-107-167-200-201-202-205-206-207-223-231-263-324-336-348-349-350-351-");
        listIni.add("4=-36-123-");
        listIni.add("T=-30-54-60-70-75-76-79-109-160-162-163-165-166-167-168-169-170-171-172-173-174-175-176-177-178-179-180-181-182-183-184-185-186-187-214-336-");
        // Message types "0" and "1" carry identical lists, so a lookup by tag list cannot recover
        // which message type it came from.
        listIni.add("1=-112-");
        listIni.add("h=-58-325-335-336-338-339-340-341-342-343-344-345-354-355-387-");
        listIni.add("g=-263-335-336-338-339-");
        // Keys are not always one character: the U-prefixed types use two, so a parser must split
        // each line at the first '=' and not take a fixed-width key.
        listIni.add("U6=-15-76-6051-6054-6055-6056-6057-6058-6059-6060-6061-6062-");
        listIni.add("U8=-48-55-262-268-");
        listIni.add("U3=-58-6063-");
        listIni.add("U7=-58-6064-6065-6066-6067-");
        listIni.add("U5=-48-65-6044-6045-6051-");
        listIni.add("U1=-6001-6002-6003-6004-");
        // Tags in the 6000 range are listed alongside ordinary low-numbered tags; their names come
        // from the same [Fields] section further down.
        listIni.add("U4=-48-55-65-158-326-6005-6006-6007-6008-6009-6010-6012-6013-6014-6015-6018-6019-6020-6021-6022-6023-6024-6025-6028-6029-6030-6032-6034-6035-6036-6037-6038-6039-6040-6041-6042-6048-");
        listIni.add("U2=-48-54-65-76-6001-6009-6050-6051-6052-");
        // Blank line closing the [MessageType] block before the next header.
        listIni.add("");
        // Lines in this section use keys of the form type+tag, e.g. "J+73". The part before '+' is
        // a message type from [MessageType], and the part after is a tag whose value opens a
        // repeating group; the list after '=' gives the tags allowed inside one repetition.
        listIni.add("[SubGroup]");

        // Tag 73 appears in the top-level J list above (…-72-73-74-…), so this group hangs
        // directly off message type J; [Fields] names 73 NoOrders.
        listIni.add("J+73=-11-37-66-105-198-");
        // This group's list includes 136, and the entry "J+136" below gives that tag its own
        // member list, so groups can nest inside groups of the same message type.
        listIni.add("J+78=-12-13-76-79-80-81-92-109-119-120-136-153-154-155-156-159-160-161-208-209-360-361-366-");
        listIni.add("J+124=-17-29-31-32-");
        // Message type k owns two separate groups, keyed by 398 and by 420; one message type may
        // have any number of group entries.
        listIni.add("k+398=-399-400-401-402-403-404-405-406-407-408-441-");
        listIni.add("k+420=-1-54-63-64-66-336-430-");
        // Message types k and l both use group tag 420 but with different member lists, which is
        // why the message type is part of the key and not just the group tag.
        listIni.add("l+420=-12-13-44-54-58-63-64-66-336-354-355-406-421-423-430-");
        listIni.add("C+33=-58-354-355-");
        // The same group tag 146 appears under several message types (C, V, B, R, d, c), each with
        // its own member list, so a lookup must always combine type and tag.
        listIni.add("C+146=-22-46-48-65-106-107-167-200-201-202-205-206-207-223-231-348-349-350-351-");
        listIni.add("C+215=-216-217-");
        listIni.add("8+382=-337-375-437-438-");
        listIni.add("6+199=-104-");
        listIni.add("6+215=-216-217-");
        listIni.add("N+73=-6-11-14-39-84-103-151-443-444-445-");
        listIni.add("m+428=-11-15-22-44-48-54-55-58-65-106-107-140-167-200-201-202-205-206-207-223-231-348-349-350-351-354-355-");
        listIni.add("A+384=-372-385-");
        listIni.add("X+268=-15-18-22-37-48-55-58-59-65-106-107-110-126-167-200-201-202-205-206-207-223-231-269-270-271-272-273-274-275-276-277-278-279-280-282-283-284-285-286-287-288-289-290-291-292-299-336-346-348-349-350-351-354-355-387-432-");
        listIni.add("V+146=-22-48-55-65-106-107-167-200-201-202-205-206-207-223-231-336-348-349-350-351-");
        listIni.add("V+267=-269-");
        // Unlike most lists, this one is not in ascending order (269 comes before 15), so code
        // reading these lists must not rely on sorted order, e.g. for binary search.
        listIni.add("W+268=-269-15-18-37-58-59-110-126-270-271-272-273-274-275-276-277-282-283-284-286-287-288-289-290-299-336-346-354-355-432-");
        listIni.add("i+296=-295-302-304-305-306-307-308-309-310-311-312-313-314-315-316-317-362-363-364-365-367-435-436-");
        // This is the longest group list; it also contains 78 and 386, which the E+78 and E+386
        // entries below open as nested groups.
        listIni.add("E+73=-1-11-12-13-15-18-21-22-23-38-40-44-47-48-54-55-58-59-60-63-64-65-67-76-77-78-81-99-100-106-107-109-110-111-114-117-120-121-126-140-152-160-167-168-192-193-200-201-202-203-204-205-206-207-210-211-223-231-348-349-350-351-354-355-376-377-386-388-389-401-427-432-439-440-");
        // A nested group may be as small as two tags; here one NoAllocs repetition holds only 79
        // and 80.
        listIni.add("D+78=-79-80-");
        listIni.add("D+386=-336-");
        listIni.add("B+33=-58-354-355-");
        listIni.add("B+146=-22-46-48-65-106-107-167-200-201-202-205-206-207-223-231-348-349-350-351-");
        listIni.add("B+215=-216-217-");
        listIni.add("G+78=-79-80-");
        listIni.add("G+386=-336-");
        listIni.add("b+296=-295-302-304-305-306-307-308-309-310-311-312-313-314-315-316-317-362-363-364-365-435-436-");
        listIni.add("Z+295=-22-48-55-65-106-107-167-200-201-202-205-206-207-223-231-311-348-349-350-351-");
        listIni.add("R+146=-15-22-38-40-48-54-55-60-64-65-106-107-126-140-167-192-193-200-201-202-205-206-207-223-231-303-336-348-349-350-351-");
        listIni.add("d+146=-54-305-306-307-308-309-310-311-312-313-314-315-316-317-318-319-362-363-364-365-435-436-");
        listIni.add("c+146=-54-305-306-307-308-309-310-311-312-313-314-315-316-317-318-319-362-363-364-365-435-436-");
        // Worked nesting: tag 136 is not in J's top-level list but is in the J+78 list, so
        // resolving J+136 means J, then group 78, then group 136 with members 137, 138 and 139.
        listIni.add("J+136=-137-138-139-");
        // Tag 295 is absent from i's top-level list (…-293-294-296-301-) but present in i+296, so
        // this group sits one level inside the 296 group.
        listIni.add("i+295=-15-22-40-48-55-60-62-64-65-106-107-132-133-134-135-167-188-189-190-191-192-193-200-201-202-205-206-207-223-231-299-336-348-349-350-351-");
        // Entries for one message type are not kept together: E+73 appears earlier and E+78 here,
        // so a reader must scan the whole section, not stop at the first change of prefix.
        listIni.add("E+78=-79-80-");
        listIni.add("E+386=-336-");
        // Same nesting pattern as i+295, with b+296 as the outer group, but the member list
        // differs (for example it adds 368 and lacks the 132–135 range).
        listIni.add("b+295=-22-48-55-65-106-107-167-200-201-202-205-206-207-223-231-299-348-349-350-351-368-");
        // Two-character message types take the same type+tag form, so splitting a key must use the
        // '+' position and not a fixed offset.
        listIni.add("U8+268=-269-270-271-290-");
        listIni.add("U5+6045=-6046-6047-");
        // Blank line closing the [SubGroup] block; [Fields] is the last section and has no closing
        // blank line.
        listIni.add("");

        // Each following line maps a tag number to a field name; this is the table used to turn
        // the numbers in the two sections above into readable names.
        listIni.add("[Fields]");
        // Entries are mostly in ascending tag order but with gaps (no 101, 220–222, 224–230 and
        // others), so the tag number cannot be used as an index position in the list.
        listIni.add("1=Account");
        listIni.add("2=AdvId");
        listIni.add("3=AdvRefID");
        listIni.add("4=AdvSide");
        listIni.add("5=AdvTransType");
        listIni.add("6=AvgPx");
        listIni.add("7=BeginSeqNo");
        listIni.add("8=BeginString");
        listIni.add("9=BodyLength");
        listIni.add("10=CheckSum");
        listIni.add("11=ClOrdID");
        listIni.add("12=Commission");
        listIni.add("13=CommType");
        listIni.add("14=CumQty");
        listIni.add("15=Currency");
        listIni.add("16=EndSeqNo");
        listIni.add("17=ExecID");
        listIni.add("18=ExecInst");
        listIni.add("19=ExecRefID");
        listIni.add("20=ExecTransType");
        listIni.add("21=HandlInst");
        listIni.add("22=IDSource");
        listIni.add("23=IOIid");
        listIni.add("24=IOIOthSvc");
        listIni.add("25=IOIQltyInd");
        listIni.add("26=IOIRefID");
        listIni.add("27=IOIShares");
        listIni.add("28=IOITransType");
        listIni.add("29=LastCapacity");
        listIni.add("30=LastMkt");
        listIni.add("31=LastPx");
        listIni.add("32=LastShares");
        listIni.add("33=LinesOfText");
        listIni.add("34=MsgSeqNum");
        // Tag 35 names the message type; its values are the keys used in [MessageType] and before
        // the '+' in [SubGroup].
        listIni.add("35=MsgType");
        listIni.add("36=NewSeqNo");
        listIni.add("37=OrderID");
        listIni.add("38=OrderQty");
        listIni.add("39=OrdStatus");
        listIni.add("40=OrdType");
        listIni.add("41=OrigClOrdID");
        listIni.add("42=OrigTime");
        listIni.add("43=PossDupFlag");
        listIni.add("44=Price");
        listIni.add("45=RefSeqNum");
        listIni.add("46=RelatdSym");
        listIni.add("47=Rule80A");
        listIni.add("48=SecurityID");
        listIni.add("49=SenderCompID");
        listIni.add("50=SenderSubID");
        listIni.add("51=SendingDate");
        listIni.add("52=SendingTime");
        listIni.add("53=Shares");
        listIni.add("54=Side");
        listIni.add("55=Symbol");
        listIni.add("56=TargetCompID");
        listIni.add("57=TargetSubID");
        listIni.add("58=Text");
        listIni.add("59=TimeInForce");
        listIni.add("60=TransactTime");
        listIni.add("61=Urgency");
        listIni.add("62=ValidUntilTime");
        listIni.add("63=SettlmntTyp");
        listIni.add("64=FutSettDate");
        listIni.add("65=SymbolSfx");
        listIni.add("66=ListID");
        listIni.add("67=ListSeqNo");
        listIni.add("68=ListNoOrds");
        listIni.add("69=ListExecInst");
        listIni.add("70=AllocID");
        listIni.add("71=AllocTransType");
        listIni.add("72=RefAllocID");
        // Group-count tags carry names starting with "No", e.g. 73=NoOrders and 78=NoAllocs,
        // matching the group tags used as the part after '+' in [SubGroup].
        listIni.add("73=NoOrders");
        listIni.add("74=AvgPrxPrecision");
        listIni.add("75=TradeDate");
        listIni.add("76=ExecBroker");
        listIni.add("77=OpenClose");
        listIni.add("78=NoAllocs");
        listIni.add("79=AllocAccount");
        listIni.add("80=AllocShares");
        listIni.add("81=ProcessCode");
        listIni.add("82=NoRpts");
        listIni.add("83=RptSeq");
        listIni.add("84=CxlQty");
        listIni.add("85=NoDlvyInst");
        listIni.add("86=DlvyInst");
        listIni.add("87=AllocStatus");
        listIni.add("88=AllocRejCode");
        listIni.add("89=Signature");
        listIni.add("90=SecureDataLen");
        listIni.add("91=SecureData");
        listIni.add("92=BrokerOfCredit");
        listIni.add("93=SignatureLength");
        listIni.add("94=EmailType");
        listIni.add("95=RawDataLength");
        listIni.add("96=RawData");
        listIni.add("97=PossResend");
        listIni.add("98=EncryptMethod");
        listIni.add("99=StopPx");
        listIni.add("100=ExDestination");
        listIni.add("102=CxlRejReason");
        listIni.add("103=OrdRejReason");
        listIni.add("104=IOIQualifier");
        listIni.add("105=WaveNo");
        listIni.add("106=Issuer");
        listIni.add("107=SecurityDesc");
        listIni.add("108=HeartBtInt");
        listIni.add("109=ClientID");
        listIni.add("110=MinQty");
        listIni.add("111=MaxFloor");
        listIni.add("112=TestReqID");
        listIni.add("113=ReportToExch");
        listIni.add("114=LocateReqd");
        listIni.add("115=OnBehalfOfCompID");
        listIni.add("116=OnBehalfOfSubID");
        listIni.add("117=QuoteID");
        listIni.add("118=NetMoney");
        listIni.add("119=SettlCurrAmt");
        listIni.add("120=SettlCurrency");
        listIni.add("121=ForexReq");
        listIni.add("122=OrigSendingTime");
        listIni.add("123=GapFillFlag");
        listIni.add("124=NoExecs");
        listIni.add("125=CxlType");
        listIni.add("126=ExpireTime");
        listIni.add("127=DKReason");
        listIni.add("128=DeliverToCompID");
        listIni.add("129=DeliverToSubID");
        listIni.add("130=IOINaturalFlag");
        listIni.add("131=QuoteReqID");
        listIni.add("132=BidPx");
        listIni.add("133=OfferPx");
        listIni.add("134=BidSize");
        listIni.add("135=OfferSize");
        listIni.add("136=NoMiscFees");
        listIni.add("137=MiscFeeAmt");
        listIni.add("138=MiscFeeCurr");
        listIni.add("139=MiscFeeType");
        listIni.add("140=PrevClosePx");
        listIni.add("141=ResetSeqNumFlag");
        listIni.add("142=SenderLocationID");
        listIni.add("143=TargetLocationID");
        listIni.add("144=OnBehalfOfLocationID");
        listIni.add("145=DeliverToLocationID");
        listIni.add("146=NoRelatedSym");
        listIni.add("147=Subject");
        listIni.add("148=Headline");
        listIni.add("149=URLLink");
        listIni.add("150=ExecType");
        listIni.add("151=LeavesQty");
        listIni.add("152=CashOrderQty");
        listIni.add("153=AllocAvgPx");
        listIni.add("154=AllocNetMoney");
        listIni.add("155=SettlCurrFxRate");
        listIni.add("156=SettlCurrFxRateCalc");
        listIni.add("157=NumDaysInterest");
        listIni.add("158=AccruedInterestRate");
        listIni.add("159=AccruedInterestAmt");
        listIni.add("160=SettlInstMode");
        listIni.add("161=AllocText");
        listIni.add("162=SettlInstID");
        listIni.add("163=SettlInstTransType");
        listIni.add("164=EmailThreadID");
        listIni.add("165=SettlInstSource");
        listIni.add("166=SettlLocation");
        listIni.add("167=SecurityType");
        listIni.add("168=EffectiveTime");
        listIni.add("169=StandInstDbType");
        listIni.add("170=StandInstDbName");
        listIni.add("171=StandInstDbID");
        listIni.add("172=SettlDeliveryType");
        listIni.add("173=SettlDepositoryCode");
        listIni.add("174=SettlBrkrCode");
        listIni.add("175=SettlInstCode");
        listIni.add("176=SecuritySettlAgentName");
        listIni.add("177=SecuritySettlAgentCode");
        listIni.add("178=SecuritySettlAgentAcctNum");
        listIni.add("179=SecuritySettlAgentAcctName");
        listIni.add("180=SecuritySettlAgentContactName");
        listIni.add("181=SecuritySettlAgentContactPhone");
        listIni.add("182=CashSettlAgentName");
        listIni.add("183=CashSettlAgentCode");
        listIni.add("184=CashSettlAgentAcctNum");
        listIni.add("185=CashSettlAgentAcctName");
        listIni.add("186=CashSettlAgentContactName");
        listIni.add("187=CashSettlAgentContactPhone");
        listIni.add("188=BidSpotRate");
        listIni.add("189=BidForwardPoints");
        listIni.add("190=OfferSpotRate");
        listIni.add("191=OfferForwardPoints");
        listIni.add("192=OrderQty2");
        listIni.add("193=FutSettDate2");
        listIni.add("194=LastSpotRate");
        listIni.add("195=LastForwardPoints");
        listIni.add("196=AllocLinkID");
        listIni.add("197=AllocLinkType");
        listIni.add("198=SecondaryOrderID");
        listIni.add("199=NoIOIQualifiers");
        listIni.add("200=MaturityMonthYear");
        listIni.add("201=PutOrCall");
        listIni.add("202=StrikePrice");
        listIni.add("203=CoveredOrUncovered");
        listIni.add("204=CustomerOrFirm");
        listIni.add("205=MaturityDay");
        listIni.add("206=OptAttribute");
        listIni.add("207=SecurityExchange");
        listIni.add("208=NotifyBrokerOfCredit");
        listIni.add("209=AllocHandlInst");
        listIni.add("210=MaxShow");
        listIni.add("211=PegDifference");
        listIni.add("212=XmlDataLen");
        listIni.add("213=XmlData");
        listIni.add("214=SettlInstRefID");
        listIni.add("215=NoRoutingIDs");
        listIni.add("216=RoutingType");
        listIni.add("217=RoutingID");
        listIni.add("218=SpreadToBenchmark");
        listIni.add("219=Benchmark");
        listIni.add("223=CouponRate");
        listIni.add("231=ContractMultiplier");
        listIni.add("262=MDReqID");
        listIni.add("263=SubscriptionRequestType");
        listIni.add("264=MarketDepth");
        listIni.add("265=MDUpdateType");
        listIni.add("266=AggregatedBook");
        listIni.add("267=NoMDEntryTypes");
        listIni.add("268=NoMDEntries");
        listIni.add("269=MDEntryType");
        listIni.add("270=MDEntryPx");
        listIni.add("271=MDEntrySize");
        listIni.add("272=MDEntryDate");
        listIni.add("273=MDEntryTime");
        listIni.add("274=TickDirection");
        listIni.add("275=MDMkt");
        listIni.add("276=QuoteCondition");
        listIni.add("277=TradeCondition");
        listIni.add("278=MDEntryID");
        listIni.add("279=MDUpdateAction");
        listIni.add("280=MDEntryRefID");
        listIni.add("281=MDReqRejReason");
        listIni.add("282=MDEntryOriginator");
        listIni.add("283=LocationID");
        listIni.add("284=DeskID");
        listIni.add("285=DeleteReason");
        listIni.add("286=OpenCloseSettleFlag");
        listIni.add("287=SellerDays");
        listIni.add("288=MDEntryBuyer");
        listIni.add("289=MDEntrySeller");
        listIni.add("290=MDEntryPositionNo");
        listIni.add("291=FinancialStatus");
        listIni.add("292=CorporateAction");
        listIni.add("293=DefBidSize");
        listIni.add("294=DefOfferSize");
        listIni.add("295=NoQuoteEntries");
        listIni.add("296=NoQuoteSets");
        listIni.add("297=QuoteAckStatus");
        listIni.add("298=QuoteCancelType");
        listIni.add("299=QuoteEntryID");
        listIni.add("300=QuoteRejectReason");
        listIni.add("301=QuoteResponseLevel");
        listIni.add("302=QuoteSetID");
        listIni.add("303=QuoteRequestType");
        listIni.add("304=TotQuoteEntries");
        listIni.add("305=UnderlyingIDSource");
        listIni.add("306=UnderlyingIssuer");
        listIni.add("307=UnderlyingSecurityDesc");
        listIni.add("308=UnderlyingSecurityExchange");
        listIni.add("309=UnderlyingSecurityID");
        listIni.add("310=UnderlyingSecurityType");
        listIni.add("311=UnderlyingSymbol");
        listIni.add("312=UnderlyingSymbolSfx");
        listIni.add("313=UnderlyingMaturityMonthYear");
        listIni.add("314=UnderlyingMaturityDay");
        listIni.add("315=UnderlyingPutOrCall");
        listIni.add("316=UnderlyingStrikePrice");
        listIni.add("317=UnderlyingOptAttribute");
        listIni.add("318=UnderlyingCurrency");
        listIni.add("319=RatioQty");
        listIni.add("320=SecurityReqID");
        listIni.add("321=SecurityRequestType");
        listIni.add("322=SecurityResponseID");
        listIni.add("323=SecurityResponseType");
        listIni.add("324=SecurityStatusReqID");
        listIni.add("325=UnsolicitedIndicator");
        listIni.add("326=SecurityTradingStatus");
        listIni.add("327=HaltReason");
        listIni.add("328=InViewOfCommon");
        listIni.add("329=DueToRelated");
        listIni.add("330=BuyVolume");
        listIni.add("331=SellVolume");
        listIni.add("332=HighPx");
        listIni.add("333=LowPx");
        listIni.add("334=Adjustment");
        listIni.add("335=TradSesReqID");
        listIni.add("336=TradingSessionID");
        listIni.add("337=ContraTrader");
        listIni.add("338=TradSesMethod");
        listIni.add("339=TradSesMode");
        listIni.add("340=TradSesStatus");
        listIni.add("341=TradSesStartTime");
        listIni.add("342=TradSesOpenTime");
        listIni.add("343=TradSesPreCloseTime");
        listIni.add("344=TradSesCloseTime");
        listIni.add("345=TradSesEndTime");
        listIni.add("346=NumberOfOrders");
        listIni.add("347=MessageEncoding");
        listIni.add("348=EncodedIssuerLen");
        listIni.add("349=EncodedIssuer");
        listIni.add("350=EncodedSecurityDescLen");
        listIni.add("351=EncodedSecurityDesc");
        listIni.add("352=EncodedListExecInstLen");
        listIni.add("353=EncodedListExecInst");
        listIni.add("354=EncodedTextLen");
        listIni.add("355=EncodedText");
        listIni.add("356=EncodedSubjectLen");
        listIni.add("357=EncodedSubject");
        listIni.add("358=EncodedHeadlineLen");
        listIni.add("359=EncodedHeadline");
        listIni.add("360=EncodedAllocTextLen");
        listIni.add("361=EncodedAllocText");
        listIni.add("362=EncodedUnderlyingIssuerLen");
        listIni.add("363=EncodedUnderlyingIssuer");
        listIni.add("364=EncodedUnderlyingSecurityDescLen");
        listIni.add("365=EncodedUnderlyingSecurityDesc");
        listIni.add("366=AllocPrice");
        listIni.add("367=QuoteSetValidUntilTime");
        listIni.add("368=QuoteEntryRejectReason");
        listIni.add("369=LastMsgSeqNumProcessed");
        listIni.add("370=OnBehalfOfSendingTime");
        listIni.add("371=RefTagID");
        listIni.add("372=RefMsgType");
        listIni.add("373=SessionRejectReason");
        listIni.add("374=BidRequestTransType");
        listIni.add("375=ContraBroker");
        listIni.add("376=ComplianceID");
        listIni.add("377=SolicitedFlag");
        listIni.add("378=ExecRestatementReason");
        listIni.add("379=BusinessRejectRefID");
        listIni.add("380=BusinessRejectReason");
        listIni.add("381=GrossTradeAmt");
        listIni.add("382=NoContraBrokers");
        listIni.add("383=MaxMessageSize");
        listIni.add("384=NoMsgTypes");
        listIni.add("385=MsgDirection");
        listIni.add("386=NoTradingSessions");
        listIni.add("387=TotalVolumeTraded");
        listIni.add("388=DiscretionInst");
        listIni.add("389=DiscretionOffset");
        listIni.add("390=BidID");
        listIni.add("391=ClientBidID");
        listIni.add("392=ListName");
        listIni.add("393=TotalNumSecurities");
        listIni.add("394=BidType");
        listIni.add("395=NumTickets");
        listIni.add("396=SideValue1");
        listIni.add("397=SideValue2");
        listIni.add("398=NoBidDescriptors");
        listIni.add("399=BidDescriptorType");
        listIni.add("400=BidDescriptor");
        listIni.add("401=SideValueInd");
        listIni.add("402=LiquidityPctLow");
        listIni.add("403=LiquidityPctHigh");
        listIni.add("404=LiquidityValue");
        listIni.add("405=EFPTrackingError");
        listIni.add("406=FairValue");
        listIni.add("407=OutsideIndexPct");
        listIni.add("408=ValueOfFutures");
        listIni.add("409=LiquidityIndType");
        listIni.add("410=WtAverageLiquidity");
        listIni.add("411=ExchangeForPhysical");
        listIni.add("412=OutMainCntryUIndex");
        listIni.add("413=CrossPercent");
        listIni.add("414=ProgRptReqs");
        listIni.add("415=ProgPeriodInterval");
        listIni.add("416=IncTaxInd");
        listIni.add("417=NumBidders");
        listIni.add("418=TradeType");
        listIni.add("419=BasisPxType");
        listIni.add("420=NoBidComponents");
        listIni.add("421=Country");
        listIni.add("422=TotNoStrikes");
        listIni.add("423=PriceType");
        listIni.add("424=DayOrderQty");
        listIni.add("425=DayCumQty");
        listIni.add("426=DayAvgPx");
        listIni.add("427=GTBookingInst");
        listIni.add("428=NoStrikes");
        listIni.add("429=ListStatusType");
        listIni.add("430=NetGrossInd");
        listIni.add("431=ListOrderStatus");
        listIni.add("432=ExpireDate");
        listIni.add("433=ListExecInstType");
        listIni.add("434=CxlRejResponseTo");
        listIni.add("435=UnderlyingCouponRate");
        listIni.add("436=UnderlyingContractMultiplier");
        listIni.add("437=ContraTradeQty");
        listIni.add("438=ContraTradeTime");
        listIni.add("439=ClearingFirm");
        listIni.add("440=ClearingAccount");
        listIni.add("441=LiquidityNumSecurities");
        listIni.add("442=MultiLegReportingType");
        listIni.add("443=ListStatusText");
        listIni.add("444=ListStatusEncodedTextLen");
        listIni.add("445=ListStatusEncodedText");
        // Tags jump from 445 to the 5600 range here; ascending order resumes within each range.
        listIni.add("5602=GroupID");
        listIni.add("5603=ParentGroupID");
        listIni.add("5604=MsgRecNumber");
        listIni.add("5635=LatencyMeasureStartTime");
        listIni.add("5636=MessageFormat");
        listIni.add("5675=IsFromCounterParty");
        listIni.add("5676=ConnectionName");
        listIni.add("5677=Timestamp");
        listIni.add("5679=MessageId");
        listIni.add("5680=ConnectionMessageId");
        listIni.add("5681=GlobalMessageId");
        listIni.add("5682=LogTimestamp");
        listIni.add("5683=ServerEngineName");
        listIni.add("5684=MessageErrors");
        listIni.add("5685=IsOutOfSequence");
        // The 6000-range names are the ones referenced by the U-prefixed message types above, e.g.
        // U1 lists 6001–6004.
        listIni.add("6001=UserID");
        listIni.add("6002=CurrentPassword");
        listIni.add("6003=NewPassword");
        // This tag shares the name NewPassword with 6003 and breaks ascending order, so the map is
        // not one-to-one from name to tag: a reverse lookup by name finds two numbers, and which
        // one wins depends on how the reader handles repeated names.
        listIni.add("925=NewPassword");
        listIni.add("6004=ReturnValue");
        listIni.add("6005=RecordNumber");
        listIni.add("6006=Remarks");
        listIni.add("6007=ShortName");
        listIni.add("6008=Status");
        listIni.add("6009=MarketCode");
        listIni.add("6010=InstrCode");
        listIni.add("6012=SectorCode");
        listIni.add("6013=OrderMethods");
        listIni.add("6014=LotSize");
        listIni.add("6015=MinimumStep");
        listIni.add("6016=PriceMoveUP");
        listIni.add("6017=PriceMoveDOWN");
        listIni.add("6018=FaceValue");
        listIni.add("6019=FaceUnit");
        listIni.add("6020=Earnings");
        listIni.add("6021=PreviousDate");
        listIni.add("6022=PreviousPrice");
        listIni.add("6023=PriceFormat");
        listIni.add("6024=Decimals");
        listIni.add("6025=QuantityLimit");
        listIni.add("6026=ValueLimit");
        listIni.add("6027=HoldingLimit");
        listIni.add("6028=VolumeTraded");
        listIni.add("6029=ValueTraded");
        listIni.add("6030=Yield");
        // Second case of a shared name: both 6030 and 236 map to Yield, and 236 is placed out of
        // numeric order between 6030 and 6032.
        listIni.add("236=Yield");
        listIni.add("6032=PrimaryDist");
        listIni.add("6033=ForeignLimit");
        listIni.add("6034=ForeignLevel");
        listIni.add("6035=ForeignAvail");
        listIni.add("6036=Index");
        listIni.add("6037=OpenOrders");
        listIni.add("6038=ListedSize");
        listIni.add("6039=TradeableSize");
        listIni.add("6040=AvgLast");
        listIni.add("6041=ListingDate");
        listIni.add("6042=LastRecord");
        listIni.add("6044=SecIndex");
        listIni.add("6045=NoSecCReport");
        listIni.add("6046=SecCReportCode");
        listIni.add("6047=SecCReportData");
        listIni.add("6048=CouponFreq");
        listIni.add("6050=ReqType");
        listIni.add("6051=SeqNum");
        listIni.add("6052=Last");
        listIni.add("6054=Tag");
        listIni.add("6055=Description");
        listIni.add("6056=OpenBal");
        listIni.add("6057=CurrentPos");
        listIni.add("6058=PlannedPos");
        listIni.add("6059=Limit1");
        listIni.add("6060=Limit1Set");
        listIni.add("6061=Limit2");
        listIni.add("6062=Limit2Set");
        listIni.add("6063=Type");
        listIni.add("6064=ErrorCode");
        listIni.add("6065=ErrorLevel");
        listIni.add("6066=RefErrorCode");
        listIni.add("6067=PreviousRequest");
        // The last few tags sit in the 9300–9400 range, above everything else in the table.
        listIni.add("9310=CancelOpenQty");
        listIni.add("9311=TLCQty");
        // Final entry; nothing follows, so the list ends with this field line and not with a
        // blank.
        listIni.add("9433=ExecutionInformation");
    }

    /**
     * Returns the shared static list itself, not a copy, so changes a caller makes are seen by
     * every other caller. It returns null if no Metadata has been constructed yet, and after a
     * later construction earlier callers still hold the previous list object.
     */
    public static ArrayList<String> GetListIni(){
        return listIni;
    }
    /**
     * Construction is the only way to fill the shared list, so an instance must be created before
     * GetListIni is used. Each new instance rebuilds the list from scratch; creating two instances
     * leaves one list of the same lines, not a doubled one.
     */
    public Metadata(){

        // The field is assigned a new empty list before filling, which both avoids calling add on
        // null the first time and keeps a second construction from appending a duplicate copy of
        // every line.
        listIni = new ArrayList<String>();
        SetIniValue();
    }

}
