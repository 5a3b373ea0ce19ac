/*
 * Orders list entries by sort letter with "#" entries after all others, and breaks ties by
 * comparing the pinyin of the entry names from CharacterParser.
 */
package com.selberex.sfamobile.newrouteedit.base;

import com.selberex.sfamobile.newrouteedit.entity.GroupMemberBean;

import java.util.Comparator;

/**
 * 按拼音首字母排序,"#"排在最后;同一字母按名称
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

	@Override
	public int compare(GroupMemberBean a, GroupMemberBean b) {
		// Both sort letters must be non-null; when exactly one of them is "#" that entry sorts
		// last, so "#" against "B" returns 1.
		boolean aOther = "#".equals(a.getSortLetters());
		boolean bOther = "#".equals(b.getSortLetters());
		if (aOther != bOther) {
			return aOther ? 1 : -1;
		}
		int c = a.getSortLetters().compareTo(b.getSortLetters());
		return c != 0 ? c : CharacterParser.getInstance().getSelling(a.getName())
				.compareTo(CharacterParser.getInstance().getSelling(b.getName()));
	}
}
