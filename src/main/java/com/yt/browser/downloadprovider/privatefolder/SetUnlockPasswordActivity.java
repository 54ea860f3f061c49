/*
 * Asks for a 4-character code before opening PrivateFolderActivity. When the stored password is
 * exactly 4 characters long, the input is checked against it; otherwise the first 4-character
 * entry is saved as the new password. Either success starts PrivateFolderActivity and finishes
 * this screen, so pressing back from the folder doesn't return to the prompt. The done button
 * stays disabled until at least 4 trimmed characters are typed, and both that button and the
 * keyboard's done action lead to verifyPassword.
 */
package com.yt.browser.downloadprovider.privatefolder;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.yt.commonview.base.BaseActivity;

import app.data.AppServices;
import app.settings2.AppSettingsStore;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.DrawableRes;
import app.resources.StringResources;
import app.resources.ViewIds;

/**
 * 锁定私人文件夹的密码
 * Private folder password setting
 */

public class SetUnlockPasswordActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatImageView backButton;
    public AppCompatTextView titleView;
    public AppCompatImageView doneButton;

    public AppCompatTextView operateTitle;
    public AppCompatEditText passwordInput;
    public AppCompatImageView showPasswordButton;

    public AppSettingsStore passwordStore;
    /**
     * Chooses between checking and setting in verifyPassword; it is decided once, in onCreate.
     */
    public boolean isPasswordSet = false;

    public static AppCompatImageView getDoneButton(SetUnlockPasswordActivity activity) {
        return activity.doneButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setunlock_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
        bindListeners();

        initTitle();

        passwordStore = AppServices.getInstance().getFileStore();
        String pw = passwordStore.getPassword();
        // A stored value that is missing or of any other length counts as unset, so the next valid
        // entry overwrites it.
        if (TextUtils.isEmpty(pw) || pw.length() != 4) {
            isPasswordSet = false;
        } else {
            isPasswordSet = true;
        }

        if (isPasswordSet) {
            operateTitle.setText(StringResources.hint_unlock_password);
        } else {
            operateTitle.setText(StringResources.hint_set_password_start);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        passwordInput.requestFocus();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();

        } else if (view == doneButton) {
            verifyPassword(getPasswordText());

        } else if (view == showPasswordButton) {
            // Switches between masked and plain numeric input, leaving any other input type alone.
            // The cursor is put back at the end after the type changes.
            int inputType = passwordInput.getInputType();
            if (inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordInput.setSelection(getPasswordText().length());
                showPasswordButton.setImageResource(DrawableRes.ic_show_password);

            } else if (inputType == InputType.TYPE_CLASS_NUMBER){
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                passwordInput.setSelection(getPasswordText().length());
                showPasswordButton.setImageResource(DrawableRes.ic_hide_password);
            }
        }
    }

    /**
     * Only IME_ACTION_DONE triggers verification. The lambda returns false whatever this returns,
     * leaving the event to default handling.
     */
    private boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        if(action == EditorInfo.IME_ACTION_DONE){
            final String password = getPasswordText();
            verifyPassword(password);
        }

        return false;
    }

    public final String getPasswordText() {
        Editable editable = passwordInput.getText();
        String password = editable==null? "" : editable.toString();
        return password;
    }

    /**
     * Input that is empty or not exactly 4 characters returns silently. Example: "1234" goes on to
     * the check, while "12345" enables the done button through the watcher but stops here. On a
     * mismatch the field is cleared and an error is shown on it.
     */
    public final void verifyPassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() != 4) {
            return;
        }

        if (isPasswordSet) {
            // check password
            String pw = passwordStore.getPassword();
            if (password.equals(pw)) {
                Intent intent = new Intent(this, PrivateFolderActivity.class);
                startActivity(intent);
                finish();

            } else {
                // invalid password
                passwordInput.setText(null);
                passwordInput.setError(getString(StringResources.hint_error_password));
            }

        } else {
            // set password
            passwordStore.setPassword(password);

            // After a new password is saved, the folder opens right away with no second entry to
            // confirm it.
            Intent intent = new Intent(this, PrivateFolderActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);

        passwordInput.setOnEditorActionListener((TextView textView, int action, KeyEvent keyEvent) -> {
           onEditorAction(textView, action, keyEvent);

            return false;
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is counted after trimming, while verifyPassword checks the untrimmed
                // text.
                String password = editable.toString().trim();
                getDoneButton(SetUnlockPasswordActivity.this).setEnabled(password.length() >= 4);
            }
        });
    }

    public final void initTitle() {
        titleView.setText(StringResources.private_folder);

        doneButton.setImageResource(DrawableRes.ic_done);
        // Starts out disabled; the text watcher enables it once enough characters are typed.
        doneButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applies the color_done_tint_list state list to the done icon; setImageTintList
            // exists only from Lollipop.
            ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.color_done_tint_list);
            doneButton.setImageTintList(colorStateList);
        }
    }

    public final void bindViews() {
        backButton = findViewById(ViewIds.back);
        titleView = findViewById(ViewIds.title);
        doneButton = findViewById(ViewIds.done);
        doneButton.setVisibility(View.VISIBLE);

        operateTitle = findViewById(ViewIds.operate_title);
        passwordInput = findViewById(ViewIds.edittext);
        showPasswordButton = findViewById(ViewIds.show_password);
    }
}
