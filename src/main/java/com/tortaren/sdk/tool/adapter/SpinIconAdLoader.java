/*
 * Connects a slot to the OkSpin SDK: it loads and shows a floating icon, opens the interactive and
 * GSpace pages, and pays out GSpace rewards. Each show call first registers the caller's listener
 * with QfqSpinProxy under the ad id and then asks OkSpin. queryRewards fetches the unpaid orders,
 * keeps those that match the reward config and adds their amounts into shared fields. It then
 * calls notifyPayout, which reports the total and clears both fields.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.model.GSpaceReward;
import com.spin.ok.gp.utils.Error;
import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.inner.QfqSpinProxy;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;

import java.util.ArrayList;
import java.util.List;

public class SpinIconAdLoader extends AdLoaderBase implements QfqIconAdLoader {
  /**
   * Holds the orders from the last query that matched a configured reward code, and only these are
   * sent for payout.
   */
  private List<GSpaceReward.GSpaceOrder> rewardOrders = new ArrayList<>();
  /**
   * Sum of the configured amounts for the orders in rewardOrders. It is reset to 0 together with
   * the list when a query result arrives and after every payout result or query error.
   */
  private int totalReward = 0;

  public SpinIconAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
    super(slot, adInfo, activity, false);
  }


  @Override
  public void showIconAd(ViewGroup group, IconAdListener listener) {
    // The listener is registered under this ad id before OkSpin is asked for the icon view.
    QfqSpinProxy.addAdListener( getAdInfo().getAdId(), listener);
    View iconView = OkSpin.showIcon(getAdInfo().getAdId());
    if (iconView != null) {
      // The view is added only if it is not already a child, so repeated calls never attach it
      // twice. It is sized to the slot's ad width and height.
      if (group.indexOfChild(iconView) == -1) {
        iconView.setLayoutParams(new ViewGroup.LayoutParams(slot.getAdWidth(), slot.getAdHeight()));
        group.addView(iconView);
      }
    } else {
      // A missing icon view is reported with code 0, while the other show paths use -1.
      listener.onError(0, "iconView is null");
    }
  }

  @Override
  public void showIconAd(IconAdListener listener) {
    QfqSpinProxy.addAdListener( getAdInfo().getAdId(), listener);
    // The interactive page opens only when OkSpin reports it ready, and otherwise the error goes
    // straight to the listener.
    boolean interactiveReady = OkSpin.isInteractiveReady( getAdInfo().getAdId());
    if (interactiveReady) {
      OkSpin.openInteractive( getAdInfo().getAdId());
    } else {
      listener.onError(-1, "Icon is not ready");
    }
  }

  @Override
  public void loadIconAd(QfqIconAdLoader.IconAdLoadListener listener) {
    String adId = getAdInfo().getAdId();
    // With no entry for this ad id, a preload listener is registered before loadIcon is called.
    // With an entry, the caller is told of success at once and no new load starts.
    if (QfqSpinProxy.readyIconMap.get(adId) == null) {
      QfqSpinProxy.addPreLoadListener(adId, listener);
      OkSpin.loadIcon(adId);
    } else {
      listener.onSuccess();
    }
  }

  @Override
  public void queryRewards(IconRewardListener listener) {
    // A null listener returns silently, since every result would be delivered through it.
    if (listener == null) {
      return;
    }
    // Without a non-empty reward list no order could match, so the query is never sent.
    final QfqAdConfig.NewInteractiveConfig config = QfqSdkCore.getInstance().findNewInteractiveConfig(0);
    if (config == null || config.getRewardConfig() == null || config.getRewardConfig().isEmpty()) {
      listener.onError(-1, "RewardConfig is null");
      return;
    }

    OkSpin.queryGSpaceRewards(new OkSpin.QueryGSpaceRewardsCallback() {
      @Override
      public void onGetGSRewards(GSpaceReward gSpaceReward) {
        // The result holds every unpaid order, so it replaces what an earlier query left unpaid.
        totalReward = 0;
        rewardOrders.clear();
        if (gSpaceReward.getOrders() != null) {
          for (GSpaceReward.GSpaceOrder order : (List<GSpaceReward.GSpaceOrder>) gSpaceReward.getOrders()) {
            // Each order is matched to the first config entry whose reward code equals its reward
            // id, and orders with no match are neither counted nor paid. With codes A=10 and B=5
            // and orders A, B and C, totalReward becomes 15 and rewardOrders holds A and B.
            for (int i = 0; i < config.getRewardConfig().size(); i++) {
              if (config.getRewardConfig().get(i).getRewardCode().equals(order.getRewardId())) {
                // 单次累计奖励
                totalReward += config.getRewardConfig().get(i).getAmount();
                rewardOrders.add(order);
                break;
              }
            }
          }
        }
        // This runs even when no order matched or there are none, in which case an empty list is sent.
        notifyPayout(listener);
      }

      @Override
      public void onGetGSRewardsError(Error error) {
        // On a query error the listener receives the SDK's code and message, and the fields are
        // then cleared.
        listener.onError(error.getCode(), error.getMsg());
        totalReward=0;
        rewardOrders.clear();
      }
    });
  }



  //发放工作包获取的奖励
  public void notifyPayout(IconRewardListener listener ) {
    if (listener==null){
      return;
    }
    if (rewardOrders == null) {
      return;
    }
    // The whole list is sent in a single payout call. The success callback reads totalReward
    // before resetting it, so the caller gets the sum from the query.
    OkSpin.notifyGSPubTaskPayout(rewardOrders, new OkSpin.GSPubTaskPayoutCallback() {
      @Override
      public void onGSPubTaskPayoutSuccess() {
        listener.onNotifySuccess(totalReward);
        totalReward=0;
        rewardOrders.clear();
      }

      @Override
      public void onGSPubTaskPayoutError(Error error) {
        listener.onError(error.getCode(), error.getMsg());
        totalReward=0;
        rewardOrders.clear();
      }
    });


  }


  @Override
  public void showSpace(IconAdListener listener) {
    QfqSpinProxy.addAdListener( getAdInfo().getAdId(), listener);
    // GSpace opens only when OkSpin reports it ready, and otherwise -1 is reported to the
    // listener.
    boolean gSpaceReady = OkSpin.isGSpaceReady(getAdInfo().getAdId());
    if (gSpaceReady) {
      OkSpin.openGSpace(getAdInfo().getAdId());
    } else {
      listener.onError(-1, "GSpace is not ready");
    }
  }


}
