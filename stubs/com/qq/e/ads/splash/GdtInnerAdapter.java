// Stand-in for the GDT network's interstitial ad adapter: shows no ad (see NoAdAdapter).
package com.qq.e.ads.splash;

public class GdtInnerAdapter extends NoAdAdapter {
}
