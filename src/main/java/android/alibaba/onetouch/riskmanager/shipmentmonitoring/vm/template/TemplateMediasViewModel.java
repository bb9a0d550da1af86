/*
 * Field model for a set of media capture entries with a maxSize, stored for the view. The
 * constructor swaps a null list for a new empty one, so the list field is never null. Validation,
 * which runs only when the field is required, walks the entries and needs every entry marked
 * necessary to have either a local file path or a media URL. getMedias hands out the same list, so
 * edits made through it affect later validation.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;

import java.util.ArrayList;

public class TemplateMediasViewModel extends BaseTemplateVM {

    public final boolean showExtra;
    public final ArrayList<MediaFileCaptureFactory> mediaViewModels;
    public final int maxSize;

    public TemplateMediasViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                   ArrayList<MediaFileCaptureFactory> mediaViewModels,
                                   int maxSize, boolean showExtra) {
        super(id, isNecessary, enable, warningText);
        // Because of this substitution, both getMedias and the validation loop can rely on a
        // non-null list.
        if (mediaViewModels == null) {
            this.mediaViewModels = new ArrayList<>();
        } else {
            this.mediaViewModels = mediaViewModels;
        }
        this.maxSize = maxSize;
        this.showExtra = showExtra;
    }

    @Override
    public boolean validateValue() {
        if (mediaViewModels == null) {
            return true;
        }
        // Entries are read as AMediaFile, so only that type's necessity flag, filePath and
        // mediaURL matter. For example, a necessary entry with an empty filePath but a set
        // mediaURL passes, while one with both empty fails.
        for (AMediaFile wrapper : mediaViewModels) {
            if (wrapper.isNecessary()) {
                if (StringUtils.isEmpty(wrapper.filePath) && StringUtils.isEmpty(wrapper.mediaURL)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getValue() {
        return null;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<MediaFileCaptureFactory> getMedias() {
        return mediaViewModels;
    }
}
