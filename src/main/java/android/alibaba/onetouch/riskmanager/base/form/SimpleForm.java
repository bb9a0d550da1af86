/*
 * Holds Components in insertion order and passes each form-level call on to all of them: building
 * a vertical view, saving data, post-update, activity results and locking. Completion and change
 * checks combine the per-component answers into one result. Capture data from all components is
 * joined into a fresh list.
 */
package android.alibaba.onetouch.riskmanager.base.form;

import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SimpleForm implements Form {
    private ArrayList<Component> mComponents = new ArrayList<>();
    private Context mContext;

    public SimpleForm(Context context) {
        mContext = context;
    }

    @Override
    public SimpleForm addComponent(Component component) {
        mComponents.add(component);
        return this;
    }

    @Override
    public View getView() {
        // A new container is built on every call, holding each component's view at full width and
        // natural height.
        LinearLayout vertical = new LinearLayout(mContext);
        vertical.setOrientation(LinearLayout.VERTICAL);

        for (Component component : mComponents) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .WRAP_CONTENT);

            vertical.addView(component.getComponentView(), layoutParams);
        }

        return vertical;
    }

    @Override
    public SimpleForm buildData() {
        for (Component component : mComponents) {
            component.saveData();
        }

        return this;
    }

    @Override
    public boolean isCompleted() {
        // Every component is asked, even after one fails, and each one receives whether all
        // earlier ones were complete. For example, answers true, false, true receive true, true,
        // false and give false.
        boolean completed = true;
        final int len = mComponents.size();
        for (int i = 0; i < len; i++) {
            if (!mComponents.get(i).isCompleted(completed)) {
                completed = false;
            }
        }

        return completed;
    }

    @Override
    public boolean isChanged() {
        final int len = mComponents.size();
        // Stops at the first changed component, so the components after it are not queried.
        for (int i = 0; i < len; i++) {
            if (mComponents.get(i).isChanged()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void postUpdate() {
        for (Component component : mComponents) {
            component.postUpdate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Component component : mComponents) {
            component.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public ArrayList<CaptureComponentModel> getCaptureData() {
        ArrayList<CaptureComponentModel> captureComponentModels = new ArrayList<>();
        for (Component component : mComponents) {
            ArrayList<CaptureComponentModel> tempList = component.getCaptureData();
            // A component with nothing to capture may return null or an empty list. Both are
            // skipped, so the result is never null and keeps component order.
            if (tempList == null || tempList.isEmpty()) {
                continue;
            }

            captureComponentModels.addAll(tempList);
        }

        return captureComponentModels;
    }

    @Override
    public void lock() {
        for (Component component : mComponents) {
            component.lock();
        }
    }
}
