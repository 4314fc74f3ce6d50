/*
 * Fields of one advice entry, filled by Gson from same-named JSON keys.
 */
package jalveno.challenge.ui.rank;

public class StarChallengeAdviceVO {
	public String AdviceID;
	public String AdviceType;
	public String Description;
	public String ThumbnailURL;
	public String Title;
	public String VideoURL;
}
