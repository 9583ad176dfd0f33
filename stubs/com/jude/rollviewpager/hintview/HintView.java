// Stand-in for RollViewPager's HintView: the page indicator a RollPagerView shows over its pages.
package com.jude.rollviewpager.hintview;

public interface HintView {
    /** Shows one mark per page. */
    void initView(int length);

    void setCurrent(int current);
}
