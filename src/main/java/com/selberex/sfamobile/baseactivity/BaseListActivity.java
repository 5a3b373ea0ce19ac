package com.selberex.sfamobile.baseactivity;

import com.selberex.sfamobile.visit.common.VisitBaseListActivity;

/**
 * 列表页面的基类
 */
public class BaseListActivity extends VisitBaseListActivity {
}
