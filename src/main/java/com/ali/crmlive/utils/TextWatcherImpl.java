package com.ali.crmlive.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that does nothing; a caller overrides the callback it wants.
 */
public class TextWatcherImpl implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
