/*
 * Fixed list of three retry delays, 30, 60 and 120, in that order.
 */
package app.connect;

import p4.n_2;

import java.util.List;

public abstract class RetryDelays {

    public static final List delays = n_2.V(new Long[]{30L, 60L, 120L});
}
