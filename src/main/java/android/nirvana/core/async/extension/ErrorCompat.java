/*
 * Reports a failed job by showing the exception's localized message as a short Toast on the
 * Context given to the constructor; a null exception shows nothing.
 */
package android.nirvana.core.async.extension;

import android.content.Context;
import android.widget.Toast;

public class ErrorCompat implements android.nirvana.core.async.contracts.Error {

    private Context mContext;

    public ErrorCompat(Context context) {
        mContext = context;
    }

    @Override
    public void error(Exception exception) {
        if (exception != null) {
            Toast.makeText(mContext, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
