/*
 * Offers static entry points for device requests. Most calls hand the caller's IRspListener to a
 * shared SendMsgManager, sometimes wrapped to reshape the result; OTA calls go to OtaManager and
 * CmdRequestQueue. getWatchNotification answers locally from BleComm's readNotiApps list, and
 * setOTAFilePath reads a whole file into memory first. Results come back through onSuccess or
 * onFailed, and the compat-mode flag changes only after a successful reply.
 */
package com.jalvero.blesdk.interfaces;

import com.jalvero.blesdk.comm.BleComm;
import com.jalvero.blesdk.comm.CmdRequestQueue;
import com.jalvero.blesdk.comm.SendMsgManager;
import com.jalvero.blesdk.model.BatteryInfo;
import com.jalvero.blesdk.ota.OtaManager;
import com.jalvero.blesdk.entity.Alarm;
import com.jalvero.blesdk.entity.Goal;
import com.jalvero.blesdk.entity.Sedentary;
import com.jalvero.blesdk.entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class MsgSdk {

    /**
     * Fetched once when the class loads, so every call shares one SendMsgManager and its state,
     * including the extended-protocol flag.
     */
    private static SendMsgManager commandManager = SendMsgManager.getInstance();

    public static void deleteAlarms(ArrayList<Integer> retain, IRspListener listener) {
        commandManager.sendAlarmsExcept(retain, listener);
    }

    /**
     * Like the other one-line getters here, this forwards the listener unchanged, so the caller
     * receives whatever queryBatteryLevel delivers.
     */
    public static void getAlarmListWithCompletion(IRspListener listener) {
        commandManager.queryBatteryLevel(listener);
    }

    public static void getAutoLightScreen(IRspListener listener) {
        commandManager.queryCommandI(listener);
    }

    public static void getBIAResultCount(IRspListener listener) {
        commandManager.queryDeviceInfo(listener);
    }

    public static void getBatteryWithChargingStatus(IRspListener listener) {
        // The wrapper casts the queryDailyGoal result to BatteryInfo and passes on only its
        // charging state; a result of another type throws ClassCastException inside onSuccess.
        commandManager.queryDailyGoal(new IRspListener() {
            @Override
            public void onSuccess(Object object) {
                BatteryInfo batteryInfo = (BatteryInfo) object;
                listener.onSuccess(batteryInfo.getChargingState());
            }

            @Override
            public void onFailed(int code) {
                listener.onFailed(code);
            }
        });
    }

    public static void getBatteryWithCompletion(IRspListener listener) {
        // Same wrapping as the method above, but forwards getBattery, so the caller gets only that
        // value.
        commandManager.queryDailyGoal(new IRspListener() {
            @Override
            public void onSuccess(Object object) {
                BatteryInfo batteryInfo = (BatteryInfo) object;
                listener.onSuccess(batteryInfo.getBattery());
            }

            @Override
            public void onFailed(int code) {
                listener.onFailed(code);
            }
        });
    }

    public static void getBrightnessState(IRspListener listener) {
        commandManager.queryCommandD(listener);
    }

    public static void getDeviceInfoVersionByCompletion(IRspListener listener) {
        commandManager.queryUserInfo(listener);
    }

    public static void getDeviceTimeWithCompletion(IRspListener listener) {
        commandManager.queryAlarmSettings(listener);
    }

    public static void getGoalWithCompletion(IRspListener listener) {
        commandManager.queryDeviceState(listener);
    }

    public static void getLowPowerState(IRspListener listener) {
        commandManager.queryCommandE(listener);
    }

    public static void getSedentaryReminder(IRspListener listener) {
        commandManager.queryDeviceSettings(listener);
    }

    public static void getTodayEZTraining(IRspListener listener) {
        commandManager.queryCommandF(listener);
    }

    public static void getUserWithCompletion(IRspListener listener) {
        commandManager.querySedentarySettings(listener);
    }

    public static void getWatchNotification(IRspListener listener) {
        // No device round trip: onSuccess runs synchronously on the calling thread with the array
        // built here.
        ArrayList<String> arrayList = BleComm.getInstance().readNotiApps();
        JSONArray jsonArray = new JSONArray();
        // The order is fixed: position i of the result is 1 when entry i appears in the
        // readNotiApps list, else 0, giving 14 flags; e.g. a list holding "phone" and "calendar"
        // yields 1 at positions 0 and 9. Entries outside this array are ignored.
        String[] defaultSettings = {"phone", "com.android.mms", "com.kakao.talk", "com.facebook.katana", "com.whatsapp", "com.tencent.mm", "naver.line", "com.nhn.android.band", "com.twitter.android", "calendar", "com.instagram.android", "mail", "inbody", "amway"};

        for (int i =0; i < defaultSettings.length; i ++){
            String dSetting = defaultSettings[i];
            boolean hasSetting = false;
            for(String aSetting : arrayList){
                if(dSetting.equals(aSetting)){
                    hasSetting = true;
                    break;
                }
            }
            if(hasSetting)
                jsonArray.put(1);
            else
                jsonArray.put(0);
        }

        listener.onSuccess(jsonArray);
    }

    public static void getWatchStateWithCallBack(IRspListener listener) {
        commandManager.queryCommandB(listener);
    }

    public static boolean isSdkCompatMode() {
        return commandManager.isExtendedProtocol();
    }

    public static void setAlarms(ArrayList<Alarm> alarm, IRspListener listener) {
        commandManager.sendAlarms(listener, alarm);
    }

    public static void setAutoLightScreen(boolean isOn, IRspListener listener) {
        commandManager.sendBooleanSettingD(isOn, listener);
    }

    public static void setBrightnessState(boolean enable, IRspListener listener) {
        commandManager.sendBooleanSettingA(enable, listener);
    }

    public static void setBrightnessTime(int onHour, int onMin, int offHour, int offMin, IRspListener listener) {
        // The arguments go on in the order on-hour, on-minute, off-hour, off-minute; no range
        // check is made here.
        commandManager.sendFourIntCommand(onHour, onMin, offHour, offMin, listener);
    }

    /**
     * The flag is updated in onSuccess, not before the request, so a failed request leaves
     * isSdkCompatMode unchanged.
     */
    public static void setCompatMode(final boolean isOn, final IRspListener listener) {
        commandManager.setCompat(isOn, new IRspListener() {
            @Override
            public void onSuccess(Object object) {
                commandManager.setExtendedProtocol(isOn);
                listener.onSuccess(object);
            }

            @Override
            public void onFailed(int code) {
                listener.onFailed(code);
            }
        });
    }

    public static void setDeviceTime(IRspListener listener) {
        commandManager.queryDeviceTime(listener);
    }

    public static void setEZTrainingRemainTime(int time, IRspListener listener) {
        commandManager.queryIntCommandC(time, listener);
    }

    public static void setGoal(Goal goal, IRspListener listener) {
        commandManager.sendGoal(goal, listener);
    }

    public static void setLanguage(int language, IRspListener listener) {
        // The cast keeps only the low 8 bits, so 200 goes out as -56 and 256 as 0.
        commandManager.sendByteCommand((byte) language, listener);
    }

    public static void setLowPowerState(boolean enable, IRspListener listener) {
        commandManager.sendBooleanSettingB(enable, listener);
    }

    public static boolean setOTAFileBytes(byte[] bytes) {
        return OtaManager.getInstance().setFile(bytes);
    }

    public static boolean setOTAFilePath(String filePath) {
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            // The buffer is sized from available() before reading; the loop then copies each chunk
            // of up to 1024 bytes in at offset count.
            byte[] buffer = new byte[fis.available()];
            byte[] buf = new byte[1024];
            int len = 0;
            int count = 0;
            while ((len = fis.read(buf)) != -1) {
                System.arraycopy(buf, 0, buffer, count, len);
                count += len;
            }
            // setFile's result is not passed on; true here means only that the file was read
            // without an IOException.
            OtaManager.getInstance().setFile(buffer);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return false;
    }

    public static void setSedentaryReminder(Sedentary sedentary, IRspListener listener) {
        commandManager.sendSedentary(sedentary, listener);
    }

    public static void setSync(IRspListener listener) {
        commandManager.queryCommandK(new IRspListener() {
            @Override
            public void onSuccess(Object object) {
                // Any success result is replaced by 0, so callers get a fixed value rather than
                // the reply object.
                listener.onSuccess(0);
            }

            @Override
            public void onFailed(int code) {
                listener.onFailed(code);
            }
        });
    }

    public static void setUser(User user, IRspListener listener) {
        commandManager.sendUser(user, listener);
    }

    public static void startOTAUpgrade(IOTAUpgradeListener listener) {
        // The queue is reset and the stopped flag cleared before startUpgrade, so the flag set by
        // an earlier stopOTATransfer is no longer set when the new upgrade starts.
        CmdRequestQueue.getInstance().reset();
        OtaManager.getInstance().setStopped(false);
        OtaManager.getInstance().startUpgrade(listener);
    }

    public static void stopOTATransfer(IRspListener listener) {
        // The queue is cleared and OTA marked stopped before the cancel request goes out, so the
        // flag is already set when queryFlagCancel runs.
        CmdRequestQueue.getInstance().reset();
        OtaManager.getInstance().setStopped(true);
        commandManager.queryFlagCancel(listener);
    }
}
