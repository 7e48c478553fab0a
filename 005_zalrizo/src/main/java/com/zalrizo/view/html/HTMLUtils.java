package com.zalrizo.view.html;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Contains some utility function for dealing with tool tips in the view system.
 */
public class HTMLUtils {

	/**
	 * Other methods test and strip this exact lowercase string, so "<HTML>" in input is not
	 * treated as the root tag.
	 */
	public static final String ROOT_TAG_OPEN = "<html>";
	
	public static final String ROOT_TAG_CLOSE = "</html>";
	
	public static final String BR_TAG = "<br>";
	
	// Prevent instances.
	private HTMLUtils() {
		
	}
	
	/**
	 * A HTML parser callback class that is able to determine the position of a string that is broken using <br> tags. 
	 * The maximum length of acceptable words in a line must be specified.
	 */
	public static class HtmlLineShorteningCallback extends HTMLEditorKit.ParserCallback {

		/**
		 * Characters on the current line so far, counted across text chunks until a block or
		 * flow-breaking tag resets it.
		 */
		private int currentLineWidth;
		
		/**
		 * Parser offsets where text runs past maxWidth, in the order found; block tags add nothing
		 * here.
		 */
		private List<Integer> additionalBreaks;
		
		private int maxWidth;
		
		/**
		 * Stays Integer.MAX_VALUE when fewer breaks than targetLineIndex + 1 occur, meaning no
		 * cut.
		 */
		private int maxPos;
		
		private int targetLineIndex;
		
		private int lineCount;
		
		/**
		 * Creates a new instance of this object.
		 * 
		 * @param maxWidth	The maximum width of acceptable strings.
		 * @param targetLineIndex	The index of the line that is narrowed. It is the index that was counted from 0 for the first line.
		 */
		public HtmlLineShorteningCallback(final int maxWidth, final int targetLineIndex) {
			this.maxWidth = maxWidth;
			this.targetLineIndex = targetLineIndex;
			this.additionalBreaks = new LinkedList<Integer>();
			this.currentLineWidth = 0;
			// Starts at -1 so that the first recorded break gets index 0.
			this.lineCount = -1;
			this.maxPos = Integer.MAX_VALUE;
		}

		@Override
		public void handleText(char[] data, int pos) {
			// Each pass below lowers the width by maxWidth, so maxWidth has to be positive for the
			// loop to end. With maxWidth 10, a width of 4 already used and 15 characters at pos
			// 20, the width becomes 19, the break goes at 20 + 15 - 9 = 26 (six more characters),
			// and 9 carries over.
			this.currentLineWidth = this.currentLineWidth + data.length;
			int remainingNumBytes;
			while (this.currentLineWidth > this.maxWidth) {
				remainingNumBytes = this.currentLineWidth - this.maxWidth;
				final int endOfLine = pos + data.length - remainingNumBytes;
				this.additionalBreaks.add(endOfLine);
				recordBreak(endOfLine);
				this.currentLineWidth = remainingNumBytes;
			}
		}

		@Override
		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes,
				int currentTagEndPos) {
			breakOnBlockTag(tag, currentTagEndPos);
		}
		
		@Override
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int currentTagEndPos) {
			breakOnBlockTag(tag, currentTagEndPos);
		}
		
		@Override
		public void handleEndTag(HTML.Tag tag, int currentTagEndPos) {
			breakOnBlockTag(tag, currentTagEndPos);
		}

		/**
		 * Start and end tags both count, so <p>a</p> records two breaks; line indexes count break
		 * events, not visible lines.
		 */
		private void breakOnBlockTag(final HTML.Tag tag, final int currentTagEndPos) {
			if (tag.breaksFlow() || tag.isBlock()) {
				recordBreak(currentTagEndPos);
				this.currentLineWidth = 0;
			}
		}
		
		private void recordBreak(final int endOfLine) {
			this.lineCount += 1;
			if (this.lineCount == this.targetLineIndex) {
				this.maxPos = endOfLine;	
			}
		}

		public Integer[] getAdditionalBreaksPos() {
			return this.additionalBreaks.toArray(new Integer[this.additionalBreaks.size()]);
		}

		public int getMaxPos() {
			return this.maxPos;
		}
	}
	
	/**
	 * Returns the HTML string for the specified input string.
	 * It encloses the string in HTML tags and replaces all line breaks ("\n") by HTML
	 * line breaks ("\n" -> "&lt;br&gt;").
	 * @param text The input string.
	 * @return The HTML string for the input string.
	 */
	public static String getHtmlString(String text) {
		return ROOT_TAG_OPEN + replaceLineBreaks(text) + ROOT_TAG_CLOSE;
	}
	
	/**
	 * Returns the HTML string for the specified input string.
	 * It encloses the string in HTML tags and replaces all line breaks ("\n") by HTML
	 * line breaks ("\n" -> "&lt;br&gt;").
	 * @param text The input string.
	 * @param applyFontScale Set to <code>true</code> in order to apply the system's global font scale
	 * ({@link ViewSystem#getFontScale()}) to the text.
	 * @return The HTML string for the input string.
	 */
	public static String getHtmlString(String text, boolean applyFontScale) {
		return getHtmlString((applyFontScale) ? 
								applyFontScale(text) :
									text);
	}
	
	/**
	 * Joins the input view strings to one HTML string with line breaks where appropriate.
	 * @param viewStrings The strings to join.
	 * @return The generated HTML string. 
	 */
	public static String toMultiLineString(String... viewStrings) {
	    // Root tags are stripped from each part so that only one <html> wrapper encloses the
	    // joined result; no trailing <br> follows the last part, and no parts give
	    // "<html></html>".
	    final StringBuilder sb = new StringBuilder();
	    
	    for (int i = 0; i < viewStrings.length; i++) {
	        sb.append(stripHtmlTags(viewStrings[i]));
	        sb.append(i < (viewStrings.length - 1) ? BR_TAG : "");
	    }

	    return getHtmlString(sb.toString());
	}	
	
	/**
	 * Strips the HTML root tags from the input string if present.
	 * @param text The text that is processed.
	 * @return The input text without the HTML root tags if it contained them.
	 */
	public static String stripHtmlTags(String text) {
	    // Case-sensitive, and occurrences anywhere in the text are removed, not just at its ends.
	    return text.replace(ROOT_TAG_OPEN, "").replace(ROOT_TAG_CLOSE, "");
	}
	
	/**
	 * Generates an HTML font element (like &lt;font face="&lt;name&gt;" size="&lt;i&gt;" color="&lt;hexcolor&gt;"&gt;) and returns the tag's string.
	 * 
	 * @param fontFace Font names (bypassed directly).
	 * @param fontSize Size of the font relative to the default HTML font size 3, scaled by the global font scale.
	 * 		   <code>Integer.MIN_VALUE</code> is treated as 0.
	 * @param color The font color.
	 * @return The new HTML font tag.
	 */
	public static String prepareFontTag(final String fontFace, int fontSize, final Color color) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<font");
		
		// Only add a size attribute if a size is given or the global font scale is not 1.
		if ((fontSize != 0 && fontSize != Integer.MIN_VALUE) || ViewSystem.getFontScale() != 1.0d) {
			if (fontSize == Integer.MIN_VALUE) {
				fontSize = 0;
			}
			// Size 3 is the HTML default. With fontSize 1 and scale 1.5 this gives round(6.0) = 6;
			// with fontSize 0 and scale 1.2 it gives round(3.6) = 4.
			sb.append(" size=\"").append(Math.round((3 + fontSize) * ViewSystem.getFontScale())).append('"');
		}
		if (fontFace != null) {
			sb.append(" face=\"").append(fontFace).append('"');
		}
		if (color != null) {
			sb.append(" color=\"").append(VColorUtilities.colorToHexString(color)).append('"');
		}
		sb.append(">");

		return sb.toString();
	}
	
	/**
     * Applies a font color to an input string using HTML font tags.
     * @param text The input string (including &lt;html&gt; tags).
     * @param color The font color.
     * @return The input string at which an HTML font tag with the specified color has been added.
     */
	public static String applyFontColor(final String text, final Color color) {
		// With a null color and a global font scale of 1, the text is returned unchanged.
		return applyFontStyle(text, 0, null, 0, color);
	}
	
	/**
	 * Applies the specified style to the input text.
	 * @param text The input text.
	 * @param style The font style of the resulting string. It is one of:
	 * 		<ul><li>{@link Font#PLAIN}: Plain text,</li>
	 * 			<li>{@link Font#BOLD}: Bold text,</li>
	 * 			<li>{@link Font#ITALIC}: Italic text.</li></ul>
	 * @param fontFace The font face name. Set to <code>null</code> for none.
	 * @param fontSize The font size relative to the default font size. Set to 0 or <code>Integer.MIN_VALUE</code> for none.
	 * @param fontColor The font color. Set to <code>null</code> for none.
	 * @return The resulting HTML string.
	 */
	public static String applyFontStyle(final String text, final int style, final String fontFace, final int fontSize, final Color fontColor) {
		String resultText = text;
		// A style may add a font tag that has no attributes at all.
		if (fontFace != null || fontColor != null || style != 0 || (fontSize != 0 && fontSize != Integer.MIN_VALUE) || ViewSystem.getFontScale() != 1.0d) { // Do not apply a tag if only the font size is set to zero, the font scale is 1 and nothing else is set.
			StringBuilder sb = new StringBuilder(prepareFontTag(fontFace, fontSize, fontColor));
			// Font.BOLD | Font.ITALIC matches neither branch, so then only the font tag wraps the
			// text.
			if (style == Font.BOLD) {
				sb.append("<b>");
			} else if (style == Font.ITALIC) {
				sb.append("<i>");
			}
			sb.append(text);
			if (style == Font.BOLD) {
				sb.append("</b>");
			} else if (style == Font.ITALIC) {
				sb.append("</i>");
			}
			sb.append("</font>");
			resultText = sb.toString();
		}
		return resultText;
	}
	
	/**
     * Applies the global font scale factor to an input string. The resulting string is an HTML string that is
     * compatible with HTML and enriched HTML strings in the view system.
     * @param text The input string (including &lt;html&gt; tags).
     * @return The input string at which an HTML font tag that specifies the specified font scale has been added.
     */
	public static String applyFontScale(final String text) {
		return applyFontStyle(text, 0, null, 0, null);
	}
	
	/**
	 * Escapes the Control characters &lt; and &gt; in the specified HTML string.
	 * @param text The input HTML string.
	 * @return The specified HTML string at which all &lt; and &gt; characters have been replaced by &amp;lt; and &amp;gt;.
	 */
	public static String escapeControlCharacters(final String text) {
		return text.replaceAll("<", "&lt;").replaceAll(">", "&gt;"); 
	}
	
	/**
	 * Replaces all line breaks ("\n") with HTML line break elements ("&lt;br&gt;").
	 * @param text The input text that is converted.
	 * @return The converted input string.
	 */
	public static String replaceLineBreaks(final String text) {
		return text.replace("\n", BR_TAG);
	}
	
	/**
	 * Replaces all spaces (" ") with non-breaking spaces ("&nbsp;")
	 * @param text The input text 
	 * @return The text with non-breaking spaces
	 */
	public static String replaceSpaces(final String text) {
		return text.replace(" ", "&nbsp;");
	}
	
	/**
	 * Returns the first numLines lines of the HTML text. It splits the text into lines at positions
	 * that have been explicitly set to line breaks. Furthermore it splits
	 * the string to satisfy numLines. An ellipsis is added at the end of the returned HTML string
	 * if the string has been split.
	 * 
	 * @param htmlText	The HTML text.
	 * @param maxLineLength The maximum length of characters in one line. If the text is longer
	 * 		 then it is split into multiple lines.
	 * @param maxNumLines	The maximum number of lines that shall be returned.
	 * @return The HTML string that contains not more than maxNumLines lines.
	 */
	public static String getHtmlNarrowedString(String htmlText, final int maxLineLength, final int maxNumLines) {
		// The HTML parser used for shortening the HTML strings requires HTML tags.
		if (!BasicHTML.isHTMLString(htmlText)) {
			htmlText = ROOT_TAG_OPEN + escapeControlCharacters(htmlText);
		}
		
		StringReader htmlReader = new StringReader(htmlText);
		HTMLEditorKit.Parser parser = new ParserDelegator();
		// maxNumLines is passed as the 0-based index of the break where the text is cut.
		HtmlLineShorteningCallback htmlCallback = new HtmlLineShorteningCallback(maxLineLength, maxNumLines);
		
		try {
			parser.parse(htmlReader, htmlCallback, true);
		} catch (IOException e) {
			GlobalSystem.getLogFacility().error().write("Could not parse HTML text \"" + htmlText + "\"");
			// Returns the possibly prefixed text, not the caller's original.
			return htmlText;
		} finally {
			htmlReader.close();
		}
		
		StringBuilder result = new StringBuilder(htmlText);
		int maxPos = htmlCallback.getMaxPos();
		
		// The last three characters before maxPos become "...", so the result ends exactly at
		// maxPos. With maxPos 50, characters 47 up to the end are replaced.
		if (maxPos < htmlText.length() - 1) {
			result.replace(maxPos - 3, htmlText.length(), "...");
		}
		
		// insert the additional breaks
		int additionalBreakPos;
		
		// Inserting from the last position back to the first keeps the earlier offsets valid,
		// because an insert only shifts text after it.
		for (int index = htmlCallback.getAdditionalBreaksPos().length - 1; index >= 0; index--) {
			additionalBreakPos = htmlCallback.getAdditionalBreaksPos()[index];
			// Breaks at or beyond maxPos lie in the text that was cut off.
			if (additionalBreakPos < maxPos) {
				// check whether there is a space where we can split, else break in middle of word
				final int splitPos = result.substring(0, additionalBreakPos).lastIndexOf(" ");
				if (splitPos >= 0) {
					additionalBreakPos = splitPos;
				}
				
				// use the html <br> tag for new line splits
				result.insert(additionalBreakPos, "<BR />");
			}
		}
		
		return result.toString();
	}
	
	/**
     * Narrows the specified HTML string such that it fits the maximum size of the current screen.
     * Uses the size of the default tool tip font.   
     * @param event The event for which the relative position is considered.   
     * @param relativeComponent The component the text belongs to; it is not considered.
     * @param htmlText The HTML string to be shortened.
     * @return The HTML text that should be swallow properly.
     * @see VUtilityFunctions#RELATIVE_MAX_TOOLTIP_WIDTH
     */
    public static String getHtmlNarrowedString(MouseEvent event, JComponent relativeComponent, String htmlText) {
    	return getHtmlNarrowedString(event.getLocationOnScreen(), relativeComponent, htmlText);
    }
    
    /**
     * Narrows the specified HTML string such that it fits the maximum size of the current screen.
     * Uses the size of the default tool tip font.   
     * @param relativeComponent The component the text belongs to; it is not considered.
     * @param htmlText The HTML string to be shortened.
     * @return The HTML text that should be swallow properly.
     * @see VUtilityFunctions#RELATIVE_MAX_TOOLTIP_WIDTH
     */
    public static String getHtmlNarrowedString(JComponent relativeComponent, String htmlText) {
    	Point mousePos = null;
    	PointerInfo pointerInfo = MouseInfo.getPointerInfo();
    	
    	if (pointerInfo != null) {
    		mousePos = pointerInfo.getLocation();
    	}
    	
    	return getHtmlNarrowedString(mousePos, relativeComponent, htmlText);
    }
    
    /**
     * Narrows the specified HTML string such that it fits the maximum size of the current screen.
     * Uses the size of the default tool tip font.   
     * @param mousePos Position of the mouse or <code>null</code>, if unknown.
     * @param relativeComponent The component the text belongs to; it is not considered.
     * @param htmlText The HTML string to be shortened.
     * @return The HTML text that should be swallow properly.
     * @see VUtilityFunctions#RELATIVE_MAX_TOOLTIP_WIDTH
     */
    public static String getHtmlNarrowedString(Point mousePos, JComponent relativeComponent, String htmlText) {
		// A null text gives null; every other path returns a string that is recognized as HTML.
		if (htmlText == null) {
    		return null;
    	}

        //Create dummy tool tip.
		final JToolTip toolTip = new JToolTip();
		
    	FontMetrics defaultToolTipFontMetrics = toolTip.getFontMetrics(UIManager.getFont("ToolTip.font"));
        
        Rectangle screenBounds = (mousePos != null) ? 
        		VUtilityFunctions.getCurrentScreenBounds(mousePos, true) : 
        			null;

        // Without a screen or metrics the text is only wrapped as HTML, not narrowed.
        if (screenBounds == null || defaultToolTipFontMetrics == null) {
        	return (BasicHTML.isHTMLString(htmlText)) ? 
        			htmlText : ROOT_TAG_OPEN + escapeControlCharacters(htmlText);
        }

        // Measures the raw string, tags included, as a single line.
        int textWidth = defaultToolTipFontMetrics.stringWidth(htmlText);
        // Multiplying first keeps precision in integer arithmetic. For 200 characters measuring
        // 2000 pixels on a 1920-pixel screen with RELATIVE_MAX_TOOLTIP_WIDTH 2: 200 * 1920 / 2 /
        // 2000 = 96 characters per line.
        final int maxLineLength = htmlText.length() * screenBounds.width / VUtilityFunctions.RELATIVE_MAX_TOOLTIP_WIDTH / ((textWidth > 0) ? textWidth : 1);
        // The guards against 0 avoid division by zero with unusual fonts.
        int maxNumLines = VUtilityFunctions.getCurrentScreenBounds(mousePos, true).height / (defaultToolTipFontMetrics.getHeight() > 0 ? defaultToolTipFontMetrics.getHeight() : 1);
        
        return getHtmlNarrowedString(htmlText, maxLineLength,  maxNumLines);
    }
    
    /**
     * Names of every tag that the Swing HTML parser knows, used by convertHtmlToText to tell real
     * tags from literal text in angle brackets.
     */
    private static Set<String> htmlTagNames = new HashSet<String>();
    
    static {
    	// A set keeps names unique if getAllTags already holds IMPLIED or CONTENT.
    	Set<HTML.Tag> allTags = new HashSet<HTML.Tag>(Arrays.asList(HTML.getAllTags()));
    	allTags.add(HTML.Tag.IMPLIED);
    	allTags.add(HTML.Tag.CONTENT);
    	
    	for (HTML.Tag tag : allTags) {
    		try {
				// The tag name is read from the private field via reflection; a failure is only
				// logged, leaving that name out of the set.
				Field tagField = tag.getClass().getDeclaredField("name");
				tagField.setAccessible(true);
				Object tagName = tagField.get(tag);
				if (tagName instanceof String) {
					htmlTagNames.add((String)tagName);
				}
			} catch (IllegalArgumentException e) {
				GlobalSystem.getLogFacility().error().write(e);
			} catch (IllegalAccessException e) {
				GlobalSystem.getLogFacility().error().write(e);
			} catch (NoSuchFieldException e) {
				GlobalSystem.getLogFacility().error().write(e);
			} catch (SecurityException e) {
				GlobalSystem.getLogFacility().error().write(e);
			}
    	}
    }
    
    /**
     * Returns only the text of the HTML text. All HTML tags are removed.
     * @param htmlText The html text.
     */
    public static String convertHtmlToText(String htmlText)
    {
    	// make sure that non-HTML tags are escaped
    		final int TAG_LEADER_LENGTH = 1; // <
    		final int TAG_END_LENGTH = 1; // >
    	
    		final String TAG_LEADING_ESCAPE_STRING = "&lt;";
    		final String TAG_TRAILING_ESCAPE_STRING = "&gt;";
        	
        	int currentPosition = 0;
        	
        	// Matches only letter-only tags without attributes, such as <b> or <foo>; closing tags
        	// and tags with attributes are left to the parser.
        	Pattern p = Pattern.compile("\\<[a-zA-Z]*\\>");
        	
        	while (currentPosition < htmlText.length() - 1) {
        		// A new matcher is needed on each pass because htmlText changes when a tag is
        		// escaped.
        		Matcher matcher = p.matcher(htmlText);
        		if (matcher.find(currentPosition + 1)) {
        			final int start = matcher.start();
        			final int end = matcher.end();
        			
        			final String tagName = htmlText.substring(
        					start + TAG_LEADER_LENGTH, end - TAG_END_LENGTH);
        			
            		// The lookup is case-sensitive against the names collected above.
            		if (!htmlTagNames.contains(tagName)) {
            			// Unknown tags become &lt;name&gt; so that the parser passes them through
            			// as text.
            			htmlText = htmlText
								.substring(0, start) + TAG_LEADING_ESCAPE_STRING
								+ htmlText.substring(start + 1, end - 1)
								+ TAG_TRAILING_ESCAPE_STRING
								+ htmlText.substring(end);
            			currentPosition += 
            				TAG_LEADING_ESCAPE_STRING.length() + 
            				TAG_TRAILING_ESCAPE_STRING.length() + (end - start);
            		} else {
            			currentPosition = end;
            		}
        		} else {
        			// No further match ends the loop.
        			currentPosition = Integer.MAX_VALUE;
        		}

        	}
        	
        	final String escapedText = htmlText;
        	
        	final StringBuilder sb = new StringBuilder();
        	HTMLEditorKit.ParserCallback parserCallback = new HTMLEditorKit.ParserCallback() {
        		@Override
        		public void handleSimpleTag(HTML.Tag tag,
        				MutableAttributeSet attributes, int currentTagEndPos) {
        			// Flow-breaking simple tags such as <br> become a space so that adjacent words
        			// do not run together.
        			if (tag.breaksFlow()) {
        				sb.append(' ');
        			}
        		}
        		
        		@Override
        		public void handleText(char[] data, int pos) {
        			sb.append(data);
        		}
        	};
        	
        	ParserDelegator parser = new ParserDelegator();
        	try {
				parser.parse(new StringReader(escapedText), parserCallback, true);
			} catch (IOException e) {
				// On failure the text collected up to that point is returned.
				GlobalSystem.getLogFacility().error().write("Unexpected error", e);
			}
			
			return sb.toString();
    }
    	
}
