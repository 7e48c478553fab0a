package com.zalrizo.util;

/** A class for converting floating point values to a fraction format
 */
public class Fraction {

    /** The whole part value */
    protected int wholeValue_;
    /** The fraction value as a nominator */
    protected int fractionValue_;
    /** The fraction value as a divider*/
    protected int dividerValue_;
    /** The sign of value. values is: -1, 0, 1 */
    protected int sign_;
    /** The rest value as losed precision in a double format

     */
    protected double restValue_;

    /** This is flag for the method getWholeValue(). If value is true
     * method getWholeValue() return the whole part with sign.
     * If is (-0 value)< 0, the method getWholeValue() retun the whole
     * part as "-0".
     */
    public boolean alwaysReturnSignMode = false;

    public Fraction() {
    }

    /** Constructs a new object and converts the passed
        value to fraction
    */
    public Fraction(double value, int devider) {
        toFraction(value, devider);
    }
    /** Constructs a new object and converts the passed
        value to fraction
    */
    public Fraction(double value, int devider,boolean _alwaysReturnSignMode) {
        this(value, devider);
		alwaysReturnSignMode = _alwaysReturnSignMode;
    }

    /** Set the passed value as fraction format
    */
    public final void setValue(double value, int devider){
         toFraction(value, devider);
    }

    /** Set the passed value as fraction format
    */
    public final void setValue(double value, int devider,boolean _alwaysReturnSignMode){
         toFraction(value, devider);
         alwaysReturnSignMode = _alwaysReturnSignMode;
    }

    /** Converts the passed value to fraction. A result placed to the
    fields sign_, wholeValue_, fractionValue_, dividerValue_, restValue_.
    */
    protected final void toFraction(double value, int devider) {
        if (devider <= 0 )
            throw new IllegalArgumentException();
        // The sign is taken from the value itself, because the truncated whole part loses it for
        // values between -1 and 0.
        sign_ = (value < 0) ? -1 : (value == 0) ? 0 : 1;

        // The cast truncates toward zero: -2.75 gives -2, and the fraction is built from the
        // absolute remainder 0.75.
        wholeValue_ = (int)value;
        // The small offset keeps products such as 2.9999999 from truncating to 2. Example: -2.75
        // with divider 4 gives 0.75 * 4 = 3, so the numerator is 3.
        fractionValue_ = (int) ((Math.abs(value-wholeValue_))*devider + 0.000001);
        dividerValue_ = devider;

        // Rest is the precision lost to the divider: 0.3 with divider 4 gives numerator 1, so the
        // rest is 0.3 - 0.25 = 0.05.
        restValue_ = Math.abs(value-wholeValue_) -
            (double) fractionValue_/ dividerValue_;

         if (fractionValue_ != 0){
         }

         // With divider 1 no fraction part is kept, and any numerator is moved into the whole
         // part.
         if (dividerValue_ == 1){
             wholeValue_ += fractionValue_;
             fractionValue_ = 0;
         }

    }

    /** Gets the fraction part value
    */
    public final String getFractionValue() {
		return (fractionValue_ == 0) ? "" : Integer.toString(fractionValue_);
    }

    public final int getFractionIntValue() {
		return fractionValue_;
    }

    /** Gets the deviser of fraction
    */
    public final String getDividerValue(){
		// The divider is 0 only on an object built with the no-argument constructor before any
		// value is set.
		return (dividerValue_ == 0) ? "" : Integer.toString(dividerValue_);
    }

    public final int getDividerIntValue(){
		return dividerValue_;
    }

    /** Gets the whole part value with sign
    */
    public final String getWholeValue(){
		// In this mode 0.5 gives "+0" and -0.5 gives "-0"; -2.5 falls through and gives "-2".
		if (alwaysReturnSignMode){
			if (sign_ > 0 )
				return "+" + wholeValue_;
			else if (wholeValue_ == 0 && sign_ < 0)
				return "-0";
		}

		String result = Integer.toString(wholeValue_);
		// Restores the sign that truncation lost: -0.5 has whole part 0, so this returns "-0".
		return (fractionValue_ != 0 && sign_<0 && wholeValue_ == 0) ? "-"+result : result;
    }

    public final int getWholeIntValue(){
		return wholeValue_;
    }

    /** Return the sign of value. Sign is integer. possible values:
        -1 - the value < 0
         0 - the value = 0
         1 - the value > 0
     */
    public final int getSign(){
        return this.sign_;
    }


    /** Return the passed sign as char.
        Possible values:
        -1 - '-'
         0 - ' '
         1 - '+'
     */
    protected char getSignChar(int sign){
        char signChar = ' ';
        switch (sign){
        case -1 :
            signChar = '-';
            break;
        case 1 :
            signChar = '+';
            break;
        case 0 :
            break;
        }
        return signChar;
    }


    /** Return the sign of value as char.
        Possible values:
        -1 - '-'
         0 - ' '
         1 - '+'
     */
    public char getSignChar(){
        int sign = this.getSign();
        return getSignChar(sign);
    }

    /** Return the rest value
     */
    public double getRestDoubleValue(){
        return restValue_;
    }

    /**
     * How the rest of a value below one 1/divider step is shown, rounded to quarters of the step:
     * PlainQuarters writes 1/4, 1/2, 3/4 of the step as "\u00bc", "+", "\u00be"; AdvancedQuarters
     * uses the digits of the treasury quotes, "2", "+", "6" (e.g. 99-16+ is 99 16.5/32).
     */
    public enum RemainderGranularity
    {
        PlainQuarters,
        AdvancedQuarters
    }

    private static final String[] PLAIN_QUARTERS = {"", "\u00bc", "+", "\u00be"};
    private static final String[] ADVANCED_QUARTERS = {"", "2", "+", "6"};

    /**
     * @return the rest rounded to quarters of a 1/divider step, written as the granularity says;
     *         for null the same as getRestValue()
     */
    public String getRestValue(RemainderGranularity granularity)
    {
        if (granularity == null)
        {
            return getRestValue();
        }
        int quarters = (int) Math.round(restValue_ * dividerValue_ * 4);
        quarters = Math.max(0, Math.min(3, quarters));
        return granularity == RemainderGranularity.AdvancedQuarters ? ADVANCED_QUARTERS[quarters] : PLAIN_QUARTERS[quarters];
    }

    /** Return the character "+" if the fraction part is not zero and
     * the rest value is more than 0.005, an empty string otherwise.
     */
    public String getRestValue(){
        // The "+" flags a noticeable precision loss, more than 0.005 beyond the shown fraction.
        return (fractionValue_ > 0 && restValue_ > 0.005) ?
            "+":"";
    }


    /**
     * Both arguments must be positive; with a zero or negative argument the loop never reaches a
     * == b. Example: 12 and 18 give 6.
     */
    protected final int MinCommonDivider(int a, int b) {
        // Greatest common divisor by repeated subtraction.
        while (a != b) {
            if (a < b)
                b -= a;
            else
                a -= b;
        }
        return a;
  }

}
