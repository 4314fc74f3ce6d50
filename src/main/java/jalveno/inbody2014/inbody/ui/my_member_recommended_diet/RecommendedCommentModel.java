/*
 * Gson target for the recommended-diet reply: a free-text Comment plus FoodList entries, each with
 * a meal-time code, food name and quantity.
 */
package jalveno.inbody2014.inbody.ui.my_member_recommended_diet;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendedCommentModel implements Serializable {

    private static final long serialVersionUID = -7065455991642025830L;

    public String Comment;
    public ArrayList<FoodList> FoodList;
    public class FoodList implements Serializable{

        private static final long serialVersionUID = 8715751374614273581L;

        public String MealTime;
        public String FoodName;
        public String FoodQuan;
    }
}
