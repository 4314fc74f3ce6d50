/*
 * Builds a three-cell date-range toggle row in code when the view is inflated from XML, with
 * default labels 日, 周 and 月. The attribute constructor calls initialize, which nests a fixed-size
 * inner LinearLayout holding three equally weighted RelativeLayout cells separated by thin green
 * dividers. A click on a cell marks that cell selected and forwards the click to an optional
 * listener registered through SetOnClickBBD*. setBtnSatate sets the selection on all three cells
 * at once and records it in BTN_STATE. The remaining setters restyle the labels or resize the row
 * after construction.
 */
package jalveno.exercise.ui.graph;

import jalveno.bodykey.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 日期选择按钮
 *
 */
public class BaseButtonDate extends LinearLayout {
    private String TAG = this.getClass().getName().toString();
    //载入的类名
    private String str_class_name;
    //按 班
    public String BTN_STATE;
    //按键
    private RelativeLayout rl_btn_left;
    private RelativeLayout rl_btn_center;
    private RelativeLayout rl_btn_right;
    //布局
    private LinearLayout linearLayout;
    //布局参数
    private LinearLayout.LayoutParams ll_params;
    //按钮文字
    private String str_text_left;
    private String str_text_center;
    private String str_text_right;
    //按钮文字控件
    public TextView text_left;
    /**
     * All three labels are public, so callers can restyle them directly as well as through the
     * setText* methods below.
     */
    public TextView text_center;
    public TextView text_right;
    //调用字符串资源的字符串及ID
    private String sub_str;
    /**
     * Scratch values shared by the three label lookups in initialize; each "@" label overwrites
     * them, so after construction they hold the last one parsed.
     */
    private int resouceId;

    //按 班按钮点击事件接口
    public interface OnClickBBDBtnLeft
    {
        void onClick(View v);
    }

    public interface OnClickBBDBtnCenter
    {
        void onClick(View v);
    }

    public interface OnClickBBDBtnRight
    {
        void onClick(View v);
    }

    //按 班 时间状态按键:左中右 的click的接口实现
    private OnClickBBDBtnLeft mClickLeft;
    /**
     * All three start null; cell clicks and the SetCallbackBtn* methods check for null, so nothing
     * is forwarded until a listener is registered.
     */
    private OnClickBBDBtnCenter mClickCenter;
    private OnClickBBDBtnRight mClickRight;

    //按键色、边框色、字体色
    private final String BTN_NORMAL = "#C4DEA2";
    private final String BTN_PRESSED = "#74B71B";
    private final String INBODY_GREEN = "#74B71B";
    //默认按钮文字P1
    private final String DEFAULT_TEXT_L = "日";
    private final String DEFAULT_TEXT_C = "周";
    private final String DEFAULT_TEXT_R = "月";

    /**
     * Builds no child views, yet the label setters, setBtnSize, setBtnSatate and setEnabled
     * dereference them, so those calls need the attribute constructor, which calls initialize.
     */
    public BaseButtonDate(Context context) {
        super(context);
    }

    public BaseButtonDate(Context context, AttributeSet attrs) {
        super(context, attrs);

        int attrCount;

        //获取载入类的名字
        str_class_name  = context.getClass().getName();
        Log.i(TAG, "str_class_name : " + str_class_name);

        //获取控件元素
        attrCount = attrs.getAttributeCount();
        for(int idx = 0; idx < attrCount; idx++){
            attrs.getAttributeName(idx);
        }

        //初始化控件
        initialize();
    }

    private void initialize()
    {
        //布局外侧边框
        LinearLayout.LayoutParams layout_line_params;

        //Layout组件及其布局参数
        linearLayout = new LinearLayout(getContext());
        // The inner row is fixed at 107 x 35 dp, converted to pixels with the display density and
        // truncated by the int cast; at density 2.0 this gives 214 x 70 px.
        ll_params = new LinearLayout.LayoutParams(
                                                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107, getResources().getDisplayMetrics()),
                                                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics())
                                                   );
        linearLayout.setLayoutParams(ll_params);

        // One params object is shared by all three cells, each with weight 1; with MATCH_PARENT
        // widths and equal weights, the 107 dp row minus two 1 dp dividers splits into three 35 dp
        // cells. Editing this object later changes all three cells.
        LinearLayout.LayoutParams inner_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Also shared, by all three labels, each of which fills its cell and is centered in it.
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);

        //设置文本参数
        text_left = new TextView(getContext());
        //设置按钮-日的文字
        if( str_text_left == null){
            text_left.setText(DEFAULT_TEXT_L);
        }
        else{
            //如果第一个字符是@, 调用res/values/string的资源ID, 否则调用DEFAULT_TEXT_L(日)
            if(str_text_left.length() > 1 && "@".equals(str_text_left.substring(0, 1))) {
                // A label of the form "@" plus digits names a string resource: "@123" drops the
                // "@", parses 123 and loads that string. Non-digit text throws
                // NumberFormatException and an unknown id throws Resources.NotFoundException, both
                // out of the constructor; the length check sends a lone "@" to the default.
                sub_str = str_text_left.substring(1, str_text_left.length());
                resouceId = Integer.parseInt(sub_str);
                text_left.setText(getResources().getString(resouceId));
            }
            else{
                // Any other non-null text, such as "Day", is not shown; the default label is used
                // instead.
                text_left.setText(DEFAULT_TEXT_L);
            }
        }
        text_left.setTextColor(Color.WHITE);
        text_left.setGravity(Gravity.CENTER);
        text_left.setLayoutParams(rl_params);

        //将"日"加入至按钮
        rl_btn_left = new RelativeLayout(getContext());
        rl_btn_left.setLayoutParams(inner_params);
        rl_btn_left.setGravity(Gravity.CENTER);
        rl_btn_left.setBackground(getResources().getDrawable(R.drawable.tog_btn_day));

        //按 日 的按钮的点击事件处理
        rl_btn_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this cell is marked selected; the other cells and BTN_STATE keep their
                // values, so a listener must call setBtnSatate if exactly one cell should appear
                // selected.
                rl_btn_left.setSelected(true);
                if(mClickLeft != null){
                    mClickLeft.onClick(v);
                }
            }
        });

        //外部边框左
        layout_line_params = new LinearLayout.LayoutParams(
                                                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
                                                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getResources().getDisplayMetrics())
                                                            );
        // Each divider is 1 x 29 dp and centered vertically in the 35 dp row, leaving 3 dp above
        // and below it.
        layout_line_params.gravity = Gravity.CENTER;

        LinearLayout layout_line = new LinearLayout(getContext());
        layout_line.setLayoutParams(layout_line_params);
        layout_line.setBackgroundColor(Color.parseColor(INBODY_GREEN));

        //类别按钮-周的处理
        text_center = new TextView(getContext());
        //设置按钮-周的文字
        if( str_text_center == null){
            text_center.setText(DEFAULT_TEXT_C);
        }
        else{
            // 如果第一个字符是@, 调用res/values/string的资源ID, 否则调用DEFAULT_TEXT_C(周)
            if(str_text_center.length() > 1 && "@".equals(str_text_center.substring(0, 1))) {
                sub_str = str_text_center.substring(1, str_text_center.length());
                resouceId = Integer.parseInt(sub_str);
                text_center.setText(getResources().getString(resouceId));
            }
            else{
                text_center.setText(DEFAULT_TEXT_C);
            }
        }
        text_center.setTextColor(Color.WHITE);
        text_center.setGravity(Gravity.CENTER);
        text_center.setLayoutParams(rl_params);

        //将"周"组件加入至按钮
        rl_btn_center = new RelativeLayout(getContext());
        rl_btn_center.setLayoutParams(inner_params);
        rl_btn_center.setGravity(Gravity.CENTER);
        rl_btn_center.setBackground(getResources().getDrawable(R.drawable.tog_btn_week));

        //按 周 的按钮的点击事件处理
        rl_btn_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_btn_center.setSelected(true);
                if(mClickCenter != null){
                    mClickCenter.onClick(v);
                }
            }
        });

        //外部边框中
        layout_line_params = new LinearLayout.LayoutParams(
                                                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
                                                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getResources().getDisplayMetrics())
                                                            );
        layout_line_params.gravity = Gravity.CENTER;

        // The second divider takes the newly built params object, so the first divider's params
        // stay as they were.
        LinearLayout layout_line2 = new LinearLayout(getContext());
        layout_line2.setLayoutParams(layout_line_params);
        layout_line2.setBackgroundColor(Color.parseColor(INBODY_GREEN));

        //类别按钮-月的处理
        text_right = new TextView(getContext());
        //设置按钮-月的文字
        if( str_text_right == null){
            text_right.setText(DEFAULT_TEXT_R);
        }
        else{
            // 如果第一个字符是@, 调用res/values/string的资源ID, 否则调用DEFAULT_TEXT_R(月)
            if(str_text_right.length() > 1 && "@".equals(str_text_right.substring(0, 1))) {
                sub_str = str_text_right.substring(1, str_text_right.length());
                resouceId = Integer.parseInt(sub_str);
                text_right.setText(getResources().getString(resouceId));
            }
            else{
                text_right.setText(DEFAULT_TEXT_R);
            }
        }
        text_right.setTextColor(Color.WHITE);
        text_right.setGravity(Gravity.CENTER);
        text_right.setLayoutParams(rl_params);

        //将"月"组件加入至按钮
        rl_btn_right = new RelativeLayout(getContext());
        rl_btn_right.setLayoutParams(inner_params);
        rl_btn_right.setGravity(Gravity.CENTER);
        rl_btn_right.setBackground(getResources().getDrawable(R.drawable.tog_btn_month));

        //按 月 的按钮的点击事件处理
        rl_btn_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_btn_right.setSelected(true);
                if(mClickRight != null){
                    mClickRight.onClick(v);
                }
            }
        });

        //将日、周、月放入布局中
        rl_btn_left.addView(text_left);
        // The order of the addView calls sets the left-to-right layout: left cell, divider, center
        // cell, divider, right cell.
        linearLayout.addView(rl_btn_left);
        linearLayout.addView(layout_line);

        rl_btn_center.addView(text_center);
        linearLayout.addView(rl_btn_center);
        linearLayout.addView(layout_line2);

        rl_btn_right.addView(text_right);
        linearLayout.addView(rl_btn_right);
        // The inner row is this view's only child; setBtnSize resizes that row, not this view.
        this.addView(linearLayout);
    }

    /**
     * Replaces the inner row's size, given in dp: setBtnSize(150, 40) at density 2.0 gives 300 x
     * 80 px. The cells keep splitting the width equally through their weights, while the dividers
     * stay 1 x 29 dp.
     */
    public void setBtnSize(int nWidth, int nHeight){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nWidth, getResources().getDisplayMetrics()),
                                                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nHeight, getResources().getDisplayMetrics())
                                                    );
        linearLayout.setLayoutParams(params);
    }

    /**
     * Matching uses "day".endsWith(state), so any ending of a name selects that name, tested in
     * the order day, week, month. "y" selects day, "eek" selects week, and "h" selects month
     * because it ends neither "day" nor "week". BTN_STATE gets the full name; other text clears
     * all three cells and empties BTN_STATE, and a null state throws NullPointerException.
     */
    public void setBtnSatate(String state)
    {
        // The backgrounds are reapplied before the selection flags change, replacing any drawable
        // set on the cells elsewhere.
        rl_btn_left.setBackground(getResources().getDrawable(R.drawable.tog_btn_day));
        rl_btn_center.setBackground(getResources().getDrawable(R.drawable.tog_btn_week));
        rl_btn_right.setBackground(getResources().getDrawable(R.drawable.tog_btn_month));

        if("day".endsWith(state)){
            BTN_STATE = "day";
            rl_btn_left.setSelected(true);
            rl_btn_center.setSelected(false);
            rl_btn_right.setSelected(false);
        }
        else if("week".endsWith(state)){
            BTN_STATE = "week";
            rl_btn_left.setSelected(false);
            rl_btn_center.setSelected(true);
            rl_btn_right.setSelected(false);
        }
        else if("month".endsWith(state)){
            BTN_STATE = "month";
            rl_btn_left.setSelected(false);
            rl_btn_center.setSelected(false);
            rl_btn_right.setSelected(true);
        }
        else {
            BTN_STATE = "";
            rl_btn_left.setSelected(false);
            rl_btn_center.setSelected(false);
            rl_btn_right.setSelected(false);
        }
    }

    /**
     * Overrides the label chosen in initialize, whether it was the default or resource text.
     */
    public void setTextLeft(String str_text){
        text_left.setText(str_text);
    }

    public void setTextCenter(String str_text){
        text_center.setText(str_text);
    }

    public void setTextRight(String str_text){
        text_right.setText(str_text);
    }

    /**
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some color names, and throws
     * IllegalArgumentException for anything else; the same holds for the two methods below.
     */
    public void  setTextLeftColor(String strcolor){
        text_left.setTextColor(Color.parseColor(strcolor));
    }

    public void  setTextCenterColor(String strcolor){
        text_center.setTextColor(Color.parseColor(strcolor));
    }

    public void  setTextRightColor(String strcolor){
        text_right.setTextColor(Color.parseColor(strcolor));
    }

    /**
     * The size is in dp, so unlike sp it does not follow the user's font scale setting.
     */
    public void  setTextLeftSize(int nfont){
        text_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nfont);
    }

    public void  setTextCenterSize(int nfont){
        text_center.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nfont);
    }

    public void  setTextRightSize(int nfont){
        text_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nfont);
    }

    //回调函数
    public void SetCallbackBtnLeft(View v){
        // Runs the left listener directly with the given view and leaves the selection unchanged;
        // it does nothing if no listener is set.
        if(mClickLeft != null)
            mClickLeft.onClick(v);
    }

    public void SetCallbackBtnCenter(View v){
        if(mClickCenter != null)
            mClickCenter.onClick(v);
    }

    public void SetCallbackBtnRight(View v){
        if(mClickRight != null)
            mClickRight.onClick(v);
    }

    //按 班 按钮的点击事件
    public void SetOnClickBBDBtnLeft(OnClickBBDBtnLeft listener){
        // A new listener replaces the previous one; passing null stops forwarding, while clicks
        // still mark the cell selected.
        mClickLeft = listener;
    }

    public void SetOnClickBBDBtnCenter(OnClickBBDBtnCenter listener){
        mClickCenter = listener;
    }

    public void SetOnClickBBDBtnRight(OnClickBBDBtnRight listener){
        mClickRight = listener;
    }

    /**
     * View.setEnabled does not cascade to children, so each cell is set here; a disabled cell no
     * longer calls its click listener.
     */
    @Override
    public void setEnabled(boolean enabled) {
        rl_btn_center.setEnabled(enabled);
        rl_btn_left.setEnabled(enabled);
        rl_btn_right.setEnabled(enabled);
        super.setEnabled(enabled);
    }

}
