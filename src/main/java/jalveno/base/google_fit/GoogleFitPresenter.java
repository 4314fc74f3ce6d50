/*
 * Reads step, calorie and distance history from the Google Fit History API for the last seven days
 * plus today and posts it as a JSON array through InbodyMainUrl.Act_SendRawData. Callers get the
 * single instance with getInstance, build read permissions with getOption, and pass them to one of
 * two send paths. The 30-minute path derives a basal calorie value with getBMR and subtracts it
 * from each bucket's calories, while the daily path sums steps and distance per day. Both fill one
 * StepsDataModel per bucket through the setter helpers, drop zero-step buckets, and report the
 * server result to an optional IGoogleFitCallback on the main thread.
 */
package jalveno.base.google_fit;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.datamodel.StepsDataModel;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleFitPresenter {
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static GoogleFitPresenter instance;
    /**
     * Static, so it is shared by every use of the instance; it holds the Context from the first
     * getInstance call and is used for the account lookup, the history client and the UID lookup.
     */
    private static Context mContext;


    //////////////////////////////////////////////////////Interface Start////////////////////////////////////////////////////////////////

    public interface IGoogleFitCallback {
        /**
         * Called on the main looper when the server reports success for the posted array; neither
         * method is called when the Google Fit read itself fails.
         */
        void onSuccess();
        void onFail();
    }

    //////////////////////////////////////////////////////Interface End//////////////////////////////////////////////////////////////////


    private GoogleFitPresenter(Context context) {
        mContext = context;
    }

    public static GoogleFitPresenter getInstance(Context context) {
        // Only the first call creates the instance, so later calls return it unchanged and their
        // context argument is ignored.
        if (instance == null)
            instance = new GoogleFitPresenter(context);

        return instance;
    }

    //////////////////////////////////////////////////////Set Options Start//////////////////////////////////////////////////////////////

    public FitnessOptions getOption() {

        FitnessOptions mOption;

        // Requests read-only access to activity sessions, step deltas, calories expended and
        // distance deltas; the send methods take these same options to resolve the Google account
        // for the Fitness extension.
        mOption = FitnessOptions.builder()
                .accessActivitySessions(FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ).build();


        return mOption;
    }

    //////////////////////////////////////////////////////Set Options End////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////Send Google Fit Start//////////////////////////////////////////////////////////

    public void sendGoogleFitStepsData(FitnessOptions _Option) {
        // Same as the two-argument form with no callback, so the server result is only logged.
        sendGoogleFitStepsData(_Option, null);
    }

    /**
     * 구글 피트니스에 접근하여 데이터를 읽어오고 리스트에 담은 후 서버로 전송
     * 30분 데이터가 여러개 발생될 시 모두 다 보냄
     *
     * @param _Option
     * @param _IGoogleFitCallback 성공 / 실패 콜백
     */
    public void sendGoogleFitStepsData(FitnessOptions _Option, IGoogleFitCallback _IGoogleFitCallback) {
        // Start is today's local midnight minus seven days, and end is that start plus eight days,
        // which is tomorrow's midnight. Example: called at 15:20 on the 10th, the range runs from
        // 00:00 on the 3rd to 00:00 on the 11th, so today's partial data is included.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.add(Calendar.DATE, -7);

        Calendar now2 = Calendar.getInstance();
        now2.setTime(now.getTime());
        now2.add(Calendar.DATE, +8);

        long start_time = now.getTimeInMillis();
        long end_time = now2.getTimeInMillis();

        // Aggregates the three data types into 30-minute buckets, so the eight-day range yields
        // about 384 buckets (8 × 48), each holding a dataset per aggregated type.
        DataReadRequest readRequest =
                new DataReadRequest.Builder()
                        .aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA)
                        .aggregate(DataType.AGGREGATE_CALORIES_EXPENDED)
                        .aggregate(DataType.AGGREGATE_DISTANCE_DELTA)
                        .setTimeRange(start_time, end_time, TimeUnit.MILLISECONDS)
                        .bucketByTime(30, TimeUnit.MINUTES)
                        .build();

        // Account 정보
        // 'Account':Fitness
        GoogleSignInAccount mGSA_Account = GoogleSignIn.getAccountForExtension(mContext, _Option);
        // Captured by the success listener and filled there after the read completes, not before
        // this method returns.
        ArrayList<StepsDataModel> sendDataList = new ArrayList<>();

        // Google Fit 에 쿼리
        Fitness.getHistoryClient(mContext, mGSA_Account).readData(readRequest).addOnSuccessListener(
                //Success
                dataReadResponse -> {
                    // The basal value is computed from the whole response before the bucket loop,
                    // because every bucket's calories are reduced by the same amount.
                    Log.d("### GOOGLE FIT ACCESS", "SUCCESS!!!");

                    // 기초대사량 가져오기
                    double basic_calories = getBMR(dataReadResponse);

                    // 30분 단위로 쿼리 결과를 받고 데이터 담기
                    for (Bucket bucket : dataReadResponse.getBuckets()) {
                        // One model per bucket; every data point in the bucket writes into it, and
                        // for steps, calories and distance a later point overwrites an earlier one
                        // rather than adding to it.
                        StepsDataModel sendDataModel = new StepsDataModel();

                        for (DataSet dataSet : bucket.getDataSets()) {
                            for (DataPoint dp : dataSet.getDataPoints()) {
                                // 데이터 소스가 유저 입력일 시는 무시하고 센서로 측정된 값만 받음
                                String DataSource = dp.getOriginalDataSource().getStreamIdentifier();
                                Log.d("### GOOGLE FIT", "DATA SOURCE: " + DataSource);

                                // Points whose original stream identifier contains user_input are
                                // skipped, so manually entered entries add nothing to the bucket.
                                if (!DataSource.contains("user_input"))
                                    setDataModelFromDataPoint(sendDataModel, dp, basic_calories);
                            }
                        }

                        // 걸음 데이터가 0인 기록은 거름
                        if (sendDataModel.getWalk() != 0) {
                            // Buckets whose walk value is still 0 after all points are dropped,
                            // even if they carry calories or distance.
                            sendDataList.add(sendDataModel);
                            Log.d("### GOOGLE FIT ACCESS", sendDataModel.toString());
                        }
                    }
                    // Each model is serialized with Gson and reparsed into an org.json JSONObject
                    // because Act_SendRawData takes a JSONArray; a model that fails to parse is
                    // left out and only its stack trace is printed.
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray();

                    for (StepsDataModel i : sendDataList) {
                        String json = gson.toJson(i);

                        try {
                            jsonArray.put(new JSONObject(json));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The array is posted even when no bucket passed the filter, so an empty array
                    // can be sent. The Handler is bound to the main looper, so handleMessage and
                    // the callback run on the main thread.
                    InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // msg.obj is cast to InbodyResponseCode, so the sender must put that
                            // type there; isSuccess decides which callback runs.
                            if(((InbodyResponseCode)msg.obj).isSuccess()) {
                                Log.d("### SEND 30MIN STEPS:", "SUCCESS" + msg.getData().toString());
                                if (_IGoogleFitCallback != null)
                                    _IGoogleFitCallback.onSuccess();
                            } else {
                                Log.d("### SEND 30MIN STEPS:", "FAIL" + msg.getData().toString());
                                if (_IGoogleFitCallback != null)
                                    _IGoogleFitCallback.onFail();
                            }
                        }
                    }, jsonArray);
                    Log.d("### JSON ARRAY", jsonArray.toString());

                }).addOnFailureListener(e -> {
            // A failed read only writes logs; no callback is invoked and nothing is sent.
            Log.d("### GOOGLE FIT ACCESS", "FAIL!!!");
            Log.d("### GOOGLE FIT ACCESS", e.toString());

        });

    }


    ////////////////////////////////////////////////// 기초대사량 구하기 start //////////////////////////////////////////////////

    /*
     * 기초대사량
     * 걸음 필드 없이 칼로리만 있는 데이터포인트 중 최솟값을 기초대사량으로 사용
     */
    private double getBMR(DataReadResponse _DataReadResponse) {
        // Starts at 0, which also serves as the not-yet-set marker: the first calorie reading
        // seeds it, then Math.min keeps the smallest. Example: calorie-only points of 40.1, 38.6
        // and 55.0 kcal give 38.6. With no such points, 0 is returned and nothing is subtracted
        // later.
        double basic_calories = 0;

        for (Bucket bucket : _DataReadResponse.getBuckets()) {
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    // Calories 필드가 있으면서 Steps 필드가 없는 데이터포인트
                    if (dp.getDataType().getFields().contains(Field.FIELD_CALORIES) && !dp.getDataType().getFields().contains(Field.FIELD_STEPS)) {
                        // This filter compares the stream name for exact equality with user_input,
                        // whereas the send methods check whether the stream identifier contains
                        // it.
                        String DataSource = dp.getOriginalDataSource().getStreamName();

                        Log.d("### GOOGLE FIT", "DATA SOURCE: " + DataSource);

                        if (!DataSource.equals("user_input")) {
                            // If parsing fails the reading stays 0, which pulls the running
                            // minimum to 0 so that the next reading seeds it again.
                            double calcalories = 0;
                            try {
                                // 기초대사량
                                calcalories = Double.parseDouble(dp.getValue(Field.FIELD_CALORIES).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (basic_calories == 0)
                                basic_calories = calcalories;
                            basic_calories = Math.min(basic_calories, calcalories);
                        }
                    }
                }
            }
        }
        return basic_calories;
    }

    ////////////////////////////////////////////////// 기초대사량 구하기 end //////////////////////////////////////////////////

    public void sendGoogleFitTotalStepsData(FitnessOptions _Option) {
        // Same as the two-argument form with no callback.
        sendGoogleFitTotalStepsData(_Option, null);
    }

    // 총 걸음을 받기 위함
    public void sendGoogleFitTotalStepsData(FitnessOptions _Option, IGoogleFitCallback _IGoogleFitCallback) {
        // Uses the same eight-day range as the 30-minute path, from seven days before today's
        // midnight to tomorrow's midnight.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.add(Calendar.DATE, -7);

        Calendar now2 = Calendar.getInstance();
        now2.setTime(now.getTime());
        now2.add(Calendar.DATE, +8);

        long start_time = now.getTimeInMillis();
        long end_time = now2.getTimeInMillis();

        // Only steps and distance are aggregated, into one-day buckets, so the range yields 8
        // buckets, one per calendar day.
        DataReadRequest readRequest =
                new DataReadRequest.Builder()
                        .aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA)
                        .aggregate(DataType.AGGREGATE_DISTANCE_DELTA)
                        .setTimeRange(start_time, end_time, TimeUnit.MILLISECONDS)
                        .bucketByTime(1, TimeUnit.DAYS)
                        .build();

        // Account 정보
        GoogleSignInAccount mGSA_Account;

        // Account:Fitness
        mGSA_Account = GoogleSignIn.getAccountForExtension(mContext, _Option);

        ArrayList<StepsDataModel> sendDataList = new ArrayList<>();

        // Unlike the 30-minute path, no basal calories are computed here;
        // setTotalDataModelFromDataPoint receives 0 for them.
        Fitness.getHistoryClient(mContext, mGSA_Account).readData(readRequest).addOnSuccessListener(
                //Success
                dataReadResponse -> {
                    Log.d("### GOOGLE FIT ACCESS", "SUCCESS!!!");

                    // 일 단위로 쿼리 결과를 받고 데이터 담기
                    for (Bucket bucket : dataReadResponse.getBuckets()) {
                        // One model per day; the total helpers add each point's steps and distance
                        // to the running values, so several non-user-input points in one day are
                        // summed.
                        StepsDataModel sendDataModel = new StepsDataModel();

                        for (DataSet dataSet : bucket.getDataSets()) {
                            for (DataPoint dp : dataSet.getDataPoints()) {
                                // 데이터 소스가 유저 입력일 시는 무시하고 센서로 측정된 값만 받음
                                String DataSource = dp.getOriginalDataSource().getStreamIdentifier();
                                Log.d("### GOOGLE FIT", "TOTAL DATA SOURCE: " + DataSource);
                                Log.d("### GOOGLE FIT", "TOTAL DATA SOURCE: " + dp.getOriginalDataSource().getStreamName());
                                Log.d("### GOOGLE FIT", "TOTAL DATA SOURCE: " + dp.getOriginalDataSource().getAppPackageName());

                                // Same user_input exclusion as the 30-minute path, checked on the
                                // stream identifier.
                                if (!DataSource.contains("user_input"))
                                    setTotalDataModelFromDataPoint(sendDataModel, dp, 0);
                            }
                        }

                        // 걸음 데이터가 0인 기록은 거름
                        if (sendDataModel.getWalk() != 0) {
                            // Replaces the 00 minute that the day bucket's midnight start
                            // produced, so daily rows carry -1 while 30-minute rows carry 00 or
                            // 30.
                            sendDataModel.setMinute("-1");
                            sendDataList.add(sendDataModel);
                            Log.d("### GOOGLE FIT ACCESS", sendDataModel.toString());
                        }
                    }
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray();

                    for (StepsDataModel i : sendDataList) {
                        String json = gson.toJson(i);

                        try {
                            jsonArray.put(new JSONObject(json));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Same posting and main-thread result handling as the 30-minute path; an empty
                    // array is posted too when no day had steps.
                    InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if(((InbodyResponseCode)msg.obj).isSuccess()) {
                                Log.d("### SEND TOTAL STEPS:", "SUCCESS" + msg.getData().toString());
                                if (_IGoogleFitCallback != null)
                                    _IGoogleFitCallback.onSuccess();
                            } else {
                                Log.d("### SEND TOTAL STEPS:", "FAIL" + msg.getData().toString());
                                if (_IGoogleFitCallback != null)
                                    _IGoogleFitCallback.onFail();
                            }
                        }
                    }, jsonArray);
                    Log.d("### JSON ARRAY", jsonArray.toString());

                }).addOnFailureListener(e -> {
            Log.d("### GOOGLE FIT ACCESS", "FAIL!!!");
            Log.d("### GOOGLE FIT ACCESS", e.toString());

        });

    }


    ////////////////////////////////////////////////////// method start /////////////////////////////////////////////////////////

    //Fitness DataModel 세팅
    private void setDataModelFromDataPoint(StepsDataModel _StepsDataModel, DataPoint _DP, double basic_calories) {
        // Date fields come from the point's start time in the device's default time zone, which
        // for an aggregated point is its bucket's start.
        Calendar mStartCalendar = Calendar.getInstance();
        mStartCalendar.setTimeInMillis(_DP.getStartTime(TimeUnit.MILLISECONDS));

        Calendar mEndCalendar = Calendar.getInstance();
        mEndCalendar.setTimeInMillis(_DP.getEndTime(TimeUnit.MILLISECONDS));

        // 날짜 및 기본 정보 설정
        _StepsDataModel.setYear(mStartCalendar.get(Calendar.YEAR) + "");
        // Calendar months are zero-based, hence the +1; every part is zero-padded, e.g. March 5 at
        // 9:00 gives month 03, day 05 and time 09.
        _StepsDataModel.setMonth(String.format("%02d", mStartCalendar.get(Calendar.MONTH) + 1));
        _StepsDataModel.setDay(String.format("%02d", mStartCalendar.get(Calendar.DAY_OF_MONTH)));
        _StepsDataModel.setTime(String.format("%02d", mStartCalendar.get(Calendar.HOUR_OF_DAY)));
        // Each row is stamped with the UID from NemoPreferManager and the fixed serial
        // GoogleFitData.
        _StepsDataModel.setUID(NemoPreferManager.getMyUID(mContext));
        _StepsDataModel.setSerialNumber("GoogleFitData");

        // 30분단위로 분 설정 -> 0, 30
        if (mStartCalendar.get(Calendar.MINUTE) < 30)
            _StepsDataModel.setMinute(String.format("%02d", 0));
        else
            _StepsDataModel.setMinute(String.format("%02d", 30));

        // By now the minute has been floored to the half hour (a start at 14:45 gives 30, at 14:10
        // gives 00). Dispatches on each field of the point's data type, so one point can fill
        // several model values; fields other than steps, calories and distance are ignored.
        for (Field field : _DP.getDataType().getFields()) {
            mStartCalendar.setTimeInMillis(_DP.getStartTime(TimeUnit.MILLISECONDS));
            mEndCalendar.setTimeInMillis(_DP.getEndTime(TimeUnit.MILLISECONDS));

            if (field.equals(Field.FIELD_STEPS)) {
                setDataModelFromFieldSteps(_StepsDataModel, _DP);

            } else if (field.equals(Field.FIELD_CALORIES)) {
                setDataModelFromFieldCalories(_StepsDataModel, _DP, basic_calories);

            } else if (field.equals(Field.FIELD_DISTANCE)) {
                setDataModelFromFieldDistance(_StepsDataModel, _DP);

            }
        }
    }

    //Fitness DataModel 세팅
    // 총 걸음수 받을 때 사용
    private void setTotalDataModelFromDataPoint(StepsDataModel _StepsDataModel, DataPoint _DP, double basic_calories) {
        // Same date, UID and minute setup as setDataModelFromDataPoint, but dispatches to the
        // summing helpers; the daily path passes 0 as the basal value.
        Calendar mStartCalendar = Calendar.getInstance();
        mStartCalendar.setTimeInMillis(_DP.getStartTime(TimeUnit.MILLISECONDS));

        Calendar mEndCalendar = Calendar.getInstance();
        mEndCalendar.setTimeInMillis(_DP.getEndTime(TimeUnit.MILLISECONDS));

        // 날짜 및 기본 정보 설정
        _StepsDataModel.setYear(mStartCalendar.get(Calendar.YEAR) + "");
        _StepsDataModel.setMonth(String.format("%02d", mStartCalendar.get(Calendar.MONTH) + 1));
        _StepsDataModel.setDay(String.format("%02d", mStartCalendar.get(Calendar.DAY_OF_MONTH)));
        _StepsDataModel.setTime(String.format("%02d", mStartCalendar.get(Calendar.HOUR_OF_DAY)));
        _StepsDataModel.setUID(NemoPreferManager.getMyUID(mContext));
        _StepsDataModel.setSerialNumber("GoogleFitData");

        // 30분단위로 분 설정 -> 0, 30
        if (mStartCalendar.get(Calendar.MINUTE) < 30)
            _StepsDataModel.setMinute(String.format("%02d", 0));
        else
            _StepsDataModel.setMinute(String.format("%02d", 30));

        for (Field field : _DP.getDataType().getFields()) {
            mStartCalendar.setTimeInMillis(_DP.getStartTime(TimeUnit.MILLISECONDS));
            mEndCalendar.setTimeInMillis(_DP.getEndTime(TimeUnit.MILLISECONDS));

            if (field.equals(Field.FIELD_STEPS)) {
                setTotalDataModelFromFieldSteps(_StepsDataModel, _DP);

            } else if (field.equals(Field.FIELD_CALORIES)) {
                setTotalDataModelFromFieldCalories(_StepsDataModel, _DP, basic_calories);

            } else if (field.equals(Field.FIELD_DISTANCE)) {
                setTotalDataModelFromFieldDistance(_StepsDataModel, _DP);

            }
        }
    }

    private void setDataModelFromFieldSteps(StepsDataModel _StepsDataModel, DataPoint _DP) {
        try {
            // Overwrites walk with the point's step count; a value that does not parse as an int
            // leaves walk unchanged and only prints a stack trace.
            _StepsDataModel.setWalk(Integer.parseInt(_DP.getValue(Field.FIELD_STEPS).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTotalDataModelFromFieldSteps(StepsDataModel _StepsDataModel, DataPoint _DP) {
        try {
            // Adds to the current walk, e.g. 1200 then 800 steps in one day give 2000; a parse
            // failure skips only this point.
            _StepsDataModel.setWalk(Integer.parseInt(_DP.getValue(Field.FIELD_STEPS).toString()) + _StepsDataModel.getWalk());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDataModelFromFieldCalories(StepsDataModel _StepsDataModel, DataPoint _DP, double basic_calories) {
        try {
            double calories = 0;

            // Net calories are the point's value minus the basal value, truncated toward zero and
            // then floored at 0. Example: 120.7 kcal with basal 38.6 gives 82.1, stored as 82;
            // 30.0 with basal 38.6 gives -8.6, truncated to -8, stored as 0.
            calories = (Double.parseDouble(_DP.getValue(Field.FIELD_CALORIES).toString()));

            // 기초대사량을 빼줌
            calories -= basic_calories;

            calories = (int) calories;

            if (calories < 0)
                calories = 0;

            _StepsDataModel.setWalkKcal((int) calories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTotalDataModelFromFieldCalories(StepsDataModel _StepsDataModel, DataPoint _DP, double basic_calories) {
        try {
            double calories = 0;

            // Same net calculation as the 30-minute helper, but the result is added to the current
            // walkKcal instead of replacing it.
            calories = (Double.parseDouble(_DP.getValue(Field.FIELD_CALORIES).toString()));

            // 기초대사량을 빼줌
            calories -= basic_calories;

            calories = (int) calories;

            if (calories < 0)
                calories = 0;

            _StepsDataModel.setWalkKcal((int) calories + _StepsDataModel.getWalkKcal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setDataModelFromFieldDistance(StepsDataModel _StepsDataModel, DataPoint _DP) {
        try {
            // Distance is truncated to a whole number, e.g. 1234.9 becomes 1234, and replaces any
            // earlier value.
            _StepsDataModel.setWalkDistance((int) Double.parseDouble(_DP.getValue(Field.FIELD_DISTANCE).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setTotalDataModelFromFieldDistance(StepsDataModel _StepsDataModel, DataPoint _DP) {
        try {
            // Truncates this point's distance before adding, so 600.7 and 400.6 sum to 1000, not
            // 1001.
            _StepsDataModel.setWalkDistance((int) Double.parseDouble(_DP.getValue(Field.FIELD_DISTANCE).toString()) + _StepsDataModel.getWalkDistance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ////////////////////////////////////////////////////// method end /////////////////////////////////////////////////////////

}
