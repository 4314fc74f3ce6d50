/*
 * Serializable record of one body-composition measurement, held entirely as strings. The list
 * adapter therefore parses Datetime and WT itself, and the fragment can pass a whole record as an
 * Intent extra.
 */
package jalveno.inbody2014.inbody.ui.my_member_report;

import java.io.Serializable;

public class InBodyDataVO implements Serializable {
    private static final long serialVersionUID = 298149710165915665L;

    public boolean IsSelected;

    public String Datetime; // 측정 일자
    public String BFM; // 체지방량
    public String Bmi; // BMI
    public String WT; // 체중
    public String SMM; // 골격근량

    public String EQUIP; // 장비타입
    public String Pbf; // 체지방률(PBF)

}
