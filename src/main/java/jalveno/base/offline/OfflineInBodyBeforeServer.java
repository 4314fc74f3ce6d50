/*
 * Applies a new body measurement from a response to the cached InBody list and the home dashboard.
 * It parses WT, SMM, PBF and height, derives Bfm and Bmi, and rescales the stored P values by the
 * ratio of new to old readings. It then saves the first list entry, copies WT, SMM and PBF into
 * the dashboard, and raises the update markers.
 */
package jalveno.base.offline;

import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineInBodyBeforeServer {

    public static void setInBodyData(Context context, JSONObject response) {
        if (response == null) return;

        try {
            String WT = response.getString("InutWT");
            String SMM = response.getString("InutSMM");
            String Pbf = response.getString("InutPBF");
            String Ht = response.getString("InutHT");
            // Non-numeric text makes parseDouble throw, and the generic catch absorbs this, so the
            // cache is left untouched.
            double weight = Double.parseDouble(WT);
            double smm = Double.parseDouble(SMM);
            double pbf = Double.parseDouble(Pbf);
            double height = Double.parseDouble(Ht);

            // Example: a weight of 70 with a pbf of 20 gives a Bfm of 14, and a height of 175 cm
            // gives a Bmi of 70 / (1.75 * 1.75), about 22.86.
            double Bfm = weight * pbf / 100;
            double Bmi = weight / ((height / 100) * (height / 100));

            String Datetime = response.getString("Datetimes");
            String mySex = NemoPreferManager.getMyGender(context);

             /*
            WT - weight
            SMM - smm
            BFM - Bfm = Weight * (Pbf * 0.01)
            PBF - pbf
            BMI - Bmi = Weight / (Height * Height), height in metres

            PWT - previous PWT * weight / previous WT
            PSMM - previous PSMM * smm / previous SMM
            PBFM - previous PBFM * bfm / previous BFM
            */

            JSONArray origin = OfflineInbodyPrefer.getInBodyDataContentByJSON(context);

            // Without a cached list, nothing is updated here or on the dashboard, and no flag is
            // set.
            if (origin != null) {

                double prevweight = origin.getJSONObject(0).getDouble("WT");
                // The stored PWT is scaled by the new weight over the old weight: with PWT 72, an
                // old WT of 80 and a new weight of 70, preWeight is 72 * 70 / 80 = 63.
                double preWeight = origin.getJSONObject(0).getDouble("PWT") * weight / prevweight;

                double prevsmm = origin.getJSONObject(0).getDouble("SMM");
                double preSMM = origin.getJSONObject(0).getDouble("PSMM") * smm / prevsmm;

                double prevbfm = origin.getJSONObject(0).getDouble("BFM");
                double preBfm = origin.getJSONObject(0).getDouble("PBFM") * Bfm / prevbfm;

                // The cast happens before the division, so the value keeps its decimals at float
                // precision and is stored as text.
                origin.getJSONObject(0).putOpt("WT", "" + (float) (weight * 10) / 10);
                origin.getJSONObject(0).putOpt("SMM", "" + (float) (smm * 10) / 10);
                origin.getJSONObject(0).putOpt("BFM", "" + (float) (Bfm * 10) / 10);
                origin.getJSONObject(0).putOpt("Pbf", "" + (float) (pbf * 10) / 10);
                origin.getJSONObject(0).putOpt("Bmi", "" + (float) (Bmi * 10) / 10);

                origin.getJSONObject(0).putOpt("PWT", preWeight + "");
                origin.getJSONObject(0).putOpt("PSMM", preSMM + "");
                origin.getJSONObject(0).putOpt("PBFM", preBfm + "");


                origin.getJSONObject(0).putOpt("Datetime", Datetime);
                origin.getJSONObject(0).putOpt("Sex", mySex);
                OfflineInbodyPrefer.setInBodyDataContent(context, origin.toString());

                JSONObject home = OfflineHomePrefer.getHomeDashboardContentByJSON(context);
                if (home != null) {
                    home.putOpt("WT", "" + (float) (weight * 10) / 10);
                    home.putOpt("SMM", "" + (float) (smm * 10) / 10);
                    home.putOpt("PBF", "" + (float) (pbf * 10) / 10);
                    OfflineHomePrefer.setHomeDashboardContent(context, home.toString());
                }
                // The dashboard flag and the change marker are raised even when no dashboard
                // object is cached.
                OfflineHomePrefer.setHomeDashboardUpdate_true(context);

                BodykeyChallengeApp.MainData.setNeedChange(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
