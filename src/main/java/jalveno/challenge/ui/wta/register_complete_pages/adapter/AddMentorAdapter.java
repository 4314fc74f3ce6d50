/*
 * Shows a list of challenge users in a RecyclerView. Each row has a profile image, nickname, win
 * count, key, country flag and a checkbox that is ticked when the user's UID appears in a separate
 * checked list. The caller supplies both lists through update, which replaces them and rebinds the
 * rows. The adapter never edits the checked list itself. Row taps go to mSetItemClickListener with
 * the position and the row's checkbox, so that listener must be set before any row is tapped.
 */
package jalveno.challenge.ui.wta.register_complete_pages.adapter;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.Util;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.databinding.ItemAddMemberBinding;
import jalveno.challenge.ui.inbitation.SetItemClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AddMentorAdapter extends RecyclerView.Adapter {
	private Context mContext;

	/**
	 * Rows to display; getItemCount and every bind position index into this list.
	 */
	private ArrayList<ChallengeUserInfoVO> mListMember;
	/**
	 * Users to show ticked, matched to rows by UID equality rather than by position or object
	 * identity.
	 */
	private ArrayList<ChallengeUserInfoVO> mListChecked;

	public SetItemClickListener mSetItemClickListener;

	public AddMentorAdapter(Context context) {
		mContext = context;
		mListMember = new ArrayList<>();
		mListChecked = new ArrayList<>();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ItemAddMemberBinding binding = ItemAddMemberBinding.inflate(inflater, parent, false);

		return new ViewHolder(binding);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;

		ChallengeUserInfoVO userInfo = mListMember.get(position);

		// The placeholder is set first so a recycled holder doesn't show the previous user's
		// picture while the new one downloads.
		viewHolder.mBinding.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
		Util.setDownloadImgWithTarget(BodykeyChallengeApp.mContext, userInfo.getProfileImage(), viewHolder.mBinding.ivProfile.getTarget(), R.drawable.image_t_default_no_image);

		viewHolder.mBinding.tvNickName.setText(userInfo.getNickName());
		viewHolder.mBinding.tvVic.setText(userInfo.getWinCount());
		viewHolder.mBinding.tvPin.setText(userInfo.getKey());

		// Cleared before the search because holders are reused; without it a row could keep an
		// earlier user's tick. The scan walks the whole checked list for each bound row.
		viewHolder.mBinding.cbCheck.setChecked(false);

		for (int i = 0 ; i < mListChecked.size() ; i++) {
			ChallengeUserInfoVO checkedUserInfoVO = mListChecked.get(i);
			if (userInfo.getUID().equals(checkedUserInfoVO.getUID())) {
				viewHolder.mBinding.cbCheck.setChecked(true);
				break;
			}
		}

		viewHolder.mBinding.ivCountry.setImageDrawable(Common.getCountryImage(BodykeyChallengeApp.mContext, userInfo.getCountry()));

		// The tag is rewritten on every bind, so the click handler reads the position this holder
		// was last bound to.
		viewHolder.mBinding.llItem.setTag(position);
		viewHolder.mBinding.llItem.setOnClickListener(view -> {
			int position1 = (int)view.getTag();

			mSetItemClickListener.onSelectItem(position1, viewHolder.mBinding.cbCheck);
		});

		viewHolder.mBinding.groupRegistered.setVisibility(!userInfo.IsRegistered ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		return mListMember.size();
	}

	/**
	 * Keeps the caller's list references rather than copies, so later edits to them appear on the
	 * next bind.
	 */
	public void update(ArrayList<ChallengeUserInfoVO> mListMember, ArrayList<ChallengeUserInfoVO> mListChecked) {
		this.mListMember = mListMember;
		this.mListChecked = mListChecked;

		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		final ItemAddMemberBinding mBinding;

		public ViewHolder(ItemAddMemberBinding binding) {
			super(binding.getRoot());
			this.mBinding = binding;
			// The image target is attached once per holder and reused by each download in
			// onBindViewHolder.
			mBinding.ivProfile.setTarget(new CommonImageTarget(BodykeyChallengeApp.mContext, binding.ivProfile));

			mBinding.ivCountry.setVisibility(View.GONE);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getAdapterPosition();
				}
			});
		}
	}

	/**
	 * The position itself serves as the item id.
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}
}
