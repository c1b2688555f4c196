// Stand-in for the face/ID SDK's liveness licence: never licensed.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {
    public LivenessLicenseManager(Context context) {}

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
