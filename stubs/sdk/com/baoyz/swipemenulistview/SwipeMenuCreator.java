// Stand-in for the SwipeMenuListView library's (com.baoyz.swipemenulistview) SwipeMenuCreator; not the
// author's code: written from this app's calls.
package com.baoyz.swipemenulistview;

/**
 * Fills the swipe menu of a list row with its items.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
