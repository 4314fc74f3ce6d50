/*
 * Bundles the team fields that are filled through the constructor.
 */
package jalveno.challenge.base.vo;

/**
 * 팀이미지의 Url, 팀레벨, 팀이름, 우승횟수를 갖고 있는 VO생성 
 */
public class StartTeamVO {
	/**
	 * The constructor overwrites name, but email and phonNumber are never assigned here. They stay
	 * "" unless code writes these public fields directly.
	 */
	public String name = "";
	public String email = "";
	public String phonNumber = "";
	public String symbolUrl;
	public String level;
	public String victoryNumber;
	public String pinInfo;
	
	public StartTeamVO(String teamImage, String teamLevel, String teamName, String teamVictory,String pinInfo) {
		this.symbolUrl = teamImage;
		this.level= teamLevel;
		this.name = teamName;
		this.victoryNumber = teamVictory;
		this.pinInfo = pinInfo;
		
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
