// Stand-in for the fitness API's Bucket: one time slice of an aggregated read, a data set per data type.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final long startMillis;
    private final long endMillis;
    private final List<DataSet> dataSets;

    Bucket(long startMillis, long endMillis, List<DataSet> dataSets) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.dataSets = dataSets;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Cuts [startMillis, endMillis) into buckets of bucketMillis (one bucket when 0). Each bucket has a
     * data set per type, holding one point per source: the sum of that source's points which start in
     * the bucket, timed as the bucket.
     */
    public static List<Bucket> aggregate(List<DataSet> history, List<DataType> types, long startMillis, long endMillis, long bucketMillis) {
        List<Bucket> buckets = new ArrayList<>();
        long step = bucketMillis > 0 ? bucketMillis : Math.max(1, endMillis - startMillis);
        for (long from = startMillis; from < endMillis; from += step) {
            long to = Math.min(from + step, endMillis);
            List<DataSet> sets = new ArrayList<>();
            for (DataType type : types) {
                Map<DataSource, DataPoint> sums = new LinkedHashMap<>();
                for (DataSet set : history) {
                    if (set.getDataSource().getDataType() != type) continue;
                    for (DataPoint p : set.getDataPoints()) {
                        long t = p.getStartTime(TimeUnit.MILLISECONDS);
                        if (t < from || t >= to) continue;
                        // One sum is kept per source, so two apps counting the same walk both
                        // appear; the real service merges sources into one aggregated point per
                        // bucket.
                        DataPoint sum = sums.get(p.getOriginalDataSource());
                        if (sum == null) {
                            sum = new DataPoint(p.getOriginalDataSource(), TimeUnit.MILLISECONDS.toNanos(from), TimeUnit.MILLISECONDS.toNanos(to), new LinkedHashMap<Field, Value>());
                            sums.put(p.getOriginalDataSource(), sum);
                        }
                        for (Map.Entry<Field, Value> v : p.getValues().entrySet()) {
                            Value total = sum.getValues().get(v.getKey());
                            if (total == null) sum.getValues().put(v.getKey(), total = new Value(v.getKey(), 0));
                            total.add(v.getValue());
                        }
                    }
                }
                DataSource aggregateSource = new DataSource.Builder().setDataType(type).setStreamName("aggregated").build();
                sets.add(new DataSet(aggregateSource, new ArrayList<>(sums.values())));
            }
            buckets.add(new Bucket(from, to, sets));
        }
        return buckets;
    }
}
