// Stand-in for the Baidu network's splash ad adapter: shows no ad (see NoAdAdapter).
package com.qq.e.ads.splash;

public class BdSplashAdapter extends NoAdAdapter {
}
