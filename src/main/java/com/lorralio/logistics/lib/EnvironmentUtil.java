/*
 * Static helpers for device state: an external-storage check, two reflection calls that change a
 * dialog's private mShowing flag, and a snapshot of telephony values copied into a PhoneState
 * holder. The dialog helpers work as a pair: holdDialog clears the flag, and closeDialog sets it
 * again before dismissing.
 */
package com.lorralio.logistics.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

public class EnvironmentUtil {


    /**
     * Same check as CacheManager.isSdcardMount; a read-only mount returns false.
     */
    public static boolean isSdcardMount(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 就是不让dialog销毁，its magic
     *
     * @param mDialogInterface
     */
    public static void holdDialog(DialogInterface mDialogInterface) {
        if (mDialogInterface != null) {
            try {
                // The field is looked up on the direct superclass of the runtime class, so the
                // call works only when that class declares mShowing. Otherwise the exception is
                // printed and the dialog is left unchanged.
                Field field = mDialogInterface.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                // 将mShowing变量设为false，表示对话框已关闭
                field.set(mDialogInterface, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭dialog，its magic
     *
     * @param mDialogInterface
     */
    public static void closeDialog(DialogInterface mDialogInterface) {
        if (mDialogInterface != null) {
            try {
                // Restoring the flag first undoes holdDialog, so the following dismiss treats the
                // dialog as shown. The lookup has the same one-superclass limit as holdDialog.
                Field field = mDialogInterface.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                // 将mShowing变量设为true，表示对话框已显示
                field.set(mDialogInterface, true);
                // 关闭dialog
                mDialogInterface.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手机状态
     */
    public static class PhoneState {
        /**
         * Plain value holder. A field whose name starts with get or is keeps the value of the
         * TelephonyManager method of that name, and simState and simSerialNumber hold the values
         * of getSimState and getSimSerialNumber.
         */
        public int simState;
        public String simSerialNumber;
        public String getSimOperator;
        public String getSimOperatorName;
        public String getSimCountryIso;
        public int getPhoneType;
        public int getNetworkType;
        public String getNetworkOperator;
        public String getNetworkOperatorName;
        public boolean isNetworkRoaming;
        public String getDeviceId;
        public String getSubscriberId;
        public String getLine1Number;

        public PhoneState(int simState, String simSerialNumber, String simOperator, String simOperatorName, String simCountryIso, int phoneType, int networkType, String networkOperator, String networkOperatorName, boolean networkRoaming, String deviceId, String subscriberId, String line1Number) {
            this.simState = simState;
            this.simSerialNumber = simSerialNumber;
            this.getSimOperator = simOperator;
            this.getSimOperatorName = simOperatorName;
            this.getSimCountryIso = simCountryIso;
            this.getPhoneType = phoneType;
            this.getNetworkType = networkType;
            this.getNetworkOperator = networkOperator;
            this.getNetworkOperatorName = networkOperatorName;
            this.isNetworkRoaming = networkRoaming;
            this.getDeviceId = deviceId;
            this.getSubscriberId = subscriberId;
            this.getLine1Number = line1Number;
        }
    }

    /**
     * 获取手机状态
     */
    public static PhoneState getPhoneState(Context context) {
        // Reads each value once, with no caching. Identifier calls such as getDeviceId,
        // getSimSerialNumber, getSubscriberId and getLine1Number need the phone-state permission
        // and throw SecurityException without it. String values may be null, e.g. when no SIM is
        // present.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int simState = telephonyManager.getSimState();

        String simSerialNumber = telephonyManager.getSimSerialNumber();

        String simOperator = telephonyManager.getSimOperator();

        String simOperatorName = telephonyManager.getSimOperatorName();

        String simCountryIso = telephonyManager.getSimCountryIso();

        int phoneType = telephonyManager.getPhoneType();

        int networkType = telephonyManager.getNetworkType();

        String networkOperator = telephonyManager.getNetworkOperator();

        String networkOperatorName = telephonyManager.getNetworkOperatorName();

        boolean networkRoaming = telephonyManager.isNetworkRoaming();

        String deviceId = telephonyManager.getDeviceId();

        String subscriberId = telephonyManager.getSubscriberId();


        String line1Number = telephonyManager.getLine1Number();

        return new PhoneState(simState, simSerialNumber, simOperator, simOperatorName, simCountryIso, phoneType, networkType, networkOperator, networkOperatorName, networkRoaming, deviceId, subscriberId, line1Number);
    }


}
