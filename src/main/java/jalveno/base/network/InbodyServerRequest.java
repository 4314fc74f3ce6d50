/*
 * Runs HTTP GET and POST requests on background threads and reports each outcome to an Android
 * Handler as an InbodyResponseCode carried in Message.obj. byGet and byPost each return an
 * unstarted RequestThread subclass whose run method does the work, so the caller must call
 * start(). Each run first probes a fixed connectivity URL and sends the real request only when
 * that probe answers HTTP 200. Connection, stream and result objects live in per-thread fields
 * shared by run, requestFail and clearAllResources, so one thread object serves one request.
 */
package jalveno.base.network;

import jalveno.base.common.CommonFc;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class InbodyServerRequest {
	/**
	 * Timeouts are in milliseconds, e.g. 10*1000 = 10000 ms for ten seconds, matching what
	 * HttpURLConnection's timeout setters expect.
	 */
	public static final int TIME_OUT_10S = 10*1000;
	public static final int TIME_OUT_20S = 20*1000;
	public static final int TIME_OUT_1M = 60*1000;
	public static final int TIME_OUT_10M = 600*1000;
	public static final String CHAR_SET_UTF8 = "UTF-8";
	public static final String CHAR_SET_EUC_KR = "euc-kr";
	public static final String ACCEPT_X_X = "*/*";
	public static final String ACCEPT_TEXT_HTML = "text/html";
	public static final String ACCEPT_APPLICATION_XHTML_XML = "application/xhtml+xml";
	public static final String ACCEPT_APPLICATION_JSON = "application/json";
	
	public final static String LOGCAT_GET_TAG = "RequestByGet";
	public final static String LOGCAT_POST_TAG = "RequestByPost";

	/**
	 * Inner (non-static) class, so each thread needs an enclosing InbodyServerRequest; the factory
	 * methods supply it by subclassing anonymously.
	 */
	public class RequestThread extends Thread {
		/**
		 * Defaults used unless changed before start(): UTF-8 for both the Content-type header and
		 * the body codec, a 10 s connect timeout, a 20 s read timeout and a JSON Accept header.
		 */
		private String charSet = CHAR_SET_UTF8;
		private int timeOut = TIME_OUT_10S;
		private int readTimeOut = TIME_OUT_20S;
		private String accept = ACCEPT_APPLICATION_JSON;

		public String getCharSet() {
			return charSet;
		}

		public void setCharSet(String charSet) {
			this.charSet = charSet;
		}

		public int getTimeOut() {
			return timeOut;
		}
		
		public int getReadTimeOut() {
			return readTimeOut;
		}

		/**
		 * Sets only the connect timeout; the read timeout keeps its 20 s default.
		 */
		public void setTimeOut(int timeOut) {
			this.timeOut = timeOut;
		}

		public String getAccept() {
			return accept;
		}

		public void setAccept(String accept) {
			this.accept = accept;
		}

		/**
		 * Per-request state filled in by run and released by clearAllResources; fields left null
		 * are skipped during cleanup.
		 */
		protected Handler mHandler = null;
		protected String mUrlAddress = "";
		protected URL mUrl = null;
		protected HttpURLConnection mHttpURLConnection = null;
		protected OutputStream mOutputStream = null;
		protected OutputStreamWriter mOutputStreamWriter = null;
		protected BufferedWriter mBufferedWriter = null;
		protected InputStreamReader mInputStreamReader = null;
		protected InputStream mInputStream = null;
		protected BufferedReader mBufferedReader = null;
		protected StringBuilder mResponseStringBuilder = null;
		protected Message mMessage = null;
		protected InbodyResponseCode mClsResponseCode = null;
		/**
		 * Delay is end minus start in milliseconds, e.g. start 1000 and end 1350 give 350.
		 */
		protected long mRequestStartTime = 0;
		protected long mRequestEndTime = 0;
		protected long mRequestDelayTime = 0;
		/**
		 * Stays -1 until getResponseCode succeeds.
		 */
		protected int mResponseCode = -1;
		/**
		 * 서버 연결 실패했을때
		 *
		 * @param exception
		 */
		protected void requestFail(Exception exception) {
			// Reuses an existing result object if run already made one, overwriting its data, flag
			// and message.
			if (mClsResponseCode == null) {
				mClsResponseCode = new InbodyResponseCode();
			}
			mClsResponseCode.setErrorMsg(exception.toString());
			mClsResponseCode.setSuccess(false);
			mClsResponseCode.setData(null);

			if (mMessage == null) {
				mMessage = new Message();
			}
			mMessage.obj = mClsResponseCode;

			// The message is sent and the resources are released only when a handler is set; with
			// no handler the method returns right after building the result.
			if (mHandler != null) {
				mHandler.sendMessage(mMessage);
			} else {
				return;
			}
			clearAllResources();
		}

		/**
		 * Closes writers before the output stream and readers before the input stream, then
		 * disconnects. Each step has its own try so one failing close does not stop the rest, and
		 * a field is set to null only when its close did not throw.
		 */
		protected void clearAllResources() {
			try {
				if (mBufferedWriter != null) {
					mBufferedWriter.close();
				}
				mBufferedWriter = null;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (mOutputStreamWriter != null) {
					mOutputStreamWriter.close();
				}
				mOutputStreamWriter = null;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (mOutputStream != null) {
					mOutputStream.close();
				}
				mOutputStream = null;
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				if (mBufferedReader != null) {
					mBufferedReader.close();
				}
				mBufferedReader = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (mInputStreamReader != null) {
					mInputStreamReader.close();
				}
				mInputStreamReader = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (mInputStream != null) {
					mInputStream.close();
				}
				mInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (mHttpURLConnection != null) {
					mHttpURLConnection.disconnect();
				}
				mHttpURLConnection = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public InbodyServerRequest() {

	}

	/**
	 * Returns null instead of a thread when the network check fails, so callers must check for
	 * null before calling start().
	 */
	public RequestThread byGet(final Handler handler, final String urlAddress) {
		if (!InbodyNetworkCheck.isConnectable()) {
			return null;
		}

		return new RequestThread(){
			@Override
			public void run() {
				// Set first so requestFail can reach the handler even when the probe below fails.
				mHandler = handler;
				try {
					// The probe uses a 6000 ms connect timeout and no read timeout; any status
					// other than 200 is reported as "internet error".
					URL Url = new URL("https://connectivity-check.example");
					Log.i(LOGCAT_GET_TAG, "Test : " + "https://connectivity-check.example");
					HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
					connection.setRequestProperty("User-Agent", "test");
					connection.setRequestProperty("Connection", "close");
					connection.setConnectTimeout(6000);
					connection.connect();
					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						mHandler = handler;
						mUrlAddress = urlAddress;
						mMessage = new Message();
						mClsResponseCode = new InbodyResponseCode();
						mRequestStartTime = Calendar.getInstance().getTimeInMillis();
						Log.i(LOGCAT_GET_TAG, "Start : " + mUrlAddress);
						try {
							mUrl = new URL(mUrlAddress);
							mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
							mHttpURLConnection.setDoInput(true);
							mHttpURLConnection.setUseCaches(true);
							mHttpURLConnection.setConnectTimeout(getTimeOut());
							mHttpURLConnection.setReadTimeout(getReadTimeOut());
							mHttpURLConnection.setAllowUserInteraction(true);
							// A chunk length of 0 asks HttpURLConnection for its default chunk
							// size.
							mHttpURLConnection.setChunkedStreamingMode(0);
							mHttpURLConnection.setRequestMethod("GET");
							mHttpURLConnection.setRequestProperty("Content-type", "application/json; charset=" + getCharSet());
							mHttpURLConnection.setRequestProperty("Accept", getAccept());
						} catch (MalformedURLException e) {
							requestFail(e);
							return;
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						try {
							// Reading the status code sends the request and waits for the response
							// headers.
							mResponseCode = mHttpURLConnection.getResponseCode();
						} catch (IOException e) {
							requestFail(e);
							return;
						}
						try {
							// For error statuses such as 404, HttpURLConnection throws here, so
							// those responses end in requestFail with the exception text rather
							// than in the non-200 branch below.
							mInputStream = mHttpURLConnection.getInputStream();
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						try {
							mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
						} catch (UnsupportedEncodingException e) {
							requestFail(e);
							return;
						}

						// The delay covers connecting and receiving headers only; reading the body
						// happens afterward and is not counted.
						mRequestEndTime = Calendar.getInstance().getTimeInMillis();
						mRequestDelayTime = mRequestEndTime - mRequestStartTime;
						Log.i(LOGCAT_GET_TAG, "End : " + urlAddress + "(" + mRequestDelayTime + ")");
						mBufferedReader = new BufferedReader(mInputStreamReader);
						mResponseStringBuilder = new StringBuilder();
						String responseString = null;
						try {
							// readLine drops line terminators, so a body "a\nb" is stored as "ab".
							while((responseString = mBufferedReader.readLine()) != null) {
								mResponseStringBuilder.append(responseString);
							}
						} catch (IOException e) {
							requestFail(e);
							return;
						}
						Log.i(LOGCAT_GET_TAG, "Response : " + urlAddress + "\n" + mResponseStringBuilder);
						// On 200 the StringBuilder itself is stored as data; otherwise the body
						// text becomes the error message and data is null.
						if (mResponseCode == HttpURLConnection.HTTP_OK) {
							mClsResponseCode.setData(mResponseStringBuilder);
							mClsResponseCode.setSuccess(true);
							mClsResponseCode.setErrorMsg(null);
						} else {
							mClsResponseCode.setData(null);
							mClsResponseCode.setSuccess(false);
							mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
						}
						mMessage.obj = mClsResponseCode;
						if (mHandler != null) {
							mHandler.sendMessage(mMessage);
						}
						// Resources are released after the message is queued, since the result
						// holds its own StringBuilder and not the streams.
						clearAllResources();
					} else {
						Exception exception = new Exception("internet error");
						requestFail(exception);
					}

				} catch (MalformedURLException e) {
					// MalformedURLException is caught before IOException because it is a subclass
					// of it.
					e.printStackTrace();
					requestFail(e);
				} catch (IOException e) {
					e.printStackTrace();
					requestFail(e);
				}
			}
		};

	}

	/**
	 * Unlike byGet, always returns a thread and reports an unreachable network to the handler from
	 * inside run. paramStringBuilder must not be null, since its toString is called when logging
	 * and writing the body.
	 */
	public RequestThread byPost(final Handler handler, final String urlAddress, final StringBuilder paramStringBuilder) {
		return new RequestThread() {

			@Override
			public void run() {

				// Handler and result objects are set before the network check so the failure path
				// below has somewhere to report.
				mHandler = handler;
				mUrlAddress = urlAddress;
				mMessage = new Message();
				mClsResponseCode = new InbodyResponseCode();
				mRequestStartTime = Calendar.getInstance().getTimeInMillis();
				Log.i(LOGCAT_POST_TAG, "Start : " + mUrlAddress);
				// When the network is not connectable the thread reports a failed result to the
				// handler and ends.
				if (!InbodyNetworkCheck.isConnectable()) {
					requestFail(new Exception("internet error"));
					return;
				}

				try {
					// Same connectivity probe as byGet: connect timeout 6000 ms and only HTTP 200
					// lets the request proceed.
					URL Url = new URL("https://connectivity-check.example");
					Log.i(LOGCAT_GET_TAG, "Test : " + "https://connectivity-check.example");
					HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
					connection.setRequestProperty("User-Agent", "test");
					connection.setRequestProperty("Connection", "close");
					connection.setConnectTimeout(6000);
					connection.connect();
					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {

						// http 요청 설정
						try {
							mUrl = new URL(mUrlAddress);
							mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
							mHttpURLConnection.setDoInput(true);
							// Output must be enabled before getOutputStream can be called to send
							// a body.
							mHttpURLConnection.setDoOutput(true);
							mHttpURLConnection.setUseCaches(true);
							mHttpURLConnection.setConnectTimeout(getTimeOut());
							mHttpURLConnection.setReadTimeout(getReadTimeOut());
							mHttpURLConnection.setAllowUserInteraction(true);
							mHttpURLConnection.setChunkedStreamingMode(0);
							mHttpURLConnection.setRequestMethod("POST");
							mHttpURLConnection.setRequestProperty("Content-type", "application/json; charset=" + getCharSet());
							mHttpURLConnection.setRequestProperty("Accept", getAccept());
						} catch (MalformedURLException e) {
							requestFail(e);
							return;
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						Log.i(LOGCAT_POST_TAG, "mHttpURLConnection 설정완료 POST: " + mUrlAddress);
						// HttpURLConnection의 OutputStream 생성
						try {
							// Opening the output stream starts the connection, so settings made
							// above can no longer be changed after this point.
							mOutputStream = mHttpURLConnection.getOutputStream();
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						// output에 write하기 위한 writer 생성
						try {
							mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
						} catch (UnsupportedEncodingException e) {
							requestFail(e);
							return;
						}
						// Writer chain: BufferedWriter into OutputStreamWriter in the chosen
						// charset into the connection's stream; clearAllResources closes them in
						// that same outer-to-inner order.
						mBufferedWriter = new BufferedWriter(mOutputStreamWriter);

						// request
						CommonFc.log(mUrlAddress + "\n Param = " + paramStringBuilder.toString());
						try {
							// The body is written exactly as given, with no encoding or escaping
							// applied here.
							mBufferedWriter.write(paramStringBuilder.toString());
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						try {
							// Flush pushes the buffered body into the connection before the status
							// code is requested; without it the body could stay in the
							// BufferedWriter.
							mBufferedWriter.flush();
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						try {
							// The writers are not closed before this read; they stay open until
							// clearAllResources.
							mResponseCode = mHttpURLConnection.getResponseCode();
						} catch (IOException e) {
							requestFail(e);
							return;
						}
						try {
							mInputStream = mHttpURLConnection.getInputStream();
						} catch (IOException e) {
							requestFail(e);
							return;
						}
						try {
							mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
						} catch (UnsupportedEncodingException e) {
							requestFail(e);
							return;
						}
						mRequestEndTime = Calendar.getInstance().getTimeInMillis();
						mRequestDelayTime = mRequestEndTime - mRequestStartTime;
						Log.i(LOGCAT_POST_TAG, "End : " + urlAddress + "(" + mRequestDelayTime + ")");
						mBufferedReader = new BufferedReader(mInputStreamReader);
						mResponseStringBuilder = new StringBuilder();
						String responseString = null;
						try {
							// Line terminators are removed as in byGet, so a multi-line body is
							// joined into one line.
							while((responseString = mBufferedReader.readLine()) != null) {
								mResponseStringBuilder.append(responseString);
							}
						} catch (IOException e) {
							requestFail(e);
							return;
						}
						Log.i(LOGCAT_POST_TAG, "Response : " + urlAddress + "\n" + mResponseStringBuilder);

						// Same result rule as byGet: on 200 the data is the StringBuilder, and any
						// other status puts the body text in the error message.
						if (mResponseCode == HttpURLConnection.HTTP_OK) {
							mClsResponseCode.setData(mResponseStringBuilder);
							mClsResponseCode.setSuccess(true);
							mClsResponseCode.setErrorMsg(null);
						} else {
							Log.e("LOGCAT_POST_TAG", "SERVER ResponseCode : " + mResponseCode);
							mClsResponseCode.setData(null);
							mClsResponseCode.setSuccess(false);
							mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
						}
						mMessage.obj = mClsResponseCode;

						if (mHandler != null) {
							mHandler.sendMessage(mMessage);
						}
						clearAllResources();
					} else {
						// Reached when the probe answers with any status other than 200.
						Exception exception = new Exception("internet error");
						requestFail(exception);
					}

				} catch (MalformedURLException e) {
					// Errors from the probe connection or an invalid probe URL end up here and are
					// reported through requestFail.
					e.printStackTrace();
					requestFail(e);
				} catch (IOException e) {
					e.printStackTrace();
					requestFail(e);
				}

			
            }
		};
	}
}
