/*
 * Screen that either creates the vault pin or checks an entry against the saved one, depending on
 * pinMode from the launching intent. Creating a pin takes two passes: mode 1 stores the first
 * entry in firstPin and switches to mode 2, and in mode 2 a matching second entry is saved to
 * preferences. Mode 4 compares the entry with the stored pin. On success the screen finishes and
 * posts a BusEvent; on a mismatch it shows a toast and stays open. A TextWatcher enables the
 * confirm button and fills four dots as the trimmed length grows.
 */
package com.yt.videodownloader.vault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;

import app.data.AppServices;
import app.events.BusEvent;
import app.events.EventBus;

public class PinCodeActivity extends BaseActivity {
    public View backView;

    public View confirmView;

    public AppCompatEditText pinEdit;

    public View dotView1;

    public View dotView2;

    public View dotView3;

    public View dotView4;

    public AppCompatTextView titleView;

    /**
     * Holds the first entry between mode 1 and mode 2; it stays empty until the first confirm.
     */
    public String firstPin = "";

    // 1 = set a new pin, 2 = confirm the new pin, 4 = enter the existing pin
    public int pinMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent must run before initViews, because the title chosen there depends on
        // pinMode.
        parseIntent();
        initViews();
        initListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pin_code;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initListeners() {
        backView.setOnClickListener(this::onBackClick);
        confirmView.setOnClickListener(this::onConfirmClick);
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so leading and trailing spaces don't count; confirm becomes enabled at
                // 4 characters, the same minimum that handlePin checks.
                int len = s.toString().trim().length();
                confirmView.setEnabled(len >= 4);
                updateDots(len);
            }

        });
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, the value falls back to 1, the set-pin flow.
            pinMode = intent.getIntExtra("pin_model", 1);
        }
    }

    public final void initViews() {
        backView = findViewById(R.id.iv_pin_back);
        confirmView = findViewById(R.id.iv_pin_selected);
        pinEdit = findViewById(R.id.pin_code_edit);
        dotView1 = findViewById(R.id.pin_code_num_01);
        dotView2 = findViewById(R.id.pin_code_num_02);
        dotView3 = findViewById(R.id.pin_code_num_03);
        dotView4 = findViewById(R.id.pin_code_num_04);
        titleView = findViewById(R.id.pin_code_title);
        // Starts disabled and stays that way until the watcher sees at least 4 characters.
        confirmView.setEnabled(false);
        // Focus and the keyboard are requested 100 ms later rather than directly during onCreate.
        pinEdit.postDelayed(this::focusInput, 100L);

        // The set-pin text is the default and only mode 4 replaces it, so any other mode,
        // including 2, shows the set-pin title.
        String t = getString(R.string.vault_pin_set);
        if (pinMode == 1) {
            t = getString(R.string.vault_pin_set);
        } else if (pinMode == 4) {
            t = getString(R.string.vault_pin_enter);
        }

        titleView.setText(t);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onConfirmClick(View v) {
        handlePin();
    }

    private void focusInput() {
        pinEdit.requestFocus();
        showKeyboard();
    }

    public final void handlePin() {
        Editable editable = pinEdit.getText();
        if (editable == null) {
            return;
        }

        String pin = editable.toString().trim();
        // Shorter entries are ignored with no message; anything 4 or longer is accepted, so a pin
        // may have more than 4 characters.
        if (pin.length() < 4) {
            return;
        }

        if (pinMode == 1) {
            firstPin = pin;
            titleView.setText(R.string.vault_pin_confirm);
            // Clearing the field triggers afterTextChanged with length 0, which empties the dots
            // and disables confirm for the second pass.
            pinEdit.setText("");
            pinMode = 2;
        } else if (pinMode == 2) {
            // On a mismatch, firstPin and mode 2 are both kept, so the user retries only the
            // confirmation and not the first entry.
            if (pin.equals(firstPin)) {
                AppServices.getInstance().getPreferences().setPinCode(pin);
                finish();
                // notify that a new pin has been set
                EventBus.getDefault().post(new BusEvent(2312));
            } else {
                Toast.makeText(this, R.string.vault_pin_error, Toast.LENGTH_SHORT).show();
            }
        } else if (pinMode == 4) {
            if (pin.equals(AppServices.getInstance().getPreferences().getPinCode())) {
                finish();
                // notify that the correct pin has been entered
                EventBus.getDefault().post(new BusEvent(2313));
            } else {
                Toast.makeText(this, R.string.vault_pin_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void setDots(boolean one, boolean two, boolean three, boolean four) {
        dotView1.setSelected(one);
        dotView2.setSelected(two);
        dotView3.setSelected(three);
        dotView4.setSelected(four);
    }

    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(pinEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Maps the length to filled dots, e.g. 2 characters fill the first two and 6 characters fill
     * all four.
     */
    public final void updateDots(int len) {
        if (len >= 4) {
            setDots(true, true, true, true);
        } else if (len >= 3) {
            setDots(true, true, true, false);
        } else if (len >= 2) {
            setDots(true, true, false, false);
        } else if (len >= 1) {
            setDots(true, false, false, false);
        } else {
            setDots(false, false, false, false);
        }
    }

    /**
     * model is stored as the pin_model extra that parseIntent reads; a non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, and any failure to launch is printed and
     * ignored.
     */
    public static void start(Context context, int model) {
        try {
            Intent intent = new Intent(context, PinCodeActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("pin_model", model);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
