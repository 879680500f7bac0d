// Stand-in for the ad library's base activity (com.dq.libadsdk407.AdAppCompatAct): a plain AppCompatActivity.
package com.dq.libadsdk407;

import android.support.v7.app.AppCompatActivity;

public class AdAppCompatAct extends AppCompatActivity {
}
