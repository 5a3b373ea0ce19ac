package com.selberex.sfamobile.visit.common;

import com.selberex.sfamobile.baseactivity.BaseActivity;

/**
 * 拜访及业务页面的基类
 */
public class VisitBaseActivity extends BaseActivity {
}
