// Stand-in for the fitness API's HistoryClient: the device's fitness history, kept per application in memory.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    /**
     * The history lives only in memory, per application context, and is lost with the process; the
     * real client reads and writes the account's Google Fit store.
     */
    private static final Map<Context, List<DataSet>> HISTORIES = new WeakHashMap<>();

    private final List<DataSet> mHistory;
    private final GoogleSignInAccount mAccount;

    HistoryClient(Context context, GoogleSignInAccount account) {
        synchronized (HISTORIES) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            List<DataSet> history = HISTORIES.get(app);
            if (history == null) HISTORIES.put(app, history = new ArrayList<>());
            mHistory = history;
        }
        mAccount = account;
    }

    /** Records the data set's points in the history (what a sensor or another app writes). */
    public Task<Void> insertData(DataSet dataSet) {
        if (mAccount == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        synchronized (mHistory) {
            mHistory.add(dataSet);
        }
        return Tasks.forResult(null);
    }

    /** Reads the history over the request's range, summed per bucket, type and source. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        if (mAccount == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        List<Bucket> buckets;
        synchronized (mHistory) {
            buckets = Bucket.aggregate(new ArrayList<>(mHistory), request.getDataTypes(),
                    request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS),
                    request.getBucketDuration(TimeUnit.MILLISECONDS));
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }
}
