/*
 * Supplies the title and link that a ShareDialog shares.
 */
package com.zennomex.zennomex.common.util.share;

public interface ShareSource {
    ShareInfo getShareContent();
}
