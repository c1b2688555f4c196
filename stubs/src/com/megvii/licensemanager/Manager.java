// Stand-in for the face/ID SDK's licence fetcher: there is no licence server, so every fetch fails.
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {}

    public void registerLicenseManager(ILicenseManager manager) {
        managers.add(manager);
    }

    /** Always refuses: no registered manager gets a licence. */
    public boolean takeLicenseFromNetwork(String uuid) {
        return false;
    }
}
