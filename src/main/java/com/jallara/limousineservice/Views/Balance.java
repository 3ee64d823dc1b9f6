/*
 * Holds five text values for one balance row; BalanceListView shows four of them and filters on
 * the search text.
 */
package com.jallara.limousineservice.Views;

public class Balance {
    public String getSearch() {
        return Search;
    }

    public String getSubGroupHide() {
        return SubGroupHide;
    }

    public String getGroup() {
        return Group;
    }

    public String getSubGroup() {
        return SubGroup;
    }

    public String getAmount() {
        return Amount;
    }
    public void setSearch(String search) {
        Search = search;
    }
    public void setSubGroupHide(String subGroupHide) {
        SubGroupHide = subGroupHide;
    }
    public void setGroup(String group) {
        Group = group;
    }

    public void setSubGroup(String subGroup) {
        SubGroup = subGroup;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
    /**
     * All fields start null; the filter calls toLowerCase on the search text, so it must be set on
     * every row before filtering.
     */
    String Search,SubGroupHide,Group,SubGroup,Amount;

}
