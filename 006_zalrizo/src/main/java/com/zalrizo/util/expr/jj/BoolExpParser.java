/*
 * Turns expression text into BoolExpr and MathExpr trees by hand-written recursive descent over a
 * small on-demand lexer. readToken scans characters from the static text into tokens. nextToken
 * keeps a look-ahead chain hanging off token_, the last consumed token, which consume or a direct
 * assignment advances. parse, parseMathExpr and applyLogic are the entry points; each expects
 * ReInit to have loaded the text and requires the whole text to be used up to EOF. Boolean
 * elements wrap operands that are first parsed as math expressions and then reduced to fields,
 * constants or macros.
 */
package com.zalrizo.util.expr.jj;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.DefaultMacro;
import com.zalrizo.util.expr.IBoundedInText;
import com.zalrizo.util.expr.IField;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.IEvaluatable;
import com.zalrizo.util.expr.bool.arguments.ArgumentConstructionException;
import com.zalrizo.util.expr.bool.arguments.IArgumentsBuilder;
import com.zalrizo.util.expr.bool.operations.AndBooleanOperation;
import com.zalrizo.util.expr.bool.operations.IBooleanOperation;
import com.zalrizo.util.expr.bool.operations.OrBooleanOperation;
import com.zalrizo.util.expr.math.DefaultMathExprElement;
import com.zalrizo.util.expr.math.IMathExprElement;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.expr.math.MathExprField;
import com.zalrizo.util.expr.math.functions.AbsoluteFunction;
import com.zalrizo.util.expr.math.functions.AgeFunction;
import com.zalrizo.util.expr.math.functions.ConvertTimeOnlyFunction;
import com.zalrizo.util.expr.math.functions.ConvertToTypeFunction;
import com.zalrizo.util.expr.math.functions.CosFunction;
import com.zalrizo.util.expr.math.functions.CurrentDateFunction;
import com.zalrizo.util.expr.math.functions.CurrentHourFunction;
import com.zalrizo.util.expr.math.functions.CurrentMinuteFunction;
import com.zalrizo.util.expr.math.functions.CurrentTimeFunction;
import com.zalrizo.util.expr.math.functions.ExpFunction;
import com.zalrizo.util.expr.math.functions.MaxFunction;
import com.zalrizo.util.expr.math.functions.MinFunction;
import com.zalrizo.util.expr.math.functions.RoundFunction;
import com.zalrizo.util.expr.math.functions.SinFunction;
import com.zalrizo.util.expr.math.functions.SqrtFunction;
import com.zalrizo.util.expr.math.functions.TimeFunction;
import com.zalrizo.util.expr.math.functions.TimeOffsetFunction;
import com.zalrizo.util.expr.math.operations.IBinaryMathOperation;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;
import com.zalrizo.util.expr.math.operations.MinusUnaryOperation;
import com.zalrizo.util.value.Value;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parser of boolean and math expressions, in the text form that <code>BoolExpr</code> and
 * <code>MathExpr</code> write:
 * <pre>
 * boolExpr   ::= [NOT] term ((AND | OR) [NOT] term)*
 * term       ::= "(" boolExpr ")" | element
 * element    ::= operand ( ("=" | "&lt;&gt;" | "&lt;" | "&gt;" | "&lt;=" | "&gt;=") operand
 *                        | [NOT] BETWEEN operand AND operand | [NOT] IN "(" operand ("," operand)* ")"
 *                        | [NOT] LIKE operand | IS [NOT] NULL )
 * operand    ::= mathExpr           (a lone field is a field, a lone constant a constant)
 * mathExpr   ::= ["-"] primary (("+" | "-" | "*" | "/" | "%" | "^") ["-"] primary)*
 * primary    ::= number | NaN | 'string' | field | "field name" | $(macro) | function "(" args ")"
 *              | "(" mathExpr ")"
 * logic      ::= [NOT] ("?" | "(" logic ")") ((AND | OR) [NOT] ("?" | "(" logic ")"))*
 * </pre>
 * Like a static JavaCC parser, it holds its input in static members: construct it once, then
 * <code>ReInit</code> it for each text, under a lock on the class.
 */
public class BoolExpParser implements BoolExpParserConstants
{
    /**
     * These kinds cover punctuation that the constants interface does not define. They must stay
     * distinct from every kind there, because peek and consume compare kinds only.
     */
    private static final int LPAREN = 54;
    private static final int RPAREN = 55;
    private static final int COMMA = 56;
    private static final int COLON = 57;

    /**
     * Holds the whole input. pos_ is the index of the next unread character, and line_ and column_
     * give its 1-based position, which is copied into token bounds and error messages.
     */
    private static String text_ = "";
    private static int pos_;
    private static int line_;
    private static int column_;
    /** The last token consumed. */
    private static Token token_;

    /**
     * All parser state is static, so constructing an instance only reloads the shared text, and
     * every instance parses the same input.
     */
    public BoolExpParser(Reader reader)
    {
        ReInit(reader);
    }

    public static void ReInit(Reader reader)
    {
        // The reader is read to its end here and is not closed, so the caller keeps ownership of
        // it.
        StringBuffer text = new StringBuffer();
        char[] buffer = new char[1024];
        int count;
        try
        {
            while ((count = reader.read(buffer)) > 0)
            {
                text.append(buffer, 0, count);
            }
        }
        catch (IOException ex)
        {
            // A read failure surfaces as a TokenMgrError rather than a ParseException, so callers
            // that handle only ParseException will not catch it.
            throw new TokenMgrError("Cannot read the expression: " + ex, TokenMgrError.LEXICAL_ERROR);
        }
        text_ = text.toString();
        pos_ = 0;
        line_ = 1;
        column_ = 1;
        // A fresh empty token with no next makes the first nextToken lex from the start. It also
        // drops any look-ahead left over from the previous text.
        token_ = new Token();
    }

    // ------------------------------------------------------------------ lexer

    private static char peekChar(int offset)
    {
        // Returns 0 past the end. Since 0 is no digit, letter or operator character, every
        // scanning loop stops at the end without a separate bounds check.
        return pos_ + offset < text_.length() ? text_.charAt(pos_ + offset) : 0;
    }

    private static void advance()
    {
        // Callers must ensure pos_ is inside the text. A newline moves to column 1 of the next
        // line, so a token after it reports its true position.
        if (text_.charAt(pos_) == '\n')
        {
            line_++;
            column_ = 1;
        }
        else
        {
            column_++;
        }
        pos_++;
    }

    private static boolean isFieldNameStart(char c)
    {
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isFieldNamePart(char c)
    {
        // A dot may continue a name, so a.b is one field name. A name may not start with a digit,
        // so 2x lexes as integer 2 followed by field x.
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    private static int keywordKind(String word)
    {
        // Keywords match in any case (and, And, AND), but NaN matches only in exactly that
        // spelling, so nan is read as a field name. A result of -1 means no keyword.
        String upper = word.toUpperCase();
        if (upper.equals("IS")) return IS;
        if (upper.equals("OR")) return OR;
        if (upper.equals("IN")) return IN;
        if (upper.equals("AND")) return AND;
        if (upper.equals("NOT")) return NOT;
        if (upper.equals("NULL")) return NULL;
        if (upper.equals("LIKE")) return LIKE;
        if (upper.equals("BETWEEN")) return BETWEEN;
        if (word.equals("NaN")) return NAN;
        return -1;
    }

    private static int functionKind(String word)
    {
        // Relies on the function kinds being numbered contiguously from ABS_FUNCTION to
        // CONVERT_TO_TYPE_FUNCTION. Each tokenImage entry is a quoted string, so its first and
        // last characters are cut off before the ignore-case compare.
        for (int kind = ABS_FUNCTION; kind <= CONVERT_TO_TYPE_FUNCTION; kind++)
        {
            String image = tokenImage[kind];
            if (image.substring(1, image.length() - 1).equalsIgnoreCase(word))
            {
                return kind;
            }
        }
        return -1;
    }

    /**
     * Reads the next token of the text.
     */
    private static Token readToken()
    {
        // Whitespace between tokens is skipped while line and column advance, so the begin
        // position recorded next is that of the token's first character.
        while (pos_ < text_.length() && Character.isWhitespace(text_.charAt(pos_)))
        {
            advance();
        }
        Token token = new Token();
        token.beginLine = line_;
        token.beginColumn = column_;
        int start = pos_;
        // At the end an empty EOF token is produced, and every later call produces another one, so
        // look-ahead past the end always sees EOF.
        if (pos_ >= text_.length())
        {
            token.kind = EOF;
            token.image = "";
            token.endLine = line_;
            token.endColumn = column_;
            return token;
        }
        char c = text_.charAt(pos_);
        // A string literal runs to the next single quote, with no escape. Its image keeps both
        // quotes, which unquote removes later. An unclosed quote is a lexical error that reports
        // the rest of the text.
        if (c == '\'')
        {
            advance();
            while (pos_ < text_.length() && text_.charAt(pos_) != '\'')
            {
                advance();
            }
            if (pos_ >= text_.length())
            {
                throw new TokenMgrError(token.beginLine, token.beginColumn, text_.substring(start));
            }
            advance();
            token.kind = STRING_LITERAL;
        }
        else if (c == '"')
        {
            // A double-quoted field name can hold characters that isFieldNamePart rejects, such as
            // spaces. It ends at the next double quote and keeps both quotes in its image.
            advance();
            while (pos_ < text_.length() && text_.charAt(pos_) != '"')
            {
                advance();
            }
            if (pos_ >= text_.length())
            {
                throw new TokenMgrError(token.beginLine, token.beginColumn, text_.substring(start));
            }
            advance();
            token.kind = FIELD_NAME_IN_QUOT;
        }
        else if (c == '$' && peekChar(1) == '(')
        {
            // A macro is $( followed by everything up to the first ), so a macro name cannot
            // contain ). For example, $(rate) yields the image $(rate) of kind MACRO_NAME. A $
            // without a following ( falls through to the operator switch and is rejected there.
            advance();
            advance();
            while (pos_ < text_.length() && text_.charAt(pos_) != ')')
            {
                advance();
            }
            if (pos_ >= text_.length())
            {
                throw new TokenMgrError(token.beginLine, token.beginColumn, text_.substring(start));
            }
            advance();
            token.kind = MACRO_NAME;
        }
        else if (Character.isDigit(c) || (c == '.' && Character.isDigit(peekChar(1))))
        {
            // A number is digits, then a fraction only if a digit follows the dot, then an
            // exponent only if a digit, or a sign and a digit, follows e or E. So 12 is
            // INTEGER_LITERAL, 1.5e-3 is DOUBLE_LITERAL, and 3e lexes as integer 3 followed by
            // field e.
            boolean isDouble = false;
            while (Character.isDigit(peekChar(0)))
            {
                advance();
            }
            if (peekChar(0) == '.' && Character.isDigit(peekChar(1)))
            {
                isDouble = true;
                advance();
                while (Character.isDigit(peekChar(0)))
                {
                    advance();
                }
            }
            if ((peekChar(0) == 'e' || peekChar(0) == 'E')
                && (Character.isDigit(peekChar(1)) || ((peekChar(1) == '+' || peekChar(1) == '-') && Character.isDigit(peekChar(2)))))
            {
                isDouble = true;
                // These two calls pass the e and then either its sign or the exponent's first
                // digit; the loop below reads the remaining digits.
                advance();
                advance();
                while (Character.isDigit(peekChar(0)))
                {
                    advance();
                }
            }
            token.kind = isDouble ? DOUBLE_LITERAL : INTEGER_LITERAL;
        }
        else if (isFieldNameStart(c))
        {
            while (isFieldNamePart(peekChar(0)))
            {
                advance();
            }
            String word = text_.substring(start, pos_);
            int kind = keywordKind(word);
            if (kind < 0)
            {
                // The search for ( after blanks uses a local index, so pos_ stays at the end of
                // the word and the ( is later lexed as a token of its own.
                int save = pos_;
                while (save < text_.length() && Character.isWhitespace(text_.charAt(save)))
                {
                    save++;
                }
                // A function name is a function only when an argument list follows.
                kind = (save < text_.length() && text_.charAt(save) == '(') ? functionKind(word) : -1;
            }
            token.kind = kind < 0 ? FIELD_NAME : kind;
        }
        else
        {
            // Handles single characters and the two-character operators <>, <= and >=. Any other
            // character, such as ! or a dot not followed by a digit, is a lexical error at its
            // position.
            advance();
            switch (c)
            {
                case '(': token.kind = LPAREN; break;
                case ')': token.kind = RPAREN; break;
                case ',': token.kind = COMMA; break;
                case ':': token.kind = COLON; break;
                case '?': token.kind = SUBSTITUTE_CHAR; break;
                case '=': token.kind = EQUAL; break;
                case '+': token.kind = PLUS; break;
                case '-': token.kind = MINUS; break;
                case '*': token.kind = MULT; break;
                case '/': token.kind = DIV; break;
                case '%': token.kind = MOD; break;
                case '^': token.kind = POW; break;
                case '<':
                    if (peekChar(0) == '>') { advance(); token.kind = NON_EQUAL; }
                    else if (peekChar(0) == '=') { advance(); token.kind = EQUAL_OR_LESS; }
                    else token.kind = LESS;
                    break;
                case '>':
                    if (peekChar(0) == '=') { advance(); token.kind = EQUAL_OR_MORE; }
                    else token.kind = GREATER;
                    break;
                default:
                    throw new TokenMgrError(token.beginLine, token.beginColumn, String.valueOf(c));
            }
        }
        token.image = text_.substring(start, pos_);
        token.endLine = line_;
        // endColumn is the inclusive column of the token's last character, hence one less than
        // column_, which already points past it.
        token.endColumn = column_ - 1;
        return token;
    }

    private static Token nextToken()
    {
        // The token after token_ is lexed once and cached on its next link. Repeated peeks
        // therefore reread nothing, and a chain read ahead by isGroup is reused when parsing goes
        // on.
        if (token_.next == null)
        {
            token_.next = readToken();
        }
        return token_.next;
    }

    private static int peek()
    {
        return nextToken().kind;
    }

    /**
     * Advances only on a match. On a mismatch the exception receives token_ as the last good
     * token, and its next, lexed just above, is the token that failed.
     */
    private static Token consume(int kind) throws ParseException
    {
        Token next = nextToken();
        if (next.kind != kind)
        {
            throw new ParseException(token_, new int[][] {{kind}}, tokenImage);
        }
        token_ = next;
        return next;
    }

    private static ParseException unexpected(int[] expected)
    {
        // The offending token is lexed onto token_.next before the exception is built, so the
        // exception can report the token that was actually found.
        nextToken();
        int[][] sequences = new int[expected.length][];
        for (int i = 0; i < expected.length; i++)
        {
            sequences[i] = new int[] {expected[i]};
        }
        return new ParseException(token_, sequences, tokenImage);
    }

    private static IBoundedInText.Bounds bounds(Token first, Token last)
    {
        return new IBoundedInText.Bounds(first.beginLine - 1, first.beginColumn - 1, last.endLine - 1, last.endColumn);
    }

    private static String unquote(String image)
    {
        // Drops the first and last characters: 'abc' gives abc, and "my field" gives my field.
        return image.substring(1, image.length() - 1);
    }

    // ------------------------------------------------------------------ boolean expressions

    /**
     * Parses the text into the (empty) expression.
     */
    public static void parse(BoolExpr expr) throws ParseException
    {
        // an empty condition is no condition: the expression stays without elements
        if (peek() != EOF)
        {
            parseBoolExpr(expr);
        }
        // Requiring EOF makes leftover text an error. In a = 1 b, the element ends after 1, and b
        // is then reported as unexpected.
        consume(EOF);
    }

    private static void parseBoolExpr(BoolExpr expr) throws ParseException
    {
        // Elements and AND/OR operations are added alternately in text order, with no precedence
        // applied while parsing. So a = 1 OR b = 2 AND c = 3 becomes three elements with OR and
        // then AND between them.
        expr.addElement(parseTerm(expr));
        while (peek() == AND || peek() == OR)
        {
            // Assigning the token to token_ consumes it just as consume would, without the kind
            // check that peek has already done.
            token_ = nextToken();
            IBooleanOperation operation = token_.kind == AND ? (IBooleanOperation) AndBooleanOperation.VALUE : OrBooleanOperation.VALUE;
            expr.addOperation(operation);
            expr.addElement(parseTerm(expr));
        }
    }

    private static IEvaluatable parseTerm(BoolExpr parent) throws ParseException
    {
        // A leading NOT is remembered and applied to whatever is parsed next, either a group or a
        // single comparison.
        boolean not = false;
        if (peek() == NOT)
        {
            token_ = nextToken();
            not = true;
        }
        // A ( may open either a nested condition or a parenthesized math operand, so isGroup looks
        // ahead before choosing.
        if (peek() == LPAREN && isGroup())
        {
            Token first = consume(LPAREN);
            BoolExpr subExpr = new BoolExpr();
            // The group gets its parent before its content is parsed, and its bounds run from the
            // ( to the ), both included.
            subExpr.setParent(parent);
            parseBoolExpr(subExpr);
            Token last = consume(RPAREN);
            subExpr.setHasNotOperation(not);
            subExpr.setBounds(bounds(first, last));
            return subExpr;
        }
        BoolExprElement element = parseElement(parent);
        if (not)
        {
            element.setHasNotOperation(true);
        }
        return element;
    }

    /**
     * Tells a group of the boolean expression, "(a = 1 OR b = 2)", from a math operand in
     * parentheses, "(a + b) &gt; 2": the group holds a comparison or a logic word at its own level.
     */
    private static boolean isGroup()
    {
        // Scans ahead to the matching ) without really consuming anything. (a + b) > 2 meets only
        // a, + and b at depth 1 and returns false, so the ( opens a math operand. (a = 1 OR b = 2)
        // meets = and returns true. Deeper parentheses, as in ((a) > 1), only change the depth.
        Token saveToken = token_;
        try
        {
            token_ = nextToken();
            int depth = 1;
            while (depth > 0)
            {
                int kind = peek();
                // An unclosed ( is treated as a math operand, whose parse then fails on the
                // missing ).
                if (kind == EOF)
                {
                    return false;
                }
                token_ = nextToken();
                if (kind == LPAREN)
                {
                    depth++;
                }
                else if (kind == RPAREN)
                {
                    depth--;
                }
                else if (depth == 1 && (kind == AND || kind == OR || kind == NOT || kind == EQUAL || kind == NON_EQUAL
                    || kind == LESS || kind == GREATER || kind == EQUAL_OR_LESS || kind == EQUAL_OR_MORE
                    || kind == IN || kind == IS || kind == LIKE || kind == BETWEEN))
                {
                    return true;
                }
            }
            return false;
        }
        catch (TokenMgrError err)
        {
            // A lexical error during the look-ahead is not reported here; it only makes the caller
            // take the group path.
            return true;
        }
        finally
        {
            // the tokens read ahead stay chained behind the saved token, so the lexer position
            // (already past them) remains consistent: only the current token is restored
            token_ = saveToken;
        }
    }

    /** An operand as read: a field, a constant (its token), a macro or a math expression. */
    private static class Operand
    {
        /**
         * Exactly one of value and literal is set. value holds a field, macro or math expression,
         * and literal holds a constant's token; fieldMetaData is set only for a lone field found
         * in the meta data.
         */
        Object value;
        Token literal;
        IFieldMetaData fieldMetaData;
    }

    private static BoolExprElement parseElement(BoolExpr expr) throws ParseException
    {
        // The operand's first token is peeked before parsing, so the element's bounds can start
        // there.
        Token first = nextToken();
        Operand left = parseOperand(expr);
        char operation;
        Object right = null;
        boolean not = false;
        // NOT between the operands is allowed only before BETWEEN, IN or LIKE, as in a NOT IN (1,
        // 2). For IS it comes after the IS instead, as in a IS NOT NULL.
        if (peek() == NOT)
        {
            token_ = nextToken();
            not = true;
        }
        int kind = peek();
        List rightOperands = new ArrayList();
        switch (kind)
        {
            case EQUAL: operation = BoolExpr.EQ_OP; break;
            case NON_EQUAL: operation = BoolExpr.NE_OP; break;
            case LESS: operation = BoolExpr.LT_OP; break;
            case GREATER: operation = BoolExpr.GT_OP; break;
            case EQUAL_OR_LESS: operation = BoolExpr.LT_EQ_OP; break;
            case EQUAL_OR_MORE: operation = BoolExpr.GT_EQ_OP; break;
            case BETWEEN: operation = BoolExpr.BETWEEN_OP; break;
            case IN: operation = BoolExpr.IN_OP; break;
            case LIKE: operation = BoolExpr.LIKE_OP; break;
            case IS: operation = BoolExpr.IS_NULL_OP; break;
            default:
                throw unexpected(new int[] {EQUAL, NON_EQUAL, LESS, GREATER, EQUAL_OR_LESS, EQUAL_OR_MORE, BETWEEN, IN, LIKE, IS});
        }
        // Rejects forms such as a NOT = 1 and a NOT IS NULL, and reports the three operators that
        // may follow NOT.
        if (not && (operation != BoolExpr.BETWEEN_OP && operation != BoolExpr.IN_OP && operation != BoolExpr.LIKE_OP))
        {
            throw unexpected(new int[] {BETWEEN, IN, LIKE});
        }
        // Consumes the operator token that the switch above only peeked at.
        token_ = nextToken();
        if (operation == BoolExpr.IS_NULL_OP)
        {
            if (peek() == NOT)
            {
                token_ = nextToken();
                not = true;
            }
            consume(NULL);
        }
        else if (operation == BoolExpr.BETWEEN_OP)
        {
            // This AND belongs to BETWEEN: parseOperand stops at AND because AND is no math
            // operator. So a BETWEEN 1 AND 5 AND b = 2 reads 1 and 5 as the bounds, and the second
            // AND as a logic operation.
            rightOperands.add(parseOperand(expr));
            consume(AND);
            rightOperands.add(parseOperand(expr));
        }
        else if (operation == BoolExpr.IN_OP)
        {
            // IN needs a parenthesized list of at least one operand, separated by commas; an empty
            // () fails on the first operand.
            consume(LPAREN);
            rightOperands.add(parseOperand(expr));
            while (peek() == COMMA)
            {
                token_ = nextToken();
                rightOperands.add(parseOperand(expr));
            }
            consume(RPAREN);
        }
        else
        {
            rightOperands.add(parseOperand(expr));
        }
        // The last consumed token closes the element's bounds; it is the ), the NULL, or the end
        // of the last operand.
        Token last = token_;

        // Constants take the type of the field on the other side.
        IFieldMetaData fieldMetaData = left.fieldMetaData;
        // For example, in 5 < age the left constant has no meta data, so the type of age on the
        // right is used to build 5.
        for (int i = 0; fieldMetaData == null && i < rightOperands.size(); i++)
        {
            fieldMetaData = ((Operand) rightOperands.get(i)).fieldMetaData;
        }
        IArgumentsBuilder builder = expr.getArgumentsBuilder();
        Object leftValue = toArgument(left, fieldMetaData, builder);
        List rightValues = new ArrayList(rightOperands.size());
        for (Iterator i = rightOperands.iterator(); i.hasNext(); )
        {
            rightValues.add(toArgument((Operand) i.next(), fieldMetaData, builder));
        }
        // The right side's shape depends on the operator. BETWEEN gets an array of the two bounds,
        // IN a List of all values, the comparisons a single value, and IS NULL none, which leaves
        // it null.
        if (operation == BoolExpr.BETWEEN_OP)
        {
            right = rightValues.toArray();
        }
        else if (operation == BoolExpr.IN_OP)
        {
            right = rightValues;
        }
        else if (!rightValues.isEmpty())
        {
            right = rightValues.get(0);
        }
        // The element receives the left operand's own meta data, not the meta data borrowed from
        // the right side to type the constants.
        BoolExprElement element = new BoolExprElement(leftValue, operation, right, builder.getComparator(), left.fieldMetaData);
        element.setHasNotOperation(not);
        element.setBounds(bounds(first, last));
        return element;
    }

    private static Object toArgument(Operand operand, IFieldMetaData fieldMetaData, IArgumentsBuilder builder) throws ParseException
    {
        // Fields, macros and math expressions were already built during parsing and pass through
        // unchanged.
        if (operand.literal == null)
        {
            return operand.value;
        }
        Token literal = operand.literal;
        // String literals lose their quotes. Numbers keep their image, including a leading minus
        // that parseOperand may have added.
        String text = literal.kind == STRING_LITERAL ? unquote(literal.image) : literal.image;
        try
        {
            // With a field type available, the constant is built as that type. Otherwise a string
            // becomes a default string argument and a number is built as Value.typeDouble.
            if (fieldMetaData != null)
            {
                return builder.constructArgument(text, fieldMetaData.getType());
            }
            if (literal.kind == STRING_LITERAL)
            {
                return builder.constructDefaultStringArgument(text);
            }
            return builder.constructArgument(text, Value.typeDouble);
        }
        catch (ArgumentConstructionException ex)
        {
            // The builder's failure becomes a ParseException whose currentToken is a dummy whose
            // next is the literal, so readers of currentToken.next find the literal's position.
            ParseException parseException = new ParseException(ex.getMessage() + " at line " + literal.beginLine + ", column " + literal.beginColumn);
            parseException.currentToken = new Token();
            parseException.currentToken.next = literal;
            throw parseException;
        }
    }

    /**
     * Reads an operand: a lone field becomes the field of the builder, a lone constant its token,
     * anything else a math expression.
     */
    private static Operand parseOperand(BoolExpr expr) throws ParseException
    {
        // The operand is always parsed as a math expression first, using the element's fields meta
        // data. It is then reduced to the simplest form it allows.
        Operand operand = new Operand();
        Token first = nextToken();
        MathExpr math = new MathExpr();
        math.setFieldsMetaData(expr.getFieldsMetaData());
        parseMathExprInto(math, expr);
        // The operand is a single element only when there is no first operation. Otherwise single
        // is null and the math branch below is taken.
        IMathExprElement single = (math.getOperation(0) == null) ? math.getElement(0) : null;
        // Only a lone field without a sign becomes an IField; -a stays a math expression.
        if (single instanceof MathExprField && ((MathExprField) single).getUnaryOperation() == null)
        {
            MathExprField mathField = (MathExprField) single;
            operand.value = toField(expr, mathField);
            operand.fieldMetaData = fieldMetaData(expr.getFieldsMetaData(), mathField.getIdentifier());
        }
        else if (single instanceof DefaultMathExprElement)
        {
            // A lone number (with its sign) is a constant.
            Token number = token_;
            // token_ is the number's own token here, because the math parse consumed nothing after
            // it.
            operand.literal = number;
            if (single.getUnaryOperation() != null)
            {
                // The minus is folded into a new token, so -3 becomes the literal -3, with bounds
                // from the minus to the last digit.
                operand.literal = new Token(number.kind, "-" + number.image);
                operand.literal.beginLine = first.beginLine;
                operand.literal.beginColumn = first.beginColumn;
                operand.literal.endLine = number.endLine;
                operand.literal.endColumn = number.endColumn;
            }
        }
        else if (single instanceof LiteralElement)
        {
            operand.literal = ((LiteralElement) single).token_;
        }
        else if (single instanceof MacroElement)
        {
            operand.value = ((MacroElement) single).macro_;
        }
        else
        {
            // Strings and macros are allowed only as a lone operand. 'x' + 1 is rejected here; 1 +
            // 'x' is already rejected in parseMathExprInto.
            checkNoLiterals(math);
            math.setBounds(bounds(first, token_));
            operand.value = math;
        }
        return operand;
    }

    private static IFieldMetaData fieldMetaData(IFieldsMetaData metaData, Object fieldId)
    {
        // Returns null when there is no meta data or the field is not in it; constants beside such
        // a field then get no field type.
        return (metaData != null && metaData.fieldExists(fieldId)) ? metaData.getFieldMetaDataById(fieldId) : null;
    }

    private static IField toField(BoolExpr expr, MathExprField mathField) throws ParseException
    {
        IFieldsMetaData metaData = expr.getFieldsMetaData();
        Object fieldId = mathField.getIdentifier();
        IArgumentsBuilder builder = expr.getArgumentsBuilder();
        // A field listed in the meta data becomes a regular field with its tag. With no meta data,
        // or with arbitrary fields allowed, an unknown name becomes an arbitrary field. Otherwise
        // the name is an error.
        if (metaData != null && metaData.fieldExists(fieldId))
        {
            return builder.constructField(fieldId, metaData.getFieldTagById(fieldId));
        }
        if (metaData == null || expr.getArbitraryFieldsAllowed())
        {
            return builder.constructArbitraryField(String.valueOf(fieldId));
        }
        // The message names the token after the field, which peeking has already lexed.
        ParseException ex = new ParseException("Unknown field \"" + fieldId + "\" before " + nextToken().image);
        ex.currentToken = token_;
        throw ex;
    }

    // ------------------------------------------------------------------ math expressions

    /** A string literal inside a math operand (only allowed as a lone operand). */
    private static class LiteralElement implements IMathExprElement
    {
        /**
         * The string token is kept so that parseOperand can turn it into a constant and errors can
         * point at it.
         */
        final Token token_;

        LiteralElement(Token token)
        {
            token_ = token;
        }

        /**
         * The placeholder records no unary operation; parseMathTerm refuses a minus before a
         * string.
         */
        public IUnaryOperation getUnaryOperation()
        {
            return null;
        }
    }

    /** A macro inside a math operand (only allowed as a lone operand). */
    private static class MacroElement implements IMathExprElement
    {
        /**
         * The macro is built with the name cut out of its token; parseOperand takes it as the
         * operand's value.
         */
        final DefaultMacro macro_;

        MacroElement(DefaultMacro macro)
        {
            macro_ = macro;
        }

        public IUnaryOperation getUnaryOperation()
        {
            return null;
        }
    }

    /**
     * Parses the text into the (empty) math expression.
     */
    public static void parseMathExpr(MathExpr expr) throws ParseException
    {
        // No owning boolean expression is given for standalone math text. The text must end at
        // EOF, and its top-level elements may hold no strings or macros.
        parseMathExprInto(expr, null);
        consume(EOF);
        checkNoLiterals(expr);
    }

    private static void checkNoLiterals(MathExpr expr) throws ParseException
    {
        // Walks until getElement returns null past the last element. Only this level is checked;
        // nested sub-expressions and function arguments run the check when they are parsed.
        for (int i = 0; expr.getElement(i) != null; i++)
        {
            IMathExprElement element = expr.getElement(i);
            if (element instanceof LiteralElement || element instanceof MacroElement)
            {
                ParseException ex = new ParseException("A math expression holds no strings or macros");
                ex.currentToken = new Token();
                // For a string, the error points at its token. For a macro, whose token is not
                // kept, it points at the current token.
                ex.currentToken.next = (element instanceof LiteralElement) ? ((LiteralElement) element).token_ : token_;
                throw ex;
            }
        }
    }

    private static void parseMathExprInto(MathExpr expr, BoolExpr owner) throws ParseException
    {
        // Terms and operators are added alternately in text order, without precedence. The loop
        // stops at the first token that is no math operator and leaves it unconsumed, such as the
        // = in a + 1 = b.
        expr.addElement(parseMathTerm(expr, owner));
        while (true)
        {
            IBinaryMathOperation operation;
            switch (peek())
            {
                case PLUS: operation = MathExpr.PLUS; break;
                case MINUS: operation = MathExpr.MINUS; break;
                case MULT: operation = MathExpr.MULT; break;
                case DIV: operation = MathExpr.DIV; break;
                case MOD: operation = MathExpr.MOD; break;
                case POW: operation = MathExpr.POWER; break;
                default: return;
            }
            token_ = nextToken();
            expr.addOperation(operation);
            IMathExprElement element = parseMathTerm(expr, owner);
            // After an operator only numbers, fields, groups and functions are allowed; 1 + 'x'
            // fails here.
            if (element instanceof LiteralElement || element instanceof MacroElement)
            {
                throw new ParseException(token_, new int[][] {{INTEGER_LITERAL}, {FIELD_NAME}}, tokenImage);
            }
            expr.addElement(element);
        }
    }

    private static IMathExprElement parseMathTerm(MathExpr expr, BoolExpr owner) throws ParseException
    {
        boolean minus = false;
        // One leading minus is allowed before each term. It becomes the term's unary operation
        // wherever the term can hold one.
        if (peek() == MINUS)
        {
            token_ = nextToken();
            minus = true;
        }
        IUnaryOperation unary = minus ? MinusUnaryOperation.VALUE : null;
        Token first = nextToken();
        switch (first.kind)
        {
            case INTEGER_LITERAL:
            case DOUBLE_LITERAL:
            case NAN:
            {
                token_ = first;
                // Integers and doubles alike are stored as double values, and NaN becomes
                // Double.NaN.
                DefaultMathExprElement element = new DefaultMathExprElement(first.kind == NAN ? Double.NaN : Double.parseDouble(first.image));
                element.setUnaryOperation(unary);
                return element;
            }
            case STRING_LITERAL:
                token_ = first;
                if (minus)
                {
                    throw new ParseException(token_, new int[][] {{INTEGER_LITERAL}}, tokenImage);
                }
                return new LiteralElement(first);
            case MACRO_NAME:
                token_ = first;
                // The image keeps $( and ). Cutting two characters from the front and one from the
                // end leaves the name, so $(rate) gives rate.
                return new MacroElement(new DefaultMacro(first.image.substring(2, first.image.length() - 1)));
            case FIELD_NAME:
            case FIELD_NAME_IN_QUOT:
            {
                token_ = first;
                // The quoted form loses its double quotes. The tag is -1 for a field that is not
                // in the meta data (see fieldTag).
                Object fieldId = first.kind == FIELD_NAME ? first.image : unquote(first.image);
                MathExprField field = new MathExprField(fieldId, Integer.valueOf(fieldTag(expr.getFieldsMetaData(), fieldId)));
                field.setUnaryOperation(unary);
                return field;
            }
            case LPAREN:
            {
                token_ = first;
                // A parenthesized term becomes a child MathExpr with its parent set. It is checked
                // for strings and macros and bounded from ( to ), and a minus before it wraps it
                // as 0 - (...).
                MathExpr subExpr = new MathExpr();
                subExpr.setParent(expr);
                parseMathExprInto(subExpr, owner);
                checkNoLiterals(subExpr);
                Token last = consume(RPAREN);
                subExpr.setBounds(bounds(first, last));
                return minus ? negate(subExpr) : subExpr;
            }
            default:
                // Any kind in the function range starts a function call; every other token is
                // rejected as the start of a term.
                if (first.kind >= ABS_FUNCTION && first.kind <= CONVERT_TO_TYPE_FUNCTION)
                {
                    token_ = first;
                    return parseFunction(expr, first, unary);
                }
                throw unexpected(new int[] {INTEGER_LITERAL, DOUBLE_LITERAL, NAN, FIELD_NAME, FIELD_NAME_IN_QUOT, STRING_LITERAL, LPAREN});
        }
    }

    private static int fieldTag(IFieldsMetaData metaData, Object fieldId)
    {
        // Returns -1 when there is no meta data or the field is unknown; toField later decides
        // whether such a field is allowed.
        return (metaData != null && metaData.fieldExists(fieldId)) ? metaData.getFieldTagById(fieldId) : -1;
    }

    /**
     * @return the expression <code>0 - element</code>, for a minus that the element cannot hold
     */
    private static MathExpr negate(IMathExprElement element)
    {
        // For example, -(a + b) becomes 0 - (a + b): Integer 0, MINUS and the element, in that
        // order.
        return new MathExpr(new Object[] {Integer.valueOf(0), MathExpr.MINUS, element});
    }

    private static MathExpr parseArgument(MathExpr parent, BoolExpr owner) throws ParseException
    {
        // Each argument is its own MathExpr, a child of the calling expression. It ends at the
        // first , or ) it meets at its own level.
        MathExpr argument = new MathExpr();
        argument.setParent(parent);
        parseMathExprInto(argument, owner);
        checkNoLiterals(argument);
        return argument;
    }

    private static String parseStringArgument() throws ParseException
    {
        // The argument must be a single-quoted string; the quotes are removed from it.
        return unquote(consume(STRING_LITERAL).image);
    }

    private static IMathExprElement parseFunction(MathExpr expr, Token name, IUnaryOperation unary) throws ParseException
    {
        // The function name is token_ on entry, and the ( must be the very next token.
        consume(LPAREN);
        IMathExprElement function;
        try
        {
            switch (name.kind)
            {
                // A function whose constructor takes the minus receives it and clears unary, so no
                // extra negation is added. The other functions leave unary set for the wrap at the
                // end.
                case ABS_FUNCTION: function = new AbsoluteFunction(parseArgument(expr, null), unary); unary = null; break;
                case SIN_FUNCTION: function = new SinFunction(parseArgument(expr, null), unary); unary = null; break;
                case COS_FUNCTION: function = new CosFunction(parseArgument(expr, null), unary); unary = null; break;
                case SQRT_FUNCTION: function = new SqrtFunction(parseArgument(expr, null), unary); unary = null; break;
                case EXP_FUNCTION: function = new ExpFunction(parseArgument(expr, null), unary); unary = null; break;
                case AGE_FUNCTION: function = new AgeFunction(parseArgument(expr, null), unary); unary = null; break;
                case ROUND_FUNCTION:
                case MIN_FUNCTION:
                case MAX_FUNCTION:
                {
                    MathExpr first = parseArgument(expr, null);
                    consume(COMMA);
                    MathExpr second = parseArgument(expr, null);
                    function = name.kind == ROUND_FUNCTION ? new RoundFunction(first, second, unary)
                        : name.kind == MIN_FUNCTION ? (IMathExprElement) new MinFunction(first, second, unary)
                        : new MaxFunction(first, second, unary);
                    unary = null;
                    break;
                }
                case TIME_FUNCTION:
                {
                    // Two string arguments separated by a comma, then an optional third string
                    // after another comma.
                    String time = parseStringArgument();
                    consume(COMMA);
                    String format = parseStringArgument();
                    String zone = null;
                    if (peek() == COMMA)
                    {
                        token_ = nextToken();
                        zone = parseStringArgument();
                    }
                    function = new TimeFunction(time, format, zone);
                    break;
                }
                case CURRENT_TIME_FUNCTION: function = new CurrentTimeFunction(); break;
                case CURRENT_HOUR_FUNCTION: function = new CurrentHourFunction(); break;
                case CURRENT_MINUTE_FUNCTION: function = new CurrentMinuteFunction(); break;
                case CURRENT_DATE_FUNCTION:
                    // The single argument is optional, and when present it must be a string.
                    function = new CurrentDateFunction(peek() == STRING_LITERAL ? parseStringArgument() : null);
                    break;
                case TIME_OFFSET_FUNCTION:
                {
                    MathExpr time = parseArgument(expr, null);
                    consume(COMMA);
                    String offset = parseStringArgument();
                    String zone = null;
                    if (peek() == COMMA)
                    {
                        token_ = nextToken();
                        zone = parseStringArgument();
                    }
                    function = new TimeOffsetFunction(time, offset, zone);
                    break;
                }
                case CONVERT_TIME_ONLY_FUNCTION:
                {
                    MathExpr time = parseArgument(expr, null);
                    if (peek() == COMMA)
                    {
                        token_ = nextToken();
                        function = new ConvertTimeOnlyFunction(time, parseStringArgument());
                    }
                    else
                    {
                        function = new ConvertTimeOnlyFunction(time);
                    }
                    break;
                }
                case CONVERT_TO_TYPE_FUNCTION:
                {
                    // The first argument must be a bare or quoted field name, not an expression.
                    // It is built like a field term, with tag -1 when unknown.
                    Token fieldToken = nextToken();
                    if (fieldToken.kind != FIELD_NAME && fieldToken.kind != FIELD_NAME_IN_QUOT)
                    {
                        throw unexpected(new int[] {FIELD_NAME, FIELD_NAME_IN_QUOT});
                    }
                    token_ = fieldToken;
                    Object fieldId = fieldToken.kind == FIELD_NAME ? fieldToken.image : unquote(fieldToken.image);
                    MathExprField field = new MathExprField(fieldId, Integer.valueOf(fieldTag(expr.getFieldsMetaData(), fieldId)));
                    consume(COMMA);
                    function = new ConvertToTypeFunction(field, parseStringArgument());
                    break;
                }
                default:
                    throw unexpected(new int[] {ABS_FUNCTION});
            }
        }
        catch (ParseException ex)
        {
            // Parse errors pass through unchanged. Any other exception from a function's
            // constructor, for example a rejected argument string, becomes a ParseException naming
            // the function.
            throw ex;
        }
        catch (Exception ex)
        {
            ParseException parseException = new ParseException("Wrong arguments of " + name.image + ": " + ex.getMessage());
            parseException.currentToken = token_;
            throw parseException;
        }
        Token last = consume(RPAREN);
        // The bounds run from the function name to its ), leaving out any leading minus.
        if (function instanceof IBoundedInText)
        {
            ((IBoundedInText) function).setBounds(bounds(name, last));
        }
        // A minus before a function that takes no unary, such as the current-time ones, yields 0 -
        // function.
        return unary != null ? negate(function) : function;
    }

    // ------------------------------------------------------------------ logic

    /**
     * Regroups the elements of the expression as the logic text says, e.g.
     * <code>? AND (? OR ?)</code>: each "?" takes the next element of the expression in order.
     */
    public static void applyLogic(BoolExpr expr) throws ParseException
    {
        // The elements are fetched before initialize is called, then handed out one per ? in text
        // order. The logic text must have been loaded with ReInit beforehand.
        List elements = expr.getAllExprElements();
        expr.initialize();
        Iterator leaves = elements.iterator();
        parseLogic(expr, leaves);
        // After EOF, any unused element means the logic has too few ?. For example, three elements
        // with ? OR ? leave one over and fail with a count of 3.
        consume(EOF);
        if (leaves.hasNext())
        {
            ParseException ex = new ParseException("The logic has fewer \"?\" than the expression has elements (" + elements.size() + ")");
            ex.currentToken = token_;
            throw ex;
        }
    }

    private static void parseLogic(BoolExpr expr, Iterator leaves) throws ParseException
    {
        // Builds the same alternating element and operation list as parseBoolExpr, but its leaves
        // come from the iterator.
        expr.addElement(parseLogicTerm(expr, leaves));
        while (peek() == AND || peek() == OR)
        {
            token_ = nextToken();
            expr.addOperation(token_.kind == AND ? (IBooleanOperation) AndBooleanOperation.VALUE : OrBooleanOperation.VALUE);
            expr.addElement(parseLogicTerm(expr, leaves));
        }
    }

    private static IEvaluatable parseLogicTerm(BoolExpr parent, Iterator leaves) throws ParseException
    {
        boolean not = false;
        if (peek() == NOT)
        {
            token_ = nextToken();
            not = true;
        }
        // Unlike in parseTerm, any ( opens a group, because the logic text holds no math operands.
        if (peek() == LPAREN)
        {
            consume(LPAREN);
            BoolExpr subExpr = new BoolExpr();
            subExpr.setParent(parent);
            parseLogic(subExpr, leaves);
            consume(RPAREN);
            subExpr.setHasNotOperation(not);
            return subExpr;
        }
        Token substitute = consume(SUBSTITUTE_CHAR);
        // Running out of elements at a ? is an error that points at that ?.
        if (!leaves.hasNext())
        {
            ParseException ex = new ParseException("The logic has more \"?\" than the expression has elements");
            ex.currentToken = new Token();
            ex.currentToken.next = substitute;
            throw ex;
        }
        // The existing element object itself is placed in the new structure, and a NOT before the
        // ? sets its NOT flag.
        BoolExprElement element = (BoolExprElement) leaves.next();
        if (not)
        {
            element.setHasNotOperation(true);
        }
        return element;
    }
}
