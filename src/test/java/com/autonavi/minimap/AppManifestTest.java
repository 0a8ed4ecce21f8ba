/*
 * Checks the app's manifest under Robolectric: the package name, and that each of the six
 * constants in the app's Manifest.permission class is both declared as a permission and requested.
 */
package com.autonavi.minimap;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {
    @Test
    public void everyPermissionIsDeclaredAndRequested() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.mxingo.rxTaxi", app.getPackageName());
        // Without GET_PERMISSIONS, both requestedPermissions and permissions would be null.
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> requested = Arrays.asList(info.requestedPermissions);
        List<String> declared = new ArrayList<>();
        for (PermissionInfo permission : info.permissions) {
            declared.add(permission.name);
        }
        Field[] fields = Manifest.permission.class.getFields();
        // The exact count fails when a permission constant is added or removed without this test
        // being updated.
        assertEquals(6, fields.length);
        for (Field field : fields) {
            // The fields are static, so get takes null; each one holds a permission name.
            String name = (String) field.get(null);
            assertTrue(name + " declared", declared.contains(name));
            assertTrue(name + " requested", requested.contains(name));
        }
    }
}
