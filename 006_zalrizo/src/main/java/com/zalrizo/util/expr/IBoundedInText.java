package com.zalrizo.util.expr;

/**
 * Implementation of this interface allows to determine source extents by parsed text.
 */
public interface IBoundedInText {
    
    /**
     * Set source extents
     *
     * @param bounds source extents.
     */
    public void setBounds(Bounds bounds);
    
    /**
     * Get source extents
     *
     * @return source extents.
     */
    public Bounds getBounds();
    
    
    /**
     * Position in the source
     */
    public class Position implements Cloneable {
        
        /**
         * These fields are package-private, so classes in this package can change a position after
         * it is built.
         */
        int line;
        int symbol;
        
        /**
         * Get position's line
         *
         * @return Line number.
         */
        public int getLine() {
            return this.line;
        }
        
        /**
         * Get position's symbol
         *
         * @return symbol number.
         */
        public int getSymbol() {
            return symbol;
        }
        
        /**
         * Constructor
         *
         * @param ln  line number.
         * @param sym symbol number.
         */
        public Position(final int ln, final int sym) {
            this.line = ln;
            this.symbol = sym;
        }
        
        /**
         * Returns a copy of the object
         *
         * @exception java.lang.CloneNotSupportedException if the object's class does not support
         *                                                 the Cloneable interface.
         * @return a clone of this instance.
         */
        public Object clone() throws CloneNotSupportedException {
            // Both fields are ints, so the copy is fully independent of the original.
            return super.clone();
        }
        
        /**
         * Returns a string representation of the position in the form
         * "[ line = ..., symbol = ...]".
         *
         * @return a string representation of the object.
         */
        public String toString() {
            // For line 2, symbol 7 this yields "[ line = 2, symbol = 7]".
            StringBuffer buffer = new StringBuffer("[ line = ");
            buffer.append(this.getLine());
            buffer.append(", symbol = ");
            buffer.append(this.getSymbol());
            buffer.append("]");
            return buffer.toString();
        }
        
        /**
         * Check if this point is before given position
         *
         * @param point position to check
         *
         * @return true if point is before the one given.
         */
        public boolean isBefore(Position point) {
            
            // True only when the given point lies strictly later, on a later line or on the same
            // line at a later symbol. Equal positions give false.
            if (point.getLine() > this.getLine()) {
                
                return true;
                
            } else if (point.getLine() < this.getLine()) {
                
                return false;
                
            } else {
                
                if (point.getSymbol() > this.getSymbol()) {
                    
                    return true;
                    
                } else {
                    
                    return false;
                    
                }
                
            }
            
        }
        
        /**
         * Check if this point is the same as given position
         *
         * @param pos position to check
         *
         * @return true if point is the same as the one given.
         */
        public boolean equals(Position pos) {
            // Compares only line and symbol. This overload takes a Position, so the call in
            // isAfter binds here.
            return this.line == pos.line && this.symbol == pos.symbol;
        }
        
        /**
         * Check if this point is after given position
         *
         * @param point position to check
         *
         * @return true if point is after the one given.
         */
        public boolean isAfter(Position point) {
            // Strictly after, so equal positions give false. For any two positions exactly one of
            // isBefore, equals and isAfter is true.
            return !this.isBefore(point) && !this.equals(point);
        }
        
    }
    
    
    /**
     * Bounds interval
     */
    public class Bounds implements Cloneable {
        
        Position start;
        Position end;
        
        /**
         * Get start position
         *
         * @return start position.
         */
        public Position getStart() {
            return this.start;
        }
        
        /**
         * Get end position
         *
         * @return end position.
         */
        public Position getEnd() {
            return this.end;
        }
        
        /**
         * Constructor
         *
         * @param start start position.
         * @param end   end position.
         */
        public Bounds(Position start, Position end) {
            this.start = start;
            this.end = end;
        }
        
        /**
         * Constructor
         *
         * @param startLine    start line number.
         * @param startSymbol  start symbol number.
         * @param endLine      end line number.
         * @param endSymbol    end symbol number.
         */
        public Bounds(int startLine, int startSymbol, int endLine, int endSymbol) {
            // Each call creates two new Position objects that belong to this interval.
            this(new Position(startLine, startSymbol), new Position(endLine, endSymbol));
        }
        
        /**
         * Returns a copy of the object
         *
         * @exception java.lang.CloneNotSupportedException if the object's class does not support
         *                                                 the Cloneable interface.
         * @return a clone of this instance.
         */
        public Object clone() throws CloneNotSupportedException {
            // Shallow copy: the clone shares the same start and end Position objects, so a change
            // to one shows in both.
            return super.clone();
        }
        
        /**
         * Returns a string representation of the interval in the form
         * "[ start = ..., end = ...]".
         *
         * @return a string representation of the object.
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer("[ start = ");
            buffer.append(this.getStart());
            buffer.append(", end = ");
            buffer.append(this.getEnd());
            buffer.append("]");
            return buffer.toString();
        }
        
        /**
         * Check if this interval covers given position
         *
         * @param position position to check
         *
         * @return true if this interval covers given position.
         */
        public boolean doesCoverPosition(Position position) {
            // Inclusive at both ends. For bounds (1,5)-(3,2), positions (1,5), (2,0) and (3,2) are
            // covered, while (1,4) and (3,3) are not.
            return !(this.start.isAfter(position) || this.end.isBefore(position));
        }
        
    }
    
}
