package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IMutableComponentInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Collection of utility methods for {@link IComponentInfo} instances.
 * 
 */
public class ComponentUtils{

	/**
	 * Sort {@link Order} for {@link ComponentUtils#sort} operations.
	 */
	public enum Order{

		/**
		 * Sort with ascending order.
		 */
		Ascending,

		/**
		 * Sort with descending order.
		 */
		Descending;
	}

	/**
	 * Extracts and returns a {@link Bounds} instance for specified properties of a
	 * component.
	 * 
	 * @param properties
	 *            the properties of a component. The argument supplied cannot be null.
	 * @return bounds instance encapsulating the supplied component properties.
	 */
	public static Bounds getBounds(Map<String, Object> properties){
		// Each value must be a Double or absent. Another numeric type such as Integer throws
		// ClassCastException. A missing key counts as 0, so a map holding only Width=10 gives
		// bounds (0, 0, 10, 0).
		final Double left = (Double) properties.get("Left");
		final Double top = (Double) properties.get("Top");
		final Double width = (Double) properties.get("Width");
		final Double height = (Double) properties.get("Height");
		return new Bounds(left != null ? left : 0, top != null ? top : 0, width != null ? width : 0,
				height != null ? height : 0);
	}

	/**
	 * Convenience method for extracting and returning a {@link Bounds} instance for a component.
	 * 
	 * @param info
	 *            the component from which to extract bounds.
	 * @return the bounds requested.
	 */
	public static Bounds getBounds(IComponentInfo info){
		// Same rules as the map version, but values are read through getPropertyValue.
		final Double left = (Double) info.getPropertyValue("Left");
		final Double top = (Double) info.getPropertyValue("Top");
		final Double width = (Double) info.getPropertyValue("Width");
		final Double height = (Double) info.getPropertyValue("Height");
		return new Bounds(left != null ? left : 0, top != null ? top : 0, width != null ? width : 0,
				height != null ? height : 0);
	}

	/**
	 * Convenience method for setting bounds information (left, top, width, height) of a component.
	 * 
	 * @param info
	 *            the component whose bounds should be set.
	 * @param bounds
	 *            the bounds to assign to the component.
	 */
	public static void setBounds(IMutableComponentInfo info, Bounds bounds){
		// Uses the same four keys that getBounds reads. bounds must not be null.
		info.setPropertyValue("Left", bounds.left);
		info.setPropertyValue("Top", bounds.top);
		info.setPropertyValue("Width", bounds.width);
		info.setPropertyValue("Height", bounds.height);
	}

	/**
	 * Extracts and returns a {@link ComponentBounds} instance for specified properties of a
	 * component.
	 * 
	 * @param componentId
	 *            the ID of the component.
	 * @param paletteComponentName
	 *            the palette component name of the component from which to extract
	 *            the ComponentBounds.
	 * @param properties
	 *            the properties of a component. The argument supplied cannot be null.
	 * @return bounds instance encapsulating the supplied component properties.
	 */
	public static ComponentBounds getComponentBounds(String componentId,
			String paletteComponentName, Map<String, Object> properties){
		return new ComponentBounds(getBounds(properties), componentId, paletteComponentName);
	}

	/**
	 * Extracts and returns a {@link ComponentBounds} instance for a {@link IComponentInfo}
	 * instance.
	 * 
	 * @param componentInfo
	 *            the IComponentInfo instance from which to extract the ComponentBounds.
	 * @return bounds instance encapsulating the supplied component.
	 */
	public static ComponentBounds getComponentBounds(IComponentInfo componentInfo){
		// getComponent() must not return null; its name becomes the palette component name.
		return new ComponentBounds(getBounds(componentInfo), componentInfo.getId(),
				componentInfo.getComponent()
						.getName());
	}

	/**
	 * Calculates the smallest Bounds required to encapsulate the supplied areas.
	 * 
	 * @param boundsArray
	 *            the bounds to process for total area calculation. The reference is not modified.
	 *            The argument supplied cannot be null but the supplied collection can be empty.
	 * @return {@link Bounds} instance encapsulating all the arguments.
	 */
	public static Bounds getTotalAreaBounds(Collection<? extends Bounds> boundsArray){
		// left and top start at MAX_VALUE and right and bottom at 0. With (10,20,30,40) and
		// (5,50,10,10) the result is (5,20,35,40). An empty collection gives (MAX_VALUE,
		// MAX_VALUE, -MAX_VALUE, -MAX_VALUE). right and bottom never go below 0, even when every
		// box lies at negative coordinates.
		double left = Double.MAX_VALUE, top = Double.MAX_VALUE, right = 0, bottom = 0;
		for(final Bounds bounds : boundsArray){
			left = Math.min(bounds.left, left);
			top = Math.min(bounds.top, top);
			right = Math.max(bounds.left + bounds.width, right);
			bottom = Math.max(bounds.top + bounds.height, bottom);
		}
		return new Bounds(left, top, right - left, bottom - top);
	}

	/**
	 * Sorts the supplied components according to the supplied criteria.
	 * 
	 * @param <T>
	 *            the subclass of IComponentInfo to which this function will operate. This allows
	 *            use of subclasses of IComponentInfo without losing type information in the
	 *            supplied by-ref parameters.
	 * @param componentArray
	 *            the component array to sort.
	 * @param sortAttributeName
	 *            the property name by which the sort comparator will be generated. The name can
	 *            be the name of a property of primitive type or of a type that implements the
	 *            Comparable interface. The arguments cannot be null.
	 * @param order
	 *            whether the order shall be ascending or descending when performing the sort.
	 */
	public static <T extends IComponentInfo> void sort(List<T> componentArray,
			String sortAttributeName, Order order){
		// Sorts the list in place, so it must be modifiable. Collections.sort is stable, so
		// components with equal values keep their relative order.
		Collections.sort(componentArray, createComparator(sortAttributeName, order));
	}

	/**
	 * Creates a comparator for use with {@link Collections#sort} or other sorting functions.
	 * 
	 * @param sortAttributeName
	 *            the property name by which the sort comparator will be generated. The name can
	 *            be the name of a property of primitive type or of a type that implements the
	 *            Comparable interface. The arguments cannot be null.
	 * @param order
	 *            whether the order shall be ascending or descending when performing the sort.
	 * @return the comparator instance requested.
	 * @see #sort(List, String, Order)
	 */
	public static Comparator<IComponentInfo> createComparator(String sortAttributeName, Order order){
		return new PropertyComparator(sortAttributeName, order);
	}

	/**
	 * Used for comparing property values of IComponentInfo instances.
	 */
	public static class PropertyComparator implements Comparator<IComponentInfo>{

		/**
		 * Creates a new instance of a comparator for IComponentInfo properties.
		 * 
		 * @param propertyName
		 *            the name of the property to compare.
		 * @param order
		 *            how sorting should be accomplished.
		 */
		public PropertyComparator(String propertyName, Order order){
			this.propertyName = propertyName;
			this.order = order;
		}

		/** {@inheritDoc} */
		@Override
		public int compare(IComponentInfo o1, IComponentInfo o2){
			// Both values are fetched before the order is checked, so a non-comparable property
			// throws in either direction.
			final Comparable<?> lhs = getComparableValue(o1);
			final Comparable<?> rhs = getComparableValue(o2);
			switch(order){
				case Ascending:
					return UtilityFunctions.compareTo(lhs, rhs);
				case Descending:
					return UtilityFunctions.compareTo(rhs, lhs);
			}
			// Reached only if Order gains a constant not handled above. A null order throws
			// NullPointerException at the switch instead.
			return 0;
		}

		/**
		 * Retrieves, casts, and validates the comparable reference to compare.
		 * 
		 * @param comp
		 *            the component to process. The argument supplied cannot be null.
		 * @return the Comparable reference to compare.
		 * @throws IllegalArgumentException
		 *             if the property present in the component is non-Comparable.
		 */
		private Comparable<?> getComparableValue(IComponentInfo comp){
			final Object prop = comp.getPropertyValue(propertyName);
			// A component without the property yields null, which goes on to
			// UtilityFunctions.compareTo instead of being rejected.
			if(prop == null){
				return null;
			}
			if(prop instanceof Comparable){
				return (Comparable<?>) prop;
			}
			throw new IllegalArgumentException("Non-comparable property \"" + propertyName + "\"");
		}

		private String propertyName;
		private Order order;
	}

	/**
	 * Subclasses supply one double per Bounds. Double.compare puts NaN after every other value and
	 * -0.0 before 0.0.
	 */
	private static abstract class BoundsComparator<T extends Bounds> implements Comparator<T>{

		/**
		 * Creates a new instance of a comparator for Bounds instances.
		 * 
		 * @param order
		 *            how sorting should be accomplished.
		 */
		public BoundsComparator(Order order){
			this.order = order;
		}

		/**
		 * Default implementation returns the objects for comparison based on a virtual method. The
		 * result differs based on the types of objects being sorted.
		 * 
		 * {@inheritDoc}
		 */
		@Override
		public int compare(T lhs, T rhs){
			final double lhsValue = getValue(lhs);
			final double rhsValue = getValue(rhs);
			if(order == Order.Ascending){
				return Double.compare(lhsValue, rhsValue);
			}else if(order == Order.Descending){
				return Double.compare(rhsValue, lhsValue);
			}
			// A null order makes every pair compare equal, so a sort leaves the list order
			// unchanged.
			return 0;
		}

		/**
		 * Virtual method. The argument supplied cannot be null.
		 * 
		 * @param component
		 *            the component to get the comparison value from.
		 * @return the value used for comparison.
		 */
		abstract double getValue(T component);

		private Order order;
	}

	/**
	 * Used for comparing the left values of Bounds instances.
	 */
	public static class XComparator<T extends Bounds> extends BoundsComparator<T>{

		/** {@inheritDoc} */
		public XComparator(Order order){
			super(order);
		}

		/** {@inheritDoc} */
		@Override
		double getValue(T component){
			return component.left;
		}
	}

	/**
	 * Used for comparing the top values of Bounds instances.
	 */
	public static class YComparator<T extends Bounds> extends BoundsComparator<T>{

		/** {@inheritDoc} */
		public YComparator(Order order){
			super(order);
		}

		/** {@inheritDoc} */
		@Override
		double getValue(T component){
			return component.top;
		}
	}

	/**
	 * Used for comparing the height values of Bounds instances.
	 */
	public static class HeightComparator<T extends Bounds> extends BoundsComparator<T>{

		/** {@inheritDoc} */
		public HeightComparator(Order order){
			super(order);
		}

		/** {@inheritDoc} */
		@Override
		double getValue(T component){
			return component.height;
		}
	}
}
