// Stand-in for the fitness API's FitnessOptions: the fitness data an app asks the account to reach.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;

    private static final String SCOPE_PREFIX = "https://www.googleapis.com/auth/fitness.";

    private final Set<String> mScopes;

    private FitnessOptions(Set<String> scopes) {
        mScopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return GoogleSignInOptionsExtension.FITNESS;
    }

    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> scopes = new ArrayList<>();
        for (String s : mScopes) scopes.add(new Scope(s));
        return scopes;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("scopes", new ArrayList<>(mScopes));
        return bundle;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();

        private Builder() {
        }

        /** Distance is location data; steps, calories and sessions are activity data. Only reading is offered. */
        public Builder addDataType(DataType dataType, int access) {
            String area = dataType == DataType.TYPE_DISTANCE_DELTA ? "location" : "activity";
            // The access argument is ignored and only a read scope is added; the real builder adds
            // a write scope for write access.
            scopes.add(SCOPE_PREFIX + area + ".read");
            return this;
        }

        public Builder accessActivitySessions(int access) {
            scopes.add(SCOPE_PREFIX + "activity.read");
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new LinkedHashSet<>(scopes));
        }
    }
}
