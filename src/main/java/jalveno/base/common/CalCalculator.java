/*
 * Derives two calorie figures from a BMR and an activity level: getFoodCal scales BMR by 1.2 and
 * applies a per-level offset, and getActivityCal gives a matching activity amount. Levels are
 * matched by exact float equality.
 */
package jalveno.base.common;

public class CalCalculator {

    // activityLevel is one of 0.5, 0, -0.5 or -1; any other value yields 0
    public static int getActivityCal(float activityLevel, int BMR){
        int activityCal = 0;

        // For BMR 1500, bmrCal is 2300, which gives 300. Below 1200 (BMR at most 583) it stays 0.
        if(activityLevel==0.5f){
            double bmrCal = 1.2*BMR + 500;
            if(1200 <= bmrCal && bmrCal <= 2400){
                activityCal = (int)(BMR*0.2);
            }else if(2400 < bmrCal){
                activityCal = (int)(BMR*0.2);
            }
        }else if(activityLevel==-0.5f){
            // For BMR 1200, bmrCal is 1040 (under 1200), so the result is 1700 - 1200 = 500.
            double bmrCal = 1.2*BMR - 400;
            if(bmrCal < 1200){
                activityCal = 1700 - BMR;
            }else if(1200 <= bmrCal && bmrCal <= 2400){
                activityCal = (int)(BMR*0.2+100);
            }else if(2400 < bmrCal){
                activityCal = (int)(BMR*0.2+100);
            }
        }else if(activityLevel==-1f){
            // For BMR 1500, bmrCal is 1100, so the result is 2150 - 1500 = 650.
            double bmrCal = 1.2*BMR - 700;
            if(bmrCal < 1200){
                activityCal = 2150 - BMR;
            }else if(1200 <= bmrCal && bmrCal <= 2400){
                activityCal = (int)(BMR*0.2+250);
            }else if(2400 < bmrCal){
                activityCal = (int)(BMR*0.2+250);
            }
        }else if(activityLevel==0f){
            // For BMR 1500 this gives 1800 - 1500 = 300.
            activityCal = (int)(BMR*1.2) - BMR;
        }

        return activityCal;
    }

    /**
     * For BMR 1500: 0.5 gives 2300, 0 gives 1800, and -1 gives 1100, raised to 1200. An unmatched
     * level returns 0.
     */
    public static int getFoodCal(float activityLevel, int BMR){
        double bmrCal = 0;
        if(activityLevel==0.5f){
           bmrCal = 1.2*BMR + 500;
            if(bmrCal < 1200){
                return 0;
            }
        }else if(activityLevel==0f){
            bmrCal = 1.2*BMR;
        }else if(activityLevel==-0.5f){
            bmrCal = 1.2*BMR - 400;
            if(bmrCal < 1200){
                //부족
                return 1200;
            }
        }else if(activityLevel==-1f){
            bmrCal = 1.2*BMR - 700;
            if(bmrCal < 1200){
                //부족
                return 1200;
            }
        }
        return (int)bmrCal;
    }
}
