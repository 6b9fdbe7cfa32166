/*
 * Generic one-argument function whose apply may throw the checked exception type the implementer
 * picks.
 */
package com.galrenix.reco.transaction;

public interface RawFunction<FROM, TO, EXCEPTION extends Exception>
{
	TO apply(FROM p) throws EXCEPTION;
}
