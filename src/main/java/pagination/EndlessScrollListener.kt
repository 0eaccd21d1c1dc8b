package pagination

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {

  /*
   * The minimum amount of items to have below your current scroll position
   * before loading more.
   */
  private var visibleThreshold = -1

  /*
   * The current offset index of data you have loaded
   */
  private var currentPage = 0

  /*
   * The total number of items in the dataset after the last load
   */
  private var previousTotal = 0

  /*
   * True if we are still waiting for the last set of data to load.
   */
  private var loading = true
  private var itemCount: Int = 0
  private var totalItemCount: Int = 0
  private var layoutManager: RecyclerView.LayoutManager? = null
  private var staggered: Boolean = false
  private var layoutHelper: OrientationHelper? = null
  private val enabled = true

  val layoutManager_: RecyclerView.LayoutManager
    get() = layoutManager
        ?: throw UninitializedPropertyAccessException("lateinit property layoutManager has not been initialized")

  /**
   * Requests one page when the items left past the first visible one fall within the threshold.
   * Further requests wait until the total item count grows.
   */
  override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
    if (!enabled) {
      return
    }
    // Captured on the first scroll and kept after that. Throws if the RecyclerView has no layout
    // manager.
    if (layoutManager == null) {
      layoutManager = view.layoutManager
          ?: throw RuntimeException("A LayoutManager is required")
    }

    //
    // calculate how many items can be presented on the screen
    // to use this on first page load to define first load limit
    //
    if (visibleThreshold == -1) {
      val viewFirst = findVisibleView(view.childCount - 1, -1)
      val lastVisibleItem = viewFirst?.let { view.getChildAdapterPosition(it) } ?: -1

      val viewSecond = findVisibleView(0, layoutManager_.childCount)
      val firstVisibleItem = viewSecond?.let { view.getChildAdapterPosition(it) }
          ?: -1

      // Measured once as the position span of the visible views. For example, last 9 and first 2
      // give 7. If no visible view is found, both are -1 and the threshold is 0.
      visibleThreshold = lastVisibleItem - firstVisibleItem
    }

    itemCount = view.childCount
    totalItemCount = layoutManager_.itemCount

    val viewTh = findVisibleView(0, layoutManager_.childCount)
    var firstVisibleItem =
      viewTh?.let { view.getChildAdapterPosition(it) }
          ?: -1

    // Cleared only once the total exceeds the last recorded one. A load that adds no items keeps
    // this set, so no further onLoadMore fires.
    if (loading) {
      if (totalItemCount > previousTotal) {
        loading = false
        previousTotal = totalItemCount
      }
    }
    // Example: total 50, 10 attached children, first visible 35, threshold 7. 50 - 10 = 40 <= 42,
    // so a load fires.
    if (!loading && totalItemCount - itemCount <= firstVisibleItem + visibleThreshold) {
      currentPage++
      onLoadMore()
      loading = true
    }
  }

  /*
   * SUPPORT FUNCTIONS
   */

  /*
   * find the first view, stepping from first towards latest, that is at least partly visible
   * @param first is position of the first view to check
   * @param latest is the position at which to stop (not checked)
   * @return View found, or null
   */
  private fun findVisibleView(first: Int, latest: Int): View? {
    var first = first
    // Rebuilt when none exists yet or p() no longer matches the cached flag.
    if (layoutManager_.canScrollVertically() != staggered || layoutHelper == null) {
      staggered = layoutManager_.canScrollVertically()
      layoutHelper =
        if (staggered) OrientationHelper.createVerticalHelper(layoutManager_) else OrientationHelper.createHorizontalHelper(layoutManager_)
    }
    // if layout manager is not connected we can't make any check
    if (layoutHelper == null) {
      return null
    }

    val start = layoutHelper!!.startAfterPadding
    val end = layoutHelper!!.endAfterPadding
    // latest is exclusive. If first equals latest, the loop is skipped and null is returned.
    val next = if (latest > first) +1 else -1

    while (first != latest) {
      val view = layoutManager_.getChildAt(first)
      val vStart = view?.let { layoutHelper!!.getDecoratedStart(it) }
      val vEnd = view?.let { layoutHelper!!.getDecoratedEnd(it) }
      if (vStart != null) {
        if (vEnd != null) {
          // Any overlap with the helper's start..end range counts. A view that only touches an
          // edge does not.
          if (vStart < end && vEnd > start) {
            return view
          }
        }
      }
      first += next
    }

    // no result
    return null
  }

  /*
   * Called when the next page of results should be loaded
   */
  abstract fun onLoadMore()
}
