/*
 * Carries a permission across RMI as its application name, its permission id and a parameter
 * container in which XMLData and BoolExpr values have been turned into strings. The constructor
 * flattens the source permission. toJavaPermission turns those strings back into objects and asks
 * the security system's permission factory for a new BasePermission.
 */
package com.zalrizo.security.distribution.util.rmi;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.security.permissions.xml.parameter.BoolExprTypeConverter;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.xml.XMLData;

import java.io.Serializable;

/**
 * Helper class Permission for RMI
 *
 */

public class RMIPermission implements Serializable
{
   private String appName_;

   private String permissionId_;

   /**
    * Always a ParameterContainer built by normalizeParameterContainer, never null, even when the
    * source permission had no parameters.
    */
   private IParameterContainer parameters_;

   /**
    * Creates istatnce RMIPermission
    *
    * @param permission source permission object
    */
   public RMIPermission(BasePermission permission)
   {
      appName_ = permission.getAppName();
      permissionId_ = permission.getPermissionId();

      // XMLData and BoolExpr values are stored as strings
      parameters_ = normalizeParameterContainer(permission.getParameters());
   }

   /**
    * Converts RMIPermission ot java BasePermission
    *
    * @return created BasePermission
    */
   public BasePermission toJavaPermission()
   {

      // Builds a new permission rather than returning the one this was made from, using the
      // factory of the SecuritySystem singleton in the process that calls this.
      return SecuritySystem.getInstance().getPermissionFactory()
	 .createPermission(appName_, permissionId_, restoreParameterContainer(parameters_));
   }

   /**
    * Copies each parameter's id, declared class and default value unchanged and converts only the
    * current value; a null source yields an empty container.
    */
   private IParameterContainer normalizeParameterContainer(IParameterContainer parameters)
   {
      ParameterContainer newParameters = new ParameterContainer();
      if (parameters != null)
      {
         for (int i = 0; i < parameters.getParameterCount(); i++)
         {
            Object paramId = parameters.getParameterIdentifierAt(i);
            Class paramClass = parameters.getParameterClass(paramId);
            Object paramValue = parameters.getParameterValue(paramId);
            Object paramDefaultValue = parameters.getParameterDefaultValue(paramId);

            newParameters.addParameter(paramId, paramClass, paramDefaultValue);

            // Chosen by the value's runtime type, while restoreParameterContainer chooses by the
            // declared class, so the round trip relies on each value matching its declared class.
            if (paramValue instanceof XMLData)
            {
               XMLData xmlData = (XMLData)paramValue;
               // force piece of xml into the java string
               newParameters.setParameterValue(paramId, xmlData.stringValue());
            }
            else if (paramValue instanceof BoolExpr)
            {
               BoolExpr boolExpr = (BoolExpr)paramValue;
               BoolExprTypeConverter converter = new BoolExprTypeConverter();
               // force BoolExpr object into its string representation
               newParameters.setParameterValue(paramId, converter.convertToString(boolExpr));
            }
            else
            {
               newParameters.setParameterValue(paramId, paramValue);
            }
         }
      }
      return newParameters;
   }

   /**
    * Inverse of normalizeParameterContainer. For example, a parameter declared as BoolExpr travels
    * as its string form and is parsed back here by BoolExprTypeConverter into a BoolExpr; values
    * of any other class are copied as they are.
    */
   private IParameterContainer restoreParameterContainer(IParameterContainer parameters)
   {
      ParameterContainer newParameters = new ParameterContainer();

      for (int i = 0; i < parameters.getParameterCount(); i++)
      {
         Object paramId = parameters.getParameterIdentifierAt(i);
         Class paramClass = parameters.getParameterClass(paramId);
         Object paramValue = parameters.getParameterValue(paramId);
         Object paramDefaultValue = parameters.getParameterDefaultValue(paramId);

         newParameters.addParameter(paramId, paramClass, paramDefaultValue);

         if (paramClass.equals(XMLData.class))
         {
            // The cast assumes normalization stored a String for every parameter declared as
            // XMLData.
            XMLData xmlData = XMLData.valueOf((String)paramValue);
            newParameters.setParameterValue(paramId, xmlData);
         }
         else if (paramClass.equals(BoolExpr.class))
         {
            BoolExprTypeConverter converter = new BoolExprTypeConverter();
            BoolExpr boolExpr = (BoolExpr)converter.convertFromString((String)paramValue);
            newParameters.setParameterValue(paramId, boolExpr);
         }
         else
         {
            newParameters.setParameterValue(paramId, paramValue);
         }
      }

      return newParameters;
   }

}
