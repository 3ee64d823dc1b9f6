/*
 * Declares twelve package-private String fields and no methods, so only code in this package can
 * read or set them.
 */
package com.jallara.limousineservice.Views;

public class SimpleGS {

    String One;

    String Two;

    String Three;

    String Four;

    String Five;

    String Six;

    String Seven;

    String Eight;

    String Nine;

    String Ten;

    String tweleve;

    String Eleven;
}
