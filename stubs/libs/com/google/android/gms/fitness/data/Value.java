// Stand-in for the fitness API's Value: the number a data point holds for one field.
package com.google.android.gms.fitness.data;

public final class Value {
    private final Field field;
    private double value;

    Value(Field field, double value) {
        this.field = field;
        this.value = value;
    }

    void add(Value other) {
        value += other.value;
    }

    public int asInt() {
        // Any value is cast here; the real asInt throws for a float field, and asFloat throws for
        // an int one.
        return (int) value;
    }

    public float asFloat() {
        return (float) value;
    }

    /** Whole fields print as integers ("120"), fractional ones as floats ("82.7"). */
    @Override
    public String toString() {
        return field.isWhole() ? String.valueOf((long) value) : String.valueOf((float) value);
    }
}
