/*
 * Editor kit that turns XML text into a styled document by scanning characters from a
 * PushbackReader by hand. read passes the reader to a Parser, which alternates between whitespace
 * runs (inserted unstyled), tags and plain text. A tag is recognized by peeking for '<' and handed
 * to OpenTag. OpenTag first checks for a comment "<!--" or a header "<?", and otherwise splits an
 * element tag into punctuation, names and attribute values. Each handler inserts what it reads at
 * a running index and returns a count the caller adds to that index. The styles come from the
 * attribute sets of LexicalElement.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.fixml;

import java.awt.Color;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * This editor kit provides a FIXML message editor which supports syntax coloring
 * for fixml.
 *
 */
public class FIXMLEditorKit extends StyledEditorKit{

    private static final long serialVersionUID = 1L;
    
    /**
     * Read when a LexicalElement is constructed, so a change affects only elements created
     * afterwards.
     */
    static int FONT_SIZE = 12;

    /**
     * The kit holds no state of its own, so a new instance serves as the clone.
     */
    public Object clone() {
        return (new FIXMLEditorKit());
    }

    /**
     * A styled document is needed so the attribute sets passed to insertString give each span its
     * color and weight.
     */
    public Document createDefaultDocument() {
        return (new DefaultStyledDocument());
    }

    /**
     * Matches the "text/fixml" type the editor registers this kit under.
     */
    public String getContentType() {
        return ("text/fixml");
    }

    public void read(Reader in, Document doc, int start) throws IOException, BadLocationException {
        // The pushback buffer lets the peek methods return up to 1024 characters. The longest
        // pattern checked is "<!--", which pushes back at most five.
        PushbackReader pin = new PushbackReader(in, 1024);
        new Parser().parse(pin, doc, start);
    }

    @SuppressWarnings("unused")
    static class LexicalElement {
        /**
         * Element and attribute names use elementAttr, and tag punctuation and headers use
         * tagAttr. Comments use commentAttr, and attribute values and text between tags use
         * valueAttr.
         */
        MutableAttributeSet elementAttr = new SimpleAttributeSet();
        MutableAttributeSet tagAttr = new SimpleAttributeSet();
        MutableAttributeSet commentAttr = new SimpleAttributeSet();
        MutableAttributeSet valueAttr = new SimpleAttributeSet();
        
        LexicalElement() {
            StyleConstants.setForeground(elementAttr,  new Color(180, 80, 80));
            StyleConstants.setFontSize(elementAttr, FONT_SIZE);
            StyleConstants.setForeground(tagAttr,  Color.blue);
            StyleConstants.setFontSize(tagAttr, FONT_SIZE);
            StyleConstants.setForeground(commentAttr,  new Color(50, 128, 50));
            StyleConstants.setFontSize(commentAttr, FONT_SIZE);
            StyleConstants.setForeground(valueAttr,  Color.black);
            StyleConstants.setBold(valueAttr, true);
            StyleConstants.setFontSize(valueAttr, FONT_SIZE);
        }

        /**
         * The base element matches nothing; subclasses override this with their own start pattern.
         */
        public boolean isLexicalElement(PushbackReader input) throws IOException {
            return false;
        }
        
        /**
         * Peeks whether the input continues with nextChars. For "<!--" against "<a", '<' matches,
         * 'a' fails at len 1, and both characters are pushed back. On a full match all characters
         * are pushed back as well, so a successful check consumes nothing.
         */
        public boolean isLexicalElement(PushbackReader input, String nextChars) throws IOException {
          boolean ret = false;
          char[] buf = new char[nextChars.length()];
          int len = 0;
          for (; len < nextChars.length(); len++) {
            int c = input.read();
            buf[len] = (char)c;
            if (c == -1) {
              return false;
            }
            // Breaking here leaves len at the failing position, so buf holds len+1 characters.
            if (nextChars.charAt(len) != buf[len]) {
              ret = false;
              break;
            }
          }
    
          if (len == nextChars.length()) {
            input.unread(buf, 0, len);
            ret = true;
          } else {
              input.unread(buf, 0, len + 1);
          }
    
          return ret;
        }
        
        /**
         * handles the next element. Merely returns 0.
         */
        public int handle(PushbackReader input, Document doc, int index) throws IOException, BadLocationException {
            return 0;
        }

        /**
         * Only space, newline and carriage return count as whitespace here.
         */
        protected boolean isSpace(int c) {
            return c == ' ' || c == '\n' || c == '\r';
          }
             
          /**
           * Copies a run of whitespace into the document without attributes and returns its
           * length, 0 if the next character is not whitespace. The first non-space character is
           * pushed back for the next handler.
           */
          public int handleSpace(PushbackReader in, Document doc, int index) throws IOException, BadLocationException {
            int ret = 0;
            int c;
            StringBuffer s = null;
            
            for (c = in.read(); isSpace(c); c = in.read()) {
              if (s == null) {
                s = new StringBuffer();
              }
              s.append((char)c);
            }
            
            if (s != null && s.length() > 0) {
              // Insert the string.
              ret = s.length();
              doc.insertString(index, s.toString(), null);
            }
            if (c != -1) {
              in.unread(c);
            }
            return ret;
          }
    }

    /**
     * Handles an XML declaration or processing instruction starting with "<?".
     */
    static class Header extends LexicalElement {

        public boolean isLexicalElement(PushbackReader input) throws IOException {
            return isLexicalElement(input, "<?");
        }

        /**
         * The peek pushed the "<?" back, so reading starts at '<'. For "<?x?>", n ends at 5, which
         * equals the inserted length, '>' included.
         */
        public int handle(PushbackReader input, Document doc, int index) throws IOException, BadLocationException {
            int c = input.read();
            int n = 1;
            StringBuffer s = new StringBuffer();
            while (c != '>' && c != -1) {
                s.append((char) c);
                c = input.read();
                n++;
            }
            if (c != -1) {
                s.append((char) c);
            } else {
                // The final read returned end of input rather than a character, so the count drops
                // by one to match the buffer.
                n--;
            }
            doc.insertString(index, s.toString(), tagAttr);
            return n;
        }
    }

    /**
     * Handles a comment starting with "<!--", all in the comment style.
     */
    static class Comment extends LexicalElement {

        public int handle(PushbackReader input, Document doc, int index) throws IOException, BadLocationException {
            int c = input.read();
            int n = 1;
            StringBuffer s = new StringBuffer();
            // Stops at a '>' only when the buffer holds at least six characters ending in "--".
            // For "<!---->", the buffer is "<!----" when '>' arrives, so the comment ends there.
            while (c != -1 && !(c == '>' && s.length() >= 6 && s.charAt(s.length() - 1) == '-' && s.charAt(s.length() - 2) == '-')) {
                s.append((char) c);
                c = input.read();
                n++;
            }
            if (c != -1) {
                s.append((char) c);
            } else {
                n--;
            }
            doc.insertString(index, s.toString(), commentAttr);
            return n;
        }

        public boolean isLexicalElement(PushbackReader input) throws IOException {
            return isLexicalElement(input, "<!--");
        }

    }

    /**
     * Dispatches anything starting with '<'. Comments and headers also start with '<', so they are
     * tested first and plain element tags are the fallback.
     */
    static class OpenTag extends LexicalElement {
        Header header = new Header();
        Comment comment = new Comment();

        public int handle(PushbackReader input, Document doc, int index) throws IOException, BadLocationException {
            int i;
            int start = index;
            if (comment.isLexicalElement(input)) {
                i = comment.handle(input, doc, index);
                index += i;
            } else if (header.isLexicalElement(input)) {
                i = header.handle(input, doc, index);
                index += i;
            } else {
                // discard the char we peeked at
                int c = input.read();
                // The '<' just read is written back in the tag style.
                doc.insertString(index, "<", tagAttr);
                ++index;
                i = handleSpace(input, doc, index);
                index += i;
                c = input.read();
                // A leading '/' marks a closing tag such as "</Order>".
                if ((char) c == '/') {
                    doc.insertString(index, "/", tagAttr);
                    c = input.read();
                    ++index;
                }
                StringBuffer s = new StringBuffer();
                // The element name runs until '>', '/', a space or end of input; a newline does
                // not end it.
                while (c != '>' && c != '/' && c != ' ' && c != -1) {
                    s.append((char) c);
                    c = input.read();
                }
                doc.insertString(index, s.toString(), elementAttr);
                index += s.length();
                // A space after the name means attributes follow; it is pushed back so handleSpace
                // inserts it.
                if ((char) c == ' ') {
                    input.unread(c);
                    i = handleSpace(input, doc, index);
                    index += i;
                    i = handleAttrList(input, doc, index);
                    index += i;
                    i = handleSpace(input, doc, index);
                    index += i;
                    c = input.read();
                    if ((char) c == '/') {
                        // A self-closing "/>" is written through handleEndOfElement.
                        index += handleEndOfElement(input, doc, index);
                    } else if ((char) c == '>') {
                        doc.insertString(index, ">", tagAttr);
                        ++index;
                    } else if (c != -1) {

                        // Any other character is returned to the stream for the parser's next
                        // round.
                        input.unread(c);
                    }

                } else if ((char) c == '/') {
                    index += handleEndOfElement(input, doc, index);
                } else if ((char) c == '>') {
                    doc.insertString(index, ">", tagAttr);
                    ++index;
                } else if (c != -1) {
                    input.unread(c);
                }
            }
            // The count is the total inserted by whichever branch ran.
            return index - start;
        }

        /**
         * Splits one attribute into three spans. For Ver="5.0", "Ver" gets the name style, "=" the
         * tag style and "\"5.0\"" the value style.
         */
        protected int handleAttrValuePair(PushbackReader input, Document doc, int index) throws IOException, BadLocationException {
            int start = index;
            int i = 0;
            int c = 0;
            StringBuffer s = new StringBuffer();
            c = input.read();
            while ((char) c != '=' && c != -1) {
                s.append((char) c);
                c = input.read();
            }
            doc.insertString(index, s.toString(), elementAttr);
            index += s.length();
            // Without an '=' only the name text is written.
            if (c == -1) {
                return index - start;
            }
            doc.insertString(index, "=", tagAttr);
            ++index;
            i = handleSpace(input, doc, index);
            index += i;
            s.delete(0, s.length());
            c = input.read();
            // The first character after '=' is taken as the quote, and the value runs until the
            // same character appears again, both quotes included.
            int quote = c;
            if (c != -1) {
                s.append((char) c);
                c = input.read();
            }
            while (c != quote && c != -1) {
                s.append((char) c);
                c = input.read();
            }
            if (c != -1) {
                s.append((char) c);
            }
            doc.insertString(index, s.toString(), valueAttr);
            index += s.length();
            return index - start;
        }

        /**
         * Handles attribute pairs separated by whitespace until a '>' or '/' appears. That
         * character is pushed back so handle can close the tag.
         */
        protected int handleAttrList(PushbackReader input, Document doc, int index) throws IOException, BadLocationException {
            int start = index;
            int i = 0;
            int c = input.read();
            // Each peeked character is returned to the stream so handleAttrValuePair sees the
            // attribute's first character.
            while ((char) c != '>' && (char) c != '/' && c != -1) {
                input.unread(c);
                i = handleAttrValuePair(input, doc, index);
                index += i;
                i = handleSpace(input, doc, index);
                index += i;
                c = input.read();
            }
            if (c != -1) {
                input.unread(c);
            }
            return index - start;
        }

        /**
         * Writes '/' and everything up to and including the next '>' in the tag style.
         */
        protected int handleEndOfElement(PushbackReader input, Document doc, int index) throws IOException, BadLocationException {
            int start = index;
            doc.insertString(index, "/", tagAttr);
            ++index;
            int c = 0;
            StringBuffer s = new StringBuffer();
            while (true) {
                c = input.read();
                if (c == -1) {
                    break;
                }
                s.append((char) c);
                if ((char) c == '>') {
                    break;
                }
            }
            doc.insertString(index, s.toString(), tagAttr);
            index += s.length();
            return index - start;
        }

        public boolean isLexicalElement(PushbackReader input) throws IOException {
            return isLexicalElement(input, "<");
        }
    }

    /**
     * Drives the scan over the whole input, starting at the document offset given to read.
     */
    static class Parser {

        public int parseElementValue(PushbackReader in, Document doc, int index) throws IOException, BadLocationException  {
            int c = in.read();
            int n = 0;
            StringBuffer s = new StringBuffer();
            // Text between tags runs up to the next '<', which is pushed back so the next round
            // treats it as a tag.
            while ((char) c != '<' && c != -1) {
                s.append((char) c);
                c = in.read();
                n++;
            }
            if (c != -1) {
                in.unread(c);
            } else {
            	n--;
            }
            doc.insertString(index, s.toString(), mainElement.valueAttr);
            return n;
        }

        /**
         * Each round skips whitespace, then handles either a tag or a run of text, and skips
         * trailing whitespace. The loop ends only when a read hits end of input.
         */
        public void parse(PushbackReader in, Document doc, int index) throws IOException, BadLocationException  {
            int c, i;

            while (true) {
                i = mainElement.handleSpace(in, doc, index);
                index += i;
                if (mainElement.isLexicalElement(in)) {
                    i = mainElement.handle(in, doc, index);
                    index += i;
                } else {
                    // Reads one character to test for end of input, then pushes it back so
                    // parseElementValue starts with it.
                    c = in.read();
                    if (-1 == c) {
                        break;
                    }
                    in.unread(c);
                    i = parseElementValue(in, doc, index);
                    index += i;
                }
                i = mainElement.handleSpace(in, doc, index);
                index += i;
            }
        }

        /**
         * One OpenTag instance handles every tag, and its attribute sets also style the text
         * between tags.
         */
        LexicalElement mainElement = new OpenTag();

    }
}
