/*
 * Calls startConnection on a class loaded by name at runtime, with no compile-time link to it. A
 * dynamic proxy implements that class's callback interface and routes its onConversionData call to
 * the caller's IGoogleReferrerCallback. Any reflection failure, such as the class being absent,
 * reports an empty JSONObject at once.
 */
package com.tortaren.sdk.tool.inner;

import android.content.Context;

import com.tortaren.sdk.tool.ads.DeviceUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class QfqGPInstallUtils {

    public static void startConnection(Context context, final IGoogleReferrerCallback callback) {
        try {
            Class paGPInstallUtilsClazz = Class.forName("com.jalreria.patch.PaGPInstallUtils");
            Class clazz = Class.forName("com.jalreria.patch.PaGPInstallUtils$IGoogleReferrerCallback");
            // Every method of the proxied interface lands in GPInstallHandler.invoke.
            Object obj = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{clazz}, new GPInstallHandler(callback));
            Method method = paGPInstallUtilsClazz.getDeclaredMethod("startConnection", Context.class, clazz);
            // Passing the Class object as the receiver works only if startConnection is static;
            // otherwise invoke throws, and the catch reports empty data.
            method.invoke(paGPInstallUtilsClazz, context, obj);
        } catch (Exception e) {
            callback.onConversionData(new JSONObject());
            e.printStackTrace();
        }
    }

    public interface IGoogleReferrerCallback {
        void onConversionData(JSONObject data);
    }


    /**
     * Forwards only calls named onConversionData, casting their first argument to JSONObject.
     * Every other proxied method, including Object methods such as toString, returns null.
     */
    private static class GPInstallHandler implements InvocationHandler {
        private IGoogleReferrerCallback callback;
        public GPInstallHandler(IGoogleReferrerCallback callback) {
            this.callback = callback;
        }
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method != null && !DeviceUtils.isEmpty(method.getName()) && callback != null && "onConversionData".equals(method.getName())) {
                JSONObject result = (JSONObject) args[0];
                callback.onConversionData(result);
            }
            return null;
        }
    }
}
