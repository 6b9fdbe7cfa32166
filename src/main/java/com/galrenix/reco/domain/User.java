/*
 * Minimal holder with one public int field, which is zero until set.
 */
package com.galrenix.reco.domain;

public class User
{
	public int 		userid;
}
