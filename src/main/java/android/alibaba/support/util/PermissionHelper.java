/*
 * Maps an Android permission name to a label for its group, so several names share one label:
 * READ_CONTACTS, WRITE_CONTACTS and GET_ACCOUNTS all give the contacts string. Camera, contacts,
 * location, microphone, phone and storage labels come from string resources through the given
 * context. Calendar, sensors and SMS use fixed English text, and any unlisted name gives "Unknown
 * permission".
 */
package android.alibaba.support.util;

import android.Manifest;
import android.alibaba.support.R;
import android.content.Context;
import android.text.TextUtils;

public class PermissionHelper {
    public static String getPermissionDisplayName(Context context, String permissionName) {
        String desc = "";
        // Null or empty names return "" before the switch. A switch on a null String would throw
        // NullPointerException.
        if (TextUtils.isEmpty(permissionName)) {
            return desc;
        }

        // A String switch compares with equals, so only the exact full permission string matches,
        // including its case.
        switch (permissionName) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                desc = "Calendar";
                break;
            case Manifest.permission.CAMERA:
                // The context is read only in resource branches like this one. An empty name or a
                // literal-label branch never touches it.
                desc = context.getString(R.string.permission_display_name_camera);
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                desc = context.getString(R.string.permission_display_name_contacts);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                desc = context.getString(R.string.permission_display_name_location);
                break;
            case Manifest.permission.RECORD_AUDIO:
                desc = context.getString(R.string.permission_display_name_microphone);
                break;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                desc = context.getString(R.string.permission_display_name_phone);
                break;
            case Manifest.permission.BODY_SENSORS:
                desc = "Sensors";
                break;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                desc = "SMS";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                desc = context.getString(R.string.permission_display_name_storage);
                break;
            default:
                desc = "Unknown permission";
                break;
        }

        return desc;
    }
}
