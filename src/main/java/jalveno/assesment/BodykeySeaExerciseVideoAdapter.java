/*
 * Binds a list of exercise video records to the rows of a list view. For each row it reuses or
 * inflates the row layout and starts an asynchronous thumbnail load. It then checks whether the
 * video's local save path exists, choosing a play or download label and writing that result back
 * onto the record. The shown name is the lowercased video name with a known section phrase swapped
 * for a localized label.
 */
package jalveno.assesment;

import jalveno.base.common.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

public class BodykeySeaExerciseVideoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held by reference, so getCount and getView read its current contents.
	 */
	private ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos;
	private LayoutInflater inflater;

	public BodykeySeaExerciseVideoAdapter(Context context, ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos) {
		this.context = context;
		this.exerciseVideos = exerciseVideos;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return exerciseVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.exerciseVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			// Inflation happens only when no recycled view is passed in; a recycled row keeps its
			// old texts until they are overwritten below.
			view = inflater.inflate(R.layout.bodykey_sea_a_exercise_video, null);
		}

		BodykeySeaExerciseVideoVO exerciseVideo = this.exerciseVideos.get(position);

		String VideoImageURL = exerciseVideo.getVideoImageURL();
		String VideoURL = exerciseVideo.getVideoURL();

		TextView downloadTv = (TextView) view.findViewById(R.id.bodykey_sea_a_exercise_video_downloaded_text);
		ImageView videoImage = (ImageView) view.findViewById(R.id.bodykey_sea_a_exercise_video_prev_image);
		TextView exerciseName = (TextView) view.findViewById(R.id.bodykey_sea_a_exercise_video_name);

		if (VideoImageURL != null && !VideoImageURL.equals("")) {
			// A new background task starts on every bind, and the ImageView gets the bitmap
			// whenever that task finishes.
			new ImageDownloaderToView(videoImage).execute(VideoImageURL);
		}

		// 파일이 저장소에 있는지 확인
		File imageFile = new File(Util.getPathForSaveFile(VideoURL, context));
		// The flag is set on the stored record as a side effect of drawing the row, so
		// isExistInStorage is only current for rows that have been shown.
		if (imageFile.exists()) { // 파일이 있는 경우
			this.exerciseVideos.get(position).setExistInStorage(true);
			downloadTv.setText(context.getString(R.string.play));
		} else {
			this.exerciseVideos.get(position).setExistInStorage(false);
			downloadTv.setText(context.getString(R.string.download));
		}

		if (exerciseVideo != null) {
			if (exerciseVideo.getVideoName() != null) {
				// video name text다국어 처리.
				String tmpText = exerciseVideo.getVideoName().toLowerCase();
				try{
					tmpText = tmpText.replaceAll("mb\\)", "MB\\)");
				}catch(PatternSyntaxException e){
					e.printStackTrace();
				}
				// Only the first matching phrase is used, in this order. The phrase is replaced by
				// one space and the localized label is put in front, so "warm up (12MB)" shows as
				// the warm-up label followed by "  (12MB)".
				if (tmpText.contains("warm up")) {
					exerciseName.setText(context.getString(R.string.bodykey_sea_exercise_video_warm_up)
							+ tmpText.replace("warm up", " "));
				} else if (tmpText.contains("level 1")) {
					exerciseName.setText(context.getString(R.string.bodykey_sea_exercise_video_level_1)
							+ tmpText.replace("level 1", " "));
				} else if (tmpText.contains("level 2")) {
					exerciseName.setText(context.getString(R.string.bodykey_sea_exercise_video_level_2)
							+ tmpText.replace("level 2", " "));
				} else if (tmpText.contains("level 3")) {
					exerciseName.setText(context.getString(R.string.bodykey_sea_exercise_video_level_3)
							+ tmpText.replace("level 3", " "));
				} else if (tmpText.contains("cool down")) {
					exerciseName.setText(context.getString(R.string.bodykey_sea_exercise_video_cool_down)
							+ tmpText.replace("cool down", " "));
				} else {
					// Names without a known phrase keep their original casing and skip the MB
					// rewrite.
					exerciseName.setText(exerciseVideo.getVideoName());
				}
			}
		}

		return view;
	}
}
