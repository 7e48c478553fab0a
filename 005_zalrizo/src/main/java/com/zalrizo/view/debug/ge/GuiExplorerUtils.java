package com.zalrizo.view.debug.ge;

import com.zalrizo.view.debug.ge.management.InterceptPane;

import java.awt.Dimension;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * General SWING utilities to provide access in internal structure.
 */
public class GuiExplorerUtils {
	
	/**
	 * Known getter prefixes.
	 */
	private static String[] accessorPrefixes = new String[] {"get", "is"};
	
	/**
	 * Get inspected all fields of component. Need for detection connection
	 * with other components.
	 * 
	 * @param object Object to inspect.
	 * @return List of all reachable fields.
	 */
	public static Field[] getAllFields(Object object) {
		if (object == null) {
			return new Field[0];
		}
		Set<Field> fields = new HashSet<Field>();
		// Declared fields of the class itself plus public fields including inherited ones; the set
		// removes duplicates.
		fields.addAll(Arrays.asList(object.getClass().getDeclaredFields()));
		fields.addAll(Arrays.asList(object.getClass().getFields()));
		return fields.toArray(new Field[fields.size()]);
	}

	private static boolean containsSafely(Collection<?> collection, Object element) {
		try {
			// Sorted collections may throw ClassCastException for an element of an unrelated type;
			// that counts as not contained.
			return collection.contains(element);
		} catch (ClassCastException e) {
			// Collection cannot contain element specified because of incompatible type.
			return false;
		}
	}
	
	/**
	 * Search link of value inside object properties.
	 * 
	 * @param object
	 *            Object to search.
	 * @param value
	 *            Value to detect.
	 * @param checkLists
	 *            Lists in the scope of searching.
	 * @return Array with description of found references.
	 */
	public static String[] getReferenceByValue(Object object, Object value, boolean checkLists) {
		if (object == null || value == null) {
			return new String[0];
		}
		Map<String, String> foundReferences = new HashMap<String, String>();
		Class<?> checkClass = object.getClass();
		// Walks the whole superclass chain, since getDeclaredFields returns only one class's
		// fields. InterceptPane's own fields are never scanned.
		do {
			if (checkClass != InterceptPane.class) {
				for (Field field: checkClass.getDeclaredFields()) {
					try {
						field.setAccessible(true);
						// Any field that cannot be read is logged and skipped; the scan goes on
						// with the next field.
						Object fieldValue = field.get(object);
						// A direct field matches by identity; collection, array and map contents
						// match through contains(), i.e. equals().
						if (fieldValue == value || (checkLists && fieldValue != null && 
								(fieldValue instanceof Collection 	// Check standard  Java collection containse() method.
										&& containsSafely((Collection<?>) fieldValue, value) || 
										// Check array items.
										(fieldValue.getClass().isArray() && arrayObjectAsList(fieldValue).contains(value)) ||
										// For component maybe is interesting links in properties and in sources too.
										(fieldValue instanceof Map && 
												(containsSafely(((Map<?, ?>) fieldValue).keySet(), value) ||
												containsSafely(((Map<?, ?>) fieldValue).values(), value)))))) {
							// Keyed by field name, so when a subclass and a superclass both have a
							// matching field of that name, only the subclass's one is reported.
							if (!foundReferences.containsKey(field.getName())) {
								foundReferences.put(field.getName(), checkClass.getName());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			checkClass = checkClass.getSuperclass();
		} while (checkClass != null);
		String[] result = foundReferences.keySet().toArray(new String[foundReferences.size()]);
		
		for (int i = 0; i < result.length; i++) {
			// Each entry reads "declaringClass.fieldName".
			result[i] = foundReferences.get(result[i]) + "." + result[i];
		}
		return result;
	}
	
	/**
	 * The {@link Arrays#asList(Object[])} workaround
	 * 
	 * @param array
	 *            The array
	 * @return The array as list.
	 */
	public static List arrayObjectAsList(Object array) {
		if (!array.getClass().isArray()) {
			throw new IllegalArgumentException();
		}
		ArrayList list = new ArrayList();
		// Array.get boxes primitive elements, so int[] yields Integer items. Arrays.asList would
		// wrap such an array as a single element.
		for (int i = 0, max = Array.getLength(array); i < max; i++) {
			list.add(Array.get(array, i));
		}

		return list;
	}
	
	/**
	 * All property of component.<br />
	 * Find all property names of component using java bean Property Accessor
	 * Methods.
	 * 
	 * @param object
	 *            Component to describe.
	 * @param toString Collect only properties of primitive type.
	 * @return All property names with their values.
	 */
	public static Map<String, Object> getPropertiesByAccessors(Object object, boolean toString) {
		TreeMap<String, Object> result = new TreeMap<String, Object>();
		for (Method method: object.getClass().getMethods()) {
			String methodName = method.getName();
			for (String accessorPrefix: accessorPrefixes) {
				// Requires at least one character after the prefix, so "get" and "is" themselves
				// are skipped.
				if (methodName.startsWith(accessorPrefix) && methodName.length() > accessorPrefix.length()) {
					// Accessor must use upper-case methodName character.
					String char1 = methodName.substring(accessorPrefix.length(), accessorPrefix.length() + 1);
					if (!char1.equals(char1.toUpperCase())) {
						continue;
					}
					// Accessor cannot have method arguments.
					if (method.getParameterTypes().length != 0) {
						continue;
					}
					// Get value.
					try {
						// Decapitalizes the first character: "getFooBar" gives "fooBar",
						// "isVisible" gives "visible".
						String name = methodName.substring(accessorPrefix.length(), accessorPrefix.length() + 1).toLowerCase() +
								methodName.substring(accessorPrefix.length() + 1);
						Field valueField = null;
						Class<?> currentClass = object.getClass();
						while (currentClass != null && valueField == null) {
							for (Field field: currentClass.getDeclaredFields()) {
								// A backing field named "fooBar" or "fooBar_" in any superclass is
								// read directly instead of calling the getter.
								if (field.getName().equals(name) || field.getName().equals(name + "_")) {
									valueField = field;
									break;
								}
							}
							currentClass = currentClass.getSuperclass();
						}
						if (valueField != null) {
							valueField.setAccessible(true);
							Object value = valueField.get(object);
							
							// Skipping Void values or, if requested, non-primitive properties.
							if (value != null && value.getClass().equals(Void.TYPE)
									|| toString && !valueField.getType().isPrimitive()) {
								// Leaves the prefix loop, so the property is omitted.
								break;
							}
							result.put(name, value);
						} else {
							String methodDeclarationClassName = method.getDeclaringClass().getName();
							// Without a backing field, the getter is invoked only for methods
							// declared in javax.swing or java.awt; other such properties are left
							// out.
							if (methodDeclarationClassName.startsWith("javax.swing.") ||
									methodDeclarationClassName.startsWith("java.awt.")) {
								// Just for swing is data immediatelly calculated.
								Object value = method.invoke(object);
								
								// Skipping Void values or, if requested, non-primitive properties.
								if (value != null && value.getClass().equals(Void.TYPE) 
										|| toString && !method.getReturnType().isPrimitive()) {
									break;
								}
								result.put(name, value);
							}
						}
					} catch (Exception e) {
						// No getter method - ignore.
					}
					// Once a prefix matches, the remaining prefixes are not tried for this method.
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Get qualified (valid) Java class name. Inner class, anonymous class.
	 * 
	 * @param object
	 *            The object or class to describe.
	 * @return Java qualified class name.
	 */
	public static String parseClassName(Object object) {
		if (object == null) {
			return "";
		}
		String className;
		Class<?> objectClass;
		if (object instanceof Class) {
			objectClass = (Class<?>) object;
		} else {
			objectClass = object.getClass();
		}
		className = objectClass.getName();
		String anonymousSuffix = "$";
		if (className.contains(anonymousSuffix)) {
			// Search and try remove number
			int dollarIndex = className.lastIndexOf(anonymousSuffix.charAt(0));
			// Only the character after the last '$' is checked. "Outer$Inner" stays unchanged,
			// while "Outer$1" extending javax.swing.JPanel becomes "Outer$javax.swing.JPanel".
			String nameTail = className.substring(dollarIndex + 1, dollarIndex + 2);
			try {
				Integer.parseInt(nameTail);
				// Get valuable anonimous subname
				String baseName;
				if (objectClass.getSuperclass() != null && objectClass.getSuperclass() != Object.class) {
					baseName = objectClass.getSuperclass().getName();
				} else if (objectClass.getInterfaces().length > 0) {
					baseName = objectClass.getInterfaces()[0].getName();
				} else {
					baseName = Object.class.getName();
				}
				className = className.substring(0, dollarIndex + 1) + baseName;
			} catch (NumberFormatException e) {
				// Disambigate number not found, simply return java class name.
			}
		}
		return className;
	}
	
	/**
	 * Check, is the object can call toString method. Detect is it standard class
	 * or not.
	 * 
	 * @param obj
	 *            Object to detect.
	 * @return True if object can call toString() safely, without fetching whole
	 *         structure.
	 */
	public static boolean isSimple(Object obj) {
		// Returns false for null.
		return (obj instanceof String || obj instanceof Number || obj instanceof Boolean
				|| (obj != null && obj.getClass().isPrimitive()));
	}

	/**
	 * Workaround to the bug in JSplitPane not correctly update custom resize weight.
	 */
	public static void setSplitPaneResizeWeight(JSplitPane pane, double weight) {
		// Preferred sizes of both sides are set from the pane's preferred width times the weight,
		// and then resetToPreferredSizes applies them.
		pane.setResizeWeight(weight);
		Dimension size = pane.getPreferredSize();
		pane.getLeftComponent().setPreferredSize(new Dimension((int) (size.width * weight), pane.getLeftComponent().getPreferredSize().height));
		pane.getRightComponent().setPreferredSize(new Dimension((int) (size.width * weight), pane.getRightComponent().getPreferredSize().height));
		pane.resetToPreferredSizes();
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame("qwerty");
		frame.setVisible(true);
		
		// Prints the name, value class ("undef" for null) and value of every property a plain
		// JFrame reports.
		for (Map.Entry<String, Object> entry: getPropertiesByAccessors(frame, false).entrySet()) {
			System.out.println(entry.getKey() + "\t" + (entry.getValue() == null ? "undef" : entry.getValue().getClass().getName()) + "\t" + entry.getValue());
		}
		
		frame.dispose();
	}
}
