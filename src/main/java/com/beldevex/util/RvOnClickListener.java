/*
 * Callback that reports a clicked list row by its position.
 */
package com.beldevex.util;

public interface RvOnClickListener {
    void onItemClick(int position);
}
