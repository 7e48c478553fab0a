/*
 * Checks the text of a Swing text component against a math or boolean expression object and styles
 * the component's styled document to show the outcome. The constructor binds to the component and
 * binds again whenever its document is replaced, so the document field follows the component.
 * perform parses the current text. On success it restyles the text from the parsed expression, on
 * a syntax error it highlights the rejected token, and it keeps the outcome for getLastResult.
 * Parser token positions are one-based lines and columns; they are turned into zero-based
 * line/symbol positions and then into document offsets.
 */
package com.zalrizo.view;

import com.zalrizo.util.expr.IBoundedInText;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.jj.ExprParser;
import com.zalrizo.util.expr.jj.ParseException;
import com.zalrizo.util.expr.jj.Token;
import com.zalrizo.util.expr.jj.TokenMgrError;
import com.zalrizo.util.expr.math.MathExpr;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ExprDocumentChecker
{
	// Constants:
	
	public static final SimpleAttributeSet ERROR_ATTR_SET = new SimpleAttributeSet();
	public final static SimpleAttributeSet EXPR_ELEMENT_ATTR_SET = new SimpleAttributeSet();
	public final static SimpleAttributeSet OPERATIONS_ATTR_SET = new SimpleAttributeSet();
	public static final SimpleAttributeSet SELECTED_EXPR_ELEMENT_ATTR_SET = new SimpleAttributeSet();
	
	static
	{
		StyleConstants.setForeground(ERROR_ATTR_SET, ViewDefs.EXPRESSION_ERROR_COLOR);

		StyleConstants.setForeground(EXPR_ELEMENT_ATTR_SET, ViewDefs.EXPRESSION_COLOR);
		StyleConstants.setItalic(EXPR_ELEMENT_ATTR_SET, true);
		
		StyleConstants.setForeground(SELECTED_EXPR_ELEMENT_ATTR_SET, ViewDefs.EXPRESSION_COLOR);
		StyleConstants.setBold(SELECTED_EXPR_ELEMENT_ATTR_SET, true);
	}

	private IExpression expression;
	private StyledDocument document;
	private JTextComponent textComponent;
	/**
	 * Outcome of the most recent perform call; false until perform has run.
	 */
	private boolean lastResult;
	
	public ExprDocumentChecker(JTextComponent textComponent)
	{
		this.textComponent = textComponent;

		// Runs before the listener is registered, so a component without a styled document makes
		// the constructor throw IllegalStateException at once.
		refreshDocument();
		textComponent.addPropertyChangeListener("document", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// If a replacement document is not styled, the exception is thrown from inside
				// this listener and the field keeps the previous document, because the check comes
				// before the assignment.
				refreshDocument();
			}
		});
	}
	
	private void refreshDocument()
	{
		Document doc = textComponent.getDocument();
		if (!(doc instanceof StyledDocument))
			throw new IllegalStateException("Text component's document must be instance of StyledDocument");
		
		document = (StyledDocument) doc;
	}
	
	public void setExpression(IExpression expression)
	{
		this.expression = expression;
	}
	
	public boolean perform()
	{
		return perform(false, false);
	}
	
	public boolean perform(boolean showMessages, boolean focusErrorPosition)
	{
		boolean result = false;
		
		try
		{
			// An expression that is neither a MathExpr nor a BoolExpr, null included, leaves the
			// result false with no highlight and no message.
			if(expression instanceof MathExpr)
			{
				MathExpr mathExpr = (MathExpr) expression;
				
				// Each parse is preceded by initialize on the same object, and the parser reads
				// the whole component text into that object.
				mathExpr.initialize();
				ExprParser.parse(mathExpr, textComponent.getText());
				result = true;
			}
			else if(expression instanceof BoolExpr)
			{
				BoolExpr boolExpr = (BoolExpr) expression;
				
				boolExpr.initialize();
				ExprParser.parse(boolExpr, textComponent.getText());
				result = true;
			}
		}
		catch (TokenMgrError e)
		{
			// Lexical errors are only reported, because no token position is read here, so nothing
			// is highlighted.
			handleLexicalError(e, showMessages);
			
			result = false;
		}
		catch(ParseException e)
		{
			handleSyntaxError(e, showMessages, focusErrorPosition);

			result = false;
		}
		
		// A successful check replaces the attributes of the whole document, which also clears an
		// earlier error highlight.
		if (result)
			updateExpressionCharacterAttributes();
		
		lastResult = result;
		
		return result;
	}
	
	public boolean getLastResult()
	{
		return lastResult;
	}
	
	protected void handleLexicalError(TokenMgrError e, boolean showMessage)
	{
		if (showMessage)
		{
			JOptionPane.showMessageDialog(getOwnerWindow(), e.getMessage(), "Lexical Error", JOptionPane.ERROR_MESSAGE);				
		}		
	}
	
	protected void handleSyntaxError(ParseException e, boolean showMessage, boolean focusErrorPosition)
	{
		// The token after currentToken is the one the parser rejected; without it only the message
		// is shown.
		if(e.currentToken != null && e.currentToken.next != null)
		{
			Token token = e.currentToken.next;
			
			IBoundedInText.Bounds bounds = new IBoundedInText.Bounds(token.beginLine - 1, token.beginColumn - 1, token.endLine - 1, token.endColumn);
			
			try
			{
				// An unknown line makes getOffsetOfPosition throw BadLocationException; then
				// neither the highlight nor the caret move happens, but the message below is still
				// shown.
				int offsetStart = getOffsetOfPosition(bounds.getStart());
				int offsetEnd = getOffsetOfPosition(bounds.getEnd());
				int length = offsetEnd - offsetStart;
				
				// Passing true replaces the attributes of the range with the error set instead of
				// merging them.
				document.setCharacterAttributes(offsetStart, length, ERROR_ATTR_SET, true);
				
				if (focusErrorPosition)
				{
					textComponent.requestFocus();
					textComponent.setCaretPosition(offsetStart);
				}
			}
			catch (BadLocationException ex)
			{
			}
		}
		
		if (showMessage)
		{
			// Shows a fixed summary, with the parser's own message in a details text area.
			VErrorDetailsDialog.showMessage(
				getOwnerWindow(), "Expression is wrong.", "Syntax Error",
				VErrorDetailsDialog.OK_OPTION, JOptionPane.ERROR_MESSAGE,
				VErrorDetailsDialog.createTextAreaDetailsPanel(e.getMessage()),
				true);
		}
	}
	
	protected void updateExpressionCharacterAttributes()
	{
		if(expression instanceof BoolExpr)
		{
			// Every character gets the italic element style first, so text outside any element
			// bounds is styled too and any old error colour is removed.
			document.setCharacterAttributes(0, document.getLength(), EXPR_ELEMENT_ATTR_SET, true);

			// perform latest expression colorization

			BoolExpr boolExpr = (BoolExpr) expression;
					
			// One bad position stops all the remaining elements and operations; ranges already
			// styled keep their style.
			try
			{
				List boolExprElements = boolExpr.getAllExprElements();
				for (int i = 0; i < boolExprElements.size(); i++)
				{
					BoolExprElement element = (BoolExprElement) boolExprElements.get(i);

					IBoundedInText.Bounds bounds = element.getBounds();
					// Elements without bounds have no text position and are skipped.
					if (bounds == null)
						continue;

					int offsetStart = getOffsetOfPosition(bounds.getStart());
					int offsetEnd = getOffsetOfPosition(bounds.getEnd());
					// Start and end are converted the same way, so positions (0,3) and (0,8) give
					// offsets 3 and 8 and a length of 5.
					int length = offsetEnd - offsetStart;

					document.setCharacterAttributes(offsetStart, length, EXPR_ELEMENT_ATTR_SET, true);
				}

				List operations = boolExpr.getOperations();
				for (int i = 0; i < operations.size(); i++)
				{
					IBoundedInText element = (IBoundedInText) operations.get(i);

					IBoundedInText.Bounds bounds = element.getBounds();
					if (bounds == null)
						continue;

					int offsetStart = getOffsetOfPosition(bounds.getStart());
					int offsetEnd = getOffsetOfPosition(bounds.getEnd());
					int length = offsetEnd - offsetStart;

					// With replace set, operator ranges take only this set, which the static block
					// never styles, so they lose the italic element style.
					document.setCharacterAttributes(offsetStart, length, OPERATIONS_ATTR_SET, true);
				}
			}
			catch (BadLocationException e)
			{
			}
		}
		else if(expression instanceof MathExpr)
		{
			// Math expressions get the element style on the whole text, with no ranges per
			// element.
			document.setCharacterAttributes(0, document.getLength(), EXPR_ELEMENT_ATTR_SET, true);
		}
	}
	
	protected IBoundedInText.Position getPositionOfOffset(int offset) throws BadLocationException
	{
		// Valid offsets run from 0 up to the document length inclusive; the reported offset shows
		// which end was passed.
		if(offset < 0)
			throw new BadLocationException("Can't translate offset to line",-1);
		if(offset > document.getLength())
			throw new BadLocationException("Can't translate offset to line",document.getLength() + 1);

		Element rootElm = document.getDefaultRootElement();
		int lineIndex = rootElm.getElementIndex(offset);
		Element lineElm = rootElm.getElement(lineIndex);
		if (lineElm == null) throw new BadLocationException("Bad offset ",offset);
		int symbolIndex = offset - lineElm.getStartOffset();

		return new IBoundedInText.Position(lineIndex, symbolIndex);
	}

	protected int getOffsetOfPosition(IBoundedInText.Position position) throws BadLocationException
	{
		Element rootElm = document.getDefaultRootElement();
		int index = position.getLine();
		if (index < 0) throw new BadLocationException("Bad line in position", position.getLine());
		Element lineElm = rootElm.getElement(index);
		// Only the line is checked: the symbol is added without comparing it to the line length. A
		// null line element throws BadLocationException.
		if (lineElm != null)
			return lineElm.getStartOffset() + position.getSymbol();
		throw new BadLocationException("Bad line in position", position.getLine());
	}
	
	// implementation:
	
	protected Window getOwnerWindow()
	{
		// Null when the component is not inside a window; the dialogs then have no parent window.
		return SwingUtilities.getWindowAncestor(textComponent);
	}
	
}
