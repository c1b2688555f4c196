// Stand-in for the customer-service SDK's notification settings (fields the app sets).
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public String contentTitle;
}
