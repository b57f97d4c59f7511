/*
 * A ViewPager subclass that adds no behaviour; both constructors only pass their arguments to
 * ViewPager.
 */
package com.example.callandchargemodule.DiyView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页的ViewPager
 */
public class CustomeViewPager extends ViewPager {

    public CustomeViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor when the pager is declared in XML.
     */
    public CustomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
