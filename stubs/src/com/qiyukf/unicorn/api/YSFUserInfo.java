// Stand-in for the customer-service SDK's user info (id and JSON data).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
