package android.alibaba.support.base.activity.toolbox;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 图片选择：selectMax 为 1 时为单图选择，否则最多选 selectMax 张
 */
public class ActivityImagePicker extends ActivityMultiImagePicker {

    public static void start(Activity activity, int requestCode, String[] imagesPicked, int selectMax) {
        Intent intent = new Intent(activity, ActivityImagePicker.class);
        putExtras(intent, imagesPicked == null ? null : new ArrayList<String>(Arrays.asList(imagesPicked)), selectMax);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @return 所选图片的路径；取消时为 null
     */
    public static ArrayList<String> getImagePickerResult(int resultCode, Intent intent) {
        return getMultiImagePickerResult(resultCode, intent);
    }
}
