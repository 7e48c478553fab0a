/*
 * An AmpInteger subtype; both constructors only delegate to AmpInteger.
 */
package com.nordedex.xstream.amp;

/** AMP MMRuleTag */
public class AmpMMRuleTag
   extends AmpInteger
{

   public AmpMMRuleTag()
   {
      super();
   }

   public AmpMMRuleTag(long val)
   {
      super(val);
   }

}
