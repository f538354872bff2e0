/*
 * Loads an RIconInteractiveAd and shows it over the activity. loadIconAd creates the ad and a
 * single listener for it. The load result goes to the load listener passed in. The show, close and
 * click events go to the IconAdListener that showIconAd(IconAdListener) stores once the ad is
 * ready. The ad object and that listener are fields shared by the two calls, so loadIconAd must
 * run before showIconAd.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.alrebex.RError;
import com.alrebex.riconInteractivead.RIconInteractiveAd;
import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;

public class RIconAdLoader extends AdLoaderBase implements QfqIconAdLoader {

  private RIconInteractiveAd interactiveAd;
  private RIconInteractiveAd.RIconInteractiveAdListener interactiveAdListener;
  private IconAdListener iconAdListener;


  public RIconAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
    super(slot, adInfo, activity, false);
  }


  /**
   * Each call builds a new ad object and a new listener, replacing the earlier ones. The request's
   * success or failure is reported only to the load listener given here.
   */
  @Override
  public void loadIconAd(QfqIconAdLoader.IconAdLoadListener listener) {
    // 1. 创建广告对象
    interactiveAd = new RIconInteractiveAd(getAdInfo().getAdId());
    // 2. 创建广告回调监听器
    interactiveAdListener = new RIconInteractiveAd.RIconInteractiveAdListener() {

      /**
       * 广告加载成功
       */
      @Override
      public void onLoadSuccess() {
        // 表示广告加载成功
        Log.i("RSDK", "Load success");
        listener.onSuccess();
      }

      /**
       * 广告加载失败
       */
      @Override
      public void onLoadFailed(RError rError) {
        // 表示广告加载失败，参数 rError 中包含失败错误码和错误信息
        Log.i("RSDK", "Load failure");
        // The fields are joined with no separator, so code 3 and msg "fail" give "code:3msg:fail",
        // and the error code passed on is -1.
        listener.onError(-1, "code:" + rError.code + "msg:" + rError.msg);
      }

      /**
       * 广告展示成功
       */
      @Override
      public void onShowSuccess() {
        // 表示广告展示成功
        Log.i("RSDK", "onShowSuccess");
      }

      /**
       * 广告展示失败
       */
      @Override
      public void onShowFailed(RError rError) {
        // 表示广告展示失败，参数 rError 中包含失败错误码和错误信息
        Log.i("RSDK", "onShowFailed");
        // iconAdListener is set only by showIconAd after the ready check, so show events that
        // arrive before that are only logged.
        if (iconAdListener != null) {
          iconAdListener.onError(-1, "code:" + rError.code + "msg:" + rError.msg);
        }
      }

      /**
       * 广告被点击
       */
      @Override
      public void onClickAd() {
        // 表示广告被点击
        Log.i("RSDK", "onClickAd");
      }

      /**
       * 广告关闭
       */
      @Override
      public void onClose() {
        // 表示广告被关闭
        Log.i("RSDK", "onClose");
        // A close is forwarded as onAdClose whenever a show listener has been stored.
        if (iconAdListener != null) {
          iconAdListener.onAdClose();
        }
      }

      /**
       * 互动广告展示成功
       */
      @Override
      public void onInteractiveShowSuccess() {
        // 表示互动广告展示成功
        Log.i("RSDK", "onInteractiveShowSuccess");
        // Only the interactive show and click events reach the caller, as onAdShow and
        // onAdClicked. The plain onShowSuccess and onClickAd only log.
        if (iconAdListener != null) {
          iconAdListener.onAdShow();
        }
      }

      /**
       * 互动广告展示失败
       */
      @Override
      public void onInteractiveShowFailed(RError rError) {
        // 表示互动广告展示失败，参数 rError 中包含失败错误码和错误信息
        Log.i("RSDK", "onInteractiveShowFailed");
        if (iconAdListener != null) {
          iconAdListener.onError(-1, "code:" + rError.code + "msg:" + rError.msg);
        }
      }

      /**
       * 互动广告被点击
       */
      @Override
      public void onClickInteractive() {
        // 表示互动广告被点击
        Log.i("RSDK", "onClickInteractive");
        if (iconAdListener != null) {
          iconAdListener.onAdClicked();
        }
      }
    };
    // The listener is attached before request() so that the load result cannot be missed.
    interactiveAd.setRIconInteractiveAdListener(interactiveAdListener);
    interactiveAd.request();
  }

  @Override
  public void queryRewards(IconRewardListener listener) {
    listener.onError(-1, "Method not implemented");
  }

  @Override
  public void showIconAd(ViewGroup groupView, IconAdListener listener) {
    listener.onError(-1, "Method not implemented");

  }

  @Override
  public void showSpace(IconAdListener listener) {
    listener.onError(-1, "Method not implemented");
  }


  @Override
  public void showIconAd(IconAdListener listener) {
    // This fails with -1 when loadIconAd has not run or the ad is not ready yet. In that case the
    // new listener is not stored.
    if (interactiveAd == null || !interactiveAd.isReady()) {
      listener.onError(-1, "ad is not ready or null");
    } else {
      // The listener is stored before show() so that the show, close and click callbacks can reach
      // it.
      iconAdListener = listener;
      interactiveAd.show(getActivity());
    }
  }

}
