/*
 * Modal dialog with a title, one numeric field and one or two buttons. The constructor inflates
 * the layout once and attaches a text watcher that rewrites the field after every change: it caps
 * decimals at two places, turns a leading point into "0.", lets a minus sit only in front, and,
 * when negatives are allowed, drops the last typed character once the magnitude passes 100.
 * showDecimalInput and showIntegerInput differ only in which keys the key listener accepts. Each
 * cleans the default text, wires the buttons so that a click cancels the dialog before calling its
 * listener, and then shows the dialog.
 */
package com.jalraria.doctor.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;

/**
 * 数字输入dialog
 */
public class NumberInputDialog {


    private  Activity activity;
    private  Dialog dialog;
    private  TextView titleView;
    private  LinearLayout titleContainer;
    private  EditText inputField;
    private  TextView leftButton;
    private  TextView rightButton;
    private  View divider;
    private  View contentView;
    /**
     * Label of the single button shown when no left listener is given.
     */
    private  String defaultButtonText;
    /**
     * Label of the right button when both buttons are shown.
     */
    private  String confirmButtonText;
    /**
     * Read only by the text watcher and set through setAllowNegative; the allowNegative parameter
     * of the show methods only picks the accepted keys and never changes this field.
     */
    private  boolean allowNegative = false;


    /** 当前输入框的值
     */
    public String getInputText(){
        // Returns the raw text, which may still be a partial form such as "-" or "0.", so callers
        // parse it themselves.
        if(inputField != null){
            return inputField.getText().toString();
        }else{
            return "";
        }
    }


    /**
     * 允许负数
     */
    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    /**
     * Inflates the layout with no parent and keeps the view references; every later show call
     * reuses this same content view and dialog.
     */
    public NumberInputDialog(Activity activity) {
        this.activity = activity;
        defaultButtonText = activity.getString(R.string.ok);
        confirmButtonText = activity.getString(R.string.confirm);
        contentView = LayoutInflater.from(activity).inflate(R.layout.dental_dialog_decimalnumber_input, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        inputField = (EditText) contentView.findViewById(R.id.et_number);
        leftButton = (TextView) contentView.findViewById(R.id.btn_left);
        rightButton = (TextView) contentView.findViewById(R.id.btn_right);
        titleContainer = (LinearLayout) contentView.findViewById(R.id.ll_title_container);
        divider = contentView.findViewById(R.id.view_divider);
        dialog = new Dialog(this.activity, R.style.dialog);

        inputField.setCursorVisible(true);
        // Each setText below fires this watcher again with the new text, so every rewrite is
        // checked once more; branches that return end the current pass after replacing the text.
        inputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the point: "3.141" has 5 - 1 - 1 = 3
                    // decimals, so it is cut at index 1 + 3 to "3.14", and the checks below
                    // continue on the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        inputField.setText(s);
                        inputField.setSelection(s.length());
                    }
                }

                // A lone point becomes "0." with the cursor placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    inputField.setText(s);
                    inputField.setSelection(2);
                }

                // Rejects a second point typed at the end: "1.2." already has a point before its
                // last character, so it reverts to "1.2".
                if (s.toString().endsWith(".")) {
                    String str = s.toString().substring(0,s.length()-1);
                    if(str.contains(".")) {
                        inputField.setText(str);
                        inputField.setSelection(str.length());
                        return;
                    }
                }


                // A minus typed at the end is removed whenever any text precedes it, so "12-"
                // reverts to "12" and a minus can only be the first character.
                if (s.toString().endsWith("-")){
                    String str = s.toString().substring(0,s.length()-1);
                    if (str.contains("-") || str.length() > 0) {
                        inputField.setText(str);
                        inputField.setSelection(str.length());
                        return;
                    }
                }

                // A minus followed directly by a point is expanded, so "-.5" becomes "-0.5".
                if (s.toString().startsWith("-.")){
                    String str = s.toString().replace("-.","-0.");
                    inputField.setText(str);
                    inputField.setSelection(str.length());
                    return;
                }

                // Range check: a value whose magnitude exceeds 100 loses its last character. A
                // lone "-" is skipped because it cannot be parsed.
                if (allowNegative) {

                    //设置正负数范围
                    if (s.toString().length() > 0) {
                        if (!s.toString().equals("-")) {
                            if (s.toString().startsWith("-")) {
                                // Minus signs are stripped before parsing, so the check is on the
                                // magnitude: "-101" gives 101, which is over 100, and the text
                                // becomes "-10".
                                String str = s.toString().replace("-", "");
                                float input = Float.parseFloat(str);
                                String newStr = str.substring(0, str.length() - 1);
                                newStr = "-" + newStr;
                                if (input > 100.00 || input < -100.00) {
                                    inputField.setText(newStr);
                                    inputField.setSelection(newStr.length());
                                }
                            } else if(s.toString().contains("-")){
                                String str = s.toString().replace("-", "");
                                float input = Float.parseFloat(str);
                                String newStr = str.substring(0, str.length() - 1);
                                if (input > 100.00 || input < -100.00) {
                                    inputField.setText(newStr);
                                    inputField.setSelection(newStr.length());
                                }
                            } else {
                                // Plain input: "150" parses to 150 and is cut to "15", "100.5" is
                                // cut to "100.", and "100" passes unchanged because the limit is
                                // exclusive.
                                float input = Float.parseFloat(s.toString());
                                String newStr = s.toString().substring(0, s.length() - 1);
                                if (input > 100.00 || input < -100.00) {
                                    inputField.setText(newStr);
                                    inputField.setSelection(newStr.length());
                                }
                            }
                        }
                    }
                } else {
                    // Without negatives, a minus anywhere but the front is removed. If the text
                    // starts with a minus and another one appears before the last character, only
                    // the leading one is kept, so "-1-2" becomes "-12". A lone "-" is left as it
                    // is.
                    if (s.toString().contains("-") && !s.toString().equals("-")){
                        if(!s.toString().startsWith("-")){
                            String str = s.toString().replace("-","");
                            inputField.setText(str);
                            inputField.setSelection(str.length());
                        }else{
                            if(s.toString().substring(1,s.length()-1).contains("-")){
                                String str = "-" + s.toString().replace("-","");
                                inputField.setText(str);
                                inputField.setSelection(str.length());
                            }
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void showDecimalInput(String title, String defaultText, boolean allowNegative,
                                 View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        if (dialog == null) {
            return;
        }

        // defaultText must be non-null. Commas are removed and trailing zeros trimmed: "1,234.00"
        // becomes "1234" and "12.50" becomes "12.5".
        defaultText = defaultText.replace(",", "");
        if (defaultText.endsWith(".00")) {
            defaultText = defaultText.replace(".00", "");
        } else if (defaultText.contains(".")) {
            if (defaultText.endsWith("0")) {
                defaultText = defaultText.substring(0,
                        defaultText.length() - 1);
            }
        }

        // Only the accepted keys change here, with '-' offered when allowNegative is true;
        // TYPE_CLASS_NUMBER asks for a numeric keyboard.
        if (allowNegative){
            inputField.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8',
                            '9', '0', '.', '-'};
                    return numberChars;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });
        }else{
            inputField.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8',
                            '9', '0', '.'};
                    return numberChars;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });
        }

        // These views are reused across calls, so their visibility is set every time.
        titleContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        // The default text is set after the key listener is installed, and the cursor goes to its
        // end.
        inputField.setText(defaultText);
        inputField.setSelection(defaultText.length());

        // With no left listener, the left button and divider are hidden and the right button shows
        // the OK label on its standalone background. Otherwise both buttons show, and the right
        // one reads confirm.
        if (leftListener == null) {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            rightButton.setText(defaultButtonText);
            rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dental_cliclable_dialog_right_button_bg));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled before the listener runs; the field keeps its text,
                    // so the listener can still read it through getInputText.
                    dialog.cancel();
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                }
            });
        } else {
            leftButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dental_cliclable_dialog_right_button));
            leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dental_cliclable_dialog_left_button));
            rightButton.setText(confirmButtonText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                }
            });
        }

        // The shared content view is set again on each call before showing.
        dialog.setContentView(contentView);
        dialog.show();
        // Touches outside the dialog do not close it, so only a button or a back press ends it.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Same flow as showDecimalInput, but the key listener rejects '.', so only digits and, when
     * allowed, '-' can be typed. The watcher's decimal rules stay attached and still act on text
     * that contains a point.
     */
    public void showIntegerInput(String title, String defaultText, boolean allowNegative,
                                 View.OnClickListener leftListener, final View.OnClickListener rightListener) {

        if (dialog == null) {
            return;
        }

        // Same default-text cleanup as the decimal variant: "2,000.00" becomes "2000".
        defaultText = defaultText.replace(",", "");
        if (defaultText.endsWith(".00")) {
            defaultText = defaultText.replace(".00", "");
        } else if (defaultText.contains(".")) {
            if (defaultText.endsWith("0")) {
                defaultText = defaultText.substring(0,
                        defaultText.length() - 1);
            }
        }

        if (allowNegative){
            inputField.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8',
                            '9', '0','-'};
                    return numberChars;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });
        }else{
            inputField.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8',
                            '9', '0'};
                    return numberChars;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });
        }


        titleContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        inputField.setText(defaultText);
        inputField.setSelection(defaultText.length());

        if (leftListener == null) {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            rightButton.setText(defaultButtonText);
            rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dental_cliclable_dialog_right_button_bg));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                }
            });
        } else {
            leftButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dental_cliclable_dialog_right_button));
            leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dental_cliclable_dialog_left_button));
            rightButton.setText(confirmButtonText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                }
            });
        }

        dialog.setContentView(contentView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

    }

}
