/*
 * Binds a list of chat messages to reusable rows of a list view. Each row shows the writer's
 * nickname and profile photo, looked up by UID in the challenge's member list, along with the
 * message text and a readable send time. The message list is held by reference, so a caller that
 * adds to its own list and then calls notifyDataSetChanged sees the new rows without building a
 * new adapter.
 */
package jalveno.challenge.base.utils;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.vo.ChallengeChatVO;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater liLayoutInflater;
	/**
	 * The caller's list, not a copy: ClsChallengeChat appends to the same instance, and getCount
	 * reads its live size.
	 */
	private ArrayList<ChallengeChatVO> m_listChat;

	private ChallengeInfoVO mChallengeInfo;
	private boolean mMentoringViewMode = false;

	public ChatAdapter(Context context, ArrayList<ChallengeChatVO> listChat, ChallengeInfoVO info) {
		mContext = context;
		liLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_listChat = listChat; 
		mChallengeInfo = info;
	}

	@Override
	public int getCount() {
		return m_listChat.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listChat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted ahead of others.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A row is inflated and its holder built only once, then stored as the view's tag;
		// recycled rows skip the findViewById calls and the target setup.
		if (convertView == null) {
			convertView = liLayoutInflater.inflate(R.layout.challenge_chat_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.imgChatProfilePhoto = (ImageViewWithTarget) convertView
					.findViewById(R.id.imgChatProfilePhoto);
			// The image target is created once per inflated row and is reused by every later bind
			// of that row.
			viewHolder.imgChatProfilePhoto.setTarget(new CommonImageTarget(mContext, viewHolder.imgChatProfilePhoto));

			viewHolder.tvSingleChatName = (TextView) convertView.findViewById(R.id.tvSingleChatName);
			viewHolder.tvSingleChatMessage = (TextView) convertView.findViewById(R.id.tvSingleChatMessage);
			viewHolder.tvSingleChatMessageSendTime = (TextView) convertView.findViewById(R.id.tvSingleChatMessageSendTime);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 작성자 UID로 멤버 목록에서 닉네임과 프로필 이미지를 찾는다
		String writer = m_listChat.get(position).getUID();
		// If no member's UID matches, the row shows the raw UID as its name and the image path
		// stays empty.
		String chatterImage = "";
		for (int i = 0; i < mChallengeInfo.getMemberList().size(); i++) {
			// A linear scan per bound row, and the first matching member wins.
			if (!mChallengeInfo.getMemberList().get(i).getUID().equals(writer)) continue;
			
			writer = mChallengeInfo.getMemberList().get(i).getNickName();
			chatterImage = mChallengeInfo.getMemberList().get(i).getProfileImage();
			
			break;
		}		

		// 사용자 이름
		viewHolder.tvSingleChatName.setText(writer);
		
		// 채팅 메시지
		viewHolder.tvSingleChatMessage.setText(m_listChat.get(position).getMessage());

		// 채팅 유저 블로그 이미지
		viewHolder.imgChatProfilePhoto.setImageResource(R.drawable.image_t_default_no_image);
		// The placeholder set just above replaces any photo left from a recycled row before this
		// call loads the writer's image into the row's own target.
		Util.setDownloadImgWithTarget(mContext, chatterImage, viewHolder.imgChatProfilePhoto.getTarget(), R.drawable.image_t_default_no_image);
		// A new oval background is created on every bind.
		viewHolder.imgChatProfilePhoto.setBackground(new ShapeDrawable(new OvalShape()));
		
		// 채팅 대화 시간
		String readableMessageSendTime = ConvertDateFromISO8691(m_listChat.get(position).getMessageSendTime());
		viewHolder.tvSingleChatMessageSendTime.setText(readableMessageSendTime);

		return convertView;
	}

	// 대화 내용을 보여주기 위한 View 객체들을 담고 있다.
	static class ViewHolder {
		ImageViewWithTarget imgChatProfilePhoto; // 채팅 유저 블로그 이미지
		TextView tvSingleChatName; // 채팅 유저 이름(닉네임)
		TextView tvSingleChatMessage; // 채팅 내용
		TextView tvSingleChatMessageSendTime; // 채팅 내용 보낸 시간	
	}

	/**
	 * Parses the input as a UTC time and re-renders it in the device's default time zone, using
	 * the language stored in preferences and a date pattern from resources followed by ", yy hh:mm
	 * a". For example, a time of 14:07:09Z ends in "11:07 PM" where the default zone is GMT+9. On
	 * a ParseException the input string is returned unchanged. Both formatters are created fresh
	 * on each call, so none is shared between calls.
	 */
	public String ConvertDateFromISO8691(String iso8601) {
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// The pattern quotes 'Z' as literal text, so the parser reads no zone from the input; this
		// line is what makes the time count as UTC.
		parser.setTimeZone(TimeZone.getTimeZone("GMT"));

		String lang = NemoPreferManager.getLanguage(mContext);
		Locale local = new Locale(lang);
		String pattern = mContext.getString(R.string.bodykeychallengeapp_challenge_chat_date);
		SimpleDateFormat formatter = new SimpleDateFormat(pattern + ", yy hh:mm a", local);

		try {
			iso8601 = formatter.format(parser.parse(iso8601));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return iso8601;
	}
	
	public void setMentor(boolean mentoringViewMode) {
		mMentoringViewMode = mentoringViewMode;
	}
}
