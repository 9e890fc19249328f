/*
 * Suspends while the pager animates to page index, so it must run inside a coroutine.
 */
package net.lanmebex.armic

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
internal suspend fun scrollSliderToIndex(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
