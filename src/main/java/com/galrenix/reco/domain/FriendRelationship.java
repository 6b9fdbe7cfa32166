/*
 * Plain holder of two public long fields linking a user to a friend, with no checks.
 */
package com.galrenix.reco.domain;

public class FriendRelationship
{
	public long	userfacebookid;
	public long	friendfacebookid;
}
