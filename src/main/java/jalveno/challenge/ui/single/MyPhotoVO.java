/*
 * Serializable record of one week's challenge photos: before, two progress and after images, each
 * with an image address, comment and state string, plus a flag for whether the pictures are
 * public.
 */
package jalveno.challenge.ui.single;

import java.io.Serializable;

public class MyPhotoVO implements Serializable{	
	private static final long serialVersionUID = -5682264329580893822L;
	public String Week;
	public String BeforeImage; // 이미지 주소값
	public String BeforeImageComment; // 세줄평 문구
	public String BeforeImageState; // 0 : 신청전, 1 : 이미지 등록성공, 2 : 이미지 등록실패(재등록요청), 
	
	public String ProgressImage1;
	public String ProgressImage1Comment;
	public String ProgressImage1State;
	
	public String ProgressImage2;
	public String ProgressImage2Comment;
	public String ProgressImage2State;
	
	public String AfterImage;
	public String AfterImageComment;
	public String AfterImageState;
	
	public boolean IsPublicPicture; // 0 : 비공개, 1 : 공개
}
