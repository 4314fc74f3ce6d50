// Stand-in for the fitness API's DataSource: the app and stream a data point came from.
package com.google.android.gms.fitness.data;

public final class DataSource {
    private final DataType dataType;
    private final String appPackageName;
    private final String streamName;

    private DataSource(Builder b) {
        this.dataType = b.dataType;
        this.appPackageName = b.appPackageName == null ? "" : b.appPackageName;
        this.streamName = b.streamName == null ? "" : b.streamName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getStreamName() {
        return streamName;
    }

    /** Names the stream uniquely: data type, app and stream name. */
    public String getStreamIdentifier() {
        return "raw:" + dataType.getName() + ":" + appPackageName + ":" + streamName;
    }

    public static final class Builder {
        private DataType dataType;
        private String appPackageName;
        private String streamName;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            this.appPackageName = packageName;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public DataSource build() {
            // Only the data type is required here; the real builder also requires a source type,
            // raw or derived, which this stub lacks.
            if (dataType == null) throw new IllegalStateException("Must set data type");
            return new DataSource(this);
        }
    }
}
