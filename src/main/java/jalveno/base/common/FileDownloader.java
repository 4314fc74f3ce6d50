package jalveno.base.common;

import jalveno.base.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads to the path Util.getPathForSaveFile derives from fileURL and shows a horizontal
 * progress dialog. The result reaches DownCallback on the UI thread, unless the user cancels.
 */
public class FileDownloader extends AsyncTask<String, String, String> {
	private DownCallback myCallback;
	private Context context;
	private ProgressDialog progressDialog;
	private int lengthOfFile;
	private String fileURL;

	public String getTitle() {
		if (title == null)
			this.setTitle(context.getString(R.string.download));

		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String caller, title;

	private String getCaller() {
		return caller;
	}

	private void setCaller(String caller) {
		this.caller = caller;
	}

	public FileDownloader(Context context, String fileURL,
			DownCallback myCallback) {
		this.context = context;
		this.fileURL = fileURL;
		this.myCallback = myCallback;
	}

	@Override
	protected void onPreExecute() {
		// Creates the target directory before the background write opens a stream into it.
		File file = new File(Util.getDirectoryForSaveFile(fileURL, context));

		if (!file.exists())
			file.mkdirs();

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(this.getTitle());
		progressDialog.setCancelable(false);

		// Cancel cancels the task (the callback is not called then), closes the streams and deletes
		// the partial file before dismissing.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.alert_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel(true);
						closeStream();
						try {
							(new File(Util.getPathForSaveFile(fileURL, context)))
									.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}

						dialog.dismiss();
					}
				});

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		super.onPreExecute();
	}

	public int getLengthOfFile() {
		return lengthOfFile;
	}

	public void setLengthOfFile(int lengthOfFile) {
		this.lengthOfFile = lengthOfFile;
	}

	private void closeStream() {
		if (outputStream != null)
			try {
				outputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (outputStream != null)
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (outputStream != null)
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	@Override
	protected String doInBackground(String... aurl) {
		this.setCaller(aurl[1]);
		File file = new File(Util.getPathForSaveFile(fileURL, context));
		try {
			int count;
			Thread.sleep(50);
			URL url = new URL(aurl[0].toString());
			URLConnection conexion = url.openConnection();
			conexion.connect();

			setLengthOfFile(conexion.getContentLength());

			// Skips the transfer when a file already exists whose size equals Content-Length.
			// onPostExecute then reports success.
			if (file.exists() && file.length() == getLengthOfFile()) {
				return null;
			}

			inputStream = new BufferedInputStream(url.openStream());
			outputStream = new FileOutputStream(
					Util.getPathForSaveFile(fileURL, context));

			byte data[] = new byte[1024];

			long total = 0;
			while (!isCancelled() && (count = inputStream.read(data)) != -1) {
				total += count;

				// total is a long, so total*100 cannot overflow int. For example, 512 of 2048
				// bytes gives 512*100/2048 = 25 percent. Without a length (-1, or 0) it stays 0.
				publishProgress("progress",
						"" + (lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0),
						this.getTitle());
				outputStream.write(data, 0, count);
			}

			closeStream();
			// A cancel before the streams opened leaves the file to this thread.
			if (isCancelled())
				file.delete();

		} catch (InterruptedException e) {
			e.printStackTrace();
			file.delete();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// Only "progress" is published here. The maximum stays at the dialog default of 100, which
		// matches the percent values.
		if (progress[0].equals("progress")) {
			progressDialog.setProgress(Integer.parseInt(progress[1]));
			progressDialog.setMessage("" + progress[2]);
		} else if (progress[0].equals("max")) {
			progressDialog.setMax(Integer.parseInt(progress[1]));
		}
	}

	@Override
	protected void onPostExecute(String unused) {
		progressDialog.dismiss();

		boolean isOk = true;
		File file = new File(Util.getPathForSaveFile(fileURL, context));

		// A missing file (deleted after a failed download) or a size that differs from
		// Content-Length, where the server gave one, such as a partial file, is deleted and
		// reported as failure.
		if (!file.exists() || getLengthOfFile() > 0 && file.length() != getLengthOfFile()) {
			// 下载的文件大小与原文件大小不同
			file.delete();
			isOk = false;
		}

		myCallback.afterFinishFileDownload(isOk, file);
	}

	public interface DownCallback extends Serializable {
		void afterFinishFileDownload(boolean isSuccess, File file);
	}
}
