/*
 * Orders Table15 rows by getH1 in descending order by negating its natural compareTo result.
 */
package com.jallara.limousineservice;

import com.jallara.limousineservice.Views.Table15;

import java.util.Comparator;

 class SortwithTimetable15 implements Comparator<Table15> {

    @Override
    public int compare(Table15 o1, Table15 o2) {
        return o1.getH1().compareTo(o2.getH1())*-1;
    }
}
