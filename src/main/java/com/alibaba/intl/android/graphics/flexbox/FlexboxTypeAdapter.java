/*
 * Lets each item position supply its own FlexTypeRender, which creates the view for that position.
 * The render is stored in the view's tag, so later binds reach the same render that built the
 * view. Both view hooks are final, so subclasses only choose the render.
 */
package com.alibaba.intl.android.graphics.flexbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.graphics.R;

public abstract class FlexboxTypeAdapter<T> extends FlexboxAdapter<T> {

    public FlexboxTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    public abstract FlexTypeRender getItemRender(int position);

    @Override
    public final View onCreateView(ViewGroup parent, int position) {
        FlexTypeRender render = getItemRender(position);
        View view = render.onCreateView(position);
        view.setTag(R.id.id_flexbox_view_type_render, render);
        return view;
    }

    @Override
    public final void onBindView(View view, int position) {
        Object object = view.getTag(R.id.id_flexbox_view_type_render);
        if (object != null) {
            FlexTypeRender render = (FlexTypeRender) object;
            render.onBindView(view, position);
        }
    }
}
