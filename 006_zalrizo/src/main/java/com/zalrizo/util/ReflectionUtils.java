/*
 * Reads and writes fields and calls methods by name through reflection, including private and
 * inherited members. getField and getMethod search the given class and then each superclass in
 * turn, and make the member accessible. The get, set and invoke helpers apply them to an object's
 * runtime class, or for the static form of invoke to a class with no target. listClassMemebers
 * builds a text listing of declared fields and methods.
 */
package com.zalrizo.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class ReflectionUtils
{
	public static Object getFieldValue(Object obj,String fieldName) throws NoSuchFieldException,IllegalAccessException
	{
		return getField(obj.getClass(),fieldName).get(obj);
	}

	public static void setFieldValue(Object obj,String fieldName,Object value) throws NoSuchFieldException,IllegalAccessException
	{
		getField(obj.getClass(),fieldName).set(obj,value);
	}
	
	public static Object invoke(Object obj,String methodName,Class[] paramTypes,Object[] params)
		throws NoSuchMethodException,IllegalAccessException,InvocationTargetException
	{
		return getMethod(obj.getClass(),methodName,paramTypes).invoke(obj,params);
	}

	public static Object invoke(Class cl,String methodName,Class[] paramTypes,Object[] params)
		throws NoSuchMethodException,IllegalAccessException,InvocationTargetException
	{
		// A null target makes Method.invoke call a static method.
		return getMethod(cl,methodName,paramTypes).invoke(null,params);
	}

	/** @throws NoSuchFieldException */
	public static Field getField(Class cl,String fieldName) throws NoSuchFieldException
	{
		Field field = null;

		do
		{
			try
			{
				// getDeclaredField sees only fields declared in this exact class, so a miss moves
				// the search to the superclass; the loop stops at the first match or after Object.
				field = cl.getDeclaredField(fieldName);
			}
			catch(NoSuchFieldException ex)
			{
				cl = cl.getSuperclass();
			}
		}
		while(field==null && cl!=null);
		
		if(field==null)
			throw new NoSuchFieldException(fieldName);

		// Opens private and protected fields for get and set.
		field.setAccessible(true);

		return field;
	}

	/** @throws NoSuchMethodException */
	public static Method getMethod(Class cl,String methodName,Class[] parameters)
		throws NoSuchMethodException
	{
		Method method = null;
		
		do
		{
			try
			{
				// Parameter types must match the declaration exactly; a miss continues in the
				// superclass, so an overriding method in a subclass is found before the one it
				// overrides.
				method = cl.getDeclaredMethod(methodName,parameters);
			}
			catch(NoSuchMethodException ex)
			{
				cl = cl.getSuperclass();
			}
		}
		while(method==null && cl!=null);

		if(method==null)
			throw new NoSuchMethodException(methodName);

		method.setAccessible(true);
		
		return method;
	}

	/** creates string listing all class members */
	public static String listClassMemebers(Object obj,boolean recursive)
	{
		Class cl = obj.getClass();

		StringBuffer buf = new StringBuffer(1024);

		buf.append(cl.getName());
		buf.append("\n{\n");

		Class currentCl = cl;
		// Fields pass: without recursive the do-while body runs once, for the object's own class
		// only; with it, each superclass gets its own section headed by a // line with its short
		// name.
		do
		{
			Field[] fields = currentCl.getDeclaredFields();
			if(fields.length>0)
			{
				if(recursive)
					buf.append("//").append(UtilityFunctions.getShortClassName(currentCl)).append('\n');
				
				for(int i=0;i<fields.length;i++)
					buf.append('\t').append(Modifier.toString(fields[i].getModifiers())).append(' ').
						append(UtilityFunctions.getShortClassName(fields[i].getType())).append(' ').append(fields[i].getName()).append('\n');
			}

			currentCl = currentCl.getSuperclass();
		}
		while( recursive && currentCl!=null );

		currentCl = cl;
		// Methods pass, walked the same way but only after all fields, so a recursive listing
		// shows every class's fields before any methods; each line is a tab, modifiers, return
		// type and name, then the parameter types joined by ", " in parentheses.
		do
		{
			Method[] methods = currentCl.getDeclaredMethods();
			if(methods.length>0)
			{
				if(recursive)
					buf.append("\n//").append(UtilityFunctions.getShortClassName(currentCl));
				buf.append('\n');
					
				for(int i=0;i<methods.length;i++)
				{
					Method method = methods[i];
					buf.append('\t').append(Modifier.toString(method.getModifiers())).append(' ').
						append(UtilityFunctions.getShortClassName(method.getReturnType())).append(' ').
						append(method.getName()).append('(');

					Class[] paramTypes = method.getParameterTypes();
					for(int j=0;j<paramTypes.length;j++)
					{
						buf.append(UtilityFunctions.getShortClassName(paramTypes[j]));
						if(j!=paramTypes.length-1) buf.append(", ");
					}
					buf.append(")\n");
				}
			}

			currentCl = currentCl.getSuperclass();
		}
		while( recursive && currentCl!=null );

		buf.append('}');

		return buf.toString();
	}
	
	private ReflectionUtils()
	{
	}

	public static void main(String[] args)
	{
		System.err.println("!!!AD_TEMP " + listClassMemebers(new ArrayList(),false));
	}
}
