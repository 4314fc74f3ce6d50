/*
 * Backs the notification ListView with a list of ChallengeNoticeVO, drawing each row with a
 * profile image, nickname, message, date and delete button. The delete button calls
 * DeleteNoticeData on the Notification activity. Once the server confirms, that activity calls
 * setDelete here to drop the row.
 */
package jalveno.inbody2014.inbody.ui.notification;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.base.interfaces.ChallengeNoticeVO;
import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    private ArrayList<ChallengeNoticeVO> notiList = new ArrayList<ChallengeNoticeVO>();

    @Override
    public int getCount() {
        return notiList.size();
    }

    @Override
    public Object getItem(int position) {
        return notiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when a row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ChallengeNoticeVO listViewItem = notiList.get(position);
        final ImageViewWithTarget ivProfile;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(
                            R.layout.layout_bodykeychallengeapp_challenge_ui_notification_notification_adapter,
                            parent, false);
        }

        // Every bind sets a fresh target and the placeholder before the download, so a recycled
        // row does not keep the previous item's picture while the new one loads.
        ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
        ivProfile.setTarget(new CommonImageTarget(context, ivProfile));
        ivProfile.setImageResource(R.drawable.image_default_no_image);

        Util.setDownloadImgWithTarget(context, listViewItem.getProfileImage(), ivProfile.getTarget(), R.drawable.image_default_no_image);
        
        ((TextView) convertView.findViewById(R.id.tv_challenge_ui_notification_adapter_name)).setText(listViewItem.getNickName());
        ((TextView) convertView.findViewById(R.id.tv_challenge_ui_notification_adapter_message)).setText(listViewItem.getMessage());
        TextView dateTV = (TextView) convertView.findViewById(R.id.tv_challenge_ui_notification_adapter_date);
        dateTV.setText(listViewItem.getNoticeDate());

        Button btnDelete = (Button) convertView.findViewById(R.id.btn_challenge_ui_notification_adapter_delete);
        // A new listener is set on each bind, so a recycled row deletes its current item. The cast
        // requires the list to sit inside a Notification activity.
        btnDelete.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Notification) context).DeleteNoticeData(listViewItem.getNoticeID());
            }
        });

        return convertView;
    }

    public void setData(ArrayList<ChallengeNoticeVO> notiList) {
        // Keeps the caller's list rather than a copy, so setDelete removes from that same list.
        this.notiList = notiList;
        notifyDataSetChanged();
    }

    public void setDelete(String noticeID) {
        // Removes only the first row with a matching id. The break is needed because changing the
        // list inside the for-each would throw on the next step. When no id matches, the list is
        // left unchanged.
        for(ChallengeNoticeVO vo : notiList) {
            if(vo.getNoticeID().equals(noticeID)) {
                notiList.remove(vo);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
