/*
 * Nineteen single-bit flags, each the previous one shifted left once, so WIDTH is 1, HEIGHT 2 and
 * GAP 1 << 18 = 262144; distinct bits let callers OR several into one mask and test each with &.
 */
package com.zhy.autolayout.attr;

/**
 * 可自动布局的属性标志位，可按位组合。
 * PADDING / MARGIN 表示四个方向全部。
 */
public interface Attrs {
    int WIDTH = 1;
    int HEIGHT = WIDTH << 1;
    int PADDING = HEIGHT << 1;
    int TEXTSIZE = PADDING << 1;
    int MARGIN = TEXTSIZE << 1;
    int MARGIN_LEFT = MARGIN << 1;
    int MARGIN_TOP = MARGIN_LEFT << 1;
    int MARGIN_RIGHT = MARGIN_TOP << 1;
    int MARGIN_BOTTOM = MARGIN_RIGHT << 1;
    int PADDING_LEFT = MARGIN_BOTTOM << 1;
    int PADDING_TOP = PADDING_LEFT << 1;
    int PADDING_RIGHT = PADDING_TOP << 1;
    int PADDING_BOTTOM = PADDING_RIGHT << 1;
    int MIN_WIDTH = PADDING_BOTTOM << 1;
    int MAX_WIDTH = MIN_WIDTH << 1;
    int MIN_HEIGHT = MAX_WIDTH << 1;
    int MAX_HEIGHT = MIN_HEIGHT << 1;
    int RADIUS = MAX_HEIGHT << 1;
    int GAP = RADIUS << 1;
}
