/*
 * Supplies the views for an account spinner: the closed spinner shows a fixed image layout, and
 * each drop-down row shows one account string. Clicks and long clicks on drop-down rows reach the
 * adapter, which passes them to the listeners set by the caller. A string tag on each view marks
 * which kind it is, so a recycled view is reused only for the same kind.
 */
package android.alibaba.member.adapter;

import android.alibaba.member.R;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 填写邮箱账户Spinner ArrayAdapter.
 */
public class AdapterAccountSpinner extends AdapterParentBase<String> implements View.OnClickListener,
    View.OnLongClickListener {

  private View.OnLongClickListener mOnLongClickListener;
  private View.OnClickListener mOnClickListener;

  public AdapterAccountSpinner(Context ctx) {
    super(ctx);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Reuse a view only if it is tagged as the closed layout. The closed view shows no data for
    // the position, so the position is never read.
    if (null == convertView
        || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
      convertView = getLayoutInflater().inflate(
          R.layout.item_account_name_auto_image, parent, false);
      convertView.setTag("NON_DROPDOWN");
    }

    return convertView;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (null == view
        || !view.getTag().toString().equals("DROPDOWN")) {
      view = getLayoutInflater().inflate(R.layout.item_account_name_auto, parent, false);
      view.setTag("DROPDOWN");
      // Listeners are attached only when a row is inflated. A reused row keeps them, and the
      // adapter forwards each event to the caller's listener.
      view.setOnLongClickListener(this);
      view.setOnClickListener(this);
    }

    // title
    TextView name = (TextView) view.findViewById(R.id.id_text_item_account_name_auto);
    name.setText(getTitle(position));

    return view;
  }

  private String getTitle(int position) {
    // An out-of-range position, such as -1 or the list size, gives an empty title instead of
    // throwing.
    return position >= 0 && position < getArrayList().size() ? getArrayList().get(position) : "";
  }

  public void setOnAccountClickListener(View.OnClickListener onClickListener) {
    mOnClickListener = onClickListener;
  }

  public void setAccountOnLongClickListener(View.OnLongClickListener onLongClickListener) {
    mOnLongClickListener = onLongClickListener;
  }

  @Override
  public boolean onLongClick(View view) {
    if (mOnLongClickListener != null) {
      mOnLongClickListener.onLongClick(view);
    }
    // Returns true even when no listener is set, so each long click is consumed and Android fires
    // no click after it.
    return true;

  }

  @Override
  public void onClick(View view) {
    if (mOnClickListener != null) {
      mOnClickListener.onClick(view);
    }
  }

}
