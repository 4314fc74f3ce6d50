/*
 * Shows a list of EasyInfoVO exercises in a RecyclerView. Each row gets the exercise name, an icon
 * picked from the exercise type code, and a play button that appears only when the item has a
 * video URL. The constructor keeps the caller's list, row layout id and listener.
 * onCreateViewHolder inflates that layout into a ViewHolder, and onBindViewHolder fills it from
 * the list entry at the same position. A play-button click calls OnItemClickListener with that
 * position, so the caller decides what to do.
 */
package jalveno.inbody2014.inbody.core.adapter;

import jalveno.base.listener.SelectListItemListener;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyInfoVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 홈 > 쉬운 운동 수행 > 운동 설명 표시 화면 Adapter
 */

public class Easy_Info_ListAdapter extends RecyclerView.Adapter {

    private Context _context;
    /**
     * The caller's list is kept by reference, not copied. getItemCount and onBindViewHolder read
     * it live.
     */
    private ArrayList<EasyInfoVO> _list;
    private int _layout;
    private LayoutInflater _inflater;
    private OnItemClickListener _onItemClickListener;

    public Easy_Info_ListAdapter() {

    }

    public Easy_Info_ListAdapter(Context context, int layout, ArrayList<EasyInfoVO> list, OnItemClickListener onItemClickListener) {
        this._context = context;
        this._list = list;
        this._layout = layout;
        // The inflater is taken from the given context here, so the context must be non-null when
        // this constructor is used.
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false resolves the row's layout params against the
        // RecyclerView without attaching it. The RecyclerView attaches the row itself.
        View convertView = _inflater.inflate(_layout, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        /*
         * 현재 아이템의 위치값으로 사이즈를 확인.
         */
        if(position >= _list.size())
        {
            // A position at or beyond the list size binds nothing and leaves the holder's views as
            // they were.
            return;
        }

        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        final ViewHolder viewHolder = (ViewHolder) holder;
        final EasyInfoVO vo = _list.get(position);

        viewHolder.tv_name.setText(vo.exerciseName);

        int resID = -1;
        // A switch on a String calls hashCode on it, so a null exerciseType throws
        // NullPointerException. A code not listed leaves resID at -1. For example, "bp" selects
        // ic_easy_bp and "hb" selects ic_easy_hb.
        switch (vo.exerciseType) {
            case "p": // 스트레칭 외의 데이터
                resID = R.drawable.ic_easy_p;
                break;
            case "d_bp": // 가슴
                resID = R.drawable.ic_easy_d_bp;
                break;
            case "d_c": // 팔
                resID = R.drawable.ic_easy_d_c;
                break;
            case "d_d": // 어깨
                resID = R.drawable.ic_easy_d_d;
                break;
            case "d_jj": // 종아리
                resID = R.drawable.ic_easy_d_jj;
                break;
            case "d_kbs": // 복부
                resID = R.drawable.ic_easy_d_kbs;
                break;
            case "d_l":// 허벅지(하체앞)
                resID = R.drawable.ic_easy_d_l;
                break;
            case "d_s":// 허벅지(하체뒤)
                resID = R.drawable.ic_easy_d_s;
                break;
            case "d_dp":// 등
                resID = R.drawable.ic_easy_d_sp;
                break;
            case "bp": // 균형
                resID = R.drawable.ic_easy_bp;
                break;
            case "hb": // 심폐지구력
                resID = R.drawable.ic_easy_hb;
                break;
            case "ws": // 스트레칭
                resID = R.drawable.ic_easy_ws;
                break;
        }
        // -1 marks an unmatched type code. In that case setImageResource is not called and iv_part
        // is left unchanged.
        if (resID != -1)
            viewHolder.iv_part.setImageResource(resID);

        /*
         * 비디오 정보가 있다면 Visible
         * 없다면 Gone
         * 버튼 Click에 이벤트 추가.
         */
        if(!vo.videoURL.isEmpty()){
            // isEmpty is called on videoURL directly, so it must be non-null. An empty string
            // hides the button instead.
            viewHolder.btnPlayVideo.setVisibility(View.VISIBLE);
            viewHolder.btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position reported is the one captured when this row was bound.
                    _onItemClickListener.onItemClick(view, position);
                }
            });
        }
        else
        {
            // GONE also removes the button from layout, so it takes no space in the row.
            viewHolder.btnPlayVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return _list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so the id of an item changes when entries before it are
        // inserted or removed.
        return position;
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_part;
        public ImageButton btnPlayVideo;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_part = (ImageView) view.findViewById(R.id.iv_part);
            btnPlayVideo = (ImageButton) view.findViewById(R.id.btnPlayVideo);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Receives the clicked view and the row position. In this adapter it is only fired by the play
     * button.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos) ;
    }

    public  SelectListItemListener mSelectListItemListener;

}
