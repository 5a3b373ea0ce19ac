/*
 * Gives, per page index, an icon resource id, plus the number of pages.
 */
package selberex.mobile.android.core.widget;

/**
 * 带图标的页卡适配器:每页的图标和页数
 */
public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
