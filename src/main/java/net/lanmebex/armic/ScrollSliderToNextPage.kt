/*
 * Suspends while the pager animates to nextPage; the caller works out which page comes next.
 */
package net.lanmebex.armic

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
internal suspend fun scrollSliderToNextPage(pagerState: PagerState, nextPage: Int) {
    pagerState.animateScrollToPage(nextPage)
}
