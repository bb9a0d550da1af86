/*
 * Shows a WebView SSL error in a bottom sheet and lets the user cancel or continue. The caller
 * sets the error, the Chrome version and the two button listeners through the setters before the
 * dialog is built, because setupDialog reads those fields once. setupDialog inflates the layout
 * and fills the reason and certificate text through fillCertificateContent. It then wires the two
 * buttons to the caller's listeners. onClick expands or collapses the certificate text when the
 * toggle label is tapped.
 */
package com.alibaba.icbu.iwb.extension.container.h5;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

/**
 * 用来显示当前Webview的SSL错误信息
 */
public class SSLErrorDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener
{
  /**
   * Pattern for the certificate validity dates: year-month-day, then 24-hour time down to seconds.
   */
  public static final String GENERAL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  private String mTAG = "SSLErrorDialogFragment";
  private TextView mTxtToggleCertificate;
  private TextView mTxtReason;
  private TextView mTxtCertificate;
  /**
   * Read only while setupDialog runs, so setting it after the dialog is built does not change the
   * shown text.
   */
  private SSLError mSSLError;
  private String mChromeVersion;
  private View.OnClickListener mOnCancelClickListener;
  private View.OnClickListener mOnContinueClickListener;


  public SSLErrorDialogFragment()
  {
    // Turns off cancelling at the fragment level; setupDialog turns it off on the dialog as well.
    setCancelable(false);
  }

  @Override
  public void setupDialog(Dialog dialog, int style)
  {
    super.setupDialog(dialog, style);

    // Inflated with no parent because the view only becomes the dialog content at the end of this
    // method.
    View view = View.inflate(getContext(), R.layout.frag_ssl_error_dialog, null);
    mTxtToggleCertificate = (TextView) view.findViewById(R.id.tv_toggle_certificate);
    mTxtToggleCertificate.setOnClickListener(this);
    mTxtReason = (TextView) view.findViewById(R.id.tv_reason);
    // Lets any links inside the reason text respond to taps.
    mTxtReason.setMovementMethod(LinkMovementMethod.getInstance());
    mTxtCertificate = (TextView) view.findViewById(R.id.tv_certificate);
    // Must run after the three text views are looked up, since it writes into them.
    fillCertificateContent();

    // 取消按钮
    Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
    // A null listener leaves the button with no action.
    cancelButton.setOnClickListener(mOnCancelClickListener);

    // “继续”按钮
    Button continueButton = (Button) view.findViewById(R.id.btn_continue);
    continueButton.setOnClickListener(mOnContinueClickListener);
    if (mOnCancelClickListener == null && mOnContinueClickListener == null)
    {
      // Re-created by the system (e.g. after a rotation): no listener or error survives, so no
      // button could ever close this dialog; it closes itself instead.
      dismissAllowingStateLoss();
    }

    // Outside touches and back presses do not dismiss the dialog, so only the buttons (or the check
    // above) close it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.setContentView(view);
  }


  public SSLError getSSLError()
  {
    return mSSLError;
  }

  /**
   * Returns this so calls can be chained, as in new
   * SSLErrorDialogFragment().setSSLError(e).setChromeVersion(v); the listener setters return void
   * and cannot be chained.
   */
  public SSLErrorDialogFragment setSSLError(SSLError SSLError)
  {
    mSSLError = SSLError;
    return this;
  }

  public String getChromeVersion()
  {
    return mChromeVersion;
  }

  public SSLErrorDialogFragment setChromeVersion(String chromeVersion)
  {
    mChromeVersion = chromeVersion;
    return this;
  }

  public void setOnCancelClickListener(View.OnClickListener onCancelClickListener)
  {
    mOnCancelClickListener = onCancelClickListener;
  }

  public void setOnContinueClickListener(View.OnClickListener onContinueClickListener)
  {
    mOnContinueClickListener = onContinueClickListener;
  }

  @Override
  public void onClick(View view)
  {
    // Only the toggle label has this fragment as its listener, so every click here toggles. The
    // null check covers clicks that arrive before setupDialog has found the views.
    if (mTxtCertificate != null && mTxtToggleCertificate != null)
    {
      // True when the certificate text is not on screen; the click then shows it and switches the
      // label to the collapse text, otherwise it hides it and shows the expand text.
      boolean toHide = !mTxtCertificate.isShown();

      mTxtToggleCertificate.setText(toHide ? R.string.ssl_error_dia_coll_certificate : R.string.ssl_error_dia_exp_certificate);
      mTxtCertificate.setVisibility(toHide ? View.VISIBLE : View.GONE);
    }
  }

  private void fillCertificateContent()
  {
    // For a version such as "53.x" or "54.x", a note naming that version becomes the reason text,
    // ending in a newline, and the error lines are appended after it.
    if(!TextUtils.isEmpty(mChromeVersion) && (mChromeVersion.startsWith("53") || mChromeVersion.startsWith("54")))
    {
      String chromeTip = getContext().getString(R.string.ssl_error_webview_too_old, mChromeVersion) + "\n";
      mTxtReason.setText(chromeTip);
    }

    // The detailed path needs both an error and a certificate; otherwise the else branch shows the
    // raw error and a no-certificate message.
    if (mSSLError != null && mSSLError.getCertificate() != null)
    {
      try
      {
        // 第一行：说明原因
        int errorCode = mSSLError.getPrimaryError();
        // The message combines the readable description from getSSLErrorDesc with the numeric
        // code.
        String sslErrorInfo = getContext().getString(R.string.ssl_error, getSSLErrorDesc(getContext(), errorCode), errorCode);
        mTxtReason.append(sslErrorInfo);
        mTxtReason.append("\n" + getContext().getString(R.string.ssl_error_url, mSSLError.getUrl()));

        // 第二行：证书基本信息
        StringBuilder builder = new StringBuilder();
        SslCertificate certificate = mSSLError.getCertificate();

        builder.append(getContext().getString(R.string.cer_issue_to)).append("\n");
        SslCertificate.DName issueTo = certificate.getIssuedTo();
        // Each name line is formatted from the common name, the organization and the
        // organizational unit.
        String issueToContent = getContext().getString(R.string.cer_dname_formate, issueTo.getCName(), issueTo.getOName(), issueTo.getUName());
        builder.append(issueToContent).append("\n");

        SslCertificate.DName issueBy = certificate.getIssuedBy();
        builder.append(getContext().getString(R.string.cer_issue_by)).append("\n");
        String issueByContent = getContext().getString(R.string.cer_dname_formate, issueBy.getCName(), issueBy.getOName(), issueBy.getUName());
        builder.append(issueByContent).append("\n");

        // Validity start and end are both printed with GENERAL_DATE_FORMAT.
        String startTime = DateFormatUtils.format(certificate.getValidNotBeforeDate(), GENERAL_DATE_FORMAT);
        builder.append(getContext().getString(R.string.cer_start_time, startTime)).append("\n");

        String endTime = DateFormatUtils.format(certificate.getValidNotAfterDate(), GENERAL_DATE_FORMAT);
        builder.append(getContext().getString(R.string.cer_end_time, endTime)).append("\n");

        mTxtCertificate.setText(builder.toString());
      }
      catch (Exception ex)
      {
        // Any failure while building the text is logged. setText then replaces the reason,
        // dropping the version note, and both views show the error's string form.
        IWBLogUtils.e(mTAG, "fillCertificateContent failed()!", ex);
        mTxtReason.setText(String.valueOf(mSSLError));
        mTxtCertificate.setText(String.valueOf(mSSLError));
      }
    }
    else
    {
      // append keeps any version note; String.valueOf prints "null" when no error was set.
      mTxtReason.append(String.valueOf(mSSLError));
      mTxtCertificate.setText(R.string.ssl_no_certificate);
    }
  }

  /**
   * 获取错误描述
   */
  private String getSSLErrorDesc(Context context, int errorCode)
  {
    // Codes outside the six listed constants fall back to the unknown-reason text.
    int strResId = R.string.ssl_error_reason_999_unknown;
    switch (errorCode)
    {
      case SslError.SSL_NOTYETVALID:
        //The certificate is not yet valid.
        strResId = R.string.ssl_error_reason_0_not_yet_valid;
        break;
      case SslError.SSL_EXPIRED:
        // The certificate has expired.
        strResId = R.string.ssl_error_reason_1_expired;
        break;
      case SslError.SSL_IDMISMATCH:
        //Hostname mismatch.
        strResId = R.string.ssl_error_reason_2_idmismatch;
        break;
      case SslError.SSL_UNTRUSTED:
        //The certificate authority is not trusted.
        strResId = R.string.ssl_error_reason_3_untrusted;
        break;
      case SslError.SSL_DATE_INVALID:
        //The date of the certificate is invalid.
        strResId = R.string.ssl_error_reason_4_date_invalid;
        break;
      case SslError.SSL_INVALID:
        //A generic error occurred.
        strResId = R.string.ssl_error_reason_5_invalid;
        break;
      default:
        break;
    }
    return context.getString(strResId);
  }
}
