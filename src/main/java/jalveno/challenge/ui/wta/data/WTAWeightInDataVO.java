/*
 * Carries one weigh-in record as public fields with no accessors, pairing an IN_ set and an OUT_
 * set of body measurements with a challenge, user and team. Callers read and write the fields
 * directly. Being Serializable with a fixed serialVersionUID, a whole record can be serialized and
 * read back while its field layout stays compatible.
 */
package jalveno.challenge.ui.wta.data;

import java.io.Serializable;

public class WTAWeightInDataVO implements Serializable {
	
	private static final long serialVersionUID = -1723916828475466143L;
	
	public String ChallengeID;        
	public String UID;               
	public String WeightInDate;       
	public String IN_Height; 	        // 키
	public String IN_NewWeight;       // 이번주 몸무게
	public String IN_WeightMax;
	public String IN_WeightMin;
	public String IN_Fat;
	public String IN_FatPer;
	public String IN_FatGoal;
	public String IN_Muscle; 	     	// 골격근량
	public String IN_Hip; 			//엉덩이둘레
	public String IN_MuscleGoal;
	public String TeamID;
	/**
	 * A primitive flag that defaults to false. Nothing here ties it to whether the OUT_ fields
	 * have been filled.
	 */
	public boolean IsWeighOut;
     
	public String OUT_Height; 	        // 키
	public String OUT_NewWeight;       // 이번주 몸무게
	public String OUT_WeightMax;
	public String OUT_WeightMin;
	public String OUT_Fat;
	public String OUT_FatPer;
	public String OUT_FatGoal;
	public String OUT_Muscle; 	     	// 골격근량
	public String OUT_Hip; 			//엉덩이둘레
	public String OUT_MuscleGoal;
	
}
