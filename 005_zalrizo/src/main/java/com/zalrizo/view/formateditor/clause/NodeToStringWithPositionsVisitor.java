/*
 * Walks a syntax tree and renders it into a plain string, recording the start and end offsets in
 * that string of each named part, such as a field, format or condition. Each expression or if node
 * whose rendered range strictly contains the caret is recorded as a container: a presenter name
 * paired with a spec for that node. Children finish before their parent, so containers run from
 * innermost to outermost. Callers set the caret, which also resets the state, then run the tree's
 * accept with this visitor, then query the containers or toString.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.text.ISyntaxNodeVisitor;
import com.zalrizo.util.text.SyntaxNode;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.formateditor.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts syntax nodes to plain strings. For each node, its start and end 
 * offsets in the resulting string are also stored.
 */
public class NodeToStringWithPositionsVisitor implements ISyntaxNodeVisitor<Pair<Integer, Integer>> {
	private static final String emptyText = "";
	private static final Pattern leadingSpacePattern = Pattern.compile("^\\s+");
	/**
	 * Returned when no part covers the caret; its empty name becomes the active part name of the
	 * new spec.
	 */
	private static final PartInfo noPart = new PartInfo(emptyText, -1, -1);
	
	private TextFormatter formatter;
	private StringBuilder buffer;
	private IFieldsMetaData fieldsMetaData;
	/**
	 * Named ranges in the order they were appended; the first one that covers the caret wins.
	 */
	private List<PartInfo> parts;
	private int caretPosition;
	/**
	 * Text of the most recent node that carried a position, used to copy its whitespace into the
	 * buffer.
	 */
	private String sourceText = emptyText;
	/**
	 * Filled innermost first, because an if node adds itself only after its then and else children
	 * have added theirs.
	 */
	private List<Pair<String, ClausePresenterSpec<? extends SyntaxNode>>> containerInfos;
	
	
	public NodeToStringWithPositionsVisitor(TextFormatter formatter, IFieldsMetaData fieldsMetaData) {
		this.buffer = new StringBuilder();
		this.parts = new ArrayList<PartInfo>();
		// A null formatter falls back to a default TextFormatter; fieldsMetaData has no such
		// fallback and is used for every expression node.
		this.formatter = (formatter != null)? formatter : new TextFormatter();
		this.fieldsMetaData = fieldsMetaData;
		this.containerInfos = new ArrayList<Pair<String,ClausePresenterSpec<? extends SyntaxNode>>>();
	}
	
	public void setCaretPosition(int caretPosition) {
		this.caretPosition = caretPosition;
		// Setting the caret discards the previous rendering, so the tree must be visited again
		// afterwards.
		reset();
	}

	public Pair<String, ClausePresenterSpec<? extends SyntaxNode>> getClosestContainerInfo() {
		// Innermost container. This needs isNodesFound to be true, since get throws
		// IndexOutOfBoundsException on an empty list.
		return containerInfos.get(0);
	}
	
	public Pair<String, ClausePresenterSpec<? extends SyntaxNode>> getEndmostContainerInfo() {
		// Outermost container, or null when the caret is inside no expression or if node.
		return isNodesFound()? containerInfos.get(containerInfos.size() - 1) : null;
	}

	public boolean isNodesFound() {
		return !containerInfos.isEmpty();
	}

	@Override
	public Pair<Integer, Integer> visitTextNode(SyntaxNode.TextNode node) {
		int startOffset = bufferLength();

		updateSourceText(node);
		appendObject(node.getValue());
		
		return new Pair<Integer, Integer>(startOffset, bufferLength());
	}
	
	@Override
	public Pair<Integer, Integer> visitExprNode(SyntaxNode.ExprNode node) {
		int startOffset = bufferLength();

		updateSourceText(node);
		
		String presenterName = null;
		String format = node.getFormat();
		// A null or whitespace-only format counts as no format, and value description mode needs a
		// real format that starts with the VD marker.
		boolean hasFormat = !isBlank(format);
		boolean valueDescription = hasFormat && FormatUtils.formatStartsWithMarkerIgnoreCase(format, "VD");
		
		appendObject(formatter.getValueKeyPrefix());
		
		// The lookup runs even for complex nodes. For a simple node with no metadata, no part is
		// appended and presenterName stays null.
		IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(node.getIdentifier());
		
		// Complex nodes render as expr(identifier). Only a format with the N or D marker is
		// appended; any other format is dropped.
		if(node.complex()) {		
			// expression node
			presenterName = VMathExprClausePresenter.NAME;
			
			appendObject("expr");
			appendObject(String.valueOf('('));
			appendPart(node.getIdentifier(), "expression");
			appendObject(String.valueOf(')'));
			if(FormatUtils.hasFormat(format, "N")) appendNumericFormat(format);
			else if(FormatUtils.hasFormat(format, "D")) appendDateTimeFormat(format);
		}
		else if(fieldMetaData != null) {
			// field node
			int fieldType = fieldMetaData.getType();
			
			// Checks run in this order: value description wins over the field type, then numeric,
			// then date or time, and everything else is treated as a string.
			if(valueDescription) {
				presenterName = "String field presenter";
				appendPart(node.getIdentifier(), "field");
				appendValueDescription(format);
			}
			else if(FormatUtils.isNumericType(fieldType)) {
				presenterName = "Numeric field presenter";
				appendPart(node.getIdentifier(), "numeric field");
				if(hasFormat) appendNumericFormat(format);
			}
			else if(FormatUtils.isDateOrTimeType(fieldType)) {
				presenterName = VDateTimeFieldClausePresenter.NAME;
				appendPart(node.getIdentifier(), "date field");
				if(hasFormat) appendDateTimeFormat(format);
			}
			else {
				presenterName = "String field presenter";
				appendPart(node.getIdentifier(), "string field");
				if(hasFormat) appendStringFormat(format);
			}
		}		
		
		appendObject(formatter.getValueKeySuffix());
		
		// The bounds are strict, so a caret exactly at the start or end of the rendered clause
		// does not select it. The active part is the first recorded part whose range includes the
		// caret, ends included.
		if(isCaretStrictlyWithin(startOffset, bufferLength())) {
			addContainer(presenterName, new ClausePresenterSpec<SyntaxNode.ExprNode>(node, startOffset, bufferLength(), findPartAtCaret().name()));
		}
		
		return new Pair<Integer, Integer>(startOffset, bufferLength());
	}

	@Override
	public Pair<Integer, Integer> visitIfNode(SyntaxNode.IfNode node) {
		int startOffset = bufferLength();
		
		updateSourceText(node);
				
		appendObject(formatter.getValueKeyPrefix());
		
		appendObject("if");
		appendObject(String.valueOf('('));
		appendPart(node.getExprString(), "condition");
		appendObject(String.valueOf(','));
		int childPartsStart = parts.size();
		Pair<Integer, Integer> thenOffsets = node.getThenNode().accept(this);
		// The child's own parts are dropped and replaced by one then part that spans the whole
		// child rendering. This way the if node's part search sees only condition, then and else.
		parts.subList(childPartsStart, parts.size()).clear();
		addPart(new PartInfo("then", thenOffsets.getFirst(), thenOffsets.getSecond()));
		appendObject(String.valueOf(','));
		// Without an else node, no else part is recorded, but the second comma is still appended.
		if(node.getElseNode() != null) {
			childPartsStart = parts.size();
			Pair<Integer, Integer> elseOffsets = node.getElseNode().accept(this);
			parts.subList(childPartsStart, parts.size()).clear();
			addPart(new PartInfo("else", elseOffsets.getFirst(), elseOffsets.getSecond()));
		}
		appendObject(String.valueOf(')'));
		
		appendObject(formatter.getValueKeySuffix());
		
		if(isCaretStrictlyWithin(startOffset, bufferLength())) {
			addContainer(VBoolExprClausePresenter.NAME, new ClausePresenterSpec<SyntaxNode.IfNode>(node, startOffset, bufferLength(), findPartAtCaret().name()));
		}
		
		return new Pair<Integer, Integer>(startOffset, bufferLength());
	}

	@Override
	public Pair<Integer, Integer> visitCompositeNode(SyntaxNode.CompositeNode node) {
		int startOffset = bufferLength();
		
		updateSourceText(node);
		
		// Composite nodes add neither parts nor containers; they only concatenate the renderings
		// of their children.
		for(SyntaxNode child: node.getNodes())
			child.accept(this);
		
		return new Pair<Integer, Integer>(startOffset, bufferLength());
	}

	/**
	 * The caret position is kept.
	 */
	public void reset() {
		buffer.setLength(0);
		parts.clear();
		containerInfos.clear();
		sourceText = emptyText;
	}
	
	/**
	 * Returns true when nothing was found or the caret is not strictly inside the innermost
	 * container. Otherwise the result depends on the active part stored when the tree was visited,
	 * not on pos. No active part blocks insertion, and only then or else allows it.
	 */
	public boolean canAddToThisPosition(int pos) {
		if (!isNodesFound()) {
			return true;
		}

		// The caret is overwritten without a reset, so the recorded containers and parts are kept.
		this.caretPosition = pos;
		
		// Passing false selects the exclusive bounds check.
		ClausePresenterSpec<?> container = findContainerAtCaret(false);
		if(container == null)
			return true;
		
		String partName = container.getActivePartName();
		if(partName == null || partName.isEmpty())
			return false;
		else // inserting is allowed only into the then/else parts
			return partName == "then" || partName == "else";
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
	
	private void appendValueDescription(String valueDescription) {
		appendObject(formatter.getValueKeyDelimiter());
		appendPart(valueDescription, "value description");
	}
	
	private void appendNumericFormat(String numericFormat) {
		appendObject(formatter.getValueKeyDelimiter());
		
		// The split happens only when round: follows at least one character. For example, Xround:Y
		// gives index 1, a format part X and a rounding mode part round:Y. A leading round: leaves
		// the whole string as one format part.
		int roundModeIndex = numericFormat.indexOf("round:");
		if(roundModeIndex > 0) {
			appendPart(numericFormat.substring(0, roundModeIndex), "format");
			appendPart(numericFormat.substring(roundModeIndex), "rounding mode");
		}
		else {
			appendPart(numericFormat, "format");
		}
	}
	
	private void appendDateTimeFormat(String dateTimeFormat) {
		appendObject(formatter.getValueKeyDelimiter());
		
		// The split works the same way as the rounding split: TZ: must follow at least one
		// character to start a separate time zone part.
		int tzInfoIndex = dateTimeFormat.indexOf("TZ:");
		if(tzInfoIndex > 0) {
			appendPart(dateTimeFormat.substring(0, tzInfoIndex), "format");
			appendPart(dateTimeFormat.substring(tzInfoIndex), "time zone");
		}
		else {
			appendPart(dateTimeFormat, "format");
		}
	}
	
	private void appendStringFormat(String stringFormat) {
		appendObject(formatter.getValueKeyDelimiter());
		
		if(stringFormat != null) {
			// Escape the value key suffix inside the format
			stringFormat = stringFormat.replaceAll("\\" + formatter.getValueKeySuffix(), "\\\\" + formatter.getValueKeySuffix());
		}
		
		appendPart(stringFormat, "format");
	}
	
	private boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

    private void addContainer(String presentetName, ClausePresenterSpec<? extends SyntaxNode> clausePresenterSpec) {
		containerInfos.add(new Pair<String, ClausePresenterSpec<? extends SyntaxNode>>(presentetName, clausePresenterSpec));
	}

	/**
	 * Uses inclusive bounds and list order, so where two ranges touch, the earlier part wins.
	 */
	private PartInfo findPartAtCaret() {
		for (PartInfo info : parts) {
			if (isCaretWithin(info.start(), info.end())) {
				return info;
			}
		}
		return noPart;
	}

	/**
	 * With strict set to true, the caret may sit on either end of the range; with false, it must
	 * lie strictly between them. Only the innermost container is checked.
	 */
	private ClausePresenterSpec<? extends SyntaxNode> findContainerAtCaret(boolean strict) {
		if (isNodesFound()) {
			Pair<String, ClausePresenterSpec<? extends SyntaxNode>> closestContainerPair = getClosestContainerInfo();
			ClausePresenterSpec<? extends SyntaxNode> classPresenterSpec = closestContainerPair.getSecond();
			if(strict) {
				if(isCaretWithin(classPresenterSpec.getStart(), classPresenterSpec.getEnd()))
					return closestContainerPair.getSecond();
			}
			else {
				if(isCaretStrictlyWithin(classPresenterSpec.getStart(), classPresenterSpec.getEnd()))
					return closestContainerPair.getSecond();				
			}
		}
		return null;
	}
	
	private boolean isCaretWithin(int start, int end) {
		return (caretPosition >= start && caretPosition <= end);
	}
	
	private boolean isCaretStrictlyWithin(int start, int end) {
		return (caretPosition > start && caretPosition < end);
	}

	private int bufferLength() {
		return buffer.length();
	}

	private void appendObject(Object object) {
		appendPart(object, null);
	}

	/**
	 * A named part covers the object's text. For example, buffer length 12 and text abc give a
	 * part from 12 to 15. In both cases, source whitespace is then copied after the text.
	 */
	private void appendPart(Object object, String partName) {
		if(partName != null) {
			addPart(new PartInfo(partName, bufferLength(), bufferLength() + String.valueOf(object).length()));
		}
		
		buffer.append(object);
		appendLeadingWhitespace();
	}

	/**
	 * When the buffer is still a prefix of the current source text and does not end in a comma or
	 * the value key suffix, the whitespace that follows in the source is appended too. For
	 * example, source ab  c with buffer ab appends two spaces. The pattern is anchored, so at most
	 * one run is copied, and the recursive append then finds no more.
	 */
	private void appendLeadingWhitespace() {
		String bufferString = toString();
		if(!bufferString.endsWith(String.valueOf(',')) && !bufferString.endsWith(formatter.getValueKeySuffix()) && 
				sourceText.indexOf(bufferString) == 0) {
			// append the leading white space in the source string
			String trailingText = sourceText.substring(bufferString.length());
			Matcher leadingSpaceMatcher = leadingSpacePattern.matcher(trailingText);
			
			while(leadingSpaceMatcher.find()) {
				appendObject(leadingSpaceMatcher.group(0));
			}
		}
	}
	
	private void addPart(PartInfo partInfo) {
		parts.add(partInfo);
	}
	
	private void updateSourceText(SyntaxNode node) {
		// Nodes without a position keep the previous node's source text.
		if(node.getPosition() != null)
			sourceText = node.getPosition().text();
	}
	
	/**
	 * A named range of the rendered string. Its end is start plus the text length, and the caret
	 * counts as inside at both ends.
	 */
	private static class PartInfo {
		private String label;
		private int startOffset;
		private int endOffset;

		PartInfo(String partName, int start, int end) {
			label = partName;
			startOffset = start;
			endOffset = end;
		}

		String name() {
			return label;
		}

		int start() {
			return startOffset;
		}

		int end() {
			return endOffset;
		}
		
		@Override
		public String toString() {
    		return "Part: " + label + "[" + startOffset + ", " + endOffset + "]"; 
		}
	}
}
