/*
 * Runs one HTTP GET or POST on its own thread with HttpURLConnection and reports the outcome to an
 * Android Handler. byGet and byPost only build an unstarted RequestThread. The caller may adjust
 * charset, connect timeout and Accept through its setters and must then call start(). run sets the
 * headers, writes the body for POST, reads the whole reply into one string and sends a Message
 * whose obj is a ClsResponseCode. Any exception along the way goes to requestFail, which sends a
 * failure result instead, and clearAllResources closes the streams and the connection afterwards.
 */
package jalveno.inbody2014.inbody.ui.easytraining.clsutils;

import jalveno.challenge.base.network.ClsResponseCode;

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
     * Logcat tags for the two request kinds. Start, end, parameters and full responses are all
     * logged under them.
     */
    public static final String LOGCAT_POST_TAG = "RequestByPost";
    public static final String LOGCAT_GET_TAG = "RequestByGet";

    /**
     * Charset names used in the Content-type header and by the stream reader and writer.
     */
    public static final String CHAR_SET_UTF8 = "UTF-8";
    public static final String CHAR_SET_EUC_KR = "euc-kr";

    /**
     * Millisecond values for setConnectTimeout: 10 seconds, 1 minute and 10 minutes.
     */
    public static final int TIME_OUT_10S = 10000;
    public static final int TIME_OUT_1M = 60000;
    public static final int TIME_OUT_10M = 600000;

    /**
     * Candidate values for the Accept header. RequestThread defaults to JSON.
     */
    public static final String ACCEPT_X_X = "*/*";
    public static final String ACCEPT_TEXT_HTML = "text/html";
    public static final String ACCEPT_APPLICATION_XHTML_XML = "application/xhtml+xml";
    public static final String ACCEPT_APPLICATION_JSON = "application/json";

    public ClsServerRequest() {
    }

    /**
     * The returned thread does nothing until it is started. Setters called before start take
     * effect because run reads them through the getters.
     */
    public RequestThread byGet(final Handler _handler, final String _urlAddress) {
        return new RequestThread() {
            public void run() {
                // Copying the arguments into the thread's fields lets requestFail reach the
                // handler when a step fails.
                mHandler = _handler;
                mUrlAddress = _urlAddress;
                mMessage = new Message();
                mClsResponseCode = new ClsResponseCode();
                mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                Log.i(LOGCAT_GET_TAG, "Start : " + mUrlAddress);
                // Any failure while opening or configuring the connection ends run after
                // requestFail.
                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true);
                    mHttpURLConnection.setUseCaches(true);
                    // Only the connect timeout is set; reads keep the connection's default
                    // timeout.
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);
                    mHttpURLConnection.setChunkedStreamingMode(0);
                    mHttpURLConnection.setRequestMethod("GET");
                    // The charset named in this header matches the one used to decode the reply.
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
                    // getResponseCode sends the request and waits for the status line.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (IOException e) {
                    requestFail(e);
                    return;
                }

                try {
                    // HttpURLConnection throws here for status codes 400 and above. Such replies
                    // reach requestFail with the exception text rather than their body, so the
                    // non-OK branch below sees only other statuses.
                    mInputStream = mHttpURLConnection.getInputStream();
                } catch (IOException e) {
                    requestFail(e);
                    return;
                }

                // An unknown charset name fails here with UnsupportedEncodingException.
                try {
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException e) {
                    requestFail(e);
                    return;
                }
                // The measured delay ends once the reader is ready, before the body is read.
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                Log.i(LOGCAT_GET_TAG, "End : " + _urlAddress + "(" + mRequestDelayTime + ")");
                mBufferedReader = new BufferedReader(mInputStreamReader);
                mResponseStringBuilder = new StringBuilder();
                String line = null;
                try {
                    // readLine drops line terminators, so a multi-line body is joined into a
                    // single line.
                    while ((line = mBufferedReader.readLine()) != null) {
                        mResponseStringBuilder.append(line);
                    }
                } catch (IOException e) {
                    requestFail(e);
                    return;
                }
                Log.i(LOGCAT_GET_TAG, "Response : " + _urlAddress + "\n" + mResponseStringBuilder);

                if (mResponseCode == HttpURLConnection.HTTP_OK) {
                    // The data field holds the StringBuilder itself, not a String copy.
                    mClsResponseCode.setData(mResponseStringBuilder);
                    mClsResponseCode.setSuccess(true);
                    mClsResponseCode.setErrorMsg(null);
                } else {
                    // non-200 responses pass the response body on as the error message
                    mClsResponseCode.setData(null);
                    mClsResponseCode.setSuccess(false);
                    mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
                }

                // Only obj is set, so the message's what stays 0. Receivers tell results apart by
                // the ClsResponseCode contents.
                mMessage.obj = mClsResponseCode;
                // With a null handler the result is dropped, but the resources are still released.
                if (_handler != null)
                    _handler.sendMessage(mMessage);
                clearAllResources();
            }
        };
    }

    /**
     * Same flow as byGet, except that _stringBuilder is written as the request body before the
     * status is read.
     */
    public RequestThread byPost(final Handler _handler, final String _urlAddress, final StringBuilder _stringBuilder) {
        return new RequestThread() {
            public void run() {
                mHandler = _handler;
                mUrlAddress = _urlAddress;
                mMessage = new Message();
                mClsResponseCode = new ClsResponseCode();
                mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                Log.i(LOGCAT_POST_TAG, "Start : " + mUrlAddress);
                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true);
                    // setDoOutput must be true before getOutputStream can carry the body.
                    mHttpURLConnection.setDoOutput(true);
                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);
                    // A chunk length of 0 selects the default chunk size, so the body is streamed
                    // without a Content-Length header.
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

                try {
                    // getOutputStream opens the connection for writing, so a connect failure
                    // surfaces here.
                    mOutputStream = mHttpURLConnection.getOutputStream();
                } catch (IOException e) {
                    requestFail(e);
                    return;
                }

                try {
                    // The body is encoded with the same charset named in the Content-type header.
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                } catch (UnsupportedEncodingException e) {
                    requestFail(e);
                    return;
                }
                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);
                // The whole request body is written to the log.
                Log.i(LOGCAT_POST_TAG, "Param : " + _stringBuilder.toString());
                try {
                    mBufferedWriter.write(_stringBuilder.toString());
                } catch (IOException e) {
                    requestFail(e);
                    return;
                }

                try {
                    // Flushing pushes the buffered body into the connection before the status is
                    // requested.
                    mBufferedWriter.flush();
                } catch (IOException e) {
                    requestFail(e);
                    return;
                }

                try {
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
                Log.i(LOGCAT_POST_TAG, "End : " + _urlAddress + "(" + mRequestDelayTime + ")");
                mBufferedReader = new BufferedReader(mInputStreamReader);
                mResponseStringBuilder = new StringBuilder();
                String line = null;
                try {
                    while ((line = mBufferedReader.readLine()) != null) {
                        mResponseStringBuilder.append(line);
                    }
                } catch (IOException e) {
                    requestFail(e);
                    return;
                }
                Log.i(LOGCAT_POST_TAG, "Response : " + _urlAddress + "\n" + mResponseStringBuilder);

                // Only status 200 counts as success. The text is kept as data and the error
                // message is cleared.
                if (mResponseCode == HttpURLConnection.HTTP_OK) {
                    mClsResponseCode.setData(mResponseStringBuilder);
                    mClsResponseCode.setSuccess(true);
                    mClsResponseCode.setErrorMsg(null);
                } else {
                    // non-200 responses pass the response body on as the error message
                    mClsResponseCode.setData(null);
                    mClsResponseCode.setSuccess(false);
                    mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
                }
                mMessage.obj = mClsResponseCode;
                if (_handler != null)
                    _handler.sendMessage(mMessage);
                clearAllResources();
            }
        };
    }

    /**
     * Holds the per-request settings and the connection state that run fills in. Each instance
     * serves one request, since a Thread can only be started once.
     */
    public class RequestThread extends Thread {

        /**
         * Defaults are UTF-8, a 10-second connect timeout and a JSON Accept header.
         */
        private String charSet = CHAR_SET_UTF8;
        private int timeOut = TIME_OUT_10S;
        private String accept = ACCEPT_APPLICATION_JSON;

        /**
         * These fields are assigned inside run on the worker thread and read by requestFail and
         * clearAllResources.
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
         * Builds a failure result whose error text is the exception's toString and whose data is
         * null. The null checks cover calls made before run assigns these fields.
         */
        protected void requestFail(Exception _e) {
            _e.printStackTrace();
            if (mClsResponseCode == null)
                mClsResponseCode = new ClsResponseCode();

            mClsResponseCode.setErrorMsg(_e.toString());
            mClsResponseCode.setSuccess(false);
            mClsResponseCode.setData(null);

            if (mMessage == null)
                mMessage = new Message();

            mMessage.obj = mClsResponseCode;

            // With no handler it returns here, before clearAllResources runs.
            if (mHandler == null)
                return;

            mHandler.sendMessage(mMessage);
            // Resources are released after the message is queued, not before.
            clearAllResources();
        }

        /**
         * Closes writers and readers from the outermost wrapper inward, then disconnects. Each
         * step has its own try, so one failing close does not stop the rest.
         */
        protected void clearAllResources() {
            try {
                if (mBufferedWriter != null)
                    mBufferedWriter.close();
                mBufferedWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (mOutputStreamWriter != null)
                    mOutputStreamWriter.close();
                mOutputStreamWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (mOutputStream != null)
                    mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (mBufferedReader != null)
                    mBufferedReader.close();
                mBufferedReader = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (mInputStreamReader != null)
                    mInputStreamReader.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (mInputStream != null)
                    mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // disconnect releases the connection. Catching Exception keeps any runtime error from
            // escaping the cleanup.
            try {
                if (mHttpURLConnection != null)
                    mHttpURLConnection.disconnect();
                mHttpURLConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
