package com.vivo.lorlefen;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * The host's readlink, as a device answers it: the link's target, or ErrnoException when the path
 * is no link (Robolectric's own answers null).
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class DeviceLinux extends ShadowLinux {
    @Implementation
    protected String readlink(String path) throws ErrnoException {
        try {
            return Files.readSymbolicLink(Paths.get(path)).toString();
        } catch (Exception e) {
            throw new ErrnoException("readlink", OsConstants.ENOENT);
        }
    }
}
