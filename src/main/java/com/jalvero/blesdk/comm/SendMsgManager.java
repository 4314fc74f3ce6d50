/*
 * Keeps one shared manager that turns device requests into encoded packets and queues them on
 * CmdRequestQueue, with each result or error code delivered through an IRspListener. Simple
 * settings and query methods check the connection, encode one command with CommandEncoder and send
 * it. The start*Sync methods first send a range request, whose reply is read as a page count, and
 * then fetch pages 1..count one at a time through a page listener. That listener collects the
 * records, reports progress percentages against a total set from outside through the set*Total
 * methods, and finally hands the whole list to the caller's listener. A single busy flag, checked
 * by checkBusy, keeps a second sync or a delete from starting while one is running. The on*Failed
 * methods retry a sync through Sdk up to twice before reporting an error code.
 */
package com.jalvero.blesdk.comm;

import com.jalvero.blesdk.model.DateTimeFormat;
import com.jalvero.blesdk.model.HeartRateSamples30;
import com.jalvero.blesdk.model.HeartRateSamples60;
import com.jalvero.blesdk.model.HeartRateVariability;
import com.jalvero.blesdk.model.NotificationSettings;
import com.jalvero.blesdk.model.SleepMoveRecord;
import com.jalvero.blesdk.model.StepRecord;
import com.jalvero.blesdk.model.TimeRange;
import com.jalvero.blesdk.model.TrainingRecord;
import com.jalvero.blesdk.entity.Alarm;
import com.jalvero.blesdk.entity.Goal;
import com.jalvero.blesdk.entity.Sedentary;
import com.jalvero.blesdk.entity.User;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.newland.CallbackHRMPer2Min;
import com.jalvero.blesdk.newland.CallbackHRMPer5S;
import com.jalvero.blesdk.newland.CallbackUpdateEZTraining;
import com.jalvero.blesdk.newland.CallbackUpdateHRM;
import com.jalvero.blesdk.newland.CallbackUpdateHRV;
import com.jalvero.blesdk.newland.CallbackUpdateSleep;
import com.jalvero.blesdk.newland.CallbackUpdateWalk;
import com.jalvero.blesdk.newland.Sdk;
import com.jalvero.blesdk.util.BleUtils;
import com.jalvero.blesdk.util.CommandEncoder;
import com.jalvero.blesdk.util.Logger2;
import com.jalvero.blesdk.util.PackCmd;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送数据管理，及接收结果后给出回调方法
 */
public class SendMsgManager {

    /**
     * Private, so the only instance is the one built in SingletonHolder and returned by
     * getInstance; every field below is therefore shared by all callers.
     */
    private SendMsgManager() {
    }

    /**
     * True while a paged sync or queryHrmRange is in flight. checkBusy refuses sync starts and
     * delete commands while it is set, and each sync clears it when it finishes, fails or finds no
     * pages. Plain settings and query commands never look at it.
     */
    private boolean busy = false;
    /**
     * Written and read only through setWaitingAck and isWaitingAck; nothing else in this class
     * uses it.
     */
    private boolean statusFlag = false;
    /**
     * Chooses the size limit and packing functions used by sendPacket; false until
     * setExtendedProtocol changes it.
     */
    private boolean extendedProtocol = false;

//----------------------------------------------------------------


    //-----------------------ez training------------------------
    private final ArrayList<TrainingRecord> ezTrainResults = new ArrayList<>();
    /**
     * Optional progress receiver. While it is null the page listener still collects records, but
     * skips JSON conversion, progress counting and the received/total checks.
     */
    private CallbackUpdateEZTraining ezTrainCallback = null;
    /**
     * Page count taken from the range reply in startEzTrainSync; pages are numbered from 1 up to
     * this value inclusive.
     */
    private int ezTrainPageCount;
    /**
     * Number of the next page to request; set to 1 at start and advanced after each page arrives.
     */
    private int ezTrainPageIndex;
    /**
     * Expected record count, supplied through setEzTrainTotal; progress percentages divide by it,
     * and it is set back to 0 once the received count reaches it exactly.
     */
    private int ezTrainTotal;
    /**
     * Retries used so far by onEzTrainingSyncFailed; reset to 0 on a full sync or when there are
     * no pages.
     */
    private int ezTrainRetryCount = 0;
    /**
     * Records counted so far in this sync; advanced only when ezTrainCallback is set.
     */
    private int ezTrainReceived;

    /**
     * Caller's listener from startEzTrainSync; it receives the full accumulated list, or an error
     * code from any step.
     */
    private IRspListener ezTrainListener;

    /**
     * Shared handler for every training page reply, so each page request reuses this one object
     * and its state lives in the fields above.
     */
    private IRspListener ezTrainPageListener = new IRspListener() {
        @Override
        public void onFailed(int error) {
            // Clearing busy before forwarding the error lets the caller start a new sync straight
            // away, for example from a retry.
            Logger2.error("SendMsgMgr", "getEZTrainData " + ezTrainPageIndex + " error: " + error);
            busy = false;
            ezTrainListener.onFailed(error);
        }

        @Override
        public void onSuccess(Object obj) {
            // The page reply must be a list of TrainingRecord; any other type throws
            // ClassCastException here.
            ArrayList<TrainingRecord> objs = (ArrayList<TrainingRecord>) obj;
            // Records are collected before the callback check, so the list given to onSuccess is
            // complete even when no progress callback is set.
            ezTrainResults.addAll(objs);
            // The index moves forward before the more-pages test at the end of this method, which
            // compares it with the page count.
            ezTrainPageIndex++;

            if (null != ezTrainCallback) {
                JSONArray ja = new JSONArray();
                int count = objs.size();
                for (int i = 0; i < count; i++) {
                    TrainingRecord trainingRecord;
                    try {
                        trainingRecord = objs.get(i);
                    } catch (Exception e) {
                        // A failure to read an element reports 7 to the sync listener and stops
                        // here, so no further page is requested.
                        ezTrainListener.onFailed(7);
                        return;
                    }
                    ja.put(BleUtils.trainingToJson(trainingRecord));
                }

                // Counting is per page. With a total of 120 and 30 records per page, the first
                // page gives 30 and 25 percent, and the fourth reaches 120 and takes the
                // completion branch.
                ezTrainReceived += count;
                if (ezTrainReceived >= ezTrainTotal) {
                    // An exact match zeroes the total and the retry count so the next sync starts
                    // clean, then reports 100 and completion with this page's array only.
                    if (ezTrainReceived == ezTrainTotal) {
                        ezTrainTotal = 0;
                        ezTrainRetryCount = 0;
                        ezTrainCallback.callbackUpdateEZTrainingData(ja, 100);
                        ezTrainCallback.callbackUpdateEZTrainingDataComplete(ja);
                        Logger2.info("SendMsgMgr", "EZTrain data:  100% complete");
                    } else {
                        // More records than the stated total ends the sync with error 3 and
                        // requests no further page.
                        Logger2.error("SendMsgMgr", ezTrainReceived + "<>" + ezTrainTotal + ", train data, return");
                        busy = false;
                        ezTrainListener.onFailed(3);
                        return;
                    }
                } else {
                    // Integer division truncates: 50 of 120 reports 41, not 41.67.
                    ezTrainCallback.callbackUpdateEZTrainingData(ja, ezTrainReceived * 100 / ezTrainTotal);
                    Logger2.info("SendMsgMgr", "EZTrain data, " + ezTrainReceived * 100 / ezTrainTotal);
                }
            }

            // With a page count of 3, pages 1, 2 and 3 are requested in turn; after page 3 the
            // index is 4 and the sync ends.
            if (ezTrainPageIndex <= ezTrainPageCount) {
                requestEzTrainPage(ezTrainPageIndex, ezTrainPageListener);
            } else {
                busy = false;
                // The caller receives every record from every page, not just the last page.
                ezTrainListener.onSuccess(ezTrainResults);
            }
        }
    };
    //----------------------ez training-------------------------

    // ---------------------hrm---------------------------------
    private CallbackUpdateHRM hrmCallback = null;
    /**
     * Shared by the HRM and the 24-hour flows, as are the index, total, received count, retry
     * count, listener and callback below; starting either flow resets the progress of the other.
     */
    private int hrmPageCount;
    private int hrmPageIndex;
    private int hrmTotal;
    /**
     * Records collected by the HRM flow; cleared only by startHrmSync.
     */
    private ArrayList<HeartRateVariability> hrmData = new ArrayList<>();
    /**
     * Records collected by the 24-hour flow; cleared only by startHrm24HSync.
     */
    private ArrayList<HeartRateSamples30> hrm24HData = new ArrayList<>();
    /**
     * Used by both onHrmSyncFailed and on24H2MinHrmSyncFailed, so failures in the two flows share
     * one retry budget.
     */
    private int hrmRetryCount = 0;
    private int hrmReceived;

    /**
     * Set by startHrmSync or startHrm24HSync, whichever ran last.
     */
    private IRspListener hrmListener;

    /**
     * Unlike the training handler, this one counts and reports progress per record, so the
     * callback is called once for every record.
     */
    private IRspListener hrmPageListener = new IRspListener() {
        @Override
        public void onFailed(int error) {
            Logger2.error("SendMsgMgr", "getHRMData " + hrmPageIndex + " error: " + error);
            busy = false;
            hrmListener.onFailed(error);
        }

        @Override
        public void onSuccess(Object obj) {
            ArrayList<HeartRateVariability> objs = (ArrayList<HeartRateVariability>) obj;
            hrmData.addAll(objs);
            hrmPageIndex++;
            if (null != hrmCallback) {
                int count = objs.size();
                for (int i = 0; i < count; i++) {
                    // The count rises before the element is read, so a record that fails to read
                    // is still counted.
                    hrmReceived++;
                    HeartRateVariability hrm;
                    try {
                        hrm = objs.get(i);
                    } catch (Exception e) {
                        hrmListener.onFailed(7);
                        return;
                    }
                    // Each record becomes its own JSON object passed alone to the callback;
                    // nothing is gathered into an array.
                    JSONObject jo = BleUtils.hrmToJson(hrm, true);
                    // With a total of 4: records 1 to 3 report 25, 50 and 75, and record 4 reports
                    // 100 and completion. A fifth record would take the failure branch.
                    if (hrmReceived < hrmTotal) {
                        hrmCallback.callbackUpdateHRMData(jo, hrmReceived * 100 / hrmTotal);
                        Logger2.info("SendMsgMgr", "hrm data: " + hrm.toString() + ", " + hrmReceived * 100 / hrmTotal);
                    } else if (hrmReceived == hrmTotal) {
                        Logger2.info("SendMsgMgr", hrmReceived + "<>" + hrmTotal + ", hrm data: " + hrm.toString() + ", 100% complete");
                        // Once the total is zeroed, any further record in the same page has
                        // received greater than 0 and takes the failure branch below.
                        hrmTotal = 0;
                        hrmRetryCount = 0;
                        hrmCallback.callbackUpdateHRMData(jo, 100);
                        hrmCallback.callbackUpdateHRMComplete(jo);
                    } else {
                        Logger2.error("SendMsgMgr", hrmReceived + "<>" + hrmTotal + ", hrm data: " + hrm.toString() + ", return");
                        busy = false;
                        // Reports error 3 and returns, so no further page is requested for this
                        // sync.
                        hrmListener.onFailed(3);
                        return;
                    }
                }
            }
            // Next page is requested with the same handler, so the loop keeps going until the
            // index passes hrmPageCount.
            if (hrmPageIndex <= hrmPageCount) {
                requestHrmPage(hrmPageIndex, hrmPageListener);
            } else {
                busy = false;
                hrmListener.onSuccess(hrmData);
            }
        }
    };
    // --------------------hrm    end--------------------------

    //--------------------24H hrm ------------------------------
    private IRspListener hrm24HPageListener = new IRspListener() {
        // Handles 24-hour HRM page replies with the same per-record counting as the HRM handler
        // and the same shared index, totals and listener, but it collects into hrm24HData and
        // requests pages with request24HPage.
        @Override
        public void onFailed(int error) {
            Logger2.error("SendMsgMgr", "get24H2MinHRMData " + hrmPageIndex + " error: " + error);
            busy = false;
            hrmListener.onFailed(error);
        }

        @Override
        public void onSuccess(Object obj) {
            // The page reply must be a list of HeartRateSamples30; any other type throws here.
            ArrayList<HeartRateSamples30> objs = (ArrayList<HeartRateSamples30>) obj;
            hrm24HData.addAll(objs);
            hrmPageIndex++;
            if (null != hrmCallback) {
                int count = objs.size();
                for (int i = 0; i < count; i++) {
                    hrmReceived++;
                    HeartRateSamples30 hrm;
                    try {
                        hrm = objs.get(i);
                    } catch (Exception e) {
                        hrmListener.onFailed(7);
                        return;
                    }
                    // Converted with hrm24HToJson, not hrmToJson; each record is still reported on
                    // its own.
                    JSONObject jo = BleUtils.hrm24HToJson(hrm);
                    if (hrmReceived < hrmTotal) {
                        hrmCallback.callbackUpdateHRMData(jo, hrmReceived * 100 / hrmTotal);
                        Logger2.info("SendMsgMgr", "hrm data: " + hrm.toString() + ", " + hrmReceived * 100 / hrmTotal);
                    } else if (hrmReceived == hrmTotal) {
                        Logger2.info("SendMsgMgr", hrmReceived + "<>" + hrmTotal + ", hrm data: " + hrm.toString() + ", 100% complete");
                        // As in the HRM handler, the total becomes 0 here, so any further record
                        // in this page fails with error 3.
                        hrmTotal = 0;
                        hrmRetryCount = 0;
                        hrmCallback.callbackUpdateHRMData(jo, 100);
                        hrmCallback.callbackUpdateHRMComplete(jo);
                    } else {
                        Logger2.error("SendMsgMgr", hrmReceived + "<>" + hrmTotal + ", hrm data: " + hrm.toString() + ", return");
                        busy = false;
                        hrmListener.onFailed(3);
                        return;
                    }
                }
            }
            if (hrmPageIndex <= hrmPageCount) {
                // Pages keep going through request24HPage with this same handler until
                // hrmPageIndex passes hrmPageCount.
                request24HPage(hrmPageIndex, hrm24HPageListener);
            } else {
                busy = false;
                hrmListener.onSuccess(hrm24HData);
            }
        }
    };
    //--------------------24H hrm -- End -----------------------


    //-----------walk---------------------------
    private int walkTotal;
    /**
     * Page count from the range reply in startWalkSync.
     */
    private int walkPageCount;
    private int walkPageIndex;
    /**
     * Retries used by onWalkSyncFailed; reset on a full sync or when there are no pages.
     */
    private int walkRetryCount = 0;
    /**
     * Records counted in this sync, one per record, only when walkCallback is set.
     */
    private int walkReceived;
    /**
     * Step records collected across pages and handed to walkListener at the end.
     */
    private final ArrayList<StepRecord> walkData = new ArrayList<>();
    /**
     * Optional; when null, records are collected but no JSON is built and no progress is counted.
     */
    private CallbackUpdateWalk walkCallback = null;

    /**
     * Caller's listener from startWalkSync.
     */
    private IRspListener walkListener;

    /**
     * Handles each step page reply and, unlike the other handlers, builds each record's JSON right
     * here rather than through BleUtils.
     */
    private IRspListener walkPageListener = new IRspListener() {
        @Override
        public void onFailed(int error) {
            Logger2.error("SendMsgMgr", "getMotionData " + walkPageIndex + " error: " + error);
            busy = false;
            walkListener.onFailed(error);
        }

        @Override
        public void onSuccess(Object obj) {
            ArrayList<StepRecord> objs = (ArrayList<StepRecord>) obj;
            walkData.addAll(objs);
            walkPageIndex++;
            if (null != walkCallback) {
                int count = objs.size();
                for (int i = 0; i < count; i++) {
                    StepRecord trainingRecord;
                    try {
                        // Counted before the element is read, so RemainerCount and the percentage
                        // below already include this record.
                        walkReceived++;
                        trainingRecord = objs.get(i);
                    } catch (Exception e) {
                        walkListener.onFailed(7);
                        return;
                    }

                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("Year", trainingRecord.getYear());
                        // Month, day, hour and minute are zero-padded strings, for example 7
                        // becomes "07", while Year is stored as a plain number.
                        jsonObj.put("Month", formatTwoDigits(trainingRecord.getMonth()));
                        jsonObj.put("Day", formatTwoDigits(trainingRecord.getDay()));
                        // Stored under the key "Time", although the value is the record's hour.
                        jsonObj.put("Time", formatTwoDigits(trainingRecord.getHour()));
                        jsonObj.put("Minute", formatTwoDigits(trainingRecord.getMinute()));
                        jsonObj.put("Walk", trainingRecord.getStepCounter());
                        jsonObj.put("RUN", trainingRecord.getRunCounter());
                        jsonObj.put("WalkTime", trainingRecord.getStepHour());
                        jsonObj.put("RunTime", trainingRecord.getRunHour());
                        jsonObj.put("WalkKcal", trainingRecord.getStepKcal());
                        jsonObj.put("RunKcal", trainingRecord.getRunKcal());
                        jsonObj.put("WalkDistance", trainingRecord.getStepMeter());
                        jsonObj.put("RunDistance", trainingRecord.getRunMeter());
                        // Total minus received after this record: with a total of 10, the third
                        // record gives 7, and the last one gives 0.
                        jsonObj.put("RemainerCount", walkTotal - walkReceived);
                        jsonObj.put("ActLevel", trainingRecord.getLevel());
                    } catch (Exception e) {
                        // A conversion error is only logged; the object keeps the keys set before
                        // the failure and is still passed to the callback below.
                        Logger2.error("SendMsgMgr", "dicWalkData error");
                    }

                    // Per-record percentage: with a total of 8, the second record reports 25.
                    if (walkReceived < walkTotal) {
                        walkCallback.callbackUpdateWalkCount(jsonObj, walkReceived * 100 / walkTotal);
                    } else if (walkReceived == walkTotal) {
                        walkTotal = 0;
                        walkRetryCount = 0;
                        walkCallback.callbackUpdateWalkCount(jsonObj, 100);
                        walkCallback.callbackUpdateWalkComplete(jsonObj);
                        // This flow also clears busy when the total is reached, and paging still
                        // carries on below if pages remain.
                        busy = false;
                        Logger2.info("SendMsgMgr", "walk data: " + trainingRecord.toString() + ", 100% complete");
                    } else {
                        Logger2.error("SendMsgMgr", walkReceived + "<>" + walkTotal + ", walk data: " + trainingRecord.toString() + ", return");
                        busy = false;
                        // Too many records ends the sync with error 3 and requests no further
                        // page.
                        walkListener.onFailed(3);
                        return;
                    }
                }
            }

            // Same rule as the other flows: pages 1 to walkPageCount are fetched in order, then
            // the collected list goes to the caller.
            if (walkPageIndex <= walkPageCount) {
                requestWalkPage(walkPageIndex, walkPageListener);
            } else {
                busy = false;
                // 进行下一次或者已结束；
                walkListener.onSuccess(walkData);
            }
        }
    };
    //-----------walk---end------------------------

    //--------------------minute hrm -------------------------------
    private CallbackHRMPer2Min min2Callback = null;
    /**
     * Two-minute heart rate records collected across pages for min2Listener.
     */
    private ArrayList<HeartRateVariability> min2Data = new ArrayList<>();
    /**
     * Page count from the range reply in startHrm2MinSync.
     */
    private int min2PageCount;
    private int min2PageIndex;
    /**
     * Retries used by onHrm2MinSyncFailed.
     */
    private int min2RetryCount = 0;
    /**
     * Records counted so far, added per page; only when min2Callback is set.
     */
    private int min2Received;
    /**
     * Expected record count from setMin2Total; zeroed when reached exactly.
     */
    private int min2Total;

    /**
     * Caller's listener from startHrm2MinSync.
     */
    private IRspListener min2Listener;

    /**
     * Per-page handler for two-minute records. Each page is reported as one JSONArray, with
     * progress measured by records rather than pages.
     */
    private IRspListener min2PageListener = new IRspListener() {
        @Override
        public void onFailed(int error) {
            Logger2.error("SendMsgMgr", "get2MinHRMData " + min2PageIndex + " error: " + error);
            busy = false;
            min2Listener.onFailed(error);
        }

        @Override
        public void onSuccess(Object obj) {
            ArrayList<HeartRateVariability> objs = (ArrayList<HeartRateVariability>) obj;
            min2Data.addAll(objs);
            min2PageIndex++;
            if (null != min2Callback) {
                JSONArray ja = new JSONArray();
                int count = objs.size();
                for (int i = 0; i < count; i++) {
                    HeartRateVariability hrm;
                    try {
                        hrm = objs.get(i);
                        // Every record is logged as it is read.
                        Logger2.info("SendMsgMgr", "2min hrm: " + hrm.toString());
                    } catch (Exception e) {
                        min2Listener.onFailed(7);
                        return;
                    }
                    JSONObject jo = BleUtils.hrm2MinToJson(hrm);
                    ja.put(jo);
                }
                // With a total of 90 and 30 records per page, the pages report 33, 66, then 100
                // and completion.
                min2Received += count;
                if (min2Received >= min2Total) {
                    // Only an exact match completes the sync; going past the total fails with
                    // error 3.
                    if (min2Received == min2Total) {
                        Logger2.info("SendMsgMgr", min2Received + "<>" + min2Total + ", 100% complete");
                        min2Total = 0;
                        min2RetryCount = 0;
                        min2Callback.callbackUpdateHRMPer2MinData(ja, 100);
                        min2Callback.callbackUpdateHRMPer2MinComplete(ja);
                    } else {
                        Logger2.error("SendMsgMgr", min2Received + "<>" + min2Total + ", return");
                        busy = false;
                        min2Listener.onFailed(3);
                        return;
                    }
                } else {
                    min2Callback.callbackUpdateHRMPer2MinData(ja, min2Received * 100 / min2Total);
                    Logger2.info("SendMsgMgr", "2min hrm data: " + min2Received * 100 / min2Total);
                }
            }

            // Requests the next page with this same handler until the index passes min2PageCount.
            if (min2PageIndex <= min2PageCount) {
                requestMin2Page(min2PageIndex, min2PageListener);
            } else {
                busy = false;
                min2Listener.onSuccess(min2Data);
            }
        }
    };
    //--------------------minute hrm  end -------------------------------

    //--------------------5s ui hrm -------------------------------
    private CallbackHRMPer5S hrm5sCallback = null;
    /**
     * Five-second heart rate records collected across pages for hrm5sListener.
     */
    private ArrayList<HeartRateSamples60> hrm5sData = new ArrayList<>();
    /**
     * Expected record count from setHrm5STotal; zeroed when reached exactly.
     */
    private int hrm5sTotal;
    /**
     * Page count from the range reply in startHrm5SSync.
     */
    private int hrm5sPageCount;
    private int hrm5sPageIndex;
    /**
     * Retries used by onHrm5SError.
     */
    private int hrm5sRetryCount = 0;
    /**
     * Records counted so far, added per page; only when hrm5sCallback is set.
     */
    private int hrm5sReceived;

    /**
     * Caller's listener from startHrm5SSync.
     */
    private IRspListener hrm5sListener;

    /**
     * Per-page handler for five-second records, with the same page, total and error-3 rules as the
     * two-minute handler.
     */
    private IRspListener hrm5sPageListener = new IRspListener() {
        @Override
        public void onFailed(int error) {
            Logger2.error("SendMsgMgr", "get5SHRMData " + hrm5sPageIndex + " error: " + error);
            busy = false;
            hrm5sListener.onFailed(error);
        }

        @Override
        public void onSuccess(Object obj) {
            ArrayList<HeartRateSamples60> objs = (ArrayList<HeartRateSamples60>) obj;
            hrm5sData.addAll(objs);
            hrm5sPageIndex++;
            if (null != hrm5sCallback) {
                JSONArray ja = new JSONArray();
                int count = objs.size();
                for (int i = 0; i < count; i++) {
                    HeartRateSamples60 hrm;
                    try {
                        hrm = objs.get(i);
                        Logger2.info("SendMsgMgr", "UI 5s hrm: " + hrm.toString());
                    } catch (Exception e) {
                        hrm5sListener.onFailed(7);
                        return;
                    }
                    // Each record is converted with hrm5SToJson and added to this page's array,
                    // which is what the callback receives.
                    JSONObject jo = BleUtils.hrm5SToJson(hrm);
                    ja.put(jo);
                }
                hrm5sReceived += count;
                // With a total of 60 and 20 records per page: 33, 66, then 100 and completion;
                // more than 60 fails with error 3.
                if (hrm5sReceived >= hrm5sTotal) {
                    if (hrm5sReceived == hrm5sTotal) {
                        Logger2.info("SendMsgMgr", hrm5sReceived + "<>" + hrm5sTotal + ", 100% complete");
                        hrm5sTotal = 0;
                        hrm5sRetryCount = 0;
                        hrm5sCallback.callbackUpdateHRMPer5SData(ja, 100);
                        hrm5sCallback.callbackUpdateHRMPer5SComplete(ja);
                    } else {
                        Logger2.error("SendMsgMgr", hrm5sReceived + "<>" + hrm5sTotal + ", return");
                        busy = false;
                        hrm5sListener.onFailed(3);
                        return;
                    }
                } else {
                    hrm5sCallback.callbackUpdateHRMPer5SData(ja, hrm5sReceived * 100 / hrm5sTotal);
                    Logger2.info("SendMsgMgr", "ui 5s hrm data: " + hrm5sReceived * 100 / hrm5sTotal);
                }
            }

            // Requests the next page with this same handler until the index passes hrm5sPageCount.
            if (hrm5sPageIndex <= hrm5sPageCount) {
                requestHrm5SPage(hrm5sPageIndex, hrm5sPageListener);
            } else {
                busy = false;
                hrm5sListener.onSuccess(hrm5sData);
            }
        }
    };
    //--------------------5s ui hrm   end -------------------------------

    //-----------------sleep----------------------------------------------
    private int sleepTotal;
    /**
     * Page count from the range reply in startSleepSync.
     */
    private int sleepPageCount;
    private int sleepPageIndex;
    /**
     * Records counted so far, one per record; only when sleepCallback is set.
     */
    private int sleepReceived;

    /**
     * Sleep records collected across pages for sleepListener.
     */
    private ArrayList<SleepMoveRecord> sleepData = new ArrayList<>();
    /**
     * Optional; when null, no strings are built and no progress is counted.
     */
    private CallbackUpdateSleep sleepCallback = null;
    /**
     * Retries used by onSleepSyncFailed.
     */
    private int sleepRetryCount = 0;

    /**
     * Caller's listener from startSleepSync.
     */
    private IRspListener sleepListener;

    /**
     * Per-record handler for sleep pages. Each record is flattened into one comma-separated string
     * and passed to the callback on its own.
     */
    private IRspListener sleepPageListener = new IRspListener() {
        @Override
        public void onFailed(int error) {
            Logger2.error("SendMsgMgr", "getSleepData " + sleepPageIndex + " error: " + error);
            busy = false;
            sleepListener.onFailed(error);
        }

        @Override
        public void onSuccess(Object obj) {
            ArrayList<SleepMoveRecord> objs = (ArrayList<SleepMoveRecord>) obj;
            sleepData.addAll(objs);
            sleepPageIndex++;

            if (null != sleepCallback) {

                int count = objs.size();
                for (int i = 0; i < count; i++) {
                    SleepMoveRecord sleepMoveRecord;
                    try {
                        sleepMoveRecord = objs.get(i);
                    } catch (Exception e) {
                        sleepListener.onFailed(7);
                        return;
                    }

                    // Starts the string with the start date as yyyyMMdd and the start time as
                    // HHmm, separated by a comma.
                    String sleepRecord = String.format("%04d%02d%02d,%02d%02d",
                            sleepMoveRecord.getStartYear(), sleepMoveRecord.getStartMonth(), sleepMoveRecord.getStartDay(),
                            sleepMoveRecord.getStartHour(), sleepMoveRecord.getStartMinute()
                    );

                    // The -1 values cannot match a real end time, so a record with no moves always
                    // gets its end time appended.
                    int lastHour = -1;
                    int lastMinute = -1;
                    for (TimeRange range : sleepMoveRecord.getMoves()) {
                        // Each move adds its start and end as HHmm. For a record starting at 23:10
                        // with one move from 01:00 to 01:15 and an end of 06:30, the result is
                        // "<date>,2310,0100,0115,0630".
                        sleepRecord += String.format(",%02d%02d,%02d%02d",
                                range.getStartHour(), range.getStartMinute(), range.getEndHour(), range.getEndMinute());
                        lastHour = range.getEndHour();
                        lastMinute = range.getEndMinute();
                    }

                    // append the end time unless the last range already ends there
                    if (lastHour != sleepMoveRecord.getEndHour() || lastMinute != sleepMoveRecord.getEndMinute()) {
                        // Skipped when the last move ends at 06:30 and the record also ends at
                        // 06:30, so the end time is not written twice.
                        sleepRecord += String.format(",%02d%02d", sleepMoveRecord.getEndHour(), sleepMoveRecord.getEndMinute());
                    }

                    // Counted per record, so with a total of 5 the first four report 20, 40, 60
                    // and 80, and the fifth reports 100 and completion.
                    sleepReceived++;
                    if (sleepReceived < sleepTotal) {
                        sleepCallback.callbackUpdateSleepData(sleepRecord, sleepReceived * 100 / sleepTotal);
                        Logger2.info("SendMsgMgr", "sleep data: " + sleepMoveRecord.toString() + ", " + sleepReceived * 100 / sleepTotal);
                    } else if (sleepReceived == sleepTotal) {
                        sleepTotal = 0;
                        sleepRetryCount = 0;
                        sleepCallback.callbackUpdateSleepData(sleepRecord, 100);
                        sleepCallback.callbackUpdateSleepComplete(sleepRecord);
                        Logger2.info("SendMsgMgr", "sleep data: " + sleepMoveRecord.toString() + ", 100% complete");
                    } else {
                        Logger2.error("SendMsgMgr", sleepReceived + "<>" + sleepTotal + ", sleep data: " + sleepMoveRecord.toString() + ", return");
                        busy = false;
                        // A sixth record against a total of 5 ends the sync with error 3 and
                        // requests no further page.
                        sleepListener.onFailed(3);
                        return;
                    }
                }
            }

            // Requests the next page with this same handler until the index passes sleepPageCount.
            if (sleepPageIndex <= sleepPageCount) {
                requestSleepPage(sleepPageIndex, sleepPageListener);
            } else {
                busy = false;
                sleepListener.onSuccess(sleepData);
            }
        }
    };
    //-----------------sleep----end-------------------------------------

    // ---------------hrv --------------------------------------------
    private ArrayList<HeartRateVariability> hrvData = new ArrayList<>();
    /**
     * Optional; when null, records are collected but no progress is counted.
     */
    private CallbackUpdateHRV hrvCallback = null;
    /**
     * Page count from the range reply in startHrvSync.
     */
    private int hrvPageCount;
    private int hrvPageIndex;
    /**
     * Expected record count from setHrvTotal; zeroed when reached exactly.
     */
    private int hrvTotal;
    /**
     * Retries used by onHrvSyncFailed.
     */
    private int hrvRetryCount = 0;
    /**
     * Records counted so far, added per page; only when hrvCallback is set.
     */
    private int hrvReceived;

    /**
     * Caller's listener from startHrvSync.
     */
    private IRspListener hrvListener;

    /**
     * Per-page handler for HRV records, with the same page and total rules as the training
     * handler.
     */
    private IRspListener hrvPageListener = new IRspListener() {
        @Override
        public void onFailed(int error) {
            Logger2.error("SendMsgMgr", "getHrvData " + hrvPageIndex + " error: " + error);
            busy = false;
            hrvListener.onFailed(error);
        }

        @Override
        public void onSuccess(Object obj) {
            ArrayList<HeartRateVariability> objs = (ArrayList<HeartRateVariability>) obj;
            hrvData.addAll(objs);
            hrvPageIndex++;
            if (null != hrvCallback) {
                JSONArray ja = new JSONArray();
                int count = objs.size();
                for (int i = 0; i < count; i++) {
                    HeartRateVariability hrv;
                    try {
                        hrv = objs.get(i);
                    } catch (Exception e) {
                        hrvListener.onFailed(7);
                        return;
                    }
                    // Each record goes through hrvToJson into this page's array; the callback gets
                    // the array, not single records.
                    JSONObject jo = BleUtils.hrvToJson(hrv);
                    ja.put(jo);
                }

                hrvReceived += count;
                // With a total of 10 and pages of 4, 4 and 2, the pages report 40, 80, then 100
                // and completion.
                if (hrvReceived >= hrvTotal) {
                    if (hrvReceived == hrvTotal) {
                        hrvTotal = 0;
                        hrvRetryCount = 0;
                        hrvCallback.callbackUpdateHRVData(ja, 100);
                        hrvCallback.callbackUpdateHRVComplete(ja);
                        Logger2.info("SendMsgMgr", "hrv data:  100% complete");
                    } else {
                        Logger2.error("SendMsgMgr", hrvReceived + "<>" + hrvTotal + ", hrv data, return");
                        busy = false;
                        hrvListener.onFailed(3);
                        return;
                    }
                } else {
                    hrvCallback.callbackUpdateHRVData(ja, hrvReceived * 100 / hrvTotal);
                    Logger2.info("SendMsgMgr", "hrv data percent: " + hrvReceived * 100 / hrvTotal + "%");
                }
            }

            // Requests the next page with this same handler until the index passes hrvPageCount.
            if (hrvPageIndex <= hrvPageCount) {
                requestHrvPage(hrvPageIndex, hrvPageListener);
            } else {
                busy = false;
                hrvListener.onSuccess(hrvData);
            }
        }
    };
    //------------hrv - end ----------------------------------------------

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call; JVM class initialization makes sure it is built only once, even across threads.
         */
        private static final SendMsgManager INSTANCE = new SendMsgManager();
    }

    /**
     * Lazy, lock-free access to the single instance.
     */
    public static SendMsgManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
//------------------------utils-------------

    //----------utils, do not code business here ---------
    private boolean checkConnected(IRspListener listener) {
        // Reports error 2 and returns false; every caller returns at once, so nothing is queued
        // while the device is disconnected.
        if (!BleComm.getInstance().isConnected()) {
            listener.onFailed(2);
            return false;
        }
        return true;
    }

    // rejects the request while busy; after three rejected calls in a row the busy flag is cleared
    private boolean checkBusy(IRspListener listener) {
        if (busy) {
            // Reports error 6 to the rejected caller. Example with busy stuck true: calls one and
            // two are refused, the third is refused and clears busy, and the fourth goes through
            // and resets the count.
            listener.onFailed(6);
            busyRetryCount++;
            if (busyRetryCount >= 3) {
                setBusy(false);
            }
            return true;
        } else {
            // Any accepted call resets the count, so only refusals in a row add up toward the
            // limit of three.
            busyRetryCount = 0;
        }
        // Reached only when busy is false, so this returns false.
        return busy;
    }

    /**
     * Static, unlike the other fields, but with a single instance it still counts one run of
     * refusals.
     */
    private static int busyRetryCount = 0;

    /**
     * Sends one encoded command. It takes the next sequence byte, wraps the payload, packs it as a
     * single packet or as fragments depending on length and protocol mode, queues it with the
     * listener, then asks the queue to send.
     */
    private void sendPacket(byte[] srcData, IRspListener listener) {
        // One sequence byte is used for all fragments of this command, which ties every fragment
        // to the same listener entry in the queue.
        byte sn = CommandEncoder.nextCounterByte();
        byte[] fullPkg = BleUtils.wrapPacket(sn, srcData);
        CmdRequestQueue cmdRequestQueue = CmdRequestQueue.getInstance();
        int limit;
        // The wrapped packet may be up to 32 bytes in extended mode and up to 0x79 (121) bytes
        // otherwise; anything longer is split into fragments.
        if (extendedProtocol) {
            limit = 32;
        } else {
            limit = 0x79;
        }
        if (fullPkg.length > limit) {
            Logger2.info("SendMsgMgr", "long cmd, multi packages!");
            byte[][] multiPkg;
            if (extendedProtocol) {
                // Extended mode uses packMulti and packSingle, while the other mode uses
                // packMultiExt and packSingleExt.
                multiPkg = PackCmd.packMulti(fullPkg);
            } else {
                multiPkg = PackCmd.packMultiExt(fullPkg);
            }
            int mc = multiPkg.length;
            // At most 20 fragments are accepted. More than that is logged and the method returns
            // without queuing anything or calling the listener.
            int qc = 20;
            if ((qc < mc)) {
                Logger2.error("SendMsgMgr", "list size not enough, msg can't send!");
                return;
            }
            // Every fragment except the last is queued with true, and the last with false; all of
            // them carry the same sequence byte and listener.
            for (int i = 0; i < mc - 1; i++) {
                cmdRequestQueue.addRequest(sn, multiPkg[i], listener, true);
            }
            cmdRequestQueue.addRequest(sn, multiPkg[mc - 1], listener, false);
        } else {
            byte[] pkg;
            if (extendedProtocol) {
                pkg = PackCmd.packSingle(fullPkg);
            } else {
                pkg = PackCmd.packSingleExt(fullPkg);
            }
            cmdRequestQueue.addRequest(sn, pkg, listener);
        }
        // Called after queuing in both branches, so the queue is asked to send even when it
        // already held other requests.
        cmdRequestQueue.sendNext();
    }

    /**
     * Each page request checks the connection, builds the page request for its data kind with the
     * 1-based page number, and sends it; the matching page listener handles the reply.
     */
    private void requestHrmPage(final int page, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildPingIndex(page);
        sendPacket(list, listener);
    }

    private void request24HPage(final int page, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildSyncIndex(page);
        sendPacket(list, listener);
    }

    private String formatTwoDigits(int value) {
        // Zero-pads to at least two digits: 5 gives "05" and 12 gives "12".
        return String.format("%02d", value);
    }

    private void requestWalkPage(final int page, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildIndexHeartbeat(page);
        sendPacket(list, listener);
    }

    private void requestMin2Page(final int page, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildClearIndex(page);
        sendPacket(list, listener);
    }

    private void requestHrm5SPage(final int page, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildResetIndex(page);
        sendPacket(list, listener);
    }

    private void requestSleepPage(final int page, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildPollIndex(page);
        sendPacket(list, listener);
    }

    private void requestEzTrainPage(final int page, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildLockIndex(page);
        sendPacket(list, listener);
    }

    private void requestHrvPage(final int page, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildUnlockIndex(page);
        sendPacket(list, listener);
    }

    //----------- request by daterange --------------------------
    private void requestHrmFrame(long startTime, long endTime, IRspListener listener) {
        // Range requests carry the start and end values unchanged; the start*Sync callers read a
        // successful reply as the number of pages to fetch.
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildRangeRequest(startTime, endTime);
        sendPacket(list, listener);
    }

    private void requestHrm24HFrame(long startTime, long endTime, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildRangeQuery(startTime, endTime);
        sendPacket(list, listener);
    }

    private void requestWalkFrame(long startTime, long endTime, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildRangeCancel(startTime, endTime);
        sendPacket(list, listener);
    }

    private void requestMin2Frame(long startTime, long endTime, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildRangeRead(startTime, endTime);
        sendPacket(list, listener);
    }

    private void requestHrm5SFrame(long startTime, long endTime, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildHrm5SRange(startTime, endTime);
        sendPacket(list, listener);
    }

    private void requestSleepFrame(long startTime, long endTime, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildSleepRange(startTime, endTime);
        sendPacket(list, listener);
    }

    private void requestEzTrainFrame(long startTime, long endTime, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildEzTrainRange(startTime, endTime);
        sendPacket(list, listener);
    }

    private void requestHrvFrame(long startTime, long endTime, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildHrvRange(startTime, endTime);
        sendPacket(list, listener);
    }
    //--------------------------------------------

    private int toErrorCode(int ble_error) {
        // Maps device errors onto two codes for the sync fail callbacks: 1 or 2 give 7001, and any
        // other value, such as 3 or 7, gives 7002.
        if (1 == ble_error || 2 == ble_error) {
            return 7001;
        } else {
            return 7002;
        }
    }

    //----------------------------设置设备信息发指令--------------------------
    //设置用户信息
    public void sendUser(User user, IRspListener listener) {
        // Settings and query commands check only the connection, not busy, so an ongoing sync does
        // not block them.
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildUserInfoCommand(user);
        sendPacket(list, listener);
    }

    //设置包括步行目标等

    /**
     * @param total 步行目标等
     * @param listener 结果回调
     */
    public void sendGoal(Goal total, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // The Goal object is passed to the encoder as it is; this method adds no checks of its
        // own.
        byte[] list = CommandEncoder.buildGoalCommand(total);
        sendPacket(list, listener);
    }

    //设置久坐

    /**
     * @param sedentary 久坐
     * @param listener 结果回调
     */
    public void sendSedentary(Sedentary sedentary, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildSedentaryCommand(sedentary);
        sendPacket(list, listener);
    }

    public void setDateTimeFormat(DateTimeFormat dateTimeFormat, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // The DateTimeFormat is encoded with buildBoundsCommand and sent as one command.
        byte[] list = CommandEncoder.buildBoundsCommand(dateTimeFormat);
        sendPacket(list, listener);
    }

    //发送设置项命令
    public void sendSettingItem(NotificationSettings settings, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildNotificationCommand(settings);
        sendPacket(list, listener);
    }

    public void setSleepLevel(int type, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // The type value goes unchanged to buildIndexRead.
        byte[] list = CommandEncoder.buildIndexRead(type);
        sendPacket(list, listener);
    }

    public void setInBodyWatchUnit(int lengthUnit, int weightUnit, int energyUnit, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // The three unit values are passed to the encoder in the order length, weight, energy.
        byte[] list = CommandEncoder.buildTripleValueCommand(lengthUnit, weightUnit, energyUnit);
        sendPacket(list, listener);
    }

    public void sendFourIntCommand(int first, int second, int third, int fourth, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // The four values are passed to the encoder in the same order they arrive.
        byte[] list = CommandEncoder.buildQuadValueCommand(first, second, third, fourth);
        sendPacket(list, listener);
    }

    public void sendBytesCommand(int type, byte[] data, byte[] extraData, int option, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // All four arguments go to the encoder unchanged; the encoded length decides in sendPacket
        // whether fragments are used.
        byte[] list = CommandEncoder.buildBytesCommand(type, data, extraData, option);
        sendPacket(list, listener);
    }

    public void sendByteCommand(byte flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildByteCommand(flag);
        sendPacket(list, listener);
    }

    /**
     * @param listener 数据回调
     */
    public synchronized void queryDailyGoal(IRspListener listener) {
        // The only synchronized command method; the lock covers just the encoding and queuing done
        // in this call.
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildVersionRequest();
        sendPacket(list, listener);
    }

    // 查询用户信息

    /**
     * @param listener 结果回调
     */
    public void queryUserInfo(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildInfoRequest();
        sendPacket(list, listener);
    }

    public void queryIntCommandC(int activity, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // The activity value goes unchanged to buildAckCommand.
        byte[] list = CommandEncoder.buildAckCommand(activity);
        sendPacket(list, listener);
    }

    public void requestEcgPpgData(int flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildIntCommand(flag);
        sendPacket(list, listener);
    }

    public void retryEcgPpgData(int index, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // The index goes to buildIndexCancel, so one index can be requested again on its own.
        byte[] list = CommandEncoder.buildIndexCancel(index);
        sendPacket(list, listener);
    }

    /**
     * @param listener
     */
    public void queryDeviceTime(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildTimeZoneSyncCommand();
        sendPacket(list, listener);
    }

    /**
     * @param listener 结果回调
     */
    public void queryAlarmSettings(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildResetRequest();
        sendPacket(list, listener);
    }

    /**
     * 发送闹钟设置
     *
     * @param listener 结果回调
     */
    public void sendAlarms(
            IRspListener listener
            , ArrayList<Alarm> alarmList) {
        // Takes the listener first and the alarm list second, the reverse of the other methods;
        // sendAlarmsExcept relies on this order.
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildAlarmListCommand(alarmList);
        sendPacket(list, listener);
    }

    /**
     * @param listener 结果回调
     */
    public void querySedentarySettings(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildModelRequest();
        sendPacket(list, listener);
    }

    /**
     * @param listener 结果回调
     */
    public void queryDeviceInfo(IRspListener listener) {
        if (!checkConnected(listener)) return;

        byte[] list = CommandEncoder.buildDeviceInfoRequest();
        sendPacket(list, listener);
    }

    /**
     * @param listener 结果回调
     */
    public void queryFirmwareVersion(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildSettingsRequest();
        sendPacket(list, listener);
    }

    /**
     * @param listener 结果回调
     */
    public void queryMacAddress(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildVoidRequest();
        sendPacket(list, listener);
    }

    /**
     * @param listener 结果回调
     */
    public void queryDeviceName(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildLockRequest();
        sendPacket(list, listener);
    }

    public void sendIsFakeDisconnState(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildSyncPing();
        sendPacket(list, listener);
    }

    public void queryFlagCancel(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildFlagCancel(false);
        sendPacket(list, listener);
    }

    /**
     * Delete commands go through checkBusy first, so they are refused with error 6 during a sync,
     * but they never set busy themselves.
     */
    public void remove5SHrmData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            // Each delete method passes its own fixed index to buildIndexCommand.
            byte[] list = CommandEncoder.buildIndexCommand(8);
            sendPacket(list, listener);
        }
    }

    public void remove2MinHrmData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildIndexCommand(6);
            sendPacket(list, listener);
        }
    }

    /**
     * @param listener 结果回调
     */
    public void queryBatteryLevel(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildUnlockRequest();
        sendPacket(list, listener);
    }

    public void removeInBodyData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildIndexCommand(4);
            sendPacket(list, listener);
        }
    }

    public void removeEzTrainingData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildIndexCommand(10);
            sendPacket(list, listener);
        }
    }

    public void queryInitState(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildPollRequest();
        sendPacket(list, listener);
    }

    public void watchInit(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildReadRequest();
        sendPacket(list, listener);
    }

    public void stopCheck(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildCancelRequest();
        sendPacket(list, listener);
    }

    public void queryCommandB(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildStateRequest();
        sendPacket(list, listener);
    }

    public void queryCommandF(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildTrainingRequest();
        sendPacket(list, listener);
    }

    public void queryCommandK(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildSyncRequest();
        sendPacket(list, listener);
    }

    public void completeEcgPpgData(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildQueryCommand();
        sendPacket(list, listener);
    }

    public void remove24H2MinHrmData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildIndexCommand(9);
            sendPacket(list, listener);
        }
    }

    public void setWatchPartDefault(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildHeartbeat();
        sendPacket(list, listener);
    }

    public void queryCommandE(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildFlagRequest();
        sendPacket(list, listener);
    }

    public void queryCommandD(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildPingRequest();
        sendPacket(list, listener);
    }

    /**
     * Passes second before first to buildWordQuadCommand, and is refused while a sync is running.
     */
    public void sendEzTrainingCommand(int first, int second, int third, int fourth, IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildWordQuadCommand(second, first, third, fourth);
            sendPacket(list, listener);
        }
    }

    /**
     * Callbacks are optional; passing null turns off progress reporting and JSON conversion for
     * that flow.
     */
    public void setHrmPer2MinCallback(CallbackHRMPer2Min callback) {
        min2Callback = callback;
    }

    public void setHrmPer5SCallback(CallbackHRMPer5S callback) {
        hrm5sCallback = callback;
    }

    /**
     * 收到单包数据后，下发单包数据结果给发发送百分比
     *
     * @param rsp 结果回调
     */
    public void setEzTrainingCallback(CallbackUpdateEZTraining rsp) {
        // Stored for startEzTrainSync and ezTrainPageListener, which report progress and
        // completion through it.
        ezTrainCallback = rsp;
    }

    /**
     * A one-shot range query that uses busy like a sync but without paging: busy is set before
     * sending and cleared by the wrapping listener on both success and failure.
     */
    public void queryHrmRange(long start, long end, final IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;
            byte[] list = CommandEncoder.buildRangeHeartbeat(start, end);
            sendPacket(list, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    busy = false;
                    listener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    busy = false;
                    // The reply must be a list; its items are passed on without conversion.
                    ArrayList<Object> objs = (ArrayList<Object>) obj;
                    listener.onSuccess(objs);
                }
            });
        }
    }

    /**
     * Resets the training state, stores the listener, then sends the range request. Its reply
     * gives the page count, and pages are then fetched by ezTrainPageListener.
     */
    public void startEzTrainSync(long start, long end, IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;

            ezTrainResults.clear();
            // Pages are numbered from 1, matching the index ≤ count test in the page handler.
            ezTrainPageIndex = 1;
            ezTrainReceived = 0;

            ezTrainListener = listener;
            requestEzTrainFrame(start, end, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    Logger2.error("SendMsgMgr", "EZTrain getRealTimeFrame error: " + error);
                    busy = false;
                    ezTrainListener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    // The range reply must be an Integer; unboxing a null reply would throw
                    // NullPointerException here.
                    ezTrainPageCount = (int) obj;
                    Logger2.info("SendMsgMgr", "EZTrain pages: " + ezTrainPageCount);
                    if (ezTrainPageCount > 0) {
                        if (ezTrainPageIndex <= ezTrainPageCount) {
                            requestEzTrainPage(ezTrainPageIndex, ezTrainPageListener);
                        } else {
                            Logger2.warn("SendMsgMgr", "multi req..do nothing");
                            // Reports error 3; busy stays as it is on this path.
                            ezTrainListener.onFailed(3);
                        }
                    } else {
                        Logger2.info("SendMsgMgr", "EZTrain no pages to sync. ");
                        // With no pages, busy is cleared and completion is reported with an empty
                        // array, but the sync listener is not called at all.
                        busy = false;
                        ezTrainRetryCount = 0;
                        if (ezTrainCallback != null) {
                            ezTrainCallback.callbackUpdateEZTrainingDataComplete(new JSONArray());
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the same field as set24H2MinHrmCallback, so whichever is called last receives progress
     * for both HRM flows.
     */
    public void setHrmCallback(CallbackUpdateHRM callback) {
        hrmCallback = callback;
    }

    public void setHrvCallback(CallbackUpdateHRV callback) {
        hrvCallback = callback;
    }

    public void setSleepCallback(CallbackUpdateSleep callback) {
        sleepCallback = callback;
    }

    public void setWalkCallback(CallbackUpdateWalk callback) {
        walkCallback = callback;
    }

    // reads the alarm list, drops the given indexes and sends the rest back
    public void sendAlarmsExcept(
            final ArrayList<Integer> not_include_list
            , final IRspListener callback) {
        // Reads the current alarm list with the command built by buildUnlockRequest and treats the
        // reply as a list of Alarm.
        queryBatteryLevel(new IRspListener() {
            @Override
            public void onSuccess(Object obj) {
                ArrayList<Alarm> alarmList = (ArrayList<Alarm>) obj;
                Logger2.info("SendMsgMgr", "alarmList size: " + alarmList.size());
                // Removes through the iterator so the list can be changed while it is being walked
                // without ConcurrentModificationException.
                for (Iterator<Alarm> it = alarmList.iterator(); it.hasNext(); ) {
                    Alarm alarm = it.next();
                    // Matching uses List.contains, so indexes are compared with equals against the
                    // boxed values in not_include_list.
                    if (not_include_list.contains(alarm.getIndex())) {
                        it.remove();
                    }
                }
                // Sends back the remaining alarms and forwards the result; a failure in either the
                // read or the write reaches the same callback.
                sendAlarms(new IRspListener() {
                    @Override
                    public void onFailed(int error) {
                        callback.onFailed(error);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        callback.onSuccess(obj);
                    }
                }, alarmList);
            }

            @Override
            public void onFailed(int error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * Takes effect for the next sendPacket call; packets already queued keep the packing they were
     * given.
     */
    public void setExtendedProtocol(boolean extendedProtocol) {
        this.extendedProtocol = extendedProtocol;
    }

    public boolean isExtendedProtocol() {
        return extendedProtocol;
    }

    /**
     * Lets other code force the busy state; checkBusy also calls this to clear a flag stuck after
     * three refusals.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setWaitingAck(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public boolean isWaitingAck() {
        return statusFlag;
    }

    /**
     * Must be set before the first page arrives, because progress divides by it; each flow sets
     * its total back to 0 once it is reached exactly.
     */
    public void setEzTrainTotal(int total) {
        this.ezTrainTotal = total;
    }

    public void setHrmTotal(int total) {
        hrmTotal = total;
    }

    /**
     * Writes hrmCallback, the same field as setHrmCallback.
     */
    public void set24H2MinHrmCallback(CallbackUpdateHRM rsp) {
        hrmCallback = rsp;
    }

    public void setMin2Total(int total) {
        min2Total = total;
    }

    public void setWalkTotal(int total) {
        walkTotal = total;
    }

    public void setHrm5STotal(int total) {
        hrm5sTotal = total;
    }

    public void setSleepTotal(int total) {
        sleepTotal = total;
    }

    public void setHrvTotal(int total) {
        hrvTotal = total;
    }

    /**
     * @param listener 结果回调
     */
    public void queryDeviceState(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildDataRequest();
        sendPacket(list, listener);
    }

    /**
     * @param listener 结果回调
     */
    public void queryDeviceSettings(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildStatusRequest();
        sendPacket(list, listener);
    }

    public void queryCommandI(IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildConfigRequest();
        sendPacket(list, listener);
    }

    public void startPwvCheck(boolean isMale, User profile, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // Each check start passes its own mode number with the sex code 1 for male and 2
        // otherwise, plus the user profile.
        byte[] list = CommandEncoder.buildUserProfileCommand(1, isMale ? 1 : 2, profile);
        sendPacket(list, listener);
    }

    public void startHrmCheck(boolean isMale, User profile, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildUserProfileCommand(4, isMale ? 1 : 2, profile);
        sendPacket(list, listener);
    }

    public void setWearLeft(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildClearToggle(flag);
        sendPacket(list, listener);
    }

    public void setRealTimeHeartRateDetect(boolean flag1, boolean flag2, IRspListener listener) {
        if (!checkConnected(listener)) return;
        // The two flags are encoded in the order given.
        byte[] list = CommandEncoder.buildDualSwitchCommand(flag1, flag2);
        sendPacket(list, listener);
    }

    public void set24H2MinHrmDetect(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildModeCommand(flag);
        sendPacket(list, listener);
    }

    public void sendBooleanSettingA(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildSwitchCommand(flag);
        sendPacket(list, listener);
    }

    public void setTrainingHide(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildEnableCommand(flag);
        sendPacket(list, listener);
    }

    public void startInBodyTest(boolean isMale, User profile, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildUserProfileCommand(2, isMale ? 1 : 2, profile);
        sendPacket(list, listener);
    }

    public void startHrvCheck(boolean isMale, User profile, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildUserProfileCommand(3, isMale ? 1 : 2, profile);
        sendPacket(list, listener);
    }

    public void startDeepBreathingCheck(boolean isMale, User profile, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildUserProfileCommand(5, isMale ? 1 : 2, profile);
        sendPacket(list, listener);
    }

    public void sendBooleanSettingB(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildFlagCommand(flag);
        sendPacket(list, listener);
    }

    public void setCompat(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildSyncToggle(flag);
        sendPacket(list, listener);
    }

    public void sendAckToggle(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildAckToggle(flag);
        sendPacket(list, listener);
    }

    public void setDistanceUnit(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildToggleQuery(flag);
        sendPacket(list, listener);
    }

    public void sendBooleanSettingD(boolean flag, IRspListener listener) {
        if (!checkConnected(listener)) return;
        byte[] list = CommandEncoder.buildPowerCommand(flag);
        sendPacket(list, listener);
    }

    //-----------hrm error-----------------------------------------
    public void on24H2MinHrmSyncFailed(int errCode) {
        // Retries at most twice: the first failure moves the count from 0 to 1 and retries, the
        // second from 1 to 2 and retries, and the third reports toErrorCode(errCode) and resets to
        // 0. Shares hrmRetryCount with onHrmSyncFailed.
        if (hrmRetryCount >= 2) {
            if (null != hrmCallback) {
                hrmCallback.callbackUpdateHRMFail(toErrorCode(errCode));
            }
            hrmRetryCount = 0;
        } else {
            hrmRetryCount++;
            // The retry goes through Sdk.get24H2MinHRMData rather than calling startHrm24HSync
            // directly.
            Sdk.get24H2MinHRMData();
        }
    }

    public void onHrmSyncFailed(int errCode) {
        // Same two-retry rule as the 24-hour handler, on the same shared count.
        if (hrmRetryCount >= 2) {
            if (null != hrmCallback) {
                hrmCallback.callbackUpdateHRMFail(toErrorCode(errCode));
            }
            hrmRetryCount = 0;
        } else {
            hrmRetryCount++;
            Sdk.getHRMData();
        }
    }

    public void onWalkSyncFailed(int errCode) {
        // Two retries through Sdk.getWalk30Min, then the fail callback, if one is set, gets 7001
        // or 7002.
        if (walkRetryCount >= 2) {
            if (null != walkCallback) {
                walkCallback.callbackUpdateWalkFail(toErrorCode(errCode));
            }
            walkRetryCount = 0;
        } else {
            walkRetryCount++;
            Sdk.getWalk30Min();
        }
    }

    public void onSleepSyncFailed(int errCode) {
        // Two retries through Sdk.getSleepData, then the fail callback, if one is set, gets the
        // mapped code.
        if (sleepRetryCount >= 2) {
            if (null != sleepCallback) {
                sleepCallback.callbackUpdateSleepFail(toErrorCode(errCode));
            }
            sleepRetryCount = 0;
        } else {
            sleepRetryCount++;
            Sdk.getSleepData();
        }
    }

    public void onHrvSyncFailed(int errCode) {
        if (hrvRetryCount >= 2) {
            // Here the count is reset before the callback is called; the result is the same
            // two-retry limit.
            hrvRetryCount = 0;
            if (null != hrvCallback) {
                hrvCallback.callbackUpdateHRVFail(toErrorCode(errCode));
            }
        } else {
            hrvRetryCount++;
            Sdk.getHRVData();
        }
    }

    public void onEzTrainingSyncFailed(int errCode) {
        // Two retries through Sdk.getEZTrainingData, then the mapped code goes to the fail
        // callback.
        if (ezTrainRetryCount >= 2) {
            if (null != ezTrainCallback) {
                ezTrainCallback.callbackUpdateEZTrainingDataFail(toErrorCode(errCode));
            }
            ezTrainRetryCount = 0;
        } else {
            ezTrainRetryCount++;
            Sdk.getEZTrainingData();
        }
    }

    public void onHrm2MinSyncFailed(int errCode) {
        // Two retries through Sdk.internalGet2MinHRMData, then the mapped code goes to the fail
        // callback.
        if (min2RetryCount >= 2) {
            if (min2Callback != null) {
                min2Callback.callbackUpdateHRMPer2MinFail(toErrorCode(errCode));
            }
            min2RetryCount = 0;
        } else {
            min2RetryCount++;
            Sdk.internalGet2MinHRMData();
        }
    }

    public void onHrm5SError(int errCode) {
        // Two retries through Sdk.internalGet5SHRMData, then the mapped code goes to the fail
        // callback.
        if (hrm5sRetryCount >= 2) {
            if (hrm5sCallback != null) {
                hrm5sCallback.callbackUpdateHRMPer5SFail(toErrorCode(errCode));
            }
            hrm5sRetryCount = 0;
        } else {
            hrm5sRetryCount++;
            Sdk.internalGet5SHRMData();
        }
    }


    // ---------start sync command series：
    // get page number, set page callback for multi call
    public void startHrmSync(long start, long end, IRspListener listener) {
        // Refused with 6 while busy or with 2 while disconnected. Otherwise it sets busy, clears
        // hrmData, resets the shared HRM index and count, and sends the range request. The total
        // is not reset here; it comes from setHrmTotal.
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;

            hrmData.clear();
            hrmPageIndex = 1;
            hrmReceived = 0;
            hrmListener = listener;
            requestHrmFrame(start, end, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    Logger2.error("SendMsgMgr", "getRealTimeFrame error: " + error);
                    busy = false;
                    hrmListener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    // The reply sets the shared hrmPageCount that hrmPageListener compares
                    // against.
                    hrmPageCount = (int) obj;
                    Logger2.info("SendMsgMgr", "pages: " + hrmPageCount);
                    if (hrmPageCount > 0) {
                        if (hrmPageIndex <= hrmPageCount) {
                            requestHrmPage(hrmPageIndex, hrmPageListener);
                        } else {
                            Logger2.warn("SendMsgMgr", "multi req..do nothing");
                            hrmListener.onFailed(3);
                        }
                    } else {
                        Logger2.info("SendMsgMgr", "no pages to sync. ");
                        // With no pages, busy and the retry count are cleared and completion is
                        // reported with an empty object; hrmListener is not called.
                        busy = false;
                        hrmRetryCount = 0;
                        if (hrmCallback != null) {
                            hrmCallback.callbackUpdateHRMComplete(new JSONObject());
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the same shared HRM index, count, listener and callback as startHrmSync, but clears
     * only hrm24HData and fetches pages through hrm24HPageListener.
     */
    public void startHrm24HSync(long start, long end, IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;

            hrm24HData.clear();
            hrmPageIndex = 1;
            hrmReceived = 0;
            hrmListener = listener;
            requestHrm24HFrame(start, end, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    Logger2.error("SendMsgMgr", "getRealTimeFrame error: " + error);
                    busy = false;
                    hrmListener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    hrmPageCount = (int) obj;
                    Logger2.info("SendMsgMgr", "pages: " + hrmPageCount);
                    if (hrmPageCount > 0) {
                        if (hrmPageIndex <= hrmPageCount) {
                            request24HPage(hrmPageIndex, hrm24HPageListener);
                        } else {
                            Logger2.warn("SendMsgMgr", "multi req..do nothing");
                            hrmListener.onFailed(3);
                        }
                    } else {
                        Logger2.info("SendMsgMgr", "no pages to sync. ");
                        busy = false;
                        hrmRetryCount = 0;
                        if (hrmCallback != null) {
                            hrmCallback.callbackUpdateHRMComplete(new JSONObject());
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the walk collection and counters, then sends the range request; pages follow through
     * walkPageListener until walkPageCount is passed.
     */
    public void startWalkSync(long start, long end, IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;

            walkData.clear();
            walkPageIndex = 1;
            walkReceived = 0;
            walkListener = listener;
            requestWalkFrame(start, end, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    Logger2.error("SendMsgMgr", "getRealTimeFrame error: " + error);
                    busy = false;
                    walkListener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    walkPageCount = (int) obj;
                    Logger2.info("SendMsgMgr", "pages: " + walkPageCount);
                    if (walkPageCount > 0) {
                        if (walkPageIndex <= walkPageCount) {
                            requestWalkPage(walkPageIndex, walkPageListener);
                        } else {
                            Logger2.warn("SendMsgMgr", "multi req..do nothing");
                            walkListener.onFailed(3);
                        }
                    } else {
                        Logger2.info("SendMsgMgr", "no pages to sync. ");
                        busy = false;
                        // With no pages, completion is reported with an empty object and
                        // walkListener is not called.
                        walkRetryCount = 0;
                        if (walkCallback != null) {
                            walkCallback.callbackUpdateWalkComplete(new JSONObject());
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the two-minute collection and counters, then sends the range request; pages follow
     * through min2PageListener.
     */
    public void startHrm2MinSync(long start, long end, IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;

            min2Data.clear();

            min2PageIndex = 1;
            min2Received = 0;

            min2Listener = listener;
            requestMin2Frame(start, end, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    Logger2.error("SendMsgMgr", "2min hrm getRealTimeFrame error: " + error);
                    busy = false;
                    min2Listener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    min2PageCount = (int) obj;
                    Logger2.info("SendMsgMgr", "pages: " + min2PageCount);
                    if (min2PageCount > 0) {
                        if (min2PageIndex <= min2PageCount) {
                            requestMin2Page(min2PageIndex, min2PageListener);
                        } else {
                            Logger2.warn("SendMsgMgr", "multi req..do nothing");
                            min2Listener.onFailed(3);
                        }
                    } else {
                        Logger2.info("SendMsgMgr", "no pages to sync. ");
                        busy = false;
                        min2RetryCount = 0;
                        if (min2Callback != null) {
                            min2Callback.callbackUpdateHRMPer2MinComplete(new JSONArray());
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the five-second collection and counters, then sends the range request; pages follow
     * through hrm5sPageListener.
     */
    public void startHrm5SSync(long start, long end, IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;

            hrm5sData.clear();
            hrm5sPageIndex = 1;
            hrm5sReceived = 0;
            hrm5sListener = listener;
            requestHrm5SFrame(start, end, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    Logger2.error("SendMsgMgr", "5s hrm getRealTimeFrame error: " + error);
                    busy = false;
                    hrm5sListener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    hrm5sPageCount = (int) obj;
                    Logger2.info("SendMsgMgr", "pages: " + hrm5sPageCount);
                    if (hrm5sPageCount > 0) {
                        if (hrm5sPageIndex <= hrm5sPageCount) {
                            requestHrm5SPage(hrm5sPageIndex, hrm5sPageListener);
                        } else {
                            Logger2.warn("SendMsgMgr", "multi req..do nothing");
                            hrm5sListener.onFailed(3);
                        }
                    } else {
                        Logger2.info("SendMsgMgr", "no pages to sync. ");
                        busy = false;
                        hrm5sRetryCount = 0;
                        if (hrm5sCallback != null) {
                            hrm5sCallback.callbackUpdateHRMPer5SComplete(new JSONArray());
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the sleep collection and counters, then sends the range request; pages follow through
     * sleepPageListener.
     */
    public void startSleepSync(long start, long end, IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;

            sleepData.clear();
            sleepPageIndex = 1;
            sleepReceived = 0;

            sleepListener = listener;
            requestSleepFrame(start, end, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    Logger2.error("SendMsgMgr", "sleep getRealTimeFrame error: " + error);
                    busy = false;
                    sleepListener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    sleepPageCount = (int) obj;
                    Logger2.info("SendMsgMgr", "sleep pages: " + sleepPageCount);
                    if (sleepPageCount > 0) {
                        if (sleepPageIndex <= sleepPageCount) {
                            requestSleepPage(sleepPageIndex, sleepPageListener);
                        } else {
                            Logger2.warn("SendMsgMgr", "multi req..do nothing");
                            sleepListener.onFailed(3);
                        }
                    } else {
                        Logger2.info("SendMsgMgr", "no pages to sync. ");
                        busy = false;
                        sleepRetryCount = 0;
                        if (sleepCallback != null) {
                            // With no pages, completion is reported with an empty string, the same
                            // type that real records produce.
                            sleepCallback.callbackUpdateSleepComplete("");
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the HRV collection and counters, then sends the range request; pages follow through
     * hrvPageListener.
     */
    public void startHrvSync(long start, long end, IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            busy = true;

            hrvData.clear();
            hrvPageIndex = 1;
            hrvReceived = 0;

            hrvListener = listener;
            requestHrvFrame(start, end, new IRspListener() {
                @Override
                public void onFailed(int error) {
                    Logger2.error("SendMsgMgr", "hrv getRealTimeFrame error: " + error);
                    busy = false;
                    hrvListener.onFailed(error);
                }

                @Override
                public void onSuccess(Object obj) {
                    hrvPageCount = (int) obj;
                    Logger2.info("SendMsgMgr", "Hrv pages: " + hrvPageCount);
                    if (hrvPageCount > 0) {
                        if (hrvPageIndex <= hrvPageCount) {
                            requestHrvPage(hrvPageIndex, hrvPageListener);
                        } else {
                            Logger2.warn("SendMsgMgr", "multi req..do nothing");
                            hrvListener.onFailed(3);
                        }
                    } else {
                        Logger2.info("SendMsgMgr", "hrv no pages to sync. ");
                        busy = false;
                        hrvRetryCount = 0;
                        if (hrvCallback != null) {
                            hrvCallback.callbackUpdateHRVComplete(new JSONArray());
                        }
                    }
                }
            });
        }
    }

    /**
     * Same busy-gated delete pattern as the other remove methods, with its own index for
     * buildIndexCommand.
     */
    public void removeHrmData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildIndexCommand(1);
            sendPacket(list, listener);
        }
    }

    public void removeSleepData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildIndexCommand(7);
            sendPacket(list, listener);
        }
    }

    public void removeHrvData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildIndexCommand(2);
            sendPacket(list, listener);
        }
    }

    /**
     * Busy-gated like the remove methods; refused with 6 while a sync holds busy.
     */
    public void deleteWalkData(IRspListener listener) {
        if (!checkBusy(listener)) {
            if (!checkConnected(listener)) return;
            byte[] list = CommandEncoder.buildIndexCommand(3);
            sendPacket(list, listener);
        }
    }

    /**
     * Same effect as setHrmTotal: both write the shared hrmTotal used by the HRM and 24-hour
     * flows.
     */
    public void setHrmTotalValue(int total) {
        hrmTotal = total;
    }

}
