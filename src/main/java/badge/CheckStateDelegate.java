/*
 * Style callback holding a back-reference to the BadgeState that creates it.
 */
package badge;

import style.StyleCallback;

public final class CheckStateDelegate extends StyleCallback {
    public final BadgeState state;

    public CheckStateDelegate(BadgeState badgeState) {
        this.state = badgeState;
    }
}
