// Stand-in for the Baidu network's interstitial ad adapter: shows no ad (see NoAdAdapter).
package com.qq.e.ads.splash;

public class BdInnerAdapter extends NoAdAdapter {
}
