/*
 * Initializes the GDT SDK only while no static instance exists, so later calls keep the first app
 * id, and passes the personalized-ad state straight to the SDK's GlobalSetting.
 */
package com.qq.e.o.ads.v2.delegate.gdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class GDTManager {

  private static GDTManager gdtManager;

  private GDTManager() {}

  public static void init(Context pContext, String pAppId) {
    if (gdtManager == null) {
      synchronized (GDTManager.class) {
        GDTAdSdk.init(pContext, pAppId);
        gdtManager = new GDTManager();
      }
    }
  }

  public static void setPersonalizedState(int pState) {
    GlobalSetting.setPersonalizedState(pState);
  }
}
