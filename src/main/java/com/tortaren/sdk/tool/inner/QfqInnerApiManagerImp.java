/*
 * Implements the inner API over NetworkManager and the SDK core's state. Each HTTP method wraps
 * the listener: it passes the response JSON through and turns a NetworkError into its message, so
 * the listener must be non-null. The balance and flag methods read the current user, the loaded ad
 * config or stored prefs.
 */
package com.tortaren.sdk.tool.inner;

import com.tortaren.sdk.tool.http.core.NetworkError;
import com.tortaren.sdk.tool.http.core.NetworkRequest;
import com.tortaren.sdk.tool.ads.ConfigPrefs;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.network.NetworkManager;

import org.json.JSONObject;

public class QfqInnerApiManagerImp implements QfqInnerApiManager {

    /**
     * GET, POST and PUT below differ only in the NetworkManager method called; host and params
     * pass through unchanged.
     */
    @Override
    public void getQfqDataWithPath(String host, String path, JSONObject params, final QfqRespListener listener) {
        NetworkManager.getInstance().get(host, path, params, new NetworkRequest.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                listener.onResponse(data);
            }
        }, new NetworkRequest.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError error) {
                listener.onErrorResponse(error.getMessage());
            }
        });
    }

    @Override
    public void postQfqDataWithPath(String host, String path, JSONObject params, final QfqRespListener listener) {
        NetworkManager.getInstance().post(host, path, params, new NetworkRequest.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                listener.onResponse(data);
            }
        }, new NetworkRequest.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError error) {
                listener.onErrorResponse(error.getMessage());
            }
        });
    }

    @Override
    public void putQfqDataWithPath(String host, String path, JSONObject params, final QfqRespListener listener) {

        NetworkManager.getInstance().put(host, path, params, new NetworkRequest.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                listener.onResponse(data);
            }
        }, new NetworkRequest.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError error) {
                listener.onErrorResponse(error.getMessage());
            }
        });
    }

    /**
     * Returns 0 when there is no user or no ext block, so a 0 can also mean the value is unknown.
     */
    @Override
    public double getUserCash() {
        if (QfqSdkCore.getInstance().getUser() != null && QfqSdkCore.getInstance().getUser().getExt() != null) {
            return QfqSdkCore.getInstance().getUser().getExt().getBonusCash();
        }
        return 0;
    }

    /**
     * Silently skipped when there is no user or ext block; refreshUserCoin follows the same rule.
     */
    @Override
    public void refreshUserCash(double cash) {
        if (QfqSdkCore.getInstance().getUser() != null && QfqSdkCore.getInstance().getUser().getExt() != null) {
            QfqSdkCore.getInstance().getUser().getExt().setBonusCash(cash);
        }
    }

    @Override
    public void refreshUserCoin(int coin) {
        if (QfqSdkCore.getInstance().getUser() != null && QfqSdkCore.getInstance().getUser().getExt() != null) {
            QfqSdkCore.getInstance().getUser().getExt().setCoin(coin);
        }
    }

    /**
     * A non-zero turn from the loaded config wins; a 0 turn or a missing model falls back to the
     * stored "qfq_turn" pref, which defaults to 0. Example: config turn 0 with pref 2 gives open,
     * while both at 0 gives closed.
     */
    @Override
    public boolean isAppOpen() {
        QfqAdConfig.AdConfigModel model = QfqSdkCore.getInstance().getAdConfigModel();
        int turn = model != null ? QfqSdkCore.getInstance().getAdConfigModel().getTurn() : 0;
        if (turn == 0) {
            turn = ConfigPrefs.getInt(QfqSdkCore.getInstance().getContext(), "qfq_turn", 0);
        }
        return turn != 0;
    }

    /**
     * Ready means only that an ad config model is loaded.
     */
    @Override
    public boolean isSdkReady() {
        return QfqSdkCore.getInstance().getAdConfigModel() != null;
    }
}
