/*
 * Only extends AutoCloseable, so implementations can be used in try-with-resources and must supply
 * close.
 */
package com.galrenix.reco.transaction;

public interface Transaction extends AutoCloseable
{
	
}
