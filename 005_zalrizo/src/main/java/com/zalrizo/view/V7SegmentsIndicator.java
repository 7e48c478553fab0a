package com.zalrizo.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * This class represents a 7-segment indicator.
 * 
 * It supports following characters:
 * 0-9
 * : colon,
 * . dot 
 */
public class V7SegmentsIndicator extends JComponent {

	/**
	 * A serial version UID so the class can save it.
	 */
	private static final long serialVersionUID = 1;
	
	/**
	 * Each digit equals its own value, so a symbol indexes SEGMENTS_METADATA directly. Separators
	 * are negative, which is what isDigit() and isSeparator() test.
	 */
	static final int 	SYM_COLON_SEPARATOR=-1,
						SYM_DOT_SEPARATOR=-2,
				
						SYM_0=0,
						SYM_1=1,
						SYM_2=2,
						SYM_3=3,
						SYM_4=4,
						SYM_5=5,
						SYM_6=6,
						SYM_7=7,
						SYM_8=8,
						SYM_9=9;
	
	/**
	 * These are positions within each SEGMENTS_FOR_DIGIT_ array. paintPosition draws a, g and d as
	 * horizontal bars from top to bottom, b and c on the right, and f and e on the left.
	 */
	static final int 	SEG_INDX_a = 0,
						SEG_INDX_b = 1,
						SEG_INDX_c = 2,
						SEG_INDX_d = 3,
						SEG_INDX_e = 4,
						SEG_INDX_f = 5,
						SEG_INDX_g = 6;
			
	
	static final boolean[] SEGMENTS_FOR_DIGIT_0={true ,true,true,true,true,true,false};
	static final boolean[] SEGMENTS_FOR_DIGIT_1={false,true,true,false,false,false,false};
	static final boolean[] SEGMENTS_FOR_DIGIT_2={true,true,false,true,true,false,true};
	static final boolean[] SEGMENTS_FOR_DIGIT_3={true,true,true,true,false,false,true};
	static final boolean[] SEGMENTS_FOR_DIGIT_4={false,true,true,false,false,true,true};
	static final boolean[] SEGMENTS_FOR_DIGIT_5={true,false,true,true,false,true,true};
	static final boolean[] SEGMENTS_FOR_DIGIT_6={true,false,true,true,true,true,true};
	static final boolean[] SEGMENTS_FOR_DIGIT_7={true,true,true,false,false,false,false};
	static final boolean[] SEGMENTS_FOR_DIGIT_8={true,true,true,true,true,true,true};
	static final boolean[] SEGMENTS_FOR_DIGIT_9={true,true,true,true,false,true,true};
	
	
	/**
	 * Indexed by digit value, 0 to 9.
	 */
	static final boolean[][] SEGMENTS_METADATA={	
		SEGMENTS_FOR_DIGIT_0,
		SEGMENTS_FOR_DIGIT_1,
		SEGMENTS_FOR_DIGIT_2,
		SEGMENTS_FOR_DIGIT_3,
		SEGMENTS_FOR_DIGIT_4,
		SEGMENTS_FOR_DIGIT_5,
		SEGMENTS_FOR_DIGIT_6,
		SEGMENTS_FOR_DIGIT_7,
		SEGMENTS_FOR_DIGIT_8,
		SEGMENTS_FOR_DIGIT_9
	};
	
	/**
	 * The symbols that should be displayed
	 */
	protected int[] symbolsToPaint_=new int[0];
	
	/**
	 * Text, that is displayed. May contain any subset of characters described in the class comment,
	 * that is supported.
	 */
	protected String text_;
	
	/**
	 * Is the segment thickness (segmentThickness_) to be automatically set based on the indicator size?
	 */
	protected boolean isAutoSegmentThickness_=false;
	
	/**
	 * The x indent of the digit view
	 */
	protected int xindent_=1;
	
	/**
	 * The y indent of the digit view
	 */
	protected int yindent_=1;
	
	/**
	 * The thickness of the one segment, in pixels 
	 */
	protected int segmentThickness_=2;
	
	/**
	 * Sets the x digit indent. This method does not cause repaint()
	 * @param xindent
	 */
	public void setXIndent(int xindent)
	{
		xindent_=xindent;
	}
	
	/**
	 * @return the x digit indent
	 */
	public int getXIndent()
	{
		return xindent_;
	}
	
	/**
	 * Sets the y digit indent. This method does not cause repaint()
	 * @param yindent
	 */
	public void setYIndent(int yindent)
	{
		yindent_=yindent;
	}
	
	/**
	 * @return the y digit indent
	 */
	public int getYIndent()
	{
		return yindent_;
	}
	
	/**
	 * Sets the text to be drawn.
	 * 
	 * @param text any String containing any characters listed in the comment of this class, that is supported.
	 */
	public void setText(String text) throws IllegalArgumentException
	{
		// It make sense to compare passed text to this.text. If these are equals
		// then text is not changed.
		if(this.text_ != null && this.text_.equals(text)) {
			// Equal text returns without repainting.
			return;
		}
		
		// Conversion runs before any field changes, so an unsupported character throws and the old
		// text stays displayed. A null text throws at text.length().
		int[] newSymbolsToPaint=new int[text.length()];
		convertStringToSymbols(text,newSymbolsToPaint);

		this.text_=text;
		symbolsToPaint_=newSymbolsToPaint;
		repaint();
	}
	
	/**
	 * @return the text
	 */
	public String getText()
	{
		return text_;
	}
	
	/**
	 * Converts the text of characters to internal symbols constant set.
	 * 
	 * @param text the text to convert
	 * @param result array with length of text; the ith item is set to the symbol for the ith character:
	 * a digit gives the single digit, : and . give the negative separator constants
	 */
	protected static final void convertStringToSymbols(String text,int[] result) throws IllegalArgumentException
	{
	  //the symbols will have same length as text
	  char[] chars=text.toCharArray();
	  
	  // result must be at least as long as text. The exception names the bad character and its
	  // index.
	  for(int i=chars.length;--i>=0;)
	  {
		  switch(chars[i])
		  {
		     case '0': result[i]=SYM_0; break;
		     case '1': result[i]=SYM_1; break;
		     case '2': result[i]=SYM_2; break;
		     case '3': result[i]=SYM_3; break;
		     case '4': result[i]=SYM_4; break;
		     case '5': result[i]=SYM_5; break;
		     case '6': result[i]=SYM_6; break;
		     case '7': result[i]=SYM_7; break;
		     case '8': result[i]=SYM_8; break;
		     case '9': result[i]=SYM_9; break;
		     case ':': result[i]=SYM_COLON_SEPARATOR; break;
		     case '.': result[i]=SYM_DOT_SEPARATOR; break;
		     default: throw new IllegalArgumentException("Symbol "+chars[i]+" at position "+i+" is not correct.");
		  }
	  }
	}
	
	/**
	 * Paints the component.
	 * Based on symbolsToPaint_ field paints the positions.
	 * 
	 * @param graphics the component
	 */
	@Override
	public void paint(Graphics graphics)
	{
		super.paint(graphics);

		if(graphics instanceof Graphics2D) {
			((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		
		// Empty text paints nothing beyond super.paint.
		if(symbolsToPaint_.length<=0)
			return;
		
		Dimension compDimension=getSize();

		// Counts indent slots: one at each end, plus one between each two adjacent digits. A
		// separator next to a digit adds none. Example: "12:34" gives 2 + 2 = 4.
		int sumOfCharExtraWidth=2; //add enough space on the left and right side of each number
		int sumOfCharWidthIMP=symbolsToPaint_.length;
		int number1=0, number2=0;
		int digitSpaceAddition=0;
		//one extra indent between each two adjacent digits
		for(int i=sumOfCharWidthIMP;--i>=0;)
		{
			try
			{
				number1=symbolsToPaint_[i];
				// At i = 0, index -1 throws and is caught, since the first symbol has no left
				// neighbour.
				number2=symbolsToPaint_[i-1];
				if(isDigit(number1) && isDigit(number2))
				{
				   sumOfCharExtraWidth++;
				}
			} 
			catch(IndexOutOfBoundsException exception)
			{
			}
		}
		
		// Example: width 200, xindent_ 1 and "12:34" give (200 - 4) / 5 = 39 per character.
		// Separators get the same width as digits.
		int charWidth=(compDimension.width-xindent_*sumOfCharExtraWidth)/sumOfCharWidthIMP;
		int charHeight=compDimension.height-2*yindent_;
	
		// Raised to at least 5 and 9 times the set thickness; the automatic thickness is ignored
		// here. The result can exceed the component size.
		int minCharWidth=getMinimumCharWidth(charWidth);
		int minCharHeight=getMinimumCharHeight(charHeight);
		
		int xpos=xindent_,ypos=yindent_;
		
		for(int pos=0;pos<sumOfCharWidthIMP;pos++)
		{
			paintPosition(graphics,xpos,ypos,minCharWidth,minCharHeight,symbolsToPaint_[pos]);
			xpos+=minCharWidth;
			
			try
			{
			   // digitSpaceAddition stays 0. For the last symbol, pos+1 runs past the end and the
			   // exception is caught, so no indent is added.
			   if(isDigit(symbolsToPaint_[digitSpaceAddition+pos]) && isDigit(symbolsToPaint_[digitSpaceAddition+pos+1]))
			      xpos+=xindent_;
			}
			catch(IndexOutOfBoundsException exception)
			{
			}
		}
	}
	
	/**
	 * Paints an position on digit position x,y. 
	 * 
	 * @param graphics - the graphics component for painting the position
	 * @param x - x coordinate of the rectangle, which contains digit
	 * @param y - y coordinate of the rectangle, which contains digit
	 * @param charwidth - width of the char
	 * @param charheight - height of the char
	 * @param value - any constant from this class, that represents a symbol. 
	 */
	protected void paintPosition(Graphics graphics,int x,int y,int charwidth,int charheight,int value)
	{
		int segmentThickness=getSegmentThickness(charwidth,charheight);
		
		//50% of the segment thickness
		int halfSegmentThickness=segmentThickness/2; if(halfSegmentThickness<1) halfSegmentThickness=1;
		// The 1/10 share rounds to 0 for thicknesses below 10 and is then raised to 1.
		int anticollisionShift=segmentThickness/10; if(anticollisionShift<1) anticollisionShift=1; //1/10th of segment thickness, shift between two adjacent segments  
		
		// Example: charwidth 39, charheight 98, thickness 2 give half 1, shift 1, horizontal bar
		// 39 - 2 - 2 = 35, vertical bar 98/2 - 1 - 2 = 46.
		int horizontalSegmentWidth=charwidth-segmentThickness-2*anticollisionShift; if(horizontalSegmentWidth<1) horizontalSegmentWidth=1;
		int horizontalSegmentHeight=segmentThickness;
		int verticalSegmentWidth=segmentThickness;
		int verticalSegmentHeight=charheight/2-halfSegmentThickness-2*anticollisionShift; if(verticalSegmentHeight<1) verticalSegmentHeight=1;
		
		if(isDigit(value))
		{
		   //"cached" poligone 
		   int numberOfSegmentPoints=6;
		   // A single pair of arrays is reused for all segments. Each set...Points call overwrites
		   // all six points before fillPolygon.
		   int[] xs=new int[numberOfSegmentPoints];
		   int[] ys=new int[numberOfSegmentPoints];
		   
		   // value comes from convertStringToSymbols, so here it lies in 0..9.
		   boolean[] segments=SEGMENTS_METADATA[value];
		   
		   if(segments[SEG_INDX_a])
		   {
			  setHorizontalSegmentPoints(x+halfSegmentThickness+anticollisionShift,y+halfSegmentThickness,horizontalSegmentWidth,horizontalSegmentHeight,xs,ys);
	          
			  graphics.fillPolygon(xs,ys,numberOfSegmentPoints);
		   }
		   if(segments[SEG_INDX_b])
		   {
			  setVerticalSegmentPoints(x+halfSegmentThickness+anticollisionShift+horizontalSegmentWidth,y+halfSegmentThickness+anticollisionShift,verticalSegmentWidth,verticalSegmentHeight,xs,ys);
	          
			  graphics.fillPolygon(xs,ys,numberOfSegmentPoints);
		   }
		   if(segments[SEG_INDX_c])
		   {
			  setVerticalSegmentPoints(x+halfSegmentThickness+anticollisionShift+horizontalSegmentWidth,y+verticalSegmentHeight+halfSegmentThickness+3*anticollisionShift,verticalSegmentWidth,verticalSegmentHeight,xs,ys);
	          
			  graphics.fillPolygon(xs,ys,numberOfSegmentPoints);
		   }
		   if(segments[SEG_INDX_d])
		   {
			  // The bottom bar lies two vertical lengths plus four shifts below the top one. The
			  // middle bar g lies one vertical length plus two shifts below it.
			  setHorizontalSegmentPoints(x+halfSegmentThickness+anticollisionShift,y+halfSegmentThickness+4*anticollisionShift+2*verticalSegmentHeight,horizontalSegmentWidth,horizontalSegmentHeight,xs,ys);
	          
			  graphics.fillPolygon(xs,ys,numberOfSegmentPoints);
		   }
		   if(segments[SEG_INDX_e])
		   {
			  setVerticalSegmentPoints(x+halfSegmentThickness,y+halfSegmentThickness+verticalSegmentHeight+3*anticollisionShift,verticalSegmentWidth,verticalSegmentHeight,xs,ys);
	          
			  graphics.fillPolygon(xs,ys,numberOfSegmentPoints);
		   }
		   if(segments[SEG_INDX_f])
		   {
			  setVerticalSegmentPoints(x+halfSegmentThickness,y+halfSegmentThickness+anticollisionShift,verticalSegmentWidth,verticalSegmentHeight,xs,ys);
	          
			  graphics.fillPolygon(xs,ys,numberOfSegmentPoints);
		   }
		   if(segments[SEG_INDX_g])
		   {
			  setHorizontalSegmentPoints(x+halfSegmentThickness+anticollisionShift,y+halfSegmentThickness+verticalSegmentHeight+2*anticollisionShift,horizontalSegmentWidth,horizontalSegmentHeight,xs,ys);
	          
			  graphics.fillPolygon(xs,ys,numberOfSegmentPoints);
		   }
		}
		else if(value==SYM_COLON_SEPARATOR)
		{
			// The colon dots sit one third down the upper and the lower vertical span,
			// horizontally near the middle of the bar.
			graphics.fillOval(x+segmentThickness+horizontalSegmentWidth/2, y+segmentThickness+anticollisionShift+verticalSegmentHeight*1/3, segmentThickness, segmentThickness);
			graphics.fillOval(x+segmentThickness+horizontalSegmentWidth/2, y+segmentThickness+3*anticollisionShift+verticalSegmentHeight+verticalSegmentHeight*1/3, segmentThickness, segmentThickness);
		}
		else if(value==SYM_DOT_SEPARATOR)
		{
			// The dot sits at the height of the bottom bar.
			graphics.fillOval(x+segmentThickness+horizontalSegmentWidth/2, y+4*anticollisionShift+2*verticalSegmentHeight, segmentThickness, segmentThickness);
		}
	}
	
	/**
	 * Sets the coordinates for horizontal segment in slot. Attention: xs and ys will be changed.
	 * 
	 * @param x left corner x coordinate
	 * @param y middle y coordinate
	 * @param width segment width 
	 * @param height segment height
	 * @param xs the points x coordinate array
	 * @param ys the points y coordinate array
	 */
	private final void setHorizontalSegmentPoints(int x,int y,int width,int height,int[] xs,int[]ys)
	{
	  // Builds a six-point bar with pointed ends. y is the centre line, and the bar reaches
	  // height/2 above and below it. Example: width 35, height 2 gives tips at x and x+35, with
	  // flat edges from x+1 to x+34.
	  int addition=height/2;
	  //the width for the middle segment polygon.
	  int middleWidth=width-height;
	  
	  //left point
	  xs[0]=x;
	  ys[0]=y;
	  
	  //TopLeft polygon point
	  xs[1]=xs[0]+addition;
	  ys[1]=ys[0]-addition;

	  //TopRight
	  xs[2]=xs[1]+middleWidth;
	  ys[2]=ys[1];
	  
	  //right point
	  xs[3]=xs[2]+addition;
	  ys[3]=ys[0];
	  
	  //BottomRight
	  xs[4]=xs[2];
	  ys[4]=ys[3]+addition;
	  
	  //BottomLeft
	  xs[5]=xs[1];
	  ys[5]=ys[4];
	}
	
	/**
	 * Sets the coordinates for vertical segment in slot. Attention: xs and ys will be changed.
	 * 
	 * @param x middle x coordinate
	 * @param y upper corner y coordinate
	 * @param width segment width 
	 * @param height segment height
	 * @param xs the points x coordinate array
	 * @param ys the points y coordinate array
	 */
	private final void setVerticalSegmentPoints(int x,int y,int width,int height,int[] xs,int[]ys)
	{
	  // The same shape upright, with x as the centre line. Example: width 2, height 46 gives tips
	  // at y and y+46, with sides from y+1 to y+45.
	  int addition=width/2;
	  //the height for the middle segment polygon.
	  int middleHeight=height-width;
	  
	  //top point
	  xs[0]=x;
	  ys[0]=y;
	  
	  //TopRight polygon point
	  xs[1]=xs[0]+addition;
	  ys[1]=ys[0]+addition;
			  
	  //BottomRight
	  xs[2]=xs[1];
	  ys[2]=ys[1]+middleHeight;
	  
	  //bottom point
	  xs[3]=xs[0];
	  ys[3]=ys[2]+addition;
	  
	  //BottomLeft
	  xs[4]=xs[3]-addition;
	  ys[4]=ys[2];
	  
	  //TopLeft
	  xs[5]=xs[4];
	  ys[5]=ys[1];
	}
	
	/**
	 * Returns the minimum char width - if 5*segment thickness dominates, then it is returned
	 * @param charWidth char width - computed by algo
	 * @return min char width to fit the display
	 */
	private final int getMinimumCharWidth(int charWidth)
	{
		int minWidth=5*getSegmentThickness();
		return (minWidth>charWidth)?minWidth:charWidth; 
	}
	
	/**
	 * Returns the minimum char height - if 9*segment thickness dominates, then it is returned
	 * @param charHeight char height - computed by algo
	 * @return min char height to fit the display
	 */
	private final int getMinimumCharHeight(int charHeight)
	{
		int minHeight=9*getSegmentThickness();
		return (minHeight>charHeight)?minHeight:charHeight; 
	}
	
	
	/**
	 * Sets the segment thickness. 
	 * @param segmentsThickness
	 */
	public void setSegmentThickness(int segmentsThickness)
	{
		segmentThickness_=segmentsThickness;
	}
	
	/**
	 * @return the segment thickness, in pixels
	 */
	public int getSegmentThickness()
	{
		return segmentThickness_;
	}
	
	/**
	 * Returns the segment thickness. If the auto segment thickness is on, this is 5% of
	 * width+height, when it is bigger than field "segmentThickness_" of this class.
	 * 
	 * @return segment thickness
	 */
	protected int getSegmentThickness(int componentWidth,int componentHeight)
	{
		int segmentThickness=getSegmentThickness();
		
		if(isAutoSegmentThickness())
		{
			// Example: 39 + 98 = 137, and 137*5/100 = 6 after integer division. This is used only
			// if it exceeds the set thickness.
			int v=(componentWidth+componentHeight)*5/100;
			
			//use the greater number
			segmentThickness=(v>segmentThickness)?v:segmentThickness;
		}
		
		return segmentThickness;
	}
	
	/**
	 * Sets the segment auto thickness - a flag, whether to compute the segment thickness
	 * from width+height or just use the set thickness.
	 * @param isAutoSegmentThickness
	 */
	public void setAutoSegmentThickness(boolean isAutoSegmentThickness)
	{
		isAutoSegmentThickness_=isAutoSegmentThickness;
	}
	
	/**
	 * @return whether the segment thickness is computed automatically
	 */
	public boolean isAutoSegmentThickness()
	{
		return isAutoSegmentThickness_;
	}
	
	protected boolean isDigit(int unicodeValue)
	{
		// Relies on separators being negative: any value of 0 or above counts as a digit.
		return unicodeValue>=0;
	}
	
	protected boolean isSeparator(int unicodeValue)
	{
		return unicodeValue<0;
	}
}
