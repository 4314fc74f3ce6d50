/*
 * Binds measurement rows to list items. Each item shows the Datetime reformatted with a resource
 * pattern, a display name for the equipment code and the weight to one decimal, and it falls back
 * to the raw string when formatting fails. A row tap and a delete-icon tap are reported through
 * two SelectListItemListener callbacks set by the owner. The row tap uses the holder's position at
 * click time, and the delete tap uses the position the row was bound at. updateData swaps the list
 * reference and leaves notifying to the caller.
 */
package jalveno.inbody2014.inbody.ui.my_member_report;

import jalveno.base.listener.SelectListItemListener;
import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MemberInBodyListAdapter extends RecyclerView.Adapter {

    public void setOnItemClickListener(SelectListItemListener listener) {
        mSelectListItemListener = listener;
    }

    private SelectListItemListener mSelectListItemListener;

    public void setOnDeleteInBodyListener(SelectListItemListener listener) {
        mDeleteInBodyListener = listener;
    }

    private SelectListItemListener mDeleteInBodyListener;


    private Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<InBodyDataVO> mListData;

    private SimpleDateFormat sdfParse;   // 원본
    private SimpleDateFormat sdfFormat;  // 포맷

    private DecimalFormat df; // 소수점 포맷

    public MemberInBodyListAdapter(Context context, ArrayList<InBodyDataVO> listData) {
        mContext = context;
        mListData = listData;


        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sdfParse = new SimpleDateFormat("yyyyMMddHHmmss");
        // The output pattern comes from a string resource, so the displayed date format follows
        // the app's localized resources.
        sdfFormat = new SimpleDateFormat(mContext.getString(R.string.settingsNewFormatDatetimes));
        df = new DecimalFormat("#.0");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.member_report_inbody_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding for a position beyond the current list, which can happen after the list is
        // swapped without a notify.
        if (position >= mListData.size()) {
            return;
        }
        final InBodyDataVO vo = mListData.get(position);
        ViewHolder main = (ViewHolder) holder;
        if (vo != null) {
            try {
                // Input must match yyyyMMddHHmmss; any parse failure shows the raw Datetime string
                // instead.
                main.tvDatetimes.setText(sdfFormat.format(sdfParse.parse(vo.Datetime)));
            } catch (Exception e) {
                e.printStackTrace();
                main.tvDatetimes.setText(vo.Datetime);
            }

            try {
                String type = vo.EQUIP;
                // WATCH and BAND get an InBody prefix, H20B and H20 both show as InBodyDial,
                // MANUAL uses a localized label and ETC shows blank. Any other code, for example
                // "XYZ", becomes "InBody XYZ".
                if ("WATCH".equals(vo.EQUIP)) type = "InBodyWATCH";
                else if ("BAND".equals(vo.EQUIP)) type = "InBodyBAND";
                else if ("H20B".equals(vo.EQUIP) || "H20".equals(vo.EQUIP)) type = "InBodyDial";
                else if ("MANUAL".equals(vo.EQUIP)) type = mContext.getString(R.string.body_photo_diary_13);
                else if("ETC".equals(vo.EQUIP)) type = "";
                else type = "InBody" + " " + vo.EQUIP;
                main.tvEquip.setText(type);
            } catch (Exception e) {
                e.printStackTrace();
                main.tvEquip.setText(vo.EQUIP);
            }

            // INVISIBLE keeps the arrow's space, so manual rows keep the same layout while showing
            // no detail affordance.
            if ("MANUAL".equals(vo.EQUIP)) {
                main.imgNext.setVisibility(View.INVISIBLE);
            } else {
                main.imgNext.setVisibility(View.VISIBLE);
            }

            try {
                // Weight is formatted with "#.0" and "kg" is appended, so "65" shows as "65.0kg".
                // A WT that does not parse as a double is shown as it is.
                String weight = mContext.getString(R.string.homeWT) + " " + df.format(Double.parseDouble(vo.WT)) + "kg";
                main.tvWeight.setText(weight);
            } catch (Exception e){
                e.printStackTrace();
                String weight = mContext.getString(R.string.homeWT) + " " + vo.WT + "kg";
                main.tvWeight.setText(weight);
            }


            // The listener captures the bound position and is called without a null check, so the
            // delete listener has to be set before rows are clicked.
            main.btnDeleteInBody.setOnClickListener((v)->{
                mDeleteInBodyListener.onSelectItem(position);
            });

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows before it are removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Only replaces the reference; the caller must notify afterward, as
     * MemberInBodyFragment.updateInBodyData does.
     */
    public void updateData(ArrayList<InBodyDataVO> listData) {
        mListData = listData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDatetimes; // 측정일자
        public TextView tvEquip; // 측정 장비 이름
        public TextView tvWeight; // 체중
        public ImageView btnDeleteInBody; // 측정 일자 삭제
        public ImageView imgNext; // 상세보기

        public ViewHolder(View itemView) {
            super(itemView);
            btnDeleteInBody = itemView.findViewById(R.id.btnDeleteInBody);
            tvDatetimes = itemView.findViewById(R.id.tvDatetimes);
            tvEquip = itemView.findViewById(R.id.tvEquip);
            tvWeight = itemView.findViewById(R.id.tvWeight);
            imgNext = itemView.findViewById(R.id.imgNext);

            // The position is read at click time, so it reflects rows removed since this holder
            // was bound.
            itemView.setOnClickListener((v)->{     // 클릭했을 경우
                if (mSelectListItemListener != null) {
                    int pos = getAdapterPosition();
                    mSelectListItemListener.onSelectItem(pos);
                }
            });
        }
    }
}
