/*
 * Callback that reports an item id together with its saved flag.
 */
package com.beldevex.util;

public interface SaveClickListener {
    void onItemClick(boolean isSaved, String item_id);
}
