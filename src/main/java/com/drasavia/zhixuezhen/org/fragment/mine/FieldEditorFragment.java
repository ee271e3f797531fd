/*
 * Edits one text value passed in through the arguments built by createArgs, and hands the edited
 * text back to the caller under KEY_NEW_VALUE. With the plain arguments, the value is returned on
 * back press when it differs from the original. When a JLBUserDetail or OrgProfile is passed and
 * showSave is set, a save button in the title bar validates the text by field type, sends the
 * updated object through JlbApi and finishes with the result. onViewInflated first copies the
 * arguments into the fields and only then installs the length filter. From then on the filter
 * drives updateSaveState, which sets modified and rebuilds the title bar so the save button knows
 * whether there is anything to send.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.model.mine.JLBUserDetail;
import com.drasavia.zhixuezhen.org.model.org.OrgProfile;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.FormatValidator;
import com.drasavia.zhixuezhen.org.util.StringUtil;

import org.cybelix.android.util.AndroidUtils;

import java.util.concurrent.Callable;

public class FieldEditorFragment extends BaseFragment {

    /**
     * KEY_CURRENT_VALUE, KEY_MAX_LENGTH and KEY_LINES are argument keys; KEY_NEW_VALUE names the
     * extra that carries the edited text in the result Intent.
     */
    public static final String KEY_MAX_LENGTH = "max_length";
    public static final String KEY_CURRENT_VALUE = "current_value";
    public static final String KEY_NEW_VALUE = "new_value";
    public static final String KEY_LINES = "lines";
    /**
     * These keys are written only by the long createArgs overloads. With the short ones they are
     * absent, so onViewInflated falls back to type 0, returning the value, and no save button.
     */
    private static final String KEY_EXTRA_TYPE = "extra_type";
    private static final String KEY_EXTRA_RETURN_VALUE = "extra_return_value";
    private static final String KEY_EXTRA_SHOW_SAVE = "extra_show_save";

    /**
     * Selects which field of userDetail or orgProfile the save methods validate and set; the two
     * save methods use different numbers for their fields.
     */
    private int fieldType;
    /**
     * When false, back press leaves without a result. saveOrgProfile clears it on a rejected value
     * and sets it again after a completed save.
     */
    private boolean returnValue = true;
    private boolean showSave = false;
    /**
     * True only while the text is non-empty and differs from the original; the save click does
     * nothing while it is false.
     */
    private boolean modified = false;

    private EditText editText;
    private TextView textView;

    /**
     * Read from the arguments. Whichever of these is non-null decides which save method the save
     * button calls, and both run if both are set.
     */
    private JLBUserDetail userDetail;

    private OrgProfile orgProfile;


    /**
     * Plain variant: a single line and no model object, so no save button is shown and the value
     * is returned on back press.
     */
    public static Bundle createArgs(String currentValue, int maxLength) {
        return createArgs(currentValue, maxLength, 1);
    }

    public static Bundle createArgs(String currentValue, int maxLength, int lines) {
        Bundle args = new Bundle();
        args.putString(KEY_CURRENT_VALUE, currentValue);
        args.putInt(KEY_MAX_LENGTH, maxLength);
        args.putInt(KEY_LINES, lines);
        return args;
    }

    /**
     * Single-line user-profile variant that returns the value according to isReturn and always
     * shows the save button.
     */
    public static Bundle createArgs(String currentValue, int maxLength, JLBUserDetail userDetail, int type, boolean isReturn) {
        return createArgs(currentValue, maxLength, 1,userDetail, type, isReturn, true);

    }

    public static Bundle createArgs(String currentValue, int maxLength, int lines, JLBUserDetail userDetail, int type, boolean isReturn, boolean isShowSave) {
        Bundle args = new Bundle();
        args.putString(KEY_CURRENT_VALUE, currentValue);
        args.putInt(KEY_MAX_LENGTH, maxLength);
        args.putInt(KEY_LINES, lines);
        // onViewInflated reads the user detail back under this same literal key.
        args.putSerializable("info_list", userDetail);
        args.putInt(KEY_EXTRA_TYPE, type);
        args.putBoolean(KEY_EXTRA_RETURN_VALUE, isReturn);
        args.putBoolean(KEY_EXTRA_SHOW_SAVE,isShowSave);
        return args;
    }

    public static Bundle createArgs(String currentValue, int maxLength, OrgProfile orgProfile, int type) {
        return createArgs(currentValue, maxLength, 1,orgProfile, type, true, true);

    }

    /**
     * Same layout as the user variant, but the profile is stored under "extra_org_info".
     */
    public static Bundle createArgs(String currentValue, int maxLength, int lines, OrgProfile orgProfile, int type, boolean isReturn, boolean isShowSave) {
        Bundle args = new Bundle();
        args.putString(KEY_CURRENT_VALUE, currentValue);
        args.putInt(KEY_MAX_LENGTH, maxLength);
        args.putInt(KEY_LINES, lines);
        args.putSerializable("extra_org_info", orgProfile);
        args.putInt(KEY_EXTRA_TYPE, type);
        args.putBoolean(KEY_EXTRA_RETURN_VALUE, isReturn);
        args.putBoolean(KEY_EXTRA_SHOW_SAVE,isShowSave);
        return args;
    }


    @Override
    public int getLayoutId() {
        return R.layout.field_editor_fragment;
    }

    /**
     * Builds the title bar only when a model object was passed and showSave is set, which relies
     * on onViewInflated having already copied the arguments into these fields.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ((orgProfile != null || userDetail != null) && showSave) {
            setupTitleBar();
        }
    }

    /**
     * Results from other screens are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The save label is colored by modified, with one color while there is nothing new and another
     * once there is. setupTitleBar is called again on every updateSaveState change, so the label
     * color follows the current state.
     */
    @Override
    public void onTitleBarLeft(AbsBaseActivity parent, ViewGroup to) {
        super.onTitleBarLeft(parent, to);
        String saveText = getString(R.string.save);
        SpannableStringBuilder saveTextBuilder = new SpannableStringBuilder(saveText);
        if (!modified) {
            saveTextBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#A2A3A8")), 0, saveText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            saveTextBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FCA93E")), 0, saveText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        parent.getTitleBar().addTextButton(to, saveTextBuilder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is ignored while unmodified or when StringUtil reports a fast repeat, so
                // one tap sequence cannot send two updates.
                if (!modified) {
                    return;
                }
                if (StringUtil.isFastDoubleClick()){
                    return;
                }
                if (userDetail != null) {
                    saveUserDetail();
                }
                if (orgProfile != null) {
                    saveOrgProfile();
                }
            }
        });
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        editText = (EditText) view.findViewById(R.id.edit_text);
        textView = (TextView) view.findViewById(R.id.text_view);
        final Bundle args = getArguments();
        // The soft keyboard is requested through runDelayedIfAlive rather than at once.
        runDelayedIfAlive(500, new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });

        String currentValue = args.getString(KEY_CURRENT_VALUE);
        // The initial text is set before the filter is installed, so it does not mark the field as
        // modified.
        editText.setText(currentValue);

        // If reading a value fails, the error is logged and any field not yet assigned keeps its
        // default.
        try {
            userDetail = (JLBUserDetail) args.getSerializable("info_list");
            orgProfile = (OrgProfile) args.getSerializable("extra_org_info");
            fieldType = args.getInt(KEY_EXTRA_TYPE);
            returnValue = args.getBoolean(KEY_EXTRA_RETURN_VALUE, true);
            showSave = args.getBoolean(KEY_EXTRA_SHOW_SAVE, false);
        } catch (Exception e) {
            Log.e("FieldEditorFragment", e.getMessage());
        }

        final int maxLength = args.getInt(KEY_MAX_LENGTH);

        // With a zero or missing limit no filter is installed, so updateSaveState never runs and
        // the save button stays inactive.
        if (maxLength > 0) {
            textView.setText(getText(R.string.fmt_length_limit));
            InputFilter lengthFilter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    // Shorten the input one character at a time until the result fits, or until
                    // nothing is left of it when the current value is already over the limit
                    while (true) {
                        boolean keep;
                        int destLen;
                        // Example: maxLength 10, dest "abcdefgh", and "xyz" typed at the end with
                        // start 0 and end 3. The result has 11 chars, so end drops to 2 and "xy"
                        // is returned, giving exactly 10. updateSaveState sees each candidate, and
                        // its last call gets the text that is kept.
                        SpannableStringBuilder modified = new SpannableStringBuilder(dest)
                                .replace(dstart, dend, source.subSequence(start, end));

                        destLen = modified.toString().length();
                        updateSaveState(modified.toString());

                        // end <= start ends the loop once the input has been shortened to nothing.
                        keep = destLen <= maxLength || end <= start;
                        if (keep) {
                            break;
                        } else {
                            end = end - 1;
                            source = source.subSequence(start, end);
                        }
                    }

                    return source;
                }
            };

            editText.setFilters(new InputFilter[]{lengthFilter});

        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, and a finger lifted
                // over its width at the right edge clears the text. The listener always returns
                // false, so the EditText still handles the touch itself.
                Drawable drawable = editText.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {

                    // setText also passes through the length filter when one is installed, so
                    // clearing resets modified.
                    editText.setText("");
                }
                return false;
            }
        });
        int lines = args.getInt(KEY_LINES);
        // More than one line switches to multi-line text input; otherwise the field is kept to a
        // single line.
        if (lines > 1) {
            editText.setLines(lines);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setSingleLine(false);
        } else {
            editText.setSingleLine(true);
        }
        // Places the cursor after the existing text.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public boolean shouldInterceptBack() {
        hideKeyboard(editText);
        if (!returnValue) {
            return false;
        }
        String value = editText.getText().toString();
        if (!TextUtils.equals(value, getArguments().getString(KEY_CURRENT_VALUE))) {
            Intent data = new Intent();
            data.putExtra(KEY_NEW_VALUE, value);

            finishWithResultData(Activity.RESULT_OK, data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the text equals the original. A value rejected by its type's check shows a
     * message and stops before any request, while types not listed here send userDetail with no
     * field changed.
     */
    private void saveUserDetail() {
        final String text = editText.getText().toString();
        if (!TextUtils.equals(text, getArguments().getString(KEY_CURRENT_VALUE))) {
            switch (fieldType) {
                case 3:
                    if (!FormatValidator.isValidEmail(text)) {
                        showToastRes(R.string.email_format_error);
                        return;
                    }
                    userDetail.setEmail(text);
                    break;
                case 5:
                    userDetail.setUserSign(text == null ? "" : text);
                    break;
                case 7:
                    // Type 7 accepts an empty value or one matching
                    // ProfileMineFragment.NICK_NAME_PATTERN.
                    if (TextUtils.isEmpty(text) || text.matches(ProfileMineFragment.NICK_NAME_PATTERN)) {
                        userDetail.setSchoolName(text);
                    } else {
                        showToastRes(R.string.error_school);
                        return;
                    }
                    break;
                case 0:
                    if (!FormatValidator.isValidNickName(text)) {
                        showToastRes(R.string.error_nickname);
                        return;
                    }
                    userDetail.setNickName(text);
                    break;

            }
            // The first callback finishes with the edited text as the result; the second passes
            // the value from response.f() to handleError.
            JlbApi.getInstance().updateUserInfo(this, userDetail, new JsonCallback<ResponseBean<JLBUserDetail>>() {
                @Override
                public void a(com.d.a.j.f<ResponseBean<JLBUserDetail>> response) {
                    dismissLoading();
                    Intent data = new Intent();
                    data.putExtra(KEY_NEW_VALUE, text);
                    finishWithResultData(Activity.RESULT_OK, data);
                }

                @Override
                public void b(com.d.a.j.f<ResponseBean<JLBUserDetail>> response) {
                    super.b(response);
                    dismissLoading();
                    handleError((Exception) response.f());
                }
            });
        }
    }

    /**
     * Same flow as saveUserDetail for the org profile, except that a rejected value also clears
     * returnValue, so a later back press leaves without returning it.
     */
    private void saveOrgProfile() {
        final String text = editText.getText().toString();
        if (!TextUtils.equals(text, getArguments().getString(KEY_CURRENT_VALUE))) {
            switch (fieldType) {
                case 1:
                    if (TextUtils.isEmpty(text) || text.matches(ProfileMineFragment.NICK_NAME_PATTERN)) {
                        orgProfile.setOrgName(text);
                    } else {
                        showToastRes(R.string.error_org_name);
                        returnValue = false;
                        return;
                    }
                    break;
                case 2:
                    if (!FormatValidator.isValidPhone(text)) {
                        showToastRes(R.string.phone_not_valid);
                        returnValue = false;
                        return;
                    }
                    orgProfile.setPhone(text);
                    break;
                case 3:
                    if (AndroidUtils.containsEmoji((CharSequence) text)) {
                        showToastRes(R.string.address_not_valid);
                        returnValue = false;
                        return;
                    }
                    orgProfile.setLocationDetail(text);
                    break;
            }
            // updateOrgSync runs on a background thread, and the continuation runs on the UI
            // thread through Task.UI_THREAD_EXECUTOR, where it updates the UI and finishes.
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    JlbApi.getInstance().updateOrgSync(orgProfile);
                    return null;
                }
            }).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    dismissLoading();
                    if (task.isFaulted()) {
                        handleError(task.getError());
                    } else {
                        // A completed save restores returnValue after an earlier rejection.
                        returnValue = true;
                        showInfoRes(R.string.confirm_success);
                        Intent data = new Intent();
                        data.putExtra(KEY_NEW_VALUE, text);
                        finishWithResultData(Activity.RESULT_OK, data);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
        }
    }

    /**
     * Called from the length filter with each candidate text, and only acts when a model object
     * was passed and showSave is set. Example with original "abc": "abd" gives modified true,
     * while "abc" or "" gives false. setupTitleBar is then called again so the save label is
     * redrawn.
     */
    private void updateSaveState(String targetString) {
        if ((orgProfile != null || userDetail != null) && showSave) {
            if (!TextUtils.equals(targetString, getArguments().getString(KEY_CURRENT_VALUE)) && targetString.length() > 0) {
                modified = true;
            } else {
                modified = false;
            }
            if (modified != true) {
                modified = false;
                setupTitleBar();
            } else {
                modified = true;
                setupTitleBar();
            }
        }
    }
}
