package com.valmelia.util;

/**
 * 整页滑动辅助类（翻页由 PagerSnapHelper 完成）
 */
public class PagingScrollHelper {
}
