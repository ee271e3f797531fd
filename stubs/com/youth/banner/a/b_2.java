package com.youth.banner.a;

/**
 * Stand-in for the banner library's click listener: gets the position of the tapped page.
 */
public interface b_2 {

    void a(int position);
}
