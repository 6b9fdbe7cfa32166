package com.galrenix.reco.transaction;

/**
 * One abstract method, so a lambda or method reference can implement it.
 */
public interface Predicate<T>
{
	/**
	 * Check whether an item matches the predicate.
	 * 
	 * @param value
	 *            the item to check
	 * @return true if the item matches the predicate, false otherwise.
	 */
	boolean accept(T value);
}
