// Stand-in for the fitness API's DataSet: the data points of one data type.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource source;
    private final List<DataPoint> points;

    DataSet(DataSource source, List<DataPoint> points) {
        this.source = source;
        this.points = points;
    }

    public static Builder builder(DataSource source) {
        return new Builder(source);
    }

    public DataSource getDataSource() {
        return source;
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(points);
    }

    public static final class Builder {
        private final DataSource source;
        private final List<DataPoint> points = new ArrayList<>();

        private Builder(DataSource source) {
            this.source = source;
        }

        public Builder add(DataPoint point) {
            // Nothing is checked here; the real builder rejects a point whose data source differs
            // from the set's.
            points.add(point);
            return this;
        }

        public DataSet build() {
            return new DataSet(source, points);
        }
    }
}
