/*
 * Final class with no declared members, so it cannot be subclassed.
 */
package com.galrenix.reco.transaction;

public final class Iterables
{

}
