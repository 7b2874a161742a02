// Stand-in for the ad SDK's splash-style full-screen ad activity (same plain screen).
package com.b1.b2.b3.ui.activity;

public class InterstitialExtend3Activity extends InterstitialDailySentenceActivity {
}
