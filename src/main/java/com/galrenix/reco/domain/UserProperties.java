/*
 * Adds a static userid key, and the inherited facebookid key stays reachable through this class.
 */
package com.galrenix.reco.domain;

public class UserProperties extends FriendProperties
{
	public static String	userid		= "userid";
}
