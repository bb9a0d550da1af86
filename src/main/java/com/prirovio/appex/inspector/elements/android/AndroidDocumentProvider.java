package com.prirovio.appex.inspector.elements.android;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovio.appex.common.Accumulator;
import com.prirovio.appex.common.android.HandlerThreadBound;
import com.prirovio.appex.inspector.elements.AttributeAccumulator;
import com.prirovio.appex.inspector.elements.Descriptor;
import com.prirovio.appex.inspector.elements.DocumentProvider;
import com.prirovio.appex.inspector.elements.DocumentProviderListener;
import com.prirovio.appex.inspector.elements.NodeDescriptor;
import com.prirovio.appex.inspector.elements.StyleAccumulator;
import com.prirovio.appex.inspector.elements.android.provider.ProviderHolder;
import com.prirovio.appex.settings.GlobalSettings;

/**
 * The app's screens as a document: the application, its live activities, their window's view
 * tree. Views show their id and, with "show all attributes" on, the attributes of their provider.
 */
final class AndroidDocumentProvider extends HandlerThreadBound implements DocumentProvider, AndroidDescriptorHost {
    private final Application mApplication;
    private final ElementDescriptor mDescriptor = new ElementDescriptor();
    private DocumentProviderListener mListener;
    private View mHighlightedView;
    private Drawable mHighlight;

    private final ActivityTracker.Listener mActivityListener = new ActivityTracker.Listener() {
        @Override
        public void onActivityAdded(Activity activity) {
            possiblyChanged();
        }

        @Override
        public void onActivityRemoved(Activity activity) {
            possiblyChanged();
        }
    };

    AndroidDocumentProvider(Application application) {
        mApplication = application;
        ActivityTracker.get().registerListener(mActivityListener);
    }

    private void possiblyChanged() {
        DocumentProviderListener listener = mListener;
        if (listener != null) {
            listener.onPossiblyChanged();
        }
    }

    @Override
    public void setListener(DocumentProviderListener listener) {
        mListener = listener;
    }

    @Override
    public void highlightElement(Object element, int color) {
        hideHighlight();
        View view = getHighlightingView(element);
        if (view != null) {
            mHighlight = new ColorDrawable(color);
            mHighlight.setBounds(0, 0, view.getWidth(), view.getHeight());
            view.getOverlay().add(mHighlight);
            mHighlightedView = view;
        }
    }

    @Override
    public void hideHighlight() {
        if (mHighlightedView != null) {
            mHighlightedView.getOverlay().remove(mHighlight);
            mHighlightedView = null;
            mHighlight = null;
        }
    }

    @Override
    public void setInspectModeEnabled(boolean enabled) {
        // the view that has the focus on the top screen is the one to inspect
        Activity activity = ActivityTracker.get().tryGetTopActivity();
        DocumentProviderListener listener = mListener;
        if (enabled && activity != null && listener != null && activity.getCurrentFocus() != null) {
            listener.onInspectRequested(activity.getCurrentFocus());
        }
    }

    @Override
    public NodeDescriptor getNodeDescriptor(Object element) {
        return element == null ? null : mDescriptor;
    }

    @Override
    public Descriptor getDescriptor(Object element) {
        return element == null ? null : mDescriptor;
    }

    @Override
    public View getHighlightingView(Object element) {
        if (element instanceof View) {
            return (View) element;
        }
        if (element instanceof Activity && ((Activity) element).getWindow() != null) {
            return ((Activity) element).getWindow().getDecorView();
        }
        return null;
    }

    @Override
    public Object getRootElement() {
        return mApplication;
    }

    /**
     * "name=value" pairs separated by spaces; a view takes alpha and, a text view, text.
     */
    @Override
    public void setAttributesAsText(Object element, String text) {
        if (!(element instanceof View)) {
            return;
        }
        View view = (View) element;
        for (String pair : text.trim().split("\\s+(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = pair.substring(eq + 1).replaceAll("^\"|\"$", "");
            if ("alpha".equals(name)) {
                view.setAlpha(Float.parseFloat(value));
            } else if ("text".equals(name) && view instanceof TextView) {
                ((TextView) view).setText(value);
            } else {
                continue;
            }
            DocumentProviderListener listener = mListener;
            if (listener != null) {
                listener.onAttributeModified(element, name, value);
            }
        }
    }

    @Override
    public void dispose() {
        hideHighlight();
        mListener = null;
    }

    private final class ElementDescriptor extends Descriptor implements HighlightableDescriptor {

        @Override
        public String getNodeName(Object element) {
            return element.getClass().getName();
        }

        @Override
        public void getChildren(Object element, Accumulator<Object> children) {
            if (element instanceof Application) {
                for (Activity activity : ActivityTracker.get().getActivities()) {
                    children.store(activity);
                }
            } else if (element instanceof Activity) {
                if (((Activity) element).getWindow() != null) {
                    children.store(((Activity) element).getWindow().getDecorView());
                }
            } else if (element instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) element;
                for (int i = 0; i < group.getChildCount(); i++) {
                    children.store(group.getChildAt(i));
                }
            }
        }

        @Override
        public void getAttributes(Object element, AttributeAccumulator attributes) {
            if (!(element instanceof View)) {
                return;
            }
            View view = (View) element;
            String id = ViewIds.name(view);
            if (id.length() > 0) {
                attributes.store("id", id);
            }
            if (GlobalSettings.allowAttrs) {
                ProviderHolder.getProvider(view.getClass()).onGetAttrs(view, attributes);
            }
        }

        @Override
        public void getStyles(Object element, final StyleAccumulator styles) {
            if (!(element instanceof View)) {
                return;
            }
            View view = (View) element;
            styles.store("width", view.getWidth() + "px", false);
            styles.store("height", view.getHeight() + "px", false);
            styles.store("left", view.getLeft() + "px", false);
            styles.store("top", view.getTop() + "px", false);
            ProviderHolder.getProvider(view.getClass()).onGetAttrs(view, new AttributeAccumulator() {
                @Override
                public void store(String name, String value) {
                    styles.store(name, value, true);
                }
            });
        }

        @Override
        public View getViewForHighlighting(Object element) {
            return getHighlightingView(element);
        }
    }
}
