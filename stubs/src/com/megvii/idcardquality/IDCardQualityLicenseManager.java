// Stand-in for the face/ID SDK's ID-card quality licence: never licensed.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {
    public IDCardQualityLicenseManager(Context context) {}

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
