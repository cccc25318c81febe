/*
 * Stand-in for ConvenientBanner's CBViewHolderCreator (a banner library not served here): makes
 * the holder of one page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
