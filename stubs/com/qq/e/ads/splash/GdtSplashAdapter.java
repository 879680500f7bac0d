// Stand-in for the GDT network's splash ad adapter: shows no ad (see NoAdAdapter).
package com.qq.e.ads.splash;

public class GdtSplashAdapter extends NoAdAdapter {
}
