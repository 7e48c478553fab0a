package com.zalrizo.report.table.targetedtable;

import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.IParametersContainer;

/**
 * 
 * This class represents specifications for a
 * targeted table element.
 * 
 * This table type will define a special kind
 * of fields, which participates in a 
 * coordination between event sources.
 * 
 *  For the link to proper element factory and
 *  for further details, see
 *  {@link RPTTargetedTableElement#getDefaultElementCreator()}. 
 */
public class RPTTargetedTableElementSpec extends RPTTableElementSpec
{

   /**
    * Constructor. 
    * 
    * @param spec the table element spec to copy.
    */
   public RPTTargetedTableElementSpec(RPTTableElementSpec spec)
   {
      // RPTTargetedTableElement uses this copy constructor to turn a plain table spec into a
      // targeted one.
      super(spec);
   }

   /**
    * Constructor. 
    * 
    * @param tableFieldDependencies the field identifiers.
    * @param tableFieldId the table meta data identifier.
    * @param params the parameters container.
    */
   public RPTTargetedTableElementSpec(Object[] tableFieldDependencies,
                                      Object tableFieldId, IParametersContainer params)
   {
      // All constructors only delegate, because this spec class adds no state of its own.
      super(tableFieldDependencies, tableFieldId, params);
   }

   /**
    * Constructor. 
    * 
    * @param tableFieldDependencies the field identifiers.
    * @param tableFieldId the table meta data identifier.
    * @param params the parameters container.
    * @param maxRowsCount the maximal row count.
    */
   public RPTTargetedTableElementSpec(Object[] tableFieldDependencies,
                                      Object tableFieldId, IParametersContainer params,
                                      int maxRowsCount)
   {
      // Same as the constructor above, with an added row limit passed through unchanged.
      super(tableFieldDependencies, tableFieldId, params, maxRowsCount);
   }

}
