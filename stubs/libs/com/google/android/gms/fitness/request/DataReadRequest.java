// Stand-in for the fitness API's DataReadRequest: which data types to read, over what time, in what buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;

    private DataReadRequest(Builder b) {
        this.dataTypes = Collections.unmodifiableList(new ArrayList<>(b.dataTypes));
        this.startMillis = b.startMillis;
        this.endMillis = b.endMillis;
        this.bucketMillis = b.bucketMillis;
    }

    /** The types read, in the order asked, each once. */
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startMillis;
        private long endMillis;
        private long bucketMillis;

        /** Reads the type summed per bucket. */
        public Builder aggregate(DataType dataType) {
            if (!dataTypes.contains(dataType)) dataTypes.add(dataType);
            return this;
        }

        /** Reads the type; with bucketing set its points come summed per bucket as well. */
        public Builder read(DataType dataType) {
            // Same as aggregate in this stub; the real read returns the raw points, not bucket
            // sums.
            return aggregate(dataType);
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            if (duration <= 0) throw new IllegalArgumentException("Must specify a valid minimum duration for an activity segment: " + duration);
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public DataReadRequest build() {
            if (dataTypes.isEmpty()) throw new IllegalStateException("Must add at least one data type");
            // Aggregation without bucketByTime passes here and yields one bucket; the real builder
            // throws for it.
            if (startMillis <= 0 || endMillis <= startMillis) throw new IllegalStateException("Invalid start and end time");
            return new DataReadRequest(this);
        }
    }
}
