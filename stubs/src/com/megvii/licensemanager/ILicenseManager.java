// Stand-in for the face/ID SDK's licence holder interface.
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** Seconds of licence left; 0 means not licensed. */
    long checkCachedLicense();
}
