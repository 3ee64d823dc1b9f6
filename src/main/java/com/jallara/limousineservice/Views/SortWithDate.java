/*
 * Orders LedgerEntries by DATE, earliest first; both entries need a non-null DATE, since compareTo
 * is called on them.
 */
package com.jallara.limousineservice.Views;

import java.util.Comparator;

public class SortWithDate implements Comparator<LedgerEntries> {

    @Override
    public int compare(LedgerEntries ledgerEntries, LedgerEntries t1) {
        return ledgerEntries.getDATE().compareTo(t1.getDATE());
    }
}
