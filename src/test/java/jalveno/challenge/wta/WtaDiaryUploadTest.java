package jalveno.challenge.wta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jalveno.challenge.R;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.upload_diary.UploadActivity;
import jalveno.challenge.ui.wta.upload_my_diary.UploadMyDiaryActivity;
import jalveno.challenge.ui.wta.upload_my_diary.UploadMyDiaryDocActivity;
import jalveno.challenge.ui.wta.upload_my_diary.UploadMyDiaryPhotoActivity;
import jalveno.challenge.ui.wta.upload_my_diary.UploadMyDiaryVideoActivity;
import jalveno.testing.AppFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Diary uploads from the upload chooser the diary page opens (photos from the gallery, at most
 * five; a document; a video link) and from the upload screen of the team's progress page. Photos
 * and documents go to blob storage through the Azure SDK, which refuses the account key the code
 * holds (a placeholder, not base64): those uploads end in the code's own failure path and nothing
 * is posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WtaDiaryUploadTest {

	private static final String FILES = "jalveno.challenge.wta.files";

	private WtaFlow.User user;
	private ChallengeInfoVO team;

	@Before
	public void registeredTeam() {
		user = WtaFlow.account(WtaFlow.name("Dao"), true);
		team = WtaFlow.registerTeam(user.uid, "TEAM", "Paper Cranes");
		WtaFlow.signIn(user);
		Robolectric.setupContentProvider(PickedFiles.class, FILES);
	}

	@Test
	public void aVideoLinkIsPosted() {
		UploadMyDiaryVideoActivity form = chooser(R.id.btVideoURL, UploadMyDiaryVideoActivity.class);
		WtaFlow.type(form, R.id.etVideoURL, "https://api.challenge.example/?v=vimeo");
		WtaFlow.type(form, R.id.etCaption, "Morning run");
		WtaFlow.click(form, R.id.btUploadDiary);

		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals(1, diaryCount());
	}

	/** A YouTube link counts when the video host has a thumbnail for its id: the server's advice videos have one. */
	@Test
	public void aYoutubeLinkIsPostedOnlyForAVideoTheHostKnows() {
		UploadMyDiaryVideoActivity form = chooser(R.id.btVideoURL, UploadMyDiaryVideoActivity.class);
		WtaFlow.type(form, R.id.etVideoURL, "https://www.youtube.com/watch?v=unknown0001");
		WtaFlow.click(form, R.id.btUploadDiary);
		assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
		assertEquals(0, diaryCount());

		WtaFlow.type(form, R.id.etVideoURL, "https://www.youtube.com/watch?v=lifestyle01");
		WtaFlow.click(form, R.id.btUploadDiary);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals(1, diaryCount());
	}

	/** The tap returns at once: the link's answer comes after the check over the network. */
	@Test
	public void theScreenStaysFreeWhileTheLinkIsChecked() {
		UploadMyDiaryVideoActivity form = chooser(R.id.btVideoURL, UploadMyDiaryVideoActivity.class);
		WtaFlow.type(form, R.id.etVideoURL, "https://www.youtube.com/watch?v=unknown0001");
		int shown = ShadowToast.shownToastCount();
		form.findViewById(R.id.btUploadDiary).performClick();
		assertEquals("the tap waited for the link check", shown, ShadowToast.shownToastCount());

		WtaFlow.settle();
		assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theProgressPageUploadStaysFreeWhileTheLinkIsChecked() {
		UploadActivity screen = uploadScreen(R.id.btVideoURL);
		WtaFlow.type(screen, R.id.etVideoURL, "https://www.youtube.com/watch?v=unknown0001");
		screen.findViewById(R.id.btUploadDiary).performClick();
		assertEquals("the tap waited for the link check", "uploading", ShadowToast.getTextOfLatestToast());

		WtaFlow.settle();
		assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aLinkThatIsNotYoutubeOrVimeoIsRefused() {
		UploadMyDiaryVideoActivity form = chooser(R.id.btVideoURL, UploadMyDiaryVideoActivity.class);
		WtaFlow.type(form, R.id.etVideoURL, "https://api.challenge.example/clip");
		WtaFlow.click(form, R.id.btUploadDiary);

		assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(0, diaryCount());
	}

	/** The id is the link's last 11 characters: a shorter link holds none. */
	@Test
	public void aYoutubeLinkTooShortForAnIdIsRefused() {
		UploadMyDiaryVideoActivity form = chooser(R.id.btVideoURL, UploadMyDiaryVideoActivity.class);
		WtaFlow.type(form, R.id.etVideoURL, "youtu.be/x");
		WtaFlow.click(form, R.id.btUploadDiary);

		assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(0, diaryCount());
	}

	@Test
	public void aYoutubeLinkTooShortForAnIdIsRefusedOnTheProgressPageUpload() {
		UploadActivity screen = uploadScreen(R.id.btVideoURL);
		WtaFlow.type(screen, R.id.etVideoURL, "youtu.be/x");
		WtaFlow.click(screen, R.id.btUploadDiary);

		assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(0, diaryCount());
	}

	@Test
	public void galleryPhotosAreTakenButTheStorageRefusesTheUpload() throws IOException {
		UploadMyDiaryPhotoActivity form = chooser(R.id.btPhotoLibrary, UploadMyDiaryPhotoActivity.class);
		pick(form, MediaStore.Images.Media.CONTENT_TYPE, "image/jpeg", "photo.jpg", jpeg());
		assertEquals(1, ((RecyclerView) form.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		assertTrue(form.findViewById(R.id.btUploadDiary).isEnabled());

		WtaFlow.type(form, R.id.etCaption, "Week one");
		WtaFlow.click(form, R.id.btUploadDiary);

		assertEquals("Upload Failed", ShadowToast.getTextOfLatestToast());
		assertFalse("loading dialog left up", ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
		assertEquals(0, diaryCount());
	}

	/** A gallery that gives no file path for the photo (as on newer platforms) still gives the photo. */
	@Test
	public void aGalleryPhotoWithNoFilePathIsTaken() throws IOException {
		UploadMyDiaryPhotoActivity form = chooser(R.id.btPhotoLibrary, UploadMyDiaryPhotoActivity.class);
		pick(form, MediaStore.Images.Media.CONTENT_TYPE, "image/jpeg", "cloud.jpg", jpeg());
		assertEquals(1, ((RecyclerView) form.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
	}

	@Test
	public void aGalleryPhotoWithNoFilePathIsTakenOnTheProgressPageUpload() throws IOException {
		UploadActivity screen = uploadScreen(R.id.btPhotoLibrary);
		pick(screen, Intent.ACTION_PICK, "image/jpeg", "cloud.jpg", jpeg());
		assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rListSourceImage)).getAdapter().getItemCount());
	}

	/** The system may close the screen while the camera is open: the photo comes back to the screen it makes anew. */
	@Test
	public void aCameraPhotoReachesTheScreenMadeAnewWhileTheCameraWasOpen() throws IOException {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		ActivityController<UploadMyDiaryPhotoActivity> form = Robolectric.buildActivity(UploadMyDiaryPhotoActivity.class,
				new Intent().putExtra("CHALLENGE_ID", team.ChallengeID).putExtra("TEAM_ID", team.TeamID)).setup();
		IntentForResult shot = shadowOf(form.get()).getNextStartedActivityForResult();
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg().renameTo(new File(form.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));

		form.recreate();
		shadowOf(form.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, new Intent());
		WtaFlow.settle();
		RecyclerView photos = form.get().findViewById(R.id.recyclerView);
		assertEquals("the camera's photo", 40, ((ImageView) photos.getChildAt(0).findViewById(R.id.imgUserPhoto)).getDrawable().getIntrinsicWidth());
	}

	/** The tap returns at once, with the loading dialog up while the photos upload. */
	@Test
	public void theScreenStaysFreeWhileThePhotosUpload() throws IOException {
		UploadMyDiaryPhotoActivity form = chooser(R.id.btPhotoLibrary, UploadMyDiaryPhotoActivity.class);
		pick(form, MediaStore.Images.Media.CONTENT_TYPE, "image/jpeg", "photo.jpg", jpeg());
		form.findViewById(R.id.btUploadDiary).performClick();
		assertTrue("the tap waited for the upload", ShadowDialog.getLatestDialog().isShowing());

		WtaFlow.settle();
		assertEquals("Upload Failed", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPhotoTheStorageRefusesIsNotPostedFromTheProgressPageUpload() throws IOException {
		UploadActivity screen = uploadScreen(R.id.btPhotoLibrary);
		pick(screen, Intent.ACTION_PICK, "image/jpeg", "photo.jpg", jpeg());
		WtaFlow.type(screen, R.id.etCaption, "Week one");
		WtaFlow.click(screen, R.id.btUploadDiary);

		assertTrue(screen.isFinishing());
		assertEquals(0, diaryCount());
	}

	@Test
	public void atMostFivePhotos() throws IOException {
		UploadMyDiaryPhotoActivity form = chooser(R.id.btPhotoLibrary, UploadMyDiaryPhotoActivity.class);
		File photo = jpeg();
		for (int i = 0; i < 5; i++) {
			pick(form, MediaStore.Images.Media.CONTENT_TYPE, "image/jpeg", "photo.jpg", photo);
			if (i < 4) {
				form.findViewById(R.id.btnAddLibrary).performClick();
			}
		}
		assertFalse(form.findViewById(R.id.btnAddLibrary).isEnabled());
		assertFalse(form.findViewById(R.id.btnAddCamera).isEnabled());

		RecyclerView photos = form.findViewById(R.id.recyclerView);
		photos.getChildAt(0).findViewById(R.id.imgDelete).performClick();
		WtaFlow.settle();
		assertEquals(4, photos.getAdapter().getItemCount());
		assertTrue(form.findViewById(R.id.btnAddLibrary).isEnabled());
	}

	@Test
	public void aDocumentIsTakenButTheStorageRefusesTheUpload() throws IOException {
		UploadMyDiaryDocActivity form = chooser(R.id.btFile, UploadMyDiaryDocActivity.class);
		WtaFlow.click(form, R.id.ivBrowseFile);
		File pdf = file("plan.pdf", new byte[1500000]);
		pick(form, Intent.ACTION_GET_CONTENT, "application/pdf", "plan.pdf", pdf);
		assertEquals("plan.pdf", ((TextView) form.findViewById(R.id.tvFileName)).getText().toString());
		assertEquals("1.50 MB", ((TextView) form.findViewById(R.id.tvFileSize)).getText().toString());

		WtaFlow.click(form, R.id.btUploadDiary);

		assertFalse(form.isFinishing());
		assertEquals(0, diaryCount());
	}

	/** A document the storage refused is not posted as an entry with no file: the screen says so. */
	@Test
	public void aDocumentTheStorageRefusesIsNotPosted() throws IOException {
		UploadMyDiaryDocActivity form = chooser(R.id.btFile, UploadMyDiaryDocActivity.class);
		WtaFlow.click(form, R.id.ivBrowseFile);
		pick(form, Intent.ACTION_GET_CONTENT, "application/pdf", "plan.pdf", file("plan.pdf", new byte[1000]));
		WtaFlow.click(form, R.id.btUploadDiary);

		assertEquals("Upload Failed", ShadowToast.getTextOfLatestToast());
		assertFalse("the entry was posted", ShadowDialog.getLatestDialog().isShowing());
	}

	/** A provider may give no MIME type: the document is still taken, on both upload screens. */
	@Test
	public void aDocumentWithNoMimeTypeIsTaken() throws IOException {
		File pdf = file("plan.pdf", new byte[1000]);
		UploadMyDiaryDocActivity form = chooser(R.id.btFile, UploadMyDiaryDocActivity.class);
		WtaFlow.click(form, R.id.ivBrowseFile);
		pick(form, Intent.ACTION_GET_CONTENT, null, "plan.pdf", pdf);
		assertTrue(form.findViewById(R.id.btUploadDiary).isEnabled());

		UploadActivity screen = uploadScreen(R.id.btFile);
		WtaFlow.click(screen, R.id.ivBrowseFile);
		pick(screen, Intent.ACTION_GET_CONTENT, null, "plan.pdf", pdf);
		assertTrue(screen.findViewById(R.id.btUpload).isEnabled());
	}

	/** The tap returns while the upload still reads the document, as over a slow network. */
	@Test
	public void theScreenStaysFreeWhileTheDocumentUploads() throws IOException {
		UploadMyDiaryDocActivity form = chooser(R.id.btFile, UploadMyDiaryDocActivity.class);
		WtaFlow.click(form, R.id.ivBrowseFile);
		pick(form, Intent.ACTION_GET_CONTENT, "application/pdf", "plan.pdf", file("plan.pdf", new byte[1000]));
		PickedFiles.late = false;
		PickedFiles.slow = new CountDownLatch(1);
		form.findViewById(R.id.btUploadDiary).performClick();
		PickedFiles.slow.countDown();
		WtaFlow.settle();

		assertFalse("the tap waited for the upload", PickedFiles.late);
		assertFalse(form.isFinishing());
		assertEquals(0, diaryCount());
	}

	/** A shared link carries parameters after the id (?si=, &t=): the id is read before them. */
	@Test
	public void aYoutubeLinkWithParametersAfterItsIdIsPostedFromTheProgressPageUpload() {
		UploadActivity screen = uploadScreen(R.id.btVideoURL);
		WtaFlow.type(screen, R.id.etVideoURL, "https://youtu.be/lifestyle01?si=Xq3kP0aZ");
		WtaFlow.click(screen, R.id.btUploadDiary);

		assertTrue(screen.isFinishing());
		assertEquals(1, diaryCount());
	}

	/** The chooser as the diary page opens it, and the screen its button opens. */
	private <T extends Activity> T chooser(int button, Class<T> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadMyDiaryActivity.class);
		intent.putExtra("CHALLENGE_ID", team.ChallengeID);
		intent.putExtra("TEAM_ID", team.TeamID);
		UploadMyDiaryActivity chooser = AppFlow.open(UploadMyDiaryActivity.class, intent);
		WtaFlow.click(chooser, button);
		return WtaFlow.next(screen);
	}

	/** The upload screen as the team's progress page opens it, on the kind of upload its button picks. */
	private UploadActivity uploadScreen(int button) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class);
		intent.putExtra("CHALLENGE_ID", team.ChallengeID);
		intent.putExtra("TEAM_ID", team.TeamID);
		UploadActivity screen = AppFlow.open(UploadActivity.class, intent);
		WtaFlow.click(screen, button);
		return screen;
	}

	/**
	 * Answers the picker the screen started (checked by its action or type) with a file served
	 * by PickedFiles.
	 */
	private static void pick(Activity screen, String expected, String mime, String name, File file) throws IOException {
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertTrue(expected.equals(picker.getAction()) || expected.equals(picker.getType()));
		PickedFiles.FILES_BY_NAME.put(name, new Object[] {file, mime});
		Uri uri = Uri.parse("content://" + FILES + "/" + name);
		if (mime != null && mime.startsWith("image/")) {
			// Read through the resolver: a stream on the provider's file can't be closed under Robolectric.
			byte[] bytes = Files.readAllBytes(file.toPath());
			shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		}
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		WtaFlow.settle();
	}

	private int diaryCount() {
		return WtaFlow.json(AppFlow.request(h -> jalveno.challenge.base.network.ClsMainUrl.getTeamDiary(h,
				WtaFlow.obj("UID", user.uid, "ChallengeID", team.ChallengeID, "TeamID", team.TeamID)))).optJSONArray("Data").length();
	}

	private static File jpeg() throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	private static File file(String name, byte[] content) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content);
		}
		return f;
	}

	/**
	 * Stands for the gallery and the document picker: serves the files a test put here, by name. A
	 * name starting "cloud" has no file path, as a cloud gallery gives.
	 */
	public static class PickedFiles extends ContentProvider {
		static final Map<String, Object[]> FILES_BY_NAME = new HashMap<>();
		/** While set, a read waits for it (at most 5 s); late tells that a read waited the 5 s out. */
		static volatile CountDownLatch slow;
		static volatile boolean late;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			Object[] entry = FILES_BY_NAME.get(uri.getLastPathSegment());
			File file = (File) entry[0];
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
			String path = uri.getLastPathSegment().startsWith("cloud") ? null : file.getAbsolutePath();
			cursor.addRow(new Object[] {path, uri.getLastPathSegment(), file.length()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return (String) FILES_BY_NAME.get(uri.getLastPathSegment())[1];
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			try {
				late |= slow != null && !slow.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return ParcelFileDescriptor.open((File) FILES_BY_NAME.get(uri.getLastPathSegment())[0], ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
