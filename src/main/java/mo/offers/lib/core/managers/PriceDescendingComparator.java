/*
 * Swapping the arguments to Integer.compare sorts descending with no subtraction overflow; equal
 * prices tie at 0.
 */
package mo.offers.lib.core.managers;

import java.util.Comparator;

import mo.offers.lib.data.App;

/** Orders apps by appPrice, highest first. */
public final class PriceDescendingComparator implements Comparator<App> {
    public int compare(App first, App second) {
        return Integer.compare(second.getAppPrice(), first.getAppPrice());
    }
}
