/*
 * Reads the Play install referrer and hands it to the caller as a JSON object of its query
 * parameters. startConnection races the client connection against a 5-second timeout posted on a
 * shared static handler. The setup result, a disconnect and the timeout each pass a JSON object to
 * the callback and end the connection. Every path except a successful read delivers an empty
 * object, so callers always get the same shape.
 */
package com.jalreria.patch;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.json.JSONObject;

public class PaGPInstallUtils {

    /**
     * Created when the class is initialised, using that thread's Looper. The class must therefore
     * first be loaded on a thread that has one, such as the main thread, and the timeout runs on
     * that thread.
     */
    private static Handler mHandler = new Handler();

    public static void startConnection(Context mContext, IGoogleReferrerCallback callback) {
        //1.创建InstallReferrerClient对象,未建立连接
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(mContext).build();
        // the timeout is set first: a connection that fails at once clears it in its answer
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onConversionData(new JSONObject());
                referrerClient.endConnection();
            }
        }, 5000);
        //2.建立连接
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Removes every pending runnable posted to the shared handler, which includes this
                // call's timeout and those of any other calls.
                mHandler.removeCallbacksAndMessages(null);
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        //3.连接成功
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            Log.d("QfqGPInstallUtils", response.getInstallReferrer());
                            callback.onConversionData(formatReferrer(referrerUrl));
                        } catch (RemoteException e) {
                            callback.onConversionData(new JSONObject());
                            e.printStackTrace();
                        }
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        callback.onConversionData(new JSONObject());
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    default:
                        // Connection couldn't be established.
                        callback.onConversionData(new JSONObject());
                        referrerClient.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d("TAG", "onInstallReferrerServiceDisconnected: ");
                mHandler.removeCallbacksAndMessages(null);
                callback.onConversionData(new JSONObject());
                referrerClient.endConnection();
            }
        });
    }

    /**
     * Splits the referrer on "&" and each piece on "=", keeping the first two parts; for example,
     * "utm_source=google&utm_medium=cpc" yields {"utm_source":"google","utm_medium":"cpc"}. A
     * piece without "=", or with an empty value such as "a=", is skipped because split drops
     * trailing empty strings. "a=b=c" keeps only "b", and a repeated key keeps its last value.
     * Values are not URL-decoded.
     */
    private static JSONObject formatReferrer(String referrer) {
        JSONObject conversionData = new JSONObject();
        if (PaCommonUtil.isStringEmpty(referrer)) {
            return conversionData;
        }
        String[] items = referrer.split("&");
        String[] keyValue;
        for (String item : items) {
            try {
                keyValue = item.split("=");
                if (keyValue.length >= 2) {
                    conversionData.put(keyValue[0], keyValue[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return conversionData;
    }


    public interface IGoogleReferrerCallback {
        public void onConversionData(JSONObject conversionData);
    }

}
