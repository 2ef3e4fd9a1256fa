/*
 * TextView helpers that style one substring of a text differently from the rest with
 * TextAppearanceSpans. setMultiSizeText also strikes the substring through, setPartialSizeText
 * only restyles it and reports success, and setSplitText picks the substring from the text before
 * the first dot or uses the whole text.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MutiSizeTextView extends TextView {

    public MutiSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty text or an empty target leaves the view unchanged. If the target is absent, indexOf
     * gives -1 and setSpan throws, the catch logs it and the text stays as it was.
     */
    public void setMultiSizeText(String text, String targetMatch, int normalStyleId, int targetStyleId) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(targetMatch)) {
            return;
        }
        try {
            int start = text.indexOf(targetMatch);
            int length = targetMatch.length();
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new TextAppearanceSpan(getContext(), normalStyleId), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), targetStyleId), start, start + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // A normal-style span is added over the first character alone, after the target span.
            ss.setSpan(new TextAppearanceSpan(getContext(), normalStyleId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //配置中划线
            ss.setSpan(new StrikethroughSpan(), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //fullText为true时整段文本使用目标样式并加中划线，否则只对第一段使用目标样式。
    public void setSplitText(String originText, int normalStyleId, int targetStyleId, MutiSizeTextView textView, boolean fullText) {
        // Example: "12.50" splits into "12" and "50", so "12" gets the target style. An empty text
        // or a leading dot gives an empty first part, and nothing is set.
        String[] split = originText.split("\\.");
        if (!fullText) {
            setPartialSizeText(originText, split != null ? split[0] : originText, normalStyleId, targetStyleId);
        } else {
            setMultiSizeText(originText, originText, normalStyleId, targetStyleId);
        }
    }

    /**
     * Same spans as setMultiSizeText but without the strikethrough. It returns false for empty
     * input or when the target is not found, since setSpan then throws and is caught.
     */
    public boolean setPartialSizeText(String text, String targetMatch, int normalStyleId, int targetStyleId) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(targetMatch)) {
            return false;
        }
        try {
            int start = text.indexOf(targetMatch);
            int length = targetMatch.length();
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new TextAppearanceSpan(getContext(), normalStyleId), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), targetStyleId), start, start + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), normalStyleId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ss);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
