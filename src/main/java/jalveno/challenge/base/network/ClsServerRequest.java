/*
 * Runs HTTP GET and POST requests on worker threads and passes each outcome to an Android Handler
 * as a Message whose obj is a ClsResponseCode. byGet and byPost return an unstarted RequestThread
 * whose run() first probes a fixed server with a 3-second connect timeout. Only if that probe
 * returns 200 does it open the real connection, read the whole body into a StringBuilder and mark
 * the result successful, which happens only for HTTP 200. Failures along the way go through
 * requestFail. All request state lives in fields of the thread object, so each thread carries
 * exactly one request.
 */
package jalveno.challenge.base.network;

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

public class ClsServerRequest {
	
	/**
	 * Values for setAccept; the JSON type is what RequestThread uses by default.
	 */
	public static final String ACCEPT_APPLICATION_JSON = "application/json";
	public static final String ACCEPT_APPLICATION_XHTML_XML = "application/xhtml+xml";
	public static final String ACCEPT_TEXT_HTML = "text/html";
	public static final String ACCEPT_X_X = "*/*";
	
	/**
	 * Values for setCharSet; the chosen set is named in the Content-type header and also used to
	 * encode the POST body and decode the response.
	 */
	public static final String CHAR_SET_UTF8 = "UTF-8";
	public static final String CHAR_SET_EUC_KR = "euc-kr";
	
	/**
	 * Milliseconds, e.g. TIME_OUT_1M is 60 * 1000 = 60000.
	 */
	public static final int TIME_OUT_10S = 10 * 1000;
	public static final int TIME_OUT_20S = 20 * 1000;
	public static final int TIME_OUT_1M = 60 * 1000;
	public static final int TIME_OUT_10M = 10 * 60 * 1000;
	
	public static final String LOGCAT_GET_TAG = "RequestByGet";
	public static final String LOGCAT_POST_TAG = "RequestByPost";
	
	/**
	 * Neither factory starts the thread, so the caller must call start() on the returned object
	 * before anything is sent.
	 */
	public class RequestThread extends Thread {
		
		private String charSet = "UTF-8";
		/**
		 * Connect timeout in milliseconds; setTimeOut changes only this one, while readTimeOut has
		 * a getter but no setter.
		 */
		private int timeOut = 10 * 1000;	// 10 second
		private int readTimeOut = 20 * 1000;	
		private String accept = "application/json";
		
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
		protected ClsResponseCode mClsResponseCode = null;
		protected long mRequestStartTime = 0;
		protected long mRequestEndTime = 0;
		protected long mRequestDelayTime = 0;
		
		/**
		 * Stays -1 until getResponseCode succeeds.
		 */
		protected int mResponseCode = -1;
		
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
		 * Reuses the existing result and Message when present, so a partly filled result is
		 * overwritten. For example, new Exception("internet error") yields the error text
		 * "java.lang.Exception: internet error" with success false and null data.
		 */
		protected void requestFail(Exception cause){
			
			if (mClsResponseCode == null){
				mClsResponseCode = new ClsResponseCode();
			}
						
			mClsResponseCode.setErrorMsg(cause.toString());
			mClsResponseCode.setSuccess(false);
			mClsResponseCode.setData(null);
			
			if (mMessage == null){
				mMessage = new Message();
			}
			
			mMessage.obj = mClsResponseCode;
			// With no handler the method returns here, before clearAllResources runs.
			if (mHandler == null) {
				return;
			}
			mHandler.sendMessage(mMessage);
			clearAllResources();
		}
		
		/**
		 * Each close has its own try block, so one failing close does not stop the later ones.
		 * Writers are closed from the outermost wrapper inward, then readers, and the connection
		 * is disconnected last.
		 */
		protected void clearAllResources() {
			
			try {
				if(mBufferedWriter != null){
					mBufferedWriter.close();
				}
				mBufferedWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(mOutputStreamWriter != null){
					mOutputStreamWriter.close();
				}
				mOutputStreamWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(mOutputStream != null){
					mOutputStream.close();
				}
				mOutputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(mBufferedReader != null){
					mBufferedReader.close();
				}
				mBufferedReader = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(mInputStreamReader != null){
					mInputStreamReader.close();
				}
				mInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(mInputStream != null){
					mInputStream.close();
				}
				mInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(mHttpURLConnection != null){
					mHttpURLConnection.disconnect();
				}
				mHttpURLConnection = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Connectivity is checked on the calling thread; when it fails, null is returned and no
	 * Message is ever sent, so callers must check for null before calling start().
	 */
	public RequestThread byGet(final Handler handler, final String urlAddress){

		if(ClsNetworkCheck.isConnectable() == false){
			return null;
		}
		
		return new RequestThread(){
			@Override
			public void run() {
				mHandler = handler;
				try {
					// Check that the server is reachable before sending the actual request
					URL url = new URL("https://api.service.example");
					Log.i(LOGCAT_GET_TAG, "Test : " + "https://api.service.example");
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					urlc.setRequestProperty("User-Agent", "test");
					urlc.setRequestProperty("Connection", "close");
					urlc.setConnectTimeout(3000);
					urlc.connect();
					// Any status other than 200 from the probe ends the request as a failed
					// "internet error" result without contacting urlAddress.
					if (urlc.getResponseCode() == 200)
					{
						// The handler is also assigned before the probe, so a failed probe
						// reaches requestFail with the handler set and its message is sent.
						mHandler = handler;
						mUrlAddress = urlAddress;
						mMessage = new Message();
						mClsResponseCode = new ClsResponseCode();
						// Start of the timing that is logged as mRequestDelayTime.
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
							// A chunk length of 0 asks HttpURLConnection to use its default chunk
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
							// Reading the status is what sends the request and waits for the reply
							// headers.
							mResponseCode = mHttpURLConnection.getResponseCode();
						} catch (IOException e) {
							requestFail(e);
							return;
						}
						
						try {
							// For statuses of 400 and above HttpURLConnection throws here, so
							// those end in requestFail with the exception text instead of reaching
							// the non-200 branch below.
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
						// Measured before the body is read, e.g. a start of 1000 and an end of
						// 1350 log 350 ms even if reading the body then takes longer.
						mRequestDelayTime = (mRequestEndTime - mRequestStartTime);
						Log.i(LOGCAT_GET_TAG, "End : " + urlAddress + "(" + mRequestDelayTime + ")");
						mBufferedReader = new BufferedReader(mInputStreamReader);
						mResponseStringBuilder = new StringBuilder();
						String readString = null;
						try {
							// readLine drops line terminators, so a two-line body "{...}\n{...}"
							// is stored as the lines joined with nothing between them.
							while ((readString = mBufferedReader.readLine()) != null) {
								mResponseStringBuilder.append(readString);
							}
						} catch (IOException e) {
							requestFail(e);
							return;
						}
						Log.i(LOGCAT_GET_TAG, "Response : " + urlAddress + "\n" + mResponseStringBuilder);

						// Only exactly 200 counts as success; a 204 with an empty body, for
						// example, becomes a failure whose error message is the empty body text.
						if (mResponseCode == HttpURLConnection.HTTP_OK) {
							// The StringBuilder itself is stored as the data, not a String copy.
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

						// Runs after the Message has been sent, so the handler gets the result
						// whether or not closing succeeds.
						clearAllResources();
					}
					else {
						requestFail(new Exception("internet error"));
					}
				} catch (MalformedURLException e) {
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
	 * Unlike byGet, this always returns a thread; the connectivity check is made later, inside
	 * run().
	 */
	public RequestThread byPost(final Handler handler, final String urlAddress, final StringBuilder paramStringBuilder){
		return new RequestThread(){
			@Override
			public void run() {

				mHandler = handler;
				mUrlAddress = urlAddress;
				mMessage = new Message();
				mClsResponseCode = new ClsResponseCode();
				mRequestStartTime = Calendar.getInstance().getTimeInMillis();
				Log.i(LOGCAT_POST_TAG, "Start : " + mUrlAddress);

				// The connectivity check runs inside the thread. When it fails, run reports a
				// failed result to the handler and returns.
				if(ClsNetworkCheck.isConnectable() == false){
					requestFail(new Exception("internet error"));
					return;
				}
				
				try {
					// Check that the server is reachable before sending the actual request
					URL url = new URL("https://api.service.example");
					Log.i(LOGCAT_GET_TAG, "Test : " + "https://api.service.example");
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					urlc.setRequestProperty("User-Agent", "test");
					urlc.setRequestProperty("Connection", "close");
					urlc.setConnectTimeout(3000);
					urlc.connect();
					if (urlc.getResponseCode() == 200) {
						try {
							mUrl = new URL(mUrlAddress);
							mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
							mHttpURLConnection.setDoInput(true);
							// Output must be enabled before getOutputStream can be used to send
							// the POST body.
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

						try {
							// Getting the output stream opens the connection, so connect and DNS
							// errors surface here.
							mOutputStream = mHttpURLConnection.getOutputStream();
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						try {
							mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
						} catch (UnsupportedEncodingException e) {
							requestFail(e);
							return;
						}

						mBufferedWriter = new BufferedWriter(mOutputStreamWriter);
						Log.i(LOGCAT_POST_TAG, "Param : " + paramStringBuilder.toString());
						try {
							// The parameters are written as one string with no further encoding,
							// so the caller must already have built the body in the declared
							// content type.
							mBufferedWriter.write(paramStringBuilder.toString());
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						try {
							// Flushing pushes the buffered body into the connection; without it
							// the request could go out before the BufferedWriter has passed on its
							// bytes.
							mBufferedWriter.flush();
						} catch (IOException e) {
							requestFail(e);
							return;
						}

						try {
							// Sending ends here: the status read completes the request after the
							// body has been written.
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
						mRequestDelayTime = (mRequestEndTime - mRequestStartTime);
						Log.i(LOGCAT_POST_TAG, "End : " + urlAddress + "(" + mRequestDelayTime + ")");
						mBufferedReader = new BufferedReader(mInputStreamReader);
						mResponseStringBuilder = new StringBuilder();
						String readString = null;
						try {
							while ((readString = mBufferedReader.readLine()) != null) {
								mResponseStringBuilder.append(readString);
							}
						} catch (IOException e) {
							requestFail(e);
							return;
						}
						Log.i(LOGCAT_POST_TAG, "Response : " + urlAddress + "\n" + mResponseStringBuilder);

						// Same rule as GET: only exactly 200 fills data and marks success.
						if (mResponseCode == HttpURLConnection.HTTP_OK) {
							mClsResponseCode.setData(mResponseStringBuilder);
							mClsResponseCode.setSuccess(true);
							mClsResponseCode.setErrorMsg(null);
						} else {
							Log.e("LOGCAT_POST_TAG","SERVER ResponseCode : " + mResponseCode);
							mClsResponseCode.setData(null);
							mClsResponseCode.setSuccess(false);
							mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
						}

						mMessage.obj = mClsResponseCode;
						if (mHandler != null) {
							mHandler.sendMessage(mMessage);
						}

						// Streams from both directions are closed here, and the connection is
						// disconnected.
						clearAllResources();
					} else {
						requestFail(new Exception("internet error"));
					}
				} catch (MalformedURLException e) {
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
