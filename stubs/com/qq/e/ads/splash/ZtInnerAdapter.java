// Stand-in for the ZT network's interstitial ad adapter: shows no ad (see NoAdAdapter).
package com.qq.e.ads.splash;

public class ZtInnerAdapter extends NoAdAdapter {
}
