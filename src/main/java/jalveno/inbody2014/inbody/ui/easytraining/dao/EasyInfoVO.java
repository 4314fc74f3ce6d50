package jalveno.inbody2014.inbody.ui.easytraining.dao;

/**
 * 유튜브 운동 동영상 관련 VO
 * @Class Name : EasyInfoVO
 * @Description : 유튜브 운동 동영상 관련 VO
 */
public class EasyInfoVO {

	
    /**
     * 운동명
     */
    public String exerciseName;
       
    /**
     * 운동타입
     */
    public String exerciseType;
    /**
     * 운동코드 IE001 ,IE002
     */
    public String exceciseCode;
    /**
     * 유투브 URL
     */
    public String videoURL;
    
    /**
     * The no-argument constructor leaves all four fields null; only the three-argument constructor
     * sets videoURL, and it sets it to "".
     */
    public EasyInfoVO(){ }
    
    /**
     * @param exerciseName 운동명
     * @param exerciseType 운동타입
     * @param exceciseCode 운동코드 (IE001)
     */
    public EasyInfoVO(String exerciseName,String exerciseType,String exceciseCode){
    	this.exerciseName = exerciseName;
    	this.exerciseType = exerciseType;
    	this.exceciseCode = exceciseCode;
    	this.videoURL     = "";
    }
}
