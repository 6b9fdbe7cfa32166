/*
 * Defines a mutable static key name that UserProperties inherits and adds to.
 */
package com.galrenix.reco.domain;

public class FriendProperties
{
	public static String facebookid="facebookid";
}
