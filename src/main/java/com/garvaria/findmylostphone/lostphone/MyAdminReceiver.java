package com.garvaria.findmylostphone.lostphone;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that autostart uses to set the password and lock the phone; its policies are
 * in res/xml/device_admin.xml.
 */
public class MyAdminReceiver extends DeviceAdminReceiver {
}
