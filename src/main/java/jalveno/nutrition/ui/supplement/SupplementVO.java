package jalveno.nutrition.ui.supplement;

public class SupplementVO {
    public String AdviceSN; // 영양제 권장시퀀스
    public String FoodQuanFactor;
    /**
     * Chosen on screen, 0 to 9; only counts above 0 are saved.
     */
    public int SupplementCount; // 영양제 섭취 수량
    public String SupplementKind; // 영양제종류
    public String SupplementName; // 영양제 명

}
