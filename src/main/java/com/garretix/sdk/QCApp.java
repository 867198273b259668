/*
 * Runs one remote-app streaming session. Builder-style setters configure it. start() or attach()
 * then posts a checksummed JSON request, and the reply is parsed into a stream address and a
 * control address. The stream address feeds a QCStreamView built on the main looper, whose
 * surface, touch and stream events come back to this object. The control address feeds a
 * SessionController that carries key, motion and client messages. detach() and close() tear both
 * down before sending their own request, raising a flag that mutes later controller errors.
 * Outcomes reach the host through QCAppListener and are also sent as stats maps timed from
 * StatTimer marks.
 */
package com.garretix.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.garretix.sdk.common.DeviceInfo2;
import com.garretix.sdk.common.ErrorReporter;
import com.garretix.sdk.common.MyLog;
import com.garretix.sdk.common.ReportSender;
import com.garretix.sdk.common.SdkInfo;
import com.garretix.sdk.common.StatTimer;
import com.garretix.sdk.controller.SessionController;
import com.garretix.sdk.net.HttpClient;
import com.garretix.sdk.ui.QCStreamView;
import com.garretix.sdk.video.QCVideoAnalyser;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QCApp implements SurfaceHolder.Callback,
        View.OnGenericMotionListener, View.OnTouchListener,
        SessionController.ControllerListener, SessionController.ResponseCallback,
        QCStreamView.StreamViewListener {

    private static String TAG = QCApp.class.getSimpleName();

    private String mPackageName = "";
    private String mUserID = "";
    private String mSessionID = "";
    private String mNetSecISP = "";
    private String mNetFlag = "";
    /**
     * Changed only together with mVideoQuality by quality(); the starting pair matches what
     * quality(High) sets.
     */
    private String mResolution = "720p";
    private String mVideoQuality = "high";
    private String mFengwooPackName = "";
    private String mFengwooServiceName = "";
    /**
     * Holds the {value, name} objects appended by addFengwooParam; they are sent under
     * fengwoo_plugin only when both the pack name and the service name are non-empty.
     */
    private JSONArray mFengwooParams = new JSONArray();

    private Activity mActivity = null;
    private QCAppListener mListener = null;
    private SessionController mController = null;
    private QCStreamView mStreamView = null;
    private QCRegister mRegister = null;

    /**
     * With this set, a non-empty streamer_addr list wins over the TCP list when the stream is
     * chosen; without it, a TCP address is preferred whenever one exists.
     */
    private boolean mIsQCP = false;
    private boolean mIsRoot = false;
    private boolean mIsShowVK = false;
    private boolean mIsTryPlay = false;
    private boolean mIsEphemeral = false;
    /**
     * Set to true by detach() and close() before the stream is torn down. Until the next start or
     * attach opens a controller, onControllerError no longer forwards errors to the listener or
     * sends the disconnect report.
     */
    private boolean mIsPlayerCallStop ;
    /**
     * Becomes true in onStreamViewSuccess; until then onTouch and onGenericMotion do not send
     * input to the controller.
     */
    private boolean mCanSendControl = false;

    /**
     * Sent as max_ttl in the detach request; stays 0 unless ttl() is called.
     */
    private long mDetachTTL = 0;

    /**
     * Stays 0 until qcp(true) or a start reply picks a stream. Attach keeps its choice in a local
     * variable for its success report and leaves this field unchanged.
     */
    private int mStreamType = 0; /* 1: qcp, 2: tcp */
    /**
     * Set at the top of start() and attach(). It is carried in the reports as start_type, action
     * or info, depending on which report is built.
     */
    private int mStartType = 1; /* 1: start, 2: attach */

    /**
     * quality() maps these to request strings: High and Standard both use 720p with high or medium
     * quality, and Fluent gives low at 640p.
     */
    public enum VideoQuality {
        QCVideoQuality_High,
        QCVideoQuality_Standard,
        QCVideoQuality_Fluent,
    }

    /**
     * Each setter returns this so calls can be chained; the object and string setters pass their
     * argument through ErrorReporter.checkNotNull before storing it.
     */
    public QCApp activity(Activity activity) {
        ErrorReporter.checkNotNull(activity);
        this.mActivity = activity;
        return this;
    }

    public QCApp listener(QCAppListener listener) {
        ErrorReporter.checkNotNull(listener);
        this.mListener = listener;
        return this;
    }

    public QCApp register(QCRegister register) {
        ErrorReporter.checkNotNull(register);
        this.mRegister = register;
        return this;
    }

    public QCApp packageName(String packageName) {
        ErrorReporter.checkNotNull(packageName);
        this.mPackageName = packageName;
        return this;
    }

    public QCApp userID(String userId) {
        ErrorReporter.checkNotNull(userId);
        this.mUserID = userId;
        return this;
    }

    public QCApp sessionID(String sessionId) {
        ErrorReporter.checkNotNull(sessionId);
        this.mSessionID = sessionId;
        return this;
    }

    public QCApp netSecISP(String netSecISP) {
        ErrorReporter.checkNotNull(netSecISP);
        this.mNetSecISP = netSecISP;
        return this;
    }

    public QCApp netFlag(String netFlag) {
        ErrorReporter.checkNotNull(netFlag);
        this.mNetFlag = netFlag;
        return this;
    }

    /**
     * Any value other than High or Standard, which here means Fluent, takes the else branch.
     * Example: Standard stores quality "medium" with resolution "720p".
     */
    public QCApp quality(VideoQuality videoQuality) {
        ErrorReporter.checkNotNull(videoQuality);
        if (videoQuality == VideoQuality.QCVideoQuality_High) {
            this.mVideoQuality = "high";
            this.mResolution = "720p";
        } else if (videoQuality == VideoQuality.QCVideoQuality_Standard) {
            this.mVideoQuality = "medium";
            this.mResolution = "720p";
        } else {
            this.mVideoQuality = "low";
            this.mResolution = "640p";
        }
        return this;
    }

    /**
     * Passing false only clears the flag; a stream type already set to 1 by an earlier call stays
     * 1.
     */
    public QCApp qcp(boolean isQCP) {
        this.mIsQCP = isQCP;
        if (mIsQCP) {
            mStreamType = 1;
        }
        return this;
    }

    public QCApp root(boolean isRoot) {
        this.mIsRoot = isRoot;
        return this;
    }

    public QCApp showVK(boolean isShowVK) {
        this.mIsShowVK = isShowVK;
        return this;
    }

    public QCApp tryPlay(boolean isTryPlay) {
        this.mIsTryPlay = isTryPlay;
        return this;
    }

    public QCApp ephemeral(boolean isEphemeral) {
        this.mIsEphemeral = isEphemeral;
        return this;
    }

    public QCApp ttl(long detachTTL) {
        this.mDetachTTL = detachTTL;
        return this;
    }

    public QCApp fengwooPackName(String packName) {
        this.mFengwooPackName = packName;
        return this;
    }

    public QCApp fengwooServiceName(String serviceName) {
        this.mFengwooServiceName = serviceName;
        return this;
    }

    /**
     * A null name or value is skipped without notice. A repeated name is appended again rather
     * than replacing the earlier entry. The JSONException catch only prints the trace, so the call
     * still returns this.
     */
    public QCApp addFengwooParam(String name, String value) {
        if (name != null && value != null) {
            JSONObject jsonParam;
            try {
                jsonParam = new JSONObject();
                jsonParam.put("value", value);
                jsonParam.put("name", name);
                mFengwooParams.put(jsonParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Creates an unconfigured instance; start() needs activity, register, packageName and userID
     * set first, and attach() needs sessionID instead of packageName.
     */
    public QCApp() {

    }

    // Start App
    public int start() {
        // A negative return means a local precondition failed; 0 only means the request was
        // posted, and the server's answer arrives later through the listener. The start type is
        // set first so that even the registration-failure report carries 1.
        mStartType = 1;
        if (this.mActivity == null) {
            ErrorReporter.reportError(null, "Activity must not be null");
            return -1;
        }
        // An unregistered or null register is reported with rtn -1010 and "init_http_fail" before
        // returning -2. A null register sends a null app key.
        if (this.mRegister == null || !this.mRegister.isRegistered()) {
            reportHttpInfo(mActivity, mRegister != null ? mRegister.getAppKey() : null, -1010,
                    mUserID, mSessionID, mNetSecISP,
                    mStreamType, "init_http_fail", mStartType, 0);

            ErrorReporter.reportError(null, "QCInterface must be registered.");
            return -2;
        }
        if (mPackageName == null || mPackageName.length() == 0) {
            ErrorReporter.reportError(null, "pacakge name must not be null");
            return -3;
        }
        if (mUserID == null || mUserID.length() == 0) {
            ErrorReporter.reportError(null, "userid must not be null");
            return -4;
        }

        MyLog.w(TAG, "start package : " + mPackageName + ", userid : " + mUserID);
        // STARTAPP is the base mark from which every later report measures its st, rt, spt and ttt
        // values.
        StatTimer.mark(StatTimer.StatStage.STARTAPP);
        JSONObject startParams = createStartAppParams();
        String url = mRegister.getStartUrl();
        // appRequest joins "checksum=" directly to the URL, so the ISP segment is followed by '&'
        // to keep the checksum a separate query parameter.
        if (mNetSecISP != null && mNetSecISP.length() > 0) {
            url = url + mNetSecISP + "&";
        }
        appRequest(url, startParams, new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                MyLog.w(TAG, "start response body : " + response);
                StatTimer.mark(StatTimer.StatStage.STARTAPPRSP);
                long now = System.currentTimeMillis();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int rtn = jsonObject.getInt("rtn");
                    // A non-zero rtn is translated through QCErrorCode for the listener and
                    // reported as start_failed; no stream view or controller is created.
                    if (rtn != 0) {
                        MyLog.e(TAG, "start response error. ret = " + rtn);
                        if (mListener != null) {
                            mListener.onStartFailed(QCErrorCode.codeOfError(rtn), QCErrorCode.codeOfString(rtn));
                        }
                        reportHttpInfo(mActivity, mRegister.getAppKey(), rtn,
                                mUserID, mSessionID, mNetSecISP,
                                mStreamType, "start_failed", mStartType, 0);
                        return;
                    }

                    mSessionID = jsonObject.getString("session_id");
                    String streamerAddr = null;
                    // Each address list may hold several host:port strings, and one is picked at
                    // random per request.
                    streamerAddr = getRandomIpAndPort(jsonObject, "streamer_addr");
                    String streamerTcpAddr = getRandomIpAndPort(jsonObject, "streamer_tcp_addr");
                    boolean isQCPStream = false;
                    // QCP is chosen when the TCP list is empty or missing, or when qcp(true) was
                    // set and the QCP list has an entry; otherwise TCP. Example: qcp false with
                    // both lists filled gives TCP and stream type 2. qcp true with an empty
                    // streamer_addr also gives TCP.
                    if (streamerTcpAddr == null || streamerTcpAddr.length() <= 0 ||
                            (mIsQCP && streamerAddr != null && streamerAddr.length() > 0)) { /* QCP */
                        isQCPStream = true;
                        mStreamType = 1;
                    } else { /* TCP */
                        streamerAddr = streamerTcpAddr;
                        if (streamerTcpAddr != null) {
                            mStreamType = 2;
                        }
                    }

                    MyLog.w(TAG, "start response sessionid : " + mSessionID + ", streamerAddr = " + streamerAddr);

                    // Reached when both address lists are empty or missing; it fails with
                    // STREAM_ADDR_ERROR and sends no report.
                    if (streamerAddr == null || streamerAddr.length() <= 0) {
                        MyLog.e(TAG, "start streamerAddr is null");
                        if (mListener != null) {
                            mListener.onStartFailed(QCErrorCode.QCErrorCode_STREAM_ADDR_ERROR, "streamer addr is null");
                        }
                        return;
                    }

                    // An address without ':' or with a non-numeric port throws here. The catch
                    // below turns that into START_HTTP_REQUEST_ERROR.
                    String streamServer = streamerAddr.split(":")[0];
                    int port = Integer.parseInt(streamerAddr.split(":")[1]);

                    StatTimer.mark(StatTimer.StatStage.STREAMCON);
                    // The view is only posted to the main looper, so it is created after this
                    // callback returns. That is also after the agent address check below has
                    // already run.
                    initStreamView(streamServer, port, isQCPStream);

                    // A missing agent address fails the start even though the stream view creation
                    // has already been posted.
                    String agentAddr = getRandomIpAndPort(jsonObject, "agent_addr");
                    if (agentAddr == null || agentAddr.length() <= 0) {
                        MyLog.e(TAG, "start agentAddr is null");
                        if (mListener != null) {
                            mListener.onStartFailed(QCErrorCode.QCErrorCode_AGENT_ADDR_ERROR, "agent addr is null");
                        }
                        return;
                    }

                    String controlServer = agentAddr.split(":")[0];
                    int controlPort = Integer.parseInt(agentAddr.split(":")[1]);
                    // session_status must be present: getInt throws on a missing key, and the
                    // catch then reports a parse failure instead of success.
                    int sessionStatus = jsonObject.getInt("session_status");
                    // The controller connects on this callback's thread. Its creation clears the
                    // stop flag left by an earlier detach or close.
                    initController(controlServer, controlPort);
                    reportHttpInfo(mActivity, mRegister.getAppKey(), 0,
                            mUserID, mSessionID, mNetSecISP,
                            mStreamType, "start_success", mStartType, 0);
                    if (mListener != null) {
                        mListener.onStartSuccess(mSessionID);
                    }
                } catch (Exception e) {
                    // JSON, index and number errors all end here; this path notifies the listener
                    // but sends no report.
                    MyLog.e(TAG, "start onResponse exception e : " + e.getMessage());
                    if (mListener != null) {
                        mListener.onStartFailed(QCErrorCode.QCErrorCode_START_HTTP_REQUEST_ERROR, "response parse exception.");
                    }
                }
            }

            // Transport failure: the report carries rtn 0 plus the HTTP code, and the message is
            // appended directly after "start_err".
            @Override
            public void onFailure(int code, String message) {
                if (mListener != null) {
                    mListener.onStartFailed(QCErrorCode.QCErrorCode_START_HTTP_REQUEST_ERROR, "start http request error");
                }
                MyLog.e(TAG, "start http onError code : " + code  +", message : " + message);
                reportHttpInfo(mActivity, mRegister.getAppKey(), 0,
                        mUserID, mSessionID, mNetSecISP,
                        mStreamType, "start_err" + message, mStartType, code);
            }
        });

        return 0;
    }

    //Attach App
    public int attach() {
        // Follows the same flow as start(), but it requires an existing session id instead of a
        // package name. The request sends only session, client and quality.
        mStartType = 2;
        if (mActivity == null) {
            ErrorReporter.reportError(null, "Activity must not be null");
            return -1;
        }
        if (mRegister == null || !mRegister.isRegistered()) {
            reportHttpInfo(mActivity, mRegister != null ? mRegister.getAppKey() : null, -1010,
                    mUserID, mSessionID, mNetSecISP,
                    mStreamType, "init_http_fail", mStartType, 0);
            ErrorReporter.reportError(null, "QCInterface must be registered.");
            return -2;
        }
        if (mSessionID == null || mSessionID.length() == 0) {
            ErrorReporter.reportError(null, "sessionid must not be null");
            return -3;
        }
        if (mUserID == null || mUserID.length() == 0) {
            ErrorReporter.reportError(null, "userid must not be null");
            return -4;
        }

        MyLog.v(TAG, "attach begin. sessionid : " + mSessionID + ", userid : " + mUserID);
        StatTimer.mark(StatTimer.StatStage.STARTAPP);
        // Attach uses the register's attach URL as is, with no ISP segment added.
        appRequest(mRegister.getAttachUrl(), createAttachAppParams(), new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                MyLog.w(TAG, "attach response body : " + response);
                StatTimer.mark(StatTimer.StatStage.STARTAPPRSP);
                long now = System.currentTimeMillis();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int rtn = jsonObject.getInt("rtn");
                    if (rtn != 0) {
                        MyLog.e(TAG, "attach response error. ret = " + rtn);
                        if (mListener != null) {
                            mListener.onAttachFailed(QCErrorCode.codeOfError(rtn), QCErrorCode.codeOfString(rtn));
                        }
                        reportHttpInfo(mActivity, mRegister.getAppKey(), rtn,
                                mUserID, mSessionID, mNetSecISP,
                                mStreamType, "attach_failed", mStartType, 0);
                        return;
                    }

                    mSessionID = jsonObject.getString("session_id");
                    // Local to attach: the choice below feeds only the success report, while
                    // mStreamType keeps its earlier value for later reports.
                    int streamType = 0;
                    String streamerAddr = null;
                    streamerAddr = getRandomIpAndPort(jsonObject, "streamer_addr");
                    String streamerTcpAddr = getRandomIpAndPort(jsonObject, "streamer_tcp_addr");
                    boolean isQCPStream = false;
                    // Same rule as in start: QCP unless a TCP address exists and qcp(true) did not
                    // find a QCP address.
                    if (streamerTcpAddr == null || streamerTcpAddr.length() <= 0 ||
                            (mIsQCP && streamerAddr != null && streamerAddr.length() > 0)) { /* QCP */
                        isQCPStream = true;
                        streamType = 1;
                    } else { /* TCP */
                        streamerAddr = streamerTcpAddr;
                        if (streamerAddr != null) {
                            streamType = 2;
                        }
                    }

                    MyLog.w(TAG, "attach response sessionid : " + mSessionID + ", streamerAddr = " + streamerAddr);


                    if (streamerAddr == null || streamerAddr.length() <= 0) {
                        MyLog.e(TAG, "attach streamerAddr is null");
                        if (mListener != null) {
                            mListener.onAttachFailed(QCErrorCode.QCErrorCode_STREAM_ADDR_ERROR, "streamer addr is null");
                        }
                        return;
                    }

                    String streamServer = streamerAddr.split(":")[0];
                    int port = Integer.parseInt(streamerAddr.split(":")[1]);

                    StatTimer.mark(StatTimer.StatStage.STREAMCON);
                    // As in start, the view appears only after this callback returns, and a
                    // failure on the agent address below does not cancel it.
                    initStreamView(streamServer, port, isQCPStream);

                    String agentAddr = getRandomIpAndPort(jsonObject, "agent_addr");
                    if (agentAddr == null || agentAddr.length() <= 0) {
                        MyLog.e(TAG, "attach agentAddr is null");
                        if (mListener != null) {
                            mListener.onAttachFailed(QCErrorCode.QCErrorCode_AGENT_ADDR_ERROR, "agent addr is null");
                        }
                        return;
                    }

                    String controlServer = agentAddr.split(":")[0];
                    int controlPort = Integer.parseInt(agentAddr.split(":")[1]);
                    int sessionStatus = jsonObject.getInt("session_status");
                    initController(controlServer, controlPort);
                    reportHttpInfo(mActivity, mRegister.getAppKey(), 0,
                            mUserID, mSessionID, mNetSecISP,
                            streamType, "attach_success", mStartType, 0);
                    if (mListener != null) {
                        mListener.onAttachSuccess();
                    }

                } catch (Exception e) {
                    MyLog.e(TAG, "attach onResponse exception e : " + e.getMessage());

                    if (mListener != null) {
                        mListener.onAttachFailed(QCErrorCode.QCErrorCode_ATTACH_HTTP_REQUEST_ERROR, "response parse exception.");
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (mListener != null) {
                    mListener.onAttachFailed(QCErrorCode.QCErrorCode_ATTACH_HTTP_REQUEST_ERROR, "attach http request error");
                }
                MyLog.e(TAG, "attach http onError code : " + code  +", message : " + message);
                // This failure report takes its protocol from the qcp flag (1 or 0), not from a
                // chosen stream type.
                reportHttpInfo(mActivity, mRegister.getAppKey(), 0,
                        mUserID, mSessionID, mNetSecISP,
                        mIsQCP ? 1 : 0, "attach_err " + message, mStartType, code);
            }
        });

        return 0;
    }

    //Detach App
    public int detach() {

        // Needs a registered register and a session id. Unlike start and attach, it does not check
        // the activity, and it leaves the start type unchanged.
        if (mRegister == null || !mRegister.isRegistered()) {
            reportHttpInfo(mActivity, mRegister != null ? mRegister.getAppKey() : null, -1010,
                    mUserID, mSessionID, mNetSecISP,
                    mStreamType, "init_http_fail", mStartType, 0);
            ErrorReporter.reportError(null, "QCInterface must be registered.");
            return -1;
        }
        if (mSessionID == null || mSessionID.length() == 0) {
            ErrorReporter.reportError(null, "sessionid must not be null");
            return -2;
        }

        MyLog.v(TAG, "detach begin. sessionid : " + mSessionID);
        // Raised before teardown so that any controller error arriving from here on skips the
        // listener and the disconnect report.
        mIsPlayerCallStop = true;
        // Local teardown happens before the server answers, so the stream and controller are gone
        // even when the detach request later fails.
        stopStream();
        // The parameters are built after stopStream, from the session id and TTL still stored.
        appRequest(mRegister.getDetachUrl(), createDetachAppParams(), new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                MyLog.v(TAG, "detach_http response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int rtn = jsonObject.getInt("rtn");
                    // Success is decided only by rtn 0. A reply without an rtn key throws
                    // JSONException and is reported as a parse failure without a stats report.
                    if (rtn == 0) {
                        if (mListener != null) {
                            mListener.onDetachSuccess();
                        }
                        reportHttpInfo(mActivity, mRegister.getAppKey(), 0,
                                mUserID, mSessionID, mNetSecISP,
                                mIsQCP ? 1 : 0, "detach_success", mStartType, 0);
                    } else {
                        if (mListener != null) {
                            mListener.onDetachFailed(QCErrorCode.codeOfError(rtn), QCErrorCode.codeOfString(rtn));
                        }
                        reportHttpInfo(mActivity, mRegister.getAppKey(), rtn,
                                mUserID, mSessionID, mNetSecISP,
                                mIsQCP ? 1 : 0, "detach_fail", mStartType, 0);
                    }
                } catch (JSONException e) {
                    MyLog.e(TAG, "detach onResponse exception e : " + e.getMessage());
                    if (mListener != null) {
                        mListener.onDetachFailed(QCErrorCode.QCErrorCode_DETACH_HTTP_REQUEST_ERROR, "response parse exception.");
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                MyLog.e(TAG, "detach http onError code : " + code  +", message : " + message);
                reportHttpInfo(mActivity, mRegister.getAppKey(), 0,
                        mUserID, mSessionID, mNetSecISP,
                        mIsQCP ? 1 : 0, "detach_err", mStartType, code);
                if (mListener != null) {
                    mListener.onDetachFailed(QCErrorCode.QCErrorCode_DETACH_HTTP_REQUEST_ERROR, "detach http request error");
                }
            }
        });

        return 0;
    }

    /**
     * Performs the same teardown as detach but sends no TTL, and none of its outcomes sends a
     * stats report.
     */
    public int close() {

        if (mRegister == null || !mRegister.isRegistered()) {
            ErrorReporter.reportError(null, "QCInterface must be registered.");
            return -1;
        }
        if (mSessionID == null || mSessionID.length() == 0) {
            ErrorReporter.reportError(null, "sessionid must not be null");
            return -2;
        }

        MyLog.v(TAG, "close begin. sessionid : " + mSessionID);
        // Raised before stopStream for the same reason as in detach: later controller errors stay
        // silent until a new controller is made.
        mIsPlayerCallStop = true;
        stopStream();
        appRequest(mRegister.getCloseUrl(), createCloseAppParams(), new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int rtn = jsonObject.getInt("rtn");
                    if (rtn == 0) {
                        if( mListener != null) {
                            mListener.onCloseSuccess();
                        }
                    } else {
                        if( mListener != null) {
                            mListener.onCloseFailed(QCErrorCode.codeOfError(rtn), QCErrorCode.codeOfString(rtn));
                        }
                    }
                } catch (JSONException e) {
                    MyLog.e(TAG, "close onResponse exception e : " + e.getMessage());
                    if (mListener != null) {
                        mListener.onCloseFailed(QCErrorCode.QCErrorCode_CLOSE_HTTP_REQUEST_ERROR, "response parse exception.");
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                MyLog.e(TAG, "close http onError code : " + code  +", message : " + message);
                if (mListener != null) {
                    mListener.onCloseFailed(QCErrorCode.QCErrorCode_CLOSE_HTTP_REQUEST_ERROR, "close http request error");
                }
            }
        });

        return 0;
    }

    /**
     * Without a controller, before a start or attach reply or after stopStream, the key is dropped
     * with an error report.
     */
    public void sendKeyEvent(int keyCode) {
        if (mController == null) {
            ErrorReporter.reportError(null, "mController must not be null");
            return;
        }

        mController.sendKeyEvent(keyCode);
    }

    /**
     * Returns 0 when no stream view exists, for example before the posted creation runs or after
     * stopStream.
     */
    public int getVideoWidth() {
        if (mStreamView == null) {
            return 0;
        } else {
            return mStreamView.getVideoWidth();
        }
    }

    public int getVideoHeight() {
        if (mStreamView == null) {
            return 0;
        } else {
            return mStreamView.getVideoHeight();
        }
    }

    @Override
    public void onControllerSuccess() {
        // This mark is the end point of ctm and spt in reportConnectStatus.
        StatTimer.mark(StatTimer.StatStage.STREAMRRSP);
    }

    @Override
    public void onControllerError(QCErrorCode errorCode, String msg) {
        // ENDSESSION is marked on every controller error, so later reports measure ttt up to the
        // latest error.
        StatTimer.mark(StatTimer.StatStage.ENDSESSION);
        // The stop flag gates only the listener call and the disconnect report; the connect status
        // below is sent either way.
        if (mListener != null && !mIsPlayerCallStop) {
            mListener.onError(errorCode, msg);
            reportDisconnect(mActivity, mRegister.getAppKey(), mUserID,
                    mSessionID, msg, "disconnect", mStreamType, errorCode.ordinal(), mStartType);
        }
        // Positional arguments place the start type in action and the stream type in proto.
        reportConnectStatus(mActivity, mRegister.getAppKey(), errorCode.ordinal(), mUserID,
                mSessionID, mNetSecISP, mStartType, mStreamType, msg);
    }

    /**
     * Replies to sendClientMsg sequence numbers are not acted on.
     */
    @Override
    public void onResponse(int seq) {

    }

    @Override
    public void onClientMsg(Object msg) {
        if (mListener != null) {
            mListener.onRecvClientMsg(msg);
        }
    }

    @Override
    public void onStreamViewSuccess() {
        MyLog.v(TAG, "onStreamViewSuccess");
        // From here on touch and generic motion input is forwarded to the controller.
        mCanSendControl = true;
        StatTimer.mark(StatTimer.StatStage.VIDEOBEGIN);
        if (mListener != null) {
            // Posted to the main looper, as is onVideoSizeChanged. The other listener calls run on
            // whichever thread delivered the event.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onVideoStart();
                }
            });
        }
    }

    @Override
    public void onStreamViewError(QCErrorCode errorCode, String msg) {
        // Unlike controller errors, stream errors reach the listener and send an "interrupted"
        // report even after detach or close.
        MyLog.v(TAG, "onStreamViewError code : " + errorCode + ", msg : " + msg);
        if (mListener != null) {
            mListener.onError(errorCode, msg);
        }
        reportDisconnect(mActivity, mRegister.getAppKey(), mUserID,
                mSessionID, msg, "interrupted", mStreamType, errorCode.ordinal(), mStartType);
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        if (mListener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onVideoSizeChanged(width, height);
                }
            });
        }
    }

    @Override
    public void onMetaData(String meta) {
    }

    /**
     * Does nothing when no stream view exists; the given listener is then not handed on.
     */
    public void takeScreenShot(QCStreamView.ScreenShotListener listener) {
        if (mStreamView != null) {
            mStreamView.takeScreenShot(listener);
        }
    }

    public void sendClientMsg(String data, String type, int seq) {
        if (mController == null) {
            ErrorReporter.reportError(null, "mController must not be null");
            return;
        }

        // Note the order swap: data comes first here, but type is passed first to the controller,
        // and this object is passed for replies through onResponse.
        mController.sendClientMsg(type, data, seq, this);
    }

    /**
     * Results for every public operation and stream event; start, attach, detach and close each
     * report either their success or their failure method.
     */
    public interface QCAppListener {
        void onStartSuccess(String sessionId);
        void onStartFailed(QCErrorCode errorCode, String errorMsg);

        void onAttachSuccess();
        void onAttachFailed(QCErrorCode errorCode, String errorMsg);

        void onDetachSuccess();
        void onDetachFailed(QCErrorCode errorCode, String errorMsg);

        void onCloseSuccess();
        void onCloseFailed(QCErrorCode errorCode, String errorMsg);

        void onStreamViewCreated(String sessionId, View streamView);

        void onVideoTouchEvent(MotionEvent event);
        void onVideoQualityChanged(boolean isAutoAdapt, int videoQuality);
        void onVideoSizeChanged(int width, int height);
        void onVideoStart();

        void onError(QCErrorCode errorCode, String errorMsg);

        void onRecvClientMsg(Object msg);
    }

    /**
     * Main-looper handler that creates the stream view and delivers video start and size callbacks
     * on the UI thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Landscape means the screen is wider than tall, recomputed on each event. The view's own
        // width and height are passed with the event.
        boolean isLandscape = DeviceInfo2.getScreenWidth(mActivity) > DeviceInfo2.getScreenHeight(mActivity);
        if (mController != null && mCanSendControl) {
            mController.sendMotionEvent(event, v.getWidth(), v.getHeight(), isLandscape);
        }

        // The listener sees every touch, even before forwarding is enabled. Returning true
        // consumes the event in either case.
        if(mListener != null) {
            mListener.onVideoTouchEvent(event);
        }

        return true;
    }

    /**
     * Forwards like onTouch but does not notify the listener.
     */
    @Override
    public boolean onGenericMotion(View view, MotionEvent motionEvent) {
        boolean isLandscape = DeviceInfo2.getScreenWidth(mActivity) > DeviceInfo2.getScreenHeight(mActivity);
        if (mController != null && mCanSendControl) {
            mController.sendMotionEvent(motionEvent, view.getWidth(), view.getHeight(), isLandscape);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MyLog.v(TAG, "surfaceCreated");
        if (mStreamView != null) {
            // Each new surface hands the holder to the view and starts both video and audio
            // playback.
            mStreamView.surfaceCreated(holder);
            mStreamView.play();
            mStreamView.playAudio();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MyLog.v(TAG, "surfaceChanged");
        if(mStreamView != null) {
            mStreamView.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MyLog.v(TAG, "surfaceDestroyed");
        // Only pauses a playing view and keeps it, so the next surfaceCreated can play it again.
        if (mStreamView != null && mStreamView.isPlaying()) {
            mStreamView.pause();
        }
    }

    private void stopStream() {
        MyLog.v(TAG, "stopStream");
        // Marking ENDSESSION first fixes the ttt in the quality report below at this moment.
        StatTimer.mark(StatTimer.StatStage.ENDSESSION);
        if (mStreamView != null) {
            mStreamView.stop();
            // Clearing the field makes the video size getters return 0 and takes screenshots into
            // a no-op.
            mStreamView = null;

            // A quality report is sent only when a stream view existed to stop.
            reportQualityInfo(mActivity, mRegister.getAppKey(), mUserID, mSessionID, mStreamType);
        }
        if (mController != null) {
            // The controller is closed and dropped regardless of whether a view existed.
            mController.close();
            mController = null;
        }
    }

    /**
     * Runs on the main looper because it creates a View, so the stream view exists only after the
     * calling HTTP callback has returned. Any previous view is stopped first, so at most one is
     * kept. Start and attach pass their isQCPStream flag; the stream uses TCP when it is false.
     */
    private void initStreamView(final String host, final int port, final boolean isQCPStream) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                MyLog.v(TAG, "initStreamView begin.");
                if (mStreamView != null) {
                    mStreamView.stop();
                    mStreamView = null;
                }
                mStreamView = new QCStreamView(mActivity);
                // The port goes through setStreamMode. The session id is read when this runnable
                // runs, after the reply has stored it.
                mStreamView.setServerHost(host)
                        .setStreamMode(port)
                        .setSessionId(mSessionID)
                        .setUseTcp(!isQCPStream)
                        .setListener(QCApp.this);
                // This object is both touch listener and surface callback, so surface events drive
                // play and pause on this view.
                mStreamView.setOnTouchListener(QCApp.this);
                mStreamView.getHolder().addCallback(QCApp.this);

                if (mListener != null) {
                    // The listener receives the new view; nothing in this class adds it to a
                    // layout.
                    mListener.onStreamViewCreated(mSessionID, mStreamView);
                }
            }
        });
    }

    private void initController(String host, int port) {
        // A controller from an earlier start or attach is closed first, so one connection is kept.
        if (mController != null) {
            mController.close();
            mController = null;
        }
        // Clearing the flag re-enables error forwarding for the new controller after a detach or
        // close.
        mIsPlayerCallStop = false;
        mController = new SessionController();
        mController.setHost(host)
                .setPort(port)
                .setUserId(mUserID)
                .setSessionId(mSessionID)
                .setListener(this)
                .connect();
    }

    private JSONObject createStartAppParams() {
        JSONObject startParams = new JSONObject();
        try {
            // The host app's own package name and versionCode fill app and ver; the target package
            // goes separately under target.
            String appName = mActivity.getPackageName();
            String appVer = mActivity.getPackageManager().getPackageInfo(appName, 0).versionCode + "";
            //Client info
            JSONObject clientInfo = new JSONObject();
            clientInfo.put("imei", DeviceInfo2.getImei(mActivity));
            clientInfo.put("android_id", DeviceInfo2.getAndroidId(mActivity));
            String mac = DeviceInfo2.getMac(mActivity);
            clientInfo.put("mac", mac);
            clientInfo.put("imsi", DeviceInfo2.getImei(mActivity));
            clientInfo.put("net", DeviceInfo2.getNetType(mActivity));
            clientInfo.put("platform", DeviceInfo2.getPlatform());
            clientInfo.put("app", appName);
            clientInfo.put("ver", appVer);
            clientInfo.put("model", DeviceInfo2.getModel());
            clientInfo.put("os", DeviceInfo2.getOsName());
            clientInfo.put("serial", DeviceInfo2.getSerial());
            clientInfo.put("android_ver", DeviceInfo2.getAndroidVersion());
            clientInfo.put("sdk_ver", DeviceInfo2.getSdkVersion());
            // Resolution is a fixed string here; the chosen quality travels only as the top-level
            // quality field.
            clientInfo.put("resolution", "720x1280");
            clientInfo.put("via", "ExampleVendor");

            //params extra
            JSONObject params = new JSONObject();
            // The params object carries only the ephemeral flag.
            params.put("ephemeral", mIsEphemeral);

            // Both names must be non-empty for the plugin block to be added; otherwise the
            // collected params are left out.
            if (mFengwooPackName != null && mFengwooPackName.length() != 0) {
                if (mFengwooServiceName != null && mFengwooServiceName.length() != 0) {
                    JSONObject fengwooPlugin = new JSONObject();
                    fengwooPlugin.put("pack_name", mFengwooPackName);
                    fengwooPlugin.put("service_name", mFengwooServiceName);
                    fengwooPlugin.put("params", mFengwooParams);
                    startParams.put("fengwoo_plugin", fengwooPlugin);
                }
            }


            startParams.put("client_id", mUserID);
            startParams.put("target", mPackageName);
            startParams.put("quality", mVideoQuality);
            startParams.put("root", mIsRoot);
            startParams.put("app_key", mRegister.getAppKey());
            startParams.put("device_id", mRegister.getDeviceId());
            startParams.put("params", params);
            startParams.put("client_info", clientInfo);
        } catch (Exception e) {
            // Any exception is logged, and the partly filled object is still returned and sent.
            e.printStackTrace();
            MyLog.e(TAG, "createStartAppParams exception.");
        }
        MyLog.w(TAG, "start app params : " + startParams.toString());
        return startParams;
    }

    private JSONObject createAttachAppParams() {
        JSONObject attachParams = new JSONObject();
        try {
            // Attach identifies the existing session by id and client and may request a different
            // quality.
            attachParams.put("session_id", mSessionID);
            attachParams.put("client_id", mUserID);
            attachParams.put("quality", mVideoQuality);

        }catch (Exception e)
        {
            e.printStackTrace();
            MyLog.e(TAG, "createAttachAppParams exception.");
        }
        MyLog.w(TAG, "attach app params : " + attachParams.toString());
        return attachParams;
    }

    private JSONObject createDetachAppParams() {
        JSONObject detachParams = new JSONObject();
        try {
            detachParams.put("session_id", mSessionID);
            detachParams.put("client_id", mUserID);
            // max_ttl comes straight from ttl() and is 0 when ttl() was never called.
            detachParams.put("max_ttl", mDetachTTL);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(TAG, "createDetachAppParams exception.");
        }
        MyLog.w(TAG, "detach app params : " + detachParams.toString());
        return detachParams;
    }

    private JSONObject createCloseAppParams() {
        JSONObject closeParams = new JSONObject();
        try {
            closeParams.put("session_id", mSessionID);
            closeParams.put("client_id", mUserID);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(TAG, "createCloseAppParams exception.");
        }
        MyLog.w(TAG, "close app params : " + closeParams.toString());
        return closeParams;
    }

    /**
     * Every request is a POST of the JSON body with JSON Accept and Content-Type headers and a via
     * cookie. The checksum is joined to the URL with no separator of its own, so the URL must
     * already end where a query parameter can follow.
     */
    private void appRequest(String url, JSONObject params, HttpClient.HttpCallback callback) {
        // the checksum covers a shared secret followed by the request body
        String secrtKey = "<CHECKSUM_SECRET>" + params.toString();
        // The hash covers the exact string from params.toString(), which is the same object handed
        // to post below.
        String checkSum = ErrorReporter.checksum(secrtKey);
        String httpUrl = url + "checksum=" + checkSum;
        List<HttpClient.Header> headers = new ArrayList<HttpClient.Header>();
        headers.add(new HttpClient.Header("Accept", "application/json"));
        headers.add(new HttpClient.Header("Content-Type", "application/json; charset=UTF-8"));
        headers.add(new HttpClient.Header("Cookie", "via=" + SdkInfo.getVia()));
        HttpClient.post(httpUrl, headers, params, callback);
    }

    /**
     * Builds an http_info report. rt is STARTAPPRSP minus STARTAPP. Example: marks of 5000 and
     * 5230 give rt 230.
     */
    private void reportHttpInfo(Context context, String app_key, int rtn,
                                String cc, String ss, String scn, int proto,
                                String msg, int app_type, int code) {

        // set infomation
        long start_time = StatTimer.getTime(StatTimer.StatStage.STARTAPP);
        long respond_time = StatTimer.getTime(StatTimer.StatStage.STARTAPPRSP) - start_time;

        Map<String, Object> reportMap = new HashMap<String, Object>();
        reportMap.put("type", "http_info");
        reportMap.put("st", start_time);
        reportMap.put("rt", respond_time);
        reportMap.put("rtn", rtn);
        reportMap.put("ak", app_key);
        reportMap.put("cc", cc);
        reportMap.put("ss", ss);
        reportMap.put("scn", scn);
        reportMap.put("net", DeviceInfo2.getNetType(context));
        reportMap.put("msg", msg);
        reportMap.put("http_code", code);
        reportMap.put("start_type", app_type);
        reportMap.put("imei", DeviceInfo2.getImei(context));
        reportMap.put("proto", proto);
        ReportSender.send(reportMap);
    }

    /**
     * Builds a con_status report from four marks. ctm = STREAMRRSP - STREAMCON, spt = STREAMRRSP -
     * STARTAPP, and ttt = ENDSESSION - STARTAPP. Example: STARTAPP 1000, STREAMCON 1300,
     * STREAMRRSP 1450 and ENDSESSION 9000 give ctm 150, spt 450 and ttt 8000.
     */
    private void reportConnectStatus(Context context, String app_key, int rtn, String cc,
                                     String ss, String scn, int action, int proto, String msg) {

        // set infomation
        long start_time = StatTimer.getTime(StatTimer.StatStage.STARTAPP);
        long respond_time = StatTimer.getTime(StatTimer.StatStage.STARTAPPRSP) - start_time;

        long stream_connect_start_time = StatTimer.getTime(StatTimer.StatStage.STREAMCON);
        long frist_video_frame_time = StatTimer.getTime(StatTimer.StatStage.STREAMRRSP);
        long connect_time = frist_video_frame_time - stream_connect_start_time;

        long end_time = StatTimer.getTime(StatTimer.StatStage.ENDSESSION);
        long start2first_time = frist_video_frame_time - start_time;
        long start2end_time = end_time - start_time;

        // f1 is the negated stream-connect mark, f2 and f3 are 0, and c1, c3 and c5 are -1 in
        // every report.
        long f1 = 0 - stream_connect_start_time;
        long f2 = 0;
        long f3 = 0;
        int c1 = -1;
        int c3 = -1;
        int c5 = -1;

        Map<String, Object> reportMap = new HashMap<String, Object>();
        reportMap.put("type", "con_status");
        reportMap.put("st", start_time);
        reportMap.put("rt", respond_time);
        reportMap.put("rtn", rtn);
        reportMap.put("ak", app_key);
        reportMap.put("cc", cc);
        reportMap.put("ss", ss);
        reportMap.put("scn", scn);
        reportMap.put("ctm", connect_time);
        reportMap.put("spt", start2first_time);
        reportMap.put("ttt", start2end_time);
        reportMap.put("f1", f1);
        reportMap.put("f2", f2);
        reportMap.put("f3", f3);
        reportMap.put("c1", c1);
        reportMap.put("c3", c3);
        reportMap.put("c5", c5);
        reportMap.put("net", DeviceInfo2.getNetType(context));
        reportMap.put("msg", msg);
        reportMap.put("proto", proto);
        reportMap.put("action", action);
        reportMap.put("imei", DeviceInfo2.getImei(context));
        ReportSender.send(reportMap);
    }

    /**
     * Builds a qua_info report: session length, tracked video time, decode latency figures and a 5
     * by 4 histogram of track records.
     */
    private void reportQualityInfo(Context context, String app_key, String cc, String ss, int proto) {

        // set infomation
        long start_time = StatTimer.getTime(StatTimer.StatStage.STARTAPP);
        long ttt = StatTimer.getTime(StatTimer.StatStage.ENDSESSION) - start_time;

        // Integer division by 1000 drops the remainder, so 4999 becomes 4.
        long vtt = QCVideoAnalyser.getTrackTime() / 1000L;

        Map<String, Object> reportMap = new HashMap<String, Object>();
        int[] d = {5, 4};
        // Array.newInstance with dimensions {5, 4} yields a zero-filled int[5][4]; rows are
        // track-time buckets and columns are delay buckets.
        int[][] results = (int[][]) Array.newInstance(Integer.TYPE, d);
        int levelDelay = 0;
        int levelTrack = 0;
        ArrayList<QCVideoAnalyser.TrackRecord> arrayList = QCVideoAnalyser.getTrackRecordList();
        // With no records, the histogram stays all zero and every row string is "0,0,0,0".
        if (arrayList != null) {
            for (QCVideoAnalyser.TrackRecord item : arrayList) {
                long delay = item.deltaTime();
                long track = item.trackTime();

                // Delays below 200 share column 0; 200 to 499 is column 1, 500 to 999 is column 2,
                // and 1000 or more is column 3.
                if (delay < 100) {
                    levelDelay = 0;
                } else if (delay < 200) {
                    levelDelay = 0;
                } else if (delay < 500) {
                    levelDelay = 1;
                } else if (delay < 1000) {
                    levelDelay = 2;
                } else {
                    levelDelay = 3;
                }

                // Track bounds of 10000, 30000, 60000 and 300000 give rows 0 to 4.
                if (track < (10 * 1000)) {
                    levelTrack = 0;
                } else if (track < (30 * 1000)) {
                    levelTrack = 1;
                } else if (track < (60 * 1000)) {
                    levelTrack = 2;
                } else if (track < (300 * 1000)) {
                    levelTrack = 3;
                } else {
                    levelTrack = 4;
                }

                // Example: a record with delay 350 and track 45000 lands in row 2, column 1 and
                // adds one to results[2][1].
                results[levelTrack][levelDelay] = results[levelTrack][levelDelay] + 1;
            }
        }

        // Each row becomes a comma-joined string under keys t0 to t4. Example: the record above
        // alone gives t2 = "0,1,0,0".
        for (int i = 0; i < 5; i++) {
            String line = "";
            for (int j = 0; j < 4; j++) {
                if (line.length() > 0) {
                    line += ",";
                }
                line += results[i][j];
            }
            reportMap.put("t" + i, line);
        }

        String app_net = DeviceInfo2.getNetType(context);
        // Build fields pass through ErrorReporter.sanitize before being reported, unlike the IMEI
        // and network type.
        String app_model = ErrorReporter.sanitize(Build.MODEL);
        String app_brand = ErrorReporter.sanitize(Build.BRAND);
        String app_board = ErrorReporter.sanitize(Build.BOARD);
        String app_imei = DeviceInfo2.getImei(context);

        reportMap.put("type", "qua_info");
        reportMap.put("st", start_time);
        reportMap.put("ttt", ttt);
        reportMap.put("vtt", vtt);
        reportMap.put("pt", proto);
        reportMap.put("net", app_net);
        reportMap.put("dla", QCVideoAnalyser.getDecLatencyAvg());
        reportMap.put("dlm", QCVideoAnalyser.getDecLatencyMax());
        reportMap.put("ss", ss);
        reportMap.put("mo", app_model);
        reportMap.put("br", app_brand);
        reportMap.put("bo", app_board);
        reportMap.put("im", app_imei);
        reportMap.put("ak", app_key);
        reportMap.put("cc", cc);

        ReportSender.send(reportMap);
    }

    /**
     * type is the caller's label, "disconnect" or "interrupted". info carries the start type, and
     * code carries the error enum's ordinal.
     */
    private void reportDisconnect(Context context, String app_key, String cc,
                                  String ss, String msg, String type, int protocol, int code, int info) {

        // set infomation
        String app_net = DeviceInfo2.getNetType(context);

        long start_time = StatTimer.getTime(StatTimer.StatStage.STARTAPP);

        Map<String, Object> reportMap = new HashMap<String, Object>();
        reportMap.put("type", type);
        reportMap.put("info", info);
        reportMap.put("code", code);
        reportMap.put("ak", app_key);
        reportMap.put("ss", ss);
        reportMap.put("cc", cc);
        reportMap.put("net", app_net);
        reportMap.put("proto", protocol);
        reportMap.put("st", start_time);
        reportMap.put("msg", msg);

        ReportSender.send(reportMap);
    }

    /**
     * Returns one host:port string picked uniformly at random, or null when the list is empty.
     */
    private String getRandomIpAndPort(JSONObject jsonObject, String name) {

        String ret = null;
        try {
            // A missing key or a non-array value throws JSONException, which is only printed, so
            // the method returns null.
            int count = jsonObject.getJSONArray(name).length();
            if (count == 0) {
                return null;
            }
            // nextInt(count) picks an index from 0 to count - 1; count is non-zero here because an
            // empty list has already returned.
            int pos = new Random().nextInt(count);
            ret = jsonObject.getJSONArray(name).getString(pos);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
