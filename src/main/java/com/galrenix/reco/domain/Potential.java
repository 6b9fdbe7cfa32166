/*
 * Plain mutable record for one candidate: int and long ids, an int total score and a score-parts
 * string.
 */
package com.galrenix.reco.domain;

public class Potential
{
	public int	UserId;
	public long	FaceboookId;
	public int	TotalScore;
	public String ScoreParts;
	
}
