/*
 * Formats and parses text against a character mask made of tokens: input slots (letters, letters
 * or digits, any defined character, digits, digits or sign, each in a required or optional form),
 * case switches, escaped literals and plain literals. Both format and parseObject first reset
 * maskPos_ and the case state. They then repeatedly call getNextDirectiveSymbol, which reads the
 * next token from maskPos_ and records its text in currentMaskSymbol_, and they switch on the code
 * it returns. The tokenizer cursor and case state live in fields, so two calls running at once on
 * one instance would corrupt each other's position.
 */
package com.zalrizo.util;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class MaskFormat extends Format {
	/**
	 * The table is scanned in order, and each index equals the code constant below, from 0 for
	 * "<>" to 12 for "#". "<>" comes before ">" and "<" so that the two-character token wins over
	 * either single character.
	 */
	protected static final String DIRECTIVES[] = {"<>", ">", "<", "\\", "L",
		"l", "A", "a", "C", "c", "0", "9", "#" };
	protected static final char DEFAULT_BLANK_CHAR='_';
	protected static final int NO_CASE = 0;
	protected static final int UPPERCASE = 1;
	protected static final int LOWERCASE = 2;
	protected static final int NEXT_LETTER = 3;
	protected static final int REQUIRE_ALPHABETIC = 4;
	protected static final int ALPHABETIC = 5;
	protected static final int REQUIRE_ALPHANUMERIC = 6;
	protected static final int ALPHANUMERIC = 7;
	protected static final int REQUIRE_CHARACTER = 8;
	protected static final int CHARACTER = 9;
	protected static final int REQUIRE_NUMERIC = 10;
	protected static final int NUMERIC = 11;
	protected static final int NUMERIC_AND_SIGN = 12;
	protected String mask_;
	/**
	 * When false, plain and escaped literal characters are left out of both format output and the
	 * text returned by parseObject.
	 */
	protected boolean includingMaskCharactersToText_;
	/**
	 * Read by covertCase: UPPERCASE, -1 for lowercase, anything else leaves the character
	 * unchanged.
	 */
	protected int characterCaseState_;
	/**
	 * Format emits this character for every input slot when the text is null, and parse reads it
	 * as an empty slot.
	 */
	protected char blankChar_;
	/**
	 * Cursor into mask_, moved by the length of each token read.
	 */
	protected int maskPos_;
	/**
	 * Text of the token just read: one character for a literal, backslash plus the escaped
	 * character for an escape.
	 */
	protected String currentMaskSymbol_;
	
	/**
	 * Starts with '_' as the blank character and with literals included in the output.
	 */
	public MaskFormat(String mask){
		setMask(mask);
		setBlankChar(DEFAULT_BLANK_CHAR);
		setIncludingMaskCharactersToText(true);
	}
	public void  setMask(String mask){
		mask_=mask;
		
	}
	public String getMask(){
		return mask_;
	}
	public Object parseObject(String source, ParsePosition status){
		return parseObject(source, status, true);
	}
	/**
	 * Walks the mask and source together and returns the accepted characters. For example, mask
	 * "000-0000" with source "123-4567" returns "123-4567", or "1234567" when literals are
	 * excluded. When checkRequiredMasks is false, a blank in a required slot is skipped instead of
	 * being an error.
	 */
	public Object parseObject(String source, ParsePosition status, 
		boolean checkRequiredMasks){
		StringBuffer text=new StringBuffer();
		int directive;
		// A null mask yields an empty string and leaves status untouched.
		if (mask_ == null) return text.toString();
		maskPos_ = 0;
		characterCaseState_ = NO_CASE;
		while(hasNextDirectiveSymbol()) {
			directive = getNextDirectiveSymbol();
			// Any mask token left after the source is used up, including a trailing literal, marks
			// an error.
			if (status.getIndex() < source.length()) {
				switch (directive) {
					case NO_CASE: characterCaseState_ = NO_CASE; break;
					case UPPERCASE: characterCaseState_ = UPPERCASE; break;
					// lowercase state is stored as -1
					case LOWERCASE: characterCaseState_ = -1; break;
					case NEXT_LETTER:
						// An escape matches only its escaped character, and that character is what
						// gets appended.
						if (getCurrentMaskSymbol().charAt(1)==source.charAt(
							status.getIndex())){
							if(isIncludingMaskCharactersToText())
								text.append(getCurrentMaskSymbol().charAt(1));
							status.setIndex(status.getIndex()+1);
						}else{
							status.setErrorIndex(status.getIndex());
						}
						break;
					case REQUIRE_ALPHABETIC:
						{
							char ch = source.charAt(status.getIndex());
							// In a required slot, a blank is an error while checking and is
							// otherwise consumed as an empty slot. A wrong character is always an
							// error.
							if (ch != getBlankChar()){
								if (Character.isLetter(ch)) {
									text.append(covertCase(ch));
									status.setIndex(status.getIndex()+1);
								}else{
									status.setErrorIndex(status.getIndex());
								}
							}else if (checkRequiredMasks) {
								status.setErrorIndex(status.getIndex());
							}else {
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					case ALPHABETIC:
						{
							// In an optional slot, a non-letter leaves the index unchanged, so the
							// same source character is tried against the next token. A blank is
							// consumed.
							char ch = source.charAt(status.getIndex());
							if (ch != getBlankChar()){
								if (Character.isLetter(ch)) {
									text.append(covertCase(ch));
									status.setIndex(status.getIndex()+1);
								}
							}else {
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					case REQUIRE_ALPHANUMERIC:
						{
							char ch = source.charAt(status.getIndex());
							if (ch != getBlankChar()){
								if (Character.isLetter(ch) || 
									Character.isDigit(ch)) {
									text.append(covertCase(ch));
									status.setIndex(status.getIndex()+1);
								}else{
									status.setErrorIndex(status.getIndex());
								}
							}else if (checkRequiredMasks){
								status.setErrorIndex(status.getIndex());
							}else{
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					case ALPHANUMERIC:
						{
							char ch = source.charAt(status.getIndex());
							if (ch != getBlankChar()){
								if (Character.isLetter(ch) || 
									Character.isDigit(ch)) {
									text.append(covertCase(ch));
									status.setIndex(status.getIndex()+1);
								}
							}else {
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					case REQUIRE_CHARACTER:
						{
							char ch = source.charAt(status.getIndex());
							if (ch != getBlankChar()){
								// An undefined character in this slot is handled like a blank: an
								// error while checking, skipped otherwise.
								if (Character.isDefined(ch)) {
									text.append(covertCase(ch));
									status.setIndex(status.getIndex()+1);
								}else{
									if (checkRequiredMasks) {
										status.setErrorIndex(status.getIndex());
									}else {
										status.setIndex(status.getIndex()+1);
									}
								}
							}else if(checkRequiredMasks){
								status.setErrorIndex(status.getIndex());
							}else {
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					case CHARACTER:
						{
							char ch = source.charAt(status.getIndex());
							if (ch != getBlankChar()){
								if (Character.isDefined(ch)) {
									text.append(covertCase(ch));
									status.setIndex(status.getIndex()+1);
								}
							}else {
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					case REQUIRE_NUMERIC:
						{
							char ch = source.charAt(status.getIndex());
							if (ch != getBlankChar()){
								if (Character.isDigit(ch)){
									// Digits are appended as they are, without covertCase.
									text.append(ch);
									status.setIndex(status.getIndex()+1);
								}else{
									status.setErrorIndex(status.getIndex());
								}
							}else if(checkRequiredMasks){
								status.setErrorIndex(status.getIndex());
							}else {
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					case NUMERIC:
						{
							char ch = source.charAt(status.getIndex());
							if (ch != getBlankChar()){
								if (Character.isDigit(ch)){
									text.append(ch);
									status.setIndex(status.getIndex()+1);
								}
							}else {
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					case NUMERIC_AND_SIGN:
						{
							char ch = source.charAt(status.getIndex());
							if (ch != getBlankChar()){
								// The sign is accepted in any position taken by this token, not
								// only the first.
								if (Character.isDigit(ch)||ch=='+'||ch=='-'){
									text.append(ch);
									status.setIndex(status.getIndex()+1);
								}
							}else{
								status.setIndex(status.getIndex()+1);
							}
						}
						break;
					default:
						// A plain literal requires the source to repeat the mask character at this
						// position.
						if (getCurrentMaskSymbol().charAt(0)== source.charAt(
							status.getIndex())){
							if(isIncludingMaskCharactersToText())
								text.append(getCurrentMaskSymbol());
							status.setIndex(status.getIndex()+1);
						}else{
							status.setErrorIndex(status.getIndex());
						}
						break;
				}
			}else{
				status.setErrorIndex(status.getIndex());
			}
			// ParsePosition starts with error index -1. Any error resets the index to 0 and stops
			// the walk, returning the text gathered so far. A status whose error index is already
			// set stops after the first token.
			if (status.getErrorIndex() != -1) {
				status.setIndex(0);
				break;
			}
		}
		return text.toString();
	}
	
	/**
	 * Expects a String, or null. Literals come from the mask, so the input holds only slot
	 * characters: mask "000-0000" with "1234567" gives "123-4567". Extra trailing characters are
	 * ignored.
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo,
		FieldPosition pos){
		String text=(String)obj;
		int textPos=0;
		if (mask_ == null) return toAppendTo;
		maskPos_ = 0;
		characterCaseState_ = NO_CASE;
		while(hasNextDirectiveSymbol()) {
			int directive = getNextDirectiveSymbol();
			// The check runs before every token, including literals and case switches, not only
			// slots. So mask "00-" with "12" throws at the literal even though both slots were
			// filled.
			if (text!=null && textPos >= text.length()) 
			throw new IllegalArgumentException(text+"is short for mask.");
			switch (directive) {
				case NO_CASE: 
					characterCaseState_ = NO_CASE; break;
				case UPPERCASE:
					characterCaseState_ = UPPERCASE; break;
				case LOWERCASE:
					characterCaseState_ = -1; break;
				case NEXT_LETTER:
					if (isIncludingMaskCharactersToText())
					toAppendTo.append(getCurrentMaskSymbol().charAt(1));
					break;
				case REQUIRE_ALPHABETIC:
					{
						// A null text renders the mask with each slot shown as the blank
						// character.
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isLetter(ch)) {
								toAppendTo.append(covertCase(ch));
								textPos++;
								break;
							}else{
								throw new IllegalArgumentException(
									"alphabetic is required (col: "+textPos+").");
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						}
					}
				case ALPHABETIC:
					{
						// An optional slot with a non-matching character emits nothing and keeps
						// textPos, so the character carries over to the next token.
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isLetter(ch)) {
								toAppendTo.append(covertCase(ch));
								textPos++;
								break;
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						}
					}
					break;
				case REQUIRE_ALPHANUMERIC:
					{
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isLetter(ch) || Character.isDigit(ch)){
								toAppendTo.append(covertCase(ch));
								textPos++;
								break;
							}else{
								throw new IllegalArgumentException(
									"alphabumeric is required (col: "+textPos+").");
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						}
					}
				case ALPHANUMERIC:
					{
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isLetter(ch) || Character.isDigit(ch)){
								toAppendTo.append(covertCase(ch));
								textPos++;
								break;
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						} 
					}
					break;
				case REQUIRE_CHARACTER:
					{
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isDefined(ch)){
								toAppendTo.append(covertCase(ch));
								textPos++;
								break;
							}else{
								throw new IllegalArgumentException(
									"character is required (col: "+textPos+").");
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						} 
					}
				case CHARACTER: 
					{
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isDefined(ch)){
								toAppendTo.append(covertCase(ch));
								textPos++;
								break;	
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						} 
					}
					break;
				case REQUIRE_NUMERIC:
					{
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isDigit(ch)){
								toAppendTo.append(ch);
								textPos++;
								break;
							}else{
								throw new IllegalArgumentException(
									"numeric is required (col: "+textPos+").");
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						} 
					}
				case NUMERIC: 
					{
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isDigit(ch)){
								toAppendTo.append(ch);
								textPos++;
								break;
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						} 
					}
					break;
				case NUMERIC_AND_SIGN: 
					{
						if (text!=null) {
							char ch = text.charAt(textPos);
							if (Character.isDigit(ch)||ch=='+'||ch=='-'){
								toAppendTo.append(ch);
								textPos++;
								break;
							}
						}else {
							toAppendTo.append(getBlankChar());
							break;
						} 
					}
					break;
				default:
					// Plain literals are appended without consuming input text.
					if(isIncludingMaskCharactersToText())
						toAppendTo.append(getCurrentMaskSymbol());
					break;
			}
		}
		return toAppendTo;
	}
	protected boolean hasNextDirectiveSymbol(){
		return hasNextDirectiveSymbol(true);
	}
	protected boolean hasNextDirectiveSymbol(boolean forwardDirection){
		// The backward direction continues while maskPos_ is 0 or more.
		return forwardDirection?maskPos_<mask_.length():maskPos_>=0;
	}
	protected int getNextDirectiveSymbol(){
		return getNextDirectiveSymbol(true);
	}
	/**
	 * Going forward, the first entry of the table that starts at maskPos_ wins. Going backward,
	 * the match is by suffix of the mask up to and including maskPos_. The cursor then moves by
	 * the token length.
	 */
	protected int getNextDirectiveSymbol(boolean forwardDirection){
		int code=-1;
		if (forwardDirection) {
			for(int i=0;i<DIRECTIVES.length;i++){
				if (mask_.startsWith(DIRECTIVES[i], maskPos_)){
					code = i;
					currentMaskSymbol_=DIRECTIVES[i];
					if(i==NEXT_LETTER){
						// The escape token is two characters, so a backslash that ends the mask
						// makes charAt throw StringIndexOutOfBoundsException.
						currentMaskSymbol_+=mask_.charAt(maskPos_+1);
					}
					break;
				}
			}
		}else{
			// Contains every mask character up to and including the one at maskPos_.
			String leftMask = mask_.substring(0, maskPos_ + 1);
			if(leftMask.length() > 2 && 
				leftMask.charAt(leftMask.length() - 2) == '\\'){
				code = NEXT_LETTER;
				currentMaskSymbol_ = mask_.substring(mask_.length() - 2);
			}else{
				for(int i=0;i<DIRECTIVES.length;i++){
					if (leftMask.endsWith(DIRECTIVES[i])){
						code = i;
						currentMaskSymbol_=DIRECTIVES[i];
						break;
					}
				}
			}
		}
		// If no token matched, the single mask character becomes a literal, and the -1 code sends
		// callers to their default branch.
		if(code==-1){
			currentMaskSymbol_ = "" + mask_.charAt(maskPos_);
		}
		if(forwardDirection){
			// "<>" and escapes advance the cursor by two, every other token by one.
			maskPos_+=currentMaskSymbol_.length();
		}else{
			maskPos_-=currentMaskSymbol_.length();
		}
		return code;
	}
	protected String getCurrentMaskSymbol(){
		return currentMaskSymbol_;
	}
	public void setIncludingMaskCharactersToText(boolean state){
		includingMaskCharactersToText_=state;
	}
	
	public boolean isIncludingMaskCharactersToText(){
		return includingMaskCharactersToText_;
	}
	public void setBlankChar(char blankChar){
		blankChar_=blankChar;
	}
	public char getBlankChar(){
		return blankChar_;
	}
	/**
	 * Applied only to letter, alphanumeric and character slots, using the state set by the most
	 * recent "<>", ">" or "<" token.
	 */
	protected char covertCase(char ch){
		char retCh;
		switch(characterCaseState_){
		case UPPERCASE:
			retCh=Character.toUpperCase(ch);
			break;
		case -1:
			retCh=Character.toLowerCase(ch);
			break;
		default:
			retCh=ch;
		}
		return retCh;
	}
}
