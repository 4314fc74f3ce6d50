// Stand-in for the fitness API's DataPoint: field values over a time interval, from one source.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource source;
    private final long startNanos;
    private final long endNanos;
    private final Map<Field, Value> values;

    DataPoint(DataSource source, long startNanos, long endNanos, Map<Field, Value> values) {
        this.source = source;
        this.startNanos = startNanos;
        this.endNanos = endNanos;
        this.values = values;
    }

    public static Builder builder(DataSource source) {
        return new Builder(source);
    }

    public DataType getDataType() {
        return source.getDataType();
    }

    public DataSource getOriginalDataSource() {
        return source;
    }

    public Value getValue(Field field) {
        Value v = values.get(field);
        if (v == null) throw new IllegalArgumentException(field + " not a field of " + getDataType().getName());
        return v;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    Map<Field, Value> getValues() {
        return values;
    }

    public static final class Builder {
        private final DataSource source;
        private long startNanos;
        private long endNanos;
        private final Map<Field, Value> values = new LinkedHashMap<>();

        private Builder(DataSource source) {
            this.source = source;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startNanos = unit.toNanos(start);
            endNanos = unit.toNanos(end);
            return this;
        }

        /**
         * Any field is stored, even one the source's data type lacks; the real builder throws for
         * such a field.
         */
        public Builder setField(Field field, int value) {
            values.put(field, new Value(field, value));
            return this;
        }

        public Builder setField(Field field, float value) {
            values.put(field, new Value(field, value));
            return this;
        }

        public DataPoint build() {
            return new DataPoint(source, startNanos, endNanos, values);
        }
    }
}
