// Stand-in for the customer-service SDK's chat look settings (fields the app sets).
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int titleBackgroundColor;
    public int titleBarStyle;
    public boolean titleCenter;
}
