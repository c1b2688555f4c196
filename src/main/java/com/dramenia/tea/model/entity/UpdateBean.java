/*
 * A plain holder of app update, notice and phone settings, all kept as public string fields with
 * no logic.
 */
package com.dramenia.tea.model.entity;

public class UpdateBean {
    public String APP_DOWNLOAD_URL;
    public String APP_VERSION;
    public String APP_SYS_NOTICE_LINKS;
    public String APP_UPDATE_LOG;
    public String COMPLAINT_PHONE;
    public String MAX_ZHIMA_SORC;
    public String MIN_ZHIMA_SORC;
    public String CONSULTING_PHONE;
}
