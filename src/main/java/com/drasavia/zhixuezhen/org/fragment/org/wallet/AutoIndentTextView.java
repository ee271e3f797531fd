/*
 * Text view that rewraps its own text by inserting hard line breaks wherever the next character
 * would reach the content width. splitTextByWidth measures the text with the view's Paint one
 * character at a time, paragraph by paragraph, and can prefix each continuation line with spaces
 * as wide as a given indent string. onMeasure calls it with an empty indent, so it adds no indent
 * there. It only does this when measured with exact width and height after the view already has a
 * size.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoIndentTextView extends AppCompatTextView {
  private boolean autoSplitEnabled = true;

  public AutoIndentTextView(Context context) {
    super(context);
  }

  public AutoIndentTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoIndentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setAutoSplitEnabled(boolean autoSplitEnabled) {
    this.autoSplitEnabled = autoSplitEnabled;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    // getWidth and getHeight come from the previous layout, so the first measure pass never
    // rewraps; splitting starts once the view has been laid out at least once.
    if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0
        && autoSplitEnabled) {
      String text = splitTextByWidth(this, "");
      if(!TextUtils.isEmpty(text)) {
        setText(text);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public String splitTextByWidth(TextView view, String firstIndent) {
    String contentText = view.getText().toString();
    Paint paint = view.getPaint();
    // 得到总体长度
    int paddingLeft = view.getPaddingLeft();
    int paddingRight = view.getPaddingRight();
    int width = view.getWidth();
    if(width == 0) {
      return "";
    }
    float total = width - paddingLeft - paddingRight;
    float indentWidth = 0;
    String indentStr = "";
    if(!TextUtils.isEmpty(firstIndent)) {
      float firstIndentWidth = paint.measureText(firstIndent);
      if(firstIndentWidth < total) {
        // Spaces are added until they are at least as wide as firstIndent, so the indent can
        // exceed it by up to one space's width.
        while(indentWidth < firstIndentWidth) {
          indentStr += " ";
          indentWidth = paint.measureText(indentStr);
        }
      }
    }

    // 2.分段存放
    String textsArr[] = contentText.replaceAll("\r", "").split("\n");
    StringBuilder modifyText = new StringBuilder(); // 保存处理后的文本
    for(String item : textsArr) {
      float itemWidth = paint.measureText(item);
      if(itemWidth <= total) {
        modifyText.append(item + "\n"); // 不超过一行,不需要考虑缩进
        continue;
      }

      int index = 0;
      float onelineWidth = 0;
      float onewordWidth = 0;
      while(index != item.length()) {
        char oneChar = item.charAt(index);
        // The first character on a line is always kept even if it alone is wider than total, so a
        // glyph wider than the content area cannot cause an endless run of empty lines.
        boolean lineStarted = onelineWidth < 0.1f;
        if(onelineWidth < 0.1f && index != 0) {
          modifyText.append(indentStr);
          onelineWidth += indentWidth;
        }
        onewordWidth = paint.measureText(String.valueOf(oneChar));
        onelineWidth += onewordWidth;
        // Example: with total 100 and characters 30 wide, running widths 30, 60 and 90 are kept;
        // the fourth reaches 120 and moves to a new line.
        if(onelineWidth < total || lineStarted) {
          modifyText.append(oneChar);
        } else {
          modifyText.append("\n");
          // Stepping back makes the same character be measured again at the start of the fresh
          // line.
          index--;
          onelineWidth = 0;
        }
        index++;
      }
      modifyText.append("\n");
    }
    // Every paragraph got a trailing newline; the last one is removed unless the original text
    // ended with one. Empty text therefore yields an empty string, which onMeasure does not set.
    if(!contentText.endsWith("\n")) {
      modifyText.deleteCharAt(modifyText.length() - 1);
    }

    return modifyText.toString();
  }
}
