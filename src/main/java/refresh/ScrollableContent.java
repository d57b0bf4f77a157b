package refresh;

/**
 * Marks a child's role in NestedScrollRefreshLoadMoreLayout.
 */
public interface ScrollableContent {
}
