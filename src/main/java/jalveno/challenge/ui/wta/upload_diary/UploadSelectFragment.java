/*
 * Offers the four ways to add a diary entry: gallery, camera, video address or file. It greys out
 * and disables each one whose remaining count from the arguments is below 1. A tap replaces this
 * fragment in the same container with the matching fragment and hands it a bundle with the team
 * id, challenge id and image count; the two image buttons also set GET_IMAGE_ACTION_TYPE.
 */
package jalveno.challenge.ui.wta.upload_diary;

import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class UploadSelectFragment extends BaseFragment {

    /* DATAS */
    private Bundle mBldReceivedData, mBldSendData;
    private String mChallengeId;
    private String mTeamId;

    //남은 이미지, 비디오, 문서 양
    private int mRemainImage;
    private int mRemainVideo;
    private int mRemainDoc;

    /* UIS */
    private Button btPhotoLibrary, btCamera, btVideoURL, btFile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which reads the counts and mBldSendData.
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wta_challenge_upload_select_frg, container, false);

        btPhotoLibrary = (Button) view.findViewById(R.id.btPhotoLibrary);
        btCamera = (Button) view.findViewById(R.id.btCamera);
        btVideoURL = (Button) view.findViewById(R.id.btVideoURL);
        btFile = (Button) view.findViewById(R.id.btFile);

        // Runs after findViewById so the buttons exist when they are disabled.
        setView();

        btPhotoLibrary.setOnClickListener(v -> {
            final Fragment newFrg= new UploadImageFragment();
            final FragmentTransaction ft = requireFragmentManager().beginTransaction();

            // UploadImageFragment reads this key in its onCreate to open the album or the camera
            // at once.
            mBldSendData.putString("GET_IMAGE_ACTION_TYPE", "ALBUM");
            newFrg.setArguments(mBldSendData);

            // Replaces whatever the container holds with the new fragment, using the container
            // passed to onCreateView.
            ft.replace(container.getId(),newFrg);
            ft.commit();
        });

        btCamera.setOnClickListener(v -> {
            final Fragment newFrg= new UploadImageFragment();
            final FragmentTransaction ft = requireFragmentManager().beginTransaction();

            mBldSendData.putString("GET_IMAGE_ACTION_TYPE", "CAM");
            newFrg.setArguments(mBldSendData);

            ft.replace(container.getId(),newFrg);
            ft.commit();
        });

        btVideoURL.setOnClickListener(v -> {
            final Fragment newFrg= new UploadVideoUrlFragment();
            final FragmentTransaction ft = requireFragmentManager().beginTransaction();

            // The video fragment gets the same shared bundle, without an action type.
            newFrg.setArguments(mBldSendData);

            ft.replace(container.getId(),newFrg);
            ft.commit();
        });

        btFile.setOnClickListener(v -> {
            final Fragment newFrg= new UploadFileFragment();
            final FragmentTransaction ft = requireFragmentManager().beginTransaction();

            newFrg.setArguments(mBldSendData);

            ft.replace(container.getId(),newFrg);
            ft.commit();
        });

        return view;
    }

    /** 설정 */
    private void setView() {

        if(mRemainDoc < 1) {
            btFile.setTextColor(Color.GRAY);
            btFile.setEnabled(false);
        }

        if(mRemainImage < 1) {
            btPhotoLibrary.setTextColor(Color.GRAY);
            btPhotoLibrary.setEnabled(false);

            btCamera.setTextColor(Color.GRAY);
            btCamera.setEnabled(false);
        }

        if(mRemainVideo < 1) {
            btVideoURL.setTextColor(Color.GRAY);
            btVideoURL.setEnabled(false);
        }
    }

    /** 데이터 세팅 */
    private void setData() {
        // bundle for receiving
        mBldReceivedData = getArguments();

        // 여기서 부터는 team id, challenge id 등 받아오는 데이터 영역입니다.
        mChallengeId = mBldReceivedData.getString("CHALLENGE_ID");
        mTeamId = mBldReceivedData.getString("TEAM_ID");
        mRemainDoc = mBldReceivedData.getInt("COUNT_DOC", 0);
        mRemainVideo = mBldReceivedData.getInt("COUNT_VIDEO", 0);
        mRemainImage = mBldReceivedData.getInt("COUNT_IMAGE", 0);

        // 여기서 부터는 send data 영역입니다.
        mBldSendData = new Bundle();
        mBldSendData.putString("TEAM_ID", mTeamId);
        mBldSendData.putString("CHALLENGE_ID", mChallengeId);
        mBldSendData.putInt("COUNT_IMAGE", mRemainImage);
    }


}
