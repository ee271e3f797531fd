/*
 * Verification-code input that takes typing in one EditText with a hidden cursor and mirrors each
 * change, one character per box, across six TextViews inflated from a layout. After each change
 * the listener, if set, hears onInputComplete once the text reaches codeLength and
 * onInputIncomplete otherwise. getEditContent returns the latest text.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.R;

public class VerifyCodeRelativeLayout extends RelativeLayout {

    private TextView[] digitViews; // Array to hold the TextViews for each digit
    private EditText editText; // Single EditText to handle the input
    /**
     * Sizes digitViews and bounds the display loop, so it must match the six digit views looked up
     * in the constructor.
     */
    private static int codeLength = 6; // 输入的验证码长度
    /**
     * Null until the first text change.
     */
    private String editContent; // 输入的内容

    private InputCompleteListener inputCompleteListener;

    public VerifyCodeRelativeLayout(Context context) {
        this(context, null);
    }

    public VerifyCodeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VerifyCodeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_verify_code, this);

        // Initialize the TextViews for each digit
        digitViews = new TextView[codeLength];
        digitViews[0] = findViewById(R.id.tv_0);
        digitViews[1] = findViewById(R.id.tv_1);
        digitViews[2] = findViewById(R.id.tv_2);
        digitViews[3] = findViewById(R.id.tv_3);
        digitViews[4] = findViewById(R.id.tv_4);
        digitViews[5] = findViewById(R.id.tv_5);

        // Initialize the EditText
        editText = findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);

        // Monitor text changes to update the digitViews accordingly
        setupTextWatcher();
    }





    private void setupTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not needed for this example
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not needed for this example
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the text "1234", boxes 0 to 3 show 1, 2, 3 and 4, boxes 4 and 5 are
                // cleared, and the listener gets onInputIncomplete. Characters past codeLength
                // stay in editContent but are not shown.
                editContent = editText.getText().toString();

                if(null != inputCompleteListener) {
                    if (editContent.length()>=codeLength){
                        inputCompleteListener.onInputComplete();
                    }else{
                        inputCompleteListener.onInputIncomplete();
                    }
                }
                // Show each entered character in its digitView
                for (int i = 0; i < codeLength; i++) {
                    if (i < editContent.length()) {
                        digitViews[i].setText(String.valueOf(editContent.charAt(i)));
                    } else {
                        digitViews[i].setText(""); // Clear the remaining digitViews
                    }
                }
            }
        });
    }

	public interface InputCompleteListener {
		void onInputComplete();

		void onInputIncomplete();

	}

	/**
	 * A listener set after typing has started hears only later changes.
	 */
	public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
		this.inputCompleteListener = inputCompleteListener;
	}

	/**
	 * Returns null before any text change.
	 */
	public String getEditContent() {
		return editContent;
	}


}
